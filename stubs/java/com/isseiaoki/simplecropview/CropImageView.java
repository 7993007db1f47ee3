// Stand-in replacement for the simplecropview library's CropImageView, written from its callers in Amezing_Activity.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

// Draws the image fitted and centred with a crop frame over it. The frame is kept in image pixels,
// so getCroppedBitmap cuts exactly the framed pixels, even before the view is laid out.
public class CropImageView extends ImageView {

    /**
     * The library's CropMode also has CIRCLE and CIRCLE_SQUARE, which this stub lacks.
     */
    public enum CropMode {FREE, FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CUSTOM}

    /**
     * The library's RotateDegrees also has 180 and 270 degree turns in both directions; this stub
     * has only the two quarter turns.
     */
    public enum RotateDegrees {ROTATE_90D, ROTATE_M90D}

    // How near an edge (in view pixels) a touch grabs it.
    public static final float EDGE = 24;

    public Bitmap bitmap;
    public CropMode mode = CropMode.FREE;
    public int customX = 1, customY = 1;
    public final RectF frame = new RectF();
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint dimPaint = new Paint();
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Image to view mapping: view = image * scale + offset.
    public float scale, offsetX, offsetY, lastX, lastY;
    public boolean moving, dragLeft, dragTop, dragRight, dragBottom;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        resetFrame();
    }

    public void setCustomRatio(int x, int y) {
        customX = x;
        customY = y;
        setCropMode(CropMode.CUSTOM);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public Bitmap getCroppedBitmap() {
        int left = Math.round(frame.left), top = Math.round(frame.top);
        return Bitmap.createBitmap(bitmap, left, top, Math.round(frame.right) - left, Math.round(frame.bottom) - top);
    }

    // Width / height of the frame for the current mode; 0 means free.
    public float ratio() {
        switch (mode) {
            case FIT_IMAGE: return (float) bitmap.getWidth() / bitmap.getHeight();
            case SQUARE: return 1;
            case RATIO_3_4: return 3f / 4;
            case RATIO_4_3: return 4f / 3;
            case RATIO_9_16: return 9f / 16;
            case RATIO_16_9: return 16f / 9;
            case CUSTOM: return (float) customX / customY;
            default: return 0;
        }
    }

    // Sets the frame to the largest centred rectangle of the mode's ratio (the whole image when free).
    public void resetFrame() {
        if (bitmap == null) return;
        float width = bitmap.getWidth(), height = bitmap.getHeight(), w = width, h = height, ratio = ratio();
        if (ratio > 0) {
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        frame.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        invalidate();
    }

    public void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        fit();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        framePaint.setStrokeWidth(2 / scale);
        canvas.drawRect(frame, framePaint);
        canvas.restore();
    }

    // Any mode: a drag inside the frame moves it. FREE only: a drag near an edge or corner sizes it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        fit();
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale, edge = EDGE / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // In this stub only FREE mode lets a drag resize the frame. The library also lets
                // the frame's corners be dragged in fixed-ratio modes, keeping the ratio.
                boolean free = mode == CropMode.FREE;
                boolean nearX = x > frame.left - edge && x < frame.right + edge;
                boolean nearY = y > frame.top - edge && y < frame.bottom + edge;
                dragLeft = free && nearY && Math.abs(x - frame.left) < edge;
                dragRight = free && nearY && Math.abs(x - frame.right) < edge;
                dragTop = free && nearX && Math.abs(y - frame.top) < edge;
                dragBottom = free && nearX && Math.abs(y - frame.bottom) < edge;
                boolean sizing = dragLeft || dragRight || dragTop || dragBottom;
                moving = !sizing && frame.contains(x, y);
                if (!sizing && !moving) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The smallest frame side, never more than the image's own sides.
                float min = Math.min(2 * edge, Math.min(bitmap.getWidth(), bitmap.getHeight()));
                if (dragLeft) frame.left = clamp(x, 0, frame.right - min);
                if (dragRight) frame.right = clamp(x, frame.left + min, bitmap.getWidth());
                if (dragTop) frame.top = clamp(y, 0, frame.bottom - min);
                if (dragBottom) frame.bottom = clamp(y, frame.top + min, bitmap.getHeight());
                if (moving) frame.offset(clamp(x - lastX, -frame.left, bitmap.getWidth() - frame.right),
                        clamp(y - lastY, -frame.top, bitmap.getHeight() - frame.bottom));
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    public static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
