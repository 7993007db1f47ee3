/*
 * Lets the user crop a picture whose file path arrives in the "image-path" extra. onCreate binds
 * the ratio options, the rotate buttons and Done/Cancel to one click handler. It then decodes the
 * file, resizes it with scaleToScreen and hands it to the CropImageView. Each ratio tap clears
 * every highlight, tints the chosen option and sets the crop frame shape. Done stores the crop in
 * the static croppedBitmap, then either returns RESULT_OK or opens Amezing_crop, depending on the
 * shared AppState.requestCode.
 */
package com.gallarex.kissphotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gallarex.kissphotoeditor.R;
import com.isseiaoki.simplecropview.CropImageView;

import unnamed.AppState;

/**
 * Acts as the single OnClickListener for every button; onClick tells them apart by view id.
 */
public class Amezing_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the result outlives this activity after finish(); a caller given RESULT_OK
     * receives no image in an Intent, only this field.
     */
    public static Bitmap croppedBitmap;
    /**
     * The decoded file after scaleToScreen; this is the bitmap the crop view edits.
     */
    public Bitmap sourceBitmap;
    public CropImageView cropImageView;
    /**
     * The lll* layouts are the clickable ratio options; the matching iv* icons and tv* labels only
     * show which option is selected.
     */
    public LinearLayout lllRatioFree;
    public LinearLayout lllRatioOriginal;
    public LinearLayout lllRatio1x1;

    public ImageView ivRatioFree;
    public ImageView ivRatioOriginal;
    public ImageView ivRatio1x1;


    public ImageView buttonRotateLeft;
    public ImageView buttonRotateRight;

    public LinearLayout lllRatio16x9;
    public LinearLayout lllRatio3x4;
    public LinearLayout lllRatio4x3;
    public LinearLayout lllRatio9x16;
    public LinearLayout lllRatio6x4;
    public LinearLayout lllRatio4x6;

    public ImageView ivRatio16x9;
    public ImageView ivRatio3x4;
    public ImageView ivRatio4x3;
    public ImageView ivRatio9x16;
    public ImageView ivRatio6x4;
    public ImageView ivRatio4x6;

    public TextView tvRatio16x9;
    public TextView tvRatio3x4;
    public TextView tvRatio4x3;
    public TextView tvRatio9x16;
    public TextView tvRatio6x4;
    public TextView tvRatio4x6;

    public LinearLayout buttonDone;
    public LinearLayout buttonCancel;
    public TextView tvRatioFree;
    public TextView tvRatioOriginal;
    public TextView tvRatio1x1;
    public InterstitialAd interstitialAd;

    /**
     * Returns a copy sized to one screen dimension with the aspect ratio kept, enlarging small
     * images as well as shrinking large ones. On a 1080x1920 screen a 2000x1000 image is wider
     * than the screen and flat, so it becomes 1080x540. A 400x300 image has a ratio above 0.75 and
     * becomes 1080x810. A 500x1500 image fails both tests and becomes 640x1920.
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float maxWidth = displayMetrics.widthPixels, maxHeight = displayMetrics.heightPixels;
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        float ratioImage = width / height, ratioImageReverse = height / width;
        // Fit either the screen width or the screen height, keeping the aspect ratio; an image
        // wider than the screen is fitted to the width only if it is then no taller than it
        if (width > maxWidth && ratioImageReverse <= maxHeight / maxWidth || height <= maxHeight && (ratioImage > 0.75F || ratioImageReverse <= 1.5F)) {
            maxHeight = maxWidth * ratioImageReverse;
        } else {
            maxWidth = maxHeight * ratioImage;
        }
        // The (int) casts truncate, and filter=false scales without smoothing.
        return Bitmap.createScaledBitmap(bitmap, (int) maxWidth, (int) maxHeight, false);
    }


    /**
     * The ad request runs asynchronously, so the ad becomes ready some time after onCreate
     * returns.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Puts all nine ratio options back to the unselected look. Every selection path calls this
     * first, so exactly one option ends up highlighted.
     */
    public final void resetRatioHighlights() {
        ivRatioFree.setColorFilter(null);
        ivRatioOriginal.setColorFilter(null);
        ivRatio1x1.setColorFilter(null);

        ivRatio3x4.setColorFilter(null);
        ivRatio4x3.setColorFilter(null);
        ivRatio4x6.setColorFilter(null);
        ivRatio6x4.setColorFilter(null);
        ivRatio9x16.setColorFilter(null);
        ivRatio16x9.setColorFilter(null);

        tvRatioFree.setTextColor(getResources().getColor(R.color.white));
        tvRatioOriginal.setTextColor(getResources().getColor(R.color.white));
        tvRatio1x1.setTextColor(getResources().getColor(R.color.white));

        tvRatio3x4.setTextColor(getResources().getColor(R.color.white));
        tvRatio4x3.setTextColor(getResources().getColor(R.color.white));
        tvRatio4x6.setTextColor(getResources().getColor(R.color.white));
        tvRatio6x4.setTextColor(getResources().getColor(R.color.white));
        tvRatio9x16.setTextColor(getResources().getColor(R.color.white));
        tvRatio16x9.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // One try covers every button, so any Exception or Error raised while changing mode,
        // rotating or cropping shows the same toast and leaves the activity open.
        try {
            switch (view.getId()) {

                // Each ratio case runs the same three steps: clear all highlights, tint this
                // option's icon and label with colorPrimary, then set the frame shape on the crop
                // view.
                case R.id.lll_free:
                    resetRatioHighlights();
                    ivRatioFree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatioFree.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;

                case R.id.lll_Original:
                    resetRatioHighlights();
                    ivRatioOriginal.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatioOriginal.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;


                case R.id.lll_1_1:
                    resetRatioHighlights();
                    ivRatio1x1.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatio1x1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.lll_3_4:
                    resetRatioHighlights();
                    ivRatio3x4.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatio3x4.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.lll_4_3:
                    resetRatioHighlights();
                    ivRatio4x3.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatio4x3.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.lll_4_6:
                    resetRatioHighlights();
                    ivRatio4x6.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatio4x6.setTextColor(getResources().getColor(R.color.colorPrimary));
                    // 4:6 and 6:4 go through setCustomRatio(width, height) rather than a CropMode
                    // constant.
                    cropImageView.setCustomRatio(4,6);
                    break;

                case R.id.lll_6_4:
                    resetRatioHighlights();
                    ivRatio6x4.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatio6x4.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCustomRatio(6,4);
                    break;

                case R.id.lll_9_16:
                    resetRatioHighlights();
                    ivRatio9x16.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatio9x16.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.lll_16_9:
                    resetRatioHighlights();
                    ivRatio16x9.setColorFilter(getResources().getColor(R.color.colorPrimary));
                    tvRatio16x9.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;

                case R.id.buttonRotateLeft:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;


                case R.id.buttonDone:
                    // The crop is taken before either branch, so it is in place before the result
                    // is delivered or Amezing_crop starts.
                    croppedBitmap = cropImageView.getCroppedBitmap();
                    // With AppState.requestCode at 100 this screen only reports RESULT_OK, with no
                    // data Intent. Resetting the code to 0 means a later crop that does not set it
                    // again opens Amezing_crop instead.
                    if (AppState.requestCode == 100) {
                        Log.e("hello", "else");
                        setResult(RESULT_OK);
                        AppState.requestCode = 0;
                        Log.e("hello", String.valueOf(AppState.requestCode));
                    } else {
                        Log.e("hello", "else");
                        Intent i = new Intent(getApplicationContext(), Amezing_crop.class);
                        startActivity(i);
                    }
                    // Both branches close this screen, so Back from Amezing_crop does not return
                    // here.
                    finish();
                    break;
                case R.id.buttonCancel:
                    // No setResult here, so a caller started for a result gets the default
                    // RESULT_CANCELED.
                    finish();
                    break;
            }
        } catch (Exception | Error e) {
            Toast.makeText(this, "Could not crop the picture", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amezing_activity_crop);

        // Called before the try, so the ad still loads when binding or decoding fails.
        loadInterstitialAd();
        try {
            // Views must be bound first, because the following lines use cropImageView.
            bindViews();
            // decodeFile returns null when the file cannot be decoded. scaleToScreen then throws,
            // the empty catch absorbs it, and the crop view stays empty with no message.
            sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
            sourceBitmap = scaleToScreen(sourceBitmap);
            if (cropImageView.getImageBitmap() == null) {
                cropImageView.setImageBitmap(sourceBitmap);
            }
        } catch (Exception | Error e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view and registers this activity for the ratio layouts, rotate buttons, Done
     * and Cancel; icons and labels get no listener of their own.
     */
    public final void bindViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        lllRatioFree = (LinearLayout) findViewById(R.id.lll_free);
        lllRatioFree.setOnClickListener(this);
        lllRatioOriginal = (LinearLayout) findViewById(R.id.lll_Original);
        lllRatioOriginal.setOnClickListener(this);
        lllRatio1x1 = (LinearLayout) findViewById(R.id.lll_1_1);
        lllRatio1x1.setOnClickListener(this);

        lllRatio3x4 = (LinearLayout) findViewById(R.id.lll_3_4);
        lllRatio3x4.setOnClickListener(this);
        lllRatio4x3 = (LinearLayout) findViewById(R.id.lll_4_3);
        lllRatio4x3.setOnClickListener(this);
        lllRatio4x6 = (LinearLayout) findViewById(R.id.lll_4_6);
        lllRatio4x6.setOnClickListener(this);
        lllRatio6x4 = (LinearLayout) findViewById(R.id.lll_6_4);
        lllRatio6x4.setOnClickListener(this);
        lllRatio9x16 = (LinearLayout) findViewById(R.id.lll_9_16);
        lllRatio9x16.setOnClickListener(this);
        lllRatio16x9 = (LinearLayout) findViewById(R.id.lll_16_9);
        lllRatio16x9.setOnClickListener(this);

        ivRatioFree = (ImageView) findViewById(R.id.ll_free);
        ivRatioOriginal = (ImageView) findViewById(R.id.ll_Original);
        ivRatio1x1 = (ImageView) findViewById(R.id.ll_1_1);

        ivRatio3x4 = (ImageView) findViewById(R.id.ll_3_4);
        ivRatio4x3 = (ImageView) findViewById(R.id.ll_4_3);
        ivRatio4x6 = (ImageView) findViewById(R.id.ll_4_6);
        ivRatio6x4 = (ImageView) findViewById(R.id.ll_6_4);
        ivRatio9x16 = (ImageView) findViewById(R.id.ll_9_16);
        ivRatio16x9 = (ImageView) findViewById(R.id.ll_16_9);

        tvRatioFree = (TextView) findViewById(R.id.tv_free);
        tvRatioOriginal = (TextView) findViewById(R.id.tv_Original);
        tvRatio1x1 = (TextView) findViewById(R.id.tv_1_1);

        tvRatio3x4 = (TextView) findViewById(R.id.tv_3_4);
        tvRatio4x3 = (TextView) findViewById(R.id.tv_4_3);
        tvRatio4x6 = (TextView) findViewById(R.id.tv_4_6);
        tvRatio6x4 = (TextView) findViewById(R.id.tv_6_4);
        tvRatio9x16 = (TextView) findViewById(R.id.tv_9_16);
        tvRatio16x9 = (TextView) findViewById(R.id.tv_16_9);
        // The default Free selection is applied only after all icons and labels are found, because
        // resetRatioHighlights touches every one of them.
        resetRatioHighlights();
        ivRatioFree.setColorFilter(getResources().getColor(R.color.colorPrimary));
        tvRatioFree.setTextColor(getResources().getColor(R.color.colorPrimary));
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        buttonDone = (LinearLayout) findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);
        buttonCancel = (LinearLayout) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
        buttonRotateLeft = (ImageView) findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);
        buttonRotateRight = (ImageView) findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);
    }
}
