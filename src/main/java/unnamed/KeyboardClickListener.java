/*
 * Brings typing back on the text screen: hides the font and color lists, focuses the text field
 * and asks the activity's input method manager to show the soft keyboard for it.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

public class KeyboardClickListener implements View.OnClickListener {
    public final Amezing_AddTextActivity activity;

    public KeyboardClickListener(Amezing_AddTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Amezing_AddTextActivity.getFontList(activity).setVisibility(View.GONE);
        Amezing_AddTextActivity.getColorList(activity).setVisibility(View.GONE);
        EditText editText = Amezing_AddTextActivity.getEditText(activity);
        // Focus comes first, because showSoftInput acts on the view that has focus.
        editText.requestFocus();
        activity.inputManager.showSoftInput(editText, 0);
    }
}
