/*
 * Home screen that opens the browse screens, the local music library and settings, and shows the
 * current station's artwork, which spins while playing. Each browse tile starts its activity and
 * then asks AdHostActivity to show an interstitial. When launched or re-delivered with alarm
 * extras or a VIEW action, it waits one second and then checks for an alarm; if one is found it
 * reschedules the next alarm from the stored model and finishes. As the media update listener set
 * in onResume, each metadata change refreshes the artwork and its rotation.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.SettingsActivity;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.media.interfaces.OnMediaUpdate;
import com.renbetor.videoincommingcall.music.android.vanilla.LibraryActivity;
import com.renbetor.videoincommingcall.remote.helper.ImageHelper;
import com.renbetor.videoincommingcall.remote.model.AlarmModel;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.activities.CountriesActivity;
import com.renbetor.videoincommingcall.ui.activities.ExploreActivity;
import com.renbetor.videoincommingcall.ui.activities.GenresActivity;
import com.renbetor.videoincommingcall.ui.activities.LanguagesActivity;
import com.renbetor.videoincommingcall.ui.activities.MediaBaseActivity;
import com.renbetor.videoincommingcall.ui.activities.NewPlayerActivity;
import com.renbetor.videoincommingcall.utils.alarmhelper.AlarmHelper;

import ads.AdHostActivity;

public class HomeFragment extends MediaBaseActivity implements View.OnClickListener, OnMediaUpdate {

    public static final String ACT_COUNTRY_MODEL = "country_station_country_name";
    public DataSource dataSource;

    /**
     * Tracks whether the spin animation is running, so repeated metadata updates neither restart
     * it nor clear it twice.
     */
    public boolean isRotating = false;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Wires the header buttons and tiles, then schedules the alarm check only on a fresh
            // launch; when savedInstanceState is non-null, as after recreation, the check is
            // skipped.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_home);
            ImageView iv_setting = (ImageView) findViewById(R.id.ivsetting);
            iv_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(HomeFragment.this, SettingsActivity.class));
                    // Settings does not show an interstitial; it only advances the ad counter.
                    AdHostActivity.advanceCount();
                }
            });

            LinearLayout ll_musicplayer = (LinearLayout) findViewById(R.id.rl_musicplayer);
            ll_musicplayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntentApp = new Intent(HomeFragment.this, LibraryActivity.class);
                    // CLEAR_TOP brings an existing LibraryActivity to the front, dropping any
                    // activities above it, instead of stacking another copy.
                    mIntentApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntentApp);
                }
            });


            RelativeLayout countries = (RelativeLayout) findViewById(R.id.id_country_tab_sub_heading_tv);
            LinearLayout favorite = (LinearLayout) findViewById(R.id.llfavorite);
            LinearLayout search = (LinearLayout) findViewById(R.id.llsearch);
            LinearLayout exploremore = (LinearLayout) findViewById(R.id.explorermore);
            LinearLayout genres = (LinearLayout) findViewById(R.id.id_genre_tab_sub_heading_tv);
            LinearLayout recommended_tab_sub_heading = (LinearLayout) findViewById(R.id.id_recommended_tab_sub_heading_tv);


            countries.setOnClickListener(this);
            genres.setOnClickListener(this);
            recommended_tab_sub_heading.setOnClickListener(this);
            favorite.setOnClickListener(this);
            search.setOnClickListener(this);
            exploremore.setOnClickListener(this);

            try {
                if (isPlayingFromOtherSources() && savedInstanceState == null) {
                    // The alarm check runs 1000 ms later on the main thread's Handler. Any
                    // exception it throws is printed and not rethrown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                checkIfPlayedFromAlarm(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.id_country_tab_sub_heading_tv:
                    startActivity(new Intent(HomeFragment.this, CountriesActivity.class));

                    try {
                        AdHostActivity.showInterstitial(HomeFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.id_genre_tab_sub_heading_tv:
                    startActivity(new Intent(HomeFragment.this, GenresActivity.class));
                    try {
                        AdHostActivity.showInterstitial(HomeFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.id_recommended_tab_sub_heading_tv:
                    startActivity(new Intent(HomeFragment.this, LanguagesActivity.class));
                    try {
                        AdHostActivity.showInterstitial(HomeFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.llfavorite:
                    startActivity(new Intent(HomeFragment.this, FavoritesListFragment.class));
                    try {
                        AdHostActivity.showInterstitial(HomeFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.llsearch:
                    startActivity(new Intent(HomeFragment.this, SearchFragment.class));
                    try {
                        AdHostActivity.showInterstitial(HomeFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.explorermore:
                    startActivity(new Intent(HomeFragment.this, ExploreActivity.class));
                    try {
                        AdHostActivity.showInterstitial(HomeFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }


        @Override
        public void onResume() {
            super.onResume();
            try {
                // Registering in onResume makes this activity receive playback and metadata
                // callbacks while it is in the foreground.
                setPlayerUpdateListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @SuppressLint("InvalidWakeLockTag")
        public void checkIfPlayedFromAlarm(Intent intent) throws Exception {
            String defaultRfm;
            int stationId;
            if (intent != null) {
                defaultRfm = intent.getStringExtra(AlarmHelper.KEY_ALARM);
                // When KEY_ALARM_ID is absent the id defaults to 0, so the lookup uses "0".
                stationId = intent.getIntExtra(AlarmHelper.KEY_ALARM_ID, 0);
            } else {
                defaultRfm = getIntent().getStringExtra(AlarmHelper.KEY_ALARM);
                stationId = getIntent().getIntExtra(AlarmHelper.KEY_ALARM_ID, 0);
            }
            if (!TextUtils.isEmpty(defaultRfm)) {
                AlarmModel alarmModel = null;
                // String.valueOf of an int is never empty, so this lookup always runs, including
                // for id 0.
                if (!TextUtils.isEmpty(String.valueOf(stationId))) {
                    dataSource = new DataSource(this);
                    dataSource.open();
                    alarmModel = dataSource.getAlarm(String.valueOf(stationId));
                    dataSource.close();
                }
                AlarmHelper helper = new AlarmHelper(getApplicationContext());
                // alarmModel is whatever getAlarm returned for the id; AlarmHelper reschedules
                // from it, and the screen then closes.
                helper.resetNextAlarm(alarmModel);
                finish();
            }
        }

        @Override
        public boolean isPlayingFromOtherSources() {
            if (getIntent() == null) {
                return false;
            }
            try {
                // Checking for presence alone means an empty KEY_ALARM still passes here, although
                // checkIfPlayedFromAlarm will then do nothing.
                boolean isFromAlarm = getIntent().hasExtra(AlarmHelper.KEY_ALARM) || getIntent().hasExtra("id");
                boolean isFromDeepLink = Intent.ACTION_VIEW.equals(getIntent().getAction());
                if (isFromAlarm || isFromDeepLink) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


        @Override
        public boolean isPlayingFromOtherSources(Intent intent) {
            if (getIntent() == null) {
                return false;
            }
            try {
                boolean isFromAlarm = intent.hasExtra(AlarmHelper.KEY_ALARM) || intent.hasExtra("id");
                boolean isFromDeepLink = Intent.ACTION_VIEW.equals(getIntent().getAction());
                if (isFromAlarm || isFromDeepLink) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onStop() {
            super.onStop();
        }
        @Override
        public void onNewIntent(final Intent intent) {
            super.onNewIntent(intent);
            // setIntent runs before the check so getIntent() in the overload and in later calls
            // sees the new intent.
            setIntent(intent);
            try {
                if (isPlayingFromOtherSources(intent)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                checkIfPlayedFromAlarm(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlaybackStateUpdate(PlaybackStateCompat state) {

        }

        @Override
        public void onMetadataUpdate(MediaMetadataCompat metaData) {
            setPlayerActionButton();
        }

        /**
         * Loads the current station's image into the play artwork, starts or stops the spin to
         * match isPlaying, and mirrors that state into AppApplication.
         */
        public void setPlayerActionButton() {
            StationModel model = AppApplication.getInstance().getCurrentModel();

            final ImageView stationArtwork ;
            stationArtwork = (ImageView) findViewById(R.id.id_station_play_iv);
            // With an empty image URL the view keeps whatever it showed before.
            if (!TextUtils.isEmpty(model.getStationImage())){
                ImageHelper.getInstance().displayImage(model.getStationImage(), R.drawable.ic_default_station_round, stationArtwork);
            }

            if (isPlaying()&& !isRotating) {
                // Rotates 0 to 360 degrees about the view's centre (0.5 of its own width and
                // height).
                Animation rotate = new RotateAnimation(
                        0, 360f,
                        Animation.RELATIVE_TO_SELF,
                        .5f, Animation.RELATIVE_TO_SELF,
                        .5f);
                // One full turn every 5000 ms at constant speed, repeating until clearAnimation.
                rotate.setDuration(5 * 1000);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setRepeatCount(Animation.INFINITE);
                stationArtwork.startAnimation(rotate);
                isRotating = true;
                AppApplication.getInstance().setPlaying(true);
            } else if(!isPlaying() && isRotating) {
                isRotating = false;
                AppApplication.getInstance().setPlaying(false);
                stationArtwork.clearAnimation();
            }
            // The listener is set again on every update; it always opens the player screen,
            // whatever the playback state.
            stationArtwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeFragment.this.getApplicationContext(), NewPlayerActivity.class));
                }
            });
        }

}
