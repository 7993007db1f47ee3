/*
 * Forwards a tap to the lasso screen's static rotateImage, passing the activity this listener was
 * built with.
 */
package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_crop;

public class RotateClickListener implements View.OnClickListener {
    public final Amezing_crop activity;

    public RotateClickListener(Amezing_crop activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Amezing_crop.rotateImage(activity);
    }
}
