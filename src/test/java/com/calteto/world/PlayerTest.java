/*
 * Exercises the player end to end under Robolectric. Each test starts the real MusicServicePlay,
 * binds it to PlayerActivity through a media browser, and plays the first station on a shadow
 * MediaPlayer that knows every station link. Time advances only when the main looper is idled, so
 * each step that waits on a prepare, a connection or an end of stream idles for a set number of
 * milliseconds. Assertions read the static fields of the adapter and the activity, the session's
 * playback state and the posted notification.
 */
package com.calteto.world;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.CheckBox;

import com.calteto.world.MediaPlayer.MediaPlayerAdapter;
import com.calteto.world.MediaPlayer.MusicServicePlay;
import com.calteto.world.model.Image;
import com.calteto.world.pakistan.PlayerActivity;
import com.calteto.world.pakistan.R;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app as Android would, with Robolectric as the host. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The first and third station links; tests compare them with the adapter's current link.
     */
    private static final String ONE = "http://stream.example/one";
    private static final String THREE = "http://stream.example/three";
    /**
     * Stream length in ms given to every shadow source; idling past it ends the stream in the
     * end-of-stream test.
     */
    private static final int LENGTH = 60000;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MusicServicePlay> controller;
    private MusicServicePlay service;
    private PlayerActivity activity;

    @Before
    public void start() {
        // Robolectric ends the loopers of each test's threads: Picasso starts anew, as in a new process
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // Registers each station's link (the third '|' field) with a 60 000 ms duration and a 10
        // ms prepare delay, so setDataSource meets a known source.
        for (String station : app.getResources().getStringArray(R.array.stations)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.split("\\|")[2]),
                    new ShadowMediaPlayer.MediaInfo(LENGTH, 10));
        }
        // create() runs the service's onCreate without starting it.
        controller = Robolectric.buildService(MusicServicePlay.class).create();
        service = controller.get();
        // Routes bindService for this component to this instance's binder, so the activity's
        // browser reaches the same object that the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicServicePlay.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // setupActivity runs onCreate through onResume, which builds the browser and calls
        // connect.
        activity = Robolectric.setupActivity(PlayerActivity.class);
        // Lets the queued connection callbacks run so the controller gets attached.
        idle(10);
        // the controller's play, which Robolectric's session does not pass on
        if (MediaControllerCompat.getMediaController(activity) != null) {
            service.mCallback.onPlay();
        }
        // Covers the 10 ms prepare delay, so onPrepared has started playback before any test body
        // runs.
        idle(20);
    }

    @After
    public void end() {
        // Releases the player and sets the static field back to null at the end of each test.
        service.mPlayback.stop();
    }

    private void idle(long ms) {
        // Runs everything due on the main looper within the given time, advancing the fake clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int state() {
        return service.mSession.getController().getPlaybackState().getState();
    }

    private Notification posted() {
        // 412 matches NOTIFICATION_ID; the result is null when nothing is posted under that id.
        return shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE)).getNotification(412);
    }

    private String title() {
        return PlayerActivity.songTitleLabel.getText().toString();
    }

    @Test
    public void startShowsTheFirstStationAndPlaysIt() {
        assertEquals("Station One", title());
        assertEquals(ONE, MediaPlayerAdapter.getDataLink());
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        // The service must be in the foreground under the same id that the notification is posted
        // with.
        assertEquals(412, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Station One", posted().extras.getString(Notification.EXTRA_TITLE));
        // Index 1 is the play/pause slot, which offers Pause while playing.
        assertEquals("Pause", posted().actions[1].title);
    }

    @Test
    public void pauseKeepsTheNotificationWithPlay() {
        service.mCallback.onPause();
        assertFalse(MediaPlayerAdapter.mMediaPlayer.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        // Pausing leaves the foreground, yet the notification stays posted, now offering Play.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals("Play", posted().actions[1].title);
    }

    @Test
    public void stopReleasesAndStopsTheService() {
        service.mCallback.onStop();
        assertNull(MediaPlayerAdapter.mMediaPlayer);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        // Stopping must cancel the notification, stop the service and deactivate the session.
        assertNull(posted());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.mSession.isActive());
    }

    @Test
    public void seekMovesThePosition() {
        service.mCallback.onSeekTo(5000);
        // Runs the pending seek completion, whose listener re-reports the state with position
        // 5000.
        idle(0);
        assertEquals(5000, service.mSession.getController().getPlaybackState().getPosition());
    }

    @Test
    public void browserGetsTheRootAndTheStation() {
        MediaBrowserCompat browser = new MediaBrowserCompat(app, new ComponentName(app, MusicServicePlay.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        idle(10);
        // Same value as MusicLibrary.getRoot(); this browser is a second client beside the
        // activity's.
        assertEquals("root", browser.getRoot());
        final List<MediaBrowserCompat.MediaItem> children = new ArrayList<>();
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) {
                children.addAll(items);
            }
        });
        idle(10);
        // The only child is the station metadata that PlayerActivity created during setup.
        assertTrue(children.get(0).isPlayable());
        assertEquals("Station One", children.get(0).getDescription().getTitle());
    }

    @Test
    public void previousAndNextWrapAroundAndShowTheStation() throws InterruptedException {
        // From the first station, previous wraps around to the last one, Station Three.
        service.mCallback.onSkipToPrevious();
        // the icon's host is this machine, where nothing answers: Picasso fails on its own thread
        for (int i = 0; i < 500 && PlayerActivity.imgBg.getBackground() == null; i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertEquals("Station Three", title());
        assertNotNull(PlayerActivity.imageView.getDrawable());
        assertTrue(PlayerActivity.imgBg.getBackground() instanceof BitmapDrawable);
        assertEquals("Station Three", service.mPlayback.getCurrentMedia().getDescription().getTitle());
        // Covers the new source's prepare delay before checking that it plays.
        idle(20);
        assertEquals(THREE, MediaPlayerAdapter.getDataLink());
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());

        // From the last station, next wraps back to the first; the title and link change before
        // any idle.
        service.mCallback.onSkipToNext();
        assertEquals("Station One", title());
        assertEquals(ONE, MediaPlayerAdapter.getDataLink());
    }

    @Test
    public void nextDoesNothingWithNoStationGiven() {
        // After stop no player exists, and skipping next must change neither the title nor the
        // player.
        service.mCallback.onStop();
        service.mCallback.onSkipToNext();
        assertEquals("Station One", title());
        assertNull(MediaPlayerAdapter.mMediaPlayer);
    }

    @Test
    public void endOfStreamRepeatsOrPlaysTheNextStation() {
        CheckBox repeat = activity.findViewById(R.id.repeat);
        // Turns repeat on through the checkbox listener, which sets PlayerActivity.isRepeat.
        repeat.performClick();
        // 60 000 ms of stream plus a 100 ms margin reaches completion and the prepare that
        // follows.
        idle(LENGTH + 100);
        assertEquals(ONE, MediaPlayerAdapter.getDataLink());
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());

        // With repeat off, each end of stream advances the station: One to Two, then Two to Three.
        repeat.performClick();
        idle(LENGTH + 100);
        assertEquals("Station Two", title());
        idle(LENGTH + 100);
        assertEquals("Station Three", title());
        assertEquals(THREE, MediaPlayerAdapter.getDataLink());
    }

    @Test
    public void queueGainsAndLosesItems() {
        service.mCallback.onAddQueueItem(new MediaDescriptionCompat.Builder().setMediaId("a").build());
        service.mCallback.onAddQueueItem(new MediaDescriptionCompat.Builder().setMediaId("b").build());
        service.mCallback.onRemoveQueueItem(new MediaDescriptionCompat.Builder().setMediaId("a").build());
        // Robolectric's controller gives no queue: read the session's own
        List<MediaSessionCompat.QueueItem> queue =
                ReflectionHelpers.getField(ReflectionHelpers.getField(service.mSession, "mImpl"), "mQueue");
        assertEquals(1, queue.size());
        assertEquals("b", queue.get(0).getDescription().getMediaId());
    }

    @Test
    public void destroyCancelsAndReleases() {
        // Destroying the service must cancel notification 412 and release the player.
        controller.destroy();
        assertNull(posted());
        assertNull(MediaPlayerAdapter.mMediaPlayer);
    }

    @Test
    public void blurSpreadsAnEdgeAndKeepsAPlainColour() {
        // A 6×1 row of three black then three white pixels, blurred with radius 1.
        int[] pixels = {Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE};
        Bitmap blurred = Image.blur(Bitmap.createBitmap(pixels, 6, 1, Bitmap.Config.ARGB_8888), 1);
        // An end pixel averages only the two pixels inside the row, black with black here and
        // white with white at pixel 5, so both ends keep their colour.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        // Pixel 2 averages pixels 1 to 3 (black, black, white): each colour channel is (0+0+255)/3
        // = 85 and alpha stays 255; with height 1 the column pass leaves it unchanged.
        assertEquals(Color.rgb(85, 85, 85), blurred.getPixel(2, 0));
        assertEquals(Color.WHITE, blurred.getPixel(5, 0));
    }
}
