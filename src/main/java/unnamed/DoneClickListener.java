package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gallarex.kissphotoeditor.activity.Amezing_AddTextActivity;
import com.gallarex.kissphotoeditor.activity.Amezing_crop;

// Done on the lasso screen, or on the text screen.
public class DoneClickListener implements View.OnClickListener {

    /**
     * Exactly one of cropActivity and textActivity is non-null. The constructor used picks the
     * branch.
     */
    public final Amezing_crop cropActivity;
    public final Amezing_AddTextActivity textActivity;
    public final TextView textView;

    public DoneClickListener(Amezing_crop activity) {
        this.cropActivity = activity;
        this.textActivity = null;
        this.textView = null;
    }

    public DoneClickListener(Amezing_AddTextActivity activity, TextView textView) {
        this.cropActivity = null;
        this.textActivity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (cropActivity != null) {
            // Keeps the traced region; the saving dialog then hands it on.
            cropActivity.applyCropMask(true);
            cropActivity.showSavingDialog();
            return;
        }
        // The typed text is rendered in the chosen font, colour and alignment, trimmed to its
        // visible pixels. Empty text gives no picture and no result.
        String text = Amezing_AddTextActivity.getEditText(textActivity).getText().toString();
        // Cleared first, so an earlier text's bitmap is never handed back.
        Amezing_AddTextActivity.layerBitmap = null;
        // Whitespace-only text counts as empty.
        if (text.trim().length() > 0) {
            textView.setText(text);
            textView.setTextSize(Amezing_AddTextActivity.getDefaultSize());
            textView.setTypeface(Amezing_AddTextActivity.getTypeface(textActivity));
            textView.setTextColor(Amezing_AddTextActivity.getSelectedColor(textActivity));
            textView.setGravity(Amezing_AddTextActivity.getGravity(textActivity));
            Amezing_AddTextActivity.layerBitmap = textActivity.cropToContent(
                    Amezing_AddTextActivity.renderViewToBitmap(textView));
            // Without this the activity finishes with RESULT_CANCELED, which Amezing_ImageEditing2
            // ignores.
            textActivity.setResult(Activity.RESULT_OK);
        }
        // Dismissed before finish, in both the empty and non-empty cases.
        Amezing_AddTextActivity.getTextDialog(textActivity).dismiss();
        textActivity.finish();
    }
}
