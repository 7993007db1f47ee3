/*
 * Draws the drawable itself through a BitmapShader clipped to a circle, without calling the
 * ImageView drawing in super. A drawable that is not a BitmapDrawable therefore shows nothing but
 * the ring.
 */
package com.gallarex.kissphotoeditor.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// The magnifier: its bitmap, scaled to cover the view, drawn inside a circle with a thin ring.
public class CircleImageView extends ImageView {

    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The ring is 2 dp wide in pixels.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the ring stays inside the view: a 200 px square at
        // density 2 has a 4 px stroke and radius 100 - 2 = 98.
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth() / 2;
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            // The larger ratio makes the bitmap cover the whole view, cropping the other side: a
            // 400x200 bitmap in a 100x100 view gets max(0.25, 0.5) = 0.5, making it 200x100, then
            // shifted by (100 - 200) / 2 = -50 in x to centre it.
            float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            // CLAMP repeats the edge pixels past the bitmap, but the covering scale keeps the
            // circle within it.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, bitmapPaint);
        }
        // The ring is drawn whether or not there is a bitmap.
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
