/*
 * Shows a two-column grid of the images bundled under the app's "interior" asset folder and opens
 * a tapped image in ViewImageActivity. Each time the activity resumes, two stored flags and the
 * connectivity check decide whether a banner is put in the ad container and an interstitial is
 * preloaded, or whether the container is hidden. On back press the same flags decide whether the
 * preloaded interstitial is shown before the screen closes. Closing goes through BackScreen,
 * either directly or from the ad's dismiss or failure callbacks. The interstitial field is shared
 * by the load callback, the show path and the showed callback.
 */
package jad.interior.wallpaint.visualizer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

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

import jad.interior.wallpaint.visualizer.adapter.ImageAdapter;

import java.io.IOException;

import spencerstudios.com.bungeelib.Bungee;

public class InteriorIdeaActivity extends AppCompatActivity {

    RelativeLayout rel_ad_layout;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;

    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interior_idea);

        recyclerView = findViewById(R.id.recyclerView);
        // Two columns of equal width; the ImageAdapter decides how each cell looks.
        recyclerViewLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        try {
            // list() returns bare names relative to "interior", not full paths, so the full path
            // is rebuilt at click time; when the folder is empty no adapter is set and the grid
            // shows nothing.
            String[] list = getAssets().list("interior");
            if (list.length > 0) {
                // The adapter is subclassed inline so clicks can use the captured list; only
                // clicks whose view id is img_thumb open the viewer, and any other id is ignored.
                adapter = new ImageAdapter(this, this, list) {
                    @Override
                    public void onMenuClick(int position, View view) {
                        if (view.getId() == R.id.img_thumb) {
                            Intent i = new Intent(InteriorIdeaActivity.this, ViewImageActivity.class);
                            i.putExtra("imagePath", "assets://interior/" + list[position]);
                            startActivity(i);
                        }
                    }
                };
                recyclerView.setAdapter(adapter);
            }

        } catch (IOException e) {
            // Without the asset list the grid stays empty.
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        // REMOVE_ADS defaults to false, so ads are considered unless that flag was saved as true;
        // offline or ad-free both hide the container.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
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
        // Banner and interstitial load only when GOOGLE_PLAY_STORE_USER_ONLY was saved as true;
        // its default of false hides the ad area.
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

        // onResume runs this path on every resume, so a fresh AdView is built each time;
        // removeAllViews drops the previous one so the container holds exactly one banner.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        // The width comes from the current configuration in dp, so a 411 dp wide screen asks for a
        // 411 dp anchored banner whose height the SDK picks.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous, so the field stays at its previous value until a callback
            // runs; a failed load sets it to null, which makes back press close the screen
            // directly.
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
        // Connectivity is not rechecked here; if no interstitial has loaded,
        // ShowAdMobInterstitialAd falls back to BackScreen.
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
            // The process-wide lifecycle is STARTED only while some activity of the app is
            // visible; otherwise the screen closes without an ad.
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
            // The callback is registered before show() so that dismissal or a failure to show
            // closes the screen; onAdShowedFullScreenContent clears the field so the same ad
            // object is not shown again.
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
        // The flag stays false until dismissal or a failure to show runs BackScreen, which sets it
        // back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        // The shared flag is set to true before finishing, on both the ad and no-ad paths.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Bungee.zoom(this);
    }
}
