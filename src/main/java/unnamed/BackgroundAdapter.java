/*
 * Adapts a list of asset paths into thumbnails for the editing screen. Each row opens its path
 * through the AssetManager and decodes it.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// The backgrounds in assets, each shown as a thumbnail; a path is relative to the assets root.
public class BackgroundAdapter extends ArrayAdapter<String> {

    public BackgroundAdapter(ArrayList<String> paths, Amezing_ImageEdit activity) {
        super(activity, 0, paths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new thumbnail is built and the asset decoded on every call; convertView is not used.
        ImageView view = TempleteAdapter.thumbnail(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // try-with-resources closes the stream. If the asset cannot be opened, the trace is
        // printed and the thumbnail stays empty.
        try (InputStream in = getContext().getAssets().open(getItem(position))) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }
}
