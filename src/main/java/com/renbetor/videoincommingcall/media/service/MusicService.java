/*
 * Runs radio playback as a media browser service: it owns the media session, hands transport
 * controls to a PlaybackManager, and builds the playback notification from the current station,
 * the last metadata and the last playback state. PlaybackManager reports back through the callback
 * methods. onNotificationRequired records the state and whether a notification is wanted, and
 * onMetadataUpdate rebuilds the notification only once that flag is set and no stop is pending.
 * Notification buttons fire broadcasts limited to this package. The inner ActionReceiver,
 * registered on the first notification build, turns those broadcasts back into PlaybackManager
 * requests. Car and wear clients can browse a library served by MediaLibraryHelper, and lists that
 * load later are delivered through ChildrenResultCallback.
 */
package com.renbetor.videoincommingcall.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.media.utils.MediaLibraryHelper;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;

import java.util.List;

public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackServiceCallback {

    /**
     * Empty bundle attached to the media session as its extras in onCreate.
     */
    public Bundle extras;
    /**
     * Copied from playAttempt in onNotificationRequired; while it is false, onMetadataUpdate
     * ignores every update.
     */
    public boolean notificationShown = false;
    /**
     * Copied from onNotificationRequired; while it is true, metadata updates neither rebuild nor
     * re-post the notification.
     */
    public boolean stopPending;
    public MediaSessionCompat mediaSession;
    /**
     * Last metadata accepted by onMetadataUpdate, reused when onNotificationRequired rebuilds the
     * notification; while it is still null the build shows only the station name and genre.
     */
    public MediaMetadataCompat metadata;
    public MediaLibraryHelper mediaLibraryHelper;
    /**
     * Last state given to onNotificationRequired; createNotification reads it whenever metadata is
     * present, and it is assigned before notificationShown can become true.
     */
    public PlaybackStateCompat playbackState;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public Notification notification;
    /**
     * Each action string is both the action of one PendingIntent built in onCreate and an entry in
     * the receiver's filter, so the two must be changed together.
     */
    public static final String ACTION_STOP = "com.renbetor.videoincommingcall.ACTION_STOP";
    public static final String ACTION_PLAY = "com.renbetor.videoincommingcall.ACTION_PLAY";
    public static final String ACTION_DESTROY = "com.renbetor.videoincommingcall.ACTION_DESTROY";
    public static final String ACTION_SHARE = "com.renbetor.videoincommingcall.ACTION_SHARE";
    /**
     * Created once per service instance in onCreate and attached to notification buttons by
     * buildAction.
     */
    public PendingIntent playIntent;
    public PendingIntent contentIntent;
    public PendingIntent stopIntent;
    public PendingIntent destroyIntent;
    public PendingIntent shareIntent;
    public IntentFilter intentFilter;
    public StationModel mCurrentStationModel;
    public PlaybackManager mPlaybackManager;
    /**
     * Created and registered lazily in createNotification; its registered flag lets onDestroy
     * unregister only what was actually registered.
     */
    public ActionReceiver actionReceiver;

    /**
     * Maps an action name to a notification button with its icon, label and the matching
     * PendingIntent from onCreate; an unknown name yields null.
     */
    public final NotificationCompat.Action buildAction(String actionName) {
        switch (actionName) {
            case ACTION_PLAY:
                return new NotificationCompat.Action.Builder(R.drawable.ic_play_white_36dp,getString(R.string.play_text),playIntent).build();
            case ACTION_STOP:
                return new NotificationCompat.Action.Builder(R.drawable.ic_stop_white_36dp,getString(R.string.stop_text),stopIntent).build();
            case ACTION_DESTROY:
                return new NotificationCompat.Action.Builder(R.drawable.ic_close_white_36dp,getString(R.string.stop_text),destroyIntent).build();
            case ACTION_SHARE:
                return new NotificationCompat.Action.Builder(R.drawable.ic_share_variant_white_24dp,getString(R.string.menu_share),shareIntent).build();
        }
        return null;
    }

    /**
     * Builds the notification but does not post it; callers pass it to notify or startForeground.
     * It first refreshes mCurrentStationModel from the application, and the station's name and
     * genre are read directly. With metadata, the text, large icon, buttons and media style follow
     * playbackState. Without metadata, only the genre and the default icon are set, with no
     * buttons and no style.
     */
    public Notification createNotification(MediaMetadataCompat metadata) {
        mCurrentStationModel = AppApplication.getInstance().getCurrentModel();
        // Notification channels exist only from Android O; the channel is created once with low
        // importance and then looked up by id on later builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("com.renbetor.videoincommingcall.CHANNEL_ID");
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("com.renbetor.videoincommingcall.CHANNEL_ID", getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription(getString(R.string.notification_channel_description));
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        notificationBuilder = new NotificationCompat.Builder(this, "com.renbetor.videoincommingcall.CHANNEL_ID");
        notificationBuilder.setContentTitle(mCurrentStationModel.getStationName());
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        if (metadata != null) {

            // A missing or empty display subtitle falls back to the station genre as the content
            // text.
            String artist = metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE) ? metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE) : "";

            if (!TextUtils.isEmpty(artist)) {
                notificationBuilder.setContentText(artist);
            }else{
                notificationBuilder.setContentText(mCurrentStationModel.getStationGenre());
            }

            // A missing display icon falls back to the bundled radio icon.
            Bitmap icon = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);

            if (icon != null) {
                notificationBuilder.setLargeIcon(icon);
            } else {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.radio_main_icon));
            }

            // The order of added actions fixes the compact-view indexes used by createMediaStyle.
            // In a non-error state index 0 is play or stop, index 1 is close and index 2 is share.
            // In STATE_ERROR no play/stop button is added, so close becomes index 0 and share
            // index 1. For example, STATE_BUFFERING gives stop, close and share.
            if (playbackState.getState() != PlaybackStateCompat.STATE_ERROR)
                notificationBuilder.addAction(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING ||
                        playbackState.getState() == PlaybackStateCompat.STATE_BUFFERING
                        || playbackState.getState() == PlaybackStateCompat.STATE_CONNECTING
                        ? buildAction(ACTION_STOP) : buildAction(ACTION_PLAY));

            notificationBuilder.addAction(buildAction(ACTION_DESTROY));

            // The text set here replaces the subtitle or genre chosen above for every state except
            // STATE_PLAYING. Stopped, paused and error states show the stopped text, and any other
            // state shows the connecting text. Every branch adds share.
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_PAUSED:
                    notificationBuilder.addAction(buildAction(ACTION_SHARE));
                    notificationBuilder.setContentText(getString(R.string.notification_stopped));
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    notificationBuilder.addAction(buildAction(ACTION_SHARE));
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    notificationBuilder.setContentText(getString(R.string.notification_stopped));
                    notificationBuilder.addAction(buildAction(ACTION_SHARE));
                    break;
                default:
                    notificationBuilder.setContentText(getString(R.string.notification_connecting));
                    notificationBuilder.addAction(buildAction(ACTION_SHARE));
                    break;
            }

            // If building the style fails, the error is logged and the notification is built
            // without the media style.
            try {
                MediaStyle style = createMediaStyle(playbackState.getState());
                if (style != null) {
                    notificationBuilder.setStyle(style);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            notificationBuilder.setContentText(mCurrentStationModel.getStationGenre());
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.radio_main_icon));
        }
        // The receiver is registered on the first build that reaches this point; the registered
        // flag stops later builds from registering it again.
        try {
            if (actionReceiver == null) {
                actionReceiver = new ActionReceiver();
            }
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_PLAY);
                intentFilter.addAction(ACTION_STOP);
                intentFilter.addAction(ACTION_DESTROY);
                intentFilter.addAction(ACTION_SHARE);
            }
            if (!actionReceiver.registered) {
                registerReceiver(actionReceiver, intentFilter);
                actionReceiver.registered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationBuilder.build();
    }

    /**
     * The compact-view indexes match the action order from createNotification. STATE_ERROR shows
     * only index 0, the close button, and every other state shows play/stop and close. The session
     * token is attached only when the session has one. Both variants wire the cancel button to the
     * destroy intent.
     */
    public final MediaStyle createMediaStyle(int playbackState) {
        if (mediaSession.getSessionToken() != null) {
            switch (playbackState) {
                case PlaybackStateCompat.STATE_ERROR:
                    return new MediaStyle()
                            .setShowActionsInCompactView(0)
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(destroyIntent);
                default:
                    return new MediaStyle()
                            .setShowActionsInCompactView(0, 1)
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(destroyIntent);
            }
        } else {
            switch (playbackState) {
                case PlaybackStateCompat.STATE_ERROR:
                    return new MediaStyle()
                            .setShowActionsInCompactView(0)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(destroyIntent);
                default:
                    return new MediaStyle()
                            .setShowActionsInCompactView(0, 1)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(destroyIntent);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mediaSession = new MediaSessionCompat(this, "MusicServiceRFM");

        // PlaybackManager drives LocalPlayback and reports back to this service through the
        // callback set below.
        mPlaybackManager = new PlaybackManager(this, mediaSession, new LocalPlayback(this));

        String packageName = getPackageName();
        notificationManager = (NotificationManager) this.getSystemService
                (Context.NOTIFICATION_SERVICE);

        // From Android S a PendingIntent must declare its mutability, so FLAG_MUTABLE is used.
        // Older versions cancel and recreate the broadcasts on each service creation. All four
        // broadcasts share request code 11110, but their different actions keep them as separate
        // PendingIntents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            playIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 11110, new Intent(ACTION_PLAY).setPackage(packageName), PendingIntent.FLAG_MUTABLE);
            stopIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 11110, new Intent(ACTION_STOP).setPackage(packageName), PendingIntent.FLAG_MUTABLE);
            destroyIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 11110, new Intent(ACTION_DESTROY).setPackage(packageName), PendingIntent.FLAG_MUTABLE);
            shareIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 11110, new Intent(ACTION_SHARE).setPackage(packageName), PendingIntent.FLAG_MUTABLE);
            contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 10110, new Intent(getApplicationContext(), HomeFragment.class), PendingIntent.FLAG_MUTABLE);
        } else {
            playIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 11110, new Intent(ACTION_PLAY).setPackage(packageName), PendingIntent.FLAG_CANCEL_CURRENT);
            stopIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 11110, new Intent(ACTION_STOP).setPackage(packageName), PendingIntent.FLAG_CANCEL_CURRENT);
            destroyIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 11110, new Intent(ACTION_DESTROY).setPackage(packageName), PendingIntent.FLAG_CANCEL_CURRENT);
            shareIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 11110, new Intent(ACTION_SHARE).setPackage(packageName), PendingIntent.FLAG_CANCEL_CURRENT);
            contentIntent = PendingIntent.getActivity(this.getApplicationContext(), 10110, new Intent(getApplicationContext(), HomeFragment.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Removes any notification left over from an earlier run of the service.
        notificationManager.cancelAll();

        mPlaybackManager.setPlaybackCallback(this);

        extras = new Bundle();

        // Publishing the token lets browser clients connect to this session. The callback and
        // flags route their transport controls and media buttons to PlaybackManager.
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setCallback(mPlaybackManager.getMediaSessionCallback());
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setExtras(extras);

        // The session activity is what controllers launch to open the app's UI from the session.
        Intent intent = new Intent(getApplicationContext(), HomeFragment.class);
        PendingIntent pi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getActivity(getApplicationContext(), 99, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pi = PendingIntent.getActivity(getApplicationContext(), 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mediaSession.setSessionActivity(pi);
        // Initialize the Browsing Library
        mediaLibraryHelper = new MediaLibraryHelper(getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Playback is stopped and reset before the session is released; the app's current station
        // is cleared together with the session.
        if (mPlaybackManager != null) {
            mPlaybackManager.stop();
            mPlaybackManager.resetState();
        }

        if (mediaSession != null) {
            mediaSession.release();
            AppApplication.getInstance().setCurrentModel(null);
        }

        // The receiver is unregistered only if createNotification registered it; failures are
        // logged so the rest of shutdown still runs.
        try {

            notificationManager.cancelAll();
            try {
                if (actionReceiver.registered) {
                    unregisterReceiver(actionReceiver);
                    actionReceiver.registered = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Car and wear clients browse the library; any other client gets the empty root, which
        // onLoadChildren answers with a null list.
        if (MediaLibraryHelper.isValidCarPackage(clientPackageName) || MediaLibraryHelper.isValidWearCompanionPackage(clientPackageName))
            return new BrowserRoot(MediaLibraryHelper.ID_MEDIA_ROOT, null);
        return new BrowserRoot(MediaLibraryHelper.ID_MEDIA_EMPTY_ROOT, null);
    }

    /**
     * Callback method called from PlaybackManager whenever the music stops playing.
     */
    @Override
    public void onPlaybackStop() {
        // stopForeground(false) leaves the foreground state but keeps the notification posted, so
        // it can still show the stopped state.
        mediaSession.setActive(false);
        stopForeground(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMetadataUpdate(MediaMetadataCompat metaData) {
        // Unless a notification was requested and no stop is pending, the update is dropped
        // entirely, including the stored metadata.
        if ((notificationShown) && (!stopPending)) {
            try {
                metadata = metaData;
                notification = createNotification(metaData);
                if (notification != null) {
                    // notify and startForeground share id 10110 with the other posts in this
                    // service, so the existing notification is replaced rather than a second one
                    // added.
                    notificationManager.notify(10110, notification);
                    startForeground(10110, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadChildren(final String parentMediaId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
        try {
            // The empty root is answered with null. Under the media root the library is refreshed
            // first, and a non-empty list is sent at once. An empty browsable node is filled later
            // through ChildrenResultCallback, and an empty non-browsable node gets the empty list.
            if (parentMediaId.startsWith(MediaLibraryHelper.ID_MEDIA_EMPTY_ROOT)) {
                result.sendResult(null);
            } else if (parentMediaId.startsWith(MediaLibraryHelper.ID_MEDIA_ROOT)) {

                if (mediaLibraryHelper != null)
                    mediaLibraryHelper.retrieveData();
                List<MediaBrowserCompat.MediaItem> mediaItems = mediaLibraryHelper.getChildren(parentMediaId);
                if (mediaItems.size() != 0) {
                    result.sendResult(mediaItems);
                } else {
                    if (mediaLibraryHelper.isBrowsable(parentMediaId)) {
                        // detach must come before the asynchronous lookup, so the framework waits
                        // for sendResult from the callback instead of expecting a result when this
                        // method returns.
                        result.detach();
                        mediaLibraryHelper.retrieveMedia(parentMediaId,
                                new ChildrenResultCallback(result));
                    } else {
                        result.sendResult(mediaItems);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback method called from PlaybackManager whenever the music starts playing.
     */
    @Override
    public void onPlaybackStart() {
        // The session is activated, and the service starts itself so it keeps running beyond
        // client binds. From Android O it must use startForegroundService, and onStartCommand then
        // calls startForeground as that requires.
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), MusicService.class));
        } else {
            startService(new Intent(getApplicationContext(), MusicService.class));
        }
    }

    /**
     * Callback method called from PlaybackManager whenever the PlaybackState changes.
     *
     * @param state The current PlaybackState
     */
    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat state, boolean playAttempt, int errorCode) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNotificationRequired(final PlaybackStateCompat state, boolean playAttempt, boolean stopPending, int errorCode) {
        try {
            // playbackState must be assigned before createNotification runs, since the build reads
            // it for buttons, text and style.
            mediaSession.setPlaybackState(state);
            playbackState = state;
            // playAttempt decides whether the notification is shown or cancelled. It also
            // gates later metadata updates through notificationShown.
            notificationShown = playAttempt;
            this.stopPending = stopPending;
            if (playAttempt) {
                // Uses the last stored metadata; if none has arrived yet, the notification shows
                // only the station name and genre, without buttons.
                notification = createNotification(metadata);
                if (notification != null)
                    notificationManager.notify(10110, notification);
            } else {
                if (notificationManager != null) {
                    notificationManager.cancel(10110);
                }
            }
            // stopSelf runs only after the notification has been posted or cancelled for this
            // state.
            if (stopPending) {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // The system restarts a sticky service with a null intent; in that case no media button is
        // handled and no notification is built.
        if (startIntent == null) {
            return START_STICKY;
        }

        // Media button intents are dispatched to the session's callback, which is
        // PlaybackManager's.
        MediaButtonReceiver.handleIntent(mediaSession, startIntent);

        try {

            // The notification is built without metadata, and startForeground follows on each
            // non-null start, which satisfies the foreground requirement after
            // startForegroundService.
            notification = createNotification(null);

            if (notification == null) {
                return START_STICKY;
            }

            startForeground(10110, notification);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return START_STICKY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task also stops the service.
        stopSelf();
    }

    /**
     * Turns notification button broadcasts into PlaybackManager calls. Play calls
     * handlePlayRequest, stop calls handleStopRequest(true, false), close calls
     * handleStopRequest(false, true), and share shares the current station. The cases fall
     * through, but each one checks equals and returns, so only the matching branch acts.
     */
    public final class ActionReceiver extends BroadcastReceiver {
        /**
         * Set by MusicService when it registers or unregisters this receiver, so a second
         * registration or an unregistration without a registration is avoided.
         */
        public boolean registered;

        {
            registered = false;
        }

        public final void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String action = intent.getAction();
                switch (action) {
                    case ACTION_PLAY:
                        if (action.equals(ACTION_PLAY)) {
                            mPlaybackManager.handlePlayRequest();
                            return;
                        }
                    case ACTION_STOP:
                        if (action.equals(ACTION_STOP)) {
                            mPlaybackManager.handleStopRequest(true, false);
                            return;
                        }
                    case ACTION_DESTROY:
                        if (action.equals(ACTION_DESTROY)) {
                            mPlaybackManager.handleStopRequest(false, true);
                            return;
                        }
                    case ACTION_SHARE:
                        if (action.equals(ACTION_SHARE)) {
                            try {
                                // mCurrentStationModel holds the station read by the latest
                                // createNotification; if it is null, nothing is shared, and a
                                // sharing failure is only logged.
                                if (mCurrentStationModel != null) {
                                    AppApplication.getInstance().shareStation(mCurrentStationModel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }
}
