package unnamed;

import android.graphics.Bitmap;

// State handed from one screen to the next.
public class AppState {

    // The top image: the lasso's cut-out, shown by Amezing_ImageEdit and erased by Amezing_Er.
    public static Bitmap bitmap;
    // 100 while Amezing_Activity crops a background for Amezing_ImageEdit: its Done then returns.
    public static int requestCode;
    // 100 once the eraser's smoothness slider has set its own edge blur.
    public static int blurMode;
}
