/*
 * Starts the player screen. It publishes its views and the repeat flag as public static fields,
 * fills the shared station list from resources when it is empty, and records the first station as
 * current in several static holders. It then connects a media browser to MusicServicePlay and asks
 * the session to play once the connection is made. Code outside the activity can reach these
 * static fields without an instance. onDestroy only disconnects the browser.
 */
package com.calteto.world.pakistan;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteto.world.MediaPlayer.MediaPlayerAdapter;
import com.calteto.world.MediaPlayer.MusicLibrary;
import com.calteto.world.MediaPlayer.MusicServicePlay;
import com.calteto.world.model.Radio;
import com.calteto.world.slidelist.Home_Fragment;

public class PlayerActivity extends Activity {
    public static TextView songTitleLabel;
    public static ImageView imageView;
    public static ImageView imgBg;
    public static String filePath;
    public static String radioId;
    public static boolean isRepeat;
    public static boolean playAgain;

    private MediaBrowserCompat mMediaBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        songTitleLabel = findViewById(R.id.songTitleLabel);
        imageView = findViewById(R.id.imageView);
        imgBg = findViewById(R.id.imgBg);
        ((CheckBox) findViewById(R.id.repeat)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // Only records the choice; toggling the box triggers nothing else here.
                        isRepeat = checked;
                    }
                });

        // The list is parsed only while it is empty. Each entry must hold at least four fields or
        // the indexing throws, and the separator is escaped because a bare | is regex alternation.
        if (Home_Fragment.mListRadio.isEmpty()) {
            for (String station : getResources().getStringArray(R.array.stations)) {
                String[] field = station.split("\\|");
                Home_Fragment.mListRadio.add(new Radio(field[0], field[1], field[2], field[3]));
            }
        }
        // Always starts on the first station; an empty list would make get(0) throw.
        Radio radio = Home_Fragment.mListRadio.get(0);
        filePath = radio.getLink();
        radioId = radio.getIdItem();
        MusicServicePlay.dataTitle = radio.getTitle();
        MusicServicePlay.dataIcon = radio.getIcon();
        String appName = getString(R.string.app_name);
        // Media id "1", with the app name filling the artist, album and genre slots.
        MusicLibrary.createMediaMetadataCompat("1", radio.getTitle(), appName, appName, appName);
        songTitleLabel.setText(radio.getTitle());
        // Stores the simple class name, "PlayerActivity", in the adapter's static field.
        MediaPlayerAdapter.setClassName(getClass().getSimpleName());

        // Connecting is asynchronous, so play is requested only in onConnected, once the session
        // token is available.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicServicePlay.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        try {
                            MediaControllerCompat controller = new MediaControllerCompat(
                                    PlayerActivity.this, mMediaBrowser.getSessionToken());
                            // Attaching the controller to the activity lets
                            // MediaControllerCompat.getMediaController find it later.
                            MediaControllerCompat.setMediaController(PlayerActivity.this, controller);
                            controller.getTransportControls().play();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
        mMediaBrowser.connect();
    }

    @Override
    protected void onDestroy() {
        // Releases the browser's connection to the service before the activity goes away.
        mMediaBrowser.disconnect();
        super.onDestroy();
    }
}
