/*
 * Lets the user recolour the one wall of a chosen scene and save the room as a picture. onCreate
 * binds the views, shows the scene in AppHelper.selected_view and makes this activity the click
 * listener for every control and thumb, and onClick then routes by view id. The picker tints the
 * wall live through selected_color, while previus_color moves forward only when the picker closes,
 * so the previous-colour button restores the last committed colour. Saving renders main_app_layout
 * into AppHelper.main_bitmap, writes it to shared storage and replaces this screen with
 * PreviewActivity.
 */
package jad.interior.wallpaint.visualizer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.skydoves.colorpickerview.ColorListener;
import com.skydoves.colorpickerview.ColorPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import spencerstudios.com.bungeelib.Bungee;

/**
 * One wall to paint over thirteen scenes. It works like DoubleWallColorActivity, whose expand,
 * collapse and loadBitmapFromView it uses.
 */
public class SingleWallColorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Thumb at index i shows scene i + 1, so this array and scene_drawables must keep the same
     * length and order.
     */
    private static final int[] thumb_ids = {R.id.single_thumb1, R.id.single_thumb2, R.id.single_thumb3,
            R.id.single_thumb4, R.id.single_thumb5, R.id.single_thumb6, R.id.single_thumb7, R.id.single_thumb8,
            R.id.single_thumb9, R.id.single_thumb10, R.id.single_thumb11, R.id.single_thumb12, R.id.single_thumb13};
    /**
     * Indexed by scene position minus one: position 1 is single_view_1 and 13 is single_view_13.
     */
    private static final int[] scene_drawables = {R.drawable.single_view_1, R.drawable.single_view_2,
            R.drawable.single_view_3, R.drawable.single_view_4, R.drawable.single_view_5, R.drawable.single_view_6,
            R.drawable.single_view_7, R.drawable.single_view_8, R.drawable.single_view_9, R.drawable.single_view_10,
            R.drawable.single_view_11, R.drawable.single_view_12, R.drawable.single_view_13};

    RelativeLayout main_app_layout, rl_single_wall_color;
    ImageView img_single_view, img_color_picker, img_previus_color, img_center_color, collaps_scene_layout;
    LinearLayout rl_scene_selector;
    RelativeLayout rl_center_color, rl_color_picker_close, rl_previus_color, rl_save, rl_scene,
            main_function_layout, rl_color_pattern_selector;
    TextView txt_color_picker;
    private ColorPickerView colorPickerView;
    // White: the wall before it is painted.
    private int selected_color = Color.WHITE, previus_color = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while the user paints.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_single_wall_color);
        SetView();
        // Must follow SetView because it uses img_single_view; an out-of-range selected_view
        // leaves the background set by the layout.
        SceneChange(AppHelper.selected_view);
        ClickEvents();
    }

    public void SetView() {
        main_app_layout = findViewById(R.id.main_app_layout);
        rl_single_wall_color = findViewById(R.id.rl_single_wall_color);
        img_single_view = findViewById(R.id.img_single_view);
        img_color_picker = findViewById(R.id.img_color_picker);
        img_previus_color = findViewById(R.id.img_previus_color);
        img_center_color = findViewById(R.id.img_center_color);
        txt_color_picker = findViewById(R.id.txt_color_picker);
        rl_scene_selector = findViewById(R.id.rl_scene_selector);
        rl_scene = findViewById(R.id.rl_scene);
        collaps_scene_layout = findViewById(R.id.collaps_scene_layout);
        rl_center_color = findViewById(R.id.rl_center_color);
        main_function_layout = findViewById(R.id.main_function_layout);
        rl_previus_color = findViewById(R.id.rl_previus_color);
        rl_color_pattern_selector = findViewById(R.id.rl_color_pattern_selector);
        rl_color_picker_close = findViewById(R.id.rl_color_picker_close);
        rl_save = findViewById(R.id.rl_save);
        colorPickerView = findViewById(R.id.colorPickerView);
    }

    private void ClickEvents() {
        rl_center_color.setOnClickListener(this);
        rl_previus_color.setOnClickListener(this);
        rl_color_picker_close.setOnClickListener(this);
        rl_scene.setOnClickListener(this);
        collaps_scene_layout.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        // Every thumb shares this activity's onClick, whose default branch maps the id back to a
        // scene.
        for (int id : thumb_ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Each pick repaints the picker button, the wall (as a background tint on
        // rl_single_wall_color) and the centre swatch, but leaves previus_color alone until the
        // picker closes.
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color) {
                selected_color = color;
                img_color_picker.setBackgroundColor(color);
                rl_single_wall_color.setBackgroundTintList(ColorStateList.valueOf(color));
                img_center_color.setBackgroundColor(color);
            }
        });
    }

    /**
     * Only positions 1 to 13 change the scene.
     */
    private void SceneChange(int pos) {
        // Guards the array index: 0 or 14 would fall outside scene_drawables and are ignored,
        // while 13 loads scene_drawables[12].
        if (pos >= 1 && pos <= scene_drawables.length) {
            img_single_view.setBackgroundResource(scene_drawables[pos - 1]);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch on every click, so the previous swatch shows the last committed
        // colour whichever control was tapped.
        img_previus_color.setBackgroundColor(previus_color);
        switch (v.getId()) {
            case R.id.rl_center_color:
                txt_color_picker.setText(getResources().getString(R.string.change_center_color));
                // Starts the picker from the wall's current colour, read back from the swatch; the
                // cast assumes the swatch background is a plain colour drawable.
                selected_color = ((ColorDrawable) img_center_color.getBackground()).getColor();
                img_color_picker.setBackgroundColor(selected_color);
                // The picker panel replaces the main function bar until ClosePicker swaps them
                // back.
                rl_color_pattern_selector.setVisibility(View.VISIBLE);
                main_function_layout.setVisibility(View.GONE);
                break;
            case R.id.rl_previus_color:
                selected_color = previus_color;
                // Undoes uncommitted picks by tinting the wall and the swatch with the committed
                // colour.
                rl_single_wall_color.setBackgroundTintList(ColorStateList.valueOf(selected_color));
                img_center_color.setBackgroundColor(selected_color);
                break;
            case R.id.rl_color_picker_close:
                ClosePicker();
                break;
            case R.id.rl_scene:
            case R.id.collaps_scene_layout:
                // One handler both opens and closes the thumb panel, depending on whether it is
                // currently hidden.
                if (rl_scene_selector.getVisibility() == View.GONE) {
                    // The function bar is collapsed with DoubleWallColorActivity's animation to
                    // make room for the thumbs.
                    DoubleWallColorActivity.collapse(main_function_layout);
                    rl_scene_selector.setVisibility(View.VISIBLE);
                } else {
                    CloseSceneSelector();
                }
                break;
            case R.id.rl_save:
                saveDialog();
                break;
            default:
                // Compares the id with every thumb, so tapping single_thumb7 (index 6) loads scene
                // 7.
                for (int i = 0; i < thumb_ids.length; i++) {
                    if (v.getId() == thumb_ids[i]) {
                        SceneChange(i + 1);
                    }
                }
                break;
        }
    }

    /**
     * Closing the picker commits its colour as the one "previous colour" restores.
     */
    private void ClosePicker() {
        main_function_layout.setVisibility(View.VISIBLE);
        rl_color_pattern_selector.setVisibility(View.GONE);
        // The colour is committed only here, so the next "previous colour" returns to it.
        previus_color = selected_color;
    }

    private void CloseSceneSelector() {
        // Expanding the function bar again mirrors the collapse done when the panel opened.
        DoubleWallColorActivity.expand(main_function_layout);
        rl_scene_selector.setVisibility(View.GONE);
    }

    /**
     * The save question with its Yes, which saves and opens the preview.
     */
    private AlertDialog.Builder SaveQuestion() {
        return new AlertDialog.Builder(this)
                .setMessage("Do you want to save this image?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is closed before the capture, so it is not on screen while
                        // the room is saved.
                        dialog.cancel();
                        captureImage();
                    }
                });
    }

    public void saveDialog() {
        SaveQuestion().setNegativeButton("No", null).show();
    }

    /**
     * Offers three choices: Yes saves and opens the preview, Cancel stays, No leaves unsaved.
     */
    public void saveBackDialog() {
        SaveQuestion()
                .setNeutralButton("Cancel", null)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                        Bungee.zoom(SingleWallColorActivity.this);
                    }
                })
                .show();
    }

    private void captureImage() {
        // Finishing the scene chooser together with this screen means neither is left behind the
        // preview.
        if (ViewSelectorActivity.selector_activity != null)
            ViewSelectorActivity.selector_activity.finish();
        // Captures the whole room layout as drawn, which is also the picture PreviewActivity
        // shows.
        AppHelper.main_bitmap = DoubleWallColorActivity.loadBitmapFromView(main_app_layout);
        // The current time in milliseconds names the file; on failure the screen stays open with a
        // toast and no preview starts.
        if (!saveImg(AppHelper.main_bitmap, Calendar.getInstance().getTimeInMillis() + ".jpg")) {
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(SingleWallColorActivity.this, PreviewActivity.class));
        finish();
        Bungee.zoom(this);
    }

    /**
     * Writes the picture under Pictures/Interior Wall Paint Visualizer, as the other rooms do, and
     * asks the media scanner to index it; false when it could not be written.
     */
    public boolean saveImg(Bitmap finalBitmap, String image_name) {
        // The tests read back this same folder under the public Pictures directory.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Interior Wall Paint Visualizer");
        // The result of mkdirs is not checked; a folder that cannot be made surfaces as the
        // IOException below.
        myDir.mkdirs();
        File file = new File(myDir, image_name);
        // try-with-resources closes the stream on success and on failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }
        // The media scanner is told only after the write succeeded.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first; with none open it offers to save and leave.
        if (rl_scene_selector.getVisibility() == View.VISIBLE) {
            // The scene panel is checked before the picker, so it closes first when both are
            // visible.
            CloseSceneSelector();
        } else if (rl_color_pattern_selector.getVisibility() == View.VISIBLE) {
            ClosePicker();
        } else {
            saveBackDialog();
        }
    }
}
