package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;

import java.util.ArrayList;

public class TempleteAdapter extends BaseAdapter {
    public final Amezing_ImageEdit activity;
    public final ArrayList<SmokeItem> items;

    public TempleteAdapter(Amezing_ImageEdit activity, ArrayList<SmokeItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A 56 dp thumbnail with 4 dp around it.
        float density = activity.getResources().getDisplayMetrics().density;
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (64 * density), (int) (64 * density)));
        view.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        view.setImageResource(items.get(position).drawable);
        return view;
    }
}
