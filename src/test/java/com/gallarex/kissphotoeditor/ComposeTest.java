/*
 * Tests the compose screen under Robolectric. open puts a small picture in AppState before
 * building the activity, because the screen shows that bitmap as its top layer. Each test then
 * clicks, taps or feeds results back and checks what the layers show. Helpers such as picture,
 * png, shown, touch, fingers, idle and started come from TestSupport. Static state is shared
 * (AppState.bitmap, AppState.requestCode and croppedBitmap), so tests set or clear it before the
 * step that reads it.
 */
package com.gallarex.kissphotoeditor;

import static android.view.MotionEvent.*;
import static com.gallarex.kissphotoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.View;

import com.gallarex.kissphotoeditor.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.InputStream;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    /**
     * Set by open. resource uses its Resources, so open must run first.
     */
    Amezing_ImageEdit edit;

    Amezing_ImageEdit open() {
        AppState.bitmap = picture(100, 80);
        edit = Robolectric.buildActivity(Amezing_ImageEdit.class).setup().get();
        // Gives work posted during setup 20 ms of looper time before any assertion.
        idle(20);
        return edit;
    }

    /**
     * Decodes the drawable again so it can be compared pixel by pixel with sameAs.
     */
    Bitmap resource(int id) {
        return BitmapFactory.decodeResource(edit.getResources(), id);
    }

    /**
     * A down and an up at the same point through full dispatch, so the view's own touch handling
     * decides what the tap hits, as with a real finger.
     */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(touch(ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(ACTION_UP, x, y));
    }

    @Test
    public void showsCutOutOverBackgroundWithTemplatesOpen() {
        open();
        // assertSame checks that the top layer holds the very bitmap put in AppState.
        assertSame(AppState.bitmap, shown(edit.ivTop));
        assertTrue(shown(edit.ivBg).sameAs(resource(R.drawable.bg1)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.lltemplete).getVisibility());
        assertEquals(11, edit.templeteList.getAdapter().getCount());
    }

    @Test
    public void tappedTemplateGoesOnTemplateLayer() {
        open();
        // At density 1 each thumbnail is 64 px wide, so x 64*2+32 is the middle of the third cell,
        // which shows smoke3.
        tap(edit.findViewById(R.id.templetelist), 64 * 2 + 32, 32);
        assertTrue(shown(edit.ivTopTemplete).sameAs(resource(R.drawable.smoke3)));
        // Lets the click posted by the first tap run before the next tap arrives.
        idle(100);
        tap(edit.findViewById(R.id.templetelist), 64 * 3 + 32, 32);
        assertTrue(shown(edit.ivTopTemplete).sameAs(resource(R.drawable.smoke4)));
    }

    @Test
    public void backgroundListSetsAndNoneClearsBackground() throws Exception {
        open();
        edit.findViewById(R.id.backgrounds).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.llbg).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.lltemplete).getVisibility());
        assertEquals(3, edit.bgList.getAdapter().getCount());
        idle(20);
        // x 64+32 is the middle of the second cell, so the expected picture is the asset at index
        // 1 of the bgs folder's listing.
        tap(edit.bgList, 64 + 32, 32);
        String name = edit.getAssets().list("bgs")[1];
        try (InputStream in = edit.getAssets().open("bgs/" + name)) {
            assertTrue(shown(edit.ivBg).sameAs(BitmapFactory.decodeStream(in)));
        }
        edit.findViewById(R.id.img_non).performClick();
        assertNull(shown(edit.ivBg));
    }

    @Test
    public void galleryPictureIsCroppedIntoBackground() throws Exception {
        open();
        // requestCode is cleared first, so the 100 seen afterwards must come from this click.
        AppState.requestCode = 0;
        edit.findViewById(R.id.img_gallary).performClick();
        assertEquals(100, AppState.requestCode);
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 5 is the gallery pick, and 9 below is the crop.
        assertEquals(5, pick.requestCode);

        // A 200 by 160 picture is written to the cache as PNG and returned as the gallery pick.
        File png = png(picture(200, 160), new File(edit.getCacheDir(), "pick.png"));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Amezing_Activity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(9, crop.requestCode);
        // The crop screen receives the picked image as a file path in the image-path extra.
        // Comparing the decoded pixels checks that it is the same picture.
        String path = crop.intent.getStringExtra("image-path");
        assertTrue(BitmapFactory.decodeFile(path).sameAs(BitmapFactory.decodeFile(png.getPath())));

        // croppedBitmap is static, so it is cleared here to prove that the Done click sets it.
        Amezing_Activity.croppedBitmap = null;
        Amezing_Activity ratio = Robolectric.buildActivity(Amezing_Activity.class, crop.intent).setup().get();
        ratio.findViewById(R.id.buttonDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ratio).getResultCode());
        assertTrue(ratio.isFinishing());
        assertNotNull(Amezing_Activity.croppedBitmap);
        // The result carries no data. The compose screen takes the crop from the static
        // croppedBitmap.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertSame(Amezing_Activity.croppedBitmap, shown(edit.ivBg));
    }

    @Test
    public void checkedLayerMovesScalesAndTurns() {
        open();
        // Touches go to mainLayout, the frame that holds both layers, and reach the checked layer
        // through normal dispatch.
        View frame = edit.mainLayout;
        // bikeimg checks the template choice, so the template layer moves and ivTop stays at 0.
        edit.findViewById(R.id.bikeimg).performClick();
        frame.dispatchTouchEvent(fingers(ACTION_DOWN, 100, 100));
        frame.dispatchTouchEvent(fingers(ACTION_MOVE, 130, 120));
        frame.dispatchTouchEvent(fingers(ACTION_UP, 130, 120));
        // A one-finger move of 30,20 shifts the layer by the same amount, because
        // ImageTouchListener measures in parent coordinates.
        assertEquals(30, edit.ivTopTemplete.getTranslationX(), 0.01);
        assertEquals(20, edit.ivTopTemplete.getTranslationY(), 0.01);
        assertEquals(0, edit.ivTop.getTranslationX(), 0.01);

        frame.dispatchTouchEvent(fingers(ACTION_DOWN, 100, 100));
        // The second finger's pointer index 1 is packed into the action. The two fingers start 100
        // px apart on a horizontal line.
        frame.dispatchTouchEvent(fingers(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The second finger moves to 100,300, giving a distance of 200. That is twice the start
        // distance, so scale 2, and the direction is straight down, so atan2(200, 0) gives 90
        // degrees.
        frame.dispatchTouchEvent(fingers(ACTION_MOVE, 100, 100, 100, 300));
        assertEquals(2, edit.ivTopTemplete.getScaleX(), 0.01);
        assertEquals(90, edit.ivTopTemplete.getRotation(), 0.01);

        edit.findViewById(R.id.image).performClick();
        frame.dispatchTouchEvent(fingers(ACTION_DOWN, 100, 100));
        frame.dispatchTouchEvent(fingers(ACTION_MOVE, 90, 100));
        // After image is checked, ivTop takes the touches, and a move of -10 in x translates it by
        // -10.
        assertEquals(-10, edit.ivTop.getTranslationX(), 0.01);
    }

    @Test
    public void eraserResultReplacesTopImage() {
        open();
        edit.findViewById(R.id.editimage).performClick();
        IntentForResult er = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Amezing_Er.class.getName(), er.intent.getComponent().getClassName());
        assertEquals(10, er.requestCode);

        // A 200 by 100 picture with green in its bottom 20 rows comes back as the eraser's output.
        AppState.bitmap = picture(200, 100);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(AppState.bitmap).drawRect(0, 80, 200, 100, green);
        shadowOf(edit).receiveResult(er.intent, Activity.RESULT_OK, null);
        Bitmap top = shown(edit.ivTop);
        // The shown picture is 180 by 90, not the 200 by 100 that came back. It is then the same
        // object as AppState.bitmap, so the eraser is given exactly what is shown.
        assertEquals(180, top.getWidth());
        assertEquals(90, top.getHeight());
        assertEquals(Color.RED, top.getPixel(50, 35));
        assertEquals(Color.BLUE, top.getPixel(179, 35));
        assertEquals(Color.GREEN, top.getPixel(90, 85));
        assertSame(top, AppState.bitmap);

        // No picture back: the top image stays, and is still the one the eraser is given.
        AppState.bitmap = null;
        shadowOf(edit).receiveResult(er.intent, Activity.RESULT_OK, null);
        assertSame(top, shown(edit.ivTop));
        assertSame(top, AppState.bitmap);
    }

    @Test
    public void doneCapturesFrameAndOpensTextScreen() {
        open();
        edit.findViewById(R.id.done).performClick();
        Bitmap shot = Amezing_ImageEdit.capturedBitmap;
        // capturedBitmap is static. The shot must fit inside mainLayout and may be smaller, but
        // never larger.
        assertTrue(shot.getWidth() <= edit.mainLayout.getWidth() && shot.getHeight() <= edit.mainLayout.getHeight());
        // Points a quarter and three quarters across at mid height must keep the picture's two
        // colors, so the cut-out is captured where it is shown.
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 2));
        assertEquals(Color.BLUE, shot.getPixel(shot.getWidth() * 3 / 4, shot.getHeight() / 2));
        started(edit, Amezing_ImageEditing2.class);
    }

    @Test
    public void cropToContentKeepsVisibleBox() {
        open();
        Bitmap b = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has no content box, so null comes back.
        assertNull(edit.cropToContent(b));
        // Alpha 1 already counts as visible. The box runs from 10,5 to 29,24 inclusive, which is
        // 20 by 20, and the green pixel sits at its corner 19,19.
        b.setPixel(10, 5, 0x01000000);
        b.setPixel(29, 24, Color.GREEN);
        Bitmap box = edit.cropToContent(b);
        assertEquals(20, box.getWidth());
        assertEquals(20, box.getHeight());
        assertEquals(Color.GREEN, box.getPixel(19, 19));
    }
}
