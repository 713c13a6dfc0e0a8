/*
 * Fetches the genres list on a worker thread and reports the outcome through a four-method
 * callback. Construction starts the task. onPreExecute fires onStart, doInBackground makes up to
 * four posts alternating between two domains, and onPostExecute maps the failed flag and response
 * field to onError or onComplete. These two fields are the only state passed between threads.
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

public class GetGenresListTask extends AsyncTask<Void, Void, Void> {
    public final CallBack callBack;
    public NetworkAPIHandler apiHandler;
    /**
     * Null unless a post returns a non-empty string.
     */
    public String response;
    /**
     * True only after every one of the four posts throws.
     */
    public boolean failed;

    public interface CallBack {
        void onStart();
        void onComplete(String response);
        void onCancel();
        void onError();
    }

    /**
     * A null callback skips execute and leaves apiHandler null. Otherwise the task starts here, so
     * construction must happen on the main thread.
     */
    public GetGenresListTask(CallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) {
            apiHandler = NetworkAPIHandler.getInstance();
            execute();
        }
    }

    /**
     * Uses domain_2 for the backup call and domain_1 otherwise, each time with a fresh
     * StringBuilder.
     */
    public static String buildGenresUrl(boolean isBackup) {
        return UrlBuilder.build(isBackup ? R.string.domain_2 : R.string.domain_1, new StringBuilder(), R.string.api_genres_list);
    }

    /**
     * When getCountryCode throws, the result is {"cc":"US"}. When it returns null, the key is
     * removed and the result is {}.
     */
    public static String buildGenresRequestBody() {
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
     * Acts only while RUNNING. With no onCancelled override, and onPostExecute skipped for
     * cancelled tasks, a cancel made here fires no callback.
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
            // A successful call returns at once, even if empty, leaving response null. Only an
            // exception falls through to domain 2.
            String jsonString = apiHandler.post(buildGenresUrl(false), buildGenresRequestBody());
            if (!TextUtils.isEmpty(jsonString)) {
                response = jsonString;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // try domain 2
            try {
                String jsonString = apiHandler.post(buildGenresUrl(true), buildGenresRequestBody());
                if (!TextUtils.isEmpty(jsonString)) {
                    response = jsonString;
                }
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                // retry domain 1
                try {
                    String jsonString = apiHandler.post(buildGenresUrl(false), buildGenresRequestBody());
                    if (!TextUtils.isEmpty(jsonString)) {
                        response = jsonString;
                    }
                    return null;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // retry domain 2
                    try {
                        String jsonString = apiHandler.post(buildGenresUrl(true), buildGenresRequestBody());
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
        // failed takes priority. Otherwise a task that was not cancelled passes response, possibly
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
