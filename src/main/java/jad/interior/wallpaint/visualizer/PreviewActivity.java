/*
 * Shows the finished bitmap from AppHelper.main_bitmap at its pixel size, with buttons to go back,
 * share it, or open the saved-creations screen. AppHelper.main_bitmap must be set before this
 * activity starts, because SetView reads its size right away. On resume, two stored flags and
 * connectivity decide whether a banner is shown. Back press and the home button both leave through
 * BackScreen, which sets the shared open-ad flag, finishes and plays a zoom transition.
 */
package jad.interior.wallpaint.visualizer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import spencerstudios.com.bungeelib.Bungee;

/**
 * Extends the plain platform Activity rather than AppCompatActivity.
 */
public class PreviewActivity extends Activity {
    RelativeLayout home;
    RelativeLayout share;
    RelativeLayout folder;
    ImageView final_im;
    RelativeLayout rel_ad_layout;

    AdRequest banner_adRequest;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_preview);
        SetView();
    }

    private void SetView() {
        final_im = findViewById(R.id.img_final);
        share = findViewById(R.id.rl_share);
        home = findViewById(R.id.rl_home);
        folder = findViewById(R.id.rl_creation);

        ViewGroup.LayoutParams layoutParams = final_im.getLayoutParams();
        // Width and height are pixel values taken from the bitmap, not dp, so a 1080 by 1920
        // bitmap asks for a 1080 by 1920 pixel view on any screen.
        layoutParams.width = AppHelper.main_bitmap.getWidth();
        layoutParams.height = AppHelper.main_bitmap.getHeight();
        final_im.setLayoutParams(layoutParams);
        final_im.setImageBitmap(AppHelper.main_bitmap);

        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onBackPressed is overridden below to call BackScreen, so the home button closes
                // this screen the same way.
                onBackPressed();
            }
        });

        folder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any existing creations screen is finished first, so the one started next
                // rebuilds its list in onCreate and the saved image shows up.
                if (MyCreationActivity.activity_my_creation != null) {
                    MyCreationActivity.activity_my_creation.finish();
                }

                Intent intent = new Intent(PreviewActivity.this, MyCreationActivity.class);
                startActivity(intent);
                finish();
                Bungee.zoom(PreviewActivity.this);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap inserts another copy into the media store under the title "title". The
                // returned content URI string is what gets shared; null means the insert failed.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), AppHelper.main_bitmap, "title", null);
                if (path == null) {
                    Toast.makeText(PreviewActivity.this, "The image could not be shared", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = Uri.parse(path);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The share intent is started with a new-task flag and declared as PNG for the
                // receiving app.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/png");
                startActivity(shareIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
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
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            // Only a banner is used here; this screen loads no interstitial.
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
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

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

    /**
     * The base implementation is not called; BackScreen finishes the activity itself.
     */
    public void onBackPressed() {
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Bungee.zoom(this);
    }
}
