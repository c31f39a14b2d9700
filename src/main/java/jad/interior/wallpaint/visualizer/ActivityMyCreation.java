/*
 * Lists every entry of a public Pictures subfolder as a three-column grid of absolute paths, with
 * an empty-state message when none are found, and manages a banner ad slot. onCreate wires views
 * through setview, then clears and refills the shared static path list through getFromSdcard
 * before building the adapter. resetdata repeats the refill for callers elsewhere and notifies the
 * adapter made in onCreate, so it expects onCreate to have found files. Each onResume reruns the
 * ad decision chain, which either hides the ad container or fills it with a freshly loaded banner.
 */
package jad.interior.wallpaint.visualizer;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jad.interior.wallpaint.visualizer.adapter.WorkAdapter;

import java.io.File;
import java.util.ArrayList;

public class ActivityMyCreation extends AppCompatActivity {

    /**
     * Static handle to the live instance, assigned after setview so code elsewhere can reach it.
     */
    public static Activity activity_mycreation;

    public static RecyclerView recycler_mywork;
    public static boolean item_click = false;
    public static WorkAdapter myWorkAdapter;
    /**
     * Shared static list of absolute paths; the same instance is handed to the adapter, so
     * clearing, refilling and notifying updates the grid without a new adapter.
     */
    public static ArrayList<String> array_mywork = new ArrayList<String>();
    /**
     * Holds the most recent directory listing; it is only reassigned when the folder exists.
     */
    public static File[] listFile;

    public static TextView txt_empty;

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_my_creation);

        setview();
        activity_mycreation = this;

        // The static list outlives this activity, so without clearing it, reopening the screen
        // would append every path a second time.
        array_mywork.clear();
        getFromSdcard();

        // The adapter is attached only when at least one file was found; otherwise only the empty
        // message shows.
        if (array_mywork.size() > 0) {
            txt_empty.setVisibility(View.GONE);
            myWorkAdapter = new WorkAdapter(this, array_mywork);
            recycler_mywork.setAdapter(myWorkAdapter);
        } else {
            txt_empty.setVisibility(View.VISIBLE);
        }
    }

    public void setview(){
        recycler_mywork = findViewById(R.id.recycler_mywork);
        // Fixed at three columns; a folder with 7 entries fills 3 rows, the last holding one item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recycler_mywork.setHasFixedSize(true);
        recycler_mywork.setLayoutManager(gridLayoutManager);
        txt_empty = findViewById(R.id.txt_empty);
    }

    public static void getFromSdcard() {
        // When the folder is absent or not a directory, nothing is added and the list stays as it
        // was.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Interior Wall Paint Visualizer");
        if (file.isDirectory()) {
            listFile = file.listFiles();
            // Paths keep the order listFiles returns, unsorted, and every entry is added with no
            // filter on file type.
            for (int i = 0; i < listFile.length; i++) {
                array_mywork.add(listFile[i].getAbsolutePath());
            }
        }
    }

    /**
     * Refills the list in place and notifies the adapter; it only ever makes the empty message
     * visible and never hides it again.
     */
    public static void resetdata() {
        array_mywork.clear();
        getFromSdcard();
        myWorkAdapter.notifyDataSetChanged();
        if (array_mywork.size() == 0) {
            txt_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * REMOVE_ADS wins first; then no connection hides the slot, and an EEA user gets ads only once
     * consent is stored.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // No ad loads on this path; the consent flow takes over and this chain
                        // runs again on the next resume.
                        EUGeneralClass.DoConsentProcess(this, this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        // Even after consent, a banner loads only when this flag is set; otherwise the slot is
        // hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // This extras bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Clearing first stops repeated resumes from stacking several banners in the container.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    /**
     * The adaptive banner needs the width in dp; on older releases it is derived, e.g. 1080 px at
     * density 2.625 gives 411.43, truncated to 411.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }
}
