package com.calteto.world.MediaPlayer;

import android.support.v4.media.MediaMetadataCompat;

/**
 * The player that {@link MusicServicePlay} drives; {@link MediaPlayerAdapter} plays with
 * {@link android.media.MediaPlayer}.
 */
public abstract class PlayerAdapter {

    public abstract void playFromMedia(String link, MediaMetadataCompat metadata);

    public abstract MediaMetadataCompat getCurrentMedia();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(long position);
}
