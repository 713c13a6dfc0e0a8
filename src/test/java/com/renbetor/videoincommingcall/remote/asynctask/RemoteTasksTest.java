/*
 * Runs each remote task the way the app does, by constructing it with a callback. The callback is
 * a java.lang.reflect.Proxy that records calls and answers every method with null. run() waits for
 * the named completion method or onCancel and returns the method's name and its first two
 * arguments. calls() records every callback method, marking the ones not run on the main looper,
 * until a main-thread call follows at least one other. One test routes all connections through a
 * proxy on a closed port to check how each task reports errors.
 */
package com.renbetor.videoincommingcall.remote.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.testing.AppHost;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each remote task, called as the app calls it, against the radio API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTasksTest {

    final AppHost host = new AppHost();

    /** Runs a task built with a callback of the given type; returns the argument of its completion. */
    <C> Object[] run(Class<C> callbackType, String completion, Function<C, ?> task) {
        // An AtomicReference, because the callback may run on a worker thread while waitFor polls
        // from the test thread.
        AtomicReference<Object[]> result = new AtomicReference<>();
        C callback = callbackType.cast(Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[]{callbackType},
                (proxy, method, args) -> {
                    // onCancel also ends the wait, so a cancelled task is reported instead of
                    // timing out.
                    if (method.getName().equals(completion) || method.getName().equals("onCancel")) {
                        // The array holds the method name and the first and second arguments, or
                        // null when they are missing. For example, onComplete(json) gives
                        // {"onComplete", json, null}.
                        result.set(new Object[]{method.getName(), args == null ? null : args[0], args == null || args.length < 2 ? null : args[1]});
                    }
                    return null;
                }));
        // The test only constructs the task, so the request must start from construction for any
        // result to arrive.
        task.apply(callback);
        host.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The callback methods a task calls until it reports on the main thread; " off main" marks a call from elsewhere. */
    <C> List<String> calls(Class<C> callbackType, Function<C, ?> task) {
        List<String> calls = new ArrayList<>();
        C callback = callbackType.cast(Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[]{callbackType},
                (proxy, method, args) -> {
                    // Synchronized because worker-thread calls and waitFor's reads share the list.
                    synchronized (calls) {
                        // myLooper() is not the main looper on a worker thread, so those calls get
                        // the " off main" suffix.
                        calls.add(method.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
                    }
                    return null;
                }));
        task.apply(callback);
        host.waitFor(() -> {
            synchronized (calls) {
                // Stops once there are at least two calls and the last one was on the main thread.
                // For example, ["onStart", "onError"] stops, while ["onStart", "onError off main"]
                // keeps waiting until the timeout.
                return calls.size() > 1 && !calls.get(calls.size() - 1).endsWith(" off main");
            }
        });
        return calls;
    }

    JSONArray data(Object[] result) throws Exception {
        assertEquals("onComplete", result[0]);
        // The completion argument is the raw JSON reply, which must report success 1 and have a
        // data array of at least two entries.
        JSONObject reply = new JSONObject((String) result[1]);
        assertEquals(1, reply.getInt("success"));
        JSONArray data = reply.getJSONArray("data");
        assertTrue(data.length() >= 2);
        return data;
    }

    @Test
    public void countryListsAndPagedCountryStations() throws Exception {
        // The constructor reference works as the Function because this task's constructor takes
        // only the callback.
        JSONArray countries = data(run(GetCountriesListTask.CallBack.class, "onComplete", GetCountriesListTask::new));
        assertTrue(countries.getJSONObject(0).has("c_code"));

        // Requests page 2 of the US stations; the reply reports the page under the key
        // "curentpage", spelled as shown.
        JSONObject page2 = new JSONObject((String) run(GetCountryStationListTask.CallBack.class, "onComplete",
                cb -> new GetCountryStationListTask("US", 2, cb))[1]);
        assertEquals(2, page2.getInt("curentpage"));
        assertTrue(page2.getInt("totalpages") > 2);
        // Running the task also stores the requested code in AppApplication's static country code.
        assertEquals("US", AppApplication.getCountryCode());
        assertTrue(page2.getJSONArray("data").length() >= 2);
    }

    @Test
    public void genreAndFestiveLists() throws Exception {
        JSONArray genres = data(run(GetGenresListTask.CallBack.class, "onComplete", GetGenresListTask::new));
        assertTrue(genres.toString().contains("Festive"));
        JSONArray festive = data(run(GetFestiveStationsListTask.CallBack.class, "onComplete", GetFestiveStationsListTask::new));
        // The first festive station and the second Jazz station must carry their genre names.
        assertEquals("Festive", festive.getJSONObject(0).getString("genre"));
        JSONArray jazz = data(run(GetGenreStationListTask.CallBack.class, "onComplete", cb -> new GetGenreStationListTask(cb, "Jazz")));
        assertEquals("Jazz", jazz.getJSONObject(1).getString("genre"));
    }

    @Test
    public void languageListsHomeAndRecommended() throws Exception {
        JSONArray languages = data(run(GetLanguagesListTask.CallBack.class, "onComplete", GetLanguagesListTask::new));
        assertTrue(languages.getJSONObject(0).has("lang_code"));
        // For language stations and for the home and recommended lists, only data()'s success and
        // size checks apply.
        data(run(GetLanguageStationsListTask.CallBack.class, "onComplete", cb -> new GetLanguageStationsListTask(cb, "eng", 1)));
        data(run(GetHomeListTask.CallBack.class, "onComplete", GetHomeListTask::new));
        data(run(GetRecommendedListTask.CallBack.class, "onComplete", GetRecommendedListTask::new));
    }

    @Test
    public void searchFindsStationsAndAnEmptySearchFindsNone() throws Exception {
        JSONArray found = data(run(GetSearchedListTask.CallBack.class, "onComplete", cb -> new GetSearchedListTask("jazz", cb)));
        assertTrue(found.getJSONObject(0).getString("genre").equalsIgnoreCase("jazz"));
        // A blank query still completes, but with success 0 and no data check.
        Object[] empty = run(GetSearchedListTask.CallBack.class, "onComplete", cb -> new GetSearchedListTask(" ", cb));
        assertEquals(0, new JSONObject((String) empty[1]).getInt("success"));

        JSONArray trending = data(run(GetTrendingSearchTagsTask.CallBack.class, "onComplete", GetTrendingSearchTagsTask::new));
        // The quotes require "jazz" to appear as a whole JSON string, ignoring case.
        assertTrue(trending.toString().toLowerCase().contains("\"jazz\""));
    }

    /** The network is down: every connection is refused. */
    @Test
    public void whenEveryRequestFailsEachTaskReportsOneErrorOnTheMainThread() throws Exception {
        // The default selector is saved so the finally block can restore it for the other tests in
        // the JVM.
        ProxySelector direct = ProxySelector.getDefault();
        int closedPort;
        // The socket is closed before use, so nothing should listen on its port and every proxied
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                // Every URI goes through an HTTP proxy at that closed port.
                return List.of(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("localhost", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // Each task must report exactly one onStart and one onError, both on the main thread;
            // an off-main call would break equality.
            List<String> error = List.of("onStart", "onError");
            assertEquals(error, calls(GetCountriesListTask.CallBack.class, GetCountriesListTask::new));
            assertEquals(error, calls(GetCountryStationListTask.CallBack.class, cb -> new GetCountryStationListTask("US", 1, cb)));
            assertEquals(error, calls(GetGenresListTask.CallBack.class, GetGenresListTask::new));
            assertEquals(error, calls(GetFestiveStationsListTask.CallBack.class, GetFestiveStationsListTask::new));
            assertEquals(error, calls(GetGenreStationListTask.CallBack.class, cb -> new GetGenreStationListTask(cb, "Jazz")));
            assertEquals(error, calls(GetLanguagesListTask.CallBack.class, GetLanguagesListTask::new));
            assertEquals(error, calls(GetLanguageStationsListTask.CallBack.class, cb -> new GetLanguageStationsListTask(cb, "eng", 1)));
            assertEquals(error, calls(GetHomeListTask.CallBack.class, GetHomeListTask::new));
            assertEquals(error, calls(GetRecommendedListTask.CallBack.class, GetRecommendedListTask::new));
            assertEquals(error, calls(GetTrendingSearchTagsTask.CallBack.class, GetTrendingSearchTagsTask::new));
            // the station log's failure ends its task quietly
            assertNull(new PostStationLogTask(host.app, "3").execute().get(10, TimeUnit.SECONDS));
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void stationInfoResolvesAnIdAndCancelsForAnUnknownOne() {
        // The station for a known id arrives as the second argument, with a .pls stream link.
        Object[] known = run(GetStationStream.OnStationStreamListener.class, "onStreamResponse", l -> new GetStationStream("7", l));
        StationModel station = (StationModel) known[1];
        assertEquals("7", station.getStationId());
        assertTrue(station.getStationStreamLink().endsWith(".pls"));

        // An unknown id cancels instead of answering.
        assertEquals("onCancel", run(GetStationStream.OnStationStreamListener.class, "onStreamResponse",
                l -> new GetStationStream("999", l))[0]);
    }

    @Test
    public void playlistsResolveToTheirStreams() {
        Object[] urls = run(GetStreamingUrl.CallBack.class, "onComplete",
                cb -> new GetStreamingUrl(host.app, "http://localhost:8765/streams/7.pls", cb));
        // The completion argument is a LinkedList of stream URLs, and its first entry is the mp3
        // named in the playlist.
        assertEquals("http://localhost:8765/streams/7.mp3", ((LinkedList<?>) urls[1]).getFirst());
        assertEquals(List.of("onStart", "onError"),
                calls(GetStreamingUrl.CallBack.class, cb -> new GetStreamingUrl(host.app, "http://localhost:8765/streams/998.pls", cb)));

        StationModel station = new StationModel();
        station.setStationStreamLink("http://localhost:8765/streams/7.pls");
        // The task changes the given station in place: after onSuccess its link is the resolved
        // mp3 and its MIME type is audio/mpeg.
        Object[] cast = run(GetStreamChromeCast.Callback.class, "onSuccess", cb -> new GetStreamChromeCast(station, cb));
        assertEquals("onSuccess", cast[0]);
        assertEquals("http://localhost:8765/streams/7.mp3", station.getStationStreamLink());
        assertEquals("audio/mpeg", station.getMimeType());
    }

    @Test
    public void stationLogIsAnswered() throws Exception {
        // the log call runs to its end
        assertNull(new PostStationLogTask(host.app, "3").execute().get(10, TimeUnit.SECONDS));
    }
}
