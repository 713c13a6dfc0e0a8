/*
 * Builds the home screen. It runs full screen, stores the display size and a scale factor in
 * static fields, and wires five navigation tiles plus a music-player tile; each opens another
 * screen and then asks AdHostActivity for an interstitial. A right swipe on the player bar slides
 * it away and pauses MusicPlayer. Call-state listening uses a TelephonyCallback from API 31 on,
 * which is registered only when READ_PHONE_STATE is already granted, and the older listener below
 * that. The lifecycle methods share the static queue and prefsEditor: onPause saves the first
 * queue entry and commits, onResume loads a native ad, and onDestroy unregisters the listeners,
 * stops the shared thread and clears a preferences file.
 */
package com.renbetor.videoincommingcall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renbetor.videoincommingcall.music.android.vanilla.LibraryActivity;
import com.renbetor.videoincommingcall.ui.activities.CountriesActivity;
import com.renbetor.videoincommingcall.ui.activities.LanguagesActivity;
import com.renbetor.videoincommingcall.ui.fragments.FavoritesListFragment;
import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;
import com.renbetor.videoincommingcall.ui.fragments.SearchFragment;

import java.util.ArrayList;
import java.util.List;

import ads.AdHostActivity;

import player.MusicPlayer;

import util.SwipeTouchListener;
import util.ThreadHolder;

