package com.gallarex.kissphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.gallarex.kissphotoeditor.activity.Amezing_SplashNEW;
import com.gallarex.kissphotoeditor.activity.Amezing_VSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

// The app's start in its host, Robolectric: launches the splash, lets its 3 s pass, opens the
// screen it starts, and writes a PNG of each screen under target/screens/.
// Run: mvn test -Dtest=AppStart
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(Amezing_VSplash.class).setup().get();
        snap(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Amezing_VSplash.SplashTimeOut));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Amezing_SplashNEW.class, next).setup().get();
        snap(home, "2-home");
        System.out.println("splash finished: " + splash.isFinishing() + ", screens in target/screens/");
    }

    // Draws the activity's window into a PNG.
    public static File snap(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
