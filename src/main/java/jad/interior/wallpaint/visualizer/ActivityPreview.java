/*
 * Shows the bitmap held in AppHelper.main_bitmap, which must be set before launch, and offers
 * home, creations folder and share actions. setview sizes the image view to the bitmap's pixel
 * dimensions and attaches the three click handlers; home goes through the same back path as the
 * system back key. Sharing first writes the bitmap into the device media store and passes the
 * resulting content URI to a send intent. On every resume the same saved-flag and consent chain as
 * the creations screen decides whether the ad slot is hidden or loaded with a banner.
 */
package jad.interior.wallpaint.visualizer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import spencerstudios.com.bungeelib.Bungee;

public class ActivityPreview extends Activity {

    ImageView final_im;
    RelativeLayout share,folder,home;

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_preview);

        setview();
    }

    private void setview(){
        final_im = findViewById(R.id.img_final);
        share = findViewById(R.id.rl_share);
        home = findViewById(R.id.rl_home);
        folder = findViewById(R.id.rl_creation);

        // The view takes the bitmap's raw pixel size, e.g. a 1200 by 800 bitmap yields a 1200 by
        // 800 px view whatever the screen size.
        ViewGroup.LayoutParams layoutParams = final_im.getLayoutParams();
        layoutParams.width = AppHelper.main_bitmap.getWidth();
        layoutParams.height = AppHelper.main_bitmap.getHeight();
        final_im.setLayoutParams(layoutParams);
        final_im.setImageBitmap(AppHelper.main_bitmap);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityPreview.this, ActivityMyCreation.class);
                startActivity(i);
                // Finishing here keeps this preview off the back stack, so backing out of the
                // creations screen does not return to it.
                finish();
                Bungee.zoom(ActivityPreview.this);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inserts a new copy into the media store; the returned string is a
                // content URI, or null when the insert fails.
                String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), AppHelper.main_bitmap, "title", null);
                if (pathofBmp == null) {
                    Toast.makeText(ActivityPreview.this, "The image could not be shared", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null result is already handled above, so parsing here always gets a non-null
                // string.
                Uri bmpUri = Uri.parse(pathofBmp);
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The send chooser is launched as a new task rather than inside this activity's
                // task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.setType("image/png");
                startActivity(shareIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back and the home button share one exit path so both play the same transition.
        BackScreen();
    }

    private void BackScreen() {
        finish();
        Bungee.zoom(this);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Same order of checks as the creations screen: ad removal, connectivity, EEA consent, then
     * the Play Store flag.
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
                        // With consent still unset for an EEA user, no banner is requested here;
                        // the consent flow is left to resolve it.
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
        // The bundle is attached to the request only when SHOW_NON_PERSONALIZE_ADS is true;
        // otherwise a plain request is built.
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
        // The old banner is removed before adding the new one, since this runs on every resume.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    /**
     * From API 30 the configured screen width in dp is used directly; before that, pixels over
     * density are truncated, e.g. 720 px at density 2.0 gives 360.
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
