package unnamed;

import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_SplashNEW;

// My Creation: once permissions are settled, performAction opens the creations list (selectStart 2).
public class MyCreationClickListener implements View.OnClickListener {
    public final Amezing_SplashNEW activity;

    public MyCreationClickListener(Amezing_SplashNEW activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This is set before the permission step, so the choice is in place whenever performAction
        // runs.
        activity.selectStart = 2;
        Amezing_SplashNEW.openWithPermission(activity);
    }
}
