/*
 * Retrofit callback for the rotation's config. On a reply, the body is first stored in the static
 * AdHostActivity.config and then the held activity runs loadAdConfig. On failure only a log line
 * is written and nothing is loaded.
 */
package ads;

import android.util.Log;

import api.AdConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the rotation's config: stores it and reads its ad unit blocks.
 */
public class ConfigLoadCallback implements Callback<AdConfig> {
    private final AdHostActivity activity;

    public ConfigLoadCallback(AdHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
        AdHostActivity.config = response.body();
        // This call comes after the store so that the activity already holds the new config.
        activity.loadAdConfig(activity);
    }

    @Override
    public void onFailure(Call<AdConfig> call, Throwable t) {
        Log.e("Ad", "Ad config failed: " + t);
    }
}
