/*
 * Edits a picture by making parts of it transparent or bringing them back: the clear brush erases
 * pixels under a stroke, the pattern brush paints the scaled original back, the lasso keeps only
 * the enclosed area, and colour replace clears every similar pixel. Touches on the drawing view
 * are converted from screen to bitmap coordinates and drawn into workingBitmap. Each finished
 * operation is stored as one entry across four index-aligned lists (path, type, width, changed
 * points), and those lists back undo and redo. The display is always rebuilt by replaying the
 * lists over baseBitmap; once maxHistory entries exist, the oldest is baked into baseBitmap.
 * onCreate must find the views and size the layout before reloadImage, because the picture is
 * fitted to the measured image area.
 */
package com.gallarex.kissphotoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallarex.kissphotoeditor.R;
import com.gallarex.kissphotoeditor.myTouch.TouchImageView1;
import com.gallarex.kissphotoeditor.other.Amezing_BrushView;
import com.gallarex.kissphotoeditor.other.CircleImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.AppState;
import unnamed.BackClickListener;
import unnamed.EraserClickListener;
import unnamed.LassoSeekListener;
import unnamed.NegativeDiscardListener;
import unnamed.NeutralDiscardListener;
import unnamed.OffsetSeekListener;
import unnamed.PrepareSaveTask;
import unnamed.RedoClickListener;
import unnamed.ResetClickListener;
import unnamed.ShareClickListener;
import unnamed.ShareTask;
import unnamed.SmoothSeekListener;
import unnamed.ThresholdSeekListener;
import unnamed.TouchListener;
import unnamed.UndoClickListener;
import unnamed.WaitDialogHelper;
import unnamed.WidthSeekListener;
import unnamed.ZoomClickListener;

public class Amezing_Er extends Activity {
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Per-channel tolerance read by isColorSimilar: two colours match when red, green and blue
     * each differ by at most this much. floodFillAt resets it to 25 before every fill.
     */
    public int colorTolerance = 50;
    /**
     * Width of each recorded operation, kept index-aligned with strokePaths, strokeTypes and
     * strokePoints; every push, undo, redo and trim changes all four lists together.
     */
    public Vector<Integer> strokeWidths = new Vector<>();
    public LinearLayout mainLayout;
    /**
     * Selects the vertical shift the magnifier subtracts: 1 uses the brush view's offset, 2 uses
     * floodYOffset, and any other value puts the block top at the raw finger height minus 75.
     */
    public int magnifierMode = 1;

    /**
     * Last finger position in screen coordinates; during a move the magnifier reads it before
     * handleTouch updates it, so the magnifier trails by one move event.
     */
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;
    public WaitDialogHelper progressDialog;
    /**
     * Operation code of each history entry: 1 clear brush, 2 pattern brush, 6 fill or colour
     * replace, 7 lasso erase; redrawAllStrokes and applyOldestStroke branch on it.
     */
    public Vector<Integer> strokeTypes = new Vector<>();
    public ImageView strokePreview;
    /**
     * Screen density truncated to an int, so 2.75 becomes 2; every density-based size in
     * adjustLayoutSizes multiplies by this value.
     */
    public int density;
    /**
     * Blur radius of the live stroke edge, used only when AppState.blurMode is 100; otherwise
     * drawCurrentPath uses 20.
     */
    public float blurRadius = 1.0F;
    public ImageView shareButton;
    public ProgressBar loadingBar;
    public LinearLayout widthContainer;
    public LinearLayout lassoContainer;
    public LinearLayout thresholdContainer;

    public ImageView resetButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView eraseButton;
    public ImageView zoomButton;
    /**
     * While true, handleTouch passes every event to the drawing view for zoom and pan, and no
     * stroke is started.
     */
    public boolean isZoomMode = false;
    public int buttonPadding = 0;
    public TouchImageView1 drawingView;
    public Amezing_BrushView brushView;
    /**
     * Pixels changed by each recorded operation; only fill and replace entries fill their vector,
     * brush entries carry an empty one.
     */
    public ArrayList<Vector<Point>> strokePoints = new ArrayList<>();
    public Point screenSize;
    /**
     * Vertical shift subtracted from taps for fill and colour replace, set to 66 times density
     * (198 pixels at density 3).
     */
    public float floodYOffset;
    /**
     * Brush diameter in screen pixels; beginStroke divides it by the zoom to get the width in
     * bitmap pixels.
     */
    public float brushSize = 70.0F;
    /**
     * Active tool: 1 clear brush, 2 pattern brush, 3 colour replace, 4 fill, 7 lasso erase.
     */
    public int toolMode = 1;
    public CheckBox magnifierCheckBox;

    /**
     * Move count after which a second finger no longer interrupts the running stroke;
     * continueStroke counts up to this value.
     */
    public int strokePointLimit = 20;
    public Bitmap workingBitmap;  // always used for painting and eraser operations

    /**
     * Gesture state: 0 idle, 1 single-finger stroke or tap in progress, 5 zoom or pan. undo, redo
     * and shareImage return early unless it is 0.
     */
    public int touchState = 0;
    /**
     * Screen pixels between the finger and the point actually drawn; beginStroke and
     * continueStroke subtract it from y before converting.
     */
    public int strokeYOffset = 250;

    public int maxHistory = 10; // maximum size of undo history
    /**
     * Moves seen in the current stroke, capped at strokePointLimit; 0 means the stroke has no
     * segment yet.
     */
    public int strokePointCount;
    public RelativeLayout headerLayout;
    public LinearLayout bottomBar;
    public LinearLayout secondaryBottomBar;
    public RelativeLayout imageContainer;
    public TextView offsetText;
    /**
     * Set when the stroke reaches strokePointLimit moves; from then on a second pointer no longer
     * sends handleTouch into zoom handling.
     */
    public boolean pointLimitReached;
    public SeekBar offsetSeekBar = null;
    public SeekBar lassoSeekBar = null;
    public ArrayList<Path> strokePaths = new ArrayList<>();
    /**
     * The redo lists mirror the four history lists: undo moves the newest entry here and redo
     * moves it back, and any new stroke or colour replace clears them.
     */
    public Vector<Integer> redoStrokeWidths = new Vector<>();
    public Vector<Integer> redoStrokeTypes = new Vector<>();
    public ArrayList<Path> redoPaths = new ArrayList<>();
    public ArrayList<Vector<Point>> redoPoints = new ArrayList<>();
    public SeekBar thresholdSeekBar = null;
    public SeekBar widthSeekBar = null;
    public SeekBar smoothSeekBar = null;
    /**
     * Canvas over workingBitmap; reloadImage nulls it when workingBitmap is recycled and creates
     * it again for the new bitmap.
     */
    public Canvas workingCanvas;
    public RelativeLayout magnifierContainer;
    public CircleImageView magnifierView;
    /**
     * Pixel size of the image area, set by adjustLayoutSizes; buildScaledBitmap fits the picture
     * into it.
     */
    public int canvasWidth;
    public int canvasHeight;

