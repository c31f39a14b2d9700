/*
 * Exercises MyCreationActivity and SaveActivity against real JPEG files in the public Pictures
 * folder "Interior Wall Paint Visualizer". Before each test the folder is emptied and the shared
 * ImageLoader destroyed so the next activity initialises it for this test's app. openGrid builds
 * the list screen into the grid field, which later assertions read after SaveActivity has acted;
 * openFromGrid taps a cell and builds SaveActivity from the intent that tap started. The chosen
 * path travels through the static AppHelper.saved_image_path, and the list through
 * MyCreationActivity's static array_my_work and myWorkAdapter, which a delete must update in
 * place.
 */
package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The saved pictures grid and one saved picture. */
@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    private File folder;
    /**
     * The list screen last built by openGrid; tests read it after SaveActivity has acted.
     */
    private MyCreationActivity grid;

    @Before
    public void emptyFolderAndFreshLoader() {
        // The list screen is expected to read this folder, so files written here become its cells.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Interior Wall Paint Visualizer");
        // mkdirs first so listFiles below gives an array, not null.
        folder.mkdirs();
        for (File f : folder.listFiles()) f.delete();
        // The loader is a process-wide singleton: bind it to this test's app.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /**
     * Writes count blank 64x40 JPEGs named 1.jpg, 2.jpg and so on; the 64 px width is what the
     * pinch test waits for to tell the picture from the loading image.
     */
    private void savePictures(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, i + ".jpg"))) {
                Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView openGrid() {
        // Each call builds a new activity and replaces grid, so calling twice tests reopening
        // against the same static list.
        grid = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        idle();
        return grid.findViewById(R.id.recycler_mywork);
    }

    /** Taps the grid's cell at pos and starts the screen that the tap opened. */
    private SaveActivity openFromGrid(int pos) {
        RecyclerView cells = openGrid();
        cells.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.img_mywork_image).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so SaveActivity gets exactly the extras the tap set.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        idle();
        return save;
    }

    private static AlertDialog askDelete(Activity save) {
        save.findViewById(R.id.relative_delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        return ask;
    }

    private static void answer(AlertDialog ask, int button) {
        ask.getButton(button).performClick();
        idle();
        assertFalse(ask.isShowing());
    }

    @Test
    public void twoFilesGiveTwoCellsNoneGivesTheEmptyMessageAndATapOpensThatFile() throws Exception {
        RecyclerView cells = openGrid();
        // With the folder empty, txt_empty shows and no cells are laid out.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(0, cells.getChildCount());

        savePictures(2);
        // Built twice: if the static list kept the earlier build's entries, the second would hold
        // four items, not two.
        openGrid();
        cells = openGrid(); // reopening must not list the files twice
        assertEquals(View.GONE, grid.findViewById(R.id.txt_empty).getVisibility());
        assertEquals(2, cells.getAdapter().getItemCount());
        assertEquals(2, cells.getChildCount());

        // Cleared first so the check below proves the tap set the path.
        AppHelper.saved_image_path = null;
        openFromGrid(1);
        // The path for cell 1 must be the list's entry at index 1 and an existing file.
        assertEquals(MyCreationActivity.array_my_work.get(1), AppHelper.saved_image_path);
        assertTrue(new File(AppHelper.saved_image_path).isFile());
    }

    @Test
    public void deleteAsksNoKeepsTheFileYesRemovesTheTappedFileRefreshesTheGridAndCloses() throws Exception {
        savePictures(2);
        SaveActivity save = openFromGrid(1);
        File tapped = new File(AppHelper.saved_image_path);

        answer(askDelete(save), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(tapped.exists());
        assertFalse(save.isFinishing());

        // Yes deletes only the tapped file, leaves one file, one adapter item and one laid-out
        // cell in the list still open in grid, and finishes.
        answer(askDelete(save), DialogInterface.BUTTON_POSITIVE);
        assertFalse(tapped.exists());
        assertEquals(1, folder.listFiles().length);
        assertEquals(1, MyCreationActivity.myWorkAdapter.getItemCount());
        assertEquals(1, ((RecyclerView) grid.findViewById(R.id.recycler_mywork)).getChildCount());
        assertTrue(save.isFinishing());
    }

    @Test
    public void deletingTheLastPictureShowsTheEmptyMessage() throws Exception {
        savePictures(1);
        // Deleting the only picture must bring back the empty message on the list that opened it.
        answer(askDelete(openFromGrid(0)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, folder.listFiles().length);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void homeClosesThePictureTheSavedPicturesAndTheSceneTypes() throws Exception {
        savePictures(1);
        // An open SelectOptionActivity must also finish when home is tapped in SaveActivity.
        Activity options = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
        SaveActivity save = openFromGrid(0);
        save.findViewById(R.id.relative_home).performClick();
        assertTrue(save.isFinishing());
        assertTrue(grid.isFinishing());
        assertTrue(options.isFinishing());
    }

    @Test
    public void shareOpensAChooserThatSendsTheInsertedPicture() throws Exception {
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        savePictures(1);
        SaveActivity save = openFromGrid(0);
        save.findViewById(R.id.relative_share).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(TestMediaProvider.lastInserted, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void twoPinchStepsCompound() throws Exception {
        savePictures(1);
        SaveActivity save = openFromGrid(0);
        ImageView picture = save.findViewById(R.id.img_saved);
        // Wait until the image loader has put the saved picture (not its loading image) on screen.
        long end = System.currentTimeMillis() + 10000;
        while (!(picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64)) {
            assertTrue("picture not shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
        // MSCALE_X is the view's current zoom; only the ratio to this start value is checked, so
        // the fitted scale does not matter.
        float before = scaleOf(picture);

        // Two fingers 200 px apart, then 240 (the pinch starts), 360 (x1.5) and 540 (x1.5).
        pinch(save, MotionEvent.ACTION_DOWN, 0);
        // The action carries pointer index 1 in its upper bits, marking the second finger as the
        // one going down.
        pinch(save, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
        pinch(save, MotionEvent.ACTION_MOVE, 240);
        pinch(save, MotionEvent.ACTION_MOVE, 360);
        pinch(save, MotionEvent.ACTION_MOVE, 540);

        // Steps of 1.5 and 1.5 give 2.25 only if the second multiplies the first; a step that
        // replaced the scale would leave 1.5.
        assertEquals(2.25f, scaleOf(picture) / before, 0.01f);
    }

    private static float scaleOf(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** A touch event with two fingers span px apart around (160, 150); one finger for DOWN. */
    private static void pinch(Activity activity, int action, float span) {
        // DOWN carries only the first finger; any other action carries both.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits span/2 left of x = 160 and finger 1 span/2 right, so they are span
            // apart; span 200 puts them at 60 and 260.
            coords[i].x = 160 + (i == 0 ? -span : span) / 2;
            coords[i].y = 150;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
