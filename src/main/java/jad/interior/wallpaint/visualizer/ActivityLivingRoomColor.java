/*
 * Lets the user recolour four walls of a living-room picture, switch floor textures and background
 * scenes, and save a snapshot of the result. onCreate builds the screen and registers the activity
 * as the one click listener for every control, and onClick dispatches on the view id. The fields
 * main_view, selected_color, color_direction and previus_color are shared between the wall
 * buttons, the colour-picker listener and the previous-colour button. Saving runs from a dialog
 * through captureImage, loadBitmapFromView and saveImg, then through an optional interstitial ad
 * to BackScreen. BackScreen either opens ActivityPreview or just finishes, depending on IsBack.
 * Ads are requested on every resume through a consent check stored in FastSave.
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

/**
 * A single activity holds all the editor state, and every registered control reports to its
 * onClick.
 */
public class ActivityLivingRoomColor extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rl_floor_pattern, rl_scene, rl_save;
    RelativeLayout main_function_layout, rl_previus_color, rl_left_color,
            rl_right_color, rl_top_color, rl_center_color,
            rl_color_picker, rl_top_living_color, rl_front_living_wall_color, rl_main_living_view;
    /**
     * The side walls are ImageViews whose colour is applied as a background tint, so the wall
     * artwork keeps its shading under the chosen colour.
     */
    ImageView rl_living_left_wall_color, rl_living_right_wall_color;
    LinearLayout rl_floor_selector, rl_scene_selector;
    RelativeLayout rl_color_pattern_selector;
    /**
     * Holds the swatch background of the wall being edited; its colour becomes the picker's
     * starting colour.
     */
    private ColorDrawable drawable;
    private RelativeLayout main_app_layout;
    private RelativeLayout rl_color_picker_close;
    /**
     * Chooses BackScreen's route: true finishes back to the previous screen, false opens the
     * preview; the save paths set it before any ad is shown.
     */
    boolean IsBack = false;
    ImageView img_left_color, img_right_color, img_top_color, img_center_color, img_color_picker, img_previus_color
            , collaps_layout,collaps_scene_layout;
    ImageView living_floor1, living_floor2, living_floor3, living_floor4, living_floor5
            , living_thumb1, living_thumb2, living_thumb3;
    TextView txt_color_picker;
    /**
     * color_direction maps the wall being edited: 1 left, 2 right, 3 top, 4 center. previus_color
     * stays white, the walls' starting colour, until the picker panel has been closed once.
     */
    private int selected_color, color_direction, previus_color = Color.WHITE;
    /**
     * The wall view that picker colours are applied to; only the four wall-swatch cases in onClick
     * assign it.
     */
    private View rl_living_floor_bg, main_view;
    private ColorPickerView colorPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why both flag calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_living_room_color);
        setview();
    }

    private void setview() {
        // White matches previus_color's start, so the picker shows white until a wall swatch
        // supplies its own colour.
        selected_color = Color.WHITE;
        main_app_layout = findViewById(R.id.main_app_layout);
        rl_left_color = findViewById(R.id.rl_left_color);
        rl_right_color = findViewById(R.id.rl_right_color);
        rl_top_color = findViewById(R.id.rl_top_color);
        rl_center_color = findViewById(R.id.rl_center_color);
        rl_color_picker = findViewById(R.id.rl_color_picker);
        rl_previus_color = findViewById(R.id.rl_previus_color);
        rl_color_picker_close = findViewById(R.id.rl_color_picker_close);
        rl_living_floor_bg = findViewById(R.id.rl_living_floor_bg);
        rl_color_pattern_selector = findViewById(R.id.rl_color_pattern_selector);
        main_function_layout = findViewById(R.id.main_function_layout);
        //living board wall, left,right,top
        rl_top_living_color = findViewById(R.id.rl_top_living_color);
        rl_living_left_wall_color = findViewById(R.id.rl_living_left_wall_color);
        rl_living_right_wall_color = findViewById(R.id.rl_living_right_wall_color);
        rl_front_living_wall_color = findViewById(R.id.rl_front_living_wall_color);
        rl_main_living_view = findViewById(R.id.rl_main_living_view);
        //floor
        living_floor1 = findViewById(R.id.living_floor1);
        living_floor2 = findViewById(R.id.living_floor2);
        living_floor3 = findViewById(R.id.living_floor3);
        living_floor4 = findViewById(R.id.living_floor4);
        living_floor5 = findViewById(R.id.living_floor5);
        rl_floor_selector = findViewById(R.id.rl_floor_selector);
        collaps_layout = findViewById(R.id.collaps_layout);
        //default floor
        rl_living_floor_bg.setBackgroundResource(R.drawable.living_floor1);

        //living thumb picker
        rl_scene_selector = findViewById(R.id.rl_scene_selector);
        living_thumb1 = findViewById(R.id.living_thumb1);
        living_thumb2 = findViewById(R.id.living_thumb2);
        living_thumb3 = findViewById(R.id.living_thumb3);
        collaps_scene_layout = findViewById(R.id.collaps_scene_layout);

        img_left_color = findViewById(R.id.img_left_color);
        img_right_color = findViewById(R.id.img_right_color);
        img_center_color = findViewById(R.id.img_center_color);
        img_top_color = findViewById(R.id.img_top_color);
        img_color_picker = findViewById(R.id.img_color_picker);
        img_previus_color = findViewById(R.id.img_previus_color);
        txt_color_picker = findViewById(R.id.txt_color_picker);


        rl_scene_selector = findViewById(R.id.rl_scene_selector);
        living_thumb1 = findViewById(R.id.living_thumb1);
        living_thumb2 = findViewById(R.id.living_thumb2);
        living_thumb3 = findViewById(R.id.living_thumb3);
        collaps_scene_layout = findViewById(R.id.collaps_scene_layout);
        // The three bottom-bar buttons that open the floor strip, open the scene strip and start
        // saving.
        rl_floor_pattern = findViewById(R.id.rl_floor_pattern);
        rl_scene = findViewById(R.id.rl_scene);
        rl_save = findViewById(R.id.rl_save);

        // The scene number stored in AppHelper.selected_view picks the opening background; any
        // value other than 1 to 3 leaves the layout's own background in place.
        SceneChange(AppHelper.selected_view);
        ClickEvents();
    }

    /**
     * Maps a scene number to one of three living-room drawables; unknown numbers change nothing.
     */
    private void SceneChange(int selected_view) {
        switch (selected_view) {
            case 1:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_1);
                break;
            case 2:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_2);
                break;
            case 3:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_3);
                break;
            default:
                break;


        }


    }

    /**
     * Routes each control to onClick, where the view id decides the action.
     */
    private void ClickEvents() {

        main_function_layout.setOnClickListener(this);
        rl_top_living_color.setOnClickListener(this);
        rl_living_left_wall_color.setOnClickListener(this);
        rl_living_right_wall_color.setOnClickListener(this);
        rl_front_living_wall_color.setOnClickListener(this);
        rl_color_picker_close.setOnClickListener(this);
        rl_previus_color.setOnClickListener(this);
        rl_left_color.setOnClickListener(this);
        rl_right_color.setOnClickListener(this);
        rl_top_color.setOnClickListener(this);
        rl_center_color.setOnClickListener(this);
        rl_color_picker.setOnClickListener(this);
        img_color_picker.setOnClickListener(this);
        img_previus_color.setOnClickListener(this);
        //floor
        living_floor1.setOnClickListener(this);
        living_floor2.setOnClickListener(this);
        living_floor3.setOnClickListener(this);
        living_floor4.setOnClickListener(this);
        living_floor5.setOnClickListener(this);
        collaps_layout.setOnClickListener(this);
//scene
        rl_scene.setOnClickListener(this);
        living_thumb1.setOnClickListener(this);
        living_thumb2.setOnClickListener(this);
        living_thumb3.setOnClickListener(this);
        collaps_scene_layout.setOnClickListener(this);

        rl_floor_pattern.setOnClickListener(this);
        rl_scene.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Refreshes the previous-colour swatch on every click, so it shows the colour committed
        // when the picker panel was last closed.
        img_previus_color.setBackgroundColor(previus_color);
        switch (view.getId()) {
            // Each wall case sets the direction code, re-installs the picker listener, sets the
            // caption and seeds selected_color from that wall's swatch. It then points main_view
            // at the wall and slides the picker in only if it is hidden, so switching walls while
            // the panel is open just retargets it.
            case R.id.rl_top_color:
                color_direction = 3;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_top_color));
                // The cast throws ClassCastException unless the swatch background is a
                // ColorDrawable; the setBackgroundColor calls in this class keep it one after a
                // colour is applied.
                drawable = (ColorDrawable) img_top_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_top_living_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
            case R.id.rl_left_color:
                // main_view is set before ColorSelector here, unlike the other wall cases; this
                // does not matter because the listener reads main_view only when a colour is
                // picked.
                main_view = rl_living_left_wall_color;
                color_direction = 1;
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
            case R.id.rl_right_color:
                color_direction = 2;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_right_color));
                drawable = (ColorDrawable) img_right_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_living_right_wall_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
            case R.id.rl_center_color:
                color_direction = 4;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_center_color));
                drawable = (ColorDrawable) img_center_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_front_living_wall_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;

            // Floor choices only swap the floor drawable; nothing else records which floor is
            // shown.
            case R.id.living_floor1:
                rl_living_floor_bg.setBackgroundResource(R.drawable.living_floor1);
                break;
            case R.id.living_floor2:
                rl_living_floor_bg.setBackgroundResource(R.drawable.living_floor2);
                break;
            case R.id.living_floor3:
                rl_living_floor_bg.setBackgroundResource(R.drawable.living_floor3);
                break;
            case R.id.living_floor4:
                rl_living_floor_bg.setBackgroundResource(R.drawable.living_floor4);
                break;
            case R.id.living_floor5:
                rl_living_floor_bg.setBackgroundResource(R.drawable.living_floor5);
                break;
            // Scene thumbnails reuse SceneChange with fixed numbers 1 to 3.
            case R.id.living_thumb1:
                SceneChange(1);
                break;
            case R.id.living_thumb2:
                SceneChange(2);
                break;
            case R.id.living_thumb3:
                SceneChange(3);
                break;

            // Closing the picker commits selected_color as previus_color. For example, pick red
            // for the left wall and close; then open the right wall and tap the previous-colour
            // swatch, and the right wall turns red.
            case R.id.rl_color_picker_close:
                main_function_layout.startAnimation(inFromLeftAnimation());
                main_function_layout.setVisibility(View.VISIBLE);
                rl_color_pattern_selector.startAnimation(outToRightAnimation());
                rl_color_pattern_selector.setVisibility(View.GONE);
                previus_color = selected_color;
                break;
            // Applies the last committed colour to whichever wall main_view points at, and mirrors
            // it on that wall's swatch through color_direction.
            case R.id.rl_previus_color:
                selected_color = previus_color;
                main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                if (color_direction == 1)
                    img_left_color.setBackgroundColor(selected_color);
                else if (color_direction == 2)
                    img_right_color.setBackgroundColor(selected_color);
                else if (color_direction == 3)
                    img_top_color.setBackgroundColor(selected_color);
                else if (color_direction == 4)
                    img_center_color.setBackgroundColor(selected_color);
                break;
            // This arrow and the rl_floor_pattern button run the same toggle on the floor strip.
            case R.id.collaps_layout:
                // When the strip is hidden, the toolbar shrinks away and the strip slides in from
                // the right; otherwise the toolbar grows back and the strip slides out.
                if (rl_floor_selector.getVisibility() == View.GONE) {
                    collapse(main_function_layout);
                    rl_floor_selector.setVisibility(View.VISIBLE);
                    rl_floor_selector.startAnimation(inFromRightAnimation());

                } else {
                    expand(main_function_layout);
                    rl_floor_selector.setVisibility(View.GONE);
                    rl_floor_selector.startAnimation(outToRightAnimation());

                }


                break;

            case R.id.rl_floor_pattern:
                if (rl_floor_selector.getVisibility() == View.GONE) {
                    collapse(main_function_layout);
                    rl_floor_selector.setVisibility(View.VISIBLE);
                    rl_floor_selector.startAnimation(inFromRightAnimation());

                } else {
                    expand(main_function_layout);
                    rl_floor_selector.setVisibility(View.GONE);
                    rl_floor_selector.startAnimation(outToRightAnimation());

                }

                break;
            // The scene button and collaps_scene_layout share this toggle for the scene strip,
            // mirroring the floor strip's behaviour.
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

            // Saving always asks first; the actual capture runs from the dialog's Yes button.
            case R.id.rl_save:
                saveDialog();
                break;

        }
    }

    /**
     * Grows v from 1 pixel to its measured height over 500 ms, then leaves it at WRAP_CONTENT so
     * later content changes can resize it.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The measured height is captured once; each frame scales it by the interpolated time, so
        // a 200 px target is 50 px at 0.25 and 100 px at 0.5.
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT instead of the fixed target, so the
                // height is not frozen at the measured value.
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
     * Shrinks v from its last measured height to nothing over 500 ms and hides it on the last
     * frame. expand later overwrites the leftover layout height.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // The height falls linearly; with an initial 200 px it is 200 - 100 = 100 px
                    // at time 0.5.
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
     * The four slide helpers move a view horizontally by its own width over 500 ms with an
     * accelerating curve. Here -1.0 starts the view one full width to the left of its place and
     * ends at rest.
     */
    private Animation inFromLeftAnimation() {
        final Animation slide_in_left = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        slide_in_left.setDuration(500);
        slide_in_left.setInterpolator(new AccelerateInterpolator());
        return slide_in_left;
    }

    /**
     * Starts one width to the right and slides into place; used to show the picker and the
     * selector strips.
     */
    private Animation inFromRightAnimation() {
        final Animation slide_from_right = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        slide_from_right.setDuration(500);
        slide_from_right.setInterpolator(new AccelerateInterpolator());
        return slide_from_right;
    }

    /**
     * Slides from place to one width to the right; used when hiding the picker and strips.
     */
    private Animation outToRightAnimation() {
        final Animation slide_to_right = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        slide_to_right.setDuration(500);
        slide_to_right.setInterpolator(new AccelerateInterpolator());
        return slide_to_right;
    }

    /**
     * Slides from place to one width to the left; used to move the toolbar away as the picker
     * opens.
     */
    private Animation outToLeftAnimation() {
        final Animation slide_out_left = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        slide_out_left.setDuration(500);
        slide_out_left.setInterpolator(new AccelerateInterpolator());
        return slide_out_left;
    }

    /**
     * Replaces the picker's listener each time a wall is chosen. Because the callback reads
     * selected_color, main_view and color_direction when it fires, it always paints the wall that
     * was chosen last.
     */
    public void ColorSelector() {
        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                // A pick updates three places at once: the picker preview swatch, the tint of the
                // wall in main_view and the matching wall swatch chosen by color_direction.
                selected_color = color;
                img_color_picker.setBackgroundColor(selected_color);
                main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                if (color_direction == 1)
                    img_left_color.setBackgroundColor(color);
                else if (color_direction == 2)
                    img_right_color.setBackgroundColor(color);
                else if (color_direction == 3)
                    img_top_color.setBackgroundColor(color);
                else if (color_direction == 4)
                    img_center_color.setBackgroundColor(color);

            }
        });
    }

    /**
     * Draws v into a new ARGB_8888 bitmap. A view never measured is first measured to wrap its
     * content and laid out at the origin; otherwise its current size is used. Any exception, such
     * as createBitmap rejecting a zero width or height, yields null.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
            } else {
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Re-lays out the view at its existing bounds so the draw below uses a current
                // layout.
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return b;
    }

    /**
     * Yes captures and saves the image; No only closes the dialog and leaves the editor open.
     */
    public void saveDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Do you want to save this image?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                captureImage();
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Writes the bitmap into a folder under the public Pictures directory, creating the folder
     * when absent. It returns false when opening or writing the file throws, and true after a
     * successful write and media-scan request.
     */
    public boolean saveImg(Bitmap bitmap, String file_name) {
        String running_path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                        "/Interior Wall Paint Visualizer";
        File saving_file = new File(running_path);
        if (!saving_file.exists()) {
            saving_file.mkdirs();
        }
        String save_path = null;
        try {
            save_path = saving_file.toString() + "/" + file_name;
            // The try-with-resources block closes the buffered stream and then the file stream,
            // even when compress throws.
            try (FileOutputStream out = new FileOutputStream(save_path);
                 BufferedOutputStream bos = new BufferedOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 does not affect the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            }

        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;

        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;

        }
        // Asks the media scanner to index the new file so galleries show it. A failed write
        // returned false above, before this broadcast.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(save_path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        this.sendBroadcast(intent);
        return true;
    }

    /**
     * Finishes the ActivityViewSelector instance when one is set, snapshots the whole editor
     * layout and keeps the bitmap in AppHelper.main_bitmap before writing it to storage. If the
     * write fails the user stays here with a toast; otherwise it goes on to the ad check and
     * BackScreen.
     */
    private void captureImage() {
        if (ActivityViewSelector.activity != null) {
            ActivityViewSelector.activity.finish();
        }
        Bitmap bitmap = loadBitmapFromView(main_app_layout);
        AppHelper.main_bitmap = bitmap;
        // The file name is the current time in epoch milliseconds, so saves made in different
        // milliseconds get different names.
        if (!saveImg(bitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg")) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // A completed save always leads to the preview, never a plain finish.
        IsBack = false;
        // An interstitial is only tried for users flagged as store users who have not bought ad
        // removal; everyone else goes straight on.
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

    /**
     * The back-press version of the save dialog: Yes saves and opens the preview, Cancel stays in
     * the editor, and No leaves without saving.
     */
    public void saveBackDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Do you want to save this image?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                captureImage();
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // IsBack is set before any ad is shown, because the ad callbacks call BackScreen
                // later and it must then just finish.
                IsBack = true;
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
        alertDialogBuilder.create().show();
    }

    /**
     * The consent and ad-loading chain runs on every resume, so a fresh interstitial is requested
     * each time the editor comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Nothing is loaded when ads were removed or the device is offline. EEA users are sent to the
     * consent flow until a consent choice has been stored; other users load ads directly.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
                    }

                } else AdsProcess();
            }
        }
    }

    /**
     * Interstitials are only requested for users flagged as store users, matching the check made
     * before showing one.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        }

    }

    /**
     * When the non-personalised flag is set, the request carries an extras bundle with npa set to
     * 1 through the AdMob adapter. The load callback stores the ad, or null on failure; an
     * exception thrown while building or starting the request is only printed.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this,
                    EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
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
     * Holds the loaded interstitial until it is shown; null means there is nothing to show, and
     * the show path then navigates directly.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * Shows the ad only when one is loaded and the app process is at least STARTED; in every other
     * case it navigates at once, so saving or leaving never stalls on an ad.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Dismissing the ad or failing to show it both continue to BackScreen. Once the ad is showing,
     * the stored reference is cleared so that ad object is not shown a second time.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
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
        // Clears the shared EUGeneralHelper.is_show_open_ad flag right after the interstitial is
        // shown.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * With IsBack set it just finishes with a zoom transition; otherwise it opens ActivityPreview
     * and then finishes, so the editor does not stay on the back stack behind the preview.
     */
    private void BackScreen() {
        if (IsBack) {
            finish();
            Bungee.zoom(this);
            overridePendingTransition(0, 0);

        } else {
            startActivity(new Intent(this, ActivityPreview.class));
            finish();
            Bungee.zoom(this);
        }
    }

    /**
     * Back closes the topmost open panel first, checking the scene strip, then the floor strip,
     * then the picker. Only when none is open does it offer to save before leaving.
     */
    @Override
    public void onBackPressed() {
        if (rl_scene_selector.getVisibility() == View.VISIBLE) {
            expand(main_function_layout);
            rl_scene_selector.setVisibility(View.GONE);
            rl_scene_selector.startAnimation(outToRightAnimation());
        } else if (rl_floor_selector.getVisibility() == View.VISIBLE) {
            expand(main_function_layout);
            rl_floor_selector.setVisibility(View.GONE);
            rl_floor_selector.startAnimation(outToRightAnimation());
        } else if (rl_color_pattern_selector.getVisibility() == View.VISIBLE) {
            main_function_layout.startAnimation(inFromLeftAnimation());
            main_function_layout.setVisibility(View.VISIBLE);
            rl_color_pattern_selector.startAnimation(outToRightAnimation());
            rl_color_pattern_selector.setVisibility(View.GONE);
            // Closing the picker with Back commits the colour exactly as the picker's close button
            // does.
            previus_color = selected_color;
        } else {

            saveBackDialog();
        }
    }
}
