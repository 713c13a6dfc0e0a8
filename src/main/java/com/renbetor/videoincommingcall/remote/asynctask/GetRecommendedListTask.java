/*
 * Fetches the recommended list as a raw response string. The constructor executes the task and
 * onPreExecute calls onStart. doInBackground POSTs a JSON body built from the device language, the
 * country code and a fixed type. onPostExecute turns failed and result into onError, onComplete or
 * onCancel. The retry chain checks isCancelled between attempts, so cancelAsync can end it before
 * all attempts are used.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommendedListTask extends AsyncTask<Void, Void,Void> {

    public interface CallBack{
        void onStart();
        void onCancel();
        void onError();
        void onComplete(String string);
    }

    public final CallBack callback;
    /**
     * Raw reply text, or null when the reply was empty, every attempt failed, or the chain stopped
     * after cancellation.
     */
    public String result;
    /**
     * True only after the fourth attempt threw; a cancellation that stops the chain leaves it
     * false.
     */
    public boolean failed;

    public NetworkAPIHandler networkHandler;

    public GetRecommendedListTask(CallBack callback) {
        this.callback = callback;
        // Without a callback the task never runs and networkHandler stays null, since every
        // lifecycle method calls callback directly.
        if (callback==null)
            return;

        networkHandler=NetworkAPIHandler.getInstance();
        execute();
    }

    /**
     * Takes effect only while RUNNING: cancel(true) sets the flag the retry chain checks and may
     * interrupt the worker, and the handler's cancel is called as well. Exceptions are ignored.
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
     * backup true joins domain_2 with the recommended path, false joins domain_1 with it.
     */
    public static String getRecommendedUrl(boolean backup){

        if(backup) {
            return AppApplication.getContextAppApplication().getResources().getString(R.string.domain_2)
                    + AppApplication.getContextAppApplication().getResources().getString(R.string.api_recommended);
        }else{
            return AppApplication.getContextAppApplication().getResources().getString(R.string.domain_1)
                    + AppApplication.getContextAppApplication().getResources().getString(R.string.api_recommended);
        }
    }

    /**
     * Each value has its own fallback: if getDeviceLanguageISO3 throws, lc stays "eng"; if
     * getCountryCode throws, cc stays "US". For example a device whose language lookup throws
     * sends lc "eng" with its real country code and type "A".
     */
    public static String getRecommendedBody(){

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
            obj.put("lc", language);
            obj.put("cc", countryCode);
            obj.put("type", "A");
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

        // Four attempts at most, in the order domain_1, domain_2, domain_1, domain_2. Each is
        // tried only after the previous one throws and while the task is not cancelled. An empty
        // reply ends the chain with result null.
        try {
            String url = getRecommendedUrl(false);
            String response = networkHandler.post(url,getRecommendedBody());
            if(TextUtils.isEmpty(response))
                return null;

            result = response;
        } catch (final Exception e) {
            e.printStackTrace();
            // A cancelled task returns here without another attempt, so failed stays false.
            if(isCancelled())
                return null;
            try {
                String url = getRecommendedUrl(true);
                String response = networkHandler.post(url,getRecommendedBody());
                if(TextUtils.isEmpty(response))
                    return null;

                result = response;
            } catch (final Exception e1) {
                e1.printStackTrace();
                if(isCancelled())
                    return null;
                try {
                    String url = getRecommendedUrl(false);
                    String response = networkHandler.post(url,getRecommendedBody());
                    if(TextUtils.isEmpty(response))
                        return null;

                    result = response;

                } catch (final Exception e2) {
                    e2.printStackTrace();
                    if(isCancelled())
                        return null;
                    try {
                        String url = getRecommendedUrl(true);
                        String response = networkHandler.post(url,getRecommendedBody());

                        if(TextUtils.isEmpty(response))
                            return null;

                        result = response;
                    } catch (final Exception e3) {
                        e3.printStackTrace();
                        // Reached only after every attempt failed. onPostExecute reports it to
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

        // onComplete must accept a null result, which follows an empty reply.
        if(failed) {
            callback.onError();
        }else if(!isCancelled()) {
            callback.onComplete(result);
        }else{
            callback.onCancel();
        }
    }

}
