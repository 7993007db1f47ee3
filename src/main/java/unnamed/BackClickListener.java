/*
 * Opens the eraser screen's discard warning when its view is clicked.
 */
package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

public class BackClickListener implements View.OnClickListener {
    public final Amezing_Er activity;

    public BackClickListener(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDiscardWarning();
    }
}
