/*
 * Opens SettingsActivity from the home settings icon and checks the intent each row starts: the
 * store page for rate and update, a chooser wrapping a send intent for share, and the AppSetting
 * links for more apps and privacy. The offline test clears the active network, so those two link
 * rows start nothing and show their toasts instead.
 */
package com.renbetor.videoincommingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renbetor.videoincommingcall.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the home screen's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    final AppHost host = new AppHost();
    SettingsActivity settings;

    void openFromHome() {
        host.startApp().findViewById(R.id.ivsetting).performClick();
        settings = host.openNext();
    }

    /**
     * Returns null when the tap started nothing, which the offline test relies on.
     */
    Intent tap(int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rateUpdateShareMoreAppsAndPrivacyOpenTheirPages() {
        openFromHome();
        // Rate and update must both open this market URL for the app's package.
        String store = "market://details?id=com.renbetor.videoincommingcall";
        Intent rate = tap(R.id.llrate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        assertEquals(store, tap(R.id.llupdate).getDataString());

        Intent chooser = tap(R.id.llshare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and the shared text is read from
        // there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Radio FM Download from there : https://play.google.com/store/apps/details?id=com.renbetor.videoincommingcall",
                send.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(AppSetting.google_play_account_link, tap(R.id.llmore).getDataString());
        assertEquals(AppSetting.company_policy_about_use, tap(R.id.llprivacy).getDataString());
    }

    @Test
    public void offlineMoreAppsAndPrivacyShowTheToast() {
        openFromHome();
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, only the two link rows are checked; rate and share are not
        // tested offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertNull(tap(R.id.llmore));
        // The two rows show different toast texts, so each text is checked right after its own
        // tap.
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(tap(R.id.llprivacy));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
