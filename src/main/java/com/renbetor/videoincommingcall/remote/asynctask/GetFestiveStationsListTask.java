/*
 * Fetches the festive-stations list on a worker thread and reports the result through a
 * four-method callback. The constructor launches the task. onPreExecute signals onStart,
 * doInBackground tries up to four posts alternating between two domains, and onPostExecute chooses
 * between onError and onComplete. The response string and failed flag carry the worker's outcome
 * to the main thread, and isFinished reports whether the task has completed.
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

public class GetFestiveStationsListTask extends AsyncTask<Void, Void, Void> {
    public final CallBack callBack;
    public NetworkAPIHandler apiHandler;
    /**
     * Set only from a non-empty reply, so onComplete can receive null.
     */
    public String response;
    /**
     * True only when all four attempts throw.
     */
    public boolean failed;

    public interface CallBack {
        void onStart();
        void onComplete(String response);
        void onCancel();
        void onError();
    }

    /**
     * Nothing runs if callBack is null; apiHandler is then never assigned. Otherwise the task
     * executes at once, which AsyncTask requires to happen on the main thread.
     */
    public GetFestiveStationsListTask(CallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) {
            apiHandler = NetworkAPIHandler.getInstance();
            execute();
        }
    }

    /**
     * Chooses domain_2 when isBackup is true and domain_1 otherwise, building into a new
     * StringBuilder each call.
     */
    public static String buildFestiveStationsUrl(boolean isBackup) {
        return UrlBuilder.build(isBackup ? R.string.domain_2 : R.string.domain_1, new StringBuilder(), R.string.api_festive_stations);
    }

    /**
     * The country lookup runs on each call. If it throws, the body is {"cc":"US"}, and if it
     * returns null the key is removed, leaving {}.
     */
    public static String buildFestiveStationsRequestBody() {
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
     * Acts only in the RUNNING state. Because onCancelled is not overridden and AsyncTask skips
     * onPostExecute for a cancelled task, cancelling here reaches no callback method.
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
            // The URL and body are rebuilt for each attempt. Only an exception leads to the next
            // post, and a successful but empty reply returns with response still null.
            String jsonString = apiHandler.post(buildFestiveStationsUrl(false), buildFestiveStationsRequestBody());
            if (!TextUtils.isEmpty(jsonString)) {
                response = jsonString;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // try domain 2
            try {
                String jsonString = apiHandler.post(buildFestiveStationsUrl(true), buildFestiveStationsRequestBody());
                if (!TextUtils.isEmpty(jsonString)) {
                    response = jsonString;
                }
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                // retry domain 1
                try {
                    String jsonString = apiHandler.post(buildFestiveStationsUrl(false), buildFestiveStationsRequestBody());
                    if (!TextUtils.isEmpty(jsonString)) {
                        response = jsonString;
                    }
                    return null;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // retry domain 2
                    try {
                        String jsonString = apiHandler.post(buildFestiveStationsUrl(true), buildFestiveStationsRequestBody());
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
        // failed is tested before the cancel state, so an exhausted chain always reports onError
        // here.
        if (failed) {
            callBack.onError();
        } else if (!isCancelled()) {
            callBack.onComplete(response);
        } else {
            callBack.onCancel();
        }
    }

    /**
     * Becomes true once the status reaches FINISHED; a task never executed because its callback
     * was null keeps returning false.
     */
    public boolean isFinished() {
        return getStatus() == AsyncTask.Status.FINISHED;
    }
}
