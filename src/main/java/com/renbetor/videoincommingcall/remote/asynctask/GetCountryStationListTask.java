/*
 * Fetches one page of results from the country-stations endpoint for a given country code, on a
 * worker thread, and reports the outcome through a four-method callback. The constructor stores
 * countryCode and page and then starts the task. doInBackground posts a body built from those
 * fields plus device lookups, alternating between two domains. onPostExecute or onCancelled then
 * picks the callback. The reply moves to the main thread through the response field, and the
 * failed flag records an exhausted retry chain. isFinished lets callers poll for completion.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import util.UrlBuilder;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCountryStationListTask extends AsyncTask<Void, Void, Void> {
    public final CallBack callBack;
    /**
     * Sent as c_code in every attempt's body. It is final, so a different country or page needs a
     * new task.
     */
    public final String countryCode;
    public final int page;
    public NetworkAPIHandler apiHandler;
    /**
     * Null until a post returns a non-empty string, and it can remain null even on success.
     */
    public String response;
    /**
     * Becomes true only after four consecutive exceptions, and makes onPostExecute report onError.
     */
    public boolean failed;

    public interface CallBack {
        void onStart();
        void onComplete(String response);
        void onCancel();
        void onError();
    }

    /**
     * A null callback leaves the task unexecuted with a null apiHandler. Otherwise execute starts
     * it immediately, so the constructor must run on the main thread.
     */
    public GetCountryStationListTask(String countryCode, int page, CallBack callBack) {
        this.countryCode = countryCode;
        this.page = page;
        this.callBack = callBack;
        if (callBack != null) {
            apiHandler = NetworkAPIHandler.getInstance();
            execute();
        }
    }

    /**
     * isBackup selects domain_2; otherwise domain_1 is used with the same endpoint resource.
     */
    public static String buildCountryStationsUrl(boolean isBackup) {
        return UrlBuilder.build(isBackup ? R.string.domain_2 : R.string.domain_1, new StringBuilder(), R.string.api_country_stations);
    }

    /**
     * This is an instance method because it reads countryCode and page. If both lookups throw,
     * countryCode is "DE" and page is 2, the result is
     * {"cc":"US","lc":"eng","c_code":"DE","type":"A","curentpage":2}. A null countryCode drops
     * c_code, because Android's JSONObject.put removes a key whose value is null.
     */
    public final String buildCountryStationsRequestBody() {
        // Add device language & country code to JSON body
        String lc;
        String cc;
        lc = "eng";
        try {
            lc = AppApplication.getDeviceLanguageISO3();
        } catch (Exception ignored) {}
        cc = "US";
        try {
            cc = AppApplication.getCountryCode();
        } catch (Exception ignored) {}
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("cc", cc);
            bodyObject.put("lc", lc);
            bodyObject.put("c_code", countryCode);
            bodyObject.put("type", "A");
            bodyObject.put("curentpage", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyObject.toString();
    }

    /**
     * Has an effect only while RUNNING. It requests interruption through cancel(true) and also
     * calls the handler's cancel. Exceptions are ignored.
     */
    public void cancelAsync() {
        try {
            if (this.getStatus() == AsyncTask.Status.RUNNING) {
                this.cancel(true);
                if (apiHandler != null) apiHandler.cancel();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        callBack.onStart();
    }

    @Override
    public Void doInBackground(Void... voids) {
        // try domain 1
        try {
            // Only a thrown exception advances to the next attempt. A successful call returns even
            // when the reply is empty, leaving response null.
            String jsonString = apiHandler.post(buildCountryStationsUrl(false), buildCountryStationsRequestBody());
            if (!TextUtils.isEmpty(jsonString)) {
                response = jsonString;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // try domain 2
            try {
                String jsonString = apiHandler.post(buildCountryStationsUrl(true), buildCountryStationsRequestBody());
                if (!TextUtils.isEmpty(jsonString)) {
                    response = jsonString;
                }
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                // retry domain 1
                try {
                    String jsonString = apiHandler.post(buildCountryStationsUrl(false), buildCountryStationsRequestBody());
                    if (!TextUtils.isEmpty(jsonString)) {
                        response = jsonString;
                    }
                    return null;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // retry domain 2
                    try {
                        String jsonString = apiHandler.post(buildCountryStationsUrl(true), buildCountryStationsRequestBody());
                        if (!TextUtils.isEmpty(jsonString)) {
                            response = jsonString;
                        }
                        return null;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }
        // every attempt threw; onPostExecute reports it on the main thread
        failed = true;
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A failed run reports onError whatever the cancel state. A normal finish passes response,
        // possibly null, to onComplete.
        if (failed) {
            callBack.onError();
        } else if (!isCancelled()) {
            callBack.onComplete(response);
        } else {
            callBack.onCancel();
        }
    }

    @Override
    public void onCancelled() {
        callBack.onCancel();
    }

    /**
     * True only after onPostExecute or onCancelled has run. A task built with a null callback
     * stays PENDING, so this never becomes true.
     */
    public boolean isFinished() {
        return getStatus() == AsyncTask.Status.FINISHED;
    }
}
