package jad.interior.wallpaint.visualizer;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Opens the settings store before any screen starts, so that every screen can read it.
 */
public class VisualizerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
