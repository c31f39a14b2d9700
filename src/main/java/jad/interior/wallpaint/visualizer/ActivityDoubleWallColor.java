/*
 * Lets the user recolor the left, right and top walls of a two-wall scene image, then save the
 * whole composed layout as an image file and, when stored flags allow, show an interstitial ad
 * before leaving. onCreate binds the views, picks the scene from AppHelper.selected_view and
 * routes every button to onClick, which switches between a main function bar, a scene selector
 * strip and a color picker panel with slide animations. The picker writes into whichever view
 * main_view points at, set by the last wall button tapped, and color_direction picks which wall
 * swatch mirrors that color. Both the save dialog's "Yes" and the back dialog's "No" end in
 * BackScreen, which reads IsBack to choose between simply finishing and opening ActivityPreview.
 * onResume checks stored flags and preloads the interstitial that ShowAdMobInterstitialAd shows
 * later.
 */
package jad.interior.wallpaint.visualizer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.skydoves.colorpickerview.ColorListener;
import com.skydoves.colorpickerview.ColorPickerView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import spencerstudios.com.bungeelib.Bungee;

public class ActivityDoubleWallColor extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout main_function_layout;

    ImageView img_color_picker, img_previus_color, img_left_color, img_right_color, img_top_color, img_center_color, img_double_view,
            img_double_top_color;
    /**
     * selected_color is the color now applied to the active wall. previus_color is the color
     * recorded the last time the picker panel closed, so the previous-color button can return to
     * it. Both start as white.
     */
    private int selected_color, previus_color = Color.WHITE;
    private RelativeLayout rl_color_picker;
    RelativeLayout rl_top_color, rl_right_color, rl_left_color, rl_previus_color, rl_save;
    ImageView collaps_scene_layout;
    RelativeLayout main_app_layout;
    TextView txt_color_picker;
    /**
     * Holds the tapped wall swatch's background, cast to ColorDrawable so its current color can be
     * read. The swatch backgrounds must be plain color drawables for that cast to succeed.
     */
    private ColorDrawable drawable;
    LinearLayout rl_scene_selector;
    RelativeLayout rl_scene, rl_color_pattern_selector, rl_floor_pattern, rl_color_picker_close;
    RelativeLayout rl_double_left_color, rl_double_right_color;
    private ColorPickerView colorPickerView;
    /**
     * The wall overlay that picker colors are tinted onto. The left, right and top buttons assign
     * it, and it is read when a color arrives rather than when the listener is registered.
     */
    private View main_view;
    /**
     * 1 means left, 2 means right and 3 means top, as set by the wall buttons. It decides which
     * swatch ImageView copies each new color.
     */
    private int color_direction;
    ImageView double_thumb1, double_thumb2, double_thumb3;
    /**
     * Set to true only by the back dialog's "No". captureImage sets it to false, and BackScreen
     * reads it to decide whether to open the preview or just finish.
     */
    boolean IsBack = false;
    /**
     * Holds a loaded interstitial until it is shown. It is null when no load has finished, after a
     * failed load, and once the ad has been shown.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because Android throws if a
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_double_wall_color);


        // setview has to run before SceneChange and ClickEvents, because both use the view fields
        // it fills in.
        setview();

        // Starts with the scene chosen earlier through AppHelper.selected_view. A value outside 1
        // to 3 leaves the image's background as the layout defines it.
        SceneChange(AppHelper.selected_view);
        ClickEvents();
    }

    /**
     * Binds every view field with findViewById and resets selected_color to white. It must be
     * called after setContentView, or every lookup returns null.
     */
    public void setview() {

        selected_color = Color.WHITE;

        main_app_layout = findViewById(R.id.main_app_layout);

        rl_double_left_color = findViewById(R.id.rl_double_left_color);
        rl_double_right_color = findViewById(R.id.rl_double_right_color);
        img_double_top_color = findViewById(R.id.img_double_top_color);

        img_double_view = findViewById(R.id.img_double_view);
        img_color_picker = findViewById(R.id.img_color_picker);
        img_previus_color = findViewById(R.id.img_previus_color);
        txt_color_picker = findViewById(R.id.txt_color_picker);
        img_left_color = findViewById(R.id.img_left_color);
        img_right_color = findViewById(R.id.img_right_color);
        img_center_color = findViewById(R.id.img_center_color);
        img_top_color = findViewById(R.id.img_top_color);
        img_color_picker = findViewById(R.id.img_color_picker);
        img_previus_color = findViewById(R.id.img_previus_color);

        rl_scene_selector = findViewById(R.id.rl_scene_selector);

        rl_scene = findViewById(R.id.rl_scene);
        double_thumb1 = findViewById(R.id.double_thumb1);
        double_thumb2 = findViewById(R.id.double_thumb2);
        double_thumb3 = findViewById(R.id.double_thumb3);
        collaps_scene_layout = findViewById(R.id.collaps_scene_layout);
        rl_left_color = findViewById(R.id.rl_left_color);
        rl_right_color = findViewById(R.id.rl_right_color);
        rl_top_color = findViewById(R.id.rl_top_color);
        rl_color_picker = findViewById(R.id.rl_color_picker);

        main_function_layout = findViewById(R.id.main_function_layout);

        rl_previus_color = findViewById(R.id.rl_previus_color);
        rl_color_pattern_selector = findViewById(R.id.rl_color_pattern_selector);
        rl_color_picker_close = findViewById(R.id.rl_color_picker_close);
        rl_save = findViewById(R.id.rl_save);
    }

    /**
     * Registers the activity as the click listener for each control, so one onClick handles all of
     * them by switching on the view id.
     */
    private void ClickEvents() {
        rl_color_picker_close.setOnClickListener(this);
        rl_previus_color.setOnClickListener(this);
        rl_left_color.setOnClickListener(this);
        rl_right_color.setOnClickListener(this);
        rl_top_color.setOnClickListener(this);
        rl_color_picker.setOnClickListener(this);
        img_color_picker.setOnClickListener(this);
        img_previus_color.setOnClickListener(this);
        rl_scene.setOnClickListener(this);
        double_thumb1.setOnClickListener(this);
        double_thumb2.setOnClickListener(this);
        double_thumb3.setOnClickListener(this);
        collaps_scene_layout.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }

    /**
     * Maps scenes 1, 2 and 3 to their background drawables and ignores any other value. Only the
     * background image changes; wall tints and swatch colors stay, so chosen colors carry over
     * when the scene is switched.
     */
    private void SceneChange(int SelectedScene) {

        switch (SelectedScene) {
            case 1:
                img_double_view.setBackgroundResource(R.drawable.double_view_1);
                break;
            case 2:
                img_double_view.setBackgroundResource(R.drawable.double_view_2);
                break;
            case 3:
                img_double_view.setBackgroundResource(R.drawable.double_view_3);
                break;


        }
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, so the previous-color swatch always shows the color recorded when
        // the picker last closed.
        img_previus_color.setBackgroundColor(previus_color);
        switch (v.getId()) {
            // Toggles the scene strip. If it is hidden, the main bar collapses and the strip
            // slides in from the right; otherwise the bar expands back and the strip slides out.
            // rl_scene below behaves the same way.
            case R.id.collaps_scene_layout:
                if (rl_scene_selector.getVisibility() == View.GONE) {
                    collapse(main_function_layout);
                    rl_scene_selector.setVisibility(View.VISIBLE);
                    rl_scene_selector.startAnimation(inFromRightAnimation());
                } else {
                    expand(main_function_layout);
                    rl_scene_selector.setVisibility(View.GONE);
                    rl_scene_selector.startAnimation(outToRightAnimation());
                }
                break;
            // Slides the main bar back in from the left, hides the picker panel, and records the
            // final color as previus_color. Example: the wall ends red when the panel closes, so
            // previus_color becomes red; after a later blue pick, the previous-color button brings
            // red back.
            case R.id.rl_color_picker_close:
                main_function_layout.startAnimation(inFromLeftAnimation());
                main_function_layout.setVisibility(View.VISIBLE);
                rl_color_pattern_selector.startAnimation(outToRightAnimation());
                rl_color_pattern_selector.setVisibility(View.GONE);
                previus_color = selected_color;
                break;
            case R.id.double_thumb1:
                SceneChange(1);
                break;
            case R.id.double_thumb2:
                SceneChange(2);
                break;
            case R.id.double_thumb3:
                SceneChange(3);
                break;
            // Reapplies the recorded color to the active wall's tint and to the swatch chosen by
            // color_direction.
            case R.id.rl_previus_color:
                selected_color = previus_color;
                main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                if (color_direction == 1) {
                    img_left_color.setBackgroundColor(selected_color);
                } else if (color_direction == 2) {
                    img_right_color.setBackgroundColor(selected_color);
                } else if (color_direction == 3) {
                    img_top_color.setBackgroundColor(selected_color);
                } else if (color_direction == 4) {
                    img_center_color.setBackgroundColor(selected_color);
                }
                break;
            case R.id.rl_left_color:
                // main_view and color_direction are set before the listener gets any color, so
                // picks land on the left wall. The swatch's current color seeds selected_color and
                // the picker preview.
                main_view = rl_double_left_color;
                this.color_direction = 1;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_left_color));
                drawable = (ColorDrawable) img_left_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                // The panel only slides in if it is hidden. Tapping another wall button while it
                // is open just retargets the picker without replaying the animations.
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
            case R.id.rl_right_color:
                this.color_direction = 2;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_right_color));
                drawable = (ColorDrawable) img_right_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                // main_view is assigned after ColorSelector here. That still works because the
                // listener reads main_view only when a color arrives.
                main_view = rl_double_right_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
            case R.id.rl_top_color:
                this.color_direction = 3;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_top_color));
                drawable = (ColorDrawable) img_top_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = img_double_top_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
            case R.id.rl_scene:
                if (rl_scene_selector.getVisibility() == View.GONE) {
                    collapse(main_function_layout);
                    rl_scene_selector.setVisibility(View.VISIBLE);
                    rl_scene_selector.startAnimation(inFromRightAnimation());
                } else {
                    expand(main_function_layout);
                    rl_scene_selector.setVisibility(View.GONE);
                    rl_scene_selector.startAnimation(outToRightAnimation());
                }
                break;
            case R.id.rl_save:
                // Saving always goes through a confirmation dialog first.
                saveDialog();
                break;

        }
    }

    /**
     * Measures the view to find its full height, then sets its height to 1 px and makes it
     * visible. The animation then grows it linearly over 500 ms; with a 200 px target it is 50 px
     * tall at interpolatedTime 0.25. The last frame switches the height to WRAP_CONTENT so the
     * view can still resize with its content afterwards.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that this animation changes layout
                // bounds, not just the drawn pixels.
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its last measured height to zero over 500 ms, then hides it with GONE
     * on the final frame. From 200 px, interpolatedTime 0.5 gives 200 - 100 = 100 px. The height
     * parameter keeps its last shrunken value, and expand resets it later.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Offsets are fractions of the parent's width, so +1.0 moves the view one full parent width to
     * the right. The accelerate interpolator starts slowly and speeds up, and the 500 ms duration
     * matches expand and collapse.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Starts one parent width to the left (-1.0) and slides into place.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Starts one parent width to the right (+1.0) and slides into place, used whenever a panel
     * opens.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Slides from place to one parent width to the left, used to push the main bar away when the
     * picker opens.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Installs a fresh listener on the picker each time a wall button is tapped, replacing the
     * previous one. Colors are applied live as the picker reports them, updating the preview, the
     * wall tint and the matching swatch.
     */
    public void ColorSelector() {
        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                selected_color = color;
                img_color_picker.setBackgroundColor(selected_color);
                // A tint list recolors the overlay's existing background drawable, so the wall
                // shape stays the same and only its color changes.
                main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                if (color_direction == 1) {
                    img_left_color.setBackgroundColor(color);
                } else if (color_direction == 2) {
                    img_right_color.setBackgroundColor(color);
                } else if (color_direction == 3) {
                    img_top_color.setBackgroundColor(color);
                }
            }
        });
    }

    /**
     * Renders a view into a new bitmap. If the view has never been measured (height 0 or less), it
     * is measured with wrap content, laid out at the origin and drawn at that size; otherwise it
     * is drawn at its current size. ARGB_8888 uses 4 bytes per pixel, so 1080 x 1920 takes about
     * 8.3 MB. Any exception, such as a zero width rejected by createBitmap, is printed and turns
     * into a null result.
     */
    public static Bitmap loadBitmapFromView(View v) {
        try {

            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            }
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Asks before saving. "Yes" captures and saves the image, "No" only closes the dialog, and
     * since the dialog is cancelable, back or an outside tap also dismisses it.
     */
    public void saveDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Do you want to save this image?");
        alert.setCancelable(true);
        alert.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        captureImage();
                        dialog.cancel();

                    }
                });

        alert.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alert.create().show();
    }

    public boolean saveImg(Bitmap bitmap, String name) {

        // The folder sits under the shared public Pictures directory, so saved images live outside
        // the app's private storage.
        String dirpath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
                + "/Interior Wall Paint Visualizer";
        File file = new File(dirpath);

        // Creates the folder and any missing parents. If that fails, opening the stream below
        // throws FileNotFoundException and the method returns false.
        if (!file.exists()) {
            file.mkdirs();
        }

        String fname = null;

        try {
            fname = file.toString() + "/" + name;

            // try-with-resources closes the buffered stream and then the file stream, even when
            // compress throws.
            try (FileOutputStream fos = new FileOutputStream(fname);
                 BufferedOutputStream bos = new BufferedOutputStream(fos)) {

                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                bos.flush();
            }
        } catch (FileNotFoundException fnfe) {
            Log.w("TAG", "Error saving image file: " + fnfe.getMessage());
            return false;
        } catch (IOException ioe) {
            Log.w("TAG", "Error saving image file: " + ioe.getMessage());
            return false;
        }
        // Broadcasting a media scan for the new file lets gallery apps list it without waiting for
        // a full rescan. This is reached only after a successful write.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(new File(fname)));
        sendBroadcast(scanFileIntent);
        return true;
    }

    /**
     * Takes the snapshot and saves it, then decides where to go next. If ActivityViewSelector
     * still holds an activity, that one is finished first. The snapshot is stored in the shared
     * AppHelper.main_bitmap.
     */
    private void captureImage() {

        if (ActivityViewSelector.activity != null) ActivityViewSelector.activity.finish();

        AppHelper.main_bitmap = loadBitmapFromView(main_app_layout);

        // The file name is the current epoch time in milliseconds, so each save gets a new name.
        // If saving fails, a toast is shown and the user stays on this screen.
        if (!saveImg(AppHelper.main_bitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg")) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing IsBack makes BackScreen open the preview. It is set before the ad is shown
        // because BackScreen may run later from an ad callback.
        IsBack = false;

        // An ad is attempted only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS is
        // false. In every other case navigation happens right away.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    /**
     * Back-press prompt with three choices. "Yes" saves and goes on like the save dialog, "Cancel"
     * stays on this screen, and "No" leaves without saving.
     */
    public void saveBackDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Do you want to save this image?");
        alert.setCancelable(true);
        alert.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        captureImage();
                        dialog.cancel();

                    }
                });

        alert.setNeutralButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alert.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.cancel();
                        // IsBack is set before the ad gate so that whichever path reaches
                        // BackScreen, now or after the ad closes, finishes without opening the
                        // preview.
                        IsBack = true;

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                                ShowAdMobInterstitialAd();
                            } else {
                                BackScreen();
                            }
                        }else{
                            BackScreen();
                        }

                    }
                });

        alert.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a new interstitial load may start each time the screen comes
        // back into view.
        AdMobConsent();
    }

    /**
     * Nothing loads when REMOVE_ADS is set or the device is offline. When EEA_USER is set and
     * ADS_CONSENT_SET is not, the consent flow in EUGeneralClass runs instead of loading;
     * otherwise AdsProcess is called.
     */
    private void AdMobConsent() {

        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if(EUGeneralClass.isOnline(this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER",false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)){
                        AdsProcess();
                    }else{
                        EUGeneralClass.DoConsentProcess(this,this);
                    }
                }else{
                    AdsProcess();
                }
            }
        }
    }

    private void AdsProcess(){

        // Interstitials are loaded only for users flagged GOOGLE_PLAY_STORE_USER_ONLY, which is
        // the same flag captureImage checks before showing one.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        }
    }

    private void LoadAdMobInterstitialAd() {

        try {

            Bundle extras = new Bundle();
            // The Google Mobile Ads SDK treats an "npa" extra of "1" passed through AdMobAdapter
            // as a request for non-personalized ads. The bundle is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous. A success stores the ad and a failure clears the field, so
            // ShowAdMobInterstitialAd sees only an ad that finished loading.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });

        }catch (Exception e){
            // Exceptions while building or starting the request are printed and swallowed, leaving
            // ad_mob_interstitial as it was.
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad only if one has loaded and the app process is at least STARTED, meaning it is
     * visible. Otherwise it navigates right away so the user is never left waiting.
     */
    private void ShowAdMobInterstitialAd() {

        if(ad_mob_interstitial!=null) {
            if(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    private void DisplayInterstitialAd(){

        if (ad_mob_interstitial != null) {

            // The callback is set before show so that both dismissal and a failure to show still
            // continue to BackScreen.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field once the ad appears keeps the same ad from being shown
                    // twice; the next onResume loads a new one.
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }
            });
        }

        ad_mob_interstitial.show(this);
        // Sets EUGeneralHelper.is_show_open_ad to false right after show is called.
        EUGeneralHelper.is_show_open_ad=false;
    }

    /**
     * With IsBack true, it finishes this activity and applies the Bungee zoom transition.
     * Otherwise it opens ActivityPreview and finishes this screen, so back from the preview skips
     * it.
     */
    private void BackScreen(){

        if(IsBack) {
            finish();
            Bungee.zoom(this);
            overridePendingTransition(0,0);

        }else{



            Intent intent = new Intent(this, ActivityPreview.class);
            startActivity(intent);
            finish();
            Bungee.zoom(this);
        }
    }

    /**
     * Back closes panels before anything else: first an open scene strip, then an open picker
     * panel (recording previus_color as the close button does). Only when both are hidden does it
     * ask about saving. The superclass is not called, so leaving always goes through BackScreen.
     */
    @Override
    public void onBackPressed() {


        if (rl_scene_selector.getVisibility() == View.VISIBLE) {
            expand(main_function_layout);
            rl_scene_selector.setVisibility(View.GONE);
            rl_scene_selector.startAnimation(outToRightAnimation());
        } else if (rl_color_pattern_selector.getVisibility() == View.VISIBLE) {
            main_function_layout.startAnimation(inFromLeftAnimation());
            main_function_layout.setVisibility(View.VISIBLE);
            rl_color_pattern_selector.startAnimation(outToRightAnimation());
            rl_color_pattern_selector.setVisibility(View.GONE);
            previus_color = selected_color;
        } else {

            saveBackDialog();

        }
    }


}
