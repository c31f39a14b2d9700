package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import jad.interior.wallpaint.visualizer.views.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The project's own colour picker, laid out at 400x400 (wheel 116, ring 136-176). */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

    private static void touch(View view, int dx, int dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200 + dx, 200 + dy, 0));
    }

    @Test
    public void wheelGivesHueAndSaturationAndTheRightHalfRingGivesBrightness() {
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication());
        int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        picker.measure(exactly, exactly);
        picker.layout(0, 0, 400, 400);

        // Straight up from the centre, 100 px out: angle -90, so hue 90; saturation 100/116.
        touch(picker, 0, -100);
        assertEquals(Color.HSVToColor(new float[]{90, 100f / 116, 1}), picker.getColor());

        // Right half ring at -45 degrees (radius 156): brightness -45/180 + 0.5 = 0.25.
        touch(picker, 110, -110);
        int picked = Color.HSVToColor(new float[]{90, 100f / 116, 0.25f});
        assertEquals(picked, picker.getColor());

        // The left half ring and the gap between wheel and ring change nothing.
        touch(picker, -110, -110);
        touch(picker, 126, 0);
        assertEquals(picked, picker.getColor());
    }
}
