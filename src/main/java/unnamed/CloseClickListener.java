/*
 * Hides the crop screen's closeLayout on a click; GONE also frees the space it took in the layout.
 */
package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_crop;

public class CloseClickListener implements View.OnClickListener {
    public final Amezing_crop activity;

    public CloseClickListener(Amezing_crop activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeLayout.setVisibility(View.GONE);
    }
}
