/*
 * On the text screen, shows the colour list in place of the font list. It first closes the soft
 * keyboard tied to the edit text's window, so the list is not covered.
 */
package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

public class ColorClickListener implements View.OnClickListener {
    public final Amezing_AddTextActivity activity;

    public ColorClickListener(Amezing_AddTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputManager.hideSoftInputFromWindow(Amezing_AddTextActivity.getEditText(activity).getWindowToken(), 0);
        Amezing_AddTextActivity.getFontList(activity).setVisibility(View.GONE);
        Amezing_AddTextActivity.getColorList(activity).setVisibility(View.VISIBLE);
    }
}
