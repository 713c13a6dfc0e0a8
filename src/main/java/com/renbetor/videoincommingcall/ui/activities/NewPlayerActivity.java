/*
 * Drives the full-screen player: it binds the layout's views and wires their clicks to transport
 * controls, favorites, sharing, the sleep timer and the system effects panel. It also hosts a
 * bottom sheet pager with two fragment tabs. Playback state and metadata arrive through the
 * OnMediaUpdate callbacks once onStart and onResume hand the activity to setPlayerUpdateListener.
 * Each callback repaints the play button, status text and visualizer, and records the playing flag
 * on the AppApplication singleton. Station details are read from that singleton's current model
 * through refreshStationInfo, which also reruns when a favorite-update event arrives on the
 * EventBus between onStart and onStop.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.media.interfaces.OnMediaUpdate;
import com.renbetor.videoincommingcall.media.service.LocalPlayback;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.fragments.PlaylistStationsFragment;
import com.renbetor.videoincommingcall.ui.fragments.RecentListFragment;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listeners.VolumeSeekListener;

/**
 * Activity to show the player interface
 */
public class NewPlayerActivity extends MediaBaseActivity implements OnMediaUpdate {

    /**
     * Request code sent with the effects-panel intent through startActivityForResult.
     */
    private static final int REQUEST_EFFECTS = 666;
    public TextView stationNameText;
    public TextView genreText;
    public TextView metadataText;
    public CardView mStationImage_cv;
    public ImageView visualizerImage;
    public ImageView stationIcon;
    public ImageView favoriteButton;
    public LinearLayout shareButton;
    public LinearLayout sleepTimerButton;
    public ImageButton equalizerButton;
    public FloatingActionButton playFab;

    /**
     * Created in onCreate only when still null, with this activity as its context.
     */
    public DataSource dataSource;

    public LinearLayout favoriteLayout;
    public ImageView volumeButton;
    public SeekBar volumeSeekBar;
    public AudioManager audioManager;
    /**
     * Music-stream volume captured in onCreate and used as the seek bar's starting position.
     */
    public int lastVolume = 0;
    public BottomSheetBehavior bottomSheetBehavior;
    public ConstraintLayout bottomSheetLayout;
    public ViewPager2 viewPager;
    public CategoryPagerAdapter pagerAdapter;
    /**
     * Pager pages in tab order, playlist at index 0 and recent at index 1; the adapter and the tab
     * titles both rely on this order.
     */
    public List<Fragment> mFragmentList;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press is checked only when it starts while the sheet is fully expanded; if it lands
        // outside the sheet's visible bounds, the sheet collapses. For example, a tap above an
        // expanded sheet collapses it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Rect outRect = new Rect();
            bottomSheetLayout.getGlobalVisibleRect(outRect);

