/*
 * Robolectric tests drive SelectOptionActivity and ViewSelectorActivity and check that the static
 * AppHelper fields carry the user's choice from one screen to the next. The first test taps each
 * scene-type tile on one options screen, checks the scene string stored and the screen started,
 * then presses back. The second test sets selected_scene, builds a fresh selector for each scene
 * type and checks its title and which tiles show. It then taps sample tiles and checks the stored
 * tile number and the colour screen started. Because the AppHelper fields are static and shared
 * across cases, each case sets or clears them before acting.
 */
package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scene types and the scene choice. */
@RunWith(RobolectricTestRunner.class)
public class SceneChoiceTest {

    /**
     * Tile ids in on-screen order, so index t is tile t + 1; the 13 entries match the largest
     * count in the cases, SingleWall's.
     */
    private static final int[] TILES = {R.id.img_view_btn1, R.id.img_view_btn2, R.id.img_view_btn3,
            R.id.img_view_btn4, R.id.img_view_btn5, R.id.img_view_btn6, R.id.img_view_btn7,
            R.id.img_view_btn8, R.id.img_view_btn9, R.id.img_view_btn10, R.id.img_view_btn11,
            R.id.img_view_btn12, R.id.img_view_btn13};

    /**
     * Pops the next intent that the activity started from Robolectric's queue, so each call sees
     * only one start.
     */
    private static String nextScreen(Activity activity) {
        // If nothing was started, getNextStartedActivity gives null and this line throws instead
        // of asserting.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachSceneTypeTileStoresItsSceneAndOpensTheSceneChoiceAndBackCloses() {
        Activity options = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
        int[] ids = {R.id.ll_single_room, R.id.ll_double_room, R.id.ll_kitchen_room,
                R.id.ll_living_room, R.id.ll_bed_room, R.id.ll_office_room};
        String[] scenes = {"SingleWall", "DoubleWall", "KitchenWall", "LivingWall", "BedroomWall", "OfficeWall"};
        for (int i = 0; i < ids.length; i++) {
            // Cleared so that a click which stores nothing cannot pass on the scene left by the
            // previous iteration.
            AppHelper.selected_scene = null;
            options.findViewById(ids[i]).performClick();
            assertEquals(scenes[i], AppHelper.selected_scene);
            assertEquals(ViewSelectorActivity.class.getName(), nextScreen(options));
        }
        // The same options activity took all six clicks; back is pressed only once, after the
        // loop.
        options.onBackPressed();
        assertTrue(options.isFinishing());
    }

    @Test
    public void eachSceneTypeHasItsTitleAndTilesAndATileOpensItsColourScreenWithItsNumber() {
        // scene (the literal SelectOptionActivity stores), title, its scene count, its colour screen
        Object[][] cases = {
                {"SingleWall", "select single wall scene", 13, SingleWallColorActivity.class},
                {"DoubleWall", "select double wall scene", 8, DoubleWallColorActivity.class},
                {"KitchenWall", "select kitchen scene", 7, KitchenColorActivity.class},
                {"LivingWall", "select living room scene", 8, LivingRoomColorActivity.class},
                {"BedroomWall", "select bedroom scene", 10, BedroomColorActivity.class},
                {"OfficeWall", "select office scene", 5, OfficeColorActivity.class}};
        for (Object[] c : cases) {
            // Set before the selector is built, since the title and tile checks below rely on the
            // scene chosen here.
            AppHelper.selected_scene = (String) c[0];
            Activity selector = Robolectric.buildActivity(ViewSelectorActivity.class).setup().get();
            assertEquals(c[1], ((TextView) selector.findViewById(R.id.title_txt)).getText().toString());
            // For example, KitchenWall gives 7: tiles 1 to 7 must be visible with a background,
            // and tiles 8 to 13 must be GONE.
            int scenes = (Integer) c[2];
            for (int t = 0; t < scenes; t++) {
                View tile = selector.findViewById(TILES[t]);
                // The message names the scene and the 1-based tile, so a failure shows exactly
                // which one.
                assertEquals(c[0] + " tile " + (t + 1), View.VISIBLE, tile.getVisibility());
                assertNotNull(c[0] + " tile " + (t + 1), tile.getBackground());
            }
            // The tiles past its count once stayed, empty but tappable.
            for (int t = scenes; t < TILES.length; t++) {
                assertEquals(c[0] + " tile " + (t + 1), View.GONE, selector.findViewById(TILES[t]).getVisibility());
            }
            // Tiles 1 and 2 each have their own dispatch, the others share one: try all three,
            // and the scene type's last tile.
            for (int tile : new int[]{1, 2, 3, scenes}) {
                // Tile numbers are 1-based, so TILES[tile - 1]; for OfficeWall (5) this taps tiles
                // 1, 2, 3 and 5, and for SingleWall it taps TILES[12].
                selector.findViewById(TILES[tile - 1]).performClick();
                assertEquals(tile, AppHelper.selected_view);
                // Since nextScreen pops the queue, this checks only the screen that this click
                // started.
                assertEquals(((Class<?>) c[3]).getName(), nextScreen(selector));
            }
        }
    }
}
