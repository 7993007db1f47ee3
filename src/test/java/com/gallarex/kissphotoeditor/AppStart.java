/*
 * Drives the app's own activities on Robolectric's paused main looper. The splash is built, the
 * clock is moved on by its timeout, and the intent the splash started is used to build the home
 * screen. The optional walk then chains each screen to the next from recorded intents and results
 * fed back by hand, and snap writes each screen's decor view to a file.
 */
package com.gallarex.kissphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_Activity;
import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;
import com.gallarex.kissphotoeditor.activity.Amezing_Er;
import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;
import com.gallarex.kissphotoeditor.activity.Amezing_ImageEditing2;
import com.gallarex.kissphotoeditor.activity.Amezing_MyCreationActivity;
import com.gallarex.kissphotoeditor.activity.Amezing_SplashNEW;
import com.gallarex.kissphotoeditor.activity.Amezing_VSplash;
import com.gallarex.kissphotoeditor.activity.Amezing_crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

// The app's start in its host, Robolectric: launches the splash, lets its 3 s pass, opens the
// screen it starts, and writes a PNG of each screen under target/screens/.
// Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
// With -Dphoto=<image file> it goes on as a user would: picks that photo from the gallery, crops
// it 1:1, traces a lasso, picks a smoke template, erases a stroke, adds a text and saves it, then
// opens My Creation, with a PNG of each screen.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start, resume and visible, so anything the
        // splash posts while starting is already queued before the looper is idled.
        Activity splash = Robolectric.buildActivity(Amezing_VSplash.class).setup().get();
        snap(splash, "1-splash");
        // Moves the main looper's clock on by exactly SplashTimeOut milliseconds, so tasks posted
        // with that delay run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Amezing_VSplash.SplashTimeOut));
        // Robolectric records started activities instead of launching them, so the next screen is
        // read from the shadow and built by hand from that intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Amezing_SplashNEW.class, next).setup().get();
        snap(home, "2-home");
        System.out.println("splash finished: " + splash.isFinishing() + ", screens in target/screens/");
        // Without the photo property the test ends after the two start screens.
        String photo = System.getProperty("photo");
        if (photo != null) {
            walk((Amezing_SplashNEW) home, new File(photo));
        }
    }

    /**
     * Each step finds the next screen from the activity before it, through TestSupport.open or
     * started, so the steps only work in this order.
     */
    public static void walk(Amezing_SplashNEW home, File photo) throws Exception {
        // Granted before the first click, so the start button's permission step finds them already
        // held.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home.findViewById(R.id.start).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is taken to be the gallery entry. ImageSourceListener acts on the item's text,
        // not its position.
        choose.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The gallery pick is answered with RESULT_OK and a file Uri of the given photo, as a
        // picker app would answer.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Amezing_Activity ratio = TestSupport.open(home, Amezing_Activity.class);
        ratio.findViewById(R.id.lll_1_1).performClick();
        snap(ratio, "3-ratio-crop");
        ratio.findViewById(R.id.buttonDone).performClick();

        Amezing_crop lasso = TestSupport.open(ratio, Amezing_crop.class);
        // The lasso is a circle around the bitmap's centre whose radius is 70% of the shorter
        // half-side. For a 1000 by 800 bitmap the centre is 500,400 and the radius 280.
        float cx = lasso.bitmapWidth / 2f, cy = lasso.bitmapHeight / 2f, r = Math.min(cx, cy) * 0.7f;
        // Events go straight to cropView's onTouch and skip view dispatch, so the coordinates are
        // used as given.
        lasso.cropView.onTouch(lasso.cropView, TestSupport.touch(MotionEvent.ACTION_DOWN, cx + r, cy));
        // Angles step by pi/20, so i from 1 to 39 goes just short of a full turn. The up event
        // lands 5 px above the start point, closing the outline near where it began.
        for (int i = 1; i < 40; i++) {
            double a = i * Math.PI / 20;
            lasso.cropView.onTouch(lasso.cropView, TestSupport.touch(MotionEvent.ACTION_MOVE,
                    cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a)));
        }
        lasso.cropView.onTouch(lasso.cropView, TestSupport.touch(MotionEvent.ACTION_UP, cx + r, cy - 5));
        snap(lasso, "4-lasso");
        lasso.findViewById(R.id.done).performClick();
        // Lets up to 1 s of posted work run before the compose screen is looked for.
        TestSupport.idle(1000);

        Amezing_ImageEdit compose = TestSupport.open(lasso, Amezing_ImageEdit.class);
        compose.templeteList.performItemClick(null, 2, 2);
        snap(compose, "5-compose");
        compose.findViewById(R.id.editimage).performClick();
        // The eraser is started for a result, so it is built from the recorded intent and its
        // result is passed back by hand further on.
        Intent eraseIntent = TestSupport.started(compose, Amezing_Er.class);
        Amezing_Er eraser = Robolectric.buildActivity(Amezing_Er.class, eraseIntent).setup().get();
        View drawing = eraser.findViewById(R.id.drawingImageView);
        // strokeYOffset is added to the canvas middle to make up for the distance between the
        // finger and the brush cursor.
        float y = eraser.canvasHeight / 2f + eraser.strokeYOffset;
        drawing.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_DOWN, 20, y));
        // Moves go every 10 px from x 30 up to short of width minus 20. A 500 wide canvas gets
        // moves at 30 through 470.
        for (int x = 30; x < eraser.canvasWidth - 20; x += 10) {
            drawing.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_MOVE, x, y));
        }
        drawing.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_UP, eraser.canvasWidth - 20, y));
        snap(eraser, "6-eraser");
        eraser.findViewById(R.id.shareBtn).performClick();
        // Gives posted work, such as ShareTask copying the picture into AppState and finishing,
        // time to run.
        TestSupport.idle(1000);
        // Only the eraser's result code is passed on, with no data, because the picture travels in
        // AppState.bitmap.
        shadowOf(compose).receiveResult(eraseIntent, shadowOf(eraser).getResultCode(), null);
        snap(compose, "7-compose-erased");
        compose.findViewById(R.id.done).performClick();

        Amezing_ImageEditing2 last = TestSupport.open(compose, Amezing_ImageEditing2.class);
        last.findViewById(R.id.btn_text).performClick();
        Intent textIntent = TestSupport.started(last, Amezing_AddTextActivity.class);
        Amezing_AddTextActivity text = Robolectric.buildActivity(Amezing_AddTextActivity.class, textIntent).setup().get();
        // The text, the fourth color swatch and done are driven through the activity's own fields,
        // with no keyboard involved.
        text.editText.setText("Kiss me");
        text.textDialog.findViewById(R.id.iv_color).performClick();
        text.colorGrid.performItemClick(null, 3, 3);
        text.doneButton.performClick();
        shadowOf(last).receiveResult(textIntent, shadowOf(text).getResultCode(), null);
        last.findViewById(R.id.btn_save).performClick();
        TestSupport.idle(100);
        snap(last, "8-text-saved");
        // Prints the latest toast text as an informal check on the save.
        System.out.println(ShadowToast.getTextOfLatestToast());

        // The home screen is used again. The permissions granted at the start of walk still hold.
        home.findViewById(R.id.mycreation).performClick();
        snap(TestSupport.open(home, Amezing_MyCreationActivity.class), "9-my-creation");
    }

    // Draws the activity's window into a PNG.
    public static File snap(Activity activity, String name) throws Exception {
        // Only the decor view is drawn, so dialogs in their own windows do not appear in the
        // picture.
        Bitmap bitmap = TestSupport.draw(activity.getWindow().getDecorView());
        File file = new File("target/screens", name + ".png");
        // mkdirs creates target/screens on first use and does nothing after that. The path is
        // relative to the working directory.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even if compress throws. Quality 100 has no effect
        // on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
