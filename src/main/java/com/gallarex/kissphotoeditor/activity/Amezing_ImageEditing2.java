package com.gallarex.kissphotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.gallarex.kissphotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ImageTouchListener;

/**
 * Puts text layers over the picture made by Amezing_ImageEdit and saves the result as a PNG in
 * the creations folder.
 */
public class Amezing_ImageEditing2 extends AppCompatActivity implements View.OnClickListener {

    public FrameLayout frameCompose;
    public ImageView ivPicture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amezing_activity_image_editing2);
        initViews();
    }

    public final void initViews() {
        frameCompose = (FrameLayout) findViewById(R.id.frame_compose);
        ivPicture = (ImageView) findViewById(R.id.iv_picture);
        // Reads the static capturedBitmap once, when the screen is created; a later change to it
        // is not shown here.
        ivPicture.setImageBitmap(Amezing_ImageEdit.capturedBitmap);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text:
                // Request code 1 brings the rendered text back to addTextLayer.
                startActivityForResult(new Intent(this, Amezing_AddTextActivity.class), 1);
                return;
            case R.id.btn_save:
                saveCreation();
                return;
        }
    }

    /**
     * Text that is empty or blank leaves layerBitmap null and the result cancelled, so no layer is
     * added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The text comes back in the static layerBitmap, not in the result Intent.
        if (requestCode == 1 && resultCode == RESULT_OK && Amezing_AddTextActivity.layerBitmap != null) {
            addTextLayer(Amezing_AddTextActivity.layerBitmap);
        }
    }

    public final void addTextLayer(Bitmap bitmap) {
        ImageView layer = new ImageView(this);
        layer.setImageBitmap(bitmap);
        // Kept within the picture's size, so a wide text is scaled down instead of growing the
        // frame, and the saved PNG stays the size of the picture.
        layer.setAdjustViewBounds(true);
        layer.setMaxWidth(frameCompose.getWidth());
        layer.setMaxHeight(frameCompose.getHeight());
        // Every layer gets its own listener instance.
        layer.setOnTouchListener(new ImageTouchListener());
        frameCompose.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The PNG has the frame's size in pixels when Save is tapped, whatever the picture's own size.
     */
    public final void saveCreation() {
        // The frame draws the picture and every text layer where they now sit.
        Bitmap bitmap = Bitmap.createBitmap(frameCompose.getWidth(), frameCompose.getHeight(), Bitmap.Config.ARGB_8888);
        frameCompose.draw(new Canvas(bitmap));
        // The name carries the save time in milliseconds, which Amezing_MyCreationActivity sorts
        // on.
        File file = new File(Amezing_MyCreationActivity.creationsFolder(this), "creation_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
