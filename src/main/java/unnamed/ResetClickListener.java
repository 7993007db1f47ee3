package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;
import com.gallarex.kissphotoeditor.activity.Amezing_crop;

// Reset on the lasso screen (a new outline), or on the eraser (back to the original image).
public class ResetClickListener implements View.OnClickListener {

    public final Amezing_crop cropActivity;
    public final Amezing_Er eraserActivity;

    public ResetClickListener(Amezing_crop activity) {
        this.cropActivity = activity;
        this.eraserActivity = null;
    }

    public ResetClickListener(Amezing_Er activity) {
        this.cropActivity = null;
        this.eraserActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Exactly one of the two activities is set, depending on which constructor was used. The
        // field that is null decides the branch taken.
        if (cropActivity != null) {
            cropActivity.resetCropView();
        } else {
            eraserActivity.reloadImage();
        }
    }
}
