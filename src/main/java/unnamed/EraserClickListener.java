/*
 * Switches the eraser screen back to drawing mode on a click, through switchToDrawMode.
 */
package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

public class EraserClickListener implements View.OnClickListener {
    public final Amezing_Er activity;

    public EraserClickListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchToDrawMode();
    }
}
