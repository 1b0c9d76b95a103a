/*
 * Builds and clears the one media notification for the playback service. The constructor registers
 * a low-importance channel on Android O and later. getNotification turns the session's metadata
 * and playback state into a notification with three transport buttons, and onDestroy removes it by
 * its fixed id. Each button carries a media-button PendingIntent, so a tap arrives as a
 * media-button event and is not handled here. The large icon is read from the bitmap that
 * MediaPlayerAdapter holds statically.
 */
package com.calteto.world.MediaPlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.calteto.world.pakistan.PlayerActivity;
import com.calteto.world.pakistan.R;

/**
 * Builds the media notification of {@link MusicServicePlay}: the station playing, with
 * previous, play or pause, and next.
 */
public class MediaNotificationManager {
    /**
     * Used both when creating the channel and when building each notification; on O and later a
     * notification whose channel was never created is not shown.
     */
    private static final String CHANNEL_ID = "com.calteto.world.radio";
    /**
     * Fixed id that onDestroy cancels; one shared id means a newer notification replaces the older
     * one instead of stacking.
     */
    static final int NOTIFICATION_ID = 412;

    private final MusicServicePlay mService;
    private final NotificationManager mNotificationManager;

    public MediaNotificationManager(MusicServicePlay service) {
        mService = service;
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; below that the compat builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void onDestroy() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    public Notification getNotification(MediaMetadataCompat metadata, PlaybackStateCompat state,
                                        MediaSessionCompat.Token token) {
        // Pause is offered only while the state is STATE_PLAYING; paused, stopped or any other
        // state gets the Play button.
        NotificationCompat.Action playPause = state.getState() == PlaybackStateCompat.STATE_PLAYING
                ? action(android.R.drawable.ic_media_pause, R.string.pause, PlaybackStateCompat.ACTION_PAUSE)
                : action(android.R.drawable.ic_media_play, R.string.play, PlaybackStateCompat.ACTION_PLAY);
        // The compact-view indexes 0, 1 and 2 follow the order of the addAction calls below
        // (previous, play/pause, next), so reordering those calls changes what the collapsed
        // notification shows.
        return new NotificationCompat.Builder(mService, CHANNEL_ID)
                .setStyle(new MediaStyle().setMediaSession(token).setShowActionsInCompactView(0, 1, 2))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(MediaPlayerAdapter.getBitmap())
                .setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                .setContentIntent(PendingIntent.getActivity(mService, 0,
                        new Intent(mService, PlayerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(action(android.R.drawable.ic_media_previous, R.string.previous,
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
                .addAction(playPause)
                .addAction(action(android.R.drawable.ic_media_next, R.string.next,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
                .build();
    }

    /**
     * The PendingIntent sends a media-button key for the given PlaybackStateCompat action; the
     * icon and title string only set what the user sees.
     */
    private NotificationCompat.Action action(int icon, int title, long action) {
        return new NotificationCompat.Action(icon, mService.getString(title),
                MediaButtonReceiver.buildMediaButtonPendingIntent(mService, action));
    }
}
