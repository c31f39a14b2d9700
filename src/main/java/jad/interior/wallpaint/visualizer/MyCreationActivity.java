/*
 * Lists the files saved in the public Pictures folder "Interior Wall Paint Visualizer" in a
 * three-column grid, or shows an empty-state text when it finds none. The list, adapter, views and
 * the activity itself are kept in static fields. Through them other classes can reload the grid
 * with ResetData or finish this screen, as PreviewActivity does before it starts a new instance.
 * On resume, two stored flags and connectivity decide whether a banner is shown and an
 * interstitial preloaded. On back press the flags decide whether that interstitial is shown before
 * the screen closes through BackScreen.
 */
package jad.interior.wallpaint.visualizer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import jad.interior.wallpaint.visualizer.adapter.WorkAdapter;

import java.io.File;
import java.util.ArrayList;

import spencerstudios.com.bungeelib.Bungee;

public class MyCreationActivity extends AppCompatActivity {

    public static TextView txt_empty;
    /**
     * Holds the entries of the last directory listing; it is replaced on each getFromSdcard call
     * that finds the folder.
     */
    public static File[] listFile;
    public static WorkAdapter myWorkAdapter;
    public static boolean item_click;
    /**
     * Set in onCreate; PreviewActivity reads it to finish an existing instance before it opens a
     * new one.
     */
    public static Activity activity_my_creation;
    public static RecyclerView rv_my_work;
    /**
     * The list is static and shared, so every fill is preceded by clear(); without that, each
     * reload would append duplicate paths.
     */
    public static ArrayList<String> array_my_work = new ArrayList<>();
    RelativeLayout rel_ad_layout;

    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits in one try, so any exception is printed and leaves the screen only partly
        // built.
        try {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, otherwise Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_my_creation);
            // SetView assigns rv_my_work and txt_empty, which the code below uses, so it must run
            // before the list is filled and bound.
            SetView();
            activity_my_creation = this;
            array_my_work.clear();
            getFromSdcard();
            if (array_my_work.size() > 0) {
                txt_empty.setVisibility(View.GONE);
                // The adapter keeps the same list object that ResetData later clears and refills,
                // which is why notifyDataSetChanged is enough there.
                myWorkAdapter = new WorkAdapter(MyCreationActivity.this, array_my_work);
                rv_my_work.setAdapter(myWorkAdapter);
            } else {
                txt_empty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetView() {
        rv_my_work = findViewById(R.id.recycler_mywork);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Fixed size tells the RecyclerView that item changes do not resize the list view itself.
        rv_my_work.setHasFixedSize(true);
        rv_my_work.setLayoutManager(layoutManager);
        txt_empty = findViewById(R.id.txt_empty);
    }

    public static void getFromSdcard() {
        try {
            // The path is the public Pictures directory plus "/Interior Wall Paint Visualizer";
            // every entry listFiles returns is added in the order it returns them, with no
            // filtering by type.
            String sdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Interior Wall Paint Visualizer";
            File file = new File(sdcardPath);
            // If the folder does not exist, nothing is added, so after the caller's clear() the
            // list is empty.
            if (file.isDirectory()) {
                listFile = file.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    array_my_work.add(listFile[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the list in place and refreshes the adapter. It relies on onCreate having created
     * myWorkAdapter, and any exception is printed. The empty text is made visible when the folder
     * is empty, but it is not hidden again here.
     */
    public static void ResetData() {
        try {
            array_my_work.clear();
            getFromSdcard();
            myWorkAdapter.notifyDataSetChanged();
            if (array_my_work.size() == 0) {
                txt_empty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            // The ad branches match the other screens: the REMOVE_ADS flag or no connection hides
            // the container.
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Banner and interstitial load only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // A new banner is built on each resume; removeAllViews keeps a single AdView in the
        // container.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // The callback stores the loaded ad or resets the field to null; until it runs, back
            // press sees the previous value.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The stored flags decide the path; without a loaded ad, ShowAdMobInterstitialAd closes
        // the screen through BackScreen.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The interstitial is shown only while the app process is at least STARTED; otherwise
            // the screen closes immediately.
            Lifecycle.State status = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
            if (status.isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Dismissal and show failure both close the screen; once the ad is shown the field is
            // cleared so it cannot be shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // The dismissal and failure paths reset the flag to true through BackScreen.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Bungee.zoom(this);
    }
}
