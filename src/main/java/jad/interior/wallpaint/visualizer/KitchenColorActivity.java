/*
 * Lets the user recolor a kitchen photo scene. Tapping one of four swatches (left, right, top,
 * center) opens a color picker; each picked color is applied as a background tint to the matching
 * wall layer and mirrored on the swatch. Floor and scene thumbnails swap background drawables.
 * onCreate binds views, applies the scene number in AppHelper.selected_view, registers this
 * activity as the click listener and raises the left wall and floor layers. Saving renders
 * main_app_layout to a bitmap and writes it to a file, then action_name routes to the preview
 * screen or back, sometimes after an interstitial ad.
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
 * A single OnClickListener, this activity, serves every tappable view, and onClick dispatches on
 * the tapped view's id.
 */
public class KitchenColorActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rl_previus_color, rl_kitchen_top_color, rl_kitchen_front_wall_color, rl_main_kitchen_view, rl_kitchen_floor_bg;
    private RelativeLayout rl_left_color, rl_right_color, rl_top_color, rl_center_color, rl_color_picker, rl_color_picker_close;
    RelativeLayout rl_color_pattern_selector, main_function_layout;
    private ColorPickerView colorPickerView;
    /**
     * color_direction names the swatch that mirrors picker colors: 1 left, 2 right, 3 top, 4
     * center, and 0 until a swatch is tapped. selected_color holds the most recently picked or
     * restored color. previus_color is copied from selected_color only when the picker panel
     * closes.
     */
    private int color_direction, selected_color, previus_color = Color.WHITE;
    LinearLayout rl_floor_selector, rl_scene_selector;
    ImageView img_kitchen_left_wall_color, img_kitchen_right_wall_color, collaps_layout, img_previus_color, img_left_color, img_right_color, img_top_color, img_color_picker, img_center_color, collaps_scene_layout;
    RelativeLayout main_app_layout, rl_floor_pattern, rl_scene;
    ImageView kitchen_floor1, kitchen_floor2, kitchen_floor3, kitchen_floor4, kitchen_floor5;
    ImageView kitchen_thumb1, kitchen_thumb2, kitchen_thumb3, kitchen_thumb4, kitchen_thumb5, kitchen_thumb6, kitchen_thumb7;
    /**
     * The kitchen layer the picker tints. It stays null until one of the four swatch cases in
     * onClick assigns it, and it is read again each time a color arrives.
     */
    private View main_view;
    TextView txt_color_picker;
    /**
     * Scratch holder for a swatch background. The casts in onClick expect each swatch background
     * to be a ColorDrawable, otherwise they throw ClassCastException.
     */
    private ColorDrawable drawable;
    RelativeLayout rl_save;
    /**
     * Tells NextScreen where to go after an interstitial ad: BACK finishes this activity,
     * PREVIEW_SCREEN opens the preview. It starts as BACK and is reassigned just before each path
     * that may show an ad.
     */
    String action_name = "back", BACK = "back", PREVIEW_SCREEN = "preview_screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and only printed, so the activity stays on screen
        // in whatever state setup reached.
        try {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, which is why these window
            // calls come first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_kitchen_color);

            // The order matters: SceneChange and ClickEvents dereference fields that SetView
            // assigns, and setTopLayout reorders views that must already be bound.
            SetView();
            SceneChange(AppHelper.selected_view);
            ClickEvents();
            setTopLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field from activity_kitchen_color and sets a default floor drawable, so the
     * floor layer has a pattern before the user picks one.
     */
    private void SetView() {

        selected_color = Color.WHITE;

        main_app_layout = findViewById(R.id.main_app_layout);
        rl_left_color = findViewById(R.id.rl_left_color);
        rl_right_color = findViewById(R.id.rl_right_color);
        rl_top_color = findViewById(R.id.rl_top_color);
        rl_center_color = findViewById(R.id.rl_center_color);
        rl_color_picker = findViewById(R.id.rl_color_picker);
        main_function_layout = findViewById(R.id.main_function_layout);
        rl_previus_color = findViewById(R.id.rl_previus_color);
        rl_color_pattern_selector = findViewById(R.id.rl_color_pattern_selector);
        rl_kitchen_top_color = findViewById(R.id.rl_kitchen_top_color);
        rl_kitchen_front_wall_color = findViewById(R.id.rl_kitchen_front_wall_color);
        rl_kitchen_floor_bg = findViewById(R.id.rl_kitchen_floor_bg);
        img_kitchen_left_wall_color = findViewById(R.id.img_kitchen_left_wall_color);
        img_kitchen_right_wall_color = findViewById(R.id.img_kitchen_right_wall_color);
        rl_main_kitchen_view = findViewById(R.id.rl_main_kitchen_view);
        rl_color_picker_close = findViewById(R.id.rl_color_picker_close);
        rl_floor_selector = findViewById(R.id.rl_floor_selector);
        kitchen_floor1 = findViewById(R.id.kitchen_floor1);
        kitchen_floor2 = findViewById(R.id.kitchen_floor2);
        kitchen_floor3 = findViewById(R.id.kitchen_floor3);
        kitchen_floor4 = findViewById(R.id.kitchen_floor4);
        kitchen_floor5 = findViewById(R.id.kitchen_floor5);
        // Matches the first floor thumbnail, so the initial floor agrees with choosing
        // kitchen_floor1.
        rl_kitchen_floor_bg.setBackgroundResource(R.drawable.kitchen_floor1);

        rl_scene_selector = findViewById(R.id.rl_scene_selector);
        kitchen_thumb1 = findViewById(R.id.kitchen_thumb1);
        kitchen_thumb2 = findViewById(R.id.kitchen_thumb2);
        kitchen_thumb3 = findViewById(R.id.kitchen_thumb3);
        kitchen_thumb4 = findViewById(R.id.kitchen_thumb4);
        kitchen_thumb5 = findViewById(R.id.kitchen_thumb5);
        kitchen_thumb6 = findViewById(R.id.kitchen_thumb6);
        kitchen_thumb7 = findViewById(R.id.kitchen_thumb7);

        collaps_scene_layout = findViewById(R.id.collaps_scene_layout);

        img_left_color = findViewById(R.id.img_left_color);
        img_right_color = findViewById(R.id.img_right_color);
        img_center_color = findViewById(R.id.img_center_color);
        img_top_color = findViewById(R.id.img_top_color);


        img_color_picker = findViewById(R.id.img_color_picker);
        img_previus_color = findViewById(R.id.img_previus_color);
        txt_color_picker = findViewById(R.id.txt_color_picker);
        collaps_layout = findViewById(R.id.collaps_layout);

        rl_floor_pattern = findViewById(R.id.rl_floor_pattern);
        rl_scene = findViewById(R.id.rl_scene);
        rl_save = findViewById(R.id.rl_save);

    }

    /**
     * Maps scene numbers 1 to 7 to their kitchen_view drawables on the main kitchen view. Any
     * other value matches no case and leaves the background as it was. For example, a
     * selected_view of 0 at startup changes nothing.
     */
    private void SceneChange(int pos) {

        switch (pos) {

            case 1:

                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_1);
                break;

            case 2:

                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_2);
                break;


            case 3:

                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_3);
                break;


            case 4:

                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_4);
                break;


            case 5:

                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_5);
                break;


            case 6:

                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_6);
                break;


            case 7:

                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_7);
                break;

        }


    }

    /**
     * bringToFront moves a child to the end of its parent's draw order. The left wall overlay is
     * raised first and the floor layer second, so among shared siblings the floor draws on top.
     */
    private void setTopLayout() {

        img_kitchen_left_wall_color.bringToFront();
        rl_kitchen_floor_bg.bringToFront();

    }

    /**
     * Registers this activity for the walls, swatches, panel controls, floor and scene thumbnails,
     * and the save button. Which views react is decided entirely by the cases in onClick.
     */
    private void ClickEvents() {

        selected_color = Color.WHITE;

        img_kitchen_left_wall_color.setOnClickListener(this);
        img_kitchen_right_wall_color.setOnClickListener(this);
        rl_kitchen_top_color.setOnClickListener(this);
        rl_kitchen_floor_bg.setOnClickListener(this);
        rl_kitchen_front_wall_color.setOnClickListener(this);
        rl_color_picker_close.setOnClickListener(this);
        rl_previus_color.setOnClickListener(this);
        rl_left_color.setOnClickListener(this);
        rl_right_color.setOnClickListener(this);
        rl_top_color.setOnClickListener(this);
        rl_center_color.setOnClickListener(this);
        rl_color_picker.setOnClickListener(this);
        collaps_layout.setOnClickListener(this);
        kitchen_floor1.setOnClickListener(this);
        kitchen_floor2.setOnClickListener(this);
        kitchen_floor3.setOnClickListener(this);
        kitchen_floor4.setOnClickListener(this);
        kitchen_floor5.setOnClickListener(this);

        rl_scene.setOnClickListener(this);
        kitchen_thumb1.setOnClickListener(this);
        kitchen_thumb2.setOnClickListener(this);
        kitchen_thumb3.setOnClickListener(this);
        kitchen_thumb4.setOnClickListener(this);
        kitchen_thumb5.setOnClickListener(this);
        kitchen_thumb6.setOnClickListener(this);
        kitchen_thumb7.setOnClickListener(this);
        collaps_scene_layout.setOnClickListener(this);

        rl_floor_pattern.setOnClickListener(this);
        rl_scene.setOnClickListener(this);

        rl_save.setOnClickListener(this);

    }

    /**
     * Before any dispatch, the restore swatch is repainted with previus_color, so it always shows
     * the value captured at the last picker close.
     */
    @Override
    public void onClick(View view) {

        img_previus_color.setBackgroundColor(previus_color);

        switch (view.getId()) {

            // Toggles the floor selector. When the selector is hidden, the function bar collapses
            // and the selector slides in from the right. Otherwise the bar expands back and the
            // selector slides out to the right. rl_floor_pattern repeats this exactly, and
            // collaps_scene_layout and rl_scene do the same for the scene selector.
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


            // Floor thumbnails replace only the floor layer's drawable. Wall tints on the other
            // layers stay as they are.
            case R.id.kitchen_floor1:

                rl_kitchen_floor_bg.setBackgroundResource(R.drawable.kitchen_floor1);
                break;


            case R.id.kitchen_floor2:
                rl_kitchen_floor_bg.setBackgroundResource(R.drawable.kitchen_floor2);
                break;


            case R.id.kitchen_floor3:
                rl_kitchen_floor_bg.setBackgroundResource(R.drawable.kitchen_floor3);
                break;


            case R.id.kitchen_floor4:
                rl_kitchen_floor_bg.setBackgroundResource(R.drawable.kitchen_floor4);
                break;


            case R.id.kitchen_floor5:
                rl_kitchen_floor_bg.setBackgroundResource(R.drawable.kitchen_floor5);
                break;


            // Scene thumbnails swap only the base photo. Current wall tints and swatch colors are
            // kept, so a chosen palette carries over to the new scene.
            case R.id.kitchen_thumb1:

                SceneChange(1);
                break;

            case R.id.kitchen_thumb2:

                SceneChange(2);
                break;

            case R.id.kitchen_thumb3:

                SceneChange(3);
                break;

            case R.id.kitchen_thumb4:

                SceneChange(4);
                break;

            case R.id.kitchen_thumb5:

                SceneChange(5);
                break;

            case R.id.kitchen_thumb6:

                SceneChange(6);
                break;

            case R.id.kitchen_thumb7:

                SceneChange(7);
                break;


            // Each swatch case sets color_direction and main_view, re-registers the picker
            // listener, titles the panel, and seeds selected_color from the swatch, so the preview
            // box starts at that wall's current color. The panel slides in and the function bar
            // slides out only when the panel was hidden. Tapping another swatch while the panel is
            // open just retargets it.
            case R.id.rl_center_color:

                // Center uses direction 4 and tints the front wall layer.
                color_direction = 4;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_center_color));
                drawable = (ColorDrawable) img_center_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_kitchen_front_wall_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }

                break;

            // Closing swaps the panels back and snapshots selected_color into previus_color. For
            // example: pick red and close, then reopen, pick blue and tap restore. The result is
            // red, because blue was never closed on.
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


            // Here main_view is assigned before ColorSelector, unlike the other swatch cases. The
            // order does not matter, because the picker callback reads main_view only when a color
            // arrives.
            case R.id.rl_left_color:

                main_view = img_kitchen_left_wall_color;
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


            // Top uses direction 3 and tints the top layer.
            case R.id.rl_top_color:

                color_direction = 3;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_top_color));
                drawable = (ColorDrawable) img_top_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = rl_kitchen_top_color;

                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }

                break;


            // Right uses direction 2 and tints the right wall overlay.
            case R.id.rl_right_color:

                color_direction = 2;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_right_color));
                drawable = (ColorDrawable) img_right_color.getBackground();
                selected_color = drawable.getColor();
                img_color_picker.setBackgroundColor(selected_color);
                main_view = img_kitchen_right_wall_color;

                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }

                break;


            // Reapplies previus_color to whatever target main_view and color_direction name now,
            // which is the currently chosen wall rather than the wall the color came from. For
            // example, left set to red and closed, then top chosen and restore tapped, makes the
            // top red. It depends on a swatch case having run first, because main_view starts
            // null.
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

            // Saving always goes through a confirmation dialog first.
            case R.id.rl_save:

                saveDialog();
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

        }


    }


    /**
     * Slides a view from its place to one parent width to the right over 500 ms, accelerating as
     * it goes. It is used for panels that leave the screen.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Measures the view to get a target height, then sets the height to 1 px and makes the view
     * VISIBLE. It then grows the height linearly over 500 ms. On the final frame the height
     * switches to WRAP_CONTENT, so later content changes can still resize the view. For example,
     * with a 300 px target the height at interpolatedTime 0.5 is 150.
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
     * Shrinks the view from its last measured height toward zero over 500 ms. On the final frame
     * it hides the view with GONE instead of setting the height to 0, so the layout height keeps
     * its last partial value. expand resets the height to 1 before growing, so that leftover value
     * is overwritten. For example, 200 px at interpolatedTime 0.25 becomes 200 - 50 = 150.
     */
    public static void collapse(final View v) {
        // If the view has never been measured this is 0, so every frame sets the height to 0 and
        // the view is simply hidden at the end.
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
     * Slides a view in from one parent width to the left, ending at its own position, over 500 ms.
     * Used when the function bar returns.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }


    /**
     * Slides a view in from one parent width to the right, ending at its own position, over 500
     * ms. Used for selectors and the picker panel appearing.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }


    /**
     * Slides a view out to one parent width to the left over 500 ms. Used when the function bar
     * gives way to the picker panel.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Looks up the picker and sets a new listener each time a swatch is chosen. Each picked color
     * updates selected_color, the preview box, main_view's tint and the swatch named by
     * color_direction. The callback reads these fields when it fires, so the swatch case that ran
     * last decides where colors go.
     */
    public void ColorSelector() {
        try {
            colorPickerView = findViewById(R.id.colorPickerView);
            colorPickerView.setColorListener(new ColorListener() {
                @Override
                public void onColorSelected(int color) {
                    selected_color = color;
                    img_color_picker.setBackgroundColor(selected_color);
                    // Tinting keeps the wall layer's own drawable and only recolors it through its
                    // tint list, so shading in the layer's drawable can still show under the
                    // chosen color.
                    main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));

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


    /**
     * Renders a view into a new ARGB_8888 bitmap. A view never measured (height 0 or less) is
     * measured, laid out at the origin and drawn at its measured size. A view already measured is
     * laid out again at its own bounds and drawn at its current size. Any exception, such as
     * createBitmap rejecting a zero width, is printed and null is returned.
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
            } else {
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
                return b;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Yes captures and saves the scene. No, or canceling the dialog, dismisses it without saving
     * and stays on this screen.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                captureImage();
                dialog.cancel();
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
     * Writes the bitmap as a PNG into an app subfolder of the public Pictures directory, creating
     * the folder when it is missing. PNG is lossless, so the quality value 100 has no effect. If
     * the folder still cannot be written, opening the stream throws FileNotFoundException and the
     * method returns false without broadcasting.
     */
    public boolean saveImg(Bitmap bitmap, String filename) {
        String file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Interior Wall Paint Visualizer";
        File dir = new File(file_path);
        if (!dir.exists())
            dir.mkdirs();
        // Declared outside the try so the media-scan code below can build its Uri from the same
        // path.
        String the_path = "";
        try {
            the_path = dir.toString() + "/" + filename;
            // try-with-resources closes the buffered stream and then the file stream, even when
            // compress or flush throws.
            try (FileOutputStream fOut = new FileOutputStream(the_path);
                 BufferedOutputStream bos = new BufferedOutputStream(fOut)) {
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

        // Asks the media scanner to index the file so it shows up in the gallery. This broadcast
        // is sent only when the write above did not throw.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(the_path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        this.sendBroadcast(intent);
        return true;
    }

    /**
     * Finishes ViewSelectorActivity first whenever its static reference is set. It then renders
     * main_app_layout into AppHelper.main_bitmap and saves it under a name built from the current
     * time in milliseconds. If the save fails, a toast appears and nothing else happens. On
     * success, action_name becomes PREVIEW_SCREEN. An ad is attempted only for
     * GOOGLE_PLAY_STORE_USER_ONLY users without REMOVE_ADS; everyone else goes straight to the
     * preview.
     */
    private void captureImage() {

        if (ViewSelectorActivity.selector_activity != null) {
            ViewSelectorActivity.selector_activity.finish();
        }

        AppHelper.main_bitmap = loadBitmapFromView(main_app_layout);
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
     * Shown on back press. Yes saves and moves on exactly like saveDialog, Cancel stays on this
     * screen, and No leaves without saving. No shows an interstitial first under the same flag
     * rule that captureImage uses.
     */
    public void saveBackDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                captureImage();
                dialog.cancel();
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
                // Set before any ad is shown, so NextScreen finishes the activity once the ad is
                // dismissed or fails.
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
     * Runs on every resume, so a fresh interstitial load is tried each time the screen returns to
     * the foreground while ads are enabled and the device is online.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * REMOVE_ADS is checked before connectivity, so users who removed ads trigger no online check
     * and no ad load.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            }
        }
    }

    /**
     * Only GOOGLE_PLAY_STORE_USER_ONLY users load interstitials. This is the same flag
     * captureImage and saveBackDialog test before calling ShowAdMobInterstitialAd.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        }
    }

    /**
     * Holds the last loaded interstitial. It is null until a load succeeds, and it is set back to
     * null when a load fails.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    private void LoadAdMobInterstitialAd() {

        try {

            interstitial_adRequest = new AdRequest.Builder().build();

            // Loading is asynchronous and the callback stores the ad later. If the user saves or
            // leaves before it arrives, ShowAdMobInterstitialAd finds null and navigation goes
            // ahead without an ad.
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
     * Back never finishes the activity directly; it always goes through the save prompt with its
     * three choices.
     */
    @Override
    public void onBackPressed() {
        saveBackDialog();
    }

    /**
     * Shows the ad only when one is loaded and the app process is at least STARTED. In every other
     * case it calls NextScreen at once, so navigation never waits on an ad.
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
     * Navigation continues when the ad is dismissed or fails to show. The shown callback only
     * logs.
     */
    private void DisplayInterstitialAd() {

        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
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

        // The content callback is set before show, so dismissal and show failure both reach
        // NextScreen.
        ad_mob_interstitial.show(KitchenColorActivity.this);
        // Cleared right after show is requested. BackScreen sets it back to true, while
        // PreviewScreen leaves it unchanged.
        EUGeneralHelper.is_show_open_ad = false;

    }

    /**
     * Dispatches on action_name. With the two values this class assigns, exactly one branch runs,
     * and the case-insensitive match adds nothing for them.
     */
    private void NextScreen() {

        if (action_name.equalsIgnoreCase(BACK)) {

            BackScreen();

        } else if (action_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            PreviewScreen();
        }
    }

    /**
     * Sets EUGeneralHelper.is_show_open_ad to true, finishes this activity and applies the Bungee
     * zoom transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Bungee.zoom(this);
    }

    /**
     * Starts PreviewActivity and finishes this one, so pressing back in the preview does not
     * return to this editor.
     */
    private void PreviewScreen() {
        startActivity(new Intent(KitchenColorActivity.this, PreviewActivity.class));
        finish();
        Bungee.zoom(KitchenColorActivity.this);
    }

}
