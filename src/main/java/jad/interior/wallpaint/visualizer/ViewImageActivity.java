/*
 * Shows one image in a plain ImageView through Universal Image Loader. The loader is a
 * process-wide singleton that is given a default configuration built from this activity each time
 * the screen is created, then loads whatever URI the extra holds.
 */
package jad.interior.wallpaint.visualizer;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows one interior idea, named by the "imagePath" extra, e.g. "assets://interior/x.png".
 */
public class ViewImageActivity extends AppCompatActivity {

    ImageView img_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        img_view = findViewById(R.id.img_view);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
        // A missing extra passes null to displayImage, so nothing is loaded into the view.
        imageLoader.displayImage(getIntent().getStringExtra("imagePath"), img_view);
    }
}
