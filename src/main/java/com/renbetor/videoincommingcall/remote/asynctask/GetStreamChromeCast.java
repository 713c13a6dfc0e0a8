/*
 * Prepares a StationModel for casting by resolving its stream link and MIME type in place.
 * doInBackground first expands links containing .pls or .m3u by downloading the playlist and
 * taking a URL from it. It then probes the final link with an OkHttp request and records the
 * Content-Type and a ShoutCast flag on the station. onPostExecute reads isPlaylist, foundLink and
 * the station's MIME type to call onSuccess with the same station object, or onCancel.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.io.BufferedReader;
import java.io.StringReader;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetStreamChromeCast extends AsyncTask<Void, Void, Void> {

    /**
     * Set when the link looks like a playlist; together with foundLink it tells onPostExecute
     * whether playlist resolution failed.
     */
    public boolean isPlaylist = false;
    public boolean foundLink = false;

    public interface Callback {
        void onSuccess(StationModel station);

        void onCancel();
    }

    public final StationModel station;
    public final Callback callback;

    public GetStreamChromeCast(StationModel station, Callback callback) {
        this.station = station;
        this.callback = callback;

        // A null station or callback means the task is never executed.
        if (station == null || callback == null)
            return;

        execute();
    }

    public final void parsePlaylist() throws Exception {

        String playlistString = NetworkAPIHandler.getInstance().get(station.getStationStreamLink());

        BufferedReader br = new BufferedReader(new StringReader(
                playlistString));
        String inputLine;

        while ((inputLine = br.readLine()) != null) {

            String URL = "";

            if (inputLine.trim().contains("http")) {
                URL = inputLine.trim().substring(inputLine.trim().indexOf("http"));
            }

            if (!TextUtils.isEmpty(URL)) {
                station.setStationStreamLink(URL);
                foundLink = true;
            }
        }

    }

    /**
     * Requests the stream link and keeps only its headers, closing the response straight away.
     */
    public final void probeMimeType() throws Exception {

        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.url(station.getStationStreamLink());

        Request request = builder.build();

        Response response = client.newCall(request).execute();

        // On an unsuccessful status the station's MIME type is left unchanged.
        if (!response.isSuccessful()) {
            response.close();
            return;
        }

        Headers headers = response.headers();

        response.close();

        String type = headers.get("Content-Type");

        if (!TextUtils.isEmpty(type)) {
            if(type.trim().equals("audio/mpeg") || type.trim().equals("audio/aacp")){
                station.setMimeType(type);
            }else {
                station.setMimeType("");
            }
        } else {
            station.setMimeType("audio/*");
        }

        // Any non-empty icy-notice2 header marks the station as a ShoutCast link.
        String icyNotice = headers.get("icy-notice2");
        if(!TextUtils.isEmpty(icyNotice)){
            station.setShoutCastLink(true);
        }
    }

    @Override
    public Void doInBackground(Void... params) {

        if (TextUtils.isEmpty(station.getStationStreamLink()))
            return null;

        if (station.getStationStreamLink().contains(".pls") || station.getStationStreamLink().contains(".m3u")) {
            isPlaylist = true;
            try {
                parsePlaylist();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isPlaylist) {
            try {
                probeMimeType();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                station.setMimeType("");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Without a URL from the playlist no probe runs, and onPostExecute calls onCancel.
            if(!foundLink)
                return null;
            try {
                probeMimeType();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                station.setMimeType("");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return null;
    }


    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            if(isPlaylist && !foundLink) {
                callback.onCancel();
            }else{
                // onSuccess needs a non-empty MIME type, either from the probe or one the station
                // already had.
                if(!TextUtils.isEmpty(station.getMimeType())){
                    callback.onSuccess(station);
                }else {
                    callback.onCancel();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
