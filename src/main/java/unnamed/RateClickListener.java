/*
 * Builds a store link from this app's package name and starts a view intent for it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_SplashNEW;

// Opens this app's store page: the market app if there is one, else the web page.
public class RateClickListener implements View.OnClickListener {
    public final Amezing_SplashNEW activity;

    public RateClickListener(Amezing_SplashNEW activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String packageName = activity.getPackageName();
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the market
            // scheme. That exception alone moves control to the https details page, and a failure
            // of that second start is not caught here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
