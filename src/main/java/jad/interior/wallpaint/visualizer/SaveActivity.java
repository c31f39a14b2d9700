/*
 * Shows one saved image in a square, screen-wide area that can be pinch-scaled, with share, delete
 * and home buttons and optional banner and interstitial ads. onCreate sets up the window, then
 * init looks up the views, then setImageOnScreen sizes the image, loads it from
 * AppHelper.saved_image_path with Universal Image Loader and wires the buttons. On every resume,
 * the FastSave flags REMOVE_ADS and GOOGLE_PLAY_STORE_USER_ONLY and the online check decide
 * whether ads load or ad_layout is hidden. Home may pass through a loaded interstitial first, and
 * ends in HomeScreen, which finishes the two earlier screens held in static fields and then this
 * one.
 */
package jad.interior.wallpaint.visualizer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import jad.interior.wallpaint.visualizer.views.TouchImageView;

import java.io.File;

import spencerstudios.com.bungeelib.Bungee;

public class SaveActivity extends AppCompatActivity {

    TouchImageView img_saved;
    RelativeLayout relative_share, relative_save, relative_delete, relative_home;
    TextView txt_home, txt_share, txt_delete;
    ImageView img_home, img_share, img_delete;
    /**
     * Display width in pixels, used as both the width and the height of img_saved so the image
     * area is square.
     */
    int screen_width;
    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;
    File savedFile;
    Animation push_animation;
    boolean IsBack = false;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Null until a load succeeds, and set back to null when a load fails or once the ad has shown;
     * ShowAdMobInterstitialAd checks it to choose between the ad and going straight home.
     */
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;
    private ScaleGestureDetector scaleGestureDetector;
    private Matrix matrix = new Matrix();
    /**
     * Running zoom level kept between gestures. It starts at 1, meaning no scaling, and onScale
     * keeps it between 0.1 and 5.
     */
    private float scaleFactor = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only Resources.NotFoundException is caught, for example a missing layout or animation
        // resource; the steps after the failing one are then skipped.
        try{
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, because the framework rejects
            // feature requests once content has been added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_save);
            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
            // The detector receives events only through onTouchEvent below.
            scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
            // init has to run first, because setImageOnScreen reads the view fields it fills.
            init();
            setImageOnScreen();
        }
        catch (Resources.NotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up every view used later. relative_save is the area captured as a bitmap when sharing.
     */
    public void init()
    {
        try{
            img_saved = findViewById(R.id.img_saved);
            relative_save = findViewById(R.id.relative_save);
            relative_share = findViewById(R.id.relative_share);
            relative_delete = findViewById(R.id.relative_delete);
            img_home = findViewById(R.id.img_home);
            txt_home = findViewById(R.id.txt_home);
            relative_home = findViewById(R.id.relative_home);
            img_share = findViewById(R.id.img_share);
            img_delete = findViewById(R.id.img_delete);
            txt_share = findViewById(R.id.txt_share);
            txt_delete = findViewById(R.id.txt_delete);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    private void setImageOnScreen() {
        try{

            // Pixel size of the display's app area; only the width is used.
            final Display display = getWindowManager().getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            screen_width = size.x;

            // The params object is changed in place, without setLayoutParams, and is read at the
            // first layout pass after onCreate. On a 1080-pixel-wide screen the image area becomes
            // 1080 by 1080.
            ViewGroup.LayoutParams image_params = img_saved.getLayoutParams();
            image_params.height = screen_width;
            image_params.width = screen_width;

            // The shared ImageLoader must be initialised before displayImage is called, so init
            // comes before the load below.
            imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
            // The same loader drawable shows while loading, for an empty URI and on failure.
            // RGB_565 uses 2 bytes per pixel instead of 4, and EXIF orientation is applied.
            image_loader_options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loader)
                    .showImageForEmptyUri(R.drawable.img_loader)
                    .showImageOnFail(R.drawable.img_loader)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader.init(config);
            savedFile = new File(AppHelper.saved_image_path);
            imageLoader.displayImage("file:///" + savedFile, img_saved, image_loader_options);


            relative_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The push animation plays on the button while ShareImage runs at once; it
                    // does not delay the share.
                    v.startAnimation(push_animation);
                    ShareImage();
                }
            });

            relative_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from AppHelper.click_pos, and no animation is played for
                    // delete.
                    DeleteImage(AppHelper.click_pos);
                }
            });

            relative_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);

                    IsBack =false;
                    // Home goes through the interstitial only when GOOGLE_PLAY_STORE_USER_ONLY is
                    // true and REMOVE_ADS is false; each other combination goes straight to
                    // HomeScreen.
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
                    {
                        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        {
                            ShowAdMobInterstitialAd();
                        }
                        else
                        {
                            HomeScreen();

                        }
                    }
                    else
                    {
                        HomeScreen();
                    }

                }
            });


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    //*****************************************  SHARE IMAGE   *****************************************************************************
    private void ShareImage() {
        try {
            // Captures relative_save as it is drawn now, rather than reading savedFile, and stores
            // that capture as a new MediaStore image whose content URI is sent.
            Bitmap imageBitmap = loadBitmapFromView(relative_save);
            // If insertImage fails or the bitmap is null, the exception is caught below: no chooser
            // opens and the user is told.
            Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imageBitmap, "title", null));
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            sendIntent.setType("image/jpeg");
            // Lets the receiving app read the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Shows the system chooser, so the user picks the target app each time.
            startActivity(Intent.createChooser(sendIntent, "send"));
        } catch (Exception e) {
            Toast.makeText(this, "The image could not be shared", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks for confirmation first. The file path is looked up by position in
     * MyCreationActivity.array_my_work only when Yes is pressed, so del_pos has to index that list
     * at that moment. Because setCancelable is true, Back closes the dialog with no deletion.
     */
    private void DeleteImage(final int del_pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete this image?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                File storage_file = new File(MyCreationActivity.array_my_work.get(del_pos));
                // Whatever delete returns, the list is reset and this screen closes.
                storage_file.delete();

                // Runs before finish, so it runs while this screen is still open.
                MyCreationActivity.ResetData();
                dialog.cancel();
                finish();
                // Called after finish so the transition animation applies to leaving this screen.
                Bungee.zoom(SaveActivity.this);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. A view whose measured height is 0 or less is
     * measured and laid out at the origin first. Otherwise its current width and height are used,
     * and it is laid out again at its current bounds. Any exception, such as createBitmap
     * rejecting a zero size, is printed and null is returned.
     */
    public static Bitmap loadBitmapFromView(View view) {
        try{
            if (view.getMeasuredHeight() <= 0) {
                view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1200 capture takes about 5.2 MB.
                Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.draw(c);
                return b;
            }
            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(c);
            return b;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

    }
    /**
     * Activity.onTouchEvent receives only touches that no view consumed, so pinches over img_saved
     * reach the detector only if that view passes them on. Returning true claims every event that
     * arrives here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        scaleGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Applies the running zoom to img_saved as a scale matrix about the top-left corner, because
     * setScale uses no pivot.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // getScaleFactor is the change since the previous scale event, so it multiplies a
            // running total, clamped to 0.1 to 5. For example, two steps of 1.5 give 2.25.
            scaleFactor = Math.max(0.1f,
                    Math.min(scaleFactor * scaleGestureDetector.getScaleFactor(), 5.0f));
            matrix.setScale(scaleFactor, scaleFactor);
            img_saved.setImageMatrix(matrix);
            return true;
        }
    }


    //*********************************** ADMOB  BANNER  ================================


    @Override
    protected void onResume() {
        super.onResume();
        // Ad state is checked again on every resume, so a REMOVE_ADS change or a lost connection
        // takes effect on return, and a new banner and interstitial are requested each time.
        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false, EUGeneralClass.isOnline reports true and
     * GOOGLE_PLAY_STORE_USER_ONLY is true. Each other case hides ad_layout.
     */
    private void AdMobConsent()
    {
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
        // GONE also frees the layout space the banner took.
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerAd() {

        // Load a banner ad.
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adMob_bottom = new AdView(this);
        // The size and the unit id are set before loadAd, as the ads library requires.
        adMob_bottom.setAdSize(getAdSize());
        adMob_bottom.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adMob_bottom.loadAd(banner_adRequest);

        // A new AdView is added to ad_layout on each call, in place of the one an earlier call
        // added.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adMob_bottom);

    }

    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }


    /**
     * Loads an interstitial ad and keeps a reference to it once loaded.
     */
    private void LoadAdMobInterstitialAd()
    {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous. ad_mob_interstitial keeps its earlier value until a
            // callback runs, so a home tap before then sees that earlier value.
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

        BackScreen();
    }

    /**
     * Shows the ad only when one is loaded and the app process as a whole, per
     * ProcessLifecycleOwner, is at least STARTED. Otherwise it goes home directly.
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
                HomeScreen();

            }
        }
        else
        {
            HomeScreen();

        }

    }

    private void DisplayInterstitialAd()
    {
        if(ad_mob_interstitial != null)
        {
            // Home is reached when the ad is dismissed or fails to show. The shown callback does
            // not navigate.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback()  {
                @Override
                public void onAdDismissedFullScreenContent() {

                    HomeScreen();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    HomeScreen();
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial =  null;

                }
            });
        }

        ad_mob_interstitial.show(this);

        // Cleared when an interstitial is shown, and set back to true in BackScreen.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Back only closes this screen, with no interstitial, and sets is_show_open_ad to true.
     */
    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;

        finish();
        Bungee.zoom(SaveActivity.this);

    }


    /**
     * Finishes MyCreationActivity and SelectOptionActivity through their static references when
     * these are set, then this screen. The user lands on the screen beneath them in the back
     * stack.
     */
    private void HomeScreen()
    {

        if (MyCreationActivity.activity_my_creation != null)
        {
            MyCreationActivity.activity_my_creation.finish();
        }

        if (SelectOptionActivity.activity_select_option != null) {
            SelectOptionActivity.activity_select_option.finish();
        }

        finish();


        Bungee.zoom(SaveActivity.this);



    }

}
