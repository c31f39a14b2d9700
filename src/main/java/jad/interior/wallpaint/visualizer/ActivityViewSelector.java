/*
 * Shows three thumbnail choices for the room scene named in AppHelper.selected_scene and, when one
 * is tapped, records its position in AppHelper.selected_view, outlines it and opens the color
 * screen for that scene. onCreate binds the views, fills the title and thumbnails from the scene
 * key, and attaches this activity as the click listener. Each onResume re-reads FastSave flags to
 * decide whether the ad container shows an AdMob banner, runs the consent flow, or is hidden. The
 * static activity field exposes the latest created instance.
 */
package jad.interior.wallpaint.visualizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.makeramen.roundedimageview.RoundedImageView;

import spencerstudios.com.bungeelib.Bungee;

public class ActivityViewSelector extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate only after the views are bound, so it always points at the most
     * recently created instance.
     */
    public static Activity activity;
    TextView title_txt;
    RoundedImageView img_view_btn1, img_view_btn2, img_view_btn3;
    /**
     * Border width given to the tapped thumbnail; the other two are set to 0 so at most one shows
     * an outline.
     */
    float border = 20;
    RelativeLayout rel_ad_layout;
    /**
     * Rebuilt on every banner load, so the non-personalized setting in effect at that moment
     * applies.
     */
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, since Android rejects feature
            // requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.activity_view_selector);

            // Must run before setSelector and onClickEvents, which both dereference the fields
            // bound here.
            setview();
            activity = this;

            // A scene key matching no case leaves the layout's default title and images. A null
            // key throws inside the switch, the catch below prints it, and the click listeners are
            // then never attached.
            setSelector(AppHelper.selected_scene);


            onClickEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickEvents() {
        img_view_btn1.setOnClickListener(this);
        img_view_btn2.setOnClickListener(this);
        img_view_btn3.setOnClickListener(this);
    }

    private void setview() {
        title_txt = findViewById(R.id.title_txt);
        img_view_btn1 = findViewById(R.id.img_view_btn1);
        img_view_btn2 = findViewById(R.id.img_view_btn2);
        img_view_btn3 = findViewById(R.id.img_view_btn3);
    }

    /**
     * Maps each of the five scene keys to a title and three matching thumbnail backgrounds. Other
     * keys change nothing.
     */
    private void setSelector(String s) {
        switch (s) {
            case "SingleWall":
                title_txt.setText("select single wall scene");
                img_view_btn1.setBackgroundResource(R.drawable.single_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.single_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.single_thumb3);
                break;
            case "DoubleWall":
                title_txt.setText("select double wall scene");
                img_view_btn1.setBackgroundResource(R.drawable.double_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.double_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.double_thumb3);
                break;
            case "KitchenWall":
                title_txt.setText("select kitchen scene");
                img_view_btn1.setBackgroundResource(R.drawable.kitchen_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.kitchen_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.kitchen_thumb3);
                break;
            case "LivingWall":
                title_txt.setText("select living room scene");
                img_view_btn1.setBackgroundResource(R.drawable.living_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.living_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.living_thumb3);
                break;
            case "BedroomWall":
                title_txt.setText("select bedroom scene");
                img_view_btn1.setBackgroundResource(R.drawable.bedroom_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.bedroom_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.bedroom_thumb3);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_btn1:
                // The 1-based position of the tapped thumbnail goes into shared AppHelper state
                // before the scene activity starts.
                AppHelper.selected_view = 1;

                img_view_btn1.setBorderWidth(border);
                img_view_btn1.setBorderColor(getResources().getColor(R.color.first_selector));

                // Clearing the other two borders keeps a single highlighted choice when the user
                // taps a different thumbnail.
                img_view_btn2.setBorderWidth(0);
                img_view_btn3.setBorderWidth(0);

                img_view_btn1.setCornerRadius(5);

                // Chooses the color screen for the current scene. If no branch matches, only the
                // highlight changes and no activity starts.
                if (AppHelper.selected_scene == "SingleWall") {
                    SingleWall();
                } else if (AppHelper.selected_scene == "DoubleWall") {
                    DoubleWall();
                } else if (AppHelper.selected_scene == "KitchenWall") {
                    KitchenWall();
                } else if (AppHelper.selected_scene == "LivingWall") {
                    LivingWall();
                } else if (AppHelper.selected_scene == "BedroomWall") {
                    BedroomWall();
                }


                break;
            case R.id.img_view_btn2:
                // Same steps as the first thumbnail, with position 2 and the second selector
                // color.
                AppHelper.selected_view = 2;

                img_view_btn2.setBorderWidth(border);
                img_view_btn2.setBorderColor(getResources().getColor(R.color.second_selector));

                img_view_btn1.setBorderWidth(0);
                img_view_btn3.setBorderWidth(0);

                img_view_btn2.setCornerRadius(5);

                if (AppHelper.selected_scene == "SingleWall") {
                    SingleWall();
                } else if (AppHelper.selected_scene == "DoubleWall") {
                    DoubleWall();
                } else if (AppHelper.selected_scene == "KitchenWall") {
                    KitchenWall();
                } else if (AppHelper.selected_scene == "LivingWall") {
                    LivingWall();
                } else if (AppHelper.selected_scene == "BedroomWall") {
                    BedroomWall();
                }


                break;
            case R.id.img_view_btn3:
                // Same steps again, with position 3 and the third selector color.
                AppHelper.selected_view = 3;

                img_view_btn3.setBorderWidth(border);
                img_view_btn3.setBorderColor(getResources().getColor(R.color.third_selector));

                img_view_btn2.setBorderWidth(0);
                img_view_btn1.setBorderWidth(0);

                img_view_btn3.setCornerRadius(5);

                if (AppHelper.selected_scene == "SingleWall") {
                    SingleWall();
                } else if (AppHelper.selected_scene == "DoubleWall") {
                    DoubleWall();
                } else if (AppHelper.selected_scene == "KitchenWall") {
                    KitchenWall();
                } else if (AppHelper.selected_scene == "LivingWall") {
                    LivingWall();
                } else if (AppHelper.selected_scene == "BedroomWall") {
                    BedroomWall();
                }


                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume means a change to REMOVE_ADS or connectivity takes effect
        // when the user returns to this screen.
        AdMobConsent();
    }

    /**
     * Hides the ad area when ads are removed or the device is offline. For an EEA user it runs the
     * consent process until ADS_CONSENT_SET is true. For example, online with EEA_USER false goes
     * straight to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(ActivityViewSelector.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // On this branch neither AdsProcess nor HideViews runs, so the ad area
                        // keeps its current visibility.
                        EUGeneralClass.DoConsentProcess(ActivityViewSelector.this, ActivityViewSelector.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // A banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true. Otherwise the ad area is
        // hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looked up on each call because this path can run before LoadAdMobBannerAd has ever bound
        // the field.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra asks AdMob for non-personalized ads. It is only attached when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // A new AdView is created on each load. removeAllViews below drops the previous one, so
        // repeated resumes never stack banners.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * Returns an anchored adaptive banner size sized to the screen width in dp. From Android R
     * onward the width comes straight from the configuration; older versions compute it from
     * display metrics.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Ad width in dp taken from the current configuration
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                    getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // Converts pixels to dp, truncated by the int cast. For example, 1080 px at density
            // 2.75 gives 392.7, so the width is 392 dp.
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    /**
     * Each scene launcher starts its activity and then calls Bungee.zoom. The call comes after
     * startActivity so the zoom animation applies to that transition.
     */
    private void BedroomWall() {
        Intent intent = new Intent(ActivityViewSelector.this, BedroomColorActivity.class);
        startActivity(intent);
        Bungee.zoom(this);
    }

    private void LivingWall() {
        Intent intent = new Intent(ActivityViewSelector.this, ActivityLivingRoomColor.class);
        startActivity(intent);
        Bungee.zoom(this);
    }

    private void KitchenWall() {
        Intent intent = new Intent(ActivityViewSelector.this, ActivityKitchenColor.class);
        startActivity(intent);
        Bungee.zoom(this);
    }

    private void DoubleWall() {
        Intent intent = new Intent(ActivityViewSelector.this, ActivityDoubleWallColor.class);
        startActivity(intent);
        Bungee.zoom(this);
    }

    private void SingleWall() {
        Intent intent = new Intent(ActivityViewSelector.this, SingleWallColorActivity.class);
        startActivity(intent);
        Bungee.zoom(this);
    }
}
