/*
 * Builds a two-layer picture: a background image behind a movable top image, with a strip of smoke
 * templates and a strip of background assets below. The top image comes from AppState.bitmap at
 * start-up. The eraser screen (request 10) returns a new one, which is shrunk to 90% before it is
 * shown. The gallery path copies a picked picture to tempFile, opens the crop screen (request 5,
 * then 9) and uses the cropped result as the background. The done button captures the whole frame
 * into the static capturedBitmap, trims it to its visible pixels and starts the next editing
 * screen.
 */
package com.gallarex.kissphotoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallarex.kissphotoeditor.R;
import com.gallarex.kissphotoeditor.other.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.BackgroundAdapter;
import unnamed.ImageTouchListener;
import unnamed.RadioChangeListener;
import unnamed.SmokeItem;
import unnamed.TempleteAdapter;
import unnamed.TempleteClickListener;

/**
 * The activity handles every tab click itself through onClick. Most fields are public so the
 * helper listeners and adapters can reach them.
 */
public class Amezing_ImageEdit extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the done button just before the next screen starts. It is null when the captured
     * frame has no pixel with alpha above zero. It is static, so it keeps its value after this
     * activity is gone.
     */
    public static Bitmap capturedBitmap;
    public static ImageView ivDone;
    public AdView adView;
    public ArrayList<String> bgImageList;
    /**
     * Taken from AppState.bitmap in onCreate and shown in ivTop.
     */
    public Bitmap topBitmap;
    public Bitmap cachedBitmap;
    /**
     * Holds the eraser result in case 10, then is replaced by its 90% copy, which is what ivTop
     * shows.
     */
    public Bitmap overlayBitmap;
    /**
     * Chosen in onCreate: external storage when it is mounted, otherwise app-private storage. Each
     * gallery pick overwrites the same file.
     */
    public File tempFile;
    /**
     * The size of the last eraser result, read by overLayBitmap to size its output.
     */
    public int topImageWidth, topImageHeight;

    public ImageView ivBg, ivTop, ivTopTemplete, ivBgRemove, ivGallery, ivImgBack, ivTemplete, ivTopEdit;
    public LinearLayout llBack, llTemplete;

    public HorizontalListView bgList, templeteList;

    public BackgroundAdapter bgAdapter;
    public RadioButton rbTemplete, rbImage;
    public TempleteAdapter templeteAdapter;

    public ArrayList<SmokeItem> smokeItems;

    public FrameLayout mainLayout;

    // Init All View
    public final void initViews() {

        // Only the views registered with setOnClickListener(this) reach onClick. The layouts,
        // lists and the top images are only looked up.
        ivBgRemove = (ImageView) findViewById(R.id.img_non);
        ivBgRemove.setOnClickListener(this);

        ivGallery = (ImageView) findViewById(R.id.img_gallary);
        ivGallery.setOnClickListener(this);

        llBack = (LinearLayout) findViewById(R.id.llbg);
        mainLayout = (FrameLayout) findViewById(R.id.frame_main);

        ivBg = (ImageView) findViewById(R.id.imgbg);
        ivTop = (ImageView) findViewById(R.id.imagestic);
        ivTopTemplete = (ImageView) findViewById(R.id.imagbike);
        bgList = (HorizontalListView) findViewById(R.id.HLbgs);
        ivImgBack = (ImageView) findViewById(R.id.backgrounds);
        ivImgBack.setOnClickListener(this);
        ivTemplete = (ImageView) findViewById(R.id.bikelay);
        ivTemplete.setOnClickListener(this);
        ivTopEdit = (ImageView) findViewById(R.id.editimage);
        ivTopEdit.setOnClickListener(this);
        ivDone = (ImageView) findViewById(R.id.done);
        ivDone.setOnClickListener(this);

        llTemplete = (LinearLayout) findViewById(R.id.lltemplete);
        // Runs here because it needs the content view that onCreate has already set.
        initTempleteList();
        rbImage = (RadioButton) findViewById(R.id.image);
        rbTemplete = (RadioButton) findViewById(R.id.bikeimg);
        List<String> rbText = new ArrayList<>();
        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1); //the RadioGroup
        for (int i = 0; i < rbText.size(); i++) {
            RadioButton rb = new RadioButton(this); //create a RadioButton
            rb.setText(rbText.get(i)); //set the text for RadioButton
            rg.addView(rb); //you add the RadioButton to the RadioGroup
        }
        // Checking the image button first means the branch below always runs at start-up, so only
        // the top picture responds to drags.
        rbImage.setChecked(true);

        if (rbImage.isChecked()) {
            ivTop.setOnTouchListener(new ImageTouchListener());
            ivTopTemplete.setOnTouchListener(null);
        }
        rg.setOnCheckedChangeListener(new RadioChangeListener(this));

        // The template strip starts visible, so the template tab icon starts with the accent tint.
        llTemplete.setVisibility(View.VISIBLE);

        if (llTemplete.getVisibility() == View.VISIBLE) {
            ivTemplete.setColorFilter(
                    ContextCompat.getColor(this, R.color.colorAccent),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            ivTemplete.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Needs overlayBitmap to be non-null and each stored dimension to be at least 2. A value of 1
     * truncates to 0, and createBitmap rejects a zero size.
     */
    public final Bitmap overLayBitmap() {
        // The output is 90% of the source width and 90% of its height, the size of the rect that
        // the overlay is drawn into, so the whole overlay shows.
        // For example, a 1000x800 source gives a 900x720 bitmap, and the overlay is scaled to
        // 900x720.
        Bitmap bitmap = Bitmap.createBitmap((int) (topImageWidth * 0.9), (int) (topImageHeight * 0.9), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, (int) (topImageWidth * 0.9), (int) (topImageHeight * 0.9));
        canvas.drawBitmap(overlayBitmap, null, rect, paint);
        return bitmap;
    }

    /**
     * Returns false when there is no active network, and true while a network is connected or
     * still connecting.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    try {
                        // The picked image is copied into tempFile so the next screen receives a
                        // plain file path rather than a content URI. On a failure the next screen
                        // does not open, and the user is told.
                        try (InputStream inputStream = this.getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(this.tempFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }
                        // Request code 9 brings the crop result back to the case 9 branch below.
                        startActivityForResult(new Intent(this, Amezing_Activity.class).putExtra("image-path", this.tempFile.getAbsolutePath()), 9);
                    } catch (Exception e) {
                        Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9:
                    // Reads the static croppedBitmap that the crop screen left behind.
                    ivBg.setImageBitmap(Amezing_Activity.croppedBitmap);
                    break;
                case 10:

                    // Clears the eraser tab highlight that was set when the eraser screen was
                    // opened.
                    ivTopEdit.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                    overlayBitmap = AppState.bitmap;

                    // No picture came back: the top image stays, and stays the eraser's picture.
                    if (overlayBitmap == null) {
                        // The cast assumes ivTop holds a BitmapDrawable, as it does after
                        // setImageBitmap.
                        AppState.bitmap = ((BitmapDrawable) ivTop.getDrawable()).getBitmap();
                        break;
                    }
                    // If this fails, the size from the previous round stays in use.
                    try {
                        topImageWidth = overlayBitmap.getWidth();
                        topImageHeight = overlayBitmap.getHeight();
                    } catch (Exception e) {
                    }

                    // Needs topImageWidth and topImageHeight to be set first, because
                    // overLayBitmap sizes its output from them.
                    overlayBitmap = overLayBitmap();

                    ivTop.setImageBitmap(overlayBitmap);

                    // After this, ivTop and AppState.bitmap refer to the same 90% bitmap.
                    AppState.bitmap = overlayBitmap;

                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View v) {
        // Each tab case gives its own icon the accent tint and the other three white, so only one
        // tab looks selected.
        switch (v.getId()) {
            case R.id.backgrounds:
                ivImgBack.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                ivTemplete.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                ivTopEdit.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                ivDone.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                llBack.setVisibility(View.GONE);
                llTemplete.setVisibility(View.GONE);
                // The asset list, the adapter and the item listener are rebuilt on every tap, so
                // assets added to the bgs folder show up without other changes.
                loadAssetImages("bgs");
                bgAdapter = new BackgroundAdapter(bgImageList, this);
                bgList.setAdapter(bgAdapter);
                bgList.setVisibility(View.VISIBLE);
                bgList.setOnItemClickListener(new BackgroundClickListener(this));
                llBack.setVisibility(View.VISIBLE);
                return;
            case R.id.bikelay:
                ivTemplete.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                ivImgBack.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                ivTopEdit.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                ivDone.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                llTemplete.setVisibility(View.VISIBLE);
                llBack.setVisibility(View.GONE);

                return;

            case R.id.done:
                ivDone.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                ivImgBack.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                ivTemplete.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                ivTopEdit.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);

                // The capture must happen before OpenEdit, so the static bitmap is already set
                // when the next screen starts.
                capturedBitmap = captureView(mainLayout);

                OpenEdit();
                return;
            case R.id.editimage:
                ivTopEdit.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                ivTemplete.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                ivImgBack.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                ivDone.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
                llTemplete.setVisibility(View.GONE);
                llBack.setVisibility(View.GONE);
                // Request code 10 sends the eraser result to the case 10 branch in
                // onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), Amezing_Er.class), 10);
                return;
            case R.id.img_gallary:
                // requestCode is set in shared state before the picker opens, so the crop screen
                // returns here. Request code 5 sends the result to the copy branch in onActivityResult.
                AppState.requestCode = 100;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 5);
                return;
            case R.id.img_non:
                // Removes the background image and leaves only the top layer.
                ivBg.setImageBitmap(null);
                return;

            default:
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.amezing_activity_image_edit);
        // Runs after setContentView, because initAds looks up its views there.
        initAds();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempFile = new File(this.getFilesDir(), "temp_photo.jpg");
        }
        // initViews must run before the next lines, because they use ivTop and ivBg, which it
        // looks up.
        initViews();

        // Whatever AppState.bitmap holds at creation becomes the top layer, even if it is null.
        topBitmap = AppState.bitmap;
        ivTop.setImageBitmap(topBitmap);

        ivBg.setImageResource(R.drawable.bg1);
    }

    @Override
    public void onDestroy() {
        // adView can be null if the layout has no adView view, so each lifecycle call checks it
        // first.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * The view must already be laid out with a nonzero width and height, or createBitmap throws.
     * The full frame, background and top layer together, is drawn and then trimmed to its visible
     * pixels.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);

        return cropToContent(bitmap);
    }

    public final void initAds() {
        // The ad container is hidden when the device is offline. An ad is requested only when
        // isNetworkAvailable returns true.
        LinearLayout linerdata = (LinearLayout) findViewById(R.id.linerdata);
        this.adView = (AdView) findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            this.adView.loadAd(new AdRequest.Builder().build());
            return;
        }
        linerdata.setVisibility(View.GONE);
    }

    /**
     * Positions in the template strip follow this order, from smoke1 at position 0 to smoke11 at
     * position 10.
     */
    public final void initSmokeItems() {
        smokeItems = new ArrayList<>();

        smokeItems.add(new SmokeItem(R.drawable.smoke1));
        smokeItems.add(new SmokeItem(R.drawable.smoke2));
        smokeItems.add(new SmokeItem(R.drawable.smoke3));
        smokeItems.add(new SmokeItem(R.drawable.smoke4));

        smokeItems.add(new SmokeItem(R.drawable.smoke5));
        smokeItems.add(new SmokeItem(R.drawable.smoke6));
        smokeItems.add(new SmokeItem(R.drawable.smoke7));
        smokeItems.add(new SmokeItem(R.drawable.smoke8));
        smokeItems.add(new SmokeItem(R.drawable.smoke9));
        smokeItems.add(new SmokeItem(R.drawable.smoke10));
        smokeItems.add(new SmokeItem(R.drawable.smoke11));

    }

    /**
     * Builds the smoke items first, because the adapter is created from smokeItems.
     */
    public void initTempleteList() {
        initSmokeItems();
        templeteList = (HorizontalListView) findViewById(R.id.templetelist);
        templeteAdapter = new TempleteAdapter(this, smokeItems);
        templeteList.setAdapter(templeteAdapter);
        templeteList.setOnItemClickListener(new TempleteClickListener(this));
    }

    // Load image path in arraylist
    public final void loadAssetImages(String folderName) {
        // Each call replaces the list. If listing fails, the error is printed and the list stays
        // empty, so the strip shows nothing.
        bgImageList = new ArrayList<>();
        bgImageList.clear();
        try {
            String[] images = getResources().getAssets().list(folderName);
            if (images != null) {
                for (String imageName : images) {
                    // Stores paths relative to the assets root, for example "bgs/a.jpg" for a file
                    // a.jpg. BackgroundClickListener opens these paths directly.
                    bgImageList.add(folderName + "/" + imageName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if all are transparent
    public Bitmap cropToContent(Bitmap bitmap) {
        // The minimums start past the last index and the maximums start at -1, so the first
        // visible pixel replaces all four. If no pixel is visible, the maximums stay below the
        // minimums.
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The alpha channel is the top byte of the ARGB color int, so any alpha from 1 to
                // 255 counts as content.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 0xff;
                if (alpha > 0) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        if (maxX < minX || maxY < minY) {
            return null;
        }

        // The bounds are inclusive, hence the +1. For example, minX 10 and maxX 19 give a width of
        // 10.
        return Bitmap.createBitmap(bitmap, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. Neither stream is closed here;
     * the caller's try-with-resources closes them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1) {

            output.write(buffer, 0, bytesRead);

        }

    }

    /**
     * If the next screen cannot start, the error is only printed and the user stays on this
     * screen.
     */
    public final void OpenEdit() {
        try {
            Intent intent = new Intent(this, Amezing_ImageEditing2.class);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the background asset that the user taps in the background strip.
     */
    class BackgroundClickListener implements AdapterView.OnItemClickListener {
        public final Amezing_ImageEdit activity;

        public BackgroundClickListener(Amezing_ImageEdit activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The position indexes bgImageList, so the list must not change between binding
                // the adapter and the tap. If decodeStream cannot decode the asset, it returns
                // null, and the background is cleared.
                try (InputStream in = activity.getAssets().open(activity.bgImageList.get(position))) {
                    activity.ivBg.setImageBitmap(BitmapFactory.decodeStream(in));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
