// Stand-in for the Google Mobile Ads SDK (not served here): a banner size in dp, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Height of the adaptive banner here: a plain fixed 50dp. */
    private static final int ADAPTIVE_HEIGHT_DP = 50;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, ADAPTIVE_HEIGHT_DP);
    }
}
