package unnamed;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BackgroundAdapter extends BaseAdapter {
    public final ArrayList<String> paths;
    public final Amezing_ImageEdit activity;

    public BackgroundAdapter(ArrayList<String> paths, Amezing_ImageEdit activity) {
        this.paths = paths;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A 56 dp thumbnail with 4 dp around it; the path is relative to the assets root.
        float density = activity.getResources().getDisplayMetrics().density;
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (64 * density), (int) (64 * density)));
        view.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try (InputStream in = activity.getAssets().open(paths.get(position))) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }
}
