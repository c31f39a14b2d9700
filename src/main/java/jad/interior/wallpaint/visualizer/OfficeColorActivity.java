/*
 * Lets the user recolour the walls of an office picture, choose a floor texture and one of five
 * scene backgrounds, then save the composed screen as an image. Most clicks go through onClick: a
 * wall swatch opens a colour panel whose picker listener tints the chosen wall layer and its
 * swatch, while the floor and scene thumbnails swap background drawables. Saving renders
 * main_app_layout to a bitmap, writes it under the public Pictures folder and opens
 * PreviewActivity, and leaving finishes the activity; both may first pass through an interstitial
 * ad that is loaded on resume when the stored flags allow it. The fields action_name,
 * selected_color, previus_color, color_direction and main_view carry state between these handlers,
 * so the order in which they are assigned matters.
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
 * Serves as the single View.OnClickListener for almost every control, dispatching on the view id;
 * rl_scene_office is the one control with its own anonymous listener.
 */
public class OfficeColorActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * View references, all filled by setview; the rl_*_bedroom_* views are the office wall layers
     * that get tinted, and the img_*_color views are small swatches that mirror their colours.
     */
    RelativeLayout main_app_layout, rl_floor_layout, rl_scene_office, rl_save, rl_color_pattern_selector, main_function_layout;
    RelativeLayout rl_top_bedroom_color, rl_front_bedroom_wall_color, rl_main_office_view, rl_floor_pattern;
    ImageView img_center_color, bedroom_floor1, bedroom_floor2, bedroom_floor3, bedroom_floor4, bedroom_floor5, img_top_color;
    ImageView office_thumb1, office_thumb2, office_thumb3, office_thumb4, office_thumb5;
    ImageView img_left_color, img_right_color, img_color_picker, img_previus_color, rl_bedroom_left_wall_color, rl_bedroom_right_wall_color;
    LinearLayout rl_scene_selector, rl_floor_selector;
    ImageView collaps_layout, collaps_scene_layout;

    /**
     * The four colour containers each open the colour panel for one wall; rl_previus_color reverts
     * the current wall, and rl_color_picker_close hides the panel.
     */
    RelativeLayout rl_center_color, rl_left_color, rl_right_color, rl_top_color, rl_color_picker, rl_previus_color, rl_color_picker_close;
    /**
     * Most recently loaded interstitial, or null when none has loaded or the last load failed;
     * ShowAdMobInterstitialAd navigates without an ad while it is null.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * Decides where NextScreen goes after an ad: BACK finishes the activity and PREVIEW_SCREEN
     * opens the preview. captureImage and the No button of saveBackDialog set it just before an ad
     * may be shown.
     */
    String action_name = "back";
    String BACK = "back";
    String PREVIEW_SCREEN = "preview_screen";

    /**
     * Colour in the picker for the wall being edited; it is seeded from that wall's swatch when
     * the panel opens and replaced by each picker callback.
     */
    private int selected_color;
    /**
     * Wall layer that picker callbacks and the previous-colour handler tint; it stays null until a
     * wall swatch is clicked.
     */
    private View main_view;
    /**
     * Colour committed when the panel closes, by the close button or by back, and offered by the
     * previous-colour swatch to revert the wall being edited.
     */
    private int previus_color = Color.WHITE;
    private ColorPickerView colorPickerView;
    /**
     * Wall under edit: 1 left, 2 right, 3 top, 4 center. The picker callback and the
     * previous-colour handler use it to choose which swatch to repaint.
     */
    private int color_direction;


    /**
     * Scratch holder for a swatch background read through getColor; the cast expects a
     * ColorDrawable, which is what setBackgroundColor leaves on the swatch.
     */
    private ColorDrawable drawable;
    TextView txt_color_picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, or the platform throws; the
            // flags that follow hide the status bar and keep the screen on while editing.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_office_color);
            // setview must run first because SceneChange and ClickEvents use the view fields it
            // fills. Any exception in these steps is caught below and only printed, which leaves
            // the screen partly set up.
            setview();
            // Shows the scene chosen earlier, read from AppHelper.selected_view; a value outside 1
            // to 5 keeps the layout's own background.
            SceneChange(AppHelper.selected_view);
            ClickEvents();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setview() {
        try {
            // White until a wall swatch is read.
            selected_color = Color.WHITE;
            main_app_layout = findViewById(R.id.main_app_layout);
            rl_left_color = findViewById(R.id.rl_left_color);
            rl_right_color = findViewById(R.id.rl_right_color);
            rl_top_color = findViewById(R.id.rl_top_color);
            rl_center_color = findViewById(R.id.rl_center_color);
            rl_color_picker = findViewById(R.id.rl_color_picker);
            rl_previus_color = findViewById(R.id.rl_previus_color);
            rl_color_picker_close = findViewById(R.id.rl_color_picker_close);
            rl_floor_selector = findViewById(R.id.rl_floor_selector);
            rl_color_pattern_selector = findViewById(R.id.rl_color_pattern_selector);
            main_function_layout = findViewById(R.id.main_function_layout);
            rl_top_bedroom_color = findViewById(R.id.rl_top_bedroom_color);
            rl_bedroom_left_wall_color = findViewById(R.id.rl_bedroom_left_wall_color);
            rl_bedroom_right_wall_color = findViewById(R.id.rl_bedroom_right_wall_color);
            rl_front_bedroom_wall_color = findViewById(R.id.rl_front_bedroom_wall_color);
            collaps_layout = findViewById(R.id.collaps_layout);
            rl_main_office_view = findViewById(R.id.rl_main_office_view);
            bedroom_floor1 = findViewById(R.id.bedroom_floor1);
            bedroom_floor2 = findViewById(R.id.bedroom_floor2);
            bedroom_floor3 = findViewById(R.id.bedroom_floor3);
            bedroom_floor4 = findViewById(R.id.bedroom_floor4);
            bedroom_floor5 = findViewById(R.id.bedroom_floor5);
            rl_floor_layout = findViewById(R.id.rl_floor_layout);
            // The floor starts on the first texture, the same one the bedroom_floor1 thumbnail
            // selects.
            rl_floor_layout.setBackgroundResource(R.drawable.office_floor1);
            rl_scene_selector = findViewById(R.id.rl_scene_selector);
            office_thumb1 = findViewById(R.id.office_thumb1);
            office_thumb2 = findViewById(R.id.office_thumb2);
            office_thumb3 = findViewById(R.id.office_thumb3);
            office_thumb4 = findViewById(R.id.office_thumb4);
            office_thumb5 = findViewById(R.id.office_thumb5);
            collaps_scene_layout = findViewById(R.id.collaps_scene_layout);
            img_left_color = findViewById(R.id.img_left_color);
            img_right_color = findViewById(R.id.img_right_color);
            img_center_color = findViewById(R.id.img_center_color);
            img_top_color = findViewById(R.id.img_top_color);
            img_color_picker = findViewById(R.id.img_color_picker);
            img_previus_color = findViewById(R.id.img_previus_color);
            txt_color_picker = findViewById(R.id.txt_color_picker);
            rl_floor_pattern = findViewById(R.id.rl_floor_pattern);
            rl_scene_office = findViewById(R.id.rl_scene_office);
            rl_save = findViewById(R.id.rl_save);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a scene number 1 to 5 to its blank office background, so SceneChange(3) shows
     * office_blank_view3, and any other number changes nothing. Only rl_main_office_view's
     * background changes, so the wall tints and the floor stay as they are.
     */
    private void SceneChange(int pos) {
        switch (pos) {
            case 1:
                rl_main_office_view.setBackgroundResource(R.drawable.office_blank_view1);
                break;
            case 2:
                rl_main_office_view.setBackgroundResource(R.drawable.office_blank_view2);
                break;
            case 3:
                rl_main_office_view.setBackgroundResource(R.drawable.office_blank_view3);
                break;
            case 4:
                rl_main_office_view.setBackgroundResource(R.drawable.office_blank_view4);
                break;
            case 5:
                rl_main_office_view.setBackgroundResource(R.drawable.office_blank_view5);
                break;
        }

    }

    /**
     * Registers the controls' click listeners; it must run after setview, because a null field
     * here would throw.
     */
    private void ClickEvents() {
        // main_function_layout has no case in onClick, so a click on it only refreshes the
        // previous-colour swatch.
        main_function_layout.setOnClickListener(this);
        rl_top_bedroom_color.setOnClickListener(this);
        rl_bedroom_left_wall_color.setOnClickListener(this);
        rl_bedroom_right_wall_color.setOnClickListener(this);
        rl_front_bedroom_wall_color.setOnClickListener(this);
        rl_color_picker_close.setOnClickListener(this);
        rl_previus_color.setOnClickListener(this);
        rl_left_color.setOnClickListener(this);
        rl_right_color.setOnClickListener(this);
        rl_top_color.setOnClickListener(this);
        rl_center_color.setOnClickListener(this);
        rl_color_picker.setOnClickListener(this);
        img_color_picker.setOnClickListener(this);
        img_previus_color.setOnClickListener(this);
        bedroom_floor1.setOnClickListener(this);
        bedroom_floor2.setOnClickListener(this);
        bedroom_floor3.setOnClickListener(this);
        bedroom_floor4.setOnClickListener(this);
        bedroom_floor5.setOnClickListener(this);
        collaps_layout.setOnClickListener(this);
        // Toggles the scene thumbnail strip the same way collaps_scene_layout does in onClick:
        // opening it folds main_function_layout away and slides the strip in from the right, and
        // closing does the reverse.
        rl_scene_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rl_scene_selector.getVisibility() == View.GONE) {
                    collapse(main_function_layout);
                    rl_scene_selector.setVisibility(View.VISIBLE);
                    rl_scene_selector.startAnimation(inFromRightAnimation());
                } else {
                    expand(main_function_layout);
                    rl_scene_selector.setVisibility(View.GONE);
                    rl_scene_selector.startAnimation(outToRightAnimation());
                }
            }
        });
        office_thumb1.setOnClickListener(this);
        office_thumb2.setOnClickListener(this);
        office_thumb3.setOnClickListener(this);
        office_thumb4.setOnClickListener(this);
        office_thumb5.setOnClickListener(this);
        collaps_scene_layout.setOnClickListener(this);
        rl_floor_pattern.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }

    /**
     * Dispatches each registered click by view id, after the previous-colour swatch has been
     * refreshed.
     */
    @Override
    public void onClick(View view) {
        // Runs on every click, before the switch, so the swatch always shows previus_color. That
        // is the colour committed the last time the picker panel was closed, or white, the
        // walls' starting colour, before the first close.
        img_previus_color.setBackgroundColor(previus_color);
        switch (view.getId()) {
            // The five floor thumbnails swap in floor textures 1 to 5; the wall tints are left
            // alone.
            case R.id.bedroom_floor1:
                rl_floor_layout.setBackgroundResource(R.drawable.office_floor1);
                break;
            case R.id.bedroom_floor2:
                rl_floor_layout.setBackgroundResource(R.drawable.office_floor2);
                break;
            case R.id.bedroom_floor3:
                rl_floor_layout.setBackgroundResource(R.drawable.office_floor3);
                break;
            case R.id.bedroom_floor4:
                rl_floor_layout.setBackgroundResource(R.drawable.office_floor4);
                break;
            case R.id.bedroom_floor5:
                rl_floor_layout.setBackgroundResource(R.drawable.office_floor5);
                break;
            // Asks for confirmation first; only the dialog's Yes button captures and saves.
            case R.id.rl_save:
                saveDialog();
                break;
            // Floor strip toggle, shared with rl_floor_pattern. GONE means closed, so the first
            // click collapses main_function_layout and slides the strip in, and the next click
            // expands the menu again and slides the strip out.
            case R.id.collaps_layout:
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
            // Scene strip toggle, following the same pattern as the floor strip and the
            // rl_scene_office listener.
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
            // Thumbnails 1 to 5 pass their own number straight to SceneChange.
            case R.id.office_thumb1:
                SceneChange(1);
                break;
            case R.id.office_thumb2:
                SceneChange(2);
                break;
            case R.id.office_thumb3:
                SceneChange(3);
                break;
            case R.id.office_thumb4:
                SceneChange(4);
                break;
            case R.id.office_thumb5:
                SceneChange(5);
                break;
            // Opens the panel for the center wall. color_direction 4 routes later picker colours
            // to img_center_color, and selected_color and the large img_color_picker swatch start
            // from that wall's current swatch colour.
            case R.id.rl_center_color:
                color_direction = 4;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_center_color));
                drawable = (ColorDrawable) img_center_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_front_bedroom_wall_color;
                // The panel slides in and the menu slides out only when the panel is hidden, so
                // clicking another wall swatch while the panel is open just retargets it, without
                // repeating the animation.
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
            // Closing commits the colour: previus_color takes selected_color, and the
            // previous-colour swatch shows it from the next click on. For example, pick blue for
            // the left wall, close the panel and open the right wall; tapping the previous swatch
            // then paints the right wall blue.
            case R.id.rl_color_picker_close:
                main_function_layout.startAnimation(inFromLeftAnimation());
                main_function_layout.setVisibility(View.VISIBLE);
                rl_color_pattern_selector.startAnimation(outToRightAnimation());
                rl_color_pattern_selector.setVisibility(View.GONE);
                previus_color = selected_color;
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
            // Left wall: color_direction 1, main_view is the left wall layer and the label is
            // change_left_color. Otherwise it works like the center case.
            case R.id.rl_left_color:
                main_view = rl_bedroom_left_wall_color;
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
            // The swatch and its container both revert the wall under edit to previus_color. This
            // relies on main_view having been set by an earlier wall swatch click.
            case R.id.img_previus_color:
            case R.id.rl_previus_color:
                selected_color = previus_color;
                main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                // color_direction picks the matching swatch; 0, its value before any wall is
                // chosen, matches none of them.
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
            // Right wall: color_direction 2, and main_view is the right wall layer.
            case R.id.rl_right_color:
                color_direction = 2;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_right_color));
                drawable = (ColorDrawable) img_right_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_bedroom_right_wall_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
            // Top wall: color_direction 3, and main_view is rl_top_bedroom_color.
            case R.id.rl_top_color:
                color_direction = 3;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_top_color));
                drawable = (ColorDrawable) img_top_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_top_bedroom_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }
                break;
        }
    }

    /**
     * Grows v from 1 pixel to its measured height over 500 ms. Each frame sets the height to
     * targetHeight times the interpolated time, so a 200 px target at time 0.25 gives 50. At time
     * 1 the height becomes WRAP_CONTENT, so the view can later size to its content. Forcing the
     * height to 1 also replaces the small fixed height that collapse leaves behind.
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
     * Shrinks v from its current measured height to nothing over 500 ms, then marks it GONE; with
     * initialHeight 200, time 0.75 gives 200 - 150 = 50. The height is read once, before the
     * animation starts, so v must already have been measured. On the final frame only the
     * visibility changes, and the last fixed height stays in the layout params until expand
     * replaces it.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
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
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    /**
     * The four slide helpers build a fresh TranslateAnimation on each call, with offsets given as
     * fractions of the parent width: -1.0 starts one full parent width to the left and 0.0 is the
     * resting place. Each lasts 500 ms and speeds up towards its end.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Slides in from one parent width to the right; used for the two strips and the colour panel.
     */
    private Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Slides from the resting place out to one parent width on the right.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Slides out to one parent width on the left; used for main_function_layout when the colour
     * panel opens.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    //ColorSelector Method
    public void ColorSelector() {

        // Replaces the picker's listener on each wall swatch click. The listener reads
        // color_direction and main_view as fields when a colour arrives, so it tints the wall
        // selected most recently.
        try {
            colorPickerView = findViewById(R.id.colorPickerView);
            colorPickerView.setColorListener(new ColorListener() {
                @Override
                public void onColorSelected(int color) {
                    // Each pick updates selected_color first, so closing the panel commits the
                    // latest pick. The wall layer is tinted through its background tint list,
                    // which recolours its existing background drawable.
                    selected_color = color;
                    img_color_picker.setBackgroundColor(selected_color);
                    main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                    // Also repaints the swatch of the wall under edit, which is where the next
                    // opening of the panel reads its starting colour.
                    if (color_direction == 1) {
                        img_left_color.setBackgroundColor(color);
                    } else if (color_direction == 2) {
                        img_right_color.setBackgroundColor(color);
                    } else if (color_direction == 3) {
                        img_top_color.setBackgroundColor(color);
                    } else if (color_direction == 4) {
                        img_center_color.setBackgroundColor(color);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //loadBitmapFromView Method
    public static Bitmap loadBitmapFromView(View v) {

        // Returns null when any rendering step throws, for example when Bitmap.createBitmap gets a
        // zero width or height.
        try {

            // A measured height of 0 or less means v has not been through layout, so it is
            // measured with WRAP_CONTENT and laid out at the origin before drawing; otherwise its
            // current size and bounds are used.
            if (v.getMeasuredHeight() <= 0) {

                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {

                // The bitmap matches the on-screen size: a 1080 by 1920 view gives a 1080 x 1920
                // ARGB_8888 bitmap of 8,294,400 bytes, at 4 bytes per pixel.
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Re-applies the view's own bounds, so its position does not change while it is
                // drawn into the canvas.
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Yes runs captureImage and then dismisses the dialog; No only dismisses it. The dialog is
     * cancelable, so the back key also closes it.
     */
    public void saveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                captureImage();
                dialog.cancel();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * Shown by a back press when no strip or panel is open. Yes saves and goes to the preview,
     * Cancel stays in the editor, and No leaves without saving.
     */
    public void saveBackDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                captureImage();
                dialog.cancel();
            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // action_name is set before any ad so that, once the ad is dismissed or fails to
                // show, NextScreen finishes the activity instead of opening the preview.
                action_name = BACK;
                // An ad is attempted only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS
                // is false; in every other combination the screen closes at once.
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

    //Save Image
    public boolean saveImg(Bitmap finalBitmap, String image_name) {

        // Files go to a fixed folder under the shared Pictures directory, which is created on
        // first use.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Interior Wall Paint Visualizer";
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        String file_path = null;
        try {
            // image_name is joined to the folder as given, so a name such as 1234567890123.jpg
            // becomes a file of that name inside the folder.
            file_path = myDir.toString() + "/" + image_name;

            // try-with-resources closes the buffered stream and then the file stream, even when
            // compress throws.
            try (FileOutputStream out = new FileOutputStream(file_path);
                 BufferedOutputStream bos = new BufferedOutputStream(out)) {
                // PNG is lossless, so the encoder ignores the quality value of 100.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            }

        } catch (FileNotFoundException e) {
            // A file that cannot be opened and a write error both return false; captureImage then
            // shows a toast and stays on this screen.
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }

        //Broadcasting intent to scan media so that images
        //viewable from other apps
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Reached only after a successful write, so file_path is set by this point.
        intent.setData(Uri.fromFile(new File(file_path)));
        sendBroadcast(intent);
        return true;

    }

    /**
     * Saves the current composition and moves on. The selector screen, held in a static field, is
     * finished first when present. The rendered bitmap is kept in AppHelper.main_bitmap and
     * written under a name built from the current time in milliseconds.
     */
    private void captureImage() {
        if (ViewSelectorActivity.selector_activity != null) {
            ViewSelectorActivity.selector_activity.finish();
        }
        AppHelper.main_bitmap = loadBitmapFromView(main_app_layout);
        // A failed write returns early, so action_name stays unchanged and neither an ad nor the
        // preview follows.
        if (!saveImg(AppHelper.main_bitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg")) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before any ad, so that NextScreen opens the preview afterwards.
        action_name = PREVIEW_SCREEN;
        // Same ad rule as the back path: only for GOOGLE_PLAY_STORE_USER_ONLY users without
        // REMOVE_ADS; otherwise the preview opens straight away.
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
     * Runs on each return to the screen, so a fresh interstitial is requested every time the
     * activity resumes and the stored flags allow it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Skips loading when REMOVE_ADS is set or when EUGeneralClass.isOnline reports the device
     * offline.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(OfficeColorActivity.this)) {
                AdsProcess();
            }
        }
    }

    /**
     * Loads only for GOOGLE_PLAY_STORE_USER_ONLY users, matching the check made before each show.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        }
    }

    /**
     * Loading is asynchronous and ad_mob_interstitial is filled in the callback, so a show
     * requested before the callback runs finds null and navigates without an ad. A failed load
     * clears any earlier ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(OfficeColorActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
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
     * Back closes the innermost open part first: the scene strip, then the floor strip, then the
     * colour panel, which commits previus_color just as the close button does. Only when none of
     * them is open does it ask whether to save before leaving.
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
            previus_color = selected_color;
        } else {
            saveBackDialog();
        }
    }

    /**
     * Shows the ad only when one is loaded and the app process is at least STARTED, that is, in
     * the foreground; otherwise it goes straight to NextScreen, so navigation still happens
     * without an ad.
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
     * The callback is registered before show so that both a dismissal and a failure to show
     * continue to NextScreen; a successful show only logs.
     */
    private void DisplayInterstitialAd() {

        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Navigation after a shown ad happens here, when it is dismissed.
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

        ad_mob_interstitial.show(OfficeColorActivity.this);
        // is_show_open_ad is cleared while the interstitial is up; BackScreen sets it to true
        // again, and PreviewScreen leaves it unchanged.
        EUGeneralHelper.is_show_open_ad = false;

    }

    /**
     * The comparison ignores case; any other value of action_name does nothing.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            PreviewScreen();
        }
    }

    /**
     * Sets is_show_open_ad, finishes this screen and applies Bungee's zoom transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Bungee.zoom(OfficeColorActivity.this);
    }

    /**
     * Opens PreviewActivity and finishes this screen, removing it from the back stack, with the
     * same zoom transition.
     */
    private void PreviewScreen() {
        startActivity(new Intent(OfficeColorActivity.this, PreviewActivity.class));
        finish();
        Bungee.zoom(OfficeColorActivity.this);
    }
}
