/*
 * Fetches the language list for the device's country as a raw response string. The constructor
 * starts the task at once: onPreExecute calls onStart, and doInBackground POSTs a small JSON body
 * to the languages endpoint. It alternates between the primary and backup domains and stores the
 * outcome in result or failed. onPostExecute reads those on the main thread to pick onError,
 * onComplete or onCancel, so callers keep the instance only to call cancelAsync.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLanguagesListTask extends AsyncTask<Void, Void,Void> {

    public interface CallBack{
        void onStart();
        void onCancel();
        void onError();
        void onComplete(String string);
    }

    public final CallBack callback;
    /**
     * Raw reply of the attempt that returned text; stays null after an empty reply or when every
     * attempt threw.
     */
    public String result;
    /**
     * Written only on the worker thread and read in onPostExecute, where it is checked before the
     * cancellation state.
     */
    public boolean failed;

    public NetworkAPIHandler networkHandler;

    public GetLanguagesListTask(CallBack callback) {
        this.callback = callback;
        // A null callback leaves the task unexecuted and networkHandler null, because the
        // lifecycle methods call callback without a null check.
        if (callback==null)
            return;

        networkHandler=NetworkAPIHandler.getInstance();
        execute();
    }

    /**
     * Works only while the status is RUNNING: cancel(true) may interrupt the worker thread, and
     * the handler's cancel is also called so the pending post can stop. Any exception is
     * swallowed, so a call before start or after finish has no effect.
     */
    public void cancelAsync(){
        try {
            if (this.getStatus() == Status.RUNNING){
                this.cancel(true);
                if (networkHandler!=null)
                    networkHandler.cancel();
            }
        }catch (Exception ex){}
    }

    /**
     * backup selects domain_2 instead of domain_1, and both are joined with the same path
     * resource; for example false gives the domain_1 string followed by the api_languages_list
     * string.
     */
    public static String getLanguagesUrl(boolean backup){

        if(backup) {
            return AppApplication.getContextAppApplication().getResources().getString(R.string.domain_2)
                    + AppApplication.getContextAppApplication().getResources().getString(R.string.api_languages_list);
        }else{
            return AppApplication.getContextAppApplication().getResources().getString(R.string.domain_1)
                    + AppApplication.getContextAppApplication().getResources().getString(R.string.api_languages_list);
        }
    }

    /**
     * Serialises a JSON object holding only cc, the app's country code; a JSONException is printed
     * and the object is sent without that key.
     */
    public static String getLanguagesBody(){

        JSONObject obj=new JSONObject();
        try {
            obj.put("cc", AppApplication.getCountryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public void onPreExecute(){
        super.onPreExecute();
        callback.onStart();
    }

    @Override
    public Void doInBackground(Void... params) {

        try {
            // Attempts run in the order domain_1, domain_2, domain_1, domain_2, each only after
            // the previous one threw. An empty reply returns at once with result null and failed
            // false, so no later attempt runs.
            String url = getLanguagesUrl(false);
            String response = networkHandler.post(url,getLanguagesBody());
            if(TextUtils.isEmpty(response))
                return null;

            result = response;
        } catch (final Exception e) {
            e.printStackTrace();
            try {
                String url = getLanguagesUrl(true);
                String response = networkHandler.post(url,getLanguagesBody());
                if(TextUtils.isEmpty(response))
                    return null;

                result = response;
            } catch (final Exception e1) {
                e1.printStackTrace();
                try {
                    String url = getLanguagesUrl(false);
                    String response = networkHandler.post(url,getLanguagesBody());
                    if(TextUtils.isEmpty(response))
                        return null;

                    result = response;

                } catch (final Exception e2) {
                    e2.printStackTrace();
                    try {
                        String url = getLanguagesUrl(true);
                        String response = networkHandler.post(url,getLanguagesBody());

                        if(TextUtils.isEmpty(response))
                            return null;

                        result = response;
                    } catch (final Exception e3) {
                        e3.printStackTrace();
                        // Reached only after all four attempts threw. onPostExecute reports it to
                        // onError on the main thread.
                        failed = true;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid){
        super.onPostExecute(aVoid);

        // result is null here after an empty reply.
        if(failed) {
            callback.onError();
        }else if(!isCancelled()) {
            callback.onComplete(result);
        }else{
            callback.onCancel();
        }
    }

}
