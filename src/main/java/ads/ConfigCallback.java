/*
 * Retrofit callback for the house interstitial's config. A reply's body goes into the shared
 * static AdHostActivity.intConfig, and a failure is only logged.
 */
package ads;

import android.util.Log;

import api.AdConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the house interstitial's config.
 */
public class ConfigCallback implements Callback<AdConfig> {
    @Override
    public void onResponse(Call<AdConfig> call, Response<AdConfig> response) {
        // Retrofit gives a null body for a non-2xx reply, so that case replaces any earlier config
        // with null.
        AdHostActivity.intConfig = response.body();
    }

    @Override
    public void onFailure(Call<AdConfig> call, Throwable t) {
        Log.e("Ad", "House ad config failed: " + t);
    }
}
