// Stand-in for the ColorPickerView library's listener (its old 1.x API is not served here).
package com.skydoves.colorpickerview;

public interface ColorListener {
    void onColorSelected(int color);
}
