/*
 * Supplies the smoke templates to a list, building a new thumbnail view for each row and showing
 * the item's drawable id in it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;

import java.util.ArrayList;

// The smoke templates, each shown as a thumbnail.
public class TempleteAdapter extends ArrayAdapter<SmokeItem> {

    public TempleteAdapter(Amezing_ImageEdit activity, ArrayList<SmokeItem> items) {
        // Resource id 0 is passed because getView builds its own views and never inflates a
        // layout.
        super(activity, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call creates a new ImageView.
        ImageView view = thumbnail(getContext());
        view.setImageResource(getItem(position).drawable);
        return view;
    }

    // A 64 dp thumbnail with 4 dp around it; the background list uses it too.
    public static ImageView thumbnail(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with screen density and are truncated to whole pixels. At density 2 this
        // gives a 128 px square with 8 px padding, and at 1.5 it gives 96 and 6.
        int size = (int) (64 * density), padding = (int) (4 * density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
