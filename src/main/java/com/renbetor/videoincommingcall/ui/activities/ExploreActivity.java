/*
 * Shows a grid of category tiles and turns each tap into navigation. Fourteen tiles write a fixed
 * keyword into the static Constants.customesearchword and then start CustomSearchFragment. The
 * country tile starts CountriesActivity instead. Every tap also asks AdHostActivity for an
 * interstitial, and each return to the foreground reloads a native ad into the top container.
 * Because the keyword lives in a static field rather than in the Intent, the last tap's value
 * stays in place until another keyword tile overwrites it.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdHostActivity;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.Constants;
import com.renbetor.videoincommingcall.ui.fragments.CustomSearchFragment;

public class ExploreActivity extends AppCompatActivity
{
    /**
     * Fifteen tile views, assigned once in onCreate. They are public fields, but only the
     * listeners set below read them here.
     */
    public LinearLayout decadesLayout, sportsLayout, podcastLayout, newsLayout, talkLayout, countryLayout, popLayout, artsLayout, comedyLayout, jazzLayout, oldiesLayout, hitsLayout, hipHopLayout, rockLayout, musicLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call; otherwise every lookup below
        // returns null and the setOnClickListener calls would throw.
        setContentView(R.layout.activity_explore);

        TextView screenname = findViewById(R.id.screenname);
        screenname.setText(R.string.Explore);
        final ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        // The header back arrow behaves like the system back action, so the activity is simply
        // popped.
        iv_back.setOnClickListener(v -> onBackPressed());

        // Each id must exist in activity_explore and be a LinearLayout, or the cast fails at
        // runtime. The ids use mixed prefixes (ll_, rel_ and none), so check the XML when
        // renaming.
        decadesLayout = (LinearLayout)findViewById(R.id.ll_decades);
        sportsLayout = (LinearLayout)findViewById(R.id.ll_sports);
        podcastLayout = (LinearLayout)findViewById(R.id.ll_podcast);
        newsLayout = (LinearLayout)findViewById(R.id.ll_news);
        talkLayout = (LinearLayout)findViewById(R.id.ll_talk);
        countryLayout = (LinearLayout)findViewById(R.id.ll_country);
        popLayout = (LinearLayout)findViewById(R.id.rel_pop);
        artsLayout = (LinearLayout)findViewById(R.id.arts);
        comedyLayout = (LinearLayout)findViewById(R.id.comedy);
        jazzLayout = (LinearLayout)findViewById(R.id.jazz);
        oldiesLayout = (LinearLayout)findViewById(R.id.oldies);
        hitsLayout = (LinearLayout)findViewById(R.id.hits);
        hipHopLayout = (LinearLayout)findViewById(R.id.hiphop);
        rockLayout = (LinearLayout)findViewById(R.id.rel_rock);
        musicLayout = (LinearLayout)findViewById(R.id.rel_music);

        // Every keyword tile follows the same three steps: set the shared keyword, start the
        // search screen, then try to show an interstitial. The keyword is written before
        // startActivity so the value is already set when the new screen is created.
        popLayout.setOnClickListener(v -> {
            // The literal is the exact string placed in the shared field. For example, tapping
            // this tile leaves Constants.customesearchword equal to "Pop" until another keyword
            // tile replaces it.
            Constants.customesearchword = "Pop";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            // The interstitial is requested after navigation has already been started. The
            // try/catch only logs failures from the ad call, so an ad error cannot undo or block
            // the screen change.
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        artsLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Arts";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        comedyLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Comedy";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        jazzLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Jazz";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        oldiesLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Oldies";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        hitsLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Hits";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        hipHopLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Hiphop";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        rockLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Rock";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        musicLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Music";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });


        // The decades, sports, podcast, news and talk tiles repeat the pattern above with their
        // own literals.
        decadesLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Decades";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        sportsLayout.setOnClickListener(v -> {
            // The stored keyword is the singular "Sport", as written here, and not the plural used
            // in the layout and field names.
            Constants.customesearchword = "Sport";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        podcastLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Podcast";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        newsLayout.setOnClickListener(v -> {
            Constants.customesearchword = "News";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        talkLayout.setOnClickListener(v -> {
            Constants.customesearchword = "Talk";
            Intent intent=new Intent(ExploreActivity.this, CustomSearchFragment.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
        // This is the only tile that skips the shared keyword. It opens CountriesActivity
        // directly, so Constants.customesearchword keeps whatever value an earlier tile left
        // there.
        countryLayout.setOnClickListener(v -> {
            Intent intent=new Intent(ExploreActivity.this, CountriesActivity.class);
            startActivity(intent);
            try{
                AdHostActivity.showInterstitial(ExploreActivity.this);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        });
    }

    /**
     * onResume runs on first display and again after each return from a launched screen. As a
     * result the native ad request below repeats every time the user comes back from a category.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The container is looked up on each resume instead of being cached. It must exist in the
        // same layout inflated in onCreate.
        LinearLayout ad_container_own_top = findViewById(R.id.ll_ad_container);
        // The ad is attached to ll_ad_container at the top of the screen. Loading and any failure
        // handling are left entirely to AdHostActivity.
        AdHostActivity.showNativeAd(ExploreActivity.this, ad_container_own_top);
    }

    /**
     * This handles the toolbar's up navigation separately from the back arrow in the header.
     */
    @Override
    public boolean onSupportNavigateUp() {

        // finish closes the screen instead of navigating to a parent, and returning true reports
        // that the up event was handled.
        finish();
        return true;
    }
}
