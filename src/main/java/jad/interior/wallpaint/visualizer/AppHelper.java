package jad.interior.wallpaint.visualizer;

import android.graphics.Bitmap;

/**
 * State shared between the screens: the chosen scene type and scene, the last captured picture
 * and the saved picture that is open.
 */
public class AppHelper {
    /** "SingleWall", "DoubleWall", "KitchenWall", "LivingWall", "BedroomWall" or "OfficeWall". */
    public static String selected_scene;
    /** The 1-based scene tile picked in ViewSelectorActivity. */
    public static int selected_view;
    /** The room captured at the last save, shown by PreviewActivity. */
    public static Bitmap main_bitmap;
    /** The saved file opened in SaveActivity, and its position in the saved pictures grid. */
    public static String saved_image_path;
    public static int click_pos;
}
