package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.gallarex.kissphotoeditor.activity.Amezing_SplashNEW;

// After the splash delay: opens the home screen and closes the splash.
public class SplashDelayRunnable implements Runnable {
    public final Activity activity;

    public SplashDelayRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, Amezing_SplashNEW.class));
        // Finishing the splash keeps it off the back stack, so Back from the home screen leaves
        // the app.
        activity.finish();
    }
}
