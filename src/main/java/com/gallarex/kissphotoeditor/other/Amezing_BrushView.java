/*
 * Keeps a cursor that its owner positions from outside by setting centerX, centerY, radius, offset
 * and mode, plus a lasso path built by startLasso and then extendLasso. onDraw paints both in red.
 * Nothing here calls invalidate, so a change shows only on the next redraw.
 */
package com.gallarex.kissphotoeditor.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Cursor layer over the eraser image: the brush ring drawn offset pixels above the finger, and the lasso path.
 */
public class Amezing_BrushView extends View {
    public float centerX;
    public float centerY;
    public float radius;
    public float offset;
    public Path lassoPath = new Path();
    public int mode = 1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Amezing_BrushView(Context context) {
        super(context);
    }

    public Amezing_BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param mode 0 while zooming (no cursor), 1 while drawing
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void startLasso(float x, float y) {
        lassoPath.reset();
        // Lifted by offset like the ring, so the path follows the ring's centre rather than the
        // finger; with a finger at y=500 and offset 100 the point lands at y=400.
        lassoPath.moveTo(x, y - offset);
    }

    public void extendLasso(float x, float y) {
        lassoPath.lineTo(x, y - offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One paint serves every shape, so the style is set again before each draw; the width of 3
        // affects only the strokes.
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
        if (mode == 1) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY - offset, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            // A filled dot of radius 6 marks the finger itself, below the ring.
            canvas.drawCircle(centerX, centerY, 6, paint);
        }
        // The lasso is drawn in either mode, so it stays visible while zooming.
        if (!lassoPath.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(lassoPath, paint);
        }
    }
}
