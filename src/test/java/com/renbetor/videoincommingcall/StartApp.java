package com.renbetor.videoincommingcall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbetor.videoincommingcall.testing.AppHost;
import com.renbetor.videoincommingcall.ui.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in Robolectric, its host: the radio API stand-in runs, the launcher opens
 * SplashActivity with the permissions granted, the splash delay passes, and each screen shown is
 * saved as target/start/<screen>.png. With -Dactivity=<class name> that activity opens instead.
 * Run: mvn -q test -Dtest=StartApp [-Dactivity=com.renbetor.videoincommingcall.MainActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().grantPermissions();
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Activity splash = host.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(host.app, SplashActivity.class.getName()));
            shot(splash);
            host.idle(Duration.ofSeconds(5));
            Activity home = host.openNext();
            host.settle(Duration.ofSeconds(2));
            shot(home);
        } else {
            Activity activity = host.open(new Intent().setClassName(host.app, name));
            host.settle(Duration.ofSeconds(3));
            shot(activity);
        }
    }

    static void shot(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getName() + " -> " + file);
    }
}
