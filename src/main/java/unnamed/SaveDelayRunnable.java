package unnamed;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;
import com.gallarex.kissphotoeditor.activity.Amezing_crop;

/**
 * Runs after a pause on the Amezing_crop screen. It closes the wait dialog, then hands the cut-out
 * to the compose screen.
 */
public class SaveDelayRunnable implements Runnable {
    public final Amezing_crop activity;
    public final WaitDialogHelper dialog;

    public SaveDelayRunnable(Amezing_crop activity, WaitDialogHelper dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        // The cut-out is the masked bitmap that applyCropMask put on our_image.
        AppState.bitmap = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        // Request 123: an OK result from the compose screen closes this one too.
        activity.startActivityForResult(new Intent(activity, Amezing_ImageEdit.class), 123);
    }
}
