/*
 * Lets the user recolour parts of a kitchen picture, swap its floor texture and background scene,
 * and save the composed layout as an image file. onCreate binds the views, applies the scene
 * chosen in AppHelper.selected_view and registers this activity as the click listener for every
 * control, so all interaction runs through the id switch in onClick. Colour editing shares four
 * fields: main_view is the surface being tinted, color_direction says which of the four swatches
 * mirrors the colour, selected_color is the working colour and previus_color the last committed
 * one; the ColorSelector listener and the previous-colour button both write through them. Saving
 * captures main_app_layout into a bitmap, writes it to the public Pictures folder and then calls
 * BackScreen, sometimes after an interstitial ad, where IsBack picks between opening the preview
 * and simply finishing.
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

public class ActivityKitchenColor extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout main_app_layout, main_function_layout, rl_previus_color,
            rl_color_pattern_selector, rl_kitchen_top_color, rl_kitchen_front_wall_color,
            rl_kitchen_floor_bg;
    private RelativeLayout rl_left_color, rl_right_color, rl_top_color, rl_center_color,
            rl_color_picker;
    ImageView img_kitchen_left_wall_color, img_kitchen_right_wall_color;
    RelativeLayout rl_main_kitchen_view;
    private RelativeLayout rl_color_picker_close;
    RelativeLayout rl_floor_pattern;
    LinearLayout rl_floor_selector;
    ImageView kitchen_floor1, kitchen_floor2, kitchen_floor3, kitchen_floor4, kitchen_floor5;
    ImageView collaps_layout;
    RelativeLayout rl_scene;
    LinearLayout rl_scene_selector;
    ImageView kitchen_thumb1, kitchen_thumb2, kitchen_thumb3;
    ImageView collaps_scene_layout;
    ImageView img_left_color, img_right_color, img_center_color, img_top_color,
            img_color_picker, img_previus_color;
    TextView txt_color_picker;
    RelativeLayout rl_save;
    /**
     * Surface that picked colours are applied to as a background tint; it stays null until one of
     * the four colour buttons (left, right, top, center) has been pressed.
     */
    private View main_view;
    /**
     * Last committed colour, shown in img_previus_color on every click; it only changes when the
     * colour panel is closed, so the previous-colour button restores the colour that was current
     * at the last close.
     */
    private int previus_color = Color.WHITE;
    private ColorPickerView colorPickerView;
    private int selected_color;
    /**
     * Which swatch mirrors the colour: 1 left, 2 right, 3 top, 4 center; the default 0 matches
     * none of the branches, so no swatch is updated.
     */
    private int color_direction;
    /**
     * Scratch reference to a swatch background; the casts in onClick require each swatch's
     * background to be a ColorDrawable, otherwise they throw ClassCastException.
     */
    private ColorDrawable drawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, which is why it
        // comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_kitchen_color);

        // Order matters: setview binds the fields that SceneChange, ClickEvents and setTopLayout
        // dereference, so it must run first.
        setview();
        SceneChange(AppHelper.selected_view);
        ClickEvents();
        setTopLayout();

    }

    private void setview() {
        // Until a colour is picked, the working colour is white. ClickEvents() sets the
        // same value again.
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

        // Start with the first floor texture so the floor is filled before the user picks one.
        rl_kitchen_floor_bg.setBackgroundResource(R.drawable.kitchen_floor1);
        rl_scene_selector = findViewById(R.id.rl_scene_selector);
        kitchen_thumb1 = findViewById(R.id.kitchen_thumb1);
        kitchen_thumb2 = findViewById(R.id.kitchen_thumb2);
        kitchen_thumb3 = findViewById(R.id.kitchen_thumb3);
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
     * Maps scene numbers 1 to 3 to the three kitchen backgrounds; any other value leaves the
     * current background as it is, with no error.
     */
    private void SceneChange(int selected_view) {

        switch (selected_view) {
            case 1:
                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_1);
                break;
            case 2:
                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_2);
                break;
            case 3:
                rl_main_kitchen_view.setBackgroundResource(R.drawable.kitchen_view_3);
                break;
        }

    }

    /**
     * bringToFront moves each view to the end of its parent's child order, so the left wall image
     * and the floor are drawn above their siblings and receive touches first where they overlap.
     */
    private void setTopLayout() {
        img_kitchen_left_wall_color.bringToFront();
        rl_kitchen_floor_bg.bringToFront();
    }

    /**
     * Every control shares this activity as its listener, so adding a control means registering it
     * here and adding a case for its id in onClick.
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
        collaps_scene_layout.setOnClickListener(this);


        rl_floor_pattern.setOnClickListener(this);
        rl_scene.setOnClickListener(this);
        rl_save.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so whatever control is tapped, the previous-colour swatch shows
        // the last committed colour.
        img_previus_color.setBackgroundColor(previus_color);

        switch (view.getId()) {
            // The four colour buttons follow one pattern: set color_direction, install the picker
            // listener, load the swatch's colour into selected_color and the picker preview, and
            // point main_view at the matching surface. The panel slides in only while it is
            // hidden, so a second colour button tapped while it is open just retargets the picker.
            case R.id.rl_center_color:

                color_direction = 4;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_center_color));

                drawable = (ColorDrawable) img_center_color.getBackground();
                selected_color = drawable.getColor(); // get the color of the background


                img_color_picker.setBackgroundColor(selected_color);

                // The center button tints the front wall container, not an image view.
                main_view = rl_kitchen_front_wall_color;
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());

                    // The function bar is hidden while it slides out to the left, and the colour
                    // panel enters from the right at the same time, so the two seem to swap
                    // places.
                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());


                }

                break;
            case R.id.rl_top_color:

                color_direction = 3;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_top_color));

                drawable = (ColorDrawable) img_top_color.getBackground();
                selected_color = drawable.getColor(); // get the color of the background


                img_color_picker.setBackgroundColor(selected_color);

                main_view = rl_kitchen_top_color;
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
                selected_color = drawable.getColor(); // get the color of the background
                img_color_picker.setBackgroundColor(selected_color);

                // The right button targets the right wall image, so tints land on that ImageView's
                // background.
                main_view = img_kitchen_right_wall_color;

                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());
                    main_function_layout.setVisibility(View.GONE);

                    main_function_layout.startAnimation(outToLeftAnimation());


                }
                break;
            case R.id.rl_left_color:

                // main_view can be set before ColorSelector because the listener reads the field
                // only when a colour is picked, not when it is installed.
                main_view = img_kitchen_left_wall_color;
                color_direction = 1;
                ColorSelector();
                txt_color_picker.setText(getResources().getString(R.string.change_left_color));

                drawable = (ColorDrawable) img_left_color.getBackground();
                selected_color = drawable.getColor(); // get the color of the background
                img_color_picker.setBackgroundColor(selected_color);


                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());

                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());


                }
                break;

            // Toggles the floor selector: while it is hidden, the function bar collapses and the
            // selector slides in from the right; otherwise the bar grows back and the selector
            // slides out. The collaps_layout button below toggles it in exactly the same way.
            case R.id.rl_floor_pattern:
                if (rl_floor_selector.getVisibility() == View.GONE) {
                    ActivityKitchenColor.collapse(main_function_layout);
                    rl_floor_selector.setVisibility(View.VISIBLE);
                    rl_floor_selector.startAnimation(inFromRightAnimation());
                } else {
                    ActivityKitchenColor.expand(main_function_layout);
                    rl_floor_selector.setVisibility(View.GONE);
                    rl_floor_selector.startAnimation(outToRightAnimation());

                }
                break;


            case R.id.collaps_layout:
                if (rl_floor_selector.getVisibility() == View.GONE) {
                    ActivityKitchenColor.collapse(main_function_layout);
                    rl_floor_selector.setVisibility(View.VISIBLE);
                    rl_floor_selector.startAnimation(inFromRightAnimation());
                } else {
                    ActivityKitchenColor.expand(main_function_layout);
                    rl_floor_selector.setVisibility(View.GONE);
                    rl_floor_selector.startAnimation(outToRightAnimation());

                }
                break;

            // Each floor thumbnail replaces the floor background outright; nothing else depends on
            // which texture is current.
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

            // Toggles the scene selector the same way the floor selector is toggled;
            // collaps_scene_layout repeats this logic.
            case R.id.rl_scene:
                if (rl_scene_selector.getVisibility() == View.GONE) {
                    ActivityKitchenColor.collapse(main_function_layout);
                    rl_scene_selector.setVisibility(View.VISIBLE);
                    rl_scene_selector.startAnimation(inFromRightAnimation());
                } else {
                    ActivityKitchenColor.expand(main_function_layout);
                    rl_scene_selector.setVisibility(View.GONE);
                    rl_scene_selector.startAnimation(outToRightAnimation());

                }
                break;

            case R.id.collaps_scene_layout:
                if (rl_scene_selector.getVisibility() == View.GONE) {
                    ActivityKitchenColor.collapse(main_function_layout);
                    rl_scene_selector.setVisibility(View.VISIBLE);
                    rl_scene_selector.startAnimation(inFromRightAnimation());
                } else {
                    ActivityKitchenColor.expand(main_function_layout);
                    rl_scene_selector.setVisibility(View.GONE);
                    rl_scene_selector.startAnimation(outToRightAnimation());

                }
                break;

            // Scene thumbnails reuse SceneChange, so they number the scenes the same way
            // AppHelper.selected_view does.
            case R.id.kitchen_thumb1:
                SceneChange(1);
                break;
            case R.id.kitchen_thumb2:
                SceneChange(2);
                break;
            case R.id.kitchen_thumb3:
                SceneChange(3);
                break;


            // Closing the panel commits the working colour: e.g. pick red for the left wall and
            // close, and previus_color becomes red, so the next panel opened shows red as its
            // previous colour.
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

            // Reverts the active surface and its swatch to the committed colour. Example: left
            // wall set to red and panel closed, then right wall opened and set to blue; tapping
            // this gives both the right wall and the right swatch red again.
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
        }
    }

    /**
     * Slides a view from its own position to one full width to the right over 500 ms, speeding up
     * as it goes; the vertical offset stays zero.
     */
    private Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +0.0f,
                Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    /**
     * Grows a view from one pixel to its measured height over 500 ms and then sets the height back
     * to WRAP_CONTENT so it can resize freely afterwards. Example: with a target of 300 px the
     * height is 150 px halfway through. willChangeBounds returning true tells the framework this
     * animation changes layout, not just drawing.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // The height grows linearly with the interpolated time, and requestLayout is
                // needed on every frame because changing LayoutParams alone does not trigger a
                // relayout.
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
     * Shrinks a view from its last measured height to nothing over 500 ms and then sets it GONE.
     * Example: from 300 px, a quarter of the way in, the height is 300 - 75 = 225 px. The layout
     * height is not put back, so expand has to measure again to find its target.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // On the last frame the view is hidden instead of being set to zero height, so it
                // stops taking layout space at all.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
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
     * Slides a view in from one full width on the left to its own position over 500 ms; used to
     * bring the function bar back when the colour panel closes.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, +0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Slides a view in from one full width on the right to its own position over 500 ms; every
     * panel opened here enters this way.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, +0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves a view from its own position to one full width on the left over 500 ms; used as the
     * function bar makes way for the colour panel.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Looks up the picker again and replaces its listener each time a colour button is pressed, so
     * only one listener is active; it reads main_view and color_direction when called, so they
     * must be set before the user picks a colour.
     */
    public void ColorSelector() {
        // apply each picked color to the preview, the selected surface and its swatch

        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                // The picked colour becomes the working colour at once but is not committed to
                // previus_color until the panel is closed.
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

    // function to take a screenshot
    public static Bitmap loadBitmapFromView(View v) {
        // If the view has not been measured, it is measured with WRAP_CONTENT and laid out at the
        // origin before drawing; otherwise its current size is used. A zero width or height makes
        // createBitmap throw, and any exception is logged so that null is returned.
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
            // Laying the view out at its own bounds leaves its position unchanged before it is
            // drawn into the bitmap.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Yes captures and saves the layout; No only closes the dialog. Because it is cancelable, back
     * or an outside tap dismisses it too.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Create the bitmap from the view
                        captureImage();
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds a folder under the public Pictures directory and creates it if needed, ignoring the
     * result of mkdirs; if it can't be created, opening the stream fails and false is returned. On
     * success a media scan broadcast is sent for the file and true is returned.
     */
    public boolean saveImg(Bitmap bmp, String filename) {
        String strDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "Interior Wall Paint Visualizer";
        File f = new File(strDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Declared outside the try so the path is still in scope for the scanner intent after the
        // write.
        String file = null;
        try {
            file = f.toString() + "/" + filename;
            // try-with-resources closes the buffered stream and then the file stream even if
            // compress throws, and the IOException is then handled below.
            try (FileOutputStream out = new FileOutputStream(file);
                 BufferedOutputStream bos = new BufferedOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            }
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }
        // ask the media scanner to index the saved file
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(file)));
        sendBroadcast(mediaScanIntent);
        return true;
    }

    /**
     * If a view-selector activity is still held, it is finished first. The captured bitmap is kept
     * in AppHelper.main_bitmap and the file is named after the current time in milliseconds. If
     * saving fails, a toast is shown and the user stays on this screen.
     */
    private void captureImage() {
        if(ActivityViewSelector.activity!=null)
            ActivityViewSelector.activity.finish();
        AppHelper.main_bitmap = loadBitmapFromView(main_app_layout);
        if (!saveImg(AppHelper.main_bitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg")) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // IsBack false makes BackScreen open the preview instead of just finishing.
        IsBack = false;
        // An interstitial is attempted only when GOOGLE_PLAY_STORE_USER_ONLY is set and REMOVE_ADS
        // is not; in every other case navigation happens at once.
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
     * Shown on back press with three choices: Yes saves and then goes to the preview, Cancel stays
     * on this screen, and No leaves without saving, with IsBack set to true.
     */
    public void saveBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Create the bitmap from the view
                        captureImage();

                        dialog.cancel();
                    }
                });

        builder.setNeutralButton(
                "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Set before any ad is shown, so the BackScreen call that follows,
                        // directly or from the ad callback, finishes this activity instead of
                        // opening the preview.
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
        builder.create().show();

    }

    /**
     * super is not called, so back never closes the screen directly; leaving goes through the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        saveBackDialog();
    }


    //region Ad
    InterstitialAd ad_mob_interstitial;
    /**
     * Rebuilt on each load attempt, with or without the non-personalised extras.
     */
    AdRequest interstitial_adRequest;

    /**
     * Chooses where BackScreen goes: false opens the preview, true only finishes this activity.
     */
    boolean IsBack = false;

    /**
     * Ads are prepared on every resume, so a fresh load is attempted each time the screen returns
     * to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();
    }

    /**
     * Nothing is loaded when ads are removed or the device is offline. EEA users whose consent has
     * not been set go through the consent process; everyone else goes straight to AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            // ads removed: nothing to load
        } else {
            if (EUGeneralClass.isOnline(this)) {
                //---------------------------------- For EU Consent -------------------------------
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        EUGeneralClass.DoConsentProcess(this, this);
                    } else {
                        AdsProcess();
                    }
                } else {
                    AdsProcess();
                }
            }
        }
    }

    /**
     * The interstitial is loaded only for GOOGLE_PLAY_STORE_USER_ONLY users, which are the same
     * users captureImage and saveBackDialog show it to.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            LoadAdMobInterstitialAd();
        }
    }

    /**
     * Loading is asynchronous: the field is set only when onAdLoaded fires and cleared on failure,
     * so a save made before loading completes goes straight to BackScreen. Exceptions while
     * building or starting the request are only logged.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" extra goes with the request only when SHOW_NON_PERSONALIZE_ADS is set;
            // otherwise a plain request is used.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad only when one is loaded and the app process is at least STARTED, so it is never
     * shown while the app is in the background; in every other case navigation goes ahead without
     * an ad.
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
     * Clearing ad_mob_interstitial once the ad has shown keeps the same ad from being shown again;
     * a new one must be loaded on a later resume. The shared is_show_open_ad flag is cleared as
     * the ad is shown.
     */
    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Navigation waits for the ad to be dismissed, or to fail to show, and that callback
            // runs BackScreen().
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
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * With IsBack set, the activity finishes with the zoom transition. Otherwise the preview is
     * started and this activity finished, so back from the preview does not return to the editor.
     */
    private void BackScreen() {
        if (IsBack) {
            finish();
            Bungee.zoom(this);
            overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(ActivityKitchenColor.this, ActivityPreview.class);
            startActivity(intent);
            finish();
            Bungee.zoom(this);
        }
    }


}
