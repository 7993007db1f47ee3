/*
 * Runs the fill on the working bitmap from the stored seed point and commits a stroke only if the
 * fill changed something. It then redraws the drawing view and gives control back: touches reach
 * the window again and the tolerance bar is enabled and shown.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// Runs the pending fill at the seed, records it and gives the touches back.
public class PrepareSaveTask implements Runnable {
    public final Amezing_Er activity;

    public PrepareSaveTask(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int x = activity.floodSeedX;
        int y = activity.floodSeedY;
        // The seed pixel's color is read from the same bitmap before the fill runs.
        Amezing_Er.runFloodFill(activity, activity.workingBitmap, new Point(x, y), activity.workingBitmap.getPixel(x, y), 0);
        if (activity.hasFillChanges) {
            Amezing_Er.commitStroke(activity);
        }
        activity.drawingView.invalidate();
        // Clearing FLAG_NOT_TOUCHABLE lets touch events reach the window again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.thresholdSeekBar.setEnabled(true);
        activity.thresholdContainer.setVisibility(View.VISIBLE);
    }
}
