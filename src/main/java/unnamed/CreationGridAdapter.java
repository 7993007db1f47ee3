/*
 * Fills a grid with saved image files, each in a square cell as tall as the column is wide. Each
 * image is downsampled from the file before it is shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class CreationGridAdapter extends ArrayAdapter<File> {

    public CreationGridAdapter(Context context, List<File> files) {
        super(context, 0, files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; the cast assumes every cell in this grid is an ImageView.
        ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        int size = ((GridView) parent).getColumnWidth();
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Decoded at about the cell's width: the bounds are read first to pick the sample size.
        String path = getItem(position).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth.
        BitmapFactory.decodeFile(path, options);
        // A 1080 px wide file in a 270 px column gives 1080 / 270 = 4. A file narrower than the
        // cell gives 0, which is raised to 1. The decoder rounds other values down to a power of
        // two, so 3 acts as 2.
        options.inSampleSize = Math.max(1, options.outWidth / size);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        return imageView;
    }
}
