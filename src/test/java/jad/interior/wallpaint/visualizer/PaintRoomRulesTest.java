/*
 * Checks rules shared by the colour screens, under Robolectric with native graphics so colours
 * drawn on views are real pixel values. Most tests loop over a set of ColourScreens constants and
 * drive each screen only through that enum's helpers (start, click, touchPicker, paintAndClose,
 * settle), naming the room in every assertion message so a failure points at its screen.
 * ColourScreens.reset() runs before each test, and ColourScreens.folder() gives the pictures
 * folder that the save and back tests inspect. Dialog answers go through answer, which checks a
 * button's label before clicking it.
 */
package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The rules the six colour screens rest on, each checked over every screen it applies to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintRoomRulesTest {

    @Before
    public void cleanFolder() {
        ColourScreens.reset();
    }

    /**
     * In both double walls, setBackgroundColor once left the tint showing.
     */
    @Test
    public void previousColourRestoresTheColourCommittedAtClose() {
        for (ColourScreens room : ColourScreens.ALL_AND_OLDER) {
            Activity activity = room.start();
            // The returned int is the colour the test expects the previous-colour button to bring
            // back after a later pick.
            int committed = room.paintAndClose(activity, 40, 0);
            ColourScreens.click(activity, room.wallButton);
            // assertNotEquals makes the restore observable: if the second touch gave the same
            // colour, the checks below would pass without anything restored.
            int other = ColourScreens.touchPicker(activity, 0, -40);
            assertNotEquals(committed, other);

            ColourScreens.click(activity, R.id.rl_previus_color);
            // Comparing hex strings makes a failure print both ARGB values readably.
            assertEquals(room.name() + ": wall", Integer.toHexString(committed),
                    Integer.toHexString(room.drawnWallColour(activity)));
            assertEquals(room.name() + ": swatch", committed, ColourScreens.colourOf(activity, room.swatch));
            assertEquals(room.name() + ": previous swatch", committed,
                    ColourScreens.colourOf(activity, R.id.img_previus_color));
        }
    }

    /** A tap on the swatch inside the "Previous colour" button reached no case. */
    @Test
    public void aTapOnThePreviousColourSwatchRestoresItToo() {
        ColourScreens room = ColourScreens.LIVING;
        Activity activity = room.start();
        int committed = room.paintAndClose(activity, 40, 0);
        ColourScreens.click(activity, room.wallButton);
        ColourScreens.touchPicker(activity, 0, -40);

        // Clicks img_previus_color, the swatch itself, where the test above clicked the
        // surrounding rl_previus_color.
        ColourScreens.click(activity, R.id.img_previus_color);
        assertEquals(committed, room.drawnWallColour(activity));
        assertEquals(committed, ColourScreens.colourOf(activity, room.swatch));
    }

    /** A touch the picker sets nothing from once handed the last wall's colour to the new one. */
    @Test
    public void aTouchInThePickersGapLeavesANewlyChosenWhiteWallWhite() {
        Activity activity = ColourScreens.DOUBLE.start();
        ColourScreens.DOUBLE.paintAndClose(activity, 40, 0);
        ColourScreens.click(activity, R.id.rl_right_color);
        View picker = activity.findViewById(R.id.colorPickerView);
        // Between the wheel (0.29 of the width) and the ring (0.34), right of the centre.
        ColourScreens.touchPicker(activity, (int) (picker.getWidth() * 0.315), 0);

        // A newly chosen wall starts white, and the gap touch must keep it white.
        assertEquals(Color.WHITE, ColourScreens.colourOf(activity, R.id.img_right_color));
        // A null tint list means the touch tinted nothing on the right wall's view.
        assertNull(activity.findViewById(R.id.rl_double_right_color).getBackgroundTintList());
    }

    /** The office's fifth thumb once had no listener. */
    @Test
    public void aSceneThumbChangesTheScenePicture() {
        for (ColourScreens room : ColourScreens.ALL) {
            Activity activity = room.start();
            View scene = activity.findViewById(room.sceneView);
            // getCreatedFromResId gives the drawable resource a background came from; checking
            // that sceneRes is not showing yet makes the final equality prove a change.
            assertNotEquals(room.name(), room.sceneRes, shadowOf(scene.getBackground()).getCreatedFromResId());
            ColourScreens.click(activity, room.sceneButton);
            // The scene button must first make rl_scene_selector visible.
            assertEquals(room.name(), View.VISIBLE, activity.findViewById(R.id.rl_scene_selector).getVisibility());
            ColourScreens.click(activity, room.sceneThumb);
            assertEquals(room.name(), room.sceneRes, shadowOf(scene.getBackground()).getCreatedFromResId());
        }
    }

    /** The office's floor button once had no listener. */
    @Test
    public void aFloorThumbChangesTheFloor() {
        for (ColourScreens room : ColourScreens.WITH_FLOOR) {
            Activity activity = room.start();
            View floor = activity.findViewById(room.floorView);
            // Same pattern for floors: the wanted drawable is absent first, rl_floor_pattern opens
            // rl_floor_selector, and the thumb must set the floor.
            assertNotEquals(room.name(), room.floorRes, shadowOf(floor.getBackground()).getCreatedFromResId());
            ColourScreens.click(activity, R.id.rl_floor_pattern);
            assertEquals(room.name(), View.VISIBLE, activity.findViewById(R.id.rl_floor_selector).getVisibility());
            ColourScreens.click(activity, room.floorThumb);
            assertEquals(room.name(), room.floorRes, shadowOf(floor.getBackground()).getCreatedFromResId());
        }
        // The office's fourth floor thumb once gave the third floor, its fifth nothing.
        Activity office = ColourScreens.OFFICE.start();
        View floor = office.findViewById(R.id.rl_floor_layout);
        ColourScreens.click(office, R.id.rl_floor_pattern);
        // The office uses bedroom_floor ids: thumb 4 must give office_floor4 and thumb 5
        // office_floor5.
        ColourScreens.click(office, R.id.bedroom_floor4);
        assertEquals(R.drawable.office_floor4, shadowOf(floor.getBackground()).getCreatedFromResId());
        ColourScreens.click(office, R.id.bedroom_floor5);
        assertEquals(R.drawable.office_floor5, shadowOf(floor.getBackground()).getCreatedFromResId());
    }

    /**
     * A picture that could not be written once opened the preview as if saved (and the
     * older double wall's Save had no listener).
     */
    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStays() throws IOException {
        // A plain file at the folder's path makes creating the folder, or writing any picture
        // inside it, fail in every room.
        File folder = ColourScreens.folder();
        folder.getParentFile().mkdirs();
        // delete only removes an empty folder; a non-empty one stays, createNewFile returns false
        // and the assertTrue fails.
        folder.delete();
        assertTrue(folder.createNewFile()); // a file where the folder belongs
        for (ColourScreens room : ColourScreens.ALL_AND_OLDER) {
            Activity activity = room.start();
            // Reset per room so the toast read below is this room's.
            ShadowToast.reset();
            ColourScreens.click(activity, R.id.rl_save);
            answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE, "Yes");
            assertEquals(room.name(), "The image could not be saved", ShadowToast.getTextOfLatestToast());
            assertNull(room.name(), shadowOf(activity).getNextStartedActivity());
            assertFalse(room.name(), activity.isFinishing());
        }
        // Skipped if an assertion fails first, leaving the file in place.
        folder.delete();
    }

    @Test
    public void backWithThePickerOpenClosesIt() {
        for (ColourScreens room : ColourScreens.ALL) {
            if (room == ColourScreens.KITCHEN) {
                continue; // The kitchen's back asks at once, which may be meant.
            }
            Activity activity = room.start();
            ColourScreens.click(activity, room.wallButton);
            View panel = activity.findViewById(R.id.rl_color_pattern_selector);
            assertEquals(room.name(), View.VISIBLE, panel.getVisibility());
            // Back with the colour panel open must only close it: main_function_layout shows
            // again, the activity stays and no question appears.
            activity.onBackPressed();
            ColourScreens.settle();
            assertEquals(room.name(), View.GONE, panel.getVisibility());
            assertEquals(room.name(), View.VISIBLE, activity.findViewById(R.id.main_function_layout).getVisibility());
            assertFalse(room.name(), activity.isFinishing());
            // Null across the loop means no room so far in this test opened a dialog; Robolectric
            // clears it only between tests.
            assertNull(room.name(), ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void backWithNoPanelAsksAndCancelStaysAndNoCloses() {
        for (ColourScreens room : ColourScreens.ALL) {
            Activity activity = room.start();
            activity.onBackPressed();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(room.name(), ask.isShowing());
            assertEquals("Yes", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // Cancel is the neutral button: it closes the question and keeps the screen.
            answer(ask, DialogInterface.BUTTON_NEUTRAL, "Cancel");
            assertFalse(room.name(), ask.isShowing());
            assertFalse(room.name(), activity.isFinishing());

            activity.onBackPressed();
            ask = ShadowAlertDialog.getLatestAlertDialog();
            // No is the negative button: it finishes without saving, starting nothing.
            answer(ask, DialogInterface.BUTTON_NEGATIVE, "No");
            assertTrue(room.name(), activity.isFinishing());
            assertNull(room.name(), shadowOf(activity).getNextStartedActivity());
            String[] saved = ColourScreens.folder().list();
            // list() gives null if the folder does not exist, which also counts as nothing saved.
            assertTrue(room.name(), saved == null || saved.length == 0);
        }
    }

    /**
     * Checks the label first so a dialog with buttons in other roles fails on the word instead of
     * clicking the wrong action, then lets ColourScreens.settle run after the click.
     */
    private static void answer(AlertDialog dialog, int which, String word) {
        assertEquals(word, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        ColourScreens.settle();
    }
}
