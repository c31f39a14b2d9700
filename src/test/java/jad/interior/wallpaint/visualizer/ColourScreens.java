/*
 * Describes each colour screen by the ids the tests need and drives it the way a user would. Each
 * constant bundles the activity class, the scene type and tile to open it with, the wall's button,
 * swatch and painted view, a scene button and scene view with one thumb and its drawable, and a
 * floor view, thumb and drawable that are 0 where a screen has none. start mimics the scene
 * chooser by writing AppHelper statics before building the activity, settle advances the main
 * looper, and paintAndClose chains click, touchPicker and the colour checks. reset should run
 * before each save, since the folder and the statics outlive a test.
 */
package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * The six colour screens, each with the views one wall's painting, one scene thumb and one floor
 * thumb go through, and the user's actions on them (test helper, not a test).
 */
final class ColourScreens {

    final Class<? extends Activity> screen;
    final String sceneType;
    /**
     * All are resource ids except startView, the 1-based scene tile written to
     * AppHelper.selected_view.
     */
    final int startView, wallButton, swatch, wall, sceneButton, sceneView, sceneThumb, sceneRes;
    /**
     * All three are 0 when a screen has no floor choice.
     */
    final int floorView, floorThumb, floorRes;

    ColourScreens(Class<? extends Activity> screen, String sceneType, int startView, int wallButton, int swatch, int wall,
                  int sceneButton, int sceneView, int sceneThumb, int sceneRes, int floorView, int floorThumb, int floorRes) {
        this.screen = screen;
        this.sceneType = sceneType;
        this.startView = startView;
        this.wallButton = wallButton;
        this.swatch = swatch;
        this.wall = wall;
        this.sceneButton = sceneButton;
        this.sceneView = sceneView;
        this.sceneThumb = sceneThumb;
        this.sceneRes = sceneRes;
        this.floorView = floorView;
        this.floorThumb = floorThumb;
        this.floorRes = floorRes;
    }

    /**
     * Opens scene 3 and then switches with thumb 13, whose drawable is single_view_13.
     */
    static final ColourScreens SINGLE = new ColourScreens(SingleWallColorActivity.class, "SingleWall", 3,
            R.id.rl_center_color, R.id.img_center_color, R.id.rl_single_wall_color,
            R.id.rl_scene, R.id.img_single_view, R.id.single_thumb13, R.drawable.single_view_13, 0, 0, 0);
    static final ColourScreens DOUBLE = new ColourScreens(DoubleWallColorActivity.class, "DoubleWall", 2,
            R.id.rl_left_color, R.id.img_left_color, R.id.rl_double_left_color,
            R.id.rl_scene, R.id.img_double_view, R.id.double_thumb8, R.drawable.double_view_8, 0, 0, 0);
    static final ColourScreens KITCHEN = new ColourScreens(KitchenColorActivity.class, "KitchenWall", 1,
            R.id.rl_center_color, R.id.img_center_color, R.id.rl_kitchen_front_wall_color,
            R.id.rl_scene, R.id.rl_main_kitchen_view, R.id.kitchen_thumb7, R.drawable.kitchen_view_7,
            R.id.rl_kitchen_floor_bg, R.id.kitchen_floor2, R.drawable.kitchen_floor2);
    static final ColourScreens LIVING = new ColourScreens(LivingRoomColorActivity.class, "LivingWall", 4,
            R.id.rl_right_color, R.id.img_right_color, R.id.rl_living_right_wall_color,
            R.id.rl_scene, R.id.rl_main_living_view, R.id.living_thumb8, R.drawable.living_view_8,
            R.id.rl_living_floor_bg, R.id.living_floor5, R.drawable.living_floor5);
    static final ColourScreens BEDROOM = new ColourScreens(BedroomColorActivity.class, "BedroomWall", 5,
            R.id.rl_top_color, R.id.img_top_color, R.id.rl_top_bedroom_color,
            R.id.rl_scene, R.id.rl_main_bedroom_view, R.id.bedroom_thumb10, R.drawable.bedroom_view_10,
            R.id.rl_floor_layout, R.id.bedroom_floor3, R.drawable.bedroom_floor3);
    // Office: thumb 5 and the floor button once had no listener.
    static final ColourScreens OFFICE = new ColourScreens(OfficeColorActivity.class, "OfficeWall", 2,
            R.id.rl_left_color, R.id.img_left_color, R.id.rl_bedroom_left_wall_color,
            R.id.rl_scene_office, R.id.rl_main_office_view, R.id.office_thumb5, R.drawable.office_blank_view5,
            R.id.rl_floor_layout, R.id.bedroom_floor2, R.drawable.office_floor2);

