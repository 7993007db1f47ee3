/*
 * Cycles the text alignment on each tap, storing the new value in the activity. It also applies it
 * to the preview and the edit text. The stored value is what DoneClickListener reads to align the
 * final rendered text.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

public class GravityClickListener implements View.OnClickListener {
    public final Amezing_AddTextActivity activity;
    public final TextView textView;

    public GravityClickListener(Amezing_AddTextActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // Steps left -> centre -> right -> left. The starting 0 counts as left, so the first tap centres.
        int gravity = Amezing_AddTextActivity.getGravity(activity);
        if (gravity == Gravity.CENTER_HORIZONTAL) {
            gravity = Gravity.RIGHT;
        } else if (gravity == Gravity.RIGHT) {
            gravity = Gravity.LEFT;
        } else {
            gravity = Gravity.CENTER_HORIZONTAL;
        }
        // Stored before the views are changed, so a later Done renders with the alignment now
        // shown.
        Amezing_AddTextActivity.setGravity(activity, gravity);
        textView.setGravity(gravity);
        Amezing_AddTextActivity.getEditText(activity).setGravity(gravity);
    }
}
