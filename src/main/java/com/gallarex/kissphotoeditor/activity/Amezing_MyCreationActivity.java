package com.gallarex.kissphotoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.gallarex.kissphotoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.CreationGridAdapter;

/**
 * Shows the PNGs saved by Amezing_ImageEditing2, oldest first, or "No creations yet".
 */
public class Amezing_MyCreationActivity extends AppCompatActivity {

    public GridView gridCreations;
    public ArrayList<File> creations;

    // The one folder both screens use; it is made on first use, so listing it never fails.
    public static File creationsFolder(Context context) {
        // The folder lies under the app's own external files directory.
        File folder = new File(context.getExternalFilesDir(null), "My Creation");
        // The result is ignored: mkdirs also returns false when the folder already exists.
        folder.mkdirs();
        return folder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amezing_activity_my_creation);
        initViews();
    }

    public final void initViews() {
        creations = new ArrayList<>();
        for (File file : creationsFolder(this).listFiles()) {
            // The match is case-sensitive, so a file ending in ".PNG" is left out.
            if (file.getName().endsWith(".png")) {
                creations.add(file);
            }
        }
        // The names carry the save time, so sorting by name puts them in the order they were made.
        Collections.sort(creations);
        gridCreations = (GridView) findViewById(R.id.gv_creations);
        // The grid shows tv_empty in its place while it has no items.
        gridCreations.setEmptyView(findViewById(R.id.tv_empty));
        gridCreations.setAdapter(new CreationGridAdapter(this, creations));
    }
}
