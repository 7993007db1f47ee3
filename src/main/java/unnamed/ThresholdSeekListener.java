/*
 * Stores the tolerance only when the user lets go of the bar, never while dragging.
 */
package unnamed;

import android.widget.SeekBar;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// Fill tolerance. On release, a fill already made is redone with the new tolerance.
public class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Amezing_Er activity;

    public ThresholdSeekListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.colorTolerance = seekBar.getProgress();
        // With no fill made, only the value is kept. Otherwise the last fill is reverted before
        // startPrepareSave, so the next fill does not start on pixels the last one already
        // changed.
        if (activity.hasFillChanges) {
            activity.revertLastFill();
            Amezing_Er.startPrepareSave(activity);
        }
    }
}
