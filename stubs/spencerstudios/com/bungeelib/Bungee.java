// Stand-in for the Bungee transition library (not served here): the platform fade on that activity.
package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;

public final class Bungee {
    private Bungee() {
    }

    public static void zoom(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
