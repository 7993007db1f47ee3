/*
 * On every change it sets the eraser's blur radius from the bar and sets the shared blur mode to
 * 100.
 */
package unnamed;

import android.widget.SeekBar;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// Edge softness: the blur radius of the brush (BlurMaskFilter needs a radius above 0).
public class SmoothSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Amezing_Er activity;

    public SmoothSeekListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The +1 keeps the radius positive at the bottom of the bar: progress 0 gives 1, and
        // progress 10 gives 11.
        activity.blurRadius = progress + 1;
        AppState.blurMode = 100;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