    public Bitmap baseBitmap;    // base image that the recorded strokes are replayed on
    public Bitmap saveBitmap; // bitmap prepared for saving
    public Bitmap patternBitmap; // scaled original, used as the brush pattern and to restore filled pixels
    /**
     * True only when buildScaledBitmap produced a resized copy; buildSaveBitmap then rebuilds the
     * result at the original resolution.
     */
    public boolean isScaledCopy;
    public String imagePath;
    public Uri imageUri;
    public boolean hasStrokeInside; // the current stroke touched the image at least once
    public Path currentPath;
    /**
     * Pixels changed by the current fill or colour replace; pushUndoState moves the vector into
     * strokePoints and starts a fresh one.
     */
    public Vector<Point> pendingPoints;
    /**
     * Width of the current stroke in bitmap pixels, fixed when the stroke begins from brushSize
     * and the zoom.
     */
    public int strokeWidth;
    public static Bitmap sharedBitmap;
    public boolean isSaving;
    public Bitmap originalBitmap;
    public boolean hasFillChanges;
    public boolean floodFillPending;

    public boolean restoreFromStorage;    // Defines how should we reinitialize the image

    /**
     * Bitmap coordinates of the last fill or replace tap that landed inside the bitmap.
     */
    public int floodSeedX;
    public int floodSeedY;
    /**
     * Bitmap coordinates where the last lasso stroke began.
     */
    public int eraseStartY;
    public int eraseStartX;

    /**
     * Static entry points that pass their arguments straight to handleTouch, pushUndoState,
     * prepareSave and floodFill, adding no logic of their own.
     */
    public static void dispatchTouch(Amezing_Er activity, View view, MotionEvent event) {
        activity.handleTouch(view, event);
    }

    public static void commitStroke(Amezing_Er activity) {
        activity.pushUndoState();
    }

    public static void startPrepareSave(Amezing_Er activity) {
        activity.prepareSave();
    }

    public static void runFloodFill(Amezing_Er activity, Bitmap bm, Point node, int oldColor, int newColor) {
        activity.floodFill(bm, node, oldColor, newColor);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.amezing_activity_eraser);
        magnifierView = (CircleImageView) findViewById(R.id.imageMag);
        magnifierContainer = (RelativeLayout) findViewById(R.id.relMag);
        strokePreview = (ImageView) findViewById(R.id.imageStroke);
        magnifierCheckBox = (CheckBox) findViewById(R.id.checkbox);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingBar.setVisibility(View.GONE);
        // Order matters: the path and point vector must exist before any touch, views are found
        // before adjustLayoutSizes reads their layout params, and canvasWidth and canvasHeight are
        // set before reloadImage scales the picture.
        initDrawingState();
        initViews();
        adjustLayoutSizes();
        setupClickListeners();
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        // A mutable ARGB_8888 copy of the shared picture, so recycling originalBitmap later leaves
        // AppState.bitmap intact.
        originalBitmap = AppState.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // False makes reloadImage start from the picture itself instead of the PNG written in
        // onDestroy.
        restoreFromStorage = false;
        reloadImage();
        // Puts the cursor at the screen centre before the first touch.
        updateBrushPosition(screenSize.x / 2, screenSize.y / 2);
        drawingView.setOnTouchListener(new TouchListener(this));
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

        smoothSeekBar.setMax(99);
        smoothSeekBar.setProgress(20);
        smoothSeekBar.setOnSeekBarChangeListener(new SmoothSeekListener(this));

