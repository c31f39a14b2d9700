/*
 * Draws an HSV color picker that the user changes by touch. A hue/saturation wheel fills the
 * centre, a right half ring shades from black at the top to the full-brightness color at the
 * bottom to set value, and a left half ring shows the current color. onSizeChanged derives every
 * radius and both ring paths from the view size and renders the wheel once into a bitmap. onDraw
 * then paints those, along with the wheel selector, a line across the brightness ring and a
 * pointer triangle, all from the shared hsv array. onTouchEvent writes into that array and
 * invalidates; setColor and getColor convert between it and a color int, and the array is kept in
 * the saved instance state.
 */
package jad.interior.wallpaint.visualizer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final int hairlineWidth = 2;
    private final int selectorStrokeWidth = 5;
    private final int pointerOffset = 10;
    private final int selectorInset = 4;
    private Bitmap wheelBitmap;
    private int wheelRadius;
    private int wheelMargin;
    private int innerRadius;
    private int outerRadius;
    private int triangleSize;
    private int ringGap;
    private int ringThickness;
    /**
     * Holds hue in degrees, then saturation and value in 0 to 1. It starts as white, with
     * saturation 0 and value 1.
     */
    private float[] hsv = { 0, 0, 1 };
    private Paint selectorPaint;
    private Paint currentColorPaint;
    private Paint wheelPaint;
    private Paint trianglePaint;
    private Paint brightnessLinePaint;
    private Paint brightnessRingPaint;
    private Path currentColorPath;
    private Path brightnessPath;
    private Path trianglePath;
    private RectF innerRect;
    private RectF outerRect;
    private RectF selectorRect;
    private Matrix rotationMatrix;

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorPickerView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Creates every Paint, Path and RectF once, so drawing only reconfigures them. Their geometry
     * is filled in later by onSizeChanged.
     */
    private void initPaints() {
        // selector circle
        selectorPaint = new Paint();
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(hairlineWidth);
        // The selector outline is black at half alpha, so it stays visible over both light and
        // saturated parts of the wheel.
        selectorPaint.setARGB(128, 0, 0, 0);

        // brightness line
        brightnessLinePaint = new Paint();
        brightnessLinePaint.setStyle(Paint.Style.STROKE);
        brightnessLinePaint.setStrokeWidth(hairlineWidth);
        trianglePaint = new Paint();

        // hue/saturation wheel bitmap
        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);
        // brightness ring
        brightnessRingPaint = new Paint();
        brightnessRingPaint.setAntiAlias(true);
        brightnessRingPaint.setDither(true);
        // current color half ring
        currentColorPaint = new Paint();
        currentColorPaint.setAntiAlias(true);
        currentColorPath = new Path();
        brightnessPath = new Path();
        // brightness triangle
        trianglePath = new Path();
        outerRect = new RectF();
        innerRect = new RectF();
        selectorRect = new RectF();
    }

    /**
     * Makes the view square using the smaller offered side, because all radii are computed from a
     * single dimension.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int desiredSize = Math.min(widthSize, heightSize);
        setMeasuredDimension(desiredSize, desiredSize);
    }

    /**
     * wheelBitmap, rotationMatrix and both paths are set up in onSizeChanged, which must have run
     * before the first draw.
     */
    @Override protected void onDraw(Canvas canvas) {
        int cx = this.getWidth() / 2;
        int cy = this.getHeight() / 2;

        // draw color wheel
        canvas.drawBitmap(wheelBitmap, cx - wheelRadius, cy - wheelRadius, null);

        // draw current color half ring
        currentColorPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(currentColorPath, currentColorPaint);

        // draw brightness ring
        Shader shader = new SweepGradient(cx, cy, new int[] { Color.BLACK, Color.HSVToColor(new float[] { hsv[0], hsv[1], 1 }), Color.WHITE }, null);
        brightnessRingPaint.setShader(shader);
        // Rotating by 270 degrees puts black at the top and the full-brightness color at the
        // bottom. That makes the right half ring the black-to-color half, and the white end falls
        // on the undrawn left side.
        shader.setLocalMatrix(rotationMatrix);
        canvas.drawPath(brightnessPath, brightnessRingPaint);

        // draw selector circle
        double angle = (float) Math.toRadians(hsv[0]);
        // Despite its name, this value is used as the diameter of the selector oval. For example,
        // a 290 px wheel gives an oval about 21 px across, centred on the chosen point.
        float selectorRadius = wheelRadius * 0.075f;
        // Negating cos and sin mirrors the angle to match the touch mapping, so hue 0 sits at the
        // left edge and hue 90 straight above the centre, at a distance of saturation times
        // wheelRadius.
        float x = (int) ((int) (-Math.cos(angle) * hsv[1] * wheelRadius) + cx - selectorRadius / 2);
        float y = (int) ((int) (-Math.sin(angle) * hsv[1] * wheelRadius) + cy - selectorRadius / 2);
        selectorRect.set(x, y, x + selectorRadius, y + selectorRadius);
        canvas.drawOval(selectorRect, selectorPaint);

        // draw line (brightness)
        int color = Color.HSVToColor(new float[] { 0,0, 1 - hsv[2]});
        brightnessLinePaint.setColor(color);
        // direction of the line
        angle = Math.PI * (hsv[2] - 0.5f);
        float ox= (float) Math.cos(angle);
        float oy= (float) Math.sin(angle);
        // inner point
        float ix= innerRadius*ox+cx;
        float iy= innerRadius*oy+cy;
        // outer point
        ox=outerRadius*ox+cx;
        oy=outerRadius*oy+cy;

        canvas.drawLine(ix,iy,ox,oy,brightnessLinePaint);

        // draw brightness triangle
        if (triangleSize > 0) {
            drawTriangle(canvas);
        }
    }

    private void drawTriangle(Canvas canvas) {
        int cx = this.getWidth() / 2;
        int cy = this.getHeight() / 2;

        // angle of the pointer on the color ring
        double angle = Math.PI * (hsv[2] - 0.5f);
        // half of the triangle's angular width
        double delta = Math.PI / 96;
        // angle of one base corner
        double alpha = angle + delta;
        // angle of the other base corner
        double beta = angle - delta;

        // tip on the outer ring
        double x1 = outerRadius * Math.cos(angle);
        double y1 = outerRadius * Math.sin(angle);

        // first base corner
        double x2 = (outerRadius + triangleSize) * Math.cos(alpha);
        double y2 = (outerRadius + triangleSize) * Math.sin(alpha);

        // second base corner
        double x3 = (outerRadius + triangleSize) * Math.cos(beta);
        double y3 = (outerRadius + triangleSize) * Math.sin(beta);

        trianglePath.reset();
        trianglePath.moveTo((float) x1 + cx, (float) y1 + cy);
        trianglePath.lineTo((float) x2 + cx, (float) y2 + cy);
        trianglePath.lineTo((float) x3 + cx, (float) y3 + cy);
        trianglePath.lineTo((float) x1 + cx, (float) y1 + cy);

        trianglePaint.setColor(Color.HSVToColor(hsv));
        // The triangle is filled with the current color first, then outlined in black using the
        // same path.
        trianglePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath,trianglePaint);
        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeJoin(Paint.Join.ROUND);
        trianglePaint.setColor(Color.BLACK);
        canvas.drawPath(trianglePath,trianglePaint);

    }

    /**
     * Worked example with w = 1000: cx 500, margin 50, gap 20, triangle 40 and thickness 100 give
     * outerRadius 440, innerRadius 340 and wheelRadius 290. The pointer triangle then reaches
     * radius 480, still inside the view.
     */
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int cx = w / 2;
        int cy = h / 2;

        wheelMargin = (int) (w * 0.05);
        ringGap = (int) (w * 0.02);
        triangleSize = (int) (w * 0.04);
        ringThickness = (int) (w * 0.1);

        outerRadius = cx - ringGap - triangleSize;
        innerRadius = outerRadius - ringThickness;
        wheelRadius = innerRadius - wheelMargin;
        outerRect.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
        innerRect.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);

        wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);

        rotationMatrix = new Matrix();
        // Pivoting on the view centre keeps the sweep gradient centred while its start moves from
        // the right to the top.
        rotationMatrix.preRotate(270, cx, cy);

        // two half rings between the outer and inner circle
        currentColorPath.reset();
        brightnessPath.reset();
        // Each path runs from the top along the outer circle and back along the inner circle,
        // forming a half ring. The negative outer sweep makes the current-color ring the left
        // half, and the positive sweep makes the brightness ring the right half.
        currentColorPath.arcTo(outerRect, 270, -180);
        currentColorPath.arcTo(innerRect, 90, 180);
        brightnessPath.arcTo(outerRect, 270, 180);
        brightnessPath.arcTo(innerRect, 90, -180);
    }


    private Bitmap createWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // hues every 30 degrees starting at cyan, the last one closing the loop
        int[] colors = new int[13];
        float[] hsv = new float[] { 0, 1, 1 };

        for (int i = 0; i < colors.length; i++) {
            // For example, i = 0 gives hue 180, i = 6 gives 0 and i = 12 gives 180 again. This
            // places hue h at angle h − 180, matching the selector and touch math.
            hsv[0] = (180 + i * 30) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        colors[colors.length - 1] = colors[0];

        // Opaque white at the centre fading to transparent at wheelRadius is drawn over the hue
        // sweep. This makes the centre white (saturation 0) and the rim fully saturated.
        Shader shader = new ComposeShader(new SweepGradient(width / 2, height / 2, colors, null), new RadialGradient(width / 2, height / 2,
                wheelRadius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(shader);
        Canvas c = new Canvas(bitmap);
        c.drawCircle(width / 2, height / 2, wheelRadius, wheelPaint);
        return bitmap;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE)) {
            int x = (int) event.getX() - this.getWidth() / 2;
            int y = (int) event.getY() - this.getHeight() / 2;
            double d = Math.sqrt(x * x + y * y);

            // check inside wheel circle
            if (d <= wheelRadius) {
                // atan2 gives −180 to 180 degrees, so adding 180 yields 0 to 360. For example, a
                // touch straight above the centre at half the wheel radius gives hue 90 and
                // saturation 0.5.
                hsv[0] = (float) (Math.toDegrees(Math.atan2(y, x)) + 180);
                hsv[1] = Math.max(0f, Math.min(1f, (float) (d / wheelRadius)));
                invalidate();
                return true;
            }

            // only the right half outside the inner circle sets the brightness
            if (x < 0 || d < innerRadius) {
                return true;
            }

            double theta=Math.atan2(y, x);
            // On the right half, theta lies between −π/2 and π/2, so value runs from 0 at the top
            // to 1 at the bottom, with 0.5 straight right. There is no outer limit, so touches
            // beyond the ring still set value.
            hsv[2] = (float) Math.max(0.0,Math.min(1.0,(theta/Math.PI) +0.5));
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Writes the color into the shared hsv array that drawing and getColor read. Any alpha in the
     * color is ignored.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
    }

    /**
     * HSVToColor without an alpha argument gives a fully opaque color.
     */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /**
     * The hsv array is saved under "color" with the parent state nested under "super".
     * onRestoreInstanceState reads both keys back.
     */
    @Override protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    /**
     * A Bundle state is unpacked before the parent state is passed up. Any other state goes to the
     * parent unchanged.
     */
    @Override protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
