/*
 * On every bar change it sets the eraser's brush size, redraws the cursor preview at that size and
 * then recomputes the brush radius, in that order.
 */
package unnamed;

import android.widget.SeekBar;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// Brush size: 20 above the progress.
public class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Amezing_Er activity;

    public WidthSeekListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives size 20, and progress 80 gives 100. The value is truncated to int for
        // the preview on the next line.
        activity.brushSize = progress + 20;
        activity.updateCursorPreview((int) activity.brushSize, 1);
        activity.updateBrushRadius();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
