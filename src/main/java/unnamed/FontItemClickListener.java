/*
 * Applies a tapped font from the list to the text screen. The font is stored in the activity and
 * set on both the preview TextView and the edit text.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

public class FontItemClickListener implements AdapterView.OnItemClickListener {
    public final Amezing_AddTextActivity activity;
    public final TextView textView;

    public FontItemClickListener(Amezing_AddTextActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item must be a Typeface. The one setTypeface returns is what both views get, which
        // keeps them in step.
        Typeface typeface = Amezing_AddTextActivity.setTypeface(activity, (Typeface) parent.getItemAtPosition(position));
        textView.setTypeface(typeface);
        Amezing_AddTextActivity.getEditText(activity).setTypeface(typeface);
    }
}
