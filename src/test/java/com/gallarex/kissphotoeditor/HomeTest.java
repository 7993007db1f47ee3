/*
 * Tests the start screens: the splash that opens the home screen, the home banner, and the Start
 * menu, whose camera and gallery choices open Amezing_Activity with an image path. home() marks
 * external storage as mounted before it builds the activity. grant() runs first when a test needs
 * the menu, because without the permissions Start asks for them instead. choose() taps Start,
 * checks the label at the given position and clicks that item. Results are returned through
 * receiveResult with the request codes that the activity sent.
 */
package com.gallarex.kissphotoeditor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.gallarex.kissphotoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.gallarex.kissphotoeditor.activity.Amezing_Activity;
import com.gallarex.kissphotoeditor.activity.Amezing_MyCreationActivity;
import com.gallarex.kissphotoeditor.activity.Amezing_SplashNEW;
import com.gallarex.kissphotoeditor.activity.Amezing_VSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The application whose permissions and connectivity the tests change.
     */
    final Application app = RuntimeEnvironment.getApplication();

    Amezing_SplashNEW home() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(Amezing_SplashNEW.class).setup().get();
    }

    void grant() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    // Taps Start and then the dialog item at position.
    AlertDialog choose(Amezing_SplashNEW home, int position) {
        home.findViewById(R.id.start).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        // The label check makes a reordered menu fail here instead of starting the wrong action.
        assertEquals(new String[]{"Take Photo", "Choose From Gallery", "Cancel"}[position], list.getAdapter().getItem(position));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return dialog;
    }

    /**
     * The splash shows the app name and hands over at 3000 ms: nothing has started at 2900, and
     * 100 ms later the home screen is started and the splash is finishing.
     */
    @Test
    public void splashOpensHomeAfterThreeSeconds() {
        Activity splash = Robolectric.buildActivity(Amezing_VSplash.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        idle(100);
        started(splash, Amezing_SplashNEW.class);
        assertTrue(splash.isFinishing());
    }

    /**
     * With the default network the banner sends a request and its container shows. With no active
     * network, a fresh home screen sends none and hides the container.
     */
    @Test
    public void bannerLoadsOnlyWithNetwork() {
        Amezing_SplashNEW home = home();
        assertNotNull(home.mAdView.request);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linerdata).getVisibility());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home = home();
        assertNull(home.mAdView.request);
        assertEquals(View.GONE, home.findViewById(R.id.linerdata).getVisibility());
    }

    /**
     * Take Photo starts the camera with request code 3 and an output URI from the package's
     * provider authority ending in temp_photo.jpg. A RESULT_OK with null data is enough to open
     * the editor on destination.
     */
    @Test
    public void takePhotoOpensCropWithThePhoto() {
        grant();
        Amezing_SplashNEW home = home();
        choose(home, 0);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(3, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.toString().startsWith("content://com.gallarex.kissphotoeditor.my.package.name.provider/"));
        assertTrue(out.toString().endsWith("temp_photo.jpg"));
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(home.destination.getAbsolutePath(), started(home, Amezing_Activity.class).getStringExtra("image-path"));
    }

    /**
     * The gallery pick uses code 2, and the picked file's bytes are copied unchanged to
     * destination before the editor opens on it. A cancelled pick starts nothing, and the Cancel
     * item closes the dialog.
     */
    @Test
    public void galleryPickIsCopiedAndCancelCloses() throws Exception {
        grant();
        Amezing_SplashNEW home = home();
        choose(home, 1);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        File png = png(picture(40, 20), new File(app.getCacheDir(), "pick.png"));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(home.destination.toPath()));
        assertEquals(home.destination.getAbsolutePath(), started(home, Amezing_Activity.class).getStringExtra("image-path"));
        // A cancelled pick is ignored.
        choose(home, 1);
        // Clearing earlier starts means the null check below sees only what the cancelled result
        // might start.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(choose(home, 2).isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Without grants, Start requests write storage and camera with code 1 and shows no menu. One
     * denial gives the denied toast and still no menu. Full grant gives the granted toast and
     * shows the menu.
     */
    @Test
    public void startAsksForPermissionsAndResumesOnGrant() {
        Amezing_SplashNEW home = home();
        home.findViewById(R.id.start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, request.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, denied});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{granted, granted});
        assertEquals("Permission Granted.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myCreationOpensTheCreations() {
        grant();
        Amezing_SplashNEW home = home();
        home.findViewById(R.id.mycreation).performClick();
        started(home, Amezing_MyCreationActivity.class);
    }

    /**
     * Rate opens the store page for this package through a market: URI.
     */
    @Test
    public void rateOpensTheStorePage() {
        Amezing_SplashNEW home = home();
        home.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.gallarex.kissphotoeditor", store.getDataString());
    }
}