    // The older screens, which nothing opens.
    static final ColourScreens OLDER_DOUBLE = new ColourScreens(ActivityDoubleWallColor.class, "DoubleWall", 2,
            R.id.rl_left_color, R.id.img_left_color, R.id.rl_double_left_color,
            R.id.rl_scene, R.id.img_double_view, R.id.double_thumb3, R.drawable.double_view_3, 0, 0, 0);
    static final ColourScreens OLDER_KITCHEN = new ColourScreens(ActivityKitchenColor.class, "KitchenWall", 1,
            R.id.rl_center_color, R.id.img_center_color, R.id.rl_kitchen_front_wall_color,
            R.id.rl_scene, R.id.rl_main_kitchen_view, R.id.kitchen_thumb3, R.drawable.kitchen_view_3,
            R.id.rl_kitchen_floor_bg, R.id.kitchen_floor2, R.drawable.kitchen_floor2);
    static final ColourScreens OLDER_LIVING = new ColourScreens(ActivityLivingRoomColor.class, "LivingWall", 4,
            R.id.rl_right_color, R.id.img_right_color, R.id.rl_living_right_wall_color,
            R.id.rl_scene, R.id.rl_main_living_view, R.id.living_thumb3, R.drawable.living_view_3,
            R.id.rl_living_floor_bg, R.id.living_floor5, R.drawable.living_floor5);

    /**
     * The six screens that are opened from the app; ALL_AND_OLDER adds the three older ones.
     */
    static final ColourScreens[] ALL = {SINGLE, DOUBLE, KITCHEN, LIVING, BEDROOM, OFFICE};
    static final ColourScreens[] ALL_AND_OLDER = {SINGLE, DOUBLE, KITCHEN, LIVING, BEDROOM, OFFICE,
            OLDER_DOUBLE, OLDER_KITCHEN, OLDER_LIVING};
    /**
     * Every screen except SINGLE.
     */
    static final ColourScreens[] WITH_ADS = {DOUBLE, KITCHEN, LIVING, BEDROOM, OFFICE,
            OLDER_DOUBLE, OLDER_KITCHEN, OLDER_LIVING};
    /**
     * The four screens whose floor ids are non-zero.
     */
    static final ColourScreens[] WITH_FLOOR = {KITCHEN, LIVING, BEDROOM, OFFICE};

    String name() {
        return screen.getSimpleName();
    }

    /** As ViewSelectorActivity does: store the scene type and tile, then start the screen. */
    Activity start() {
        // The statics must be set before the build, because onCreate reads them.
        AppHelper.selected_scene = sceneType;
        AppHelper.selected_view = startView;
        // setup takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    /** Runs posted work, layout and the panels' 500 ms animations. */
    static void settle() {
        // idleFor advances the looper clock by one second, which covers the 500 ms animations with
        // margin; a plain idle would not move the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Touches the open picker at (dx, dy) from its centre, inside the wheel; returns its colour. */
    static int touchPicker(Activity activity, int dx, int dy) {
        com.skydoves.colorpickerview.ColorPickerView picker = activity.findViewById(R.id.colorPickerView);
        // Coordinates are taken from the picker's centre, so (0, -50) on a 400x400 picker lands at
        // (200, 150).
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                picker.getWidth() / 2f + dx, picker.getHeight() / 2f + dy, 0);
        picker.dispatchTouchEvent(down);
        // The event is returned to the pool once dispatched.
        down.recycle();
        settle();
        return picker.getColor();
    }

    static int colourOf(Activity activity, int id) {
        // Throws ClassCastException when the background is not a plain colour.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * A spot in the upper part of the wall, in main_app_layout's coordinates: the scene pictures
     * are clear there (their opaque band is the lower third).
     */
    Point wallSpot(Activity activity) {
        View room = activity.findViewById(R.id.main_app_layout);
        View v = activity.findViewById(wall);
        // Starts at the middle of the wall, a quarter of the way down, e.g. (100, 50) on a 200x200
        // wall, then adds each ancestor's offset up to main_app_layout.
        int x = v.getWidth() / 2, y = v.getHeight() / 4;
        // The wall must lie inside main_app_layout, or the walk climbs past it to the view root.
        for (; v != room; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        return new Point(x, y);
    }

    /** The wall's colour as the room is drawn now. */
    int drawnWallColour(Activity activity) {
        View room = activity.findViewById(R.id.main_app_layout);
        // Draws the room into an off-screen bitmap, the same view the save captures, and reads one
        // pixel from it.
        Bitmap b = Bitmap.createBitmap(room.getWidth(), room.getHeight(), Bitmap.Config.ARGB_8888);
        room.draw(new Canvas(b));
        Point p = wallSpot(activity);
        return b.getPixel(p.x, p.y);
    }

    /** Opens the wall's picker, touches it, closes it (committing the colour); returns the colour. */
    int paintAndClose(Activity activity, int dx, int dy) {
        click(activity, wallButton);
        int colour = touchPicker(activity, dx, dy);
        // Both the drawn wall and the swatch are checked before the picker closes.
        assertEquals(name() + ": wall", colour, drawnWallColour(activity));
        assertEquals(name() + ": swatch", colour, colourOf(activity, swatch));
        // Closing the picker commits the colour as the one "previous colour" restores.
        click(activity, R.id.rl_color_picker_close);
        return colour;
    }

    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Interior Wall Paint Visualizer");
    }

    /** Empties the saved-pictures folder and the statics the screens share. */
    static void reset() {
        // listFiles returns null when the folder does not exist yet, e.g. before the first save.
        File[] files = folder().listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        AppHelper.main_bitmap = null;
        // Cleared so that captureImage does not finish a chooser left over from an earlier test.
        ViewSelectorActivity.selector_activity = null;
    }
}
