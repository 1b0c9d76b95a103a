package com.calteto.world.MediaPlayer;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Listener to provide state updates from
 * {@link MediaPlayerAdapter} (the media player)
 * to {@link MusicServicePlay} (the service that holds the session).
 */
public abstract class PlaybackInfoListener {

    public abstract void onPlaybackStateChange(PlaybackStateCompat state);
    public void onPlaybackCompleted() {
    }
}
