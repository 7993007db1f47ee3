/*
 * Lets the user trace a freehand outline over a picture and cut it out. onCreate takes
 * Amezing_Activity.croppedBitmap, scales it to fit the screen less a 60 dp band, sizes the
 * container to match, and places a CropView there. CropView collects touch points in its static
 * points list and draws them as a dashed curve. It closes the outline when the finger comes back
 * near the start or lifts after enough points. applyCropMask reads those points to keep the inside
 * or the outside of the shape. Static magnifier views let CropView show the area under the finger,
 * and onDestroy clears them.
 */
package com.gallarex.kissphotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gallarex.kissphotoeditor.R;
import com.gallarex.kissphotoeditor.other.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsHelper;
import unnamed.RotateClickListener;
import unnamed.ResetClickListener;
import unnamed.CloseClickListener;
import unnamed.DoneClickListener;
import unnamed.WaitDialogHelper;
import unnamed.SaveDelayRunnable;

public class Amezing_crop extends AppCompatActivity {

    /**
     * Reset and rotate replace this view, and each new CropView empties the static points list, so
     * any traced outline is lost.
     */
    public CropView cropView;
    public int bitmapWidth, bitmapHeight;
    public RelativeLayout cropContainer;
    public ImageView previewImage;
    /**
     * Static, so it holds the scaled and possibly rotated picture until the next assignment, even
     * past this screen.
     */
    public static Bitmap sourceBitmap;
    public LinearLayout rotateButton, resetButton, doneButton;
    public ImageButton closeButton;
    public RelativeLayout closeLayout;
    public ImageView imageView;
    public RelativeLayout rootLayout;
    public String manufacturer;
    public static RelativeLayout magnifierContainer;
    public static CircleImageView magnifier;

    public int screenWidth, screenHeight;

    public Boolean closeViewShown;
    /**
     * Counts total turn in degrees: 90, 180, 270, then back to 0.
     */
    public int rotation = 0;

    public AdView adView;

