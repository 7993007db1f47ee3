package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// Hands the finished picture back to the caller. A copy, because onDestroy recycles saveBitmap.
public class ShareTask implements Runnable {
    public final Amezing_Er activity;

    public ShareTask(Amezing_Er activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppState.bitmap = activity.saveBitmap.copy(Bitmap.Config.ARGB_8888, true);
        activity.loadingBar.setVisibility(View.GONE);
        activity.dismissWaitDialog();
        // RESULT_OK tells the caller to read AppState.bitmap. It is set before finish so that it
        // is delivered.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