public class MainActivity extends AppCompatActivity
    {

       
        public LinearLayout localRadioButton,trendingRadioButton,countriesButton,languageButton,favouriteButton;
        public RelativeLayout musicPlayerLayout;
        public boolean isServiceBound = false;
        /**
         * Static, so the swipe handler and other code reach the bar without an instance. It holds
         * the view of the most recently created MainActivity.
         */
        public static LinearLayout playerView;
        public static RelativeLayout.LayoutParams bottomRightParams;
        /**
         * Set in every onCreate from the default display. As statics they hold the values from the
         * most recent instance.
         */
        public static int screenWidth,screenHeight;
        public static float scale,widthScale;
        public List<String> timerOptions;
        /**
         * Replaced by an empty list on each onCreate. SaveQueueIndexTask reads only element 0.
         */
        public static List<String> queue;
        /**
         * Editor on this activity's private preferences. SaveQueueIndexTask puts into it and
         * onPause commits it.
         */
        public static SharedPreferences.Editor prefsEditor;
        public static int queueIndex;
        public SharedPreferences defaultPreferences;

        public Activity activity;

        /**
         * Only the swipe-right handler changes this, setting it to false. Nothing in this class
         * sets it back to true.
         */
        public static boolean playerVisible=true;
        public LinearLayout adContainer;


        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // requestWindowFeature must run before setContentView below, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            setContentView(R.layout.activity_main);


            screenWidth = display.getWidth();
            screenHeight = display.getHeight();


            // The smaller of the two ratios keeps a 1080x1920 design inside the screen. On
            // 720x1280 both ratios are 0.667, so scale is 0.667. On 1080x2340 they are 1.219 and
            // 1.0, so scale is 1.0.
            scale = Math.min(display.getHeight() / 1920f, display.getWidth() / 1080f);
            // Width alone against 1080. It is 1.0 on a 1080-wide screen and about 0.667 on a
            // 720-wide one.
            widthScale = display.getWidth() / 1080f;

            // defaultPreferences is null on every new instance, so this runs on each creation.
            // setDefaultValues with readAgain false writes the XML defaults only the first time
            // and leaves values the user has set.
            if(defaultPreferences == null) {
                PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
                defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            }
            // Initialised before the swipe handler below can call isPlaying or pause.
            MusicPlayer.init(MainActivity.this);



            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            String name = "HomeScreen";
            Bundle bundle = new Bundle();
            // Logs a HomeScreen analytics event with no parameters on every creation.
            mFirebaseAnalytics.logEvent(name, bundle);

            playerView = findViewById(R.id.playerView);
            playerView.setOnTouchListener(new SwipeTouchListener(MainActivity.this) {
                @Override
                public void onSwipeLeft()
                {
                }

                @Override
                public void onSwipeRight()
                {
                    // The flag changes when the swipe happens, half a second before the bar
                    // actually becomes GONE.
                    playerVisible = false;

                    // The slide starts where the bar is and moves it right by its width. The view
                    // is set GONE only when the animation ends, so it stays drawn during the slide.
                    TranslateAnimation animate = new TranslateAnimation(0, playerView.getWidth(), 0, 0);
                    animate.setDuration(500);
                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            playerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });
                    playerView.startAnimation(animate);

                    // Hiding the bar also pauses playback. If nothing is playing, playback is left
                    // as it is.
                    if(MusicPlayer.isPlaying()){
                      MusicPlayer.pause();
                    }

                }
            });

            // Each tile, including the music-player one below, starts its target with
            // FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing instance of the target
            // in the task are finished. The interstitial is requested right after startActivity.
            localRadioButton=findViewById(R.id.ll_localradio);
            localRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i= new Intent(MainActivity.this, HomeFragment.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.startActivity(i);
                    AdHostActivity.showInterstitial(MainActivity.this);
                }
            });

            trendingRadioButton=findViewById(R.id.lltrendingradio);
            trendingRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i= new Intent(MainActivity.this, SearchFragment.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.startActivity(i);
                    AdHostActivity.showInterstitial(MainActivity.this);
                }
            });

            countriesButton=findViewById(R.id.llcountries);
            countriesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i= new Intent(MainActivity.this, CountriesActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.startActivity(i);
                    AdHostActivity.showInterstitial(MainActivity.this);
                }
            });

            languageButton=findViewById(R.id.lllanguage);
            languageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i= new Intent(MainActivity.this, LanguagesActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.startActivity(i);
                    AdHostActivity.showInterstitial(MainActivity.this);
                }
            });

            favouriteButton=findViewById(R.id.llfavourite);
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i= new Intent(MainActivity.this, FavoritesListFragment.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.startActivity(i);
                    AdHostActivity.showInterstitial(MainActivity.this);
                }
            });

            musicPlayerLayout=findViewById(R.id.rl_musicplayer);
            musicPlayerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i= new Intent(MainActivity.this, LibraryActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.this.startActivity(i);
                    AdHostActivity.showInterstitial(MainActivity.this);
                }
            });

            timerOptions = new ArrayList<String>();
            // i runs from 1 to 24, which gives 24 entries from "5" to "120" in steps of 5, stored
            // as strings.
            for (int i = 1 ; i < 25 ; i++){
                timerOptions.add(String.valueOf(i*5));
            }


            Handler refreshSeekBarHandler = new Handler();


            // Wrap-content params pinned to the parent's bottom-right corner. The field is static,
            // so it holds the params from the latest onCreate.
            bottomRightParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // intValue truncates. At density 3.0 the margins are 36 and 15 px. At 2.625 they are
            // 31 and 13 px. The left, top and right margins all use rightMargin.
            int rightMargin = Float.valueOf(getResources().getDisplayMetrics().density * 12).intValue();
            int bottomMargin = Float.valueOf(getResources().getDisplayMetrics().density * 5).intValue();
            bottomRightParams.setMargins(rightMargin, rightMargin, rightMargin,
                    bottomMargin);

            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // The Wi-Fi NetworkInfo is read once here and is not refreshed anywhere in this class.
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);



            //region call state
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // phoneListening starts false on each instance, so this block runs in every onCreate.
            if (!phoneListening) {
                final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                        // This path only asks for the permission and registers nothing. This class
                        // has no permission-result handler, so call states are not received until
                        // a later onCreate finds the permission granted.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 5);

                    } else {
                        // getMainExecutor delivers the call-state callbacks on the main thread.
                        tm.registerTelephonyCallback(getMainExecutor(), callStateCallback);
                        phoneListening = true;
                    }
                } else {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    phoneListening = true;
                }
            }

            //endregion


            preferences = getPreferences(Context.MODE_PRIVATE);
            // getPreferences opens a file private to this activity, separate from the default
            // preferences above.
            prefsEditor = preferences.edit();
            queue = new ArrayList<>();
            activity = this;





        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();

            if (telephonyManager != null) {

                // The PhoneStateListener is used below API 31, the TelephonyCallback from 31 on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    // The PhoneStateListener is used below API 31 and the TelephonyCallback from
                    // 31 on. LISTEN_NONE stops all events for the listener.
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                } else {
                    telephonyManager.unregisterTelephonyCallback(callStateCallback);
                }
            }

            if (isServiceBound) {
                this.unbindService(null);
                isServiceBound = false;
            }

            // Interrupts the shared thread, drops the shared reference and resets isRunning, so
            // the static holder shows no running thread.
            if(ThreadHolder.thread !=null) {
                ThreadHolder.thread.interrupt();
                ThreadHolder.thread = null;
                if(ThreadHolder.isRunning)
                    ThreadHolder.isRunning =false;
            }


            // Empties the GreenFMRadio preferences file each time this activity is destroyed.
            // apply writes in the background.
            SharedPreferences prefs = getSharedPreferences("GreenFMRadio", Context.MODE_PRIVATE);
            prefs.edit().clear().apply();
        }


        @Override
        public void onBackPressed() {
            // Finishes this activity directly instead of using the default back handling.
            finish();
        }

        /**
         * Puts the first queue entry under queueCurrentIndex on the shared editor without
         * committing it. With an empty queue, get(0) throws, the catch swallows it and nothing is
         * written.
         */
        public class SaveQueueIndexTask extends AsyncTask<Void, Void, Void>{

            @Override
            protected Void doInBackground(Void... params){
                try {
                    prefsEditor.putString("queueCurrentIndex", queue.get(0));

                } catch (Exception e) {
                }
                return null;
            }
        }

        @Override
        public void onPause()
        {
            super.onPause();

            // THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's default
            // serial executor.
            new SaveQueueIndexTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            try {
                // commit writes synchronously on the main thread. Any exception is printed and
                // otherwise ignored.
                prefsEditor.commit();
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onResume()
        {
            super.onResume();

            // Looked up again on every resume, so a native ad is requested each time the activity
            // returns to the foreground.
            adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
            AdHostActivity.showNativeAd(MainActivity.this, adContainer);

        }

        @Override
        public void onStop()
        {
            super.onStop();
        }



      

        /**
         * registerTelephonyCallback takes a TelephonyCallback, and call-state events reach it only
         * if the same object also implements CallStateListener. This abstract type combines the
         * two.
         */
        public abstract static class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener{
        }
        public TelephonyManager telephonyManager;
        public boolean phoneListening = false;

        /**
         * Built during field initialisation, before onCreate runs. It is null below API 31, where
         * phoneStateListener is non-null instead. onDestroy picks between the two with the same
         * version test.
         */
        public CallStateCallback callStateCallback =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? new CallStateCallback() {
                    @Override
                    public void onCallStateChanged(final int phoneState) {

                    }
                } : null;
        public PhoneStateListener phoneStateListener =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                        ? new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(
                            final int phoneState, final String ignored) {

                    }
                } : null;

        public NetworkInfo networkInfo;
        public ConnectivityManager connectivityManager;
        public SharedPreferences preferences;
}
