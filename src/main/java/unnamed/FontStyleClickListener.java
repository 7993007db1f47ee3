/*
 * On the text screen, shows the font list in place of the colour list. It first closes the soft
 * keyboard tied to the edit text's window, so the list is not covered.
 */
package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

public class FontStyleClickListener implements View.OnClickListener {
    public final Amezing_AddTextActivity activity;

    public FontStyleClickListener(Amezing_AddTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputManager.hideSoftInputFromWindow(Amezing_AddTextActivity.getEditText(activity).getWindowToken(), 0);
        Amezing_AddTextActivity.getColorList(activity).setVisibility(View.GONE);
        Amezing_AddTextActivity.getFontList(activity).setVisibility(View.VISIBLE);
    }
}
