/*
 * Fetches the home-list data on a worker thread and reports the outcome through a four-method
 * callback. The constructor kicks off the task. doInBackground posts a country-code body, falling
 * back between two domains for up to four attempts. onPostExecute reads the failed flag and
 * response field to call onError or onComplete on the main thread.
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

public class GetHomeListTask extends AsyncTask<Void, Void, Void> {
    public final CallBack callBack;
    public NetworkAPIHandler apiHandler;
    /**
     * Holds the reply only when it is non-empty, and otherwise stays null.
     */
    public String response;
    /**
     * Set only when all four posts throw.
     */
    public boolean failed;

    public interface CallBack {
        void onStart();
        void onComplete(String response);
        void onCancel();
        void onError();
    }

    /**
     * A null callback skips execute and apiHandler. Otherwise execute is called here, which
     * AsyncTask requires to happen on the main thread.
     */
    public GetHomeListTask(CallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) {
            apiHandler = NetworkAPIHandler.getInstance();
            execute();
        }
    }

    /**
     * true gives the domain_2 URL and false the domain_1 URL.
     */
    public static String buildHomeUrl(boolean isBackup) {
        return UrlBuilder.build(isBackup ? R.string.domain_2 : R.string.domain_1, new StringBuilder(), R.string.api_home_list);
    }

    /**
     * Re-run for each attempt. If the lookup throws the body is {"cc":"US"}, and if it returns
     * null the body is {}.
     */
    public static String buildHomeRequestBody() {
        // Add country code to JSON body
        String cc;
        cc = "US";
        try {
            cc = AppApplication.getCountryCode();
        } catch (Exception ignored) {}
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("cc", cc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyObject.toString();
    }

    /**
     * Cancels only a RUNNING task, via cancel(true) and the handler's cancel. With no onCancelled
     * override and onPostExecute skipped after cancel, no callback fires.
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
            // Only an exception leads to the next attempt. An empty reply ends the chain as a
            // success with response null.
            String jsonString = apiHandler.post(buildHomeUrl(false), buildHomeRequestBody());
            if (!TextUtils.isEmpty(jsonString)) {
                response = jsonString;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // try domain 2
            try {
                String jsonString = apiHandler.post(buildHomeUrl(true), buildHomeRequestBody());
                if (!TextUtils.isEmpty(jsonString)) {
                    response = jsonString;
                }
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                // retry domain 1
                try {
                    String jsonString = apiHandler.post(buildHomeUrl(false), buildHomeRequestBody());
                    if (!TextUtils.isEmpty(jsonString)) {
                        response = jsonString;
                    }
                    return null;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // retry domain 2
                    try {
                        String jsonString = apiHandler.post(buildHomeUrl(true), buildHomeRequestBody());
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
        // An exhausted chain is reported as onError before any cancel check.
        if (failed) {
            callBack.onError();
        } else if (!isCancelled()) {
            callBack.onComplete(response);
        } else {
            callBack.onCancel();
        }
    }
}
