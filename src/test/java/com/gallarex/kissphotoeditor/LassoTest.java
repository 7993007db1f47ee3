/*
 * Tests the crop screen Amezing_crop: an outline is traced by hand on its CropView, and Done cuts
 * out the enclosed part of the picture and passes it to Amezing_ImageEdit. open() puts the picture
 * in the static Amezing_Activity.croppedBitmap before it builds the activity. The fitted copy that
 * is shown is read back from the static Amezing_crop.sourceBitmap. The outline's points live in
 * the static CropView.points, so every CropView shares them and reset has to empty them.
 */
package com.gallarex.kissphotoeditor;

import static android.view.MotionEvent.*;
import static com.gallarex.kissphotoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.*;
import android.view.View;

import com.gallarex.kissphotoeditor.activity.*;
import com.gallarex.kissphotoeditor.activity.Amezing_crop.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LassoTest {

    static Amezing_crop open(int w, int h) {
        Amezing_Activity.croppedBitmap = picture(w, h);
        return Robolectric.buildActivity(Amezing_crop.class).setup().get();
    }

    // Traces a rectangle in 10 px steps; the finger lifts 20 px short of the start.
    static void trace(CropView view, int x0, int y0, int x1, int y1) {
        view.dispatchTouchEvent(touch(ACTION_DOWN, x0, y0));
        // The last corner stops 20 px below the start, so the view itself must treat that end as
        // near enough to close the outline.
        int[][] corners = {{x1, y0}, {x1, y1}, {x0, y1}, {x0, y0 + 20}};
        int x = x0, y = y0;
        for (int[] p : corners) {
            while (x != p[0] || y != p[1]) {
                // Each move goes at most 10 px per axis toward the next corner, so the last step
                // lands exactly on it; a 180 px edge takes 18 moves.
                x += Integer.signum(p[0] - x) * Math.min(10, Math.abs(p[0] - x));
                y += Integer.signum(p[1] - y) * Math.min(10, Math.abs(p[1] - y));
                view.dispatchTouchEvent(touch(ACTION_MOVE, x, y));
            }
        }
        view.dispatchTouchEvent(touch(ACTION_UP, x, y));
    }

    /**
     * A 1000x500 picture is fitted to between 288 and 319 px wide at its 2:1 ratio, and the
     * container takes exactly that size. The hint shows on the first launch only: closing it hides
     * it, and a new crop screen opens with it hidden.
     */
    @Test
    public void showsFittedPictureAndHintOnFirstLaunchOnly() {
        Amezing_crop crop = open(1000, 500);
        Bitmap shown = Amezing_crop.sourceBitmap;
        assertTrue(shown.getWidth() <= 319 && shown.getWidth() > 287);
        assertEquals(2f, (float) shown.getWidth() / shown.getHeight(), 0.1f);
        assertEquals(shown.getWidth(), crop.cropContainer.getLayoutParams().width);
        assertEquals(shown.getHeight(), crop.cropContainer.getLayoutParams().height);
        Bitmap drawn = draw(crop.cropView);
        assertEquals(Color.RED, drawn.getPixel(10, 10));
        assertEquals(Color.BLUE, drawn.getPixel(shown.getWidth() - 10, 10));

        assertEquals(View.VISIBLE, crop.closeLayout.getVisibility());
        crop.findViewById(R.id.CloseView).performClick();
        assertEquals(View.GONE, crop.closeLayout.getVisibility());
        assertEquals(View.GONE, open(1000, 500).closeLayout.getVisibility());
    }

    /**
     * The magnifier appears on touch, holds a 100 px wide image after a move and hides on lift.
     * After reset, a traced rectangle closes: drawing stops and the last point equals the first.
     * More than 40 of the 181 top-edge pixels must be near white, so the outline is drawn along
     * that edge.
     */
    @Test
    public void tracingDrawsOutlineWithMagnifierAndClosesOnLift() {
        Amezing_crop crop = open(300, 400);
        CropView view = crop.cropView;
        view.dispatchTouchEvent(touch(ACTION_DOWN, 100, 100));
        assertEquals(View.VISIBLE, crop.findViewById(R.id.relMag).getVisibility());
        view.dispatchTouchEvent(touch(ACTION_MOVE, 110, 100));
        Bitmap mag = shown(crop.findViewById(R.id.imageMag));
        assertEquals(100, mag.getWidth());
        view.dispatchTouchEvent(touch(ACTION_UP, 110, 100));
        assertEquals(View.GONE, crop.findViewById(R.id.relMag).getVisibility());

        crop.resetButton.performClick();
        // Reset replaces cropView, so the field is read again before tracing.
        idle(20);
        view = crop.cropView;
        trace(view, 60, 60, 240, 200);
        assertFalse(view.isDrawing);
        assertEquals(CropView.points.get(0), CropView.points.get(CropView.points.size() - 1));
        Bitmap drawn = draw(view);
        int white = 0;
        for (int x = 60; x <= 240; x++) {
            int p = drawn.getPixel(x, 60);
            if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200) white++;
        }
        assertTrue("dashes on the top edge: " + white, white > 40);
    }

    /**
     * Two points are too few to close. With eleven points, a move 3 px right of the start (100,
     * 100) stays open. (98, 102), 2 px off on each axis, closes the outline and appends the start
     * point object itself as the twelfth point. Twelve points in a line, lifted 110 px from the
     * start, stay open.
     */
    @Test
    public void outlineClosesNearItsStartAfterTenPoints() {
        CropView view = open(300, 400).cropView;
        view.dispatchTouchEvent(touch(ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(ACTION_MOVE, 102, 102));
        assertTrue("too few points to close", view.isDrawing);
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(touch(ACTION_MOVE, 100 + 10 * i, 150));
        }
        view.dispatchTouchEvent(touch(ACTION_MOVE, 103, 100));
        assertTrue("3 px is not near", view.isDrawing);
        assertEquals(11, CropView.points.size());
        view.dispatchTouchEvent(touch(ACTION_MOVE, 98, 102));
        assertFalse(view.isDrawing);
        assertEquals(12, CropView.points.size());
        assertSame(view.startPoint, CropView.points.get(11));

        view = open(300, 400).cropView;
        for (int i = 0; i < 12; i++) {
            view.dispatchTouchEvent(touch(i == 0 ? ACTION_DOWN : i < 11 ? ACTION_MOVE : ACTION_UP, 100 + 10 * i, 100));
        }
        assertTrue("12 points stay open on lift", view.isDrawing);
    }

    @Test
    public void openOutlineIsJoinedEndToStartNotThroughCorner() {
        Amezing_crop crop = open(300, 400);
        // 12 points in a V, lifted far from the start: the outline stays open.
        for (int i = 0; i < 12; i++) {
            // The first six points climb from (200, 50) to (250, 175); the rest run left and down
            // to (10, 325).
            int x = i <= 5 ? 200 + 10 * i : 250 - 40 * (i - 5), y = 50 + 25 * i;
            crop.cropView.dispatchTouchEvent(touch(i == 0 ? ACTION_DOWN : i < 11 ? ACTION_MOVE : ACTION_UP, x, y));
        }
        assertTrue(crop.cropView.isDrawing);
        // Done joins the last point straight back to the first. (153, 183) lies inside that closed
        // V and stays opaque. (60, 60) lies left of the line from (10, 325) to (200, 50), which
        // crosses that height near x 193, so it is cut away.
        crop.doneButton.performClick();
        Bitmap cut = shown(crop.imageView);
        assertTrue(Color.alpha(cut.getPixel(153, 183)) > 128);
        assertEquals(0, Color.alpha(cut.getPixel(60, 60)));
    }

    /**
     * Reset adds a new CropView to the container, one child more, and empties the shared points.
     * One rotate makes the 300x400 picture 400x300 with red on top and blue below. A second rotate
     * makes it 300 wide again with blue on the left and red on the right.
     */
    @Test
    public void resetStartsNewOutlineAndRotateTurnsPicture() {
        Amezing_crop crop = open(300, 400);
        CropView old = crop.cropView;
        trace(old, 60, 60, 240, 200);
        int children = crop.cropContainer.getChildCount();
        crop.resetButton.performClick();
        assertNotSame(old, crop.cropView);
        assertTrue(CropView.points.isEmpty());
        assertEquals(children + 1, crop.cropContainer.getChildCount());

        crop.rotateButton.performClick();
        Bitmap turned = Amezing_crop.sourceBitmap;
        assertEquals(400, turned.getWidth());
        assertEquals(300, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(200, 10));
        assertEquals(Color.BLUE, turned.getPixel(200, 290));
        assertEquals(300, crop.cropContainer.getLayoutParams().height);
        crop.rotateButton.performClick();
        turned = Amezing_crop.sourceBitmap;
        assertEquals(300, turned.getWidth());
        assertEquals(Color.BLUE, turned.getPixel(10, 200));
        assertEquals(Color.RED, turned.getPixel(290, 200));
    }

    /**
     * Tracing from (50, 100) to (250, 340) keeps full-strength red and blue on either side of the
     * middle, while row 2 above the outline turns transparent. The cut is exactly the size of the
     * source.
     */
    @Test
    public void doneKeepsTracedRegionAndOpensCompose() {
        Amezing_crop crop = open(300, 400);
        trace(crop.cropView, 50, 100, 250, 340);
        crop.doneButton.performClick();
        Bitmap cut = shown(crop.imageView);
        int red = cut.getPixel(140, 220), blue = cut.getPixel(160, 220);
        assertTrue(Color.alpha(red) > 240 && Color.red(red) > 240 && Color.blue(red) < 15);
        assertTrue(Color.alpha(blue) > 240 && Color.blue(blue) > 240 && Color.red(blue) < 15);
        assertEquals(0, Color.alpha(cut.getPixel(150, 2)));
        // nothing of the blurred mask lies beyond the picture
        assertEquals(Amezing_crop.sourceBitmap.getWidth(), cut.getWidth());
        assertEquals(Amezing_crop.sourceBitmap.getHeight(), cut.getHeight());

        // Done shows a Please Wait dialog, then at 1000 ms opens Amezing_ImageEdit with code 123
        // and passes the cut through the static AppState.bitmap.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Wait", shadowOf(dialog).getTitle().toString());
        idle(999);
        assertNull(shadowOf(crop).getNextStartedActivity());
        idle(1);
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult next = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Amezing_ImageEdit.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(123, next.requestCode);
        assertSame(cut, unnamed.AppState.bitmap);

        // An OK from the editor finishes the crop screen with RESULT_OK too.
        shadowOf(crop).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }
}
