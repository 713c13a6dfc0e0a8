/*
 * Fetches one page of results from the language-stations endpoint for a given language code, on a
 * worker thread, and reports through a four-method callback. The constructor stores the code and
 * page, then executes. doInBackground posts them as JSON, alternating domains for up to four
 * attempts. onPostExecute maps the failed flag and response field to onError or onComplete. This
 * body uses no device lookups, only the values the caller passed.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import util.UrlBuilder;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLanguageStationsListTask extends AsyncTask<Void, Void, Void> {
    public final CallBack callBack;
    /**
     * Sent as "lc" on every attempt. It is final, so a new language or page needs a new task.
     */
    public final String languageCode;
    public final int page;
    public NetworkAPIHandler apiHandler;
    /**
     * Set only from a non-empty reply.
     */
    public String response;
    /**
     * True only after four consecutive exceptions.
     */
    public boolean failed;

    public interface CallBack {
        void onStart();
        void onComplete(String response);
        void onCancel();
        void onError();
    }

    /**
     * The argument order is callback, code, page. A null callback leaves the task unexecuted;
     * otherwise it starts here, which must be on the main thread.
     */
    public GetLanguageStationsListTask(CallBack callBack, String languageCode, int page) {
        this.callBack = callBack;
        this.languageCode = languageCode;
        this.page = page;
        if (callBack != null) {
            apiHandler = NetworkAPIHandler.getInstance();
            execute();
        }
    }

    /**
     * isBackup selects domain_2, otherwise domain_1.
     */
    public static String buildLanguageStationsUrl(boolean isBackup) {
        return UrlBuilder.build(isBackup ? R.string.domain_2 : R.string.domain_1, new StringBuilder(), R.string.api_language_stations);
    }

    /**
     * With languageCode "fra" and page 3 the body is {"lc":"fra","curentpage":3}. A null code
     * drops lc, because Android's JSONObject.put removes a key whose value is null.
     */
    public final String buildLanguageStationsRequestBody() {
        // Add requested language code & page to JSON body
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("lc", languageCode);
            bodyObject.put("curentpage", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyObject.toString();
    }

    /**
     * Acts only in the RUNNING state. onCancelled is not overridden and onPostExecute is skipped
     * after cancel, so the callback receives no notice.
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
            // A returned value, even an empty one, ends the chain. Only an exception moves on to
            // domain 2 and the later retries.
            String jsonString = apiHandler.post(buildLanguageStationsUrl(false), buildLanguageStationsRequestBody());
            if (!TextUtils.isEmpty(jsonString)) {
                response = jsonString;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // try domain 2
            try {
                String jsonString = apiHandler.post(buildLanguageStationsUrl(true), buildLanguageStationsRequestBody());
                if (!TextUtils.isEmpty(jsonString)) {
                    response = jsonString;
                }
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                // retry domain 1
                try {
                    String jsonString = apiHandler.post(buildLanguageStationsUrl(false), buildLanguageStationsRequestBody());
                    if (!TextUtils.isEmpty(jsonString)) {
                        response = jsonString;
                    }
                    return null;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // retry domain 2
                    try {
                        String jsonString = apiHandler.post(buildLanguageStationsUrl(true), buildLanguageStationsRequestBody());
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
        // failed is checked first. A task that was not cancelled then hands response, possibly
        // null, to onComplete.
        if (failed) {
            callBack.onError();
        } else if (!isCancelled()) {
            callBack.onComplete(response);
        } else {
            callBack.onCancel();
        }
    }
}
