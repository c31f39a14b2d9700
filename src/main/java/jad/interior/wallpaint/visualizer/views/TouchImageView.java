package jad.interior.wallpaint.visualizer.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that its screen zooms with setImageMatrix. The first matrix switches it to
 * ScaleType.MATRIX, and each matrix is applied on top of the fit it had until then, so the picture
 * does not jump when zooming starts.
 */
public class TouchImageView extends ImageView {
    private Matrix fit_matrix;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        if (fit_matrix == null) {
            fit_matrix = new Matrix(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        Matrix drawn = new Matrix(fit_matrix);
        drawn.postConcat(matrix);
        super.setImageMatrix(drawn);
    }
}
