package unnamed;

// One smoke template: the id of its drawable.
public class SmokeItem {
    /**
     * A drawable resource id, passed to setImageResource as it is.
     */
    public final int drawable;

    public SmokeItem(int drawable) {
        this.drawable = drawable;
    }
}
