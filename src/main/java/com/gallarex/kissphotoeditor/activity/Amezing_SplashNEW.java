/*
 * A launch screen shows a banner and preloads an interstitial ad, then, depending on selectStart,
 * either opens a camera-or-gallery chooser or the creations screen. performAction runs after the
 * camera and storage permission check, either straight away or from onRequestPermissionsResult
 * once both are granted. Both image routes put the picture into the destination file, and
 * startCropImage hands that file's path to the next screen. destination is set in onCreate, so
 * every later step writes to and reads from that one file.
 */
package com.gallarex.kissphotoeditor.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gallarex.kissphotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.FallbackUris;
import unnamed.StartClickListener;
import unnamed.MyCreationClickListener;
import unnamed.RateClickListener;
import unnamed.ImageSourceListener;

public class Amezing_SplashNEW extends AppCompatActivity {

    /**
     * A new InterstitialAd replaces this reference on every loadAd call.
     */
    public InterstitialAd mInterstitialAd;
    public AdView mAdView;
    /**
     * The one temp file shared by camera output, the gallery copy and the path given to the next
     * screen; each new pick overwrites it.
     */
    public File destination;
    public Uri uri;
    /**
     * performAction maps 1 to the image chooser and 2 to the creations screen; 0 or any other
     * value does nothing.
     */
    public int selectStart = 0;

    /**
     * Each static helper only forwards to the matching instance method on the given activity.
     */
    public static void openWithPermission(Amezing_SplashNEW activity) {
        activity.checkPermissionAndPerform();
    }

    public static void loadAdFor(Amezing_SplashNEW activity) {
        activity.loadAd();
    }

    public static void openCamera(Amezing_SplashNEW activity) {
        activity.cameraIntent();
    }

    public static void openGallery(Amezing_SplashNEW activity) {
        activity.galleryIntent();
    }

    /**
     * The unit id comes from resources, and loading runs in the background; nothing here shows or
     * waits for the ad.
     */
    public final void loadAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.amezing_activity_splash);
        // setAdmob binds mAdView, which onResume, onPause and onDestroy check for null.
        setAdmob();
        loadAd();

        // Storage state is read once here; cameraIntent reads it again when it runs to choose the
        // output URI.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            destination = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            destination = new File(getFilesDir(), "temp_photo.jpg");
        }

        findViewById(R.id.start).setOnClickListener(new StartClickListener(this));
        findViewById(R.id.mycreation).setOnClickListener(new MyCreationClickListener(this));
        findViewById(R.id.rate).setOnClickListener(new RateClickListener(this));
    }

    public final void setAdmob() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linerdata);
        mAdView = (AdView) findViewById(R.id.adView);
        // Without a network the banner is not requested and its container linerdata is hidden.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // A connecting network counts as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void checkPermissionAndPerform() {
        // Only on API levels above Lollipop are permissions checked at run time; on Lollipop and
        // below the action runs at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !hasPermissions()) {
            requestPermissionAndContinue();
        } else {
            performAction();
        }
    }

    /**
     * Both read storage and camera must be granted; one alone gives false.
     */
    public final boolean hasPermissions() {
        int storagePermission = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, CAMERA);
        return storagePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // Code 1 is the one requestPermissionAndContinue uses.
            case 1: {

                // Results follow the request array order: index 0 is write storage, index 1
                // camera. When both are granted, the pending action runs at once.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(Amezing_SplashNEW.this, "Permission Granted.", Toast.LENGTH_SHORT).show();
                    performAction();


                } else {
                    Toast.makeText(Amezing_SplashNEW.this, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final void performAction() {
        switch (selectStart) {
            case 1:
                chooseImage();
                break;

            case 2:
                Intent MyCreation = new Intent(Amezing_SplashNEW.this, Amezing_MyCreationActivity.class);
                startActivity(MyCreation);

                break;
        }
    }

    public final void requestPermissionAndContinue() {
        // The answer comes back to onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, 1);

    }

    public final void chooseImage() {
        // The dialog reports the tapped row's index in this order: 0 take photo, 1 gallery, 2
        // cancel.
        final CharSequence[] items = {"Take Photo", "Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Amezing_SplashNEW.this);
        builder.setTitle("Select Option");
        builder.setItems(items, new ImageSourceListener(this, items));
        builder.show();
    }

    public final void cameraIntent() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri outputUri;
            // Without external storage the camera gets FallbackUris.defaultUri, the provider's URI
            // of destination in the files dir, so the camera writes to destination either way.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                uri = Uri.fromFile(destination);
                // The authority is the package name plus a fixed suffix; it has to match a
                // FileProvider declared for this app whose paths include destination.
                uri = FileProvider.getUriForFile(Amezing_SplashNEW.this, getApplicationContext().getPackageName() + ".my.package.name.provider", destination);
                outputUri = uri;
            } else
                outputUri = FallbackUris.defaultUri;


            camera.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            camera.putExtra("return-data", true);
            // Request code 3 lets onActivityResult crop directly, since the camera has already
            // written to destination. If no camera app exists, the catch below leaves the screen
            // as it is.
            startActivityForResult(camera, 3);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    public final void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2; the picked image's URI arrives as the result intent's data.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Cancelled results are ignored, as is code 8 from the crop screen, which matches no case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Any failure here, such as null data or an unreadable URI, is swallowed:
                    // both streams are closed, and the crop screen does not open.
                    try {
                        // This local uri hides the field of the same name.
                        Uri uri = imageReturnedIntent.getData();
                        try (InputStream inputStream = getContentResolver().openInputStream(uri);
                             FileOutputStream fileOutputStream = new FileOutputStream(destination)) {
                            // FileOutputStream truncates destination first, so an older, larger
                            // picture leaves no tail behind.
                            copyStream(inputStream, fileOutputStream);
                        }

                        startCropImage();

                    } catch (Exception e) {

                    }
                    break;
                case 3:
                    startCropImage();
                    break;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read; 2500 bytes go
     * out as 1024, 1024 and 452. Neither stream is closed here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public final void startCropImage() {
        Intent intent = new Intent(Amezing_SplashNEW.this, Amezing_Activity.class);
        // Only the file path is passed, not a bitmap; the next screen reads the image from this
        // file.
        intent.putExtra("image-path", destination.getAbsolutePath());
        startActivityForResult(intent, 8);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // Ads pause and are destroyed before the superclass call, and resume after it.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
