/*
 * Drives the eraser screen Amezing_Er with synthetic touches and clicks, then checks the pixels of
 * its workingBitmap and what it leaves in AppState. open() sets the static AppState fields before
 * the activity is built, so every test starts through it. send() feeds events straight to
 * drawingView, and stroke() builds a down, four moves and an up from it. under() reverses the
 * view's pan, zoom and stroke offset to find the bitmap pixel that a finger at a screen point acts
 * on.
 */
package com.gallarex.kissphotoeditor;

import static android.view.MotionEvent.*;
import static com.gallarex.kissphotoeditor.TestSupport.fingers;
import static com.gallarex.kissphotoeditor.TestSupport.idle;
import static com.gallarex.kissphotoeditor.TestSupport.picture;
import static com.gallarex.kissphotoeditor.TestSupport.png;
import static com.gallarex.kissphotoeditor.TestSupport.shown;
import static com.gallarex.kissphotoeditor.TestSupport.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    /**
     * The activity reads its picture from the static AppState.bitmap during setup, so it is set
     * first; blurMode is static too and one test changes it to 100, so it is reset here.
     */
    private Amezing_Er open(Bitmap picture) {
        AppState.bitmap = picture;
        AppState.blurMode = 0;
        return Robolectric.buildActivity(Amezing_Er.class).setup().get();
    }

    private void send(Amezing_Er a, MotionEvent e) {
        a.drawingView.dispatchTouchEvent(e);
    }

    private void click(Amezing_Er a, int id) {
        a.findViewById(id).performClick();
    }

    // A horizontal stroke of the finger from x1 to x2 at screen height y.
    private void stroke(Amezing_Er a, float x1, float x2, float y) {
        send(a, touch(ACTION_DOWN, x1, y));
        // Four equal steps: a stroke from 20 to 60 moves to 30, 40, 50 and 60, so the last move
        // already reaches x2 before the lift.
        for (int i = 1; i <= 4; i++) send(a, touch(ACTION_MOVE, x1 + (x2 - x1) * i / 4, y));
        send(a, touch(ACTION_UP, x2, y));
    }

    // Alpha of the workingBitmap pixel under the brush of a finger at screen (x, y).
    private int under(Amezing_Er a, float x, float y) {
        PointF t = a.drawingView.getTransForm();
        float z = a.drawingView.getCurrentZoom();
        // The brush acts strokeYOffset px above the finger, so that offset and the pan are
        // subtracted before dividing by the zoom. With zoom 1, no pan and offset 100, a finger at
        // (160, 230) reads bitmap pixel (160, 130).
        return Color.alpha(a.workingBitmap.getPixel((int) ((x - t.x) / z), (int) ((y - a.strokeYOffset - t.y) / z)));
    }

    // Pixels not fully opaque.
    private int erased(Bitmap b) {
        // Any alpha below 255 counts, so a partly cleared pixel counts as erased; a result of 0
        // means the picture is untouched.
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int c : p) if (Color.alpha(c) < 255) n++;
        return n;
    }

    /**
     * A 600x400 picture is fitted to the canvas width: 320 px, the width the done test scales back
     * from, gives a height of 400 * 320 / 600 = 213.3, truncated to 213. The fitted copy keeps red
     * on the left and blue on the right.
     */
    @Test
    public void showsPictureFittedWithBrush() {
        Amezing_Er a = open(picture(600, 400));
        Bitmap w = a.workingBitmap;
        assertSame(w, shown(a.drawingView));
        assertEquals(a.canvasWidth, w.getWidth());
        assertEquals(213, w.getHeight());
        assertEquals(Color.RED, w.getPixel(10, 10));
        assertEquals(Color.BLUE, w.getPixel(310, 10));
        assertEquals(35, a.brushView.radius, 0);
        assertNotNull(shown(a.strokePreview));
    }

    @Test
    public void strokeErasesAboveFingerAtSliderWidth() {
        Amezing_Er a = open(picture(600, 400));
        a.offsetSeekBar.setProgress(100);
        assertEquals(100, a.strokeYOffset);
        a.smoothSeekBar.setProgress(0);
        assertEquals(1, a.blurRadius, 0);
        assertEquals(100, AppState.blurMode);
        // Width 10 is a 30 px brush, which clears 15 px on each side of the path: 10 px away is
        // erased and 25 px away is not.
        a.widthSeekBar.setProgress(10);
        a.magnifierCheckBox.setChecked(true);
        // The finger moves along screen y 230, but with the 100 px offset the erased row sits
        // higher, and under() takes that offset into account.
        send(a, touch(ACTION_DOWN, 60, 230));
        for (int x = 80; x <= 260; x += 20) send(a, touch(ACTION_MOVE, x, 230));
        assertEquals(View.VISIBLE, a.magnifierContainer.getVisibility());
        send(a, touch(ACTION_UP, 260, 230));
        assertEquals(View.GONE, a.magnifierContainer.getVisibility());
        // Brush 30 px wide: 10 px off the path is erased, 25 px off is not.
        assertEquals(0, under(a, 160, 230));
        assertEquals(0, under(a, 160, 240));
        assertEquals(255, under(a, 160, 255));
    }

    @Test
    public void zoomModeMovesPictureAndDrawsNothing() {
        Amezing_Er a = open(picture(600, 400));
        // In zoom mode touches pan and pinch instead of erasing. The 0x100 in the pointer actions
        // puts pointer index 1 in the bits that ACTION_POINTER_INDEX_MASK selects.
        click(a, R.id.lin_zoom);
        send(a, touch(ACTION_DOWN, 100, 150));
        send(a, fingers(ACTION_POINTER_DOWN | 0x100, 100, 150, 220, 150));
        send(a, fingers(ACTION_MOVE, 60, 150, 260, 150));
        send(a, fingers(ACTION_MOVE, 20, 150, 300, 150));
        send(a, fingers(ACTION_POINTER_UP | 0x100, 20, 150, 300, 150));
        send(a, touch(ACTION_UP, 20, 150));
        // The two fingers spread from 120 px apart to 280 px apart, yet the expected zoom is 1.4,
        // not that 280/120 ratio.
        assertEquals(1.4, a.drawingView.getCurrentZoom(), 0.01);
        PointF before = a.drawingView.getTransForm();
        send(a, touch(ACTION_DOWN, 100, 150));
        send(a, touch(ACTION_MOVE, 130, 170));
        send(a, touch(ACTION_UP, 130, 170));
        PointF moved = a.drawingView.getTransForm();
        // A one-finger drag of (30, 20) shifts the pan by exactly that amount, not scaled by the
        // zoom.
        assertEquals(30, moved.x - before.x, 0.01);
        assertEquals(20, moved.y - before.y, 0.01);
        assertEquals(0, erased(a.workingBitmap));
        assertEquals(0, a.strokePaths.size());
        click(a, R.id.lin_eraser);
        stroke(a, 290, 310, 400);
        assertEquals(0, under(a, 300, 400));
        // Where the unzoomed, unpanned mapping would have put it: untouched.
        assertEquals(Color.BLUE, a.workingBitmap.getPixel(300, 119));
    }

    /**
     * One stroke is toggled by undo and redo. Nine more strokes make eleven in all, but the list
     * holds only ten, so the oldest is merged into the base picture and can no longer be undone.
     */
    @Test
    public void undoRedoKeepTenStrokesAndResetRestores() {
        Amezing_Er a = open(picture(600, 400));
        stroke(a, 20, 60, 300);
        stroke(a, 200, 260, 420);
        click(a, R.id.lin_undo);
        assertEquals(255, under(a, 230, 420));
        click(a, R.id.lin_redo);
        assertEquals(0, under(a, 230, 420));
        for (int i = 0; i < 9; i++) stroke(a, 200, 260, 420);
        assertEquals(10, a.strokePaths.size());
        // Eleven undos are one more than the list holds, so the last undo runs on an empty list
        // and must go through without error.
        for (int i = 0; i < 11; i++) click(a, R.id.lin_undo);
        assertEquals(255, under(a, 230, 420));
        // The first stroke was merged into the base picture.
        assertEquals(0, under(a, 40, 300));
        // Reset clears both stacks and brings back the whole picture, including the merged first
        // stroke.
        click(a, R.id.lin_reset);
        assertEquals(0, erased(a.workingBitmap));
        assertEquals(Color.RED, a.workingBitmap.getPixel(40, 19));
        assertEquals(0, a.strokePaths.size() + a.redoPaths.size());
    }

    /**
     * The neutral button only dismisses the question. The negative button finishes with
     * RESULT_CANCELED and leaves the original picture object in AppState.bitmap.
     */
    @Test
    public void backAsksBeforeLeavingWithoutResult() {
        Bitmap pic = picture(600, 400);
        Amezing_Er a = open(pic);
        click(a, R.id.back);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Progress will be lost. Are you sure?", shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        click(a, R.id.back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertSame(pic, AppState.bitmap);
    }

    /**
     * Done shows a wait dialog and finishes after 1000 ms: at 999 ms the activity is still open,
     * and one ms later the dialog is gone. The result is a new 600x400 bitmap, not saveBitmap,
     * scaled up from the 320 px display width.
     */
    @Test
    public void doneReturnsFullSizeErasedPicture() {
        Amezing_Er a = open(picture(600, 400));
        stroke(a, 100, 200, 380);
        a.shareButton.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        idle(999);
        assertFalse(a.isFinishing());
        idle(1);
        assertFalse(wait.isShowing());
        Bitmap out = AppState.bitmap;
        assertNotSame(a.saveBitmap, out);
        assertEquals(600, out.getWidth());
        assertEquals(400, out.getHeight());
        // Display pixel (150, 99) scaled up by 600/320.
        assertEquals(0, Color.alpha(out.getPixel(281, 186)));
        assertEquals(Color.RED, out.getPixel(20, 20));
        assertEquals(Color.BLUE, out.getPixel(580, 380));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /**
     * The assertions fit a rule where each RGB channel may differ by at most the tolerance: (125,
     * 75, 100) is 25 off in red and green, and (100, 100, 126) is 26 off in blue. The alpha 9
     * colour still matches opaque grey, so alpha does not count.
     */
    @Test
    public void colorSimilarityAndFloodFillRules() {
        Amezing_Er a = open(picture(600, 400));
        a.colorTolerance = 25;
        assertFalse(a.isColorSimilar(Color.RED, 0));
        assertTrue(a.isColorSimilar(Color.rgb(100, 100, 100), Color.rgb(125, 75, 100)));
        assertFalse(a.isColorSimilar(Color.rgb(100, 100, 100), Color.rgb(100, 100, 126)));
        assertTrue(a.isColorSimilar(Color.argb(9, 100, 100, 100), Color.rgb(100, 100, 100)));

        // red | blue stripe | red; one near-red pixel within tolerance
        Bitmap bm = picture(12, 5);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bm).drawRect(9, 0, 12, 5, red);
        bm.setPixel(3, 0, Color.rgb(230, 10, 10));
        // Filling from (2, 2) turns the connected red area into 0, including the (230, 10, 10)
        // pixel within tolerance. The blue stripe stops the fill, so the red stripe at x 9 to 11
        // stays.
        a.floodFill(bm, new Point(2, 2), Color.RED, 0);
        for (int y = 0; y < 5; y++) {
            for (int x = 1; x < 6; x++) assertEquals(0, bm.getPixel(x, y));
            assertEquals(Color.BLUE, bm.getPixel(7, y));
            assertEquals(Color.RED, bm.getPixel(10, y));
        }
        // Here the target and the replacement are both the cleared colour 0, so nothing changes
        // and hasFillChanges, set true beforehand, ends false.
        a.hasFillChanges = true;
        a.floodFill(bm, new Point(2, 2), bm.getPixel(2, 2), 0);
        assertFalse(a.hasFillChanges);
        assertEquals(Color.BLUE, bm.getPixel(7, 2));
    }

    /**
     * Tool 4 fills from the tap. The dark block (215, 0, 0), 40 below pure red in the red channel,
     * lies outside the starting tolerance until the threshold slider raises it to 50.
     */
    @Test
    public void fillToolClearsRegionAndToleranceRedoesIt() {
        Bitmap pic = picture(600, 400);
        Paint dark = new Paint();
        dark.setColor(Color.rgb(215, 0, 0));
        new Canvas(pic).drawRect(100, 150, 200, 250, dark);
        Amezing_Er a = open(pic);
        Bitmap w = a.workingBitmap;
        a.toolMode = 4;
        send(a, touch(ACTION_DOWN, 20, 120));
        send(a, touch(ACTION_UP, 20, 120));
        idle(100);
        // The tap is floodYOffset (66) above the finger: bitmap (20, 23).
        assertEquals(0, w.getPixel(20, 23));
        assertEquals(Color.rgb(215, 0, 0), w.getPixel(80, 106));
        assertEquals(1, a.strokeTypes.size());
        assertEquals(6, (int) a.strokeTypes.get(0));
        // After the fill completes, the window accepts touches again and the threshold slider is
        // shown.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.VISIBLE, a.thresholdContainer.getVisibility());

        a.thresholdSeekBar.setProgress(50);
        // The tolerance is applied when the drag stops: the last fill runs again at 50, and the
        // undo list still has one entry.
        shadowOf(a.thresholdSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.thresholdSeekBar);
        idle(100);
        assertEquals(50, a.colorTolerance);
        assertEquals(0, w.getPixel(80, 106));
        assertEquals(1, a.strokeTypes.size());

        // A tap that maps onto the right edge lies outside the picture: nothing more is filled.
        send(a, touch(ACTION_DOWN, w.getWidth(), 120));
        send(a, touch(ACTION_UP, w.getWidth(), 120));
        idle(100);
        assertEquals(1, a.strokeTypes.size());
    }

    /**
     * Tool 7 is the lasso. A second finger before the lift cancels the first loop, so nothing is
     * erased. The next loop keeps its inside at (250, 360) and erases (70, 360), which lay inside
     * the cancelled loop and would have been kept had that loop's points carried over.
     */
    @Test
    public void lassoCancelledBySecondFingerIsNotPartOfTheNext() {
        Amezing_Er a = open(picture(600, 400));
        a.toolMode = 7;
        send(a, touch(ACTION_DOWN, 20, 310));
        send(a, touch(ACTION_MOVE, 120, 310));
        send(a, touch(ACTION_MOVE, 120, 410));
        send(a, touch(ACTION_MOVE, 20, 410));
        send(a, fingers(ACTION_POINTER_DOWN | 0x100, 20, 410, 200, 410));
        send(a, fingers(ACTION_POINTER_UP | 0x100, 20, 410, 200, 410));
        send(a, touch(ACTION_UP, 20, 410));
        assertEquals(0, erased(a.workingBitmap));
        // The next lasso keeps only what it encloses.
        send(a, touch(ACTION_DOWN, 200, 310));
        send(a, touch(ACTION_MOVE, 300, 310));
        send(a, touch(ACTION_MOVE, 300, 410));
        send(a, touch(ACTION_MOVE, 200, 410));
        send(a, touch(ACTION_UP, 200, 410));
        assertEquals(255, under(a, 250, 360));
        assertEquals(0, under(a, 70, 360));
    }

    /**
     * A result with request code 1 loads the picked 400x600 file at its 2:3 ratio, with nothing
     * erased. A missing file leaves workingBitmap as the same object, and it can still be erased.
     */
    @Test
    public void galleryPickReplacesPictureAndAnUnreadableOneKeepsIt() throws Exception {
        Amezing_Er a = open(picture(600, 400));
        File pick = png(picture(400, 600), new File(a.getCacheDir(), "pick.png"));
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
        Bitmap w = a.workingBitmap;
        assertEquals(2 / 3f, (float) w.getWidth() / w.getHeight(), 0.01f);
        assertEquals(0, erased(w));
        assertEquals(Color.RED, w.getPixel(10, 10));

        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.png"))));
        assertSame(w, a.workingBitmap);
        stroke(a, 140, 180, 330);
        assertTrue(erased(w) > 0);
    }

    // A picture that is not scaled down is patternBitmap itself, and Reset must not recycle it.
    @Test
    public void resetRestoresSmallPicture() {
        Amezing_Er a = open(picture(100, 80));
        stroke(a, 100, 200, 359);
        assertTrue(erased(a.workingBitmap) > 0);
        click(a, R.id.lin_reset);
        assertEquals(0, erased(a.workingBitmap));
        assertEquals(Color.RED, a.workingBitmap.getPixel(20, 31));
    }
}
