package unnamed;

import android.view.MotionEvent;
import android.view.View;

// Moves the touched view with one finger, and scales and turns it with two.
public class ImageTouchListener implements View.OnTouchListener {

    // Finger positions are taken in the parent's coordinates, which do not move with the view.
    public float lastX, lastY;
    public float startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The second finger's slots stay 0 with one finger down. They are read only when two
        // fingers are down.
        float[] p = {event.getX(0), event.getY(0), 0, 0};
        if (event.getPointerCount() > 1) {
            p[2] = event.getX(1);
            p[3] = event.getY(1);
        }
        // Without this mapping, each translation would shift the touch points along with the view,
        // and the drag would feed back on itself.
        view.getMatrix().mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = p[0];
                lastY = p[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
                startAngle = angle(p);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view starts a new drag at its next move.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Scale is relative to the gesture's start. Fingers 100 apart at the start and
                    // 200 apart now double startScale.
                    float scale = startScale * (float) Math.hypot(p[2] - p[0], p[3] - p[1]) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(p) - startAngle);
                } else {
                    // NaN marks a drag with no base point yet. The first move after it only
                    // records one.
                    if (!Float.isNaN(lastX)) {
                        view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                        view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    }
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
        }
        return true;
    }

    // The direction from the first finger to the second, in degrees.
    public static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
