// Stand-in for the image-slider library's FlipperView (not served here): one picture of a
// FlipperLayout, a FrameLayout holding an ImageView, reporting clicks to its listener.
package technolifestyle.com.imageslider;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows only a picture from a resource, while the library's FlipperView can also load one from a
 * URL and show a description.
 */
public class FlipperView extends FrameLayout {
    public interface OnFlipperClickListener {
        void onFlipperClick(FlipperView flipperView);
    }

    private final ImageView imageView;
    private OnFlipperClickListener onFlipperClickListener;

    public FlipperView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (onFlipperClickListener != null) {
                onFlipperClickListener.onFlipperClick(this);
            }
        });
    }

    public FlipperView setImageDrawable(int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    public FlipperView setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        return this;
    }

    public void setOnFlipperClickListener(OnFlipperClickListener listener) {
        this.onFlipperClickListener = listener;
    }
}
