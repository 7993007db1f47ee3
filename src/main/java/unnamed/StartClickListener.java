package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_SplashNEW;

// Start: once permissions are settled, performAction opens the image source dialog (selectStart 1).
public class StartClickListener implements View.OnClickListener {
    public final Amezing_SplashNEW activity;

    public StartClickListener(Amezing_SplashNEW activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This is set before the permission step, so performAction finds the Start choice whenever
        // it runs.
        activity.selectStart = 1;
        Amezing_SplashNEW.openWithPermission(activity);
    }
}
