/*
 * Lets the user recolor the walls and ceiling of a bedroom picture, swap its floor texture and
 * scene, then capture the composed layout into a PNG in the public Pictures folder and move on to
 * a preview screen. onCreate binds the views, shows the scene numbered by AppHelper.selected_view,
 * and routes every tap to onClick. onClick slides side panels in and out and retargets the color
 * picker. Color editing runs on shared fields: color_direction and main_view pick the target
 * surface, selected_color holds the live pick, and previus_color holds the value committed when
 * the picker closes. Saving and leaving both set action_name, which NextScreen reads after an
 * optional interstitial ad to either finish or open PreviewActivity.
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
 * One activity acts as the click listener for every control and tells taps apart by view id in a
 * single switch. Panel visibility, not a separate flag, records which editor is open.
 */
public class BedroomColorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Navigation tokens stored in action_name and compared with equalsIgnoreCase in NextScreen;
     * BACK finishes the activity, PREVIEW_SCREEN opens the preview.
     */
    String BACK = "back";
    String PREVIEW_SCREEN = "preview_screen";
    /**
     * Rebuilt on each LoadAdMobInterstitialAd call and kept only as the last request sent.
     */
    AdRequest interstitial_adRequest;
    // Ad Process
    InterstitialAd ad_mob_interstitial;
    RelativeLayout main_app_layout, rl_top_bedroom_color, rl_front_bedroom_wall_color,
            rl_main_bedroom_view, rl_floor_layout, rl_floor_pattern, rl_scene;
    /**
     * Surface whose background tint the picker changes; assigned by the left, right, top and
     * center color taps and null before the first of them.
     */
    private View main_view;
    private RelativeLayout rl_left_color, rl_right_color, rl_top_color, rl_center_color;
    /**
     * 1 left, 2 right, 3 top, 4 center; chooses which small swatch mirrors the picked color. Its
     * initial 0 matches no branch, so no swatch changes.
     */
    private int color_direction;
    ImageView img_left_color, img_right_color, img_top_color, img_center_color;
    private ColorPickerView colorPickerView;
    /**
     * Live color: seeded from the tapped side's swatch, overwritten by each picker event, and
     * copied to previus_color when the picker panel closes.
     */
    private int selected_color;
    TextView txt_color_picker;
    private RelativeLayout rl_color_picker;
    private RelativeLayout rl_color_picker_close, rl_previus_color;
    ImageView img_previus_color, img_color_picker;
    /**
     * Last committed color, restored by the previous-color button; starts as white until a picker
     * panel is first closed.
     */
    private int previus_color = Color.WHITE;
    RelativeLayout rl_color_pattern_selector;
    /**
     * Holds the cast swatch background, so every side swatch must have a plain ColorDrawable
     * background or the cast in onClick throws ClassCastException.
     */
    private ColorDrawable drawable;
    RelativeLayout main_function_layout;
    ImageView rl_bedroom_left_wall_color, rl_bedroom_right_wall_color, collaps_layout;
    ImageView bedroom_floor1, bedroom_floor2, bedroom_floor3, bedroom_floor4, bedroom_floor5;
    LinearLayout rl_floor_selector;
    LinearLayout rl_scene_selector;
    ImageView bedroom_thumb1, bedroom_thumb2, bedroom_thumb3, bedroom_thumb4, bedroom_thumb5,
            bedroom_thumb6, bedroom_thumb7, bedroom_thumb8, bedroom_thumb9, bedroom_thumb10, collaps_scene_layout;
    RelativeLayout rl_save;
    /**
     * Starts as BACK; captureImage switches it to PREVIEW_SCREEN and the No button of
     * saveBackDialog sets it back.
     */
    String action_name = BACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Full screen with no title bar, and the screen stays on while the user edits colors.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.activity_bedroom_color);

            // setview must run first, because SceneChange and ClickEvents dereference the fields
            // it fills; a NullPointerException in them would be swallowed by the surrounding
            // catch.
            setview();

            // Values of AppHelper.selected_view outside 1 to 10 leave the layout's own background
            // in place.
            SceneChange(AppHelper.selected_view);

            ClickEvents();

        } catch (Exception e) {
            // A failed setup leaves the screen as far as it got.
        }
    }

    /**
     * Looks up every view used later and resets selected_color to white. Any view id missing from
     * the layout leaves its field null, which then fails later in ClickEvents.
     */
    private void setview() {
        try {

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

            rl_main_bedroom_view = findViewById(R.id.rl_main_bedroom_view);

            bedroom_floor1 = findViewById(R.id.bedroom_floor1);
            bedroom_floor2 = findViewById(R.id.bedroom_floor2);
            bedroom_floor3 = findViewById(R.id.bedroom_floor3);
            bedroom_floor4 = findViewById(R.id.bedroom_floor4);
            bedroom_floor5 = findViewById(R.id.bedroom_floor5);
            rl_floor_layout = findViewById(R.id.rl_floor_layout);
            // The floor starts on the first pattern, matching the first floor thumbnail.
            rl_floor_layout.setBackgroundResource(R.drawable.bedroom_floor1);

            rl_scene_selector = findViewById(R.id.rl_scene_selector);
            bedroom_thumb1 = findViewById(R.id.bedroom_thumb1);
            bedroom_thumb2 = findViewById(R.id.bedroom_thumb2);
            bedroom_thumb3 = findViewById(R.id.bedroom_thumb3);
            bedroom_thumb4 = findViewById(R.id.bedroom_thumb4);
            bedroom_thumb5 = findViewById(R.id.bedroom_thumb5);
            bedroom_thumb6 = findViewById(R.id.bedroom_thumb6);
            bedroom_thumb7 = findViewById(R.id.bedroom_thumb7);
            bedroom_thumb8 = findViewById(R.id.bedroom_thumb8);
            bedroom_thumb9 = findViewById(R.id.bedroom_thumb9);
            bedroom_thumb10 = findViewById(R.id.bedroom_thumb10);

            collaps_scene_layout = findViewById(R.id.collaps_scene_layout);
            img_left_color = findViewById(R.id.img_left_color);
            img_right_color = findViewById(R.id.img_right_color);
            img_center_color = findViewById(R.id.img_center_color);
            img_top_color = findViewById(R.id.img_top_color);

            img_color_picker = findViewById(R.id.img_color_picker);

            img_previus_color = findViewById(R.id.img_previus_color);
            txt_color_picker = findViewById(R.id.txt_color_picker);

            rl_floor_pattern = findViewById(R.id.rl_floor_pattern);
            rl_scene = findViewById(R.id.rl_scene);

            rl_save = findViewById(R.id.rl_save);

        } catch (Exception e) {
            // Only the stack trace is printed; fields after the failing lookup stay null.
            e.printStackTrace();
        }
    }

    /**
     * Maps scene numbers 1 to 10 to the ten bedroom drawables; there is no default branch, so any
     * other number changes nothing.
     */
    private void SceneChange(int pos) {
        switch (pos) {
            case 1:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_1);
                break;

            case 2:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_2);
                break;

            case 3:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_3);
                break;

            case 4:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_4);
                break;

            case 5:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_5);
                break;

            case 6:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_6);
                break;

            case 7:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_7);
                break;

            case 8:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_8);
                break;

            case 9:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_9);
                break;

            case 10:
                rl_main_bedroom_view.setBackgroundResource(R.drawable.bedroom_view_10);
                break;
        }
    }

    /**
     * Points every interactive view at onClick. Views without a case there, such as the wall
     * images, main_function_layout, rl_color_picker and img_color_picker, still reach onClick and
     * only refresh the previous-color swatch.
     */
    private void ClickEvents() {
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
        rl_scene.setOnClickListener(this);
        bedroom_thumb1.setOnClickListener(this);
        bedroom_thumb2.setOnClickListener(this);
        bedroom_thumb3.setOnClickListener(this);
        bedroom_thumb4.setOnClickListener(this);
        bedroom_thumb5.setOnClickListener(this);
        bedroom_thumb6.setOnClickListener(this);
        bedroom_thumb7.setOnClickListener(this);
        bedroom_thumb8.setOnClickListener(this);
        bedroom_thumb9.setOnClickListener(this);
        bedroom_thumb10.setOnClickListener(this);
        collaps_scene_layout.setOnClickListener(this);
        rl_floor_pattern.setOnClickListener(this);
        rl_scene.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Runs for every tap before the switch, so the previous-color swatch always shows the last
        // committed color, even for taps with no case.
        img_previus_color.setBackgroundColor(previus_color);

        switch (v.getId()) {

            // The ten scene thumbnails map one to one onto SceneChange numbers 1 to 10.
            case R.id.bedroom_thumb1:
                SceneChange(1);
                break;

            case R.id.bedroom_thumb2:
                SceneChange(2);
                break;

            case R.id.bedroom_thumb3:
                SceneChange(3);
                break;

            case R.id.bedroom_thumb4:
                SceneChange(4);
                break;

            case R.id.bedroom_thumb5:
                SceneChange(5);
                break;

            case R.id.bedroom_thumb6:
                SceneChange(6);
                break;

            case R.id.bedroom_thumb7:
                SceneChange(7);
                break;

            case R.id.bedroom_thumb8:
                SceneChange(8);
                break;

            case R.id.bedroom_thumb9:
                SceneChange(9);
                break;

            case R.id.bedroom_thumb10:
                SceneChange(10);
                break;

            // Each floor thumbnail replaces the floor layer's background with the matching
            // pattern, leaving wall tints untouched.
            case R.id.bedroom_floor1:
                rl_floor_layout.setBackgroundResource(R.drawable.bedroom_floor1);
                break;

            case R.id.bedroom_floor2:
                rl_floor_layout.setBackgroundResource(R.drawable.bedroom_floor2);
                break;

            case R.id.bedroom_floor3:
                rl_floor_layout.setBackgroundResource(R.drawable.bedroom_floor3);
                break;

            case R.id.bedroom_floor4:
                rl_floor_layout.setBackgroundResource(R.drawable.bedroom_floor4);
                break;

            case R.id.bedroom_floor5:
                rl_floor_layout.setBackgroundResource(R.drawable.bedroom_floor5);
                break;

            // Toggles the floor selector. When it is hidden, the main toolbar collapses while the
            // panel slides in from the right; otherwise the toolbar expands again and the panel
            // slides out. Visibility is set first and the slide then plays over the new state.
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

            // Toggles the scene selector with the same collapse, slide and expand pattern used for
            // the floor selector.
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

            // Shares the rl_scene behavior, so either control opens or closes the scene selector.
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

            // Shares the collaps_layout behavior, so either control opens or closes the floor
            // selector.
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

            // Targets the left wall: it sets the surface and direction, attaches the picker
            // listener and seeds selected_color from the left swatch. The picker preview then
            // starts at the wall's current color; a white swatch gives a white preview.
            case R.id.rl_left_color:

                main_view = rl_bedroom_left_wall_color;

                color_direction = 1;
                ColorSelector();

                txt_color_picker.setText(getResources().getString(R.string.change_left_color));

                // getBackground must return a ColorDrawable here; getColor reads its ARGB int.
                drawable = (ColorDrawable) img_left_color.getBackground();
                selected_color = drawable.getColor();

                img_color_picker.setBackgroundColor(selected_color);

                // The panel slides in only when it is hidden; tapping another side while it is
                // open just retargets the picker without animating.
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());

                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }

                break;

            // Right wall, direction 2. main_view is assigned after the listener is attached, which
            // works because the listener reads main_view only when a color event arrives.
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

            // Ceiling, direction 3, targeting rl_top_bedroom_color.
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

            // Front wall, direction 4, targeting rl_front_bedroom_wall_color.
            case R.id.rl_center_color:

                color_direction = 4;
                ColorSelector();

                txt_color_picker.setText(getResources().getString(R.string.change_center_color));

                drawable = (ColorDrawable) img_center_color.getBackground();
                selected_color = drawable.getColor();

                img_color_picker.setBackgroundColor(selected_color);

                main_view = rl_front_bedroom_wall_color;

                if (rl_color_pattern_selector.getVisibility() == View.GONE) {
                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());

                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());
                }

                break;

            // Closes the picker: the toolbar slides back from the left, the panel slides out to
            // the right, and the live color is committed. For example, picking red and then
            // closing makes previus_color red, and the next tap repaints the previous swatch red.
            case R.id.rl_color_picker_close:

                main_function_layout.startAnimation(inFromLeftAnimation());
                main_function_layout.setVisibility(View.VISIBLE);

                rl_color_pattern_selector.startAnimation(outToRightAnimation());
                rl_color_pattern_selector.setVisibility(View.GONE);

                previus_color = selected_color;

                break;

            // Both the swatch image and its container restore previus_color onto the current
            // target and its side swatch; this relies on main_view having been set by an earlier
            // side tap.
            case R.id.img_previus_color:
            case R.id.rl_previus_color:

                selected_color = previus_color;

                // Tinting the background, rather than replacing it, keeps the wall view's own
                // drawable and colors it.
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

            // Asks before capturing; nothing is written unless the user confirms.
            case R.id.rl_save:

                saveDialog();

                break;

        }

    }

    /**
     * Measures the view for its target height, sets its height to 1 px, makes it visible, then
     * grows the height linearly over 500 ms. For a target of 300 px, interpolated time 0.5 gives
     * 150 px.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT instead of the measured
                // number, so later content changes resize the view normally.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            // Tells the animation framework that the bounds change every frame, so layout is
            // redone during the animation.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the last measured height to nothing over 500 ms and then hides the view with
     * GONE. For a 300 px view, time 0.25 gives 300 - 75 = 225 px. The height parameter keeps its
     * last frame value until expand resets it.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // The cast truncates, so intermediate heights round toward the larger
                    // remaining size.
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
     * The four slide helpers move a view by one full parent width over 500 ms with an accelerating
     * curve; this one starts one width to the left and ends in place.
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
     * Starts one parent width to the right and ends in place; used when panels open.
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
     * Moves from its place to one parent width to the right; used when panels close.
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
     * Moves from its place to one parent width to the left; used when the toolbar gives way to the
     * color picker.
     */
    private Animation outToLeftAnimation() {

        Animation outToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outToLeft.setDuration(500);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    /**
     * Looks up the picker and replaces its listener on every side tap. The listener reads
     * color_direction and main_view when each event arrives, not when it is attached. Each pick
     * updates selected_color, the preview swatch, the target's tint and the matching side swatch.
     */
    public void ColorSelector() {
        try {

            colorPickerView = findViewById(R.id.colorPickerView);

            colorPickerView.setColorListener(new ColorListener() {
                @Override
                public void onColorSelected(int color) {

                    selected_color = color;

                    img_color_picker.setBackgroundColor(selected_color);

                    main_view.setBackgroundTintList(ColorStateList.valueOf(selected_color));

                    // color_direction picks the side swatch to update; any value outside 1 to 4
                    // updates none.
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
     * Renders a view into a new ARGB_8888 bitmap. A view that has never been measured (height 0 or
     * less) is measured with WRAP_CONTENT and laid out at the origin. Otherwise its current size
     * and bounds are used. Any exception, including createBitmap rejecting a zero width or height,
     * returns null.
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

                // The bitmap matches the on-screen size at 4 bytes per pixel, so a 1080 by 1920
                // layout needs about 8.3 MB.
                Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(canvas);
                return returnedBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Yes captures and saves the image; No only dismisses the dialog. Tapping outside also
     * dismisses it because the dialog is cancelable.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Capture runs before the dialog is dismissed; on success it leads on to
                        // the preview, possibly after an ad.
                        captureImage();

                        dialog.cancel();

                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Shown when back is pressed with no panel open. Yes saves and then previews, Cancel stays on
     * this screen, and No leaves without saving.
     */
    public void saveBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save this image?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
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

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        // Resetting to BACK makes NextScreen finish this screen after any ad,
                        // instead of opening the preview.
                        action_name = BACK;

                        // The ad is shown only when the store-user flag is set and ads have not
                        // been removed; in every other case the screen finishes at once.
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
     * Writes the bitmap as PNG at quality 100 into a fixed folder under the public Pictures
     * directory, creating the folder if needed. A write error is logged and gives false.
     */
    public boolean saveImg(Bitmap bitmap, String fileName) {
        // Set inside the try and read after it only on the success path.
        String stored = null;

        // The target folder is fixed under the public Pictures directory.
        File sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Interior Wall Paint Visualizer");

        // The mkdirs result is not checked; if the folder still does not exist, opening the stream
        // throws FileNotFoundException and the method returns false.
        if (!sd.exists()) {
            sd.mkdirs();
        }

        try {
            stored = sd.toString() + "/" + fileName;
            // try-with-resources closes the buffered stream and then the file stream, even when
            // compress throws.
            try (FileOutputStream out = new FileOutputStream(stored);
                 BufferedOutputStream bos = new BufferedOutputStream(out)) {
                // PNG is lossless, so the quality argument has no effect on the output.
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
        // Asks the media scanner to index the file so it shows up in gallery apps. The broadcast
        // is sent only when the write succeeded.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A file Uri of the written path tells the scanner which single file to index.
        Uri contentUri = Uri.fromFile(new File(stored));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        return true;
    }

    /**
     * Finishes the stored ViewSelectorActivity instance when there is one, then captures the whole
     * app layout into AppHelper.main_bitmap for the preview screen and saves it. A failed save
     * shows a toast and stays here; success continues through the ad gate to the preview.
     */
    private void captureImage() {
        if (ViewSelectorActivity.selector_activity!=null){
            ViewSelectorActivity.selector_activity.finish();
        }

        // The capture covers main_app_layout, so every layer visible in it, including any open
        // panel, ends up in the image.
        AppHelper.main_bitmap = loadBitmapFromView(main_app_layout);

        // The file name comes from the current epoch milliseconds, so two saves in the same
        // millisecond would share a name.
        if (!saveImg(AppHelper.main_bitmap, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg")) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before any ad is shown, so NextScreen opens the preview once the ad is dismissed or
        // fails to show.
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
     * Every resume tries to load a fresh interstitial, replacing whichever ad was loaded before.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();
    }

    /**
     * Ads load only when they have not been removed and EUGeneralClass reports a connection.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            }
        }
    }

    /**
     * Only store users load interstitials, which matches the same flag checked before showing one.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        }
    }

    /**
     * Loading is asynchronous. ad_mob_interstitial keeps its previous value until a callback
     * fires, so a show requested before then uses the older ad or none.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder()
                    .build();

            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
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
     * Back closes open panels in a fixed order: scene selector, then floor selector, then color
     * picker, which commits its color like the close button. Only when none is open does it ask
     * about saving; super is not called, so back never finishes the screen directly.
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
     * The ad is shown only while the process lifecycle is at least STARTED, meaning the app is in
     * the foreground; otherwise, or with no loaded ad, navigation continues immediately.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            Lifecycle.State state = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();

            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * The callback is set before show because only dismissal or a failure to show moves on to
     * NextScreen; a successful show just logs.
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

        ad_mob_interstitial.show(this);
        // Cleared while the interstitial is up; BackScreen sets it to true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Dispatches on action_name; any value other than the two tokens leaves the user on this
     * screen.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            PreviewScreen();
        }
    }

    /**
     * Re-enables the flag, closes this screen and plays Bungee's zoom transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Bungee.zoom(BedroomColorActivity.this);
    }

    /**
     * Opens the preview and finishes this activity, so back from the preview does not return here.
     */
    private void PreviewScreen() {
        startActivity(new Intent(BedroomColorActivity.this, PreviewActivity.class));
        finish();
        Bungee.zoom(BedroomColorActivity.this);
    }
}