    public static void rotateImage(Amezing_crop activity) {
        activity.reassignImage();
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.amezing_activity_crop_view);
        setAdmob();
        bindViews();
        try {

            manufacturer = Build.MANUFACTURER;

            System.out.println("manufacturer" + manufacturer);

            // Full screen is set here on every API level, not only below Jelly Bean.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The close hint shows only on the first open: the flag defaults to false and is set
            // true at once, so later opens hide it.
            closeViewShown = PrefsHelper.getBoolean(Amezing_crop.this, "CloseView1",
                    false);
            if (!closeViewShown) {
                PrefsHelper.putBoolean(getApplicationContext(), "CloseView1", true);

                closeLayout.setVisibility(View.VISIBLE);
            } else {
                closeLayout.setVisibility(View.GONE);
            }
            rootLayout.setVisibility(View.INVISIBLE);
            // If croppedBitmap is null, getWidth throws below, and the outer catch says so and
            // closes this screen.
            sourceBitmap = Amezing_Activity.croppedBitmap;


            // These matches are exact and case-sensitive, so only "samsung" and "Sony" get the
            // toast.
            if(manufacturer.equals("samsung")) {
                Toast.makeText(Amezing_crop.this,"Check now Rotation Required or not",Toast.LENGTH_SHORT).show();

            } else  if(manufacturer.equals("Sony")) {
                Toast.makeText(Amezing_crop.this,"Check now Rotation Required or not",Toast.LENGTH_SHORT).show();

            }
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();


            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            float dpToPx = getResources().getDisplayMetrics().density;
            // With a 1080x1920 screen at density 3, res_wid is 1077 and res_hei is 1740.
            int res_wid = screenWidth - (int) (1 * dpToPx);
            int res_hei = screenHeight - (int) (60 * dpToPx);

            //this is to increase the image size when it is too small
            if (bitmapWidth < res_wid && bitmapHeight < res_hei) {

                // Growth stops when width reaches res_wid - 20 or height reaches res_hei. With
                // res_wid 1077, a 300x200 picture grows 14 times by about 10% to 1128x751.
                while (bitmapWidth < res_wid - 20
                        && bitmapHeight < res_hei) {
                    // The int cast truncates each step, so a side under 10 px grows by 1 px
                    // instead (9 * 1.1 truncates back to 9), and the loop always ends.
                    bitmapWidth = Math.max(bitmapWidth + 1, (int) (bitmapWidth * 1.1));
                    bitmapHeight = Math.max(bitmapHeight + 1, (int) (bitmapHeight * 1.1));
                }
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                        bitmapWidth, bitmapHeight, true);
            }
            //this is to reduce the image size when it is too big
            else {

                // Each step scales both sides by 0.9, truncating, until both fit. 2000x1000 into
                // 1077x1740 takes 6 steps to 1062x531. If the picture already fits exactly, the
                // loop does not run and the rescale keeps its size.
                while (bitmapWidth > res_wid || bitmapHeight > res_hei) {
                    bitmapWidth = (int) (bitmapWidth * 0.9);
                    bitmapHeight = (int) (bitmapHeight * 0.9);
                }
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                        bitmapWidth, bitmapHeight, true);
            }



            // The container is exactly the bitmap's size, and CropView draws it at 0,0, so touch
            // points in view pixels are also bitmap pixels for applyCropMask.
            RelativeLayout.LayoutParams paramsCc = (RelativeLayout.LayoutParams) cropContainer
                    .getLayoutParams();
            paramsCc.height = sourceBitmap.getHeight();
            paramsCc.width = sourceBitmap.getWidth();
            cropContainer.setLayoutParams(paramsCc);
            try{
                // A failure here is swallowed, leaving cropView as it was, which is null on the
                // first open.
                cropView = new CropView(this, sourceBitmap);

            }catch (Exception | Error e){

            }
            // setupClickListeners adds cropView to the container, so it has to run after cropView
            // is built.
            setupClickListeners();
            resetCropView();

        } catch (Exception | Error e) {
            // Errors are caught too, so an OutOfMemoryError while scaling also shows this message
            // and closes the screen.
            Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    public final void setupClickListeners() {
        cropContainer.addView(cropView);

        rotateButton.setOnClickListener(new RotateClickListener(this));

        resetButton.setOnClickListener(new ResetClickListener(this));


        closeButton.setOnClickListener(new CloseClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
    }

    public final void bindViews() {
        cropContainer = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (LinearLayout) findViewById(R.id.reset);
        doneButton = (LinearLayout) findViewById(R.id.done);
        closeLayout = (RelativeLayout) findViewById(R.id.closeView);
        previewImage = (ImageView) findViewById(R.id.show);
        imageView = (ImageView) findViewById(R.id.our_image);
        rotateButton = (LinearLayout) findViewById(R.id.rotate);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        closeButton = (ImageButton) findViewById(R.id.CloseView);
        magnifier = (CircleImageView) findViewById(R.id.imageMag);
        magnifierContainer = (RelativeLayout) findViewById(R.id.relMag);

    }

    /**
     * Clears the cut-out preview, sizes the container to the current bitmap again, and adds a new
     * CropView whose constructor empties points.
     */
    public void resetCropView() {

        imageView.setImageBitmap(null);


        RelativeLayout.LayoutParams paramsCc = (RelativeLayout.LayoutParams) cropContainer
                .getLayoutParams();
        paramsCc.height = sourceBitmap.getHeight();
        paramsCc.width = sourceBitmap.getWidth();
        cropContainer.setLayoutParams(paramsCc);

        cropView = new CropView(this, sourceBitmap);

        cropContainer.addView(cropView);

    }

    /// crop image function
    public void applyCropMask(boolean outside) {
        // The blurred path becomes a soft-edged alpha mask over the bitmap. The picture is then
        // drawn through it: SRC_IN keeps the pixels inside the outline, and SRC_OUT keeps those
        // outside it.
        try {
            System.out.println("ImageCrop=-=-=-=-=-");
            //retrieve the original image and then crop image with the polygon coordinates

            // The mask is the bitmap's size, so no blurred mask is left beyond the picture.
            Bitmap bm = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    sourceBitmap.getConfig());
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            // A 50 px blur radius feathers the cut edge over roughly 50 px to each side of the
            // outline.
            paint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));
            paint.setAntiAlias(true);
            // The path starts at the first point, so an outline left open is closed from its end
            // back to its start.
            Path mPath = new Path();
            // With no points the path is empty, so SRC_IN gives a fully transparent result and
            // SRC_OUT gives the whole picture.
            for (int i = 0; i < CropView.points.size(); i++) {
                if (i == 0) {
                    mPath.moveTo(CropView.points.get(i).x, CropView.points.get(i).y);
                } else {
                    mPath.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
                }
            }
            System.out.println("points" + CropView.points.size());
            canvas.drawPath(mPath, paint);

            if (outside) {
                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_IN));
            } else {
                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_OUT));
            }
            // The picture is drawn at 0,0, so point coordinates are read as bitmap pixels.
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);

            // The result is only shown in imageView; nothing is saved here.
            imageView.setImageBitmap(bm);

        } catch (Exception | Error e) {
            Toast.makeText(this, "Could not cut the picture out", Toast.LENGTH_SHORT).show();
        }
    }

    //// function to rotate image.
    public final void reassignImage() {
        ///rotate image code ///
        try {
            // Rotation counts the total turn through 90, 180, 270 and then 0. Each tap turns the
            // already rotated bitmap a further 90 degrees.
            rotation = rotation + 90;
            if (rotation == 360) {

                rotation = 0;
            }

            // Each 90-degree turn swaps the sides, so 1062x531 becomes 531x1062, and the container
            // is resized to match.
            sourceBitmap = rotateBitmap(sourceBitmap, 90);

            imageView.setImageBitmap(null);

            RelativeLayout.LayoutParams paramsCc = (RelativeLayout.LayoutParams) cropContainer
                    .getLayoutParams();
            paramsCc.height = sourceBitmap.getHeight();
            paramsCc.width = sourceBitmap.getWidth();
            cropContainer.setLayoutParams(paramsCc);
            // The new CropView empties points, so the outline has to be traced again after
            // rotating.
            cropView = new CropView(this, sourceBitmap);

            cropContainer.addView(cropView);
        } catch (Exception e) {
            Toast.makeText(this, "Check now Rotation Required or not", Toast.LENGTH_SHORT).show();
        }

    }

    /// rotation code.
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        // Bitmap.createBitmap with a rotation matrix returns a bitmap sized to the rotated bounds,
        // with filtering on.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Static, so CropView can reach it; it is null after onDestroy.
     */
    public static RelativeLayout getMagnifierContainer() {
        return magnifierContainer;

    }

    ///custom class for cropview starts here
    public static class CropView extends View implements View.OnTouchListener {

        public Context context;
        /**
         * Static, so applyCropMask reads the outline of the last CropView built without holding a
         * reference to it; every constructor replaces the list.
         */
        public static List<Point> points;
        public int stepSize = 2;
        public boolean flagH = false;
        public boolean hasStartPoint = false;
        /**
         * True while tracing; once the outline is closed, touches go to pinch zoom instead.
         */
        public boolean isDrawing = true;
        public Point lastPoint;
        public Point startPoint;
        public Bitmap image;
        public Paint strokePaint;
        public Paint fillPaint;
        public int imageWidth;
        public int imageHeight;
        public int viewWidth;
        public int viewHeight;
        public int marginHorizontal;
        public int marginVertical;
        public ViewGroup.LayoutParams layoutParams;

        public float zoomScale = 1.00f;

        public ScaleGestureDetector scaleDetector;

        public CropView(Context context, Bitmap image) {
            super(context);
            // Any failure in the constructor is swallowed, so fields after the failing step keep
            // their defaults.
            try {


                this.image = image;
                startPoint = null;
                lastPoint = null;


                fillPaint = new Paint();

                imageWidth = this.image.getWidth();
                imageHeight = this.image.getHeight();
                System.out.println("img_width" + imageWidth + "img_height" + imageHeight);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                viewHeight = displayMetrics.heightPixels;
                viewWidth = displayMetrics.widthPixels;

                // A margin is set only on a side where the image fits the screen; otherwise it
                // stays 0.
                if (imageWidth <= viewWidth) {
                    marginHorizontal = viewWidth - imageWidth;
                }
                if (imageHeight <= viewHeight) {
                    marginVertical = viewHeight - imageHeight;
                }

                this.context = context;
                setFocusable(true);
                setFocusableInTouchMode(true);
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 20},
                        5));
                strokePaint.setStrokeWidth(5);
                strokePaint.setColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // A software layer is needed because hardware-accelerated drawing supports
                    // setShadowLayer only for text.
                    setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);
                }
                strokePaint.setShadowLayer(5.5f, 6.0f, 6.0f, 0x80000000);

                layoutParams = new ViewGroup.LayoutParams(this.image.getWidth(),
                        this.image.getHeight());
                setOnTouchListener(this);
                points = new ArrayList<>();
                hasStartPoint = false;

                scaleDetector = new ScaleGestureDetector(context,
                        new ScaleListener());
            } catch (Exception | Error e) {

            }

        }

        /**
         * Near means each coordinate differs by at most 2 px, since the bounds are strict, and
         * only once 10 or more points exist. For a start of (100,100), (102,98) is near but
         * (103,100) is not.
         */
        public final boolean isNear(Point a, Point b) {
            if (b.y - 3 < a.y && a.y < b.y + 3 && b.x - 3 < a.x && a.x < b.x + 3
                    && points.size() >= 10) {
                return true;
            }
            return false;
        }

        /**
         * Always returns true, and its callers ignore the result.
         */
        public static boolean canFinishShape() {
            return true;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Zoom scales the picture and outline together about the top-left corner.
            canvas.scale(zoomScale, zoomScale);

            canvas.drawBitmap(image, 0, 0, null);
            Path path = new Path();
            // every second point is a control point of a quadratic segment
            for (int i = 0; i < points.size(); i += 2) {

                // With 5 points: moveTo p0, then quadTo with p2 as control to p3, then lineTo p4;
                // p1 is not used.
                Point point = points.get(i);
                if (i == 0) {

                    path.moveTo(point.x, point.y);
                } else if (i < points.size() - 1) {
                    Point next = points.get(i + 1);
                    path.quadTo(point.x, point.y, next.x, next.y);
                } else {

                    lastPoint = points.get(i);
                    path.lineTo(point.x, point.y);
                }

            }
            canvas.drawPath(path, strokePaint);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Point point = new Point();
            // Touch coordinates are truncated to whole pixels.
            point.x = (int) event.getX();
            point.y = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                getMagnifierContainer().setVisibility(View.VISIBLE);
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Bitmap bitmap = null;
                try {
                    // The drawing cache holds the view as drawn, outline included, so the
                    // magnifier shows both.
                    this.setDrawingCacheEnabled(true);
                    this.buildDrawingCache();
                    bitmap = this.getDrawingCache();

                    // A 100x100 area centred on the finger goes into the magnifier. Near an edge
                    // the area is moved inside the view, so it never runs out of bounds.
                    float mXValue = Math.max(0, Math.min(point.x - 50, bitmap.getWidth() - 100));
                    float mYValue = Math.max(0, Math.min(point.y - 50, bitmap.getHeight() - 100));
                    Matrix matrix = new Matrix();
                    // A scale of 1 copies the 100x100 area unchanged. In a 500 px wide view, x 20
                    // gives a left edge of 0, and x 480 gives 400.
                    matrix.postScale(1, 1);

                    bitmap = Bitmap.createBitmap(bitmap, Math.round(mXValue),
                            Math.round(mYValue), 100, 100, matrix, true);

                    getMagnifier().setImageBitmap(bitmap);
                    getMagnifier().invalidate();
                    this.destroyDrawingCache();
                    this.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isDrawing) {
                if (hasStartPoint) {
                    // Coming back near the start appends startPoint to close the outline and ends
                    // tracing.
                    if (isNear(startPoint, point)) {
                        points.add(startPoint);
                        isDrawing = false;
                        canFinishShape();
                    } else {

                        // Only points within the image's right and bottom edges are kept.
                        if (point.x <= imageWidth && point.y <= imageHeight) {
                            points.add(point);
                        }

                    }
                } else {

                    if (point.x <= imageWidth && point.y <= imageHeight) {
                        points.add(point);
                    }

                }
                // The first touch becomes startPoint even when it lay past the image and was not
                // added.
                if (!hasStartPoint) {
                    startPoint = point;

                    hasStartPoint = true;
                }
            } else {
                scaleDetector.onTouchEvent(event);
            }

            invalidate();
            // On lift, an outline with more than 12 points is closed by appending startPoint. With
            // 12 or fewer, tracing goes on, and the next touch extends the same outline.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getMagnifierContainer().setVisibility(View.GONE);

                lastPoint = point;
                if (isDrawing && points.size() > 12 && !isNear(startPoint, lastPoint)) {
                    isDrawing = false;
                    points.add(startPoint);
                    canFinishShape();
                }

            }

            // Returning true consumes the gesture, so this view keeps receiving its move and up
            // events.
            return true;
        }

        private class ScaleListener extends
                ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is cumulative and kept between 0.1 and 5; 4.0 times a factor of 1.5
                // gives 6.0, which is held at 5.0.
                zoomScale *= detector.getScaleFactor();

                zoomScale = Math.max(
                        0.1f,
                        Math.min(zoomScale, 5.0f));

                invalidate();
                return true;
            }
        }
    }

    public static CircleImageView getMagnifier() {
        return magnifier;
    }

    /**
     * Sets the root background to transparent before drawing it and leaves it that way. If the
     * view has zero measured size, createBitmap throws and null is returned.
     */
    public Bitmap captureScreenshot() {
        Bitmap bitmap = null;
        try {
            View view = findViewById(R.id.rootRelative);
            view.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return bitmap;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Shows a progress dialog, then after 1 second runs SaveDelayRunnable with it; any failure
     * here skips the dialog without notice.
     */
    public void showSavingDialog() {
        try {
            WaitDialogHelper.Builder builder = new WaitDialogHelper.Builder(this);
            builder.setTitle("Please Wait");
            builder.setContent("Image is saving");
            builder.setProgress(true, 0);
            WaitDialogHelper dialog = builder.build();
            dialog.show();
            new Handler().postDelayed(new SaveDelayRunnable(this, dialog), 1000L);
        } catch (Exception | Error e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for code 123 is passed back to the caller and this screen closes;
        // other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 123) {
            setResult(RESULT_OK);
            finish();
        }
    }

    ////admob code
    public final void setAdmob() {
        // As on the launch screen, the banner is requested only with a network; otherwise its
        // container is hidden.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linerdata);
        adView = (AdView) findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            linearLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The static views would otherwise keep this screen alive after it is gone.
        magnifierContainer = null;
        // With the static views cleared, getMagnifier and getMagnifierContainer return null from
        // here on.
        magnifier = null;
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
}
