/*
 * Fetches the country list from a remote API on a worker thread and reports the outcome through a
 * four-method callback. The constructor starts the task at once. onPreExecute calls onStart,
 * doInBackground posts a JSON body to the URL from buildCountriesUrl, and onPostExecute or
 * onCancelled chooses which callback to fire. The reply string crosses from the worker thread to
 * the main thread in the response field, and the failed flag records that every attempt threw.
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

public class GetCountriesListTask extends AsyncTask<Void, Void, Void> {
    public final CallBack callBack;
    public NetworkAPIHandler apiHandler;
    /**
     * Stays null unless some post returns a non-empty string. It is written in doInBackground and
     * read in onPostExecute, which AsyncTask runs after doInBackground has returned.
     */
    public String response;
    /**
     * Set only when all four posts throw. onPostExecute tests it first, so an exhausted chain
     * reports onError.
     */
    public boolean failed;

    public interface CallBack {
        void onStart();
        void onComplete(String response);
        void onCancel();
        void onError();
    }

    /**
     * With a null callback the task is never executed and apiHandler stays null. Because execute
     * runs here, each instance runs once and must be built on the main thread, as AsyncTask
     * requires of execute.
     */
    public GetCountriesListTask(CallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) {
            apiHandler = NetworkAPIHandler.getInstance();
            execute();
        }
    }

    /**
     * false picks domain_1 and true picks domain_2. Each call hands UrlBuilder a fresh
     * StringBuilder.
     */
    public static String buildCountriesUrl(boolean isBackup) {
        return UrlBuilder.build(isBackup ? R.string.domain_2 : R.string.domain_1, new StringBuilder(), R.string.api_countries);
    }

    /**
     * Each lookup that throws keeps its default, so if both throw the body is
     * {"lc":"eng","cc":"US","type":"A"}. A JSONException part way through returns the text of
     * whatever keys were already added.
     */
    public static String buildCountriesRequestBody() {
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
            bodyObject.put("lc", lc);
            bodyObject.put("cc", cc);
            bodyObject.put("type", "A");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyObject.toString();
    }

    /**
     * Does nothing unless the status is RUNNING, so calls before execute or after completion are
     * no-ops. cancel(true) may interrupt the worker thread, and the handler's own cancel is called
     * too. Any exception is swallowed.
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
            // The URL and body are rebuilt on every attempt, so the lookups run again each time.
            // Only an exception moves on to the next attempt. An empty reply still ends the chain
            // here, with response left null.
            String jsonString = apiHandler.post(buildCountriesUrl(false), buildCountriesRequestBody());
            if (!TextUtils.isEmpty(jsonString)) {
                response = jsonString;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // try domain 2
            try {
                String jsonString = apiHandler.post(buildCountriesUrl(true), buildCountriesRequestBody());
                if (!TextUtils.isEmpty(jsonString)) {
                    response = jsonString;
                }
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                // retry domain 1
                try {
                    String jsonString = apiHandler.post(buildCountriesUrl(false), buildCountriesRequestBody());
                    if (!TextUtils.isEmpty(jsonString)) {
                        response = jsonString;
                    }
                    return null;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // retry domain 2
                    try {
                        String jsonString = apiHandler.post(buildCountriesUrl(true), buildCountriesRequestBody());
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
        // failed is checked first. Otherwise, when the task was not cancelled, response is
        // delivered and may be null.
        if (failed) {
            callBack.onError();
        } else if (!isCancelled()) {
            callBack.onComplete(response);
        } else {
            callBack.onCancel();
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute once cancel has been called, so this is where
     * a cancelled task reports onCancel.
     */
    @Override
    public void onCancelled() {
        callBack.onCancel();
    }
}
