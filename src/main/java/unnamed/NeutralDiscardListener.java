package unnamed;

import android.content.DialogInterface;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// "No" in the discard warning: stay on the eraser.
public class NeutralDiscardListener implements DialogInterface.OnClickListener {
    public final Amezing_Er activity;

    public NeutralDiscardListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes. The screen and its unsaved edits stay as they are.
        dialog.dismiss();
    }
}
