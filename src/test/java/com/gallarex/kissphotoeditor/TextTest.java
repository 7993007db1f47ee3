/*
 * Tests the editor screen, Amezing_ImageEditing2, and the text screen it opens,
 * Amezing_AddTextActivity, along with its dialog, saving, and the My Creation screen. Pictures
 * pass between screens through statics. Amezing_ImageEdit.capturedBitmap feeds the editor, and
 * Amezing_AddTextActivity.layerBitmap carries the rendered text back. The helpers build on each
 * other: editor makes the editor, textScreen presses Text and opens the started screen as the
 * system would, and deliver hands a result back to the editor. Fields a, t and d hold the current
 * test's editor, text screen and dialog.
 */
package com.gallarex.kissphotoeditor;

import static com.gallarex.kissphotoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;
import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;
import com.gallarex.kissphotoeditor.activity.Amezing_ImageEditing2;
import com.gallarex.kissphotoeditor.activity.Amezing_MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
    Amezing_ImageEditing2 a;
    Amezing_AddTextActivity t;
    /**
     * d is only set by textScreen, so tap works only after it.
     */
    Dialog d;

    void editor() {
        Amezing_ImageEdit.capturedBitmap = picture(200, 100);
        a = Robolectric.setupActivity(Amezing_ImageEditing2.class);
        // Runs what the editor posted to the main looper before the checks look at it.
        idle(100);
    }

    void textScreen() {
        editor();
        a.findViewById(R.id.btn_text).performClick();
        // open fails the test unless the Text button started Amezing_AddTextActivity.
        t = open(a, Amezing_AddTextActivity.class);
        d = t.textDialog;
        idle(100);
    }

    // Hands a result for the Text button's request back to the editor, as the system would.
    void deliver(int resultCode) {
        // The intent names only the component. Robolectric matches it to the request the editor
        // started, so onActivityResult sees the request code used for Text.
        shadowOf(a).receiveResult(new Intent(a, Amezing_AddTextActivity.class), resultCode, null);
        idle(100);
    }

    void tap(int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void showsCapturedPicture() {
        editor();
        // assertSame requires the editor to show the captured bitmap object itself.
        assertSame(Amezing_ImageEdit.capturedBitmap, shown(a.findViewById(R.id.iv_picture)));
    }

    @Test
    public void textDialogFontColourAlignmentKeyboardAndBack() {
        textScreen();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(d.isShowing());
        // The dialog's window must span the full screen width.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, d.getWindow().getAttributes().width);
        View fonts = d.findViewById(R.id.lyfontlist), colours = d.findViewById(R.id.lycolorlist);

        tap(R.id.iv_fontstyle);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(View.GONE, colours.getVisibility());
        GridView fontGrid = d.findViewById(R.id.gvfontlist);
        // The font grid lists 13 typefaces. Picking item 4 needs no view, hence the null.
        assertEquals(13, fontGrid.getAdapter().getCount());
        fontGrid.performItemClick(null, 4, 4);
        // The picked typeface must be the adapter's own object, both kept by the screen and
        // applied to the edit text.
        assertSame(fontGrid.getAdapter().getItem(4), Amezing_AddTextActivity.getTypeface(t));
        assertSame(fontGrid.getAdapter().getItem(4), t.editText.getTypeface());

        tap(R.id.iv_color);
        // Lets the colour grid lay out, so that getChildAt below finds its cells.
        idle(100);
        assertEquals(View.GONE, fonts.getVisibility());
        assertEquals(View.VISIBLE, colours.getVisibility());
        GridView colourGrid = d.findViewById(R.id.gvcolorlist);
        List<Integer> list = Amezing_AddTextActivity.buildColorList();
        assertEquals(list.size(), colourGrid.getAdapter().getCount());
        // Each colour cell's background is a ColorDrawable of the list's colour at the same index.
        assertEquals((int) list.get(3), ((ColorDrawable) colourGrid.getChildAt(3).getBackground()).getColor());
        colourGrid.performItemClick(colourGrid.getChildAt(3), 3, 3);
        assertEquals((int) list.get(3), t.selectedColor);
        assertEquals((int) list.get(3), t.editText.getCurrentTextColor());

        // Each tap on gravity steps through centre, right, left in that order. The mask drops the
        // vertical gravity bits.
        for (int g : new int[] {Gravity.CENTER_HORIZONTAL, Gravity.RIGHT, Gravity.LEFT}) {
            tap(R.id.iv_gravity);
            assertEquals(g, Amezing_AddTextActivity.getGravity(t));
            assertEquals(g, t.editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        tap(R.id.iv_keyboard);
        assertEquals(View.GONE, fonts.getVisibility());
        assertEquals(View.GONE, colours.getVisibility());

        // The back key's down event alone keeps the dialog open. Only the up event closes it,
        // finishing t as cancelled.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
    }

    @Test
    public void doneRendersTextAndEditorPlacesItMovable() {
        textScreen();
        GridView fontGrid = d.findViewById(R.id.gvfontlist);
        fontGrid.performItemClick(null, 2, 2);
        // Index 6 of the colour list is taken to be green, and the pixel check below compares
        // against it.
        int green = Amezing_AddTextActivity.buildColorList().get(6);
        ((GridView) d.findViewById(R.id.gvcolorlist)).performItemClick(null, 6, 6);
        tap(R.id.iv_gravity);
        // Two gravity taps from the start give right alignment, following the cycle checked above.
        tap(R.id.iv_gravity);
        // A narrow first line over a wider second line lets the alignment show in the rendered
        // layer.
        t.editText.setText("i\nWWW");
        tap(R.id.iv_done);

        TextView rendered = d.findViewById(R.id.txtEnteredText);
        assertEquals("i\nWWW", rendered.getText().toString());
        assertSame(fontGrid.getAdapter().getItem(2), rendered.getTypeface());
        Bitmap layer = Amezing_AddTextActivity.layerBitmap;
        int w = layer.getWidth(), h = layer.getHeight(), opaque = 0;
        boolean top = false, bottom = false, left = false, right = false, topLeftHalf = false;
        // Scans every pixel and skips the fully transparent ones. For the rest it records whether
        // ink touches each border and whether any lies in the top third of the left half. In a
        // 90x60 layer, that region is rows 0..19 and columns 0..44.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int p = layer.getPixel(x, y);
                if (Color.alpha(p) == 0) continue;
                top |= y == 0; bottom |= y == h - 1; left |= x == 0; right |= x == w - 1;
                topLeftHalf |= y < h / 3 && x < w / 2;
                // Fully opaque pixels must be the chosen colour. Partly transparent pixels at
                // glyph edges are not compared.
                if (Color.alpha(p) == 255) { assertEquals(green, p); opaque++; }
            }
        assertTrue(opaque > 20);
        // Ink on all four borders means the layer has no empty margin on any side.
        assertTrue(top && bottom && left && right);
        // Right-aligned: the short first line sits in the right half.
        assertFalse(topLeftHalf);
        assertFalse(d.isShowing());
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());

        // Passes the text screen's own result on, as the system would.
        deliver(shadowOf(t).getResultCode());
        // Placing the text adds a second child to frameCompose, after the one it already holds.
        assertEquals(2, a.frameCompose.getChildCount());
        View placed = a.frameCompose.getChildAt(1);
        assertSame(layer, shown(placed));
        placed.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // Dragging from (5,5) to (35,25) moves the layer by (30,20).
        placed.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 35, 25));
        assertEquals(30, placed.getTranslationX(), 0.5);
        assertEquals(20, placed.getTranslationY(), 0.5);
    }

    @Test
    public void emptyTextGivesNoPictureAndNothingIsPlaced() {
        textScreen();
        // Seeds an old layer so the check below proves that Done clears it.
        Amezing_AddTextActivity.layerBitmap = picture(4, 4);
        t.editText.setText("  \n ");
        tap(R.id.iv_done);
        assertNull(Amezing_AddTextActivity.layerBitmap);
        assertTrue(t.isFinishing());
        // Whatever non-OK code the text screen returns, delivering it must leave frameCompose with
        // only its one child.
        assertNotEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        deliver(shadowOf(t).getResultCode());
        assertEquals(1, a.frameCompose.getChildCount());
    }

    @Test
    public void saveWritesComposedPng() {
        editor();
        a.findViewById(R.id.btn_text).performClick();
        // Pressing Text records the request that deliver matches. A 20x20 green layer is then set
        // directly, without going through the text screen.
        Amezing_AddTextActivity.layerBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Amezing_AddTextActivity.layerBitmap.eraseColor(Color.GREEN);
        deliver(Activity.RESULT_OK);
        a.findViewById(R.id.btn_save).performClick();
        File[] files = Amezing_MyCreationActivity.creationsFolder(a).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(files[0].getAbsolutePath()));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The PNG has the picture's own 200 width: red on the left, blue on the right, and the
        // green layer at its centre point.
        assertEquals(200, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(5, 5));
        assertEquals(Color.BLUE, saved.getPixel(195, 95));
        assertEquals(Color.GREEN, saved.getPixel(100, 50));
    }

    @Test
    public void myCreationShowsSavedPngsOrSaysNone() throws Exception {
        Amezing_MyCreationActivity m = Robolectric.setupActivity(Amezing_MyCreationActivity.class);
        // With no saved files, the grid is empty and the empty-state text shows.
        assertEquals(0, m.gridCreations.getAdapter().getCount());
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_empty).getVisibility());

        File folder = Amezing_MyCreationActivity.creationsFolder(m);
        // notes.jpg must not be counted; only the two .png files appear.
        for (String name : new String[] {"creation_1.png", "creation_2.png", "notes.jpg"})
            png(picture(30, 30), new File(folder, name));
        // A fresh activity is built so that it reads the folder again.
        m = Robolectric.setupActivity(Amezing_MyCreationActivity.class);
        assertEquals(2, m.gridCreations.getAdapter().getCount());
        assertEquals(View.GONE, m.findViewById(R.id.tv_empty).getVisibility());
    }
}
