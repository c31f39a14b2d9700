/*
 * Lets the user recolour the four walls of a living-room picture, swap its floor texture and scene
 * background, then save a picture of the whole screen and open a preview. Every tap goes through
 * one onClick switch: wall buttons open a colour panel whose ColorPickerView listener tints the
 * chosen wall and its swatch, while floor and scene buttons slide selector strips in and shrink
 * the function bar with expand and collapse. The fields color_direction, main_view, selected_color
 * and previus_color carry one colour session from the wall button, through the picker listener and
 * the revert swatch, to the panel close. Saving and leaving pass through the same ad gate, and
 * action_name tells the ad callbacks which screen to go to afterwards.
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
 * One activity acts as the click listener for every tappable view, so the view id alone decides
 * what a tap does.
 */
public class LivingRoomColorActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout main_function_layout;
    LinearLayout rl_floor_selector, rl_scene_selector;
    ImageView collaps_layout, collaps_scene_layout;
    RelativeLayout rl_floor_pattern, rl_scene, rl_save;
    private RelativeLayout rl_left_color, rl_right_color, rl_top_color, rl_center_color, rl_color_picker, rl_color_picker_close;
    RelativeLayout rl_previus_color;
    private RelativeLayout main_app_layout;
    RelativeLayout rl_color_pattern_selector;
    ImageView img_left_color, img_right_color, img_top_color, img_center_color, img_color_picker, img_previus_color;
    TextView txt_color_picker;
    RelativeLayout rl_top_living_color;
    ImageView rl_living_left_wall_color, rl_living_right_wall_color;
    RelativeLayout rl_front_living_wall_color;
    RelativeLayout rl_main_living_view;
    ImageView living_floor1, living_floor2, living_floor3, living_floor4, living_floor5;
    private View rl_living_floor_bg;
    ImageView living_thumb1, living_thumb2, living_thumb3, living_thumb4, living_thumb5, living_thumb6, living_thumb7, living_thumb8;

    /**
     * Which wall is being edited: 1 left, 2 right, 3 top, 4 center, matching the img_*_color
     * swatch that the picker and revert paths update; 0 until a wall button is tapped, and then no
     * swatch is updated.
     */
    private int color_direction;

    /**
     * Looked up again each time a wall button is tapped, in ColorSelector, rather than in SetView.
     */
    private ColorPickerView colorPickerView;
    /**
     * Scratch holder for a swatch's background, read only to copy its colour into selected_color.
     */
    private ColorDrawable drawable;
    /**
     * previus_color is the colour committed when the picker panel last closed, from any wall;
     * selected_color is the colour being edited now.
     */
    private int previus_color = Color.WHITE, selected_color;
    /**
     * The wall view that picker and revert colours are applied to as a background tint; null until
     * a wall button has been tapped.
     */
    private View main_view;

    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    /**
     * Destination read by NextScreen once an interstitial closes or fails: BACK finishes this
     * screen, PREVIEW_SCREEN opens the preview. Any other value makes NextScreen do nothing.
     */
    String action_name = "back";
    String BACK = "back";
    String PREVIEW_SCREEN = "preview_screen";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, which is why the window is
        // set up first.
        super.onCreate(savedInstanceState);
        //Remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while the user works on the scene.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_living_room_color);

        // Every view lookup and listener is set up here, so no view field may be used before this
        // call.
        SetView();

    }

    private void SetView() {

        // White until a wall case overwrites it from its swatch before the picker is used.
        selected_color = Color.WHITE;


        /**This is used as main layout**/
        main_app_layout = findViewById(R.id.main_app_layout);

        /**This is used as left, right, top, center Color Select button **/
        rl_left_color = findViewById(R.id.rl_left_color);
        rl_right_color = findViewById(R.id.rl_right_color);
        rl_top_color = findViewById(R.id.rl_top_color);
        rl_center_color = findViewById(R.id.rl_center_color);

        rl_color_picker = findViewById(R.id.rl_color_picker);
        rl_previus_color = findViewById(R.id.rl_previus_color);
        rl_color_picker_close = findViewById(R.id.rl_color_picker_close);
        rl_living_floor_bg = findViewById(R.id.rl_living_floor_bg);

        rl_color_pattern_selector = findViewById(R.id.rl_color_pattern_selector);

        /**This is used as for set function button layout **/
        main_function_layout = findViewById(R.id.main_function_layout);
        rl_top_living_color = findViewById(R.id.rl_top_living_color);
        rl_living_left_wall_color = findViewById(R.id.rl_living_left_wall_color);
        rl_living_right_wall_color = findViewById(R.id.rl_living_right_wall_color);
        rl_front_living_wall_color = findViewById(R.id.rl_front_living_wall_color);


        /**This is used as for set main scene**/
        rl_main_living_view = findViewById(R.id.rl_main_living_view);

        /**Set Floor**/
        living_floor1 = findViewById(R.id.living_floor1);
        living_floor2 = findViewById(R.id.living_floor2);
        living_floor3 = findViewById(R.id.living_floor3);
        living_floor4 = findViewById(R.id.living_floor4);
        living_floor5 = findViewById(R.id.living_floor5);

        rl_floor_selector = findViewById(R.id.rl_floor_selector);
        collaps_layout = findViewById(R.id.collaps_layout);
        // The first floor texture is shown at start, the same one the living_floor1 swatch
        // applies.
        rl_living_floor_bg.setBackgroundResource(R.drawable.living_floor1);

        /**This is used as for set main scene layout**/
        rl_scene_selector = findViewById(R.id.rl_scene_selector);
        living_thumb1 = findViewById(R.id.living_thumb1);
        living_thumb2 = findViewById(R.id.living_thumb2);
        living_thumb3 = findViewById(R.id.living_thumb3);
        living_thumb4 = findViewById(R.id.living_thumb4);
        living_thumb5 = findViewById(R.id.living_thumb5);
        living_thumb6 = findViewById(R.id.living_thumb6);
        living_thumb7 = findViewById(R.id.living_thumb7);
        living_thumb8 = findViewById(R.id.living_thumb8);
        collaps_scene_layout = findViewById(R.id.collaps_scene_layout);


        /**This is used as for backgrounds color**/
        img_left_color = findViewById(R.id.img_left_color);
        img_right_color = findViewById(R.id.img_right_color);
        img_center_color = findViewById(R.id.img_center_color);
        img_top_color = findViewById(R.id.img_top_color);
        img_color_picker = findViewById(R.id.img_color_picker);
        img_previus_color = findViewById(R.id.img_previus_color);


        txt_color_picker = findViewById(R.id.txt_color_picker);


        /**This is used as for set function button**/
        rl_floor_pattern = findViewById(R.id.rl_floor_pattern);
        rl_scene = findViewById(R.id.rl_scene);
        rl_save = findViewById(R.id.rl_save);


        /**This is used as for set scene working**/
        SceneChange(AppHelper.selected_view);


        // Listeners go on last, after every field they dispatch to has been assigned.
        ClickEvents();


    }

    /**
     * Maps a thumbnail number from 1 to 8 onto the matching living_view drawable as the room
     * background. Any other number matches no case and leaves the current background unchanged, so
     * an out-of-range selected_view keeps whatever the layout set.
     */
    private void SceneChange(int selected_thumb) {

        switch (selected_thumb) {

            case 1:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_1);
                break;
            case 2:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_2);
                break;
            case 3:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_3);
                break;
            case 4:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_4);
                break;
            case 5:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_5);
                break;
            case 6:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_6);
                break;
            case 7:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_7);
                break;
            case 8:
                rl_main_living_view.setBackgroundResource(R.drawable.living_view_8);
                break;

        }

    }

    /**
     * Routes every control to this activity's onClick, where the view id picks the action.
     */
    private void ClickEvents() {

        // Some registered views have no case in onClick: this bar, the four wall views,
        // rl_color_picker and img_color_picker. A tap on them only refreshes the revert swatch.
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


        living_floor1.setOnClickListener(this);
        living_floor2.setOnClickListener(this);
        living_floor3.setOnClickListener(this);
        living_floor4.setOnClickListener(this);
        living_floor5.setOnClickListener(this);
        collaps_layout.setOnClickListener(this);

        // rl_scene is set again further down; the second call puts the same listener in place.
        rl_scene.setOnClickListener(this);

        living_thumb1.setOnClickListener(this);
        living_thumb2.setOnClickListener(this);
        living_thumb3.setOnClickListener(this);
        living_thumb4.setOnClickListener(this);
        living_thumb5.setOnClickListener(this);
        living_thumb6.setOnClickListener(this);
        living_thumb7.setOnClickListener(this);
        living_thumb8.setOnClickListener(this);
        collaps_scene_layout.setOnClickListener(this);


        rl_floor_pattern.setOnClickListener(this);
        rl_scene.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // Runs before every branch, so the revert swatch always shows the colour committed at the
        // last picker close. Until the picker has been closed once, previus_color is white, the
        // walls' starting colour.
        img_previus_color.setBackgroundColor(previus_color);

        switch (v.getId()) {

            // The five floor swatches only swap the floor texture; they leave the selector strip
            // open, so the user can try several in a row.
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


            // Toggles the floor strip. When it opens, the function bar shrinks to nothing through
            // collapse; when it closes, expand restores the bar. The rl_floor_pattern case below
            // does the same.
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
/*-----------------------------------------------------scene--------------------------------------------------*/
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

            // Thumbnail taps change the background but leave the strip open; the strip closes only
            // through its toggle or Back.
            case R.id.living_thumb1:

                SceneChange(1);

                break;
            case R.id.living_thumb2:

                SceneChange(2);

                break;
            case R.id.living_thumb3:

                SceneChange(3);

                break;
            case R.id.living_thumb4:

                SceneChange(4);

                break;
            case R.id.living_thumb5:

                SceneChange(5);

                break;
            case R.id.living_thumb6:

                SceneChange(6);

                break;
            case R.id.living_thumb7:

                SceneChange(7);

                break;
            case R.id.living_thumb8:

                SceneChange(8);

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


            // Same toggle as collaps_layout, started from the function bar's floor button.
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


/*-----------------------------------------------------Left Color--------------------------------------------------*/

            case R.id.rl_left_color:

                // The left case sets main_view before ColorSelector and the other wall cases set
                // it after. Either order works, because the picker listener reads main_view and
                // color_direction only when a colour arrives.
                main_view = rl_living_left_wall_color;

                color_direction = 1;

                ColorSelector();

                txt_color_picker.setText(getResources().getString(R.string.change_left_color));

                // Starts the session from the wall's current swatch colour. The cast assumes the
                // swatch background is a ColorDrawable, which setBackgroundColor in the picker and
                // revert paths keeps true.
                drawable = (ColorDrawable) img_left_color.getBackground();

                selected_color = drawable.getColor();

                img_color_picker.setBackgroundColor(selected_color);

                // Slides the colour panel in from the right and the function bar out to the left
                // only if the panel is closed. If it is already open, only the target wall, the
                // title and the preview change.
                if (rl_color_pattern_selector.getVisibility() == View.GONE) {

                    rl_color_pattern_selector.setVisibility(View.VISIBLE);
                    rl_color_pattern_selector.startAnimation(inFromRightAnimation());

                    main_function_layout.setVisibility(View.GONE);
                    main_function_layout.startAnimation(outToLeftAnimation());

                }
                break;
/*-----------------------------------------------------Right Color--------------------------------------------------*/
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
/*-----------------------------------------------------Top Color--------------------------------------------------*/
            case R.id.rl_top_color:

                color_direction = 3;

                ColorSelector();

                txt_color_picker.setText(getResources().getString(R.string.change_top_color));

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
/*-----------------------------------------------------Center Color--------------------------------------------------*/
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
/*-----------------------------------------------------Previus Color--------------------------------------------------*/

            case R.id.img_previus_color:
            // Re-applies the last committed colour to the wall being edited. previus_color is
            // shared by all walls: close the panel with the left wall red, then open the right
            // wall and pick green, and tapping revert turns the right wall red. When no wall
            // button has been tapped yet, main_view is still null.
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
/*-----------------------------------------------------Close Picker--------------------------------------------------*/
            case R.id.rl_color_picker_close:

                // Shows the function bar again, slides the colour panel out and commits the
                // current colour as the new revert colour. onBackPressed repeats these steps when
                // the panel is open.
                main_function_layout.startAnimation(inFromLeftAnimation());
                main_function_layout.setVisibility(View.VISIBLE);

                rl_color_pattern_selector.startAnimation(outToRightAnimation());
                rl_color_pattern_selector.setVisibility(View.GONE);

                // This commit is the only source of previus_color apart from Back, so picker drags
                // alone never change the revert swatch.
                previus_color = selected_color;

                break;

            // Saving asks for confirmation first; only Yes captures and leaves.
            case R.id.rl_save:

                saveDialog();

                break;

        }

    }

    /**
     * Grows a view from 1 px to its measured height over 500 ms by rewriting layoutParams.height
     * on each frame. With a target of 200 px, a frame at t = 0.25 sets 50 px. On the last frame
     * the height becomes WRAP_CONTENT instead of 200, so later content changes can still resize
     * the view.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();


        // collapse leaves a small fixed height in the params and the view GONE, so both are reset
        // here before the animation starts.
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
     * Shrinks a view from its last measured height to nothing over 500 ms, then sets it GONE. With
     * 200 px, t = 0.5 gives 200 - 100 = 100 px. The last frame only changes visibility, so
     * layoutParams.height is left at the previous frame's small value until expand resets it.
     */
    public static void collapse(final View v) {
        // Uses the last measurement taken, so the view should already have been laid out at least
        // once.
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
     * Slides a view in from one full parent width to the left, for example from -1080 px on a 1080
     * px wide parent, to its own place in 500 ms. The other three builders differ only in the
     * start and end X fractions.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );

        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    private Animation outToRightAnimation() {
        Animation outToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outToRight.setDuration(500);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

    private Animation outToLeftAnimation() {
        Animation outToLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outToLeft.setDuration(500);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }


    /**
     * Installs the picker listener that turns each picked colour into three updates: the picker
     * preview, the tint on main_view, and the swatch for color_direction. All three read the
     * fields at callback time, so the wall case that calls this decides which wall changes.
     */
    public void ColorSelector() {
        // ColorPickerView
        colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {

                selected_color = color;

                img_color_picker.setBackgroundColor(selected_color);

                // A tint, not a new background, so the wall keeps its own drawable shape and only
                // its colour changes.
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


    }

    /**
     * Returns a Bitmap representation of the specified View object.
     *
     * @param v the view to draw
     * @return <b>Bitmap</b> – Bitmap representation of the View object passed in.
     */
    public static Bitmap loadBitmapFromView(View v) {
        // An unmeasured view is measured, laid out at the origin and drawn at its measured size. A
        // laid-out view is drawn at its current width and height. Any exception, such as
        // createBitmap rejecting a zero width, is logged and null is returned.
        try {
            if (v.getMeasuredHeight() <= 0) {
                v.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(),
                        v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            } else {
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // Lays the view out again at its current bounds so that drawing uses its present
                // position.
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
     * Confirmation for the save button: Yes captures and then dismisses; No, or tapping outside
     * the dialog, only dismisses.
     */
    public void saveDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);


        alertDialogBuilder.setMessage("Do you want to save this image?");

        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        captureImage();

                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });


        alertDialogBuilder.create().show();

    }


    /**
     * Writes the bitmap into a folder under the shared Pictures directory and returns false, after
     * a log line, if opening or writing the file fails. On success a media-scanner broadcast for
     * the new file lets gallery apps list it.
     */
    public boolean saveImg(Bitmap bitmap, String fileName) {

        String new_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Interior Wall Paint Visualizer";
        File file = new File(new_path);
        if (!file.exists()) {
            // The result of mkdirs is not checked; if the folder still does not exist, the
            // FileOutputStream below fails and the method returns false.
            file.mkdirs();
        }

        String path = null;
        try {
            path = file.toString() + "/" + fileName;
            // try-with-resources closes the buffered stream and then the file stream, even when
            // compress throws.
            try (FileOutputStream fos = new FileOutputStream(path);
                 BufferedOutputStream bos = new BufferedOutputStream(fos)) {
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

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
        return true;

    }

    /**
     * Captures the whole app layout, saves it under a millisecond timestamp name, and on success
     * goes to the preview, with an interstitial first when the ad flags allow one. If saving
     * fails, a toast is shown and the user stays on this screen.
     */
    private void captureImage() {

        // The activity held in that static field is finished when it is set.
        if (ViewSelectorActivity.selector_activity != null) {
            ViewSelectorActivity.selector_activity.finish();
        }

        Bitmap main_image = loadBitmapFromView(main_app_layout);

        // The capture is also stored in the shared AppHelper field besides being written to disk.
        AppHelper.main_bitmap = main_image;

        if (!saveImg(main_image, String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg")) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the ad is shown, because the ad callbacks only call NextScreen and rely on
        // this value.
        action_name = PREVIEW_SCREEN;

        // An ad is shown only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS is false; in
        // every other case the preview opens at once.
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
     * Shown by Back when no panel is open. Yes saves and previews, Cancel stays on this screen,
     * and No leaves without saving through the same ad gate as captureImage.
     */
    public void saveBackDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);


        alertDialogBuilder.setMessage("Do you want to save this image?");

        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        captureImage();

                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                // Set before any ad is shown so that NextScreen finishes this screen afterwards.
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


        alertDialogBuilder.create().show();

    }

    protected void onResume() {
        super.onResume();
        // A new interstitial is requested on each resume, so one is usually ready by the time a
        // save or exit needs it.
        AdMobConsent();
    }

    private void AdMobConsent() {

        // Loads only when ads are not removed, the device is online, and the Play Store flag is
        // set in AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            }
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        }
    }

    private void LoadAdMobInterstitialAd() {
        try {

            interstitial_adRequest = new AdRequest.Builder().build();

            // The load is asynchronous: ad_mob_interstitial stays at its old value until a
            // callback sets the new ad, or null on failure.
            InterstitialAd.load(LivingRoomColorActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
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

    @Override
    public void onBackPressed() {

        // Back closes the open layer in this order: scene strip, floor strip, colour panel. Only
        // when none is open does it ask about saving.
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

            // Back commits the current colour exactly as the close button does.
            previus_color = selected_color;
        } else {

            saveBackDialog();

        }

    }

    /**
     * Falls back to navigating at once when no ad has loaded, or when the app process is not at
     * least STARTED, so a save or exit never waits on an ad.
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

    private void DisplayInterstitialAd() {

        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Navigation after an ad happens here, or on a failure to show it. action_name, set
                // before the ad was requested, decides the destination.
                NextScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.e("TAG", "The ad failed to show.");
                NextScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.e("TAG", "The ad was shown.");
            }
        });
        ad_mob_interstitial.show(this);
        // Cleared when the interstitial is shown; BackScreen sets it to true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Leads to BackScreen or PreviewScreen depending on action_name, compared without regard to
     * case.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(PREVIEW_SCREEN)) {
            PreviewScreen();
        }
    }

    /**
     * Finishes this screen and calls Bungee.zoom after finish() for the exit transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        Bungee.zoom(this);
    }

    /**
     * Opens PreviewActivity and finishes this screen, so Back from the preview does not return
     * here.
     */
    private void PreviewScreen() {
        startActivity(new Intent(this, PreviewActivity.class));
        finish();
        Bungee.zoom(this);
    }


}
