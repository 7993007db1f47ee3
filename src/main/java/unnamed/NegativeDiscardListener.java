/*
 * Closes the warning and then finishes the eraser activity. No result is set here, so the caller
 * gets whatever result code the eraser set earlier.
 */
package unnamed;

import android.content.DialogInterface;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// "Yes" in the discard warning: leave without a result.
public class NegativeDiscardListener implements DialogInterface.OnClickListener {
    public final Amezing_Er activity;

    public NegativeDiscardListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
