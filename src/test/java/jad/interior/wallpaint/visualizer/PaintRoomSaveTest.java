package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * In each colour screen, paint a wall by touching the picker, close it, save through
 * the dialog; the saved picture shows the wall in that colour and the preview opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintRoomSaveTest {

    @Before
    public void cleanFolder() {
        ColourScreens.reset();
    }

    private void paintSaveAndPreview(ColourScreens room) throws IOException {
        Activity activity = room.start();
        int colour = room.paintAndClose(activity, 40, 0);

        ColourScreens.click(activity, R.id.rl_save);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(room.name() + ": Save asks", ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ColourScreens.settle();

        File[] saved = ColourScreens.folder().listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d+\\.jpg"));
        // decodeByteArray: decodeFile needs java.io opened to reflection, which the build does not do.
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Point spot = room.wallSpot(activity);
        assertEquals(room.name() + ": saved wall", Integer.toHexString(colour),
                Integer.toHexString(picture.getPixel(spot.x, spot.y)));
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleWall() throws IOException {
        paintSaveAndPreview(ColourScreens.SINGLE);
    }

    /** Save once had no listener here, and nothing asked. */
    @Test
    public void doubleWall() throws IOException {
        paintSaveAndPreview(ColourScreens.DOUBLE);
    }

    @Test
    public void kitchen() throws IOException {
        paintSaveAndPreview(ColourScreens.KITCHEN);
    }

    @Test
    public void livingRoom() throws IOException {
        paintSaveAndPreview(ColourScreens.LIVING);
    }

    @Test
    public void bedroom() throws IOException {
        paintSaveAndPreview(ColourScreens.BEDROOM);
    }

    /** onCreate once stopped at office_thumb5 here, and Save had no listener. */
    @Test
    public void office() throws IOException {
        paintSaveAndPreview(ColourScreens.OFFICE);
    }
}
