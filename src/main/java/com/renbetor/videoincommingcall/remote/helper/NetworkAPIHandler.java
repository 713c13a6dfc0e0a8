/*
 * Sends blocking HTTP GET and POST requests with OkHttp and returns the response body as a string.
 * Every request builds its own client from the two static timeouts. The most recent Call is kept
 * on the instance so that cancel can stop it. isNetworkAvailable is a separate check on the
 * device's active connection.
 */
package com.renbetor.videoincommingcall.remote.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkAPIHandler {

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Static, so these timeouts apply to every instance and to every later request, not to one
     * handler only.
     */
    public static int connectTimeoutSeconds = 4;
    public static int readTimeoutSeconds = 5;

    public Call call;

    public static NetworkAPIHandler getInstance() {
        return new NetworkAPIHandler();
    }

    /**
     * Overwrites the shared timeouts; for example, getInstance(10, 20) makes all later requests
     * from any handler use a 10 s connect timeout and a 20 s read timeout.
     */
    public static NetworkAPIHandler getInstance(int connectTimeOutTime, int readTimeOutTime) {
        NetworkAPIHandler instance = new NetworkAPIHandler();
        connectTimeoutSeconds = connectTimeOutTime;
        readTimeoutSeconds = readTimeOutTime;
        return instance;
    }

    /**
     * Returns false for a null context and for any exception raised while looking up the
     * connectivity service.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                return info != null && info.isConnected();
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Needs an earlier get or post on this instance, because call is null until one of them runs.
     */
    public void cancel() throws Exception {
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

    public String get(String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        call = client.newCall(request);
        // execute blocks the calling thread until the reply arrives, so this must run off the
        // Android main thread.
        Response response = call.execute();
        // The body is returned whatever the HTTP status is, so an error page comes back as
        // ordinary text.
        return response.body().string();
    }

    public String post(String url, String postData) throws Exception {
        // Passing a null media type makes the overload send the body as JSON with UTF-8.
        return post(url, postData, null);
    }

    public String post(String url, String postData, MediaType mediaType) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .build();

        RequestBody body;
        if (mediaType != null) {
            body = RequestBody.create(mediaType, postData);
        } else {
            body = RequestBody.create(jsonMediaType, postData);
        }

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        call = client.newCall(request);
        Response response = call.execute();
        return response.body().string();
    }

}
