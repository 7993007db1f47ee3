package com.gallarex.kissphotoeditor.myTouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its bitmap fitted and centred, pans it with one finger and zooms it with two.
 */
public class TouchImageView1 extends ImageView {
    /**
     * The only transform of the image. Every change to it is followed by setImageMatrix.
     */
    public Matrix matrix = new Matrix();
    /**
     * Scratch array reused by getCurrentZoom and getTransForm.
     */
    public float[] values = new float[9];
    /**
     * Scale at which the whole image fits the view. It stays 1 until the first fitImage with a
     * size.
     */
    public float fitScale = 1.0F;
    public float lastX;
    public float lastY;
    public ScaleGestureDetector scaleDetector;

    public TouchImageView1(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // MATRIX is needed, or setImageMatrix would have no effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom stays between 1x and 8x of the fitted scale.
                float zoom = getCurrentZoom();
                // Example: fitScale 0.5, zoom 3.8 (7.6x), pinch 1.2. The cap is 0.5*8/3.8 = 1.053,
                // so the zoom lands on 4.0 (8x).
                float factor = Math.max(fitScale / zoom, Math.min(detector.getScaleFactor(), fitScale * 8 / zoom));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        // A double tap and drag would zoom and pan at once.
        scaleDetector.setQuickScaleEnabled(false);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap resets both zoom and pan.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits, which drops the user's zoom and pan.
        fitImage();
    }

    /**
     * Scales the image to fit the view and centres it. Waits for the first layout when the view has no size yet.
     */
    public void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0) {
            return;
        }
        int bw = d.getIntrinsicWidth();
        int bh = d.getIntrinsicHeight();
        // Example: view 1080x1920, bitmap 2000x1000. The scale is min(0.54, 1.92) = 0.54, giving
        // 1080x540, moved down by 690.
        fitScale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - bw * fitScale) / 2, (getHeight() - bh * fitScale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. A pinch is never panned, because MOVE pans only
        // with one pointer.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on from the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * MSCALE_X equals the zoom only while the matrix holds uniform scale and translation, as here.
     */
    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The image's top-left corner in view pixels.
     */
    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }
}
