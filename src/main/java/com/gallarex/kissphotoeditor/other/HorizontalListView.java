package com.gallarex.kissphotoeditor.other;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// A row of adapter views, left to right, scrolled by a horizontal drag (scrollX); a tap on an item
// calls the OnItemClickListener. All children are made on layout: the lists here are short.
public class HorizontalListView extends AdapterView<ListAdapter> {

    public ListAdapter adapter;
    /**
     * Not used by onLayout. It only records the last setSelection.
     */
    public int selectedPosition = INVALID_POSITION;
    public final GestureDetector gestureDetector;

    /**
     * Any adapter change drops all children and the scroll. The next layout builds them again.
     */
    public final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Without true on down, GestureDetector reports no scroll or tap for the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is old x minus new x. A drag to the left is positive and raises
                // scrollX.
                scrollToClamped(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts to content coordinates. The child index equals the adapter position,
                // because every item is added in order.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        // With no double-tap listener, every tap reaches onSingleTapUp, even two quick ones.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Stops the old adapter from resetting this view.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        reset();
    }

    @Override
    public View getSelectedView() {
        // getChildAt gives null for INVALID_POSITION or any index out of range.
        return getChildAt(selectedPosition);
    }

    // Scrolls the item at position (once laid out) to the left edge, as far as the row allows.
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        if (position >= 0 && position < getChildCount()) {
            scrollToClamped(getChildAt(position).getLeft());
        }
    }

    public void reset() {
        // The InLayout variant skips a layout request per removal. One requestLayout follows.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
    }

    // Keeps the scroll between the first item at the left edge and the last at the right edge.
    public void scrollToClamped(int x) {
        // Items are laid edge to edge from 0, so the last right edge is the content width.
        // Example: content 500, view 300 gives a range of 0..200. Narrower content stays at 0.
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Children are built only when there are none. Data changes go through reset.
        if (getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // true keeps addViewInLayout from requesting another layout.
                addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            }
        }
        int x = 0;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The width is the item's own. The height cannot exceed the row: WRAP_CONTENT under an
            // EXACTLY row becomes AT_MOST.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, params.height));
            // Items are centred vertically in the row.
            int childTop = (height - child.getMeasuredHeight()) / 2;
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-clamps after item widths or the row width change.
        scrollToClamped(getScrollX());
    }

    // Every touch goes to the gesture detector, so items never take the drag away from the row.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches, so their own click listeners never fire. Taps come only
        // through onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }
}
