/*
 * Passes every touch on its view to the eraser's static dispatchTouch and always returns true, so
 * the view keeps receiving the rest of each gesture after the down event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

public class TouchListener implements View.OnTouchListener {
    public final Amezing_Er activity;

    public TouchListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Amezing_Er.dispatchTouch(activity, view, event);
        return true;
    }
}