        widthSeekBar.setMax(100);
        // Width bar progress is brushSize minus 20, which is 50 for the default 70.
        widthSeekBar.setProgress((int) (brushSize - 20));
        updateCursorPreview((int) brushSize, 1);
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekListener(this));

        // Both offset bars start at strokeYOffset, 250 out of a maximum of 350.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(strokeYOffset);
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener(this));

        lassoSeekBar.setMax(350);
        lassoSeekBar.setProgress(strokeYOffset);
        lassoSeekBar.setOnSeekBarChangeListener(new LassoSeekListener(this));

        // Threshold bar spans 0 to 50 and starts at 25, the value floodFillAt writes into
        // colorTolerance.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(25);
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener(this));
    }

    /**
     * Handles touch events on the drawing view: single-finger strokes, fills and
     * color replacement, or zooming and panning.
     *
     * @param view  ImageView instance
     * @param event Touch event
     */
    public final void handleTouch(View view, MotionEvent event) {

        int currentAction = event.getAction();

        // && binds tighter than ||, so events go to zoom handling in zoom mode, or when several
        // fingers are down while the stroke has fewer than strokePointLimit moves. Example: a
        // second finger on move 5 cancels the stroke; on move 25 it is ignored and drawing goes
        // on.
        if (isZoomMode || event.getPointerCount() != 1 && !pointLimitReached) {
            // Drops the half-drawn stroke: replaying history over baseBitmap erases what
            // drawCurrentPath already drew, and resetting the path keeps its points out of the
            // next stroke.
            if (strokePointCount > 0) {
                if (toolMode == 1 || toolMode == 2) {
                    redrawAllStrokes(false);
                    currentPath.reset(); // works for paintBrush
                } else if (toolMode == 7) {
                    // The lasso has drawn nothing into workingBitmap yet, so clearing the overlay
                    // and the path is enough.
                    brushView.lassoPath.reset();
                    brushView.invalidate();
                    currentPath.reset();
                }

                strokePointCount = 0;
            }
            drawingView.onTouchEvent(event);
            // State 5 stops later move events from drawing until a new down starts a stroke.
            touchState = 5;
        } else {
            if (currentAction == MotionEvent.ACTION_DOWN) {
                hasStrokeInside = false;
                // The down also goes to the drawing view so it can follow a pinch that starts with
                // this finger.
                drawingView.onTouchEvent(event);
                touchState = 1;
                strokePointCount = 0;
                pointLimitReached = false;

                if (toolMode == 1   // paintBrush
                        || toolMode == 2 // patternBrush
                        || toolMode == 7) // eraseBrush
                {
                    beginStroke((TouchImageView1) view, workingBitmap, event.getX(), event.getY());
                }
                if (toolMode == 7) // eraseBrush
                {
                    brushView.startLasso(event.getX(), event.getY());
                }
                updateBrushPosition(event.getX(), event.getY());
            } else if (currentAction == MotionEvent.ACTION_MOVE) {
                // Copies a 150 by 150 block of the view's drawing cache around the point actually
                // drawn, i.e. the finger shifted up by the offset. Example: lastTouchY 600 with
                // offset 250 gives a block top of 600 − 75 − 250 = 275.
                if (magnifierCheckBox.isChecked()) {
                    try {
                        magnifierContainer.setVisibility(View.VISIBLE);
                        view.setDrawingCacheEnabled(true);
                        view.buildDrawingCache();
                        Bitmap cache = view.getDrawingCache();
                        float x = lastTouchX - 75;
                        float y = 0.0F;
                        if (magnifierMode == 1) {
                            y = lastTouchY - 75 - brushView.offset;
                        } else if (magnifierMode == 2) {
                            y = lastTouchY - 75 - floodYOffset;
                        }
                        Matrix mat = new Matrix();
                        mat.postScale(1.0f, 1.0f);
                        // Near the edges the block is moved inside the drawing cache, so the
                        // magnifier goes on showing the nearest 150x150 block.
                        Bitmap zoomed = Bitmap.createBitmap(cache, Math.round(Math.max(0, Math.min(x, cache.getWidth() - 150))),
                                Math.round(Math.max(0, Math.min(y, cache.getHeight() - 150))), 150, 150, mat, true);
                        magnifierView.setImageBitmap(zoomed);
                        magnifierView.invalidate();

                        // The cache is released after each copy so the next move rebuilds it from
                        // the current image.
                        view.destroyDrawingCache();
                        view.setDrawingCacheEnabled(false);
                    } catch (Exception e) {
                        // A failure here only skips this magnifier update; the stroke handling
                        // below still runs.
                        e.printStackTrace();
                    }
                }
                // Only a stroke begun by a single-finger down draws; after zoom handling
                // touchState is 5 and moves are ignored here.
                if (touchState == 1) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    if (toolMode == 7) {
                        brushView.extendLasso(event.getX(), event.getY());
                    }
                    updateBrushPosition(lastTouchX, lastTouchY);
                    if (toolMode == 1 || toolMode == 2
                            || toolMode == 7) {
                        continueStroke((TouchImageView1) view, workingBitmap, lastTouchX, lastTouchY);
                        // The lasso is only shown by the brush view while moving; workingBitmap
                        // changes once, on release, in eraseWithPath.
                        if (toolMode != 7) {
                            drawCurrentPath();
                        }
                    }
                }
            } else if (currentAction == MotionEvent.ACTION_UP || currentAction == MotionEvent.ACTION_POINTER_UP) {
                if (touchState == 1) {
                    // Fill and replace act on release, at the point where the finger is lifted,
                    // even if it moved after touching down.
                    if (toolMode == 4) // Flood Fill
                    {
                        // The tolerance and its bar are reset to 25 before every fill.
                        colorTolerance = 25;
                        thresholdSeekBar.setProgress(colorTolerance);
                        floodFillAt(event.getX(), event.getY());
                    } else if (toolMode == 3) // replace color
                    {
                        replaceColorAt(event.getX(), event.getY());
                    } else if ((toolMode == 1 || toolMode == 2
                            || toolMode == 7)
                            && strokePointCount > 0) {
                        // strokePointCount > 0 means at least one move happened, so a plain tap
                        // with a brush records nothing.
                        if (toolMode == 7) {
                            brushView.lassoPath.reset();
                            brushView.invalidate();
                            // The erase and the history entry both require the stroke to have been
                            // inside the bitmap at least once.
                            if (hasStrokeInside) {
                                eraseWithPath();
                            }
                        }
                        if (hasStrokeInside) // the stroke touched the image
                        {
                            pushUndoState();
                        }
                    }
                }
                // Reset for the next gesture even when this release finished no stroke.
                pointLimitReached = false;
                strokePointCount = 0;
                touchState = 0;
            }
        }
        if (currentAction == MotionEvent.ACTION_UP || currentAction == MotionEvent.ACTION_POINTER_UP) {
            // Runs in both branches, so the magnifier also hides when a zoom gesture ends.
            magnifierContainer.setVisibility(View.GONE);
            touchState = 0;
        }
    }

    /**
     * Starts a new stroke at the touched point, converted to bitmap coordinates.
     */
    public final void beginStroke(TouchImageView1 view, Bitmap bg, float xOnScreen, float yOnScreen) {
        // Screen to bitmap: subtract the offset from y, then the image translation, then divide by
        // the zoom. Example: screen (500, 800), translation (100, 50), zoom 2 gives x = (500 −
        // 100) / 2 = 200 and y = (800 − 250 − 50) / 2 = 250.
        float scale = getImageZoom();
        yOnScreen -= strokeYOffset;
        // Starting any new stroke discards the redo history.
        if (redoPaths.size() > 0) {
            clearRedoHistory();
        }
        PointF transform = getImageTransform();
        int x = (int) ((xOnScreen - transform.x) / scale);
        int y = (int) ((yOnScreen - transform.y) / scale);
        currentPath.moveTo(x, y); // works for paintBrush
        if (toolMode == 7) {
            eraseStartX = x;
            eraseStartY = y;
        }
        // Dividing by the zoom keeps the on-screen width equal to brushSize: 70 at zoom 2 gives 35
        // bitmap pixels; the cast truncates, so 70 at zoom 3 gives 23.
        strokeWidth = (int) (brushSize / scale);
    }

    public final void continueStroke(TouchImageView1 view, Bitmap bg, float xOnScreen, float yOnScreen) {
        // The counter stops at the limit: with 20 it counts 1 to 20, sets pointLimitReached on the
        // 20th move and stays at 20.
        if (strokePointCount < strokePointLimit) {
            strokePointCount++;
            if (strokePointCount == strokePointLimit) {
                pointLimitReached = true;
            }
        }

        float scale = getImageZoom();
        yOnScreen -= strokeYOffset;
        PointF transform = getImageTransform();
        int x = (int) ((xOnScreen - transform.x) / scale);
        int y = (int) ((yOnScreen - transform.y) / scale);
        // Strict bounds, so a point on row or column 0 does not count as inside.
        if (!hasStrokeInside && x > 0 && x < bg.getWidth() &&
                y > 0 && y < bg.getHeight()) {
            hasStrokeInside = true;
        }
        // Points outside the bitmap are still added to the path; drawing clips them to the bitmap.
        currentPath.lineTo(x, y); // works for paintBrush
    }

    /**
     * User picked which color to replace
     *
     * @param xOnScreen x-coordinate given by user
     * @param yOnScreen y-coordinate given by user
     */
    public final void replaceColorAt(float xOnScreen, float yOnScreen) {
        hasFillChanges = false;
        float scale = getImageZoom();
        // Taps for replace and fill subtract floodYOffset, not the stroke offset.
        yOnScreen -= floodYOffset;
        PointF transform = getImageTransform();
        int x = (int) ((xOnScreen - transform.x) / scale);
        int y = (int) ((yOnScreen - transform.y) / scale);
        // A tap outside the bitmap or on a pixel whose value is exactly 0 does nothing.
        if (x >= 0 && x < workingBitmap.getWidth() &&
                y >= 0 && y < workingBitmap.getHeight() &&
                workingBitmap.getPixel(x, y) != 0) {
            floodSeedX = x;
            floodSeedY = y;
            // Unlike a fill, every similar pixel anywhere in the bitmap is cleared, whether or not
            // it connects to the tapped one; the changed points collect in pendingPoints.
            replaceColorInBitmap(workingBitmap, workingBitmap.getPixel(x, y), 0);
            // Only a real change creates a history entry, recorded as type 6 because toolMode is
            // 3.
            if (pendingPoints.size() != 0) {
                hasFillChanges = true;
                if (redoPaths.size() > 0) {
                    clearRedoHistory();
                }
                Log.e("come from", "apply replace color");
                pushUndoState();
            }
        }
    }

    /**
     * User selected color to be filled
     *
     * @param xOnScreen x-coordinate given by user
     * @param yOnScreen y-coordinate given by user
     */
    public final void floodFillAt(float xOnScreen, float yOnScreen) {
        Log.e("appply", "flood fill");
        hasFillChanges = false;

        // Same conversion as replaceColorAt; no pixel changes here, the seed is stored in
        // floodSeedX and floodSeedY and prepareSave is called.
        float scale = getImageZoom();
        yOnScreen -= floodYOffset;
        PointF transform = getImageTransform();
        int x = (int) ((xOnScreen - transform.x) / scale);
        int y = (int) ((yOnScreen - transform.y) / scale);
        if (x >= 0 && x < workingBitmap.getWidth() &&
                y >= 0 && y < workingBitmap.getHeight()) {
            // Set before any pixel changes, so at this point it only means the tap landed inside
            // the bitmap.
            hasFillChanges = true;
            floodSeedX = x;
            floodSeedY = y;
            floodFillPending = false;
            prepareSave();
        }
    }


    public float getImageZoom() {
        return drawingView.getCurrentZoom();
    }

    public PointF getImageTransform() {
        return drawingView.getTransForm();
    }

    public final void drawCurrentPath() {
        // The whole current path is drawn again on every move, not just the newest segment.
        Paint paint = new Paint();

        // The mask filter softens the stroke edge: blurRadius when blurMode is 100, otherwise a
        // radius of 20 pixels.
        if (AppState.blurMode == 100) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius,
                    BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        }

        if (toolMode == 1) { // paintBrush
            paint.setStrokeWidth(strokeWidth);
            // Colour 0 with SRC writes transparent pixels, so this brush removes the image under
            // the path.
            paint.setColor(0);
            paint.setStyle(Paint.Style.STROKE);

            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        } else if (toolMode == 2) { // patternBrush
            // draw the stroke path with selected pattern
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // The shader samples patternBitmap at the same coordinates, so the pattern brush
            // paints the scaled original back under the path; REPEAT only affects points beyond
            // its edges.
            BitmapShader bsd = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Opaque white lets the shader's colours through at full alpha.
            paint.setColor(0xffffffff);
            paint.setShader(bsd);

        }

        // handleTouch calls this only for tools 1 and 2; any other tool would draw with the
        // blur-only paint.
        workingCanvas.drawPath(currentPath, paint);
        drawingView.invalidate();
    }

    /**
     * (Re)load current image to bitmaps.
     * <p/>
     * patternBitmap - original image scaled to the drawing area <br/>
     * baseBitmap - base image that the strokes are replayed on <br/>
     * workingBitmap - bitmap to display, used for painting and eraser operations
     */
    public void reloadImage() {
        // Reset here and set again by buildScaledBitmap when it resizes.
        isScaledCopy = false;
        // clear state and global references; a picture smaller than the area is its own
        // patternBitmap, and the original is still needed to rebuild it
        if (patternBitmap != null && patternBitmap != originalBitmap) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
        if (workingBitmap != null) {
            workingBitmap.recycle();
            workingBitmap = null;
        }

        workingCanvas = null;

        // reload image to internal state
        patternBitmap = buildScaledBitmap(true);

        // A restore starts from the PNG saved in onDestroy; if it cannot be read, from the scaled
        // original.
        if (restoreFromStorage) {
            Bitmap bm = loadEditedBitmap();
            if (bm != null) {
                // The decoded picture is copied to a mutable ARGB_8888 bitmap because
                // applyOldestStroke draws into baseBitmap; the decoded one is then recycled.
                baseBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                bm.recycle();
            } else {
                baseBitmap = patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            baseBitmap = patternBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // workingBitmap is kept separate so every replay can restart from an untouched baseBitmap.
        workingBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        workingCanvas = new Canvas(workingBitmap);
        workingCanvas.drawBitmap(baseBitmap, 0, 0, null);

        // push internal state to views and clear history
        drawingView.setImageBitmap(workingBitmap);

        // Entries from the previous picture would not fit the new one, so the whole history goes.
        clearHistory();

        switchToDrawMode();
    }

    public void clearHistory() {
        // Empties both stacks and disables both buttons; each stack's four lists are cleared
        // together to stay aligned.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        strokePoints.clear();
        redoPoints.clear();
        strokePaths.clear();
        strokeWidths.clear();
        strokeTypes.clear();
        redoPaths.clear();
        redoStrokeWidths.clear();
        redoStrokeTypes.clear();
    }

    public void clearRedoHistory() {
        // Clears only the redo stack; the undo stack and its button are left as they are.
        redoButton.setEnabled(false);
        redoPoints.clear();
        redoPaths.clear();
        redoStrokeWidths.clear();
        redoStrokeTypes.clear();
    }

    public final void eraseWithPath() {
        // Keeps only the pixels inside the closed current path: a copy is taken, the bitmap
        // cleared, the path filled with an opaque default paint, and the copy drawn with SRC_IN so
        // it survives only where the path was painted. A default Paint fills, so an open lasso is
        // filled as if closed.
        Bitmap oldBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
        new Canvas(oldBitmap).drawBitmap(workingBitmap, 0, 0, null);

        workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint p = new Paint();
        p.setAntiAlias(true);
        workingCanvas.drawPath(currentPath, p);

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        workingCanvas.drawBitmap(oldBitmap, 0, 0, p);

        drawingView.invalidate();
    }

    /**
     * Blocks touches and schedules the delayed fill task
     */
    public final void prepareSave() {
        // FLAG_NOT_TOUCHABLE stops the window from receiving touches, so no gesture can start
        // while the task is pending; the Handler posts PrepareSaveTask to the current thread's
        // looper, where it runs after 100 ms.
        thresholdContainer.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        thresholdSeekBar.setEnabled(false);
        (new Handler()).postDelayed(new PrepareSaveTask(this), 100);
    }

    /**
     * Creates the empty current path and point list.
     */
    public final void initDrawingState() {
        // pushUndoState replaces both with new objects after each recorded operation, so the ones
        // made here serve only the first.
        currentPath = new Path();
        pendingPoints = new Vector<Point>();
    }

    /**
     * Scales the original bitmap to fit the drawing area
     *
     * @return Bitmap scaled for ImageView, or the original bitmap if fitting it would enlarge it
     */
    public Bitmap buildScaledBitmap(boolean isFront) {
        Bitmap tempBitmap = null;
        float altWidth;
        float altHeight;
        // Wide pictures are fitted to the area width, others to the area height. Example: 2000 by
        // 1000 with canvasWidth 1080 gives 1080 by 540 at scale 0.54.
        float width = originalBitmap.getWidth();
        float height = originalBitmap.getHeight();

        if (width > height) {
            altHeight = canvasWidth * height / width;
            altWidth = canvasWidth;
        } else {
            altHeight = canvasHeight;
            altWidth = canvasHeight * width / height;
        }

        // A fit that would enlarge the picture is skipped and originalBitmap itself is returned,
        // not a copy. Example: 600 by 800 with canvasHeight 1500 would need height 1500 > 800, so
        // the original is used.
        if (altWidth > width || altHeight > height) {
            return originalBitmap;
        } else {
            tempBitmap = Bitmap.createBitmap((int) altWidth, (int) altHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            // altWidth / width equals altHeight / height up to rounding, so the vertical
            // translation only centres the rounding remainder, usually zero.
            float scale = altWidth / width;

            Matrix matrix = new Matrix();
            matrix.postTranslate(0, (altHeight - height * scale) / 2);
            matrix.preScale(scale, scale);

            Paint paint = new Paint();
            // Filtering smooths the pixels while scaling down.
            paint.setFilterBitmap(true);

            canvas.drawBitmap(originalBitmap, matrix, paint);

            isScaledCopy = true;
            return tempBitmap;
        }
    }

    /**
     * Draws the cursor preview for the given size and style
     *
     * @param size  brushSize defined by toolbar slider
     * @param style 1 draws a filled circle, 2 draws a ring with a cross
     */
    public void updateCursorPreview(int size, int style) {
        Bitmap bitmap = null;
        switch (style) {
            case 1: // paintbrush
                // size / 2 is integer division: size 71 gives a centre and radius of 35.
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.argb(200, 255, 0, 0));
                canvas.drawCircle(size / 2, size / 2, size / 2, paint);
                // Below the large screen size class the preview is scaled up twice: 70 becomes 140
                // pixels.
                if (!isTablet(getApplicationContext())) {
                    Matrix mat = new Matrix();
                    mat.postScale(2.0f, 2.0f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                }
                break;
            case 2: // patternbrush
                // A fixed 70 by 70 preview: a ring of radius 33 drawn with width 4 stays inside
                // it, plus a one-pixel cross through the centre.
                bitmap = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(bitmap);
                Paint paint1 = new Paint();
                paint1.setColor(Color.argb(200, 255, 0, 0));
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setStrokeWidth(4);
                paint1.setAntiAlias(true);

                canvas1.drawCircle(35, 35, 33, paint1);
                paint1.setStrokeWidth(1);
                canvas1.drawLine(0, 35, 70, 35, paint1);
                canvas1.drawLine(35, 0, 35, 70, paint1);
                break;
        }
        // Any other style leaves bitmap null, which clears the preview.
        strokePreview.setImageBitmap(bitmap);
        strokePreview.invalidate();
    }

    /**
     * Updates brushView's currentWidth and invalidates the view
     */
    public void updateBrushRadius() {
        // Radius is half the diameter, 35 for the default 70.
        brushView.radius = brushSize / 2;
        brushView.invalidate();
    }

    /**
     * Updates brushView's offset between finger and cursor
     */
    public void syncBrushOffset() {
        int offsetY = strokeYOffset;
        // Shifts the cursor centre by the change in offset. Example: going from 250 to 300 moves
        // centerY down by 50.
        float diffY = offsetY - brushView.offset;
        brushView.centerY += diffY;
        brushView.offset = offsetY;

        brushView.invalidate();
    }

    /**
     * Updates brushView cursor ('ring' and position) and drawing variables. Invalidates the view
     *
     * @param xOnScreen x-coordinate given by user's touch
     * @param yOnScreen y-coordinate given by user's touch
     */
    public void updateBrushPosition(float xOnScreen, float yOnScreen) {
        // The centre is the raw finger position; the offset and radius are handed to the brush
        // view as they are.
        brushView.offset = strokeYOffset;
        brushView.centerX = xOnScreen;
        brushView.centerY = yOnScreen;
        brushView.radius = brushSize / 2;
        brushView.invalidate();
    }

    /**
     * Replaces every pixel similar to oldColor with newColor and records the changed points
     *
     * @param bm       Working bitmap
     * @param oldColor Old color
     * @param newColor New color
     */
    public void replaceColorInBitmap(Bitmap bm, int oldColor, int newColor) {
        // Scans every pixel with getPixel and setPixel, so the cost grows with the bitmap area,
        // about 583 thousand checks for 1080 by 540.
        for (int i = 0; i < bm.getWidth(); i++) {
            for (int j = 0; j < bm.getHeight(); j++) {
                // isColorSimilar never matches 0, so pixels already cleared are not recorded
                // again.
                if (isColorSimilar(bm.getPixel(i, j), oldColor)) {
                    bm.setPixel(i, j, newColor);
                    pendingPoints.add(new Point(i, j));
                }
            }
        }
        Log.e("invalidate", "occur");
        drawingView.invalidate();
    }

    /**
     * Checks if two colors are considered to be similar depending on color tolerance
     *
     * @param color1 Old color
     * @param color2 New color
     * @return True if color2 is in range of old color where tolerated difference is global variable
     */
    public boolean isColorSimilar(int color1, int color2) {
        // Only the exact value 0 counts as transparent here, and it never matches anything, even
        // itself.
        if (color1 == 0 || color2 == 0) { // color is transparent
            return false;
        }
        if (color1 == color2) return true;
        // Alpha is ignored and each channel is compared on its own. Example with tolerance 25:
        // (100,100,100) and (120,90,125) differ by 20, 10 and 25 and match; a blue of 126 would
        // not.
        int red1 = Color.red(color1);
        int red2 = Color.red(color2);
        int green1 = Color.green(color1);
        int green2 = Color.green(color2);
        int blue1 = Color.blue(color1);
        int blue2 = Color.blue(color2);
        return (Math.abs(red1 - red2) <= colorTolerance &&
                Math.abs(green1 - green2) <= colorTolerance &&
                Math.abs(blue1 - blue2) <= colorTolerance);
    }

    /**
     * Basic flood fill algorithm
     *
     * @param bm       Working bitmap
     * @param node     Point chosen by user
     * @param oldColor Old color
     * @param newColor New color
     */
    public final void floodFill(Bitmap bm, Point node, int oldColor, int newColor) {
        // A seed colour of 0 ends the fill at once with hasFillChanges cleared, since
        // isColorSimilar never matches 0.
        if (oldColor == 0) {
            hasFillChanges = false;
            return;
        }
        // Scanline fill: each polled point that still matches starts a run, filled leftwards from
        // itself and then rightwards from the next column, and matching pixels above and below
        // each filled pixel are queued.
        Queue<Point> queue = new LinkedList<Point>();
        queue.add(node);
        while (queue.size() > 0) {
            Point west = queue.poll();
            // A point can be queued more than once; it is checked again when polled and skipped
            // once it no longer matches oldColor.
            if (isColorSimilar(bm.getPixel(west.x, west.y), oldColor)) {
                Point east = new Point(west.x + 1, west.y);
                // west is the polled Point itself, moved left in place as the run grows.
                while (west.x > 0 && isColorSimilar(bm.getPixel(west.x, west.y), oldColor)) {
                    bm.setPixel(west.x, west.y, newColor);
                    // Each changed pixel goes into pendingPoints so the operation can be replayed
                    // and reverted.
                    pendingPoints.add(new Point(west.x, west.y));
                    if (west.y > 0 && isColorSimilar(bm.getPixel(west.x, west.y - 1), oldColor)) {
                        queue.add(new Point(west.x, west.y - 1));
                    }
                    if (west.y < bm.getHeight() - 1 && isColorSimilar(bm.getPixel(west.x, west.y + 1), oldColor)) {
                        queue.add(new Point(west.x, west.y + 1));
                    }

                    west.x--;
                }
                // Reached left wall
                while (east.x < bm.getWidth() - 1 && isColorSimilar(bm.getPixel(east.x, east.y), oldColor)) {
                    bm.setPixel(east.x, east.y, newColor);
                    pendingPoints.add(new Point(east.x, east.y));
                    if (east.y > 0 && isColorSimilar(bm.getPixel(east.x, east.y - 1), oldColor)) {
                        queue.add(new Point(east.x, east.y - 1));
                    }
                    if (east.y < bm.getHeight() - 1 && isColorSimilar(bm.getPixel(east.x, east.y + 1), oldColor)) {
                        queue.add(new Point(east.x, east.y + 1));
                    }
                    east.x++;
                }
                // Reached right wall
            }
        }
    }

    /**
     * Displays the alertDialog warning that progress will be lost
     */
    public void showDiscardWarning() {
        // "No" is the neutral button and "Yes" the negative one; their listeners decide what
        // follows.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Warning!");
        alertDialog.setMessage("Progress will be lost. Are you sure?");


        alertDialog.setNeutralButton("No", new NeutralDiscardListener(this));
        alertDialog.setNegativeButton("Yes", new NegativeDiscardListener(this));
        alertDialog.show();
    }

    /**
     * Removes the dialog from the window.
     */
    public final void dismissWaitDialog() {
        // Does nothing when no dialog was built or it is already gone, so onPause can call it at
        // any time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the width controls and switches to the paint brush
     */
    public void switchToDrawMode() {
        updateCursorPreview((int) brushSize, 1);

        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.GONE);
        lassoContainer.setVisibility(View.GONE);
        // Leaving the pattern brush replays history with toolMode already 1, so the green overlay
        // redrawAllStrokes adds in pattern mode disappears.
        if (toolMode == 2) { // If it is patternBrush mode
            toolMode = 1; // paintBrush mode

            if (strokePaths.size() > 0) {
                redrawAllStrokes(false);
            }
        }
        isZoomMode = false;

        toolMode = 1;
        brushView.setMode(1);
        brushView.invalidate();
    }


    /**
     * Enables zooming and panning by the finger
     */
    public void enableZoomMode() {
        // handleTouch then sends every event to the drawing view, and the brush view switches to
        // mode 0.
        isZoomMode = true;
        brushView.setMode(0);
        brushView.invalidate();
    }

    public void undo() {
        // Ignored during a gesture so history cannot change under a running stroke.
        if (touchState != 0) {
            System.out.println("undoBtnClicked return");
            return;
        }
        hasFillChanges = false;

        // The newest entry of each of the four lists moves to the redo lists and the image is
        // rebuilt from baseBitmap; entries already baked into baseBitmap by pushUndoState cannot
        // be undone.
        int lastIdx = strokePaths.size();
        if (lastIdx == 0) {
            return;
        }
        if (lastIdx == 1) undoButton.setEnabled(false);
        redoPoints.add(strokePoints.remove(lastIdx - 1));
        redoPaths.add(strokePaths.remove(lastIdx - 1));
        redoStrokeTypes.add(strokeTypes.remove(lastIdx - 1));
        redoStrokeWidths.add(strokeWidths.remove(lastIdx - 1));

        if (!redoButton.isEnabled()) redoButton.setEnabled(true);
        redrawAllStrokes(false);
    }

    public void redo() {
        if (touchState != 0) {
            System.out.println("redoBtnClicked return");
            return;
        }
        hasFillChanges = false;

        // The newest redo entry moves back to the history; taking the last one disables redo, and
        // the image is rebuilt from baseBitmap.
        int size = redoPaths.size();
        if (size == 0) {
            return;
        }
        if (size == 1) redoButton.setEnabled(false);
        strokePoints.add(redoPoints.remove(size - 1));
        strokePaths.add(redoPaths.remove(size - 1));
        strokeTypes.add(redoStrokeTypes.remove(size - 1));
        strokeWidths.add(redoStrokeWidths.remove(size - 1));
        if (!undoButton.isEnabled()) undoButton.setEnabled(true);
        redrawAllStrokes(false);
    }

    /**
     * Restores the pixels of the latest fill operation from patternBitmap and drops it from the history
     */
    public void revertLastFill() {
        // Expects a non-empty history; with none, get(-1) throws. Pixels come back from
        // patternBitmap, the scaled original, not from the state before the fill, and nothing
        // moves to the redo lists.
        int lastIdx = strokePaths.size() - 1;
        if (strokeTypes.get(lastIdx) == 6) {
            Vector<Point> points = strokePoints.get(lastIdx);
            for (int j = 0; j < points.size(); j++) {
                Point p = points.get(j);
                workingBitmap.setPixel(p.x, p.y, patternBitmap.getPixel(p.x, p.y));
            }
            strokePoints.remove(lastIdx);
            strokePaths.remove(lastIdx);
            strokeTypes.remove(lastIdx);
            strokeWidths.remove(lastIdx);
        }
    }

    /**
     * Applies the oldest recorded operation to baseBitmap
     */
    public void applyOldestStroke() {
        // Draws entry 0 permanently into baseBitmap so that removing it from history, as
        // pushUndoState does next, leaves replay unchanged; the loop body runs once.
        Canvas tempCanvas = new Canvas(baseBitmap);
        for (int i = 0; i < 1; i++) {
            int width = strokeWidths.get(i);
            int type = strokeTypes.get(i);
            Paint paint = new Paint();

            if (type == 1) { // paintBrush
                paint.setColor(0);
                paint.setStyle(Paint.Style.STROKE);

                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(width);

                tempCanvas.drawPath(strokePaths.get(i), paint);
            } else if (type == 2) { // patternBrush
                // draw the stroke path with selected pattern
                paint.setStrokeWidth(width);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);

                BitmapShader bsd = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(0xffffffff);
                paint.setShader(bsd);
                tempCanvas.drawPath(strokePaths.get(i), paint);

            } else if (type == 7) { // eraseBrush
                // Same lasso steps as eraseWithPath, applied to baseBitmap with this entry's path.
                Bitmap oldBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
                new Canvas(oldBitmap).drawBitmap(baseBitmap, 0, 0, null);

                Canvas c = new Canvas(baseBitmap);
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint p = new Paint();
                p.setAntiAlias(true);
                c.drawPath(strokePaths.get(i), p);

                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(oldBitmap, 0, 0, p);
            } else if (type == 6) { // replaceColor + floodFill
                Vector<Point> points = strokePoints.get(i);
                for (int j = 0; j < points.size(); j++) {
                    Point p = points.get(j);
                    // Fill entries are stored as points only, so they are baked in as transparent
                    // pixels.
                    baseBitmap.setPixel(p.x, p.y, 0);
                }
            }
        }
    }

    public void redrawAllStrokes(boolean isMergeVisibleLayers) {
        // Replay: clear, draw baseBitmap, then apply the entries oldest first; order matters
        // because a later pattern stroke can restore pixels an earlier entry cleared.
        workingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        workingCanvas.drawBitmap(baseBitmap, 0, 0, null);

        for (int i = 0; i < strokePaths.size(); i++) {
            int width = strokeWidths.get(i);
            int type = strokeTypes.get(i);
            Paint paint = new Paint();

            if (type == 1) { // paintBrush
                paint.setColor(0);
                paint.setStyle(Paint.Style.STROKE);

                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(width);
                workingCanvas.drawPath(strokePaths.get(i), paint);
            } else if (type == 2) { // patternBrush
                // draw the stroke path with selected pattern
                paint.setStrokeWidth(width);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);

                BitmapShader bsd = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(0xffffffff);
                paint.setShader(bsd);

                workingCanvas.drawPath(strokePaths.get(i), paint);
            } else if (type == 7) { // eraseBrush
                // Lasso replay; this paint has no anti-aliasing, unlike eraseWithPath and
                // applyOldestStroke.
                Bitmap oldBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
                new Canvas(oldBitmap).drawBitmap(workingBitmap, 0, 0, null);

                Canvas c = new Canvas(workingBitmap);
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint p = new Paint();
                c.drawPath(strokePaths.get(i), p);

                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(oldBitmap, 0, 0, p);
            } else if (type == 6) { // replaceColor + floodFill
                // Fill entries replay as transparent pixels at each recorded point.
                Vector<Point> points = strokePoints.get(i);
                for (int j = 0; j < points.size(); j++) {
                    Point p = points.get(j);
                    workingBitmap.setPixel(p.x, p.y, 0);
                }
            }
        }

        // With isMergeVisibleLayers true nothing is added and the view is not invalidated;
        // onDestroy and shareImage use this to get the plain result.
        if (!isMergeVisibleLayers) {
            if (toolMode == 2) { // If it is patternBrush mode
                // Pattern mode shows the edit over a tinted original: the result is copied, the
                // original drawn, a 150-alpha green laid over it, and the copy drawn back, so
                // removed areas show the tinted original.
                Bitmap bm = workingBitmap.copy(workingBitmap.getConfig(), false);

                workingCanvas.drawBitmap(patternBitmap, 0, 0, null);
                workingCanvas.drawColor(Color.argb(150, 0, 255, 20));
                workingCanvas.drawBitmap(bm, 0, 0, null);
            }
            drawingView.invalidate();
        }
    }


    /**
     * Pushes the last drawing operation to the undo history.
     * if the number of drawing operations reach the limit, the first (oldest) drawing operation removed from the undo history.
     */
    public final void pushUndoState() {
        // With maxHistory 10, the eleventh push first bakes entry 0 into baseBitmap and drops it
        // from all four lists, so ten entries remain.
        if (strokePaths.size() >= maxHistory) {  // undo limit buffer overload
            applyOldestStroke();
            strokePoints.remove(0);
            strokePaths.remove(0);
            strokeTypes.remove(0);
            strokeWidths.remove(0);
        }
        // The first entry enables undo and disables redo.
        if (strokePaths.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }

        // The type comes from the current tool; tools 3 and 4 share type 6.
        if (toolMode == 1) {  // paintBrush
            strokeTypes.add(1);
        } else if (toolMode == 2) {  // patternBrush
            strokeTypes.add(2);
        } else if (toolMode == 4 || toolMode == 3) {  // Fill and replace colors
            strokeTypes.add(6);
        } else if (toolMode == 7) {  // eraseBrush
            strokeTypes.add(7);
        }

        strokeWidths.add(strokeWidth);
        // The path and point vector are handed to the history and replaced, so later moveTo and
        // add calls cannot change a recorded entry.
        strokePaths.add(currentPath); // works for paintBrush
        currentPath = new Path(); // works for paintBrush
        strokePoints.add(pendingPoints);
        pendingPoints = new Vector<Point>();
    }


    /* Helper to compute the rotation of an uri*/
    public static int readOrientation(Context ctx, Uri image) {
        // Asks MediaStore for the orientation column, in degrees; onActivityResult rotates the
        // decoded picture by it.
        Cursor cursor = ctx.getContentResolver().query(
                image,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                null,
                null,
                null
        );

        try {
            // If the query returns no cursor or no row, the image is taken as upright.
            if (cursor != null && cursor.moveToFirst())
                return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return 0;
    }

    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // The DATA column of a media-store row holds the file path.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // A document URI may have no data column, and a query may give no cursor or no row:
            // there is no path then.
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up the views of the activity layout
     */
    @SuppressLint("WrongConstant")
    public void initViews() {
        // Views come from amezing_activity_eraser, so this must run after setContentView; the
        // threshold and lasso groups start hidden.
        mainLayout = (LinearLayout) findViewById(R.id.mainLayOut);

        widthContainer = (LinearLayout) findViewById(R.id.widthcontainer);
        thresholdContainer = (LinearLayout) findViewById(R.id.thresholdcontainer);
        lassoContainer = (LinearLayout) findViewById(R.id.lassocontainer);
        thresholdContainer.setVisibility(View.GONE);
        lassoContainer.setVisibility(View.GONE);
        drawingView = (TouchImageView1) findViewById(R.id.drawingImageView);
        brushView = (Amezing_BrushView) findViewById(R.id.brushContainingView);
        headerLayout = (RelativeLayout) findViewById(R.id.Header);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        secondaryBottomBar = (LinearLayout) findViewById(R.id.bottomBar1);
        imageContainer = (RelativeLayout) findViewById(R.id.imageViewContainer);
        resetButton = (ImageView) findViewById(R.id.resetBtn);
        shareButton = (ImageView) findViewById(R.id.shareBtn);
        undoButton = (ImageView) findViewById(R.id.undoBtn);
        redoButton = (ImageView) findViewById(R.id.redoBtn);
        eraseButton = (ImageView) findViewById(R.id.eraseBtn);
        zoomButton = (ImageView) findViewById(R.id.zoomBtn);
        lassoSeekBar = (SeekBar) findViewById(R.id.lassoSeekBar);
        // Each seek bar gets the same progress drawable.
        lassoSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_bar));
        offsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar);
        offsetSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_bar));
        smoothSeekBar = (SeekBar) findViewById(R.id.smoothSeekBar);
        smoothSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_bar));
        widthSeekBar = (SeekBar) findViewById(R.id.widthSeekBar);
        widthSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_bar));
        thresholdSeekBar = (SeekBar) findViewById(R.id.thresholdSeekBar);
        thresholdSeekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_bar));
        offsetText = (TextView) findViewById(R.id.ofsetText);
    }

    /**
     * Sizes the image area, seek bars and buttons according to the screen size.
     */
    public void adjustLayoutSizes() {
        Display defDis = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        defDis.getSize(screenSize);
        density = (int) getResources().getDisplayMetrics().density;
        // Depends on density already being truncated, so density 2.75 gives 132 rather than 181.5.
        floodYOffset = density * 66;

        Rect rectangle = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // Image area height is the screen height less the header and both bottom bars; these
        // params must hold fixed pixel sizes, since MATCH_PARENT and WRAP_CONTENT are negative
        // constants.
        imageContainer.getLayoutParams().height = screenSize.y - (headerLayout.getLayoutParams().height + bottomBar.getLayoutParams().height + secondaryBottomBar.getLayoutParams().height);
        // Offsets the loading bar 33 density units left of and above the centre of the image area.
        loadingBar.setTranslationX(screenSize.x / 2 - density * 33);
        loadingBar.setTranslationY(imageContainer.getLayoutParams().height / 2 - density * 33);

        // Full screen width by the image area height; buildScaledBitmap fits the picture into this
        // area.
        canvasWidth = screenSize.x;
        canvasHeight = imageContainer.getLayoutParams().height;

        // The two bars split what is left after 105 density units: 1080 wide at density 3 gives
        // (1080 − 315) / 2 = 382 pixels each.
        int parentWidth = screenSize.x - ((55 * density) + (50 * density));
        int seekWidth = parentWidth / 2;

        LinearLayout.LayoutParams seekParams = (LinearLayout.LayoutParams) widthSeekBar.getLayoutParams();
        seekParams.width = seekWidth;
        LinearLayout.LayoutParams ofsetParams = (LinearLayout.LayoutParams) offsetSeekBar.getLayoutParams();
        ofsetParams.width = seekWidth;

        // Screen width less 80 units, capped at 350 units: 1080 at density 3 gives 840 pixels, 280
        // units, under the cap.
        int thresholdWidth = (screenSize.x - 80 * density);
        thresholdWidth = thresholdWidth / density > 350 ? 350 * density : thresholdWidth;

        LinearLayout.LayoutParams thresholdParams = (LinearLayout.LayoutParams) thresholdSeekBar.getLayoutParams();
        thresholdParams.width = thresholdWidth;
        thresholdSeekBar.setLayoutParams(thresholdParams);

        // Buttons width according to screensize
        LinearLayout.LayoutParams resetParams = (LinearLayout.LayoutParams) resetButton.getLayoutParams();
        // Four buttons take a sixth of the width each, 180 pixels at 1080, less buttonPadding,
        // which is 0.
        resetParams.width = (screenSize.x / 6) - buttonPadding;
        resetButton.setLayoutParams(resetParams);
        LinearLayout.LayoutParams undoParams = (LinearLayout.LayoutParams) undoButton.getLayoutParams();
        undoParams.width = (screenSize.x / 6) - buttonPadding;
        undoButton.setLayoutParams(undoParams);
        LinearLayout.LayoutParams redoParams = (LinearLayout.LayoutParams) redoButton.getLayoutParams();
        redoParams.width = (screenSize.x / 6) - buttonPadding;
        redoButton.setLayoutParams(redoParams);
        LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
        shareParams.width = (screenSize.x / 6) - buttonPadding;
        shareButton.setLayoutParams(shareParams);

        LinearLayout.LayoutParams eraserParams = (LinearLayout.LayoutParams) eraseButton.getLayoutParams();
        // Eraser and zoom take a fifth of the width each, 216 pixels at 1080.
        eraserParams.width = (screenSize.x / 5);
        eraseButton.setLayoutParams(eraserParams);
        LinearLayout.LayoutParams zoomParams = (LinearLayout.LayoutParams) zoomButton.getLayoutParams();
        zoomParams.width = (screenSize.x / 5);
        zoomButton.setLayoutParams(zoomParams);
    }

    /**
     * Sets View.OnClick listeners for every view
     */
    public void setupClickListeners() {
        // Done
        shareButton.setOnClickListener(new ShareClickListener(this));

        // Undo button
        findViewById(R.id.lin_undo).setOnClickListener(new UndoClickListener(this));

        // Redo button
        findViewById(R.id.lin_redo).setOnClickListener(new RedoClickListener(this));

        // Reset button
        findViewById(R.id.lin_reset).setOnClickListener(new ResetClickListener(this));

        // Eraser button
        findViewById(R.id.lin_eraser).setOnClickListener(new EraserClickListener(this));
        // Zoom button
        findViewById(R.id.lin_zoom).setOnClickListener(new ZoomClickListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing about the edit is added to the bundle.
        super.onSaveInstanceState(outState);
        System.out.println("dhaka:onSaveInstanceState");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("dhaka:onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("dhaka:onDestroy");

        // Replays history without the pattern overlay so the saved PNG has plain pixels; this must
        // come before the bitmaps are recycled below.
        redrawAllStrokes(true);

        // save the last state image
        saveEditedBitmap(workingBitmap);

        // All bitmaps are recycled only after the save, since saveEditedBitmap reads
        // workingBitmap.
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (patternBitmap != null) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
        if (workingBitmap != null) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (saveBitmap != null) {
            saveBitmap.recycle();
            saveBitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A wait dialog still showing is dismissed when the activity leaves the foreground.
        dismissWaitDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the current picture untouched.
        if (resultCode == RESULT_CANCELED) {
            // cancelled: nothing to load
        } else if (requestCode == 2 && resultCode == RESULT_OK) { // Load image from camera
            if (originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            // The camera result carries its bitmap in the intent's "data" extra.
            originalBitmap = (Bitmap) data.getExtras().get("data");
            restoreFromStorage = false;
            reloadImage();
        } else if (requestCode == 1 && resultCode == RESULT_OK) { // Load image from gallery
            imageUri = data.getData();
            // imagePath is null when the URI has no DATA column or no row.
            imagePath = getRealPathFromUri(this, imageUri);
            // The picture is opened before anything is recycled, so one that cannot be opened
            // leaves the current picture in place.
            try (InputStream stream = getContentResolver().openInputStream(imageUri)) {
                if (originalBitmap != null) {
                    originalBitmap.recycle();
                    originalBitmap = null;
                }
                if (patternBitmap != null) {
                    patternBitmap.recycle();
                    patternBitmap = null;
                }
                if (workingBitmap != null) {
                    workingBitmap.recycle();
                    workingBitmap = null;
                }

                originalBitmap = BitmapFactory.decodeStream(stream);
                //set image
                Matrix matrix = new Matrix();
                System.out.println("dhaka before setBitMap");
                // Rotates by the stored orientation so the picture is upright; 0 leaves it as
                // decoded.
                matrix.postRotate(readOrientation(getBaseContext(), data.getData()));
                originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                        originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

                restoreFromStorage = false;
                reloadImage();


            } catch (IOException e) {
                System.out.println("dhaka before FileNotFoundException");
                e.printStackTrace();
            }

        }
    }

    public void shareImage() {
        // Ignored during a gesture so the saved image cannot include a half-drawn stroke.
        if (touchState != 0) {
            System.out.println("shareBtnClicked return");
            return;
        }
        if (toolMode == 2) {// Pattern Brush mode
            // In pattern mode the overlay is removed first so saveBitmap gets plain pixels, then
            // the tinted view is painted back onto workingBitmap.
            redrawAllStrokes(true);

            buildSaveBitmap();

            Bitmap bm = workingBitmap.copy(workingBitmap.getConfig(), false);
            workingCanvas.drawBitmap(patternBitmap, 0, 0, null);
            workingCanvas.drawColor(Color.argb(150, 0, 255, 20));
            workingCanvas.drawBitmap(bm, 0, 0, null);
        } else {
            buildSaveBitmap();
        }
        loadingBar.setVisibility(View.VISIBLE);
        // isSaving starts false, a wait dialog appears, and ShareTask runs on this thread's looper
        // after one second.
        isSaving = false;
        WaitDialogHelper.Builder builder = new WaitDialogHelper.Builder(this);
        builder.setTitle("Please Wait");
        builder.setContent("Image is saving");
        builder.setProgress(true, 0);
        progressDialog = builder.build();
        progressDialog.show();

        new Handler().postDelayed(new ShareTask(this), 1000);

    }

    /**
     * Builds saveBitmap: the original image with the erased areas cut out, or a copy of workingBitmap
     */
    public final void buildSaveBitmap() {
        if (isScaledCopy) {

            // The mask has the original's full size, and workingBitmap is stretched onto it
            // through the two rectangles.
            Bitmap mask = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas maskCanvas = new Canvas(mask);
            Paint p = new Paint();
            p.setColor(Color.argb(255, 255, 255, 255));
            Rect workingRect = new Rect(0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());
            Rect maskRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            // The mask begins fully opaque. DST_OUT with the stretched workingBitmap leaves it opaque
            // only where workingBitmap is transparent, which is the removed area.
            maskCanvas.drawRect(maskRect, p);

            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskCanvas.drawBitmap(workingBitmap, workingRect, maskRect, p);

            // DST_OUT again: the saved alpha is the original alpha times the working alpha, so
            // visible areas keep full resolution and removed areas become transparent. Example: a
            // working pixel at alpha 128 leaves the original pixel at about half alpha.
            saveBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                    originalBitmap.getConfig());
            Canvas c = new Canvas(saveBitmap);
            c.drawBitmap(originalBitmap, 0, 0, null);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            c.drawBitmap(mask, 0, 0, paint);
        } else {
            // An unscaled picture already is the working bitmap's size, so a mutable copy is
            // enough.
            saveBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
        }
    }

    public Bitmap loadEditedBitmap() {
        System.out.println("dhaka gatBmEditedfromInternalStorage");
        try {
            // Reads the PNG from the app's private files; a missing file gives null, and
            // decodeStream also returns null for data it cannot decode, in which case reloadImage
            // falls back to the scaled original.
            FileInputStream stream = openFileInput("BITMAP_EDITED");
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("dhaka FileNotFoundException");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("dhaka IOException");
            return null;
        }
    }

    public void saveEditedBitmap(Bitmap bitmap) {
        System.out.println("dhaka saveBitmapToInternalStorage");
        try {
            // MODE_PRIVATE replaces any earlier file; PNG is lossless, so the quality value is
            // ignored, and write errors are only logged.
            FileOutputStream stream = openFileOutput("BITMAP_EDITED", MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("dhaka FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("dhaka IOException");
        }
    }

    public boolean isTablet(Context context) {
        // The mask isolates the screen size class; large and xlarge both count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
