/*
 * Turns a tap in the image source list into an action by comparing the tapped item's text with
 * three fixed labels: the camera or gallery opener on the splash activity, or dismissing the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.gallarex.kissphotoeditor.activity.Amezing_SplashNEW;

// The image source dialog: the chosen item's text decides the action.
public class ImageSourceListener implements DialogInterface.OnClickListener {
    public final Amezing_SplashNEW activity;
    public final CharSequence[] items;

    public ImageSourceListener(Amezing_SplashNEW activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is an index into items, so items must be the same array the dialog lists. Text
        // matching none of the labels does nothing.
        String item = items[which].toString();
        if (item.equals("Take Photo")) {
            Amezing_SplashNEW.openCamera(activity);
        } else if (item.equals("Choose From Gallery")) {
            Amezing_SplashNEW.openGallery(activity);
        } else if (item.equals("Cancel")) {
            dialog.dismiss();
        }
    }
}
