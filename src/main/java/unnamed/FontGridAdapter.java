/*
 * Lists the fonts named in the constructor as preview cells. The font is loaded up front and then
 * handed out as the item. The text screen's font listener casts that item back to a Typeface to
 * apply it.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;

public class FontGridAdapter extends BaseAdapter {
    public final Amezing_AddTextActivity activity;
    public final Typeface[] typefaces;

    public FontGridAdapter(Amezing_AddTextActivity activity, String[] names) {
        this.activity = activity;
        // Each font is read from assets/fonts once, in the order of names.
        typefaces = new Typeface[names.length];
        for (int i = 0; i < names.length; i++) {
            // createFromAsset throws a RuntimeException if the file is not in assets/fonts, so one
            // bad name stops the adapter from being built.
            typefaces[i] = Typeface.createFromAsset(activity.getAssets(), "fonts/" + names[i]);
        }
    }

    @Override
    public int getCount() {
        return typefaces.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the Typeface itself, not its name.
        return typefaces[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since the list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and every property is set again, so no earlier font is left
        // behind.
        TextView textView = convertView == null ? new TextView(activity) : (TextView) convertView;
        // Every cell shows the same white sample; only the typeface differs, so the fonts can be
        // compared.
        textView.setText("Abc");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(24);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(typefaces[position]);
        return textView;
    }
}
