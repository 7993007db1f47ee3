/*
 * Shows a full-screen dialog for typing text and choosing its font, colour and alignment, with the
 * soft keyboard forced open. showTextDialog wires grids and buttons to separate listener objects,
 * each given this activity. The font, colour and gravity listeners also share one off-screen
 * TextView. Those listeners reach the selection state through the static get/set methods that take
 * the activity instance. buildColorList fills the colour grid, and two bitmap helpers turn a view
 * into an image and trim its transparent margins.
 */
package com.gallarex.kissphotoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarex.kissphotoeditor.R;

import java.util.ArrayList;

import unnamed.ColorClickListener;
import unnamed.ColorGridAdapter;
import unnamed.ColorItemClickListener;
import unnamed.DoneClickListener;
import unnamed.FontGridAdapter;
import unnamed.FontItemClickListener;
import unnamed.FontStyleClickListener;
import unnamed.GravityClickListener;
import unnamed.KeyboardClickListener;
import unnamed.TextDialogKeyListener;

public class Amezing_AddTextActivity extends Activity{

	public Dialog textDialog;

	public EditText editText;
	

	public InputMethodManager inputManager;

	/*Customize Text Properties*/
	public Typeface selectedTypeface;
	public int selectedColor = Color.WHITE;
	public int gravity = 0;

	/*Font Views*/
	public GridView fontGrid;
	/**
	 * Handed in this order and exact case, .TTF included, to FontGridAdapter.
	 */
	public String[] fontFileNames = { "font24.ttf", "font2.ttf",
			 "font3.ttf", "font4.ttf", "font5.ttf","font6.TTF","font9.ttf",
			"font11.ttf","font12.ttf","font22.ttf","font16.TTF","font17.ttf","font1.ttf" };

	/*Color Views*/
	public GridView colorGrid;

	public ImageView keyboardButton;
	public ImageView fontStyleButton;
	public ImageView colorButton;
	public ImageView gravityButton;
	public ImageView doneButton;

	public LinearLayout fontList;
	public LinearLayout colorList;

	/**
	 * Static, so they hold only the latest render; each renderViewToBitmap call replaces
	 * textBitmap and textCanvas.
	 */
	public static Bitmap textBitmap,layerBitmap;
	public static Canvas textCanvas;

	public static int defaultSize =80;
	
	public static int getDefaultSize(){
		return defaultSize;
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity sets no content view of its own; everything it shows is the dialog.
		showTextDialog();
	}

	public  void showTextDialog(){
		textDialog = new Dialog(this);
		textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		textDialog.setContentView(R.layout.layout_text);

		textDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED raises the keyboard before the dialog is shown, so typing can start as soon
		// as it appears.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		// Never added to a layout; the font, colour and gravity listeners all receive this same
		// instance.
		final TextView styledText=new TextView(this);
		editText = (EditText) textDialog.findViewById(R.id.edittext);

		editText.requestFocus();

		/*Font Adapter Initialization*/
		fontList = (LinearLayout) textDialog.findViewById(R.id.lyfontlist);
		fontList.setVisibility(View.GONE);
		fontGrid = (GridView) textDialog.findViewById(R.id.gvfontlist);
		FontGridAdapter fontGridAdapter = new FontGridAdapter(this, fontFileNames);
		fontGrid.setAdapter(fontGridAdapter);
		fontGrid.setOnItemClickListener(new FontItemClickListener( this, styledText));

		/*Color Adapter Initialization*/
		colorList = (LinearLayout) textDialog.findViewById(R.id.lycolorlist);
		colorList.setVisibility(View.GONE);
		colorGrid = (GridView) textDialog.findViewById(R.id.gvcolorlist);
		ArrayList<Integer> colors = buildColorList();
		ColorGridAdapter colorGridAdapter = new ColorGridAdapter(this, this.getApplicationContext(),
				android.R.layout.simple_list_item_1, colors, colors);
		colorGrid.setAdapter(colorGridAdapter);
		colorGrid.setOnItemClickListener(new ColorItemClickListener( this, styledText));

		keyboardButton = (ImageView) textDialog.findViewById(R.id.iv_keyboard);
		keyboardButton.setOnClickListener(new KeyboardClickListener( this));

		fontStyleButton = (ImageView) textDialog.findViewById(R.id.iv_fontstyle);
		fontStyleButton.setOnClickListener(new FontStyleClickListener( this));

		colorButton = (ImageView) textDialog.findViewById(R.id.iv_color);
		colorButton.setOnClickListener(new ColorClickListener( this));

		gravityButton = (ImageView) textDialog.findViewById(R.id.iv_gravity);
		gravityButton.setOnClickListener(new GravityClickListener( this, styledText));

		doneButton = (ImageView) textDialog.findViewById(R.id.iv_done);
		final TextView textView = (TextView) textDialog.findViewById(R.id.txtEnteredText);
		textView.setDrawingCacheEnabled(true);
		doneButton.setOnClickListener(new DoneClickListener(this, textView));

		textDialog.setOnKeyListener(new TextDialogKeyListener(this));

		// The window size is changed only after show(). The attributes are copied first so that
		// only width and height differ.
		textDialog.show();

		/*Make the dialog fill the screen*/
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		final Window window = textDialog.getWindow();
		layoutParams.copyFrom(window.getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);

	}

