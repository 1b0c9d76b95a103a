/*
 * Wraps one shared MediaPlayer that streams a link and turns each change into a
 * PlaybackStateCompat for the listener. playFromMedia either resumes a paused player on the same
 * link, or resets the player, sets the new source and prepares it asynchronously; the prepared
 * callback then starts playback. Pause, stop and seek act on that same player. The player, the
 * current link and title, the on/off flag, a class name and a bitmap live in static fields, so
 * other classes read them without an instance and every adapter shares them.
 */
package com.calteto.world.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.io.IOException;

/**
 * Streams a station's link with {@link MediaPlayer} and reports each state to the
 * {@link PlaybackInfoListener}.
 */
public class MediaPlayerAdapter extends PlayerAdapter {
    /**
     * Null until the first playFromMedia and again after stop releases it, so every reader must
     * check for null.
     */
    public static MediaPlayer mMediaPlayer;

    private static String dataLink;
    private static String dataTitle;
    /**
     * Becomes "ON" as soon as playFromMedia is called, before the stream is prepared; it is "OFF"
     * at first and again after stop.
     */
    private static String dataOnOff = "OFF";
    private static String className;
    private static Bitmap bitmap;

    private final PlaybackInfoListener mPlaybackInfoListener;
    private MediaMetadataCompat mCurrentMedia;
    /**
     * Last state passed to setNewState; it starts at 0 (STATE_NONE), so the first call cannot take
     * the resume path.
     */
    private int mState;

    public MediaPlayerAdapter(Context context, PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    @Override
    public void playFromMedia(String link, MediaMetadataCompat metadata) {
        mCurrentMedia = metadata;
        dataTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        dataOnOff = "ON";
        // Resuming needs both a paused state and the same link: pausing station one and then
        // asking for station one again calls start() with no new prepare, while any other link
        // goes on to reset.
        if (mState == PlaybackStateCompat.STATE_PAUSED && link.equals(dataLink)) {
            play();
            return;
        }
        dataLink = link;
        // Listeners are attached only when a new player is created, which includes the first call
        // after stop nulled the field.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play();
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Re-reports the unchanged state once the seek finishes, so listeners get the
                    // new position that setNewState reads from the player.
                    setNewState(mState);
                }
            });
        } else {
            // A reused player must go back to the idle state before setDataSource accepts a new
            // source.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setDataSource(link);
        } catch (IOException e) {
            // A source that cannot be opened reaches the caller as an unchecked exception, and no
            // state change is reported.
            throw new RuntimeException("Failed to load " + link, e);
        }
        // Returns at once; STATE_PLAYING is reported only when the prepared listener calls play().
        mMediaPlayer.prepareAsync();
    }

    private void play() {
        mMediaPlayer.start();
        setNewState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public MediaMetadataCompat getCurrentMedia() {
        return mCurrentMedia;
    }

    @Override
    public void pause() {
        // With no player, or one that is not playing, nothing changes and no state is sent.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setNewState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            // A released player cannot be reused, so the field is nulled and the next
            // playFromMedia builds a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        dataOnOff = "OFF";
        setNewState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    private void setNewState(int state) {
        mState = state;
        // After stop the player is null, so the stopped state reports position 0.
        long position = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        // The same action set is advertised in every state; the position, speed 1.0 and
        // elapsed-realtime timestamp let a controller extrapolate the current position.
        mPlaybackInfoListener.onPlaybackStateChange(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, position, 1.0f, SystemClock.elapsedRealtime())
                .build());
    }

    public static String getDataLink() {
        return dataLink;
    }

    public static String getDataTitle() {
        return dataTitle;
    }

    public static String getDataOnOff() {
        return dataOnOff;
    }

    public static String getClassName() {
        return className;
    }

    public static void setClassName(String name) {
        className = name;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap image) {
        bitmap = image;
    }
}
