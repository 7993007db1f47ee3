/*
 * Puts the tapped template's drawable on the compose screen's template layer. It looks up the
 * activity's smokeItems by list position, so that list must be in the same order as the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;

public class TempleteClickListener implements AdapterView.OnItemClickListener {
    public final Amezing_ImageEdit activity;

    public TempleteClickListener(Amezing_ImageEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.ivTopTemplete.setImageResource(activity.smokeItems.get(position).drawable);
    }
}
