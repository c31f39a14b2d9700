/*
 * Checks the interior ideas screen end to end under Robolectric. It builds InteriorIdeaActivity,
 * expects its RecyclerView to hold one item and one laid-out child per file in the assets folder
 * "interior", taps the second cell's thumbnail and reads the intent that tap started. It then
 * builds ViewImageActivity from that same intent and polls until the image loader puts a bitmap in
 * the view, so the test passes only if the "imagePath" extra leads to a decodable asset.
 */
package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The interior ideas grid and one idea. */
@RunWith(RobolectricTestRunner.class)
public class InteriorIdeaTest {

    @Test
    public void gridHasOneCellPerAssetPictureAndATapShowsThatPicture() throws Exception {
        // The loader is a process-wide singleton: bind it to this test's app.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        Activity ideas = Robolectric.buildActivity(InteriorIdeaActivity.class).setup().get();
        // Drains work posted to the main looper before the grid is counted.
        shadowOf(Looper.getMainLooper()).idle();
        String[] pictures = ideas.getAssets().list("interior");
        RecyclerView grid = ideas.findViewById(R.id.recyclerView);
        assertEquals(pictures.length, grid.getAdapter().getItemCount());
        // Child count equals item count only when every cell is laid out at once, so all assets
        // must fit the grid's visible area.
        assertEquals(pictures.length, grid.getChildCount());

        // Position 1 needs at least two assets; with fewer, findViewHolderForAdapterPosition gives
        // null and this line throws.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_thumb).performClick();
        Intent open = shadowOf(ideas).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("assets://interior/" + pictures[1], open.getStringExtra("imagePath"));

        Activity idea = Robolectric.buildActivity(ViewImageActivity.class, open).setup().get();
        ImageView shown = idea.findViewById(R.id.img_view);
        // The loader delivers asynchronously, so the loop sleeps, drains the main looper and fails
        // after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (shown.getDrawable() == null) {
            assertTrue("picture not shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The placeholder assets are 120x90.
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(120, bitmap.getWidth());
        assertEquals(90, bitmap.getHeight());
    }
}
