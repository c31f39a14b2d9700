// Stand-in for the ColorPickerView library (its old 1.x API is not served here): the project's own
// picker view, which hands its colour to a ColorListener on each touch that changes its colour.
package com.skydoves.colorpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ColorPickerView extends jad.interior.wallpaint.visualizer.views.ColorPickerView {
    private ColorListener colorListener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int before = getColor();
        boolean handled = super.onTouchEvent(event);
        if (colorListener != null && getColor() != before) {
            colorListener.onColorSelected(getColor());
        }
        return handled;
    }
}
