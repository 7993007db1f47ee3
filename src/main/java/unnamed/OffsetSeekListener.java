/*
 * Copies every progress change, from the user or from code, into the eraser activity's vertical
 * stroke offset and then has the activity resync its brush. The start and end of dragging do
 * nothing.
 */
package unnamed;

import android.widget.SeekBar;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// Distance between the finger and the brush cursor.
public class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Amezing_Er activity;

    public OffsetSeekListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.strokeYOffset = progress;
        activity.syncBrushOffset();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
