/*
 * Holds the current station as static metadata that both the media session and the browser read.
 * createMediaMetadataCompat replaces it, and getMediaItems exposes it as one playable browse item
 * under the fixed root id. Before the first create call nothing is listed.
 */
package com.calteto.world.MediaPlayer;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The station that is current, as the metadata that the session and the browser show.
 */
public class MusicLibrary {
    private static MediaMetadataCompat metadata;

    public static String getRoot() {
        return "root";
    }

    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        // Before the first create call the list is empty, not null.
        if (metadata != null) {
            result.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }

    public static void createMediaMetadataCompat(String mediaId, String title, String artist,
                                                 String album, String genre) {
        // Each call replaces the previous station, so only one exists at a time.
        metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .build();
    }

    public static MediaMetadataCompat getMetadata() {
        return metadata;
    }
}
