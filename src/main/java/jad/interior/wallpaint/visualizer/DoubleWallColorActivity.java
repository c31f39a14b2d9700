/*
 * Lets the user tint three overlay regions (left, right and top) of a room picture, switch among
 * eight background scenes, and save the composed screen as an image. Tapping a region button sets
 * the shared main_view and color_direction, slides in the picker panel, and rebinds the picker
 * listener. The listener then writes each picked color to that region's tint and its swatch.
 * Closing the panel commits the color as the one the previous-color button restores. Saving runs
 * captureImage, then saveImg, then an optional interstitial ad; NextScreen reads action_name to
 * decide whether to go back or open the preview.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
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

/**
 * One click handler serves every tappable view. The ColorSelector listener shares main_view,
 * color_direction and selected_color with it, so a click can retarget the listener without
 * rebinding it.
 */
public class DoubleWallColorActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout main_app_layout;
    RelativeLayout rl_floor_pattern,rl_double_left_color,rl_double_right_color;
    ImageView img_double_top_color;
    ImageView img_double_view,double_thumb1,double_thumb2,double_thumb3,double_thumb4,double_thumb5,double_thumb6,double_thumb7,double_thumb8;
    ImageView img_color_picker,img_previus_color,img_left_color,img_right_color,img_center_color,img_top_color;
    LinearLayout rl_scene_selector;
    RelativeLayout rl_left_color, rl_color_picker_close,rl_right_color,rl_top_color,rl_save,rl_scene,main_function_layout;
    RelativeLayout rl_color_pattern_selector,rl_previus_color;
    ImageView collaps_scene_layout;
    TextView txt_color_picker;
    /**
     * previus_color changes only when the picker panel is closed, by the close button or by back.
     * The previous-color button therefore reverts to the color that was current at the last close,
     * not the one before the last pick.
     */
    private int selected_color,previus_color = Color.WHITE;
    private ColorPickerView colorPickerView;
    private ColorDrawable drawable;
    /**
     * Set by onClick to 1 (left), 2 (right) or 3 (top). It tells the picker listener and the
     * revert branch which swatch ImageView should mirror the chosen color.
     */
    private int color_direction;
    private RelativeLayout rl_color_picker;

    /**
     * The view whose background tint the picker changes. It stays null until one of the three
     * region buttons has been tapped.
     */
    private View main_view ;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * Records which screen NextScreen should open once an interstitial closes. It is compared
     * case-insensitively against BACK and PREVIEW_SCREEN.
     */
    String action_name = "back", BACK = "back", PREVIEW_SCREEN = "preview_screen";

    /**
     * SetView must run before SceneChange and ClickEvents, because both use the view fields it
     * fills. AppHelper.selected_view picks the starting scene, and any value outside 1–8 leaves
     * the scene image's background as the layout defined it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView(), otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_double_wall_color);
        SetView();
        SceneChange(AppHelper.selected_view);
        ClickEvents();
    }

    /**
     * Looks up every view this screen uses and resets selected_color to white. It must run after
     * setContentView, or each lookup returns null.
     */
    public void SetView() {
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

        rl_scene_selector =  findViewById(R.id.rl_scene_selector);
        rl_scene = findViewById(R.id.rl_scene);
        double_thumb1 = findViewById(R.id.double_thumb1);
        double_thumb2 = findViewById(R.id.double_thumb2);
        double_thumb3 = findViewById(R.id.double_thumb3);
        double_thumb4 = findViewById(R.id.double_thumb4);
        double_thumb5 = findViewById(R.id.double_thumb5);
        double_thumb6 = findViewById(R.id.double_thumb6);
        double_thumb7 = findViewById(R.id.double_thumb7);
        double_thumb8 = findViewById(R.id.double_thumb8);
        collaps_scene_layout = findViewById(R.id.collaps_scene_layout);
        rl_left_color = findViewById(R.id.rl_left_color);
        rl_right_color = findViewById(R.id.rl_right_color);
        rl_top_color = findViewById(R.id.rl_top_color);
        rl_color_picker = findViewById(R.id.rl_color_picker);
        main_function_layout = findViewById(R.id.main_function_layout);
        rl_previus_color = findViewById(R.id.rl_previus_color);
        rl_color_pattern_selector =  findViewById(R.id.rl_color_pattern_selector);
        rl_color_picker_close = findViewById(R.id.rl_color_picker_close);
        rl_save = findViewById(R.id.rl_save);

    }


    /**
     * Every listener is this activity, so all taps end up in the single onClick switch.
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
        double_thumb4.setOnClickListener(this);
        double_thumb5.setOnClickListener(this);
        double_thumb6.setOnClickListener(this);
        double_thumb7.setOnClickListener(this);
        double_thumb8.setOnClickListener(this);
        collaps_scene_layout.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }


    /**
     * Maps scene numbers 1–8 to the matching double_view drawable. Any other number is ignored.
     */
    private void SceneChange(int pos) {
        switch (pos) {
            case 1:
                img_double_view.setBackgroundResource(R.drawable.double_view_1);
                break;
            case 2:
                img_double_view.setBackgroundResource(R.drawable.double_view_2);
                break;
            case 3:
                img_double_view.setBackgroundResource(R.drawable.double_view_3);
                break;
            case 4:
                img_double_view.setBackgroundResource(R.drawable.double_view_4);
                break;
            case 5:
                img_double_view.setBackgroundResource(R.drawable.double_view_5);
                break;
            case 6:
                img_double_view.setBackgroundResource(R.drawable.double_view_6);
                break;
            case 7:
                img_double_view.setBackgroundResource(R.drawable.double_view_7);
                break;
            case 8:
                img_double_view.setBackgroundResource(R.drawable.double_view_8);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The previous-color swatch is refreshed at the start of every click, from the value
        // previus_color held before this click's branch runs.
        img_previus_color.setBackgroundColor(previus_color);
        switch (v.getId()) {
            // Each region branch sets the target view and direction, rebinds the picker, and seeds
            // selected_color from the region's swatch. The cast requires the swatch background to
            // be a plain ColorDrawable. The panel only slides in when it is hidden, so tapping
            // another region while it is open just retargets it.
            case R.id.rl_left_color:
                main_view = rl_double_left_color ;
                color_direction = 1 ;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_left_color));
                drawable = (ColorDrawable) img_left_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;

            // Same steps as the left branch, but main_view is assigned after the swatch read. This
            // order still works because the listener reads main_view only when a color is picked.
            case R.id.rl_top_color:
                color_direction = 3 ;

                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_top_color));
                drawable = (ColorDrawable) img_top_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = img_double_top_color ;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
            case R.id.rl_right_color:
                this.color_direction = 2 ;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_right_color));
                drawable = (ColorDrawable) img_right_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_double_right_color ;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;

            // Restores previus_color to the current region and its swatch. It requires main_view
            // to have been set by a region button first. The value 4 would update the center
            // swatch.
            case R.id.img_previus_color:
            case R.id.rl_previus_color:
                selected_color = previus_color;
                main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                if (color_direction == 1) {
                    img_left_color.setBackgroundColor(selected_color);
                } else if (color_direction == 2) {
                    img_right_color.setBackgroundColor(selected_color);
                }
                else if (color_direction == 3) {
                    img_top_color.setBackgroundColor(selected_color);
                }
                else if (color_direction == 4) {
                    img_center_color.setBackgroundColor(selected_color);
                }

                break;
            // Each thumbnail passes its fixed scene number, 1 to 8, to SceneChange.
            case R.id.double_thumb1:
                SceneChange(1);
                break;
            case R.id.double_thumb2:
                SceneChange(2);
                break;
            case R.id.double_thumb3:
                SceneChange(3);
                break;
            case R.id.double_thumb4:
                SceneChange(4);
                break;
            case R.id.double_thumb5:
                SceneChange(5);
                break;
            case R.id.double_thumb6:
                SceneChange(6);
                break;
            case R.id.double_thumb7:
                SceneChange(7);
                break;
            case R.id.double_thumb8:
                SceneChange(8);
                break;

            // Toggles the scene strip. Opening it collapses the main function bar, and closing it
            // expands the bar again. The collapse-arrow branch below repeats the same toggle.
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
            // Slides the picker out and the function bar back in. It then commits the last picked
            // color as the value the previous-color button will restore.
            case R.id.rl_color_picker_close:
                main_function_layout.startAnimation(inFromLeftAnimation());
                main_function_layout.setVisibility(View.VISIBLE);
                rl_color_pattern_selector.startAnimation(outToRightAnimation());
                rl_color_pattern_selector.setVisibility(View.GONE);
                previus_color = selected_color;
                break;
            case R.id.rl_save:
                saveDialog();
                break;
            default:
                break;
        }
    }



    /**
     * Measures the view to find its natural height, starts it at 1 pixel and makes it visible.
     * Over 500 ms its height grows linearly, so with a target of 300 px it is 150 px at the
     * halfway point. At the final frame the height becomes WRAP_CONTENT, so later content changes
     * can still resize the view.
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
                return true;
            }
        };
        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Starts from the view's last measured height and shrinks linearly. With 300 px at t = 0.25
     * the height is 300 − 75 = 225 px. On the final frame the view is set to GONE instead of
     * height 0, leaving its layout height at the last step. expand resets that height before
     * growing.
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
     * Translation values are fractions of the view's own width. This one slides from its place (0)
     * to one full width to the right (+1) over 500 ms, speeding up as it goes.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Slides in from one full width to the left (−1) back to its resting position (0).
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Slides in from one full width to the right (+1) to its resting position.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Slides from its resting position out to one full width to the left (−1).
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }


    /**
     * Each call replaces the picker's listener, so only one is ever active. The listener reads
     * main_view and color_direction when a color arrives, not when it is bound. The picked color
     * goes to selected_color, to the big preview swatch, to the target view's tint and to that
     * region's small swatch.
     */
    public void ColorSelector() {
        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setColorListener( new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                selected_color = color;
                img_color_picker.setBackgroundColor(selected_color);
                main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                if(color_direction == 1){
                    img_left_color.setBackgroundColor(color);
                }
                else if(color_direction ==2){
                    img_right_color.setBackgroundColor(color);
                }
                else if(color_direction ==3){
                    img_top_color.setBackgroundColor(color);
                }


            }
        });
    }

    /**
     * If the view has never been measured (height ≤ 0), it is measured at wrap-content size and
     * laid out at the origin. Otherwise its current bounds are used. ARGB_8888 takes 4 bytes per
     * pixel, so a 1080×1920 view needs about 8.3 MB. Any exception, such as a zero width making
     * createBitmap throw, is logged and null is returned.
     */
    public static Bitmap loadBitmapFromView(View v) {
        try {
            Bitmap b;
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
            } else {
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * "Yes" captures and saves the screen, while "No" only closes the dialog. Tapping outside also
     * dismisses it, because it is cancelable.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        captureImage();
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        builder.create().show();
    }

    /**
     * Writes the bitmap as PNG into a subfolder of the public Pictures directory, creating the
     * folder when absent. The quality argument of 100 has no effect for PNG. Try-with-resources
     * closes the buffered and file streams in reverse order. Open or write failures are logged and
     * return false. On success a media-scan broadcast is sent so gallery apps can list the new
     * file.
     */
    public boolean saveImg(Bitmap finalBitmap, String image_name) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/Interior Wall Paint Visualizer");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String save_path = null;
        try {
            save_path = myDir.toString() + "/" + image_name;
            try (FileOutputStream out = new FileOutputStream(save_path);
                 BufferedOutputStream bos = new BufferedOutputStream(out)) {
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            }
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }

        Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(save_path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        return true;

    }

    /**
     * Finishes the scene selector activity if it is still alive, then snapshots the whole root
     * layout into AppHelper.main_bitmap. The file name is the current time in milliseconds, for
     * example 1700000000000.jpg. action_name is set before any ad is shown, so the ad's close
     * callback leads to the preview. An ad is tried only when the store-user flag is true and
     * REMOVE_ADS is false. Otherwise the preview opens at once.
     */
    private void captureImage() {
        if(ViewSelectorActivity.selector_activity != null)
            ViewSelectorActivity.selector_activity.finish();
        AppHelper.main_bitmap = loadBitmapFromView(main_app_layout);
        // A failed save stops here: the user gets a toast and stays on this screen.
        if (!saveImg(AppHelper.main_bitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg")) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        action_name = PREVIEW_SCREEN;
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                PreviewScreen();
            }
        } else {
            PreviewScreen();
        }
    }

    /**
     * Shown when back is pressed with no panel open. "Yes" saves and goes to the preview, and
     * "Cancel" just closes the dialog. "No" sets action_name to BACK and leaves, through an
     * interstitial when the same two flags allow one.
     */
    public void saveBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        captureImage();
                        dialog.cancel();
                    }
                });

        builder.setNeutralButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        action_name = BACK;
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
                });

        builder.create().show();
    }

    /**
     * An interstitial load is started on every resume, so a fresh ad can replace one that was
     * already shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Skips loading entirely when ads were removed or the device is offline.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            }
        }
    }

    /**
     * Loading is gated on the same store-user flag that captureImage and saveBackDialog check
     * before showing.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        }

    }

    /**
     * Loading is asynchronous, so ad_mob_interstitial stays unchanged until a callback runs. A
     * failed load sets the field to null, and ShowAdMobInterstitialAd then moves on without an ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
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


    /**
     * Back closes open layers in a fixed order: the scene strip first, then the picker panel,
     * which commits the color as the close button does. Only when neither is open does it ask
     * whether to save before leaving.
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

    /**
     * Shows the ad only when one is loaded and the app process is at least STARTED. In every other
     * case it moves straight on through NextScreen.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Navigation is deferred to the dismiss and show-failure callbacks, both of which call
     * NextScreen. A successful show only logs. is_show_open_ad is cleared while the interstitial
     * is up, and BackScreen sets it again.
     */
    private void DisplayInterstitialAd() {
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                NextScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.e("TAG", "The ad failed to show.");
                NextScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.e("TAG", "The ad was shown.");
            }
        });
        ad_mob_interstitial.show(this);
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Any action_name other than the two known values does nothing.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            PreviewScreen();
        }
    }

    /**
     * Sets is_show_open_ad again and finishes this activity. The zoom transition runs after finish
     * so it animates the close.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Bungee.zoom(DoubleWallColorActivity.this);
    }

    /**
     * Opens the preview and finishes this activity, so back from the preview does not return here.
     * The saved snapshot stays in AppHelper.main_bitmap.
     */
    private void PreviewScreen() {

        Intent i = new Intent(DoubleWallColorActivity.this, PreviewActivity.class);
        startActivity(i);
        finish();
        Bungee.zoom(this);
    }
}
