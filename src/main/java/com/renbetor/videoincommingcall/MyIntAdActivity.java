/*
 * Shows a full-screen in-house ad taken from the shared AdHostActivity.intConfig list. The list is
 * shuffled in place, and its first entry supplies the icon, an optional banner, an optional
 * description, the app name and the button text. Tapping the logo, banner, name, description or
 * install text opens that entry's application link through an ACTION_VIEW intent. The close text
 * just finishes.
 */
package com.renbetor.videoincommingcall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import ads.AdHostActivity;

public class MyIntAdActivity extends AppCompatActivity
{
    public ImageView logoImage,bannerImage;
    public TextView appNameText,descText,closeText,installText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_int_ad);

        logoImage=findViewById(R.id.ivlogo);
        bannerImage=findViewById(R.id.ivbanner);
        appNameText=findViewById(R.id.tvappname);
        descText=findViewById(R.id.tvdesc);
        closeText=findViewById(R.id.tvclose);
        installText=findViewById(R.id.tvinstall);

        // Shuffles the shared list itself, so its order also changes for every other reader of
        // intConfig. An empty list makes get(0) below throw IndexOutOfBoundsException.
        Collections.shuffle(AdHostActivity.intConfig.getData());
        Glide.with(this).load(AdHostActivity.intConfig.getData().get(0).getIcon_link()).into(logoImage);

        // The banner and the description are set only when their values are non-empty. Otherwise
        // the layout's own content stays.
        if(!AdHostActivity.intConfig.getData().get(0).getBanner_link().equals("")) {
            Glide.with(this).load(AdHostActivity.intConfig.getData().get(0).getBanner_link()).into(bannerImage);
        }
        if(!AdHostActivity.intConfig.getData().get(0).getShortdescription().equals(""))
            descText.setText(AdHostActivity.intConfig.getData().get(0).getShortdescription());

        appNameText.setText(AdHostActivity.intConfig.getData().get(0).getApplication_name());

        installText.setText(AdHostActivity.intConfig.getData().get(0).getActiontext());

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(MyIntAdActivity.this);
            }
        });

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(MyIntAdActivity.this);
            }
        });

        appNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(MyIntAdActivity.this);
            }
        });

        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(MyIntAdActivity.this);
            }
        });

        installText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(MyIntAdActivity.this);
            }
        });
    }

    /**
     * Reads entry 0 again when the tap happens. This matches the ad on screen as long as the list
     * has not been reshuffled in the meantime.
     */
    public static void openStoreLink(MyIntAdActivity activity){
        String packageUrl = AdHostActivity.intConfig.getData().get(0).getApplication_link();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