            if ((!outRect.contains((int)ev.getRawX(), (int)ev.getRawY()))) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        // The event is still dispatched normally, so the same tap also reaches whatever view lies
        // under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Repaints name, genre, artwork, visualizer and favorite heart from the singleton's current
     * station. With no current station nothing changes, and any exception is printed, so views
     * after the failing step keep their old content.
     */
    public final void refreshStationInfo() {
        try {
            StationModel stationModel = AppApplication.getInstance().getCurrentModel();
            if (stationModel != null) {
                stationNameText.setText(stationModel.getStationName());
                Glide.with(this).load(R.drawable.visaulizer).into(visualizerImage);

                // An empty genre leaves the previous genre text in place rather than clearing it.
                if (!TextUtils.isEmpty(stationModel.getStationGenre())) {
                    genreText.setText(stationModel.getStationGenre());
                }

                if (TextUtils.isEmpty(stationModel.getStationImage())) {
                    stationIcon.setImageResource(R.drawable.radio_main_icon);
                }

                // Glide is started only while the activity is not finishing; the placeholder shows
                // during the load and for an empty image URL, and corners are rounded with a 4
                // pixel radius.
                if (!isFinishing()) {
                    Glide.with(this).load(stationModel.getStationImage())
                            .placeholder(R.drawable.radio_main_icon)
                            .transform(new RoundedCorners(4))
                            .into(stationIcon);
                } else {
                    stationIcon.setImageResource(R.drawable.radio_main_icon);
                }

                // Filled heart for a favorite, outline otherwise; onPlaybackStateUpdate repeats
                // the same rule.
                if (AppApplication.getInstance().isStationInFavorite(stationModel)) {
                    favoriteButton.setImageResource(R.drawable.ic_heart_filled_24dp);
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_heart_outline_grey600_24dp);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_player);

        if (dataSource == null) {
            dataSource = new DataSource(NewPlayerActivity.this);
        }

        stationNameText = findViewById(R.id.station_name_tv);
        genreText = findViewById(R.id.station_genre_tv);
        metadataText = findViewById(R.id.station_metadata_tv);
        mStationImage_cv = findViewById(R.id.id_station_image_cv);
        visualizerImage = findViewById(R.id.visualizer_iv);
        stationIcon = findViewById(R.id.station_icon_iv);
        favoriteButton = findViewById(R.id.full_player_favorite_button);
        favoriteLayout = findViewById(R.id.full_player_favorite_button1);
        sleepTimerButton = findViewById(R.id.sleep_timer_button);
        shareButton = findViewById(R.id.full_player_share_button);
        equalizerButton = findViewById(R.id.full_player_equalizer_button);
        playFab = findViewById(R.id.play_action_fab);
        volumeButton = findViewById(R.id.full_player_volume_button);
        volumeSeekBar = findViewById(R.id.full_player_volume_seekbar);

        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // The seek bar range matches the music stream's steps, so progress equals the stream
        // volume index; a stream maximum of 15, for instance, gives a 0 to 15 bar.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(lastVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        resetVolumeButtonImage();

        // The fragment list has to be filled before the adapter is attached, because the adapter
        // reads its size and items from this field.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new PlaylistStationsFragment());
        mFragmentList.add(new RecentListFragment());

        bottomSheetLayout = findViewById(R.id.layoutBottomSheet);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        pagerAdapter = new CategoryPagerAdapter(NewPlayerActivity.this);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> {
                    // Tab titles follow the fragment list order; a position beyond 1 would get no
                    // text.
                    if(position == 0)
                        tab.setText(getString(R.string.player_current_playlist));
                    else if(position == 1)
                        tab.setText(getString(R.string.tab_recent));
                });
        tabLayoutMediator.attach();
        playFab.setOnClickListener(v -> {
            // Clicks are ignored until the base class reports a connected media controller; after
            // that the fab pauses when isPlaying is true and plays otherwise.
            if (!isMediaControllerConnected()) {
                return;
            }
            if (isPlaying()) {
                MediaControllerCompat.getMediaController(NewPlayerActivity.this).getTransportControls().pause();
            } else {
                MediaControllerCompat.getMediaController(NewPlayerActivity.this).getTransportControls().play();
            }
        });

        // Both the heart icon and the layout around it toggle the current station's favorite
        // status.
        favoriteButton.setOnClickListener(new FavoriteButtonListener());
        favoriteLayout.setOnClickListener(new FavoriteLayoutListener());
        shareButton.setOnClickListener(new ShareButtonListener());

        sleepTimerButton.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), SleepTimerActivity.class)));

        equalizerButton.setOnClickListener(v -> {
            // The effects intent is launched only when AppApplication reports an effects panel;
            // otherwise a short toast appears. A launch that finds no matching activity is caught
            // and printed.
            if (AppApplication.hasEffectsPanel(NewPlayerActivity.this)) {
                try {
                    Intent effects = AppApplication.createEffectsIntent();
                    startActivityForResult(effects, REQUEST_EFFECTS);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.player_equlizer_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The down arrow closes the player.
        findViewById(R.id.id_arrow_down_iv).setOnClickListener(v -> {
            finish();
        });
        // Station info is drawn once here, after all views are bound; later repaints come from the
        // media callbacks and EventBus events.
        refreshStationInfo();

        // Both methods of the attached callback are empty, so sheet state changes trigger nothing
        // further.
        this.bottomSheetBehavior.setBottomSheetCallback(new SheetStateListener());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        // No thread mode is given, so this runs on the posting thread. Only favorite-update events
        // repaint the station info; any other event type is ignored.
        if (event.getEventType() == EventBusMessageType.EVENT_TYPE_FAVORITE_UPDATE) {
            refreshStationInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys resync the seek bar and speaker icon from the music stream, while mute only
        // refreshes the icon. The key then goes to super so default handling and its return value
        // are kept.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                resetVolumeButtonImage();
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                resetVolumeButtonImage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadataCompat) {
        String metadata;
        if (isFinishing())
            return;
        // The switch uses the last player state and error code stored on AppApplication, not
        // anything inside the passed metadata, and station info is refreshed before each update.
        int state = AppApplication.getInstance().getLastPlayerState();
        int playbackStateReason = AppApplication.getInstance().getLastPlayerStateErrorCode();
        refreshStationInfo();
        switch (state) {
            // Connecting shows the connecting text, clears the playing flag and restores the
            // static visualizer.
            case PlaybackStateCompat.STATE_CONNECTING:
                metadataText.setText(getString(R.string.notification_connecting));
                AppApplication.getInstance().setPlaying(false);
                Glide.with(this).load(R.drawable.visaulizer).into(visualizerImage);
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                try {
                    AppApplication.getInstance().setPlaying(false);
                    metadataText.setText(getString(R.string.notification_stopped));
                    Glide.with(this).load(R.drawable.visaulizer).into(visualizerImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_ERROR:
                AppApplication.getInstance().setPlaying(false);
                Glide.with(this).load(R.drawable.visaulizer).into(visualizerImage);

                // The error code picks the message: station not available, no network, or the
                // plain stopped text for any other code.
                if (playbackStateReason == LocalPlayback.ERROR_STATION_NOT_AVAILABLE) {
                    metadataText.setText(getString(R.string.notification_not_available));
                } else if (playbackStateReason == LocalPlayback.ERROR_NO_NETWORK) {
                    metadataText.setText(getString(R.string.auto_internet_connectivity_error_message));
                } else {
                    metadataText.setText(getString(R.string.notification_stopped));
                }
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                AppApplication.getInstance().setPlaying(true);
                // The artist is preferred over the display subtitle; with null metadata the status
                // text and visualizer are left unchanged.
                if (metadataCompat != null) {
                    if (metadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
                        metadata = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
                        metadataText.setText(metadata);
                    } else {
                        metadata = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
                        metadataText.setText(metadata);
                    }
                    // A marquee scrolls only while the TextView is selected, so selection is set
                    // together with the ellipsize mode.
                    metadataText.setSelected(true);
                    metadataText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // The animated equalizer replaces the static visualizer only in the playing
                    // state.
                    Glide.with(this).load(R.raw.equalizer2).into(visualizerImage);
                }
                break;
        }
    }

    @Override
    public void onPlaybackStateUpdate(PlaybackStateCompat stateCompat) {
        if (isFinishing())
            return;
        // Null states and STATE_NONE are dropped before any view is touched.
        if (stateCompat == null || stateCompat.getState() == PlaybackStateCompat.STATE_NONE)
            return;
        int playbackStateReason = stateCompat.getErrorCode();
        // On connecting, the heart is re-evaluated for the current station before the icon and
        // visualizer reset.
        if (stateCompat.getState() == PlaybackStateCompat.STATE_CONNECTING) {
            StationModel stationModel = AppApplication.getInstance().getCurrentModel();
            if (stationModel != null) {
                if (AppApplication.getInstance().isStationInFavorite(stationModel)) {
                    favoriteButton.setImageResource(R.drawable.ic_heart_filled_24dp);
                } else {
                    favoriteButton.setImageResource(R.drawable.ic_heart_outline_grey600_24dp);
                }
            }
        }
        // The play fab shows the stop icon for buffering and playing, and the play icon for
        // stopped, paused and error.
        switch (stateCompat.getState()) {
            case PlaybackStateCompat.STATE_CONNECTING:
                stationIcon.setImageResource(R.drawable.radio_main_icon);
                AppApplication.getInstance().setPlaying(false);
                Glide.with(this).load(R.drawable.visaulizer).into(visualizerImage);
            // Buffering shows the stop icon, marks the app as playing and keeps the static
            // visualizer.
            case PlaybackStateCompat.STATE_BUFFERING:
                playFab.setImageResource(R.drawable.ic_stop_grey600_24dp);
                AppApplication.getInstance().setPlaying(true);
                Glide.with(this).load(R.drawable.visaulizer).into(visualizerImage);
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                try {
                    AppApplication.getInstance().setPlaying(false);
                    // Stopped makes the status text visible and picks its message from the error
                    // code, using the same three-way rule as paused and error.
                    metadataText.setVisibility(View.VISIBLE);
                    Glide.with(this).load(R.drawable.visaulizer).into(visualizerImage);
                    playFab.setImageResource(R.drawable.ic_play_white_48dp);

                    if (playbackStateReason == LocalPlayback.ERROR_STATION_NOT_AVAILABLE) {
                        metadataText.setText(getString(R.string.notification_not_available));
                    } else if (playbackStateReason == LocalPlayback.ERROR_NO_NETWORK) {
                        metadataText.setText(getString(R.string.auto_internet_connectivity_error_message));
                    } else {
                        metadataText.setText(getString(R.string.notification_stopped));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_ERROR:
                AppApplication.getInstance().setPlaying(false);
                playFab.setImageResource(R.drawable.ic_play_white_48dp);
                playFab.setSelected(false);
                if (playbackStateReason == LocalPlayback.ERROR_STATION_NOT_AVAILABLE) {
                    metadataText.setText(getString(R.string.notification_not_available));
                } else if (playbackStateReason == LocalPlayback.ERROR_NO_NETWORK) {
                    metadataText.setText(getString(R.string.auto_internet_connectivity_error_message));
                } else {
                    metadataText.setText(getString(R.string.notification_stopped));
                }
                Glide.with(this).load(R.drawable.visaulizer).into(visualizerImage);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                // Playing swaps in the animated equalizer and the stop icon and sets the playing
                // flag.
                Glide.with(this).load(R.raw.equalizer2).into(visualizerImage);
                playFab.setImageResource(R.drawable.ic_stop_grey600_24dp);
                AppApplication.getInstance().setPlaying(true);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The base class's update listener is set again on resume as well as on start.
        setPlayerUpdateListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        setPlayerUpdateListener(this);
        // Registration here pairs with the unregister in onStop, so favorite events reach this
        // screen only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void resetVolumeButtonImage() {
        // The speaker icon follows the music stream level: zero gives speakerlow, and a level
        // below half the maximum, using integer division, gives speakerx. With a maximum of 15,
        // half is 7, so levels 1 to 6 show speakerx.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume == 0) {
            volumeButton.setImageResource(R.drawable.speakerlow);
        } else if (maxVolume / 2 > currentVolume) {
            volumeButton.setImageResource(R.drawable.speakerx);
        }
    }

    /**
     * Inner adapter that serves the activity's prebuilt fragment list, so the page count equals
     * that list's size, two here.
     */
    public class CategoryPagerAdapter extends FragmentStateAdapter {
        public CategoryPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the stored instance for the position rather than creating a new fragment.
            return mFragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }
    }

}
