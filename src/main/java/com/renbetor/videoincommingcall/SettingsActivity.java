/*
 * Settings screen that wires five rows to click handlers. Rate and update both open this app's
 * store page through gotoStore. Share sends a plain-text chooser. "More" opens the publisher
 * account link through gotoStore. Privacy opens the policy URL in a viewer. The "more" and privacy
 * rows first check the network with NetworkAPIHandler and read their links from AppSetting's
 * static fields.
 */
package com.renbetor.videoincommingcall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;

public class SettingsActivity extends AppCompatActivity {
    public LinearLayout rateLayout, shareLayout, moreLayout, privacyLayout, updateLayout;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Opens the URL with ACTION_VIEW. If no app can handle it, a long Toast is shown instead of
     * letting ActivityNotFoundException propagate.
     */
    public void gotoStore(String URL) {
        Uri uri = Uri.parse(URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open the store link
            Toast.makeText(SettingsActivity.this,
                    "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        rateLayout = findViewById(R.id.llrate);
        shareLayout = findViewById(R.id.llshare);
        moreLayout = findViewById(R.id.llmore);
        privacyLayout = findViewById(R.id.llprivacy);
        updateLayout = findViewById(R.id.llupdate);

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore("market://details?id=" + getPackageName());


            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs a VM policy built with no detections enabled before the share intent is
                // sent.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .build());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The text is the app name followed by AppSetting.playLink with the package id
                // appended directly, so playLink must end where the id belongs.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Download from there : " + AppSetting.playLink + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share App"));

            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkAPIHandler.isNetworkAvailable(
                        SettingsActivity.this)) {
                    // A missing account link shows the same "No Internet Connection.." Toast as
                    // having no network, so the two cases look alike to the user.
                    if (AppSetting.google_play_account_link != null) {
                        gotoStore(AppSetting.google_play_account_link);
                    } else {
                        Toast.makeText(
                                SettingsActivity.this,
                                "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(
                            SettingsActivity.this,
                            "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Context getcontext=SettingsActivity.this;
                // The policy page opens only when the network is available and the URL is
                // non-null. Otherwise a short Toast asks the user to check the connection.
                if(NetworkAPIHandler.isNetworkAvailable(getcontext) && AppSetting.company_policy_about_use != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSetting.company_policy_about_use));
                    getcontext.startActivity(intent);
                }
                else{
                    Toast.makeText(getcontext.getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the same store page as the rate row.
                gotoStore("market://details?id=" + getPackageName());


            }
        });


    }
}
