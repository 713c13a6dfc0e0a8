package com.renbetor.videoincommingcall.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.renbetor.videoincommingcall.MyIntAdActivity;
import com.renbetor.videoincommingcall.media.service.MusicService;
import com.renbetor.videoincommingcall.ui.activities.SplashActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import ads.AdHostActivity;
import radioapi.RadioApiServer;

/**
 * Plays the device's and the system's part around the app under Robolectric: the radio API
 * stand-in, the launcher, the activity stack, the permission grants, binding media browsers to
 * MusicService and delivering its starts, and a media player that finds streams on the stand-in.
 * The app's own code does the rest.
 */
public final class AppHost {

    public static final int PORT = 8765;
    static RadioApiServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public ServiceController<MusicService> service;

    public AppHost() {
        startServer();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String url = ReflectionHelpers.getField(dataSource, "dataSource");
            return reachable(url) ? new ShadowMediaPlayer.MediaInfo(600_000, 200) : null;
        });
    }

    /** The stand-in, once per JVM: another sandbox of this run may have started it already. */
    public static synchronized void startServer() {
        if (server == null && !reachable("http://localhost:" + PORT + "/streams/1.mp3")) {
            server = RadioApiServer.start(PORT);
        }
    }

    static boolean reachable(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** What the user grants when the splash asks. */
    public AppHost grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        return this;
    }

    /** MusicService as the system runs it: created once, bound by every media browser. */
    public MusicService musicService() {
        if (service == null) {
            service = Robolectric.buildService(MusicService.class).create();
            ComponentName name = new ComponentName(app, MusicService.class);
            IBinder binder = service.get().onBind(new Intent("android.media.browse.MediaBrowserService").setComponent(name));
            shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
            shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        }
        return service.get();
    }

    /**
     * Launches the app as the launcher does, in a new process, lets the splash pass (its five
     * seconds give the splash's ad-config fetch time to answer, as on a device), and returns the
     * home screen.
     */
    public Activity startApp() {
        musicService();
        grantPermissions();
        newProcess();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        open(launch);
        idle(Duration.ofSeconds(5));
        if (((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
            waitFor(() -> AdHostActivity.intConfig != null);
        }
        return openNext();
    }

    /** A new process starts with the ad rotation's static state empty. */
    public static void newProcess() {
        AdHostActivity.config = AdHostActivity.intConfig = null;
        AdHostActivity.myintstate = AdHostActivity.qrkaUrl = "";
        AdHostActivity.count = AdHostActivity.interstitialint = AdHostActivity.nativeint = AdHostActivity.bannerint = 0;
        AdHostActivity.inttoshow = AdHostActivity.nativetoshow = AdHostActivity.bannertoshow = 0;
        for (List<String> units : List.of(AdHostActivity.primaryinterstitiallist, AdHostActivity.primarynativelist,
                AdHostActivity.primarybannerlist, AdHostActivity.secondaryinterstitiallist,
                AdHostActivity.secondarynativelist, AdHostActivity.secondarybannerlist)) {
            units.clear();
        }
    }

    /** Starts the given activity on top of the stack, pausing the one below. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        musicService();
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            idle(Duration.ofMillis(100));
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(new Intent(app, type));
    }

    /** The activities the app started since the last look, in the order it started them. */
    public static List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    /** Stacks what the app started, in that order (the last started is on top), and returns the top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T openStarted() {
        List<Intent> started = started();
        if (started.isEmpty()) {
            throw new AssertionError("the app started no activity");
        }
        Activity top = null;
        for (Intent intent : started) {
            top = open(intent);
        }
        return (T) top;
    }

    /** Opens what the app started; a house ad on top is closed as the user closes it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T openNext() {
        T top = openStarted();
        if (top instanceof MyIntAdActivity) {
            ((MyIntAdActivity) top).closeText.performClick();
            return (T) back();
        }
        return top;
    }

    /** The back key's part once an activity is done: it goes and the one below comes back. */
    public Activity back() {
        ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
        gone.pause().stop().destroy();
        if (stack.isEmpty()) {
            return null;
        }
        top().restart().resume();
        idle(Duration.ofMillis(100));
        return top().get();
    }

    public ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Lets time pass: the main looper runs, and service starts reach MusicService. */
    public void idle(Duration duration) {
        long steps = Math.max(1, duration.toMillis() / 50);
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            deliverServiceStarts();
        }
    }

    /** Lets the app run for a while in real time, for replies from the network. */
    public void settle(Duration duration) {
        long end = System.currentTimeMillis() + duration.toMillis();
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the app until the condition holds; network replies come from worker threads. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            deliverServiceStarts();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void deliverServiceStarts() {
        Intent started;
        while (service != null && (started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && MusicService.class.getName().equals(started.getComponent().getClassName())) {
                service.get().onStartCommand(started, 0, 1);
            }
        }
    }
}
