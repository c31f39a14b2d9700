// Stand-in for the image-slider library's FlipperLayout (not served here): a FrameLayout that
// shows its FlipperViews in turn, one at a time, switching every few seconds while attached.
package technolifestyle.com.imageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swaps its children by visibility on a three-second timer and cannot be swiped, unlike the
 * library's FlipperLayout, whose pages a user can swipe between.
 */
public class FlipperLayout extends FrameLayout {
    private static final long FLIP_INTERVAL_MS = 3000;

    private final List<FlipperView> flipperViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!flipperViews.isEmpty()) {
                currentIndex = (currentIndex + 1) % flipperViews.size();
                showCurrent();
            }
            scheduleNextFlip();
        }
    };
    private int currentIndex;
    private boolean attached;

    public FlipperLayout(Context context) {
        super(context);
    }

    public FlipperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFlipperView(FlipperView flipperView) {
        flipperViews.add(flipperView);
        addView(flipperView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showCurrent();
        scheduleNextFlip();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleNextFlip();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(flipRunnable);
        super.onDetachedFromWindow();
    }

    private void showCurrent() {
        for (int i = 0; i < flipperViews.size(); i++) {
            flipperViews.get(i).setVisibility(i == currentIndex ? View.VISIBLE : View.GONE);
        }
    }

    /** Restarts the timer; it runs only while attached and with more than one view. */
    private void scheduleNextFlip() {
        handler.removeCallbacks(flipRunnable);
        if (attached && flipperViews.size() > 1) {
            handler.postDelayed(flipRunnable, FLIP_INTERVAL_MS);
        }
    }
}
