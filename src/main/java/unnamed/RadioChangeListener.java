package unnamed;

import android.widget.ImageView;
import android.widget.RadioGroup;

import com.gallarex.kissphotoeditor.R;
import com.gallarex.kissphotoeditor.activity.Amezing_ImageEdit;

/**
 * Switches which of the compose screen's two image layers follows touches when the radio choice
 * changes. The image button picks the cut-out, and any other id picks the template layer.
 */
public class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final Amezing_ImageEdit activity;

    public RadioChangeListener(Amezing_ImageEdit activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the checked layer moves; the other lets touches through.
        ImageView moving = checkedId == R.id.image ? activity.ivTop : activity.ivTopTemplete;
        ImageView still = checkedId == R.id.image ? activity.ivTopTemplete : activity.ivTop;
        // Each switch makes a new ImageTouchListener, so drag and pinch state starts fresh and is
        // not carried over from the other layer.
        moving.setOnTouchListener(new ImageTouchListener());
        still.setOnTouchListener(null);
    }
}
