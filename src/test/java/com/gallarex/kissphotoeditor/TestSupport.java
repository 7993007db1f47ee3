package com.gallarex.kissphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

// Inputs the tests make, and the steps they take between screens.
public class TestSupport {

    // An opaque picture: left half red, right half blue.
    public static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Integer division: with an odd width the blue half is one column wider, e.g. width 5
        // gives red 0-1 and blue 2-4.
        canvas.drawRect(width / 2, 0, width, height, paint);
        return bitmap;
    }

    public static File png(Bitmap bitmap, File file) throws Exception {
        // The parent folder is created when it does not exist yet. Its result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so tests can compare exact colours. PNG ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now. It is a single pointer with no meta keys.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    // A touch event with fingers at xy = {x0, y0, x1, y1, ...}.
    public static MotionEvent fingers(int action, float... xy) {
        // With an odd count, the last value has no partner and is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0 to n-1 in the order given.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // The bitmap an image view shows.
    public static Bitmap shown(View view) {
        // This fails with ClassCastException unless the view is an ImageView holding a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    // The view drawn into a bitmap of its size.
    public static Bitmap draw(View view) {
        // The view must be laid out. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Lets the main looper run what was posted within the next ms milliseconds.
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The intent that the activity started last, checked to open cls.
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        // Robolectric removes the intent from its queue here, so a second call gives the one
        // before, or null, which fails below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Opens the screen that the activity started last, as the system would.
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        // This uses up the started intent, as started does.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }
}
