package api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The ad-config service: the rotation's config and the house interstitial's config.
 */
public interface AdApi {
    @GET("config")
    Call<AdConfig> getResponseOData(@Query("app_id") String appId);

    @GET("intconfig")
    Call<AdConfig> getResponseODataInt(@Query("app_id") String appId);
}
