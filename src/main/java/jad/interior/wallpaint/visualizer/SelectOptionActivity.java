/*
 * Shows a menu of six room scenes under an image slider. Tapping a scene stores its name in
 * AppHelper.selected_scene and opens ViewSelectorActivity, possibly after an interstitial ad.
 * action_name records whether the pending move is back or forward, so NextScreen knows where to
 * go. NextScreen is called directly, or when an ad is dismissed or fails to show. Ads load on
 * resume by the same FastSave flags and online check as SaveActivity, and the activity stores
 * itself in a static field that SaveActivity uses to finish it.
 */
package jad.interior.wallpaint.visualizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import spencerstudios.com.bungeelib.Bungee;

import technolifestyle.com.imageslider.FlipperLayout;
import technolifestyle.com.imageslider.FlipperView;

public class SelectOptionActivity extends AppCompatActivity {

    private RelativeLayout ll_double_view, ll_single_view, ll_kitchen_view, ll_living_view,
            ll_office_room;
    RelativeLayout ll_bedroom_view;
    private FlipperLayout flipperLayout;
    /**
     * Set to this instance in SetView; SaveActivity.HomeScreen finishes it through this field.
     */
    public static Activity activity_select_option;
    /**
     * Holds BACK or SELECTOR_VIEW, and NextScreen compares it ignoring case. With any other value,
     * NextScreen does nothing.
     */
    String action_name = "back";
    String BACK = "back";
    String SELECTOR_VIEW = "selector_view";

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_select_option);
        SetView();
    }

    private void SetView() {

        activity_select_option = this;
        ll_single_view = findViewById(R.id.ll_single_room);
        ll_double_view = findViewById(R.id.ll_double_room);
        ll_kitchen_view = findViewById(R.id.ll_kitchen_room);
        ll_living_view = findViewById(R.id.ll_living_room);
        ll_bedroom_view = findViewById(R.id.ll_bed_room);
        ll_office_room = findViewById(R.id.ll_office_room);

        // Fills the slider before the room buttons are wired.
        flipperAnimation();

        ll_single_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each room button stores its own scene name before moving on; only the string
                // differs between the six listeners.
                AppHelper.selected_scene = "SingleWall";
                SelectorView();
            }
        });

        ll_double_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.selected_scene = "DoubleWall";
                SelectorView();
            }
        });

        ll_kitchen_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.selected_scene = "KitchenWall";
                SelectorView();
            }
        });

        ll_living_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.selected_scene = "LivingWall";
                SelectorView();
            }
        });

        ll_bedroom_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.selected_scene = "BedroomWall";
                SelectorView();
            }
        });

        ll_office_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppHelper.selected_scene = "OfficeWall";
                SelectorView();
            }
        });
    }

    private void SelectorView()
    {
        // Set before any ad path, so that the ad callbacks later route to SelectorScreen rather
        // than back.
        action_name = SELECTOR_VIEW;
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            }
            else {
                SelectorScreen();
            }
        }
        else
        {
            SelectorScreen();
        }
    }


    /**
     * Adds five slides, one per drawable in this order, each stretched with FIT_XY. The office
     * room has no slide. Each click listener is empty, so tapping a slide does nothing.
     */
    private void flipperAnimation() {
        flipperLayout = findViewById(R.id.flipper_layout);

        int[] images = { R.drawable.singlewall_img, R.drawable.double_wall_img, R.drawable.kitchen_img,
                R.drawable.bedroom_img, R.drawable.livingroom_img
        };

        for (int i = 0; i < images.length; i++) {
            FlipperView view = new FlipperView(getBaseContext());
            view.setImageDrawable(images[i]).setImageScaleType(ImageView.ScaleType.FIT_XY);
            flipperLayout.addFlipperView(view);
            view.setOnFlipperClickListener(new FlipperView.OnFlipperClickListener() {
                @Override
                public void onFlipperClick(FlipperView flipperView) {
                }
            });
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Ad state is checked again on every resume, including the return from
        // ViewSelectorActivity, so a new banner and interstitial are requested then.
        AdMobConsent();
    }
    private void AdMobConsent()
    {
        // Ads load only when REMOVE_ADS is false, the device is online and
        // GOOGLE_PLAY_STORE_USER_ONLY is true. Each other case hides ad_layout.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (EUGeneralClass.isOnline(this))
            {
                AdsProcess();
            }
            else
            {
                HideViews();
            }
        }
        else
        {
            HideViews();
                }
    }

    private void AdsProcess()
    {

        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();

        } else {
            HideViews();
        }

    }

    private void HideViews()
    {

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerAd() {

        // Load a banner ad.
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adMob_bottom = new AdView(this);
        adMob_bottom.setAdSize(getAdSize());
        adMob_bottom.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adMob_bottom.loadAd(banner_adRequest);

        // Clears any earlier banner, so exactly one AdView sits in ad_layout after each call.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adMob_bottom);

    }

    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }


    private void LoadAdMobInterstitialAd()
    {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous. Until a callback runs, ad_mob_interstitial keeps its
            // earlier value, which may be an ad loaded on an earlier resume.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;

                }
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the pending move as back, so the ad path ends in BackScreen.
        action_name = BACK;
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            {
                ShowAdMobInterstitialAd();
            }
            else
            {
                BackScreen();

            }
        }
        else
        {
            BackScreen();
        }

    }


    /**
     * Shows the ad only when one is loaded and the app process is at least STARTED. Otherwise
     * NextScreen runs at once with the current action_name.
     */
    private void ShowAdMobInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();

            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            {
                DisplayInterstitialAd();
            }
            else {
                NextScreen();

            }
        }
        else
        {
            NextScreen();

        }

    }

    private void DisplayInterstitialAd()
    {
        // The callback is attached before show, so both dismissal and a failure to show lead to
        // NextScreen.
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback()  {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Navigation happens on dismissal, or on a failure to show. The shown callback just
                // logs.
                NextScreen();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "The ad failed to show.");
                NextScreen();
            }
            @Override
            public void onAdShowedFullScreenContent() {
                Log.e("TAG", "The ad was shown.");
            }
        });

        ad_mob_interstitial.show(this);

       // Cleared when an interstitial is shown, and set back to true in BackScreen.
       EUGeneralHelper.is_show_open_ad = false;
    }


    /**
     * Routes by action_name. For example, after a scene tap it holds SELECTOR_VIEW, so the
     * dismissed ad leads to SelectorScreen.
     */
    private void NextScreen()
    {

        if (action_name.equalsIgnoreCase(BACK))
        {
            BackScreen();
        }
        else if (action_name.equalsIgnoreCase(SELECTOR_VIEW))
        {
            SelectorScreen();

        }

    }

    /**
     * Sets is_show_open_ad back to true, then closes this screen with the zoom transition.
     */
    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;

        finish();
        Bungee.zoom(SelectOptionActivity.this);

    }

    /**
     * This screen does not finish here, so it stays beneath ViewSelectorActivity. action_name
     * stays SELECTOR_VIEW until a back press sets it to BACK.
     */
    private void SelectorScreen()
    {
        Intent in = new Intent(this, ViewSelectorActivity.class);
        startActivity(in);
        Bungee.zoom(this);

    }

}
