/*
 * Application object that holds the process-wide playback state: the current station, the playing
 * flag, the audio session id, the last playback state and the sleep timer. It persists the last
 * station to preferences and rebuilds it after a restart. Favorites and recent stations go through
 * DataSource, with open and close wrapped around each query. Changes are reported by EventBus
 * post, by broadcast or by Toast. Static helpers reach the app through appInstance, so they need
 * onCreate to have run first.
 */
package com.renbetor.videoincommingcall;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.remote.helper.ApiDataHelper;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.sleeptimer.SleepTimerCountdown;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import java.net.URLEncoder;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AppApplication extends Myapplication {

    public static AppApplication appInstance;
    public StationModel currentModel;
    public boolean playing;
    public int audioSessionId = 0;
    public PlaybackStateCompat lastPlayerState;
    public DataSource dataSource;
    public ApiDataHelper apiDataHelper;
    public int sleepTimeInMinutes = 0;
    public static final String KEY_STATION_MODEL = "FAVORITE_STATION_MODEL";
    public static final String RECENT_ADDED = "ADDED_TO_RECENT";
    public static final String FAVORITE_ADDED_TO_FAVORITE = "ADDED_TO_FAVORITE";
    public static final String FAVORITE_REMOVED_FROM_FAVORITE = "REMOVED_FROM_FAVORITE";
    public SleepTimerCountdown sleepTimerCountdown;

    /**
     * Builds the intent for the system audio-effects control panel, carrying the current audio
     * session id. That id is 0 until setAudioSessionId is called. It uses getInstance, so it needs
     * onCreate to have run.
     */
    public static Intent createEffectsIntent() {
        Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getInstance().getAudioSessionId());
        return effects;
    }

    /**
     * resolveActivity returns null when no activity handles the intent under MATCH_DEFAULT_ONLY,
     * so this is true only when some installed app offers an effects panel.
     */
    public static boolean hasEffectsPanel(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        ResolveInfo ri = pm.resolveActivity(createEffectsIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        return ri != null;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the stored session count and writes it back plus one, so each process start adds
        // exactly one.
        PreferenceHelper.setPrefSessionCount(getApplicationContext(),PreferenceHelper.getPrefSessionCount(getApplicationContext())+1);
        // getInstance, getContextAppApplication and the static helpers that rely on them see null
        // until this assignment runs.
        appInstance = this;
        apiDataHelper = new ApiDataHelper();
        // The favorite methods also create dataSource lazily, while addToRecent and
        // removeStationFromFavorite use it directly and depend on this creation.
        if (dataSource == null) {
            dataSource = new DataSource(getApplicationContext());
        }
    }

    /**
     * Gives StationModel
     *
     * @return the current model, rebuilt from the last played station if none is set
     */
    public StationModel getCurrentModel() {
            // On a cache miss the model is rebuilt from the last-played preferences and cached, so
            // after a restart this returns the station last saved by setCurrentModel.
            if (currentModel != null)
                return currentModel;

        StationModel stationModel = new StationModel();
        stationModel.setStationId(PreferenceHelper.getPrefLastPlayStationId(getApplicationContext()));
        stationModel.setStationName(PreferenceHelper.getPrefLastPlayStationName(getApplicationContext()));
        stationModel.setStationImage(PreferenceHelper.getPrefLastPlayStationImage(getApplicationContext()));
        stationModel.setStationGenre(PreferenceHelper.getPrefLastPlayStationGenre(getApplicationContext()));
        stationModel.setStationStreamLink(PreferenceHelper.getPrefLastPlayStationStream(getApplicationContext()));
        currentModel = stationModel;

        return currentModel;
    }

    /**
     * Sets the StationModel
     */

    public void setCurrentModel(StationModel model) {
        // Passing null clears only the in-memory model, and the preferences keep the previous
        // station. A later getCurrentModel therefore rebuilds that previous station instead of
        // returning null.
        currentModel = model;
        if (currentModel != null) {
            PreferenceHelper.setPrefLastPlayStationId(getApplicationContext(), model.getStationId());
            PreferenceHelper.setPrefLastPlayStationName(getApplicationContext(), model.getStationName());
            PreferenceHelper.setPrefLastPlayStationGenre(getApplicationContext(), model.getStationGenre());
            PreferenceHelper.setPrefLastPlayStationStream(getApplicationContext(), model.getStationStreamLink());
            PreferenceHelper.setPrefLastPlayStationImage(getApplicationContext(), model.getStationImage());
        }
    }

    /**
     * Checks whether the station of {@param model} is in favorites
     */
    public boolean isStationInFavorite(StationModel model) {
        // Returns false for a null model without touching the database. Otherwise the database is
        // opened, queried by station id and closed on both paths.
        if(model == null)
            return false;
        if (dataSource == null) {
            dataSource = new DataSource(getApplicationContext());
        }
        dataSource.open();
        if(!dataSource.isAlreadyInFavorites(model.getStationId())) {
            dataSource.close();
            return false;
        }
        dataSource.close();
        return true;

    }

    /**
     * Saves the Current StationModel Object to recent table
     */
    public void addToRecent() throws Exception{
        // Does nothing when no station is current. If DataSource returns a model, a RECENT_ADDED
        // broadcast is sent. A null result leaves currentModel unchanged and sends nothing.
        if (currentModel != null) {
            dataSource.open();
            StationModel out = dataSource.addToRecent(currentModel);

            if (out != null) {
                // keep the model returned by the database as the current one
                currentModel = out;
                // A failure while broadcasting is caught, so the close below still runs.
                try {
                    Intent intent = new Intent(RECENT_ADDED);
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dataSource.close();
        }
    }

    /**
     * Saves the {@param model} StationModel object to Favorite table
     *
     * @return true if it was added
     */
    public boolean addToFavorite(StationModel model) {
        // model must be non-null because its name is read for the Toast. A true result shows the
        // success Toast and posts a favorite-update event. A false result shows the "already
        // exists" Toast and posts nothing.
        if (dataSource == null) {
            dataSource = new DataSource(getApplicationContext());
        }
        dataSource.open();
        boolean out = dataSource.addToFavorite(model);
        dataSource.close();
        if (out) {
            Toast.makeText(getApplicationContext(), model.getStationName() + " " + getString(R.string.favorite_success_added), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new EventBusMessageType(EventBusMessageType.EVENT_TYPE_FAVORITE_UPDATE));
        } else {
            Toast.makeText(getApplicationContext(), model.getStationName() + " " +getString(R.string.favorite_already_exist), Toast.LENGTH_SHORT).show();
        }
        return out;
    }

    /**
     * Removes the {@param model} StationModel object from Favorite
     *
     * @return true if it was removed
     */
    public boolean removeStationFromFavorite(StationModel model) {
        // A null model returns false without opening the database. On both database paths the
        // source is closed before returning, and the update event is posted only when a row was
        // removed.
        if (model != null) {
            dataSource.open();
            boolean out = dataSource.removeFavorite(model.getStationId());
            if (out) {
                EventBus.getDefault().post(new EventBusMessageType(EventBusMessageType.EVENT_TYPE_FAVORITE_UPDATE));
                Toast.makeText(getApplicationContext(), model.getStationName() + " " + getString(R.string.favorite_success_deleted), Toast.LENGTH_SHORT).show();
                dataSource.close();
                return true;
            } else {
                dataSource.close();
                return false;
            }
        } else {
            return false;
        }
    }

    public void setLastPlayerState(PlaybackStateCompat lastPlayerState) {
        this.lastPlayerState = lastPlayerState;
    }

    /**
     * Returns STATE_NONE until a playback state has been recorded.
     */
    public int getLastPlayerState() {
        if (this.lastPlayerState != null) {
            return lastPlayerState.getState();
        } else {
            return PlaybackStateCompat.STATE_NONE;
        }

    }

    /**
     * Returns -1 when no playback state has been recorded.
     */
    public int getLastPlayerStateErrorCode() {
        if (this.lastPlayerState != null) {
            return lastPlayerState.getErrorCode();
        } else {
            return -1;
        }
    }

    public void reset() {
    }

    public void setSuccessPlayCount() {
    }


    /**
     * This static method hides Myapplication.getInstance. Calls through this class return
     * appInstance, which is null before onCreate.
     */
    public static synchronized AppApplication getInstance() {
        return appInstance;
    }

    /**
     * Throws NullPointerException if called before onCreate has set appInstance.
     */
    public static Context getContextAppApplication() {
        return appInstance.getApplicationContext();
    }

    public String getDeviceToken() {
        return PreferenceHelper.getUserFCMId(getApplicationContext());
    }

    /**
     * Base URL of the ad-config service, a setting (R.string.ad_config_url).
     */
    public String getAdConfigUrl() {
        return getString(R.string.ad_config_url);
    }

    /**
     * Base URL of the app's data images, a setting (R.string.app_data_image_url).
     */
    public String getAppDataImageUrl() {
        return getString(R.string.app_data_image_url);
    }



    public boolean isPlaying() {
        return playing;
    }

    /**
     * Posts the IS_PLAYING event on every call, even when the value does not change.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        EventBus.getDefault().post(new EventBusMessageType(EventBusMessageType.EVENT_TYPE_IS_PLAYING));
    }

    /**
     * Trims the input, then form-encodes it as UTF-8, so " Big Phone " becomes "Big+Phone". Any
     * exception, including one from a null input, yields "".
     */
    public static final String getEncodedString(String input) {
        try {
            return URLEncoder.encode(input.trim(), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    public ApiDataHelper getApiDataHelper() {
        return apiDataHelper;
    }


    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        return (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR);
    }

    /**
     * An empty manufacturer string is replaced by "NA" before encoding.
     */
    public static String getMobileMake() {
        String deviceMake = Build.MANUFACTURER;
        if (TextUtils.isEmpty(deviceMake)) {
            deviceMake = "NA";
        }
        return AppApplication.getEncodedString(deviceMake);
    }

    /**
     * Returns the three-letter language code of the default locale, for example "eng". If that
     * lookup throws, it returns "".
     */
    public static String getDeviceLanguageISO3() {

        try {
            return Locale.getDefault().getISO3Language();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Prefers the SIM country, then the network country, both upper-cased, so a SIM code "gb"
     * gives "GB". If both are empty, or anything throws (such as getInstance being null), it
     * returns "US".
     */
    public static String getCountryCode() {
        try {
            TelephonyManager manager = (TelephonyManager) AppApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // SimCountryIso = network Country code from sim card
            String simCode = manager.getSimCountryIso().toUpperCase();

            if (!TextUtils.isEmpty(simCode))
                return simCode;

            //getting country code if sim country is not available
            String ntCode = manager.getNetworkCountryIso().toUpperCase();
            if (TextUtils.isEmpty(ntCode)) {
                return "US";
            } else {
                return ntCode;
            }
        } catch (Exception e) {
            return "US";
        }
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    /**
     * Converts minutes to milliseconds in long arithmetic: 30 gives 30*60*1000 = 1,800,000 ms,
     * ticking each 1000 ms. Any running timer is cancelled first, so only one counts down. The
     * listener is attached before start.
     */
    public void setSleepTimer(int minutes, SleepTimerCountdown.OnCountdownListener listener) {
        if (sleepTimerCountdown == null) {
            sleepTimerCountdown = new SleepTimerCountdown(minutes * 60L * 1000L, 1000L);
        } else {
            sleepTimerCountdown.cancel();
            sleepTimerCountdown = new SleepTimerCountdown(minutes * 60L * 1000L, 1000L);
        }
        sleepTimeInMinutes = minutes;
        setCountdownListener(listener);
        sleepTimerCountdown.start();
    }

    public int getSleepTimeInMinutes() {
        return sleepTimeInMinutes;
    }

    /**
     * Does nothing when no timer exists, so the listener is dropped.
     */
    public void setCountdownListener(SleepTimerCountdown.OnCountdownListener countdownListener) {
        if (sleepTimerCountdown != null)
            sleepTimerCountdown.setCountdownListener(countdownListener);
    }

    public boolean isCountdownTicking() {
        if (sleepTimerCountdown != null)
            return sleepTimerCountdown.isClockTicking();
        return false;

    }

    /**
     * Clears the timer and resets the minutes to 0, so isCountdownTicking then returns false. Does
     * nothing when no timer is set.
     */
    public void cancelCountdown() {
        if (sleepTimerCountdown != null) {
            sleepTimerCountdown.cancel();
            sleepTimerCountdown = null;
            sleepTimeInMinutes = 0;
        }
    }

    /**
     * Returns without starting anything when the model is null or its name is empty.
     * FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from the application context
     * rather than from an activity.
     */
    public void shareStation(StationModel stationModel) throws Exception {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fp_share_intent_subject));
        if (stationModel == null || TextUtils.isEmpty(stationModel.getStationName()))
            return;
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.fp_share_intent, stationModel.getStationName()));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.fp_share_intent_header)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