	/**
	 * Static accessors for the state the listener classes read and change; each setter stores the
	 * value on the given instance and returns it unchanged.
	 */
	public static Typeface setTypeface(Amezing_AddTextActivity instance, Typeface tf){
		instance.selectedTypeface = tf;
		return tf;
	}
	public static Typeface getTypeface(Amezing_AddTextActivity instance){
		return instance.selectedTypeface;
	}

	public static int setSelectedColor(Amezing_AddTextActivity instance,int c){
		instance.selectedColor = c;
		return c;
	}
	public static int getSelectedColor( Amezing_AddTextActivity instance){
		return instance.selectedColor ;
	}

	public static int setGravity(Amezing_AddTextActivity instance,int c){
		instance.gravity = c;
		return c;
	}
	public static int getGravity( Amezing_AddTextActivity instance){
		return instance.gravity ;
	}

	public static EditText getEditText( Amezing_AddTextActivity instance){
		return instance.editText ;
	}
	public static LinearLayout getFontList( Amezing_AddTextActivity instance){
		return instance.fontList;
	}
	public static LinearLayout getColorList( Amezing_AddTextActivity instance){
		return instance.colorList;
	}
	public static ImageView getGravityButton( Amezing_AddTextActivity instance){
		return instance.gravityButton;
	}
	public static Dialog getTextDialog( Amezing_AddTextActivity instance){
		return instance.textDialog;
	}
	/**
	 * Builds the palette group by group. It starts with 19 fully saturated hues from 0 to 360 in
	 * steps of 20. For each hue it then adds three tints (saturation 0.25, 0.5, 0.75), then two
	 * darker shades (value 0.5, 0.75), and finally greys. That makes 19 + 57 + 38 = 114 coloured
	 * entries. Hue 360 gives the same colour as hue 0, so each group ends on the colour it began
	 * with.
	 */
	public static ArrayList<Integer> buildColorList()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();

		// Fully saturated hues
		for (float i = 0; i <= 360; i += 20) {
			list.add(Amezing_AddTextActivity.hsvToColor(i, 1.0F,
					1.0F));
		}
		for (float i = 0; i <= 360; i += 20) {
			list.add(Amezing_AddTextActivity.hsvToColor(i, 0.25F,
					1.0F));
			list.add(Amezing_AddTextActivity.hsvToColor(i, 0.5F,
					1.0F));
			list.add(Amezing_AddTextActivity.hsvToColor(i, 0.75F,
					1.0F));
		}
		for (float i = 0; i <= 360; i += 20) {
			list.add(Amezing_AddTextActivity.hsvToColor(i, 1.0F,
					0.5F));
			list.add(Amezing_AddTextActivity.hsvToColor(i, 1.0F,
					0.75F));
		}

		// Shades of Gray
		for (float i = 0; i <= 1; i += 0.1F) {
			list.add(Amezing_AddTextActivity.hsvToColor(0.0F, 0.0F, i));
		}

		return list;
	}
	public static int hsvToColor(float h, float s, float v) {
		return Color.HSVToColor(255, new float[] { h, s, v });
	}

	/**
	 * Returns the smallest sub-bitmap holding every pixel with alpha above 0, or null when all
	 * pixels are fully transparent; each pixel is read once with getPixel. Example: in a 100x50
	 * bitmap whose visible pixels span x 10 to 19 and y 5 to 9, the result is the 10x5 area at
	 * (10, 5).
	 */
	public Bitmap cropToContent(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Bounds start crossed, so the first visible pixel sets all four; if none is found they
		// stay crossed, which the null check detects.
		int top = height;
		int bottom = -1;
		int left = width;
		int right = -1;

		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int alpha = (bitmap.getPixel(x, y) >> 24) & 0xFF;
				if (alpha > 0) {   // pixel is not 100% transparent
					if (x < left)
						left = x;
					if (x > right)
						right = x;
					if (y < top)
						top = y;
					if (y > bottom)
						bottom = y;
				}
			}
		}

		if ((right < left) || (bottom < top))
			return null; // no opaque pixel

		// The +1 is needed because right and bottom are inclusive pixel positions.
		return 	Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}


	/*Render view as Bitmap*/
	public static Bitmap renderViewToBitmap(View v){
		if(v.getMeasuredHeight()<=0){
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			textBitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
					v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			textCanvas = new Canvas(textBitmap);
			v.layout(0,0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(textCanvas);
			return textBitmap;
		}else{
			textBitmap = Bitmap.createBitmap(v.getWidth(),
					v.getHeight(), Bitmap.Config.ARGB_8888);
			textCanvas = new Canvas(textBitmap);
			v.layout(v.getLeft(),v.getTop(), v.getRight(), v.getBottom());
			v.draw(textCanvas);
			return textBitmap;
		}
	}
}
