package jad.interior.wallpaint.visualizer;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Opens the settings store before any screen starts, so that every screen can read it, and notes
 * whether the app came from the Play Store: only then do the screens show ads.
 */
public class VisualizerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY",
                "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName())));
    }
}
