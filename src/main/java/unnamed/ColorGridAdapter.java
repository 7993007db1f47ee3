package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

import java.util.ArrayList;

public class ColorGridAdapter extends ArrayAdapter<Integer> {
    public final Amezing_AddTextActivity activity;
    public final ArrayList<Integer> swatchColors;

    // colors are the items a tap returns, swatchColors the colours drawn; the caller passes one list for both.
    public ColorGridAdapter(Amezing_AddTextActivity activity, Context context, int layout, ArrayList<Integer> colors, ArrayList<Integer> swatchColors) {
        super(context, layout, colors);
        this.activity = activity;
        this.swatchColors = swatchColors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled swatch gets fresh layout params each time, so it follows the current column
        // width.
        View swatch = convertView == null ? new View(activity) : convertView;
        // As tall as the column is wide, so each swatch is a square.
        swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ((GridView) parent).getColumnWidth()));
        swatch.setBackgroundColor(swatchColors.get(position));
        return swatch;
    }
}
