/*
 * Applies a tapped colour from the grid's adapter to the text screen. The colour is stored in the
 * activity and shown on both the preview TextView and the edit text.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

public class ColorItemClickListener implements AdapterView.OnItemClickListener {
    public final Amezing_AddTextActivity activity;
    public final TextView textView;

    public ColorItemClickListener(Amezing_AddTextActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to Integer, so the adapter must hold colours. The value
        // setSelectedColor returns is what both views get, which keeps them in step.
        int color = Amezing_AddTextActivity.setSelectedColor(activity, (Integer) parent.getItemAtPosition(position));
        textView.setTextColor(color);
        Amezing_AddTextActivity.getEditText(activity).setTextColor(color);
    }
}
