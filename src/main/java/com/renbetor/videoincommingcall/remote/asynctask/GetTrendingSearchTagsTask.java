/*
 * Fetches the trending search tags for the device's country as a raw response string. The
 * constructor starts the task and onPreExecute calls onStart. doInBackground POSTs the country
 * code to the trending endpoint, alternating between the primary and backup domains, and records
 * result or failed. onPostExecute reads those on the main thread to choose onError, onComplete or
 * onCancel.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTrendingSearchTagsTask extends AsyncTask<Void, Void, Void> {

    public interface CallBack {
        void onStart();

        void onCancel();

        void onError();

        void onComplete(String string);


    }

    public final CallBack callback;
    /**
     * Raw reply of the attempt that returned text; null after an empty reply or when no attempt
     * succeeded.
     */
    public String result;
    /**
     * Set only on the worker thread after the last attempt throws; onPostExecute checks it before
     * the cancellation state.
     */
    public boolean failed;

    public NetworkAPIHandler networkHandler;

    public GetTrendingSearchTagsTask(CallBack callback) {
        this.callback = callback;
        // A null callback leaves the task unexecuted and networkHandler null, since the lifecycle
        // methods call callback without a check.
        if (callback == null)
            return;

        networkHandler = NetworkAPIHandler.getInstance();
        execute();
    }

    /**
     * Acts only while RUNNING: cancel(true) may interrupt the worker and the handler's cancel is
     * also called. Exceptions are printed rather than rethrown.
     */
    public void cancelAsync() {
        try {
            if (this.getStatus() == Status.RUNNING) {
                this.cancel(true);
                if (networkHandler != null)
                    networkHandler.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * backup true joins domain_2 with the trending path, false joins domain_1 with it.
     */
    public static String getTrendingUrl(boolean backup) {

        if (backup) {
            return AppApplication.getContextAppApplication().getResources().getString(R.string.domain_2)
                    + AppApplication.getContextAppApplication().getResources().getString(R.string.api_trending_searches);
        } else {
            return AppApplication.getContextAppApplication().getResources().getString(R.string.domain_1)
                    + AppApplication.getContextAppApplication().getResources().getString(R.string.api_trending_searches);
        }
    }

    /**
     * Serialises a JSON object holding only cc, the country code; a JSONException is printed and
     * the object is sent without it.
     */
    public static String getTrendingBody() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("cc", AppApplication.getCountryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
    }

    @Override
    public Void doInBackground(Void... params) {

        try {
            // Attempts go domain_1, domain_2, domain_1, domain_2, each only after the previous one
            // threw. An empty reply returns at once with result null and failed false, so no later
            // attempt is made.
            String url = getTrendingUrl(false);
            String response = networkHandler.post(url, getTrendingBody());
            if (TextUtils.isEmpty(response))
                return null;

            result = response;
        } catch (final Exception e) {
            e.printStackTrace();
            try {
                String url = getTrendingUrl(true);
                String response = networkHandler.post(url, getTrendingBody());
                if (TextUtils.isEmpty(response))
                    return null;

                result = response;
            } catch (final Exception e1) {
                e1.printStackTrace();
                try {
                    String url = getTrendingUrl(false);
                    String response = networkHandler.post(url, getTrendingBody());
                    if (TextUtils.isEmpty(response))
                        return null;

                    result = response;

                } catch (final Exception e2) {
                    e2.printStackTrace();
                    try {
                        String url = getTrendingUrl(true);
                        String response = networkHandler.post(url, getTrendingBody());

                        if (TextUtils.isEmpty(response))
                            return null;

                        result = response;
                    } catch (final Exception e3) {
                        e3.printStackTrace();
                        // Reached only when all four attempts threw. onPostExecute reports it to
                        // onError on the main thread.
                        failed = true;
                    }
                }
            }
        }

        return null;
    }


    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // result is null after an empty reply.
        if (failed) {
            callback.onError();
        } else if (!isCancelled()) {
            callback.onComplete(result);
        } else {
            callback.onCancel();
        }
    }

}
