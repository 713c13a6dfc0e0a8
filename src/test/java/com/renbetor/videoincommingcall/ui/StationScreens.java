package com.renbetor.videoincommingcall.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.testing.AppHost;
import com.renbetor.videoincommingcall.ui.activities.NewPlayerActivity;
import com.renbetor.videoincommingcall.ui.dialogs.ListSortDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the station-list tests do on the app's screens: open, read rows, tap, sort, go offline. */
public final class StationScreens {

    private StationScreens() {
    }

    /** Starts the app, taps the home tile and returns the screen it opens. */
    public static <T extends Activity> T fromHome(AppHost host, int tileId) {
        Activity home = host.startApp();
        home.findViewById(tileId).performClick();
        return host.openNext();
    }

    /** The row at the position, scrolled into view. */
    public static View row(AppHost host, RecyclerView list, int position) {
        list.scrollToPosition(position);
        host.idle(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first row that shows the text. */
    public static void tapRow(AppHost host, RecyclerView list, String text) {
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(host, list, i);
            if (shows(row, text)) {
                row.performClick();
                host.idle(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static String name(View row) {
        return ((TextView) row.findViewById(R.id.id_genre_name_tv)).getText().toString();
    }

    /** The drawable the row's heart shows. */
    public static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.favorite_ib)).getDrawable()).getCreatedFromResId();
    }

    public static List<String> names(List<Object> stations) {
        List<String> names = new ArrayList<>();
        for (Object station : stations) names.add(((StationModel) station).getStationName());
        return names;
    }

    /** Picks a sort option in the screen's sort sheet and applies it. */
    public static void sortBy(AppHost host, FragmentActivity screen, int option) {
        screen.findViewById(R.id.action_sort).performClick();
        host.idle(Duration.ofMillis(200));
        ListSortDialog sheet = (ListSortDialog) screen.getSupportFragmentManager().findFragmentByTag("TAG");
        row(host, sheet.listView, option).performClick();
        sheet.applyButton.performClick();
        host.idle(Duration.ofMillis(200));
    }

    /** The device loses its connection. */
    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A tapped station opens the player, and the session plays it. */
    public static NewPlayerActivity assertPlaysOnTap(AppHost host, View row, String station) {
        row.performClick();
        NewPlayerActivity player = host.openNext();
        host.waitFor(() -> {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(player);
            return controller != null && controller.getPlaybackState() != null && controller.getMetadata() != null
                    && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
        });
        assertEquals(station, MediaControllerCompat.getMediaController(player).getMetadata().getDescription().getTitle().toString());
        return player;
    }

    /** Closes the screens the test opened, so none stays subscribed to the app's events. */
    public static void close(AppHost host) {
        while (!host.stack.isEmpty()) {
            host.back();
        }
    }
}
