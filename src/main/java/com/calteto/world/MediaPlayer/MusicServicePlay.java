package com.calteto.world.MediaPlayer;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteto.world.model.Image;
import com.calteto.world.pakistan.PlayerActivity;
import com.calteto.world.pakistan.R;
import com.calteto.world.slidelist.Category_Fragment;
import com.calteto.world.slidelist.Home_Fragment;
import com.calteto.world.slidelist.Search_Fragment;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MusicServicePlay extends MediaBrowserServiceCompat {
    public MediaSessionCompat mSession;
    public MediaNotificationManager mMediaNotificationManager;
    public boolean mServiceInStartedState;
    public PlayerAdapter mPlayback;
    public MediaSessionCallback mCallback;
    public static final String TAG = "MusicServicePlay";


    public static WeakReference<ImageView> imageView;
    public static WeakReference<ImageView> imgBg;
    public static WeakReference<TextView> songTitleLabel;
    public static WeakReference<TextView> textViewTitle;

    public static String dataTitle;
    public static String dataIcon;

    public MusicServicePlay() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mSession = new MediaSessionCompat(this, "MusicService");
        mCallback = new MediaSessionCallback();
        mSession.setCallback(mCallback);
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        setSessionToken(mSession.getSessionToken());

        mMediaNotificationManager = new MediaNotificationManager(this);

        mPlayback = new MediaPlayerAdapter(this, new MediaPlayerListener());

        onLoadActivity();

    }

    public void onLoadActivity(){
        songTitleLabel = new WeakReference<>(PlayerActivity.songTitleLabel);
        imageView = new WeakReference<>(PlayerActivity.imageView);
        imgBg = new WeakReference<>(PlayerActivity.imgBg);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public void onDestroy() {
        mMediaNotificationManager.onDestroy();
        mPlayback.stop();
        mSession.release();
    }

    @Override
    @NonNull
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(@NonNull String clientPackageName,
                                                           int clientUid, Bundle rootHints) {

        return new BrowserRoot(MusicLibrary.getRoot(), null);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId,
                               @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(MusicLibrary.getMediaItems());
    }


    // Shows the title on the "now playing" label of the screen named by className
    private void ViewTitleBack(String className, String title) {

        if (className.equals("Home_Fragment")) {
            songTitleLabel = new WeakReference<>(Home_Fragment.txtPlaying);
            songTitleLabel.get().setText(title);
        }
        if (className.equals("Category_Fragment")) {
            songTitleLabel = new WeakReference<>(Category_Fragment.txtPlaying);
            songTitleLabel.get().setText(title);
        }
        if (className.equals("Search_Fragment")) {
            songTitleLabel = new WeakReference<>(Search_Fragment.txtPlaying);
            songTitleLabel.get().setText(title);
        }

        if (className.equals("PlayerActivity")) {
            textViewTitle = new WeakReference<>(PlayerActivity.songTitleLabel);
            textViewTitle.get().setText(title);
        }

    }

    public String PrevMusic() {
        String dataLink = MediaPlayerAdapter.getDataLink();
        for (int i = 0; i < Home_Fragment.mListRadio.size(); i++) {
            if (Home_Fragment.mListRadio.get(i).getLink().equals(MediaPlayerAdapter.getDataLink())) {
                if (i > 0) {
                    dataLink = Home_Fragment.mListRadio.get(i - 1).getLink();
                    dataTitle = Home_Fragment.mListRadio.get(i - 1).getTitle();
                    dataIcon = Home_Fragment.mListRadio.get(i - 1).getIcon();
                    PlayerActivity.radioId = Home_Fragment.mListRadio.get(i - 1).getIdItem();
                }
            }
            if (Home_Fragment.mListRadio.get(i).getLink().equals(MediaPlayerAdapter.getDataLink())) {
                if (i <= 0) {
                    dataLink = Home_Fragment.mListRadio.get(Home_Fragment.mListRadio.size() - 1).getLink();
                    dataTitle = Home_Fragment.mListRadio.get(Home_Fragment.mListRadio.size() - 1).getTitle();
                    dataIcon = Home_Fragment.mListRadio.get(Home_Fragment.mListRadio.size() - 1).getIcon();
                    PlayerActivity.radioId = Home_Fragment.mListRadio.get(Home_Fragment.mListRadio.size() - 1).getIdItem();
                }
            }
        }
        return dataLink;
    }

    public String NextMusic() {
        String dataLink = MediaPlayerAdapter.getDataLink();
        for (int i = 0; i < Home_Fragment.mListRadio.size(); i++) {
            if (Home_Fragment.mListRadio.get(i).getLink().equals(MediaPlayerAdapter.getDataLink())) {
                if (i < Home_Fragment.mListRadio.size() - 1) {
                    dataLink = Home_Fragment.mListRadio.get(i + 1).getLink();
                    dataTitle = Home_Fragment.mListRadio.get(i + 1).getTitle();
                    dataIcon = Home_Fragment.mListRadio.get(i + 1).getIcon();
                    PlayerActivity.radioId = Home_Fragment.mListRadio.get(i + 1).getIdItem();
                }
            }
            if (Home_Fragment.mListRadio.get(i).getLink().equals(MediaPlayerAdapter.getDataLink())) {
                if (i >= Home_Fragment.mListRadio.size() - 1) {
                    dataLink = Home_Fragment.mListRadio.get(0).getLink();
                    dataTitle = Home_Fragment.mListRadio.get(0).getTitle();
                    dataIcon = Home_Fragment.mListRadio.get(0).getIcon();
                    PlayerActivity.radioId = Home_Fragment.mListRadio.get(0).getIdItem();
                }
            }
        }
        return dataLink;
    }

    public void playRadio() {
        try {
            onLoadActivity();
            MusicLibrary.createMediaMetadataCompat("1", "" + dataTitle,
                    "Radio Pakistan Online",
                    "Radio Pakistan Online",
                    "Radio Pakistan Online");

            String getUrl = "http://images.example/data/radio/pakistan/" + dataIcon;
            final ImageView profile = new ImageView(getApplicationContext());

            Picasso.with(getApplicationContext()).load(getUrl).skipMemoryCache()
                    .into(profile, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                    imageView.get().setImageBitmap(bitmap);

                                    imgBg.get().setBackgroundDrawable(new BitmapDrawable(Image.blur(bitmap, 50)));
                                    MediaPlayerAdapter.setBitmap(bitmap);
                                }
                            }, 100);
                        }

                        @Override
                        public void onError() {

                            try {
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_loading);
                                imageView.get().setImageBitmap(bitmap);
                                imgBg.get().setBackgroundDrawable(new BitmapDrawable(Image.blur(bitmap, 50)));
                            } catch (Exception ignored) {
                            }

                        }
                    });
            songTitleLabel.get().setText(dataTitle);


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public class MediaPlayerListener extends PlaybackInfoListener {
        private final ServiceManager mServiceManager;

        MediaPlayerListener() {
            mServiceManager = new ServiceManager();
        }

        @Override
        public void onPlaybackStateChange(PlaybackStateCompat state) {

            mSession.setPlaybackState(state);
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mServiceManager.moveServiceToStartedState(state);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mServiceManager.updateNotificationForPause(state);
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    mServiceManager.moveServiceOutOfStartedState(state);
                    break;
            }
        }

        class ServiceManager {

            private void moveServiceToStartedState(PlaybackStateCompat state) {
                Notification notification =
                        mMediaNotificationManager.getNotification(
                                mPlayback.getCurrentMedia(), state, getSessionToken());

                if (!mServiceInStartedState) {
                    ContextCompat.startForegroundService(
                            MusicServicePlay.this,
                            new Intent(MusicServicePlay.this, MusicServicePlay.class));
                    mServiceInStartedState = true;
                }

                startForeground(MediaNotificationManager.NOTIFICATION_ID, notification);
            }

            private void updateNotificationForPause(PlaybackStateCompat state) {
                stopForeground(false);
                Notification notification =
                        mMediaNotificationManager.getNotification(
                                mPlayback.getCurrentMedia(), state, getSessionToken());
                mMediaNotificationManager.getNotificationManager()
                        .notify(MediaNotificationManager.NOTIFICATION_ID, notification);
            }

            private void moveServiceOutOfStartedState(PlaybackStateCompat state) {
                stopForeground(true);
                stopSelf();
                mServiceInStartedState = false;
            }
        }


    }

    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
        private MediaMetadataCompat mPreparedMedia;

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            for (int i = 0; i < mPlaylist.size(); i++) {
                if (TextUtils.equals(mPlaylist.get(i).getDescription().getMediaId(), description.getMediaId())) {
                    mPlaylist.remove(i);
                    break;
                }
            }
            mSession.setQueue(mPlaylist);
        }

        @Override
        public void onPrepare() {
            mPreparedMedia = MusicLibrary.getMetadata();

            mSession.setMetadata(mPreparedMedia);

            if (!mSession.isActive()) {
                mSession.setActive(true);
            }

        }


        @Override
        public void onPlay() {
            try {
                if (!isReadyToPlay()) {
                    return;
                }

                if (mPreparedMedia == null) {
                    onPrepare();
                }

                mPlayback.playFromMedia(PlayerActivity.filePath, mPreparedMedia);
                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mMediaPlayer) {
                        if (PlayerActivity.isRepeat) {
                            mPlayback.playFromMedia(PlayerActivity.filePath, mPreparedMedia);
                        } else {
                            onSkipToNext();

                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());

                        }
                    }
                });

            } catch (Exception e) {
                mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_ERROR, 0, 0)
                        .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, e.toString()).build());
            }
        }

        @Override
        public void onPause() {
            mPlayback.pause();
        }

        @Override
        public void onStop() {

            mPlayback.stop();
            mSession.setActive(false);
        }

        @Override
        public void onSkipToNext() {

            if (!isReadyToPlay()) {
                return;
            }
            if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                String dataPlay = NextMusic();
                playRadio();

                onPrepare();
                PlayerActivity.filePath = dataPlay;
                mPlayback.playFromMedia(dataPlay, mPreparedMedia);
                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mMediaPlayer) {
                        PlayerActivity.playAgain = false;
                        if (PlayerActivity.isRepeat) {
                            mPlayback.playFromMedia(PlayerActivity.filePath, mPreparedMedia);
                        } else {
                            onSkipToNext();
                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                        }
                    }
                });
            } else {
                Log.d(TAG, "SongName NEXT: OFF");
            }
        }

        @Override
        public void onSkipToPrevious() {

            if (!isReadyToPlay()) {
                return;
            }
            if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                String dataPlay = PrevMusic();
                playRadio();

                onPrepare();
                PlayerActivity.filePath = dataPlay;
                mPlayback.playFromMedia(dataPlay, mPreparedMedia);

                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mMediaPlayer) {

                        if (PlayerActivity.isRepeat) {
                            mPlayback.playFromMedia(PlayerActivity.filePath, mPreparedMedia);
                        } else {
                            onSkipToNext();

                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());

                        }
                    }
                });

            } else {
                Log.d(TAG, "SongName NEXT: OFF");
            }
        }

        @Override
        public void onSeekTo(long position) {
            mPlayback.seekTo(position);
        }

        private boolean isReadyToPlay() {
            return true;
        }
    }


}
