/*
 * Posts one log record for a station on a background thread. doInBackground builds a JSON body
 * from the country code, the device language, the stored anonymous id and the given station id. It
 * sends the body with NetworkAPIHandler.post to a URL assembled from two string resources, and the
 * reply only decides whether the task returns quietly or logs a stack trace.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import util.UrlBuilder;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;

import org.json.JSONObject;

/**
 * Sends one station-log entry off the main thread. The task has no result value and reports no
 * failure.
 */
public class PostStationLogTask extends AsyncTask<Void, Void, Void> {

    public final Context context;
    public final String stationId;
    /**
     * getInstance creates a new handler, so each task owns its own handler and the call that
     * handler tracks.
     */
    public final NetworkAPIHandler networkHandler = NetworkAPIHandler.getInstance();

    public PostStationLogTask(Context context, String stationId) {
        this.context = context;
        this.stationId = stationId;
    }

    public static String getStationLogUrl() {
        return UrlBuilder.build(R.string.domain_1, new StringBuilder(), R.string.api_station_logs);
    }

    public final String buildRequestBody() throws Exception {
        final JSONObject args = new JSONObject();
        args.put("cc", AppApplication.getCountryCode());
        args.put("lc", AppApplication.getDeviceLanguageISO3());
        // getAnonymousId returns null when nothing is stored, and org.json's put with a null value
        // removes the key, so the body then has no "a_id" field.
        args.put("a_id", PreferenceHelper.getAnonymousId(context));
        args.put("station_id", stationId);

        return args.toString();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            // The body is built inside the try, so a JSON error is caught and printed in the same
            // way as a network failure.
            final String response = networkHandler.post(getStationLogUrl(), buildRequestBody());
            // Any non-empty reply counts as success. A null or empty reply, or any network error,
            // ends the task without a result.
            if (!TextUtils.isEmpty(response)) {
                return null;
            }
            throw new Exception("Retry_1");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
