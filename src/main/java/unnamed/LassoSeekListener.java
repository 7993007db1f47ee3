package unnamed;

import com.gallarex.kissphotoeditor.activity.Amezing_Er;

// Distance between the finger and the lasso line: the same offset as the brush's.
public class LassoSeekListener extends OffsetSeekListener {

    /**
     * Nothing is overridden. Progress sets strokeYOffset, as it does for the brush.
     */
    public LassoSeekListener(Amezing_Er activity) {
        super(activity);
    }
}
