/*
 * Holds one color as an int, which can be read and written through the public field or through the
 * getter and setter.
 */
package jad.interior.wallpaint.visualizer.model;

public class ColorData {


    public ColorData(int colorName) {
        this.colorName = colorName;
    }

    public int colorName;

    public int getColorName() {
        return colorName;
    }

    public void setColorName(int colorName) {
        this.colorName = colorName;
    }
}
