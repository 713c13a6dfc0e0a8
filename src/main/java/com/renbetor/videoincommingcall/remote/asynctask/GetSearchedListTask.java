/*
 * Sends a search query to the search endpoint and hands the raw reply to the caller. The
 * constructor stores the query and starts the task, and onPreExecute calls onStart. doInBackground
 * makes a single POST to domain_1 with the body from getSearchBody. onPostExecute passes result to
 * onComplete unless the task was cancelled. There is no failed flag, so onError is never called
 * from this class.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchedListTask extends AsyncTask<Void, Void,Void> {

    public interface CallBack{
        void onStart();
        void onCancel();
        void onError();
        void onComplete(String string);
    }

    public final CallBack callback;
    public String result;
    /**
     * Read on the worker thread by getSearchBody; final, so it is fixed before execute starts.
     */
    public final String query;

    public NetworkAPIHandler networkHandler;

    public GetSearchedListTask(String query, CallBack callback) {
        this.callback = callback;
        this.query=query;
        // A null callback leaves the task unstarted, with networkHandler null.
        if (callback==null)
            return;

        networkHandler=NetworkAPIHandler.getInstance();
        execute();
    }

    /**
     * Acts only while RUNNING, cancelling the task with interruption and calling the handler's
     * cancel; exceptions are swallowed.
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
     * Always the domain_1 endpoint; search has no backup domain or retry.
     */
    public static String getSearchUrl(){

        return AppApplication.getContextAppApplication().getResources().getString(R.string.domain_1)
                + AppApplication.getContextAppApplication().getResources().getString(R.string.api_search);
    }

    /**
     * An instance method because it reads query. lc and cc fall back to "eng" and "US" only when
     * their getters throw, and the body also carries the device token, the query as search and
     * device_type "A".
     */
    public final String getSearchBody(){

        String language="eng";
        try {
            language= AppApplication.getDeviceLanguageISO3();
        } catch (Exception e) {
        }

        String countryCode="US";
        try {
            countryCode= AppApplication.getCountryCode();
        } catch (Exception e) {
        }

        JSONObject obj=new JSONObject();
        try {
            obj.put("cc", countryCode);
            obj.put("lc", language);
            obj.put("device_token", AppApplication.getInstance().getDeviceToken());
            obj.put("search", query);
            obj.put("device_type", "A");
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
            String response = networkHandler.post(getSearchUrl(),getSearchBody());
            if(TextUtils.isEmpty(response))
                return null;

            result = response;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid){
        super.onPostExecute(aVoid);

        if(!isCancelled()) {
            callback.onComplete(result);
        }else{
            callback.onCancel();
        }
    }

}
