/*
 * Walks PreviewActivity through its actions in one test. The picture to show is handed over
 * through the static AppHelper.main_bitmap, so it is set before the activity is built, and
 * assertSame proves the view shows that exact object. Share runs twice: with no "media" content
 * provider it must toast and start nothing, then with TestMediaProvider registered it must send
 * the URI the provider last inserted. The folder button must finish an open MyCreationActivity,
 * start a new one and close the preview, and home only closes.
 */
package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The preview of the picture just saved. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void showsTheSavedPictureSharesItOpensTheSavedPicturesAndHomeCloses() {
        AppHelper.main_bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        Activity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();

        ImageView shown = preview.findViewById(R.id.img_final);
        assertSame(AppHelper.main_bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        // With no media store to take the picture, share once crashed on its null answer.
        preview.findViewById(R.id.rl_share).performClick();
        assertEquals("The image could not be shared", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());

        // MediaStore URIs use the authority "media", so the picture's insert lands in
        // TestMediaProvider.
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        preview.findViewById(R.id.rl_share).performClick();
        Intent send = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(TestMediaProvider.lastInserted);
        assertEquals(TestMediaProvider.lastInserted, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing leaves the preview open.
        assertFalse(preview.isFinishing());

        // The folder replaces an open saved-pictures screen by a fresh one and leaves the preview.
        Activity oldList = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        preview.findViewById(R.id.rl_creation).performClick();
        assertTrue(oldList.isFinishing());
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // A second preview is needed since the first one is already finishing.
        Activity again = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        again.findViewById(R.id.rl_home).performClick();
        assertTrue(again.isFinishing());
    }
}
