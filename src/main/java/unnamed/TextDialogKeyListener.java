package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

public class TextDialogKeyListener implements DialogInterface.OnKeyListener {
    public final Amezing_AddTextActivity activity;

    public TextDialogKeyListener(Amezing_AddTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Other keys go on to the dialog's default handling.
            return false;
        }
        // Back closes the dialog and the screen with no result; the down event is only consumed.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            activity.finish();
        }
        // Returns true for both down and up, so the dialog's own Back handling never runs.
        return true;
    }
}
