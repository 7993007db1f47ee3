/*
 * Tests the crop screen, Amezing_Activity, under Robolectric. Each test builds the screen through
 * open, which writes a 400x200 picture to a file and passes its path in the "image-path" extra.
 * The tests check the size the picture is shown at, how the ratio buttons highlight and shape the
 * frame, the rotate buttons, and what Done and Cancel leave in the static
 * Amezing_Activity.croppedBitmap. Those statics and AppState.requestCode outlive each test, so the
 * tests that read them set them first.
 */
package com.gallarex.kissphotoeditor;

import static com.gallarex.kissphotoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.gallarex.kissphotoeditor.activity.Amezing_Activity;
import com.gallarex.kissphotoeditor.activity.Amezing_crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RatioCropTest {

    static final int[] BUTTONS = {R.id.lll_free, R.id.lll_Original, R.id.lll_1_1, R.id.lll_3_4, R.id.lll_4_3,
            R.id.lll_4_6, R.id.lll_6_4, R.id.lll_9_16, R.id.lll_16_9};
    static final int[] LABELS = {R.id.tv_free, R.id.tv_Original, R.id.tv_1_1, R.id.tv_3_4, R.id.tv_4_3,
            R.id.tv_4_6, R.id.tv_6_4, R.id.tv_9_16, R.id.tv_16_9};
    /**
     * BUTTONS, LABELS and RATIOS are parallel: index i of each belongs to one ratio option. The
     * free and Original entries are 2 because both frames cover the whole 320x160 shown picture.
     */
    static final float[] RATIOS = {2, 2, 1, 3f / 4, 4f / 3, 4f / 6, 6f / 4, 9f / 16, 16f / 9};

    // The 400x200 picture (a green 10x10 mark at its top left) as the home screen hands it over.
    Amezing_Activity open() throws Exception {
        Bitmap picture = picture(400, 200);
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) picture.setPixel(x, y, Color.GREEN);
        File file = png(picture, new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp_photo.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Amezing_Activity.class)
                .putExtra("image-path", file.getAbsolutePath());
        // setup takes the activity through create, start and resume, so its views and picture are
        // ready.
        return Robolectric.buildActivity(Amezing_Activity.class, intent).setup().get();
    }

    void assertHighlighted(Activity crop, int selected) {
        for (int i = 0; i < LABELS.length; i++) {
            // Only the label at the selected index may be colorPrimary; every other label must be
            // white.
            int colour = crop.getResources().getColor(i == selected ? R.color.colorPrimary : R.color.white);
            assertEquals(colour, ((TextView) crop.findViewById(LABELS[i])).getCurrentTextColor());
        }
    }

    @Test
    public void pictureShowsScaledToTheScreenWithFreeSelected() throws Exception {
        Amezing_Activity crop = open();
        Bitmap shown = crop.cropImageView.getImageBitmap();
        // The picture is scaled by 0.8, from 400x200 to 320x160. The 10x10 mark becomes 8x8, so
        // (2,2) is green, and the red/blue boundary moves from x=200 to x=160.
        assertEquals(320, shown.getWidth());
        assertEquals(160, shown.getHeight());
        assertEquals(Color.GREEN, shown.getPixel(2, 2));
        assertEquals(Color.RED, shown.getPixel(100, 100));
        assertEquals(Color.BLUE, shown.getPixel(319, 159));
        assertHighlighted(crop, 0);
    }

    @Test
    public void eachRatioHighlightsItselfAndShapesTheFrame() throws Exception {
        Amezing_Activity crop = open();
        // Starting from the last option means even the first click changes the selection away from
        // the default free one.
        for (int i = BUTTONS.length - 1; i >= 0; i--) {
            crop.findViewById(BUTTONS[i]).performClick();
            assertHighlighted(crop, i);
            Bitmap cropped = crop.cropImageView.getCroppedBitmap();
            // The tolerance allows for frame edges rounded to whole pixels. For 16:9 on 320x160
            // the frame is about 284.4 wide, the cut is 284x160, and 284/160 = 1.775.
            assertEquals(RATIOS[i], (float) cropped.getWidth() / cropped.getHeight(), 0.01f);
        }
    }

    @Test
    public void rotateTurnsThePictureByAQuarter() throws Exception {
        Amezing_Activity crop = open();
        crop.buttonRotateRight.performClick();
        Bitmap turned = crop.cropImageView.getImageBitmap();
        // A quarter turn swaps the sides, so 320x160 becomes 160x320.
        assertEquals(160, turned.getWidth());
        assertEquals(320, turned.getHeight());
        // Clockwise: the top left mark goes to the top right, the right half to the bottom.
        assertEquals(Color.GREEN, turned.getPixel(157, 2));
        assertEquals(Color.BLUE, turned.getPixel(2, 300));
        // One right turn and then two left turns leave the picture a quarter turn anticlockwise
        // from the start.
        crop.buttonRotateLeft.performClick();
        crop.buttonRotateLeft.performClick();
        turned = crop.cropImageView.getImageBitmap();
        assertEquals(160, turned.getWidth());
        // Anticlockwise from the start: the mark goes to the bottom left, the left half to the bottom.
        assertEquals(Color.GREEN, turned.getPixel(2, 317));
        assertEquals(Color.RED, turned.getPixel(157, 300));
    }

    @Test
    public void doneKeepsTheFramedPixelsAndOpensTheCutOut() throws Exception {
        // A request code of 0 takes the path that opens the cut-out screen. croppedBitmap is
        // cleared so that only this run can fill it.
        AppState.requestCode = 0;
        Amezing_Activity.croppedBitmap = null;
        Amezing_Activity crop = open();
        crop.lllRatio1x1.performClick();
        crop.buttonDone.performClick();
        Bitmap result = Amezing_Activity.croppedBitmap;
        // The 1:1 frame is the centred 160x160 square from x=80 to x=240. It straddles the
        // boundary at 160, so columns 0..79 are red and 80..159 are blue.
        assertEquals(160, result.getWidth());
        assertEquals(160, result.getHeight());
        assertEquals(Color.RED, result.getPixel(0, 0));
        assertEquals(Color.RED, result.getPixel(79, 159));
        assertEquals(Color.BLUE, result.getPixel(80, 0));
        assertEquals(Color.BLUE, result.getPixel(159, 159));
        // started fails unless the next started activity is Amezing_crop.
        started(crop, Amezing_crop.class);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void doneForABackgroundReturnsToTheCaller() throws Exception {
        // With request code 100, Done must hand RESULT_OK back, start nothing and reset the code
        // to 0.
        AppState.requestCode = 100;
        Amezing_Activity.croppedBitmap = null;
        Amezing_Activity crop = open();
        crop.buttonDone.performClick();
        // No ratio was chosen, so the free frame keeps the full 320 width.
        assertEquals(320, Amezing_Activity.croppedBitmap.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertEquals(0, AppState.requestCode);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cancelLeavesTheLastResult() throws Exception {
        // Cancel must leave this very object in place, so the check uses assertSame rather than
        // comparing pixels.
        Bitmap earlier = picture(2, 2);
        Amezing_Activity.croppedBitmap = earlier;
        Amezing_Activity crop = open();
        crop.buttonCancel.performClick();
        assertTrue(crop.isFinishing());
        assertSame(earlier, Amezing_Activity.croppedBitmap);
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
