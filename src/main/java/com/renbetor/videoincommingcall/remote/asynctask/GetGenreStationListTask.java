/*
 * Fetches genre-stations results for a search term on a worker thread and reports through a
 * four-method callback. The constructor stores the term and starts the task. doInBackground posts
 * a body holding the country code and that term, trying domain 1, domain 2, then both again.
 * onPostExecute turns the response and failed fields into onError or onComplete.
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

public class GetGenreStationListTask extends AsyncTask<Void, Void, Void> {
    public final CallBack callBack;
    /**
     * Sent as "search" on every attempt. It is final, so a new term needs a new task.
     */
    public final String searchTerm;
    public NetworkAPIHandler apiHandler;
    /**
     * Assigned only from a non-empty reply.
     */
    public String response;
    /**
     * Raised only after four thrown exceptions in a row.
     */
    public boolean failed;

    public interface CallBack {
        void onStart();
        void onComplete(String response);
        void onCancel();
        void onError();
    }

    /**
     * The callback comes first and the term second. A null callback means no execution and no
     * apiHandler; otherwise execute runs immediately and needs the main thread.
     */
    public GetGenreStationListTask(CallBack callBack, String searchTerm) {
        this.callBack = callBack;
        this.searchTerm = searchTerm;
        if (callBack != null) {
            apiHandler = NetworkAPIHandler.getInstance();
            execute();
        }
    }

    /**
     * isBackup true uses domain_2, false uses domain_1.
     */
    public static String buildGenreStationsUrl(boolean isBackup) {
        return UrlBuilder.build(isBackup ? R.string.domain_2 : R.string.domain_1, new StringBuilder(), R.string.api_genre_stations);
    }

    /**
     * This is an instance method because it reads searchTerm. If the country lookup throws and the
     * term is "jazz", the body is {"cc":"US","search":"jazz"}. A null term drops the search key,
     * since Android's JSONObject.put removes a key whose value is null.
     */
    public final String buildGenreStationsRequestBody() {
        // Add country code & search term to JSON body
        String cc;
        cc = "US";
        try {
            cc = AppApplication.getCountryCode();
        } catch (Exception ignored) {}
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put("cc", cc);
            bodyObject.put("search", searchTerm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyObject.toString();
    }

    /**
     * Only a RUNNING task is cancelled. onCancelled is not overridden and onPostExecute is skipped
     * after cancel, so the callback hears nothing. Errors are swallowed.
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
            // Any thrown exception, including one from the body or URL builders, moves to the next
            // attempt. A returned value ends the chain whether or not it is empty.
            String jsonString = apiHandler.post(buildGenreStationsUrl(false), buildGenreStationsRequestBody());
            if (!TextUtils.isEmpty(jsonString)) {
                response = jsonString;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // try domain 2
            try {
                String jsonString = apiHandler.post(buildGenreStationsUrl(true), buildGenreStationsRequestBody());
                if (!TextUtils.isEmpty(jsonString)) {
                    response = jsonString;
                }
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                // retry domain 1
                try {
                    String jsonString = apiHandler.post(buildGenreStationsUrl(false), buildGenreStationsRequestBody());
                    if (!TextUtils.isEmpty(jsonString)) {
                        response = jsonString;
                    }
                    return null;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // retry domain 2
                    try {
                        String jsonString = apiHandler.post(buildGenreStationsUrl(true), buildGenreStationsRequestBody());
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
        // An exhausted chain reports onError before the cancel state is considered.
        if (failed) {
            callBack.onError();
        } else if (!isCancelled()) {
            // response is null when an attempt returned an empty body.
            callBack.onComplete(response);
        } else {
            callBack.onCancel();
        }
    }
}
