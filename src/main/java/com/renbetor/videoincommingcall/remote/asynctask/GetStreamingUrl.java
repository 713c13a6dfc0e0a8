/*
 * Reads a playlist-like text resource from a URL and returns every line that contains a link. The
 * constructor starts the task, and doInBackground collects the text of each line from its first
 * "http" onward into urls. onPostExecute reports onError, onComplete or onCancel based on urls and
 * the cancellation state.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.content.Context;
import android.os.AsyncTask;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class GetStreamingUrl extends AsyncTask<Void, Void,Void> {

    public interface CallBack{
        void onStart();
        void onCancel();
        void onError();
        void onComplete(LinkedList<String> urls);
    }

    public final CallBack callback;
    public final String url;

    /**
     * Created only after the connection's input stream opens, so null here marks a failure before
     * reading began.
     */
    public LinkedList<String> urls = null;

    public GetStreamingUrl(Context context,String url ,CallBack callback) {
        this.url = url;
        this.callback = callback;
        if (callback==null)
            return;

        // Without a callback the task is not executed.
        execute();
    }

    @Override
    public void onPreExecute(){
        super.onPreExecute();
        callback.onStart();
    }

    @Override
    public Void doInBackground(Void... params) {

        URL stationURL;
        URLConnection connection;

        // A malformed URL or failed connection leaves urls null, which onPostExecute reports to
        // onError. A read error midway keeps the lines collected so far for onComplete.
        try {
            stationURL = new URL(url);
            connection = stationURL.openConnection();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            urls = new LinkedList<String>();

            String inputLine;
            try {
                while ((inputLine = reader.readLine()) != null) {

                    String URL = "";

                    String temp = inputLine.trim();

                    if (temp.indexOf("http") >= 0) {
                        URL = temp.substring(temp.indexOf("http"));
                    }

                    if (URL != null && !URL.equals("")) {
                        urls.add(URL);
                    }
                }
            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } finally {
                // Closes the reader whether the loop ends normally or by an exception.
                reader.close();
            }

        } catch (final IOException e) {
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid){
        super.onPostExecute(aVoid);

        // urls is checked before cancellation, so a failed connection reports onError.
        if(urls == null) {
            callback.onError();
        }else if(!isCancelled()) {
            callback.onComplete(urls);
        }else{
            callback.onCancel();
        }
    }

}
