/*
 * Lays every adapter item side by side in one row and scrolls it with a pixel offset rather than a
 * scroller. The adapter observer triggers a new measure, which rebuilds all children from the
 * adapter and reuses old children by index. Layout then places them left to right, shifted by the
 * offset, and records the total width that the touch handler uses to clamp dragging. A release
 * that never moved past the touch slop becomes an item click on the child under the finger.
 */
package com.ixvenor.wzb.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's items laid out in one row, scrolled sideways by dragging; a tap reports an item
 * click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /** how far the row is scrolled to the left */
    private int offset;
    /**
     * Padding plus the width of all children, set by onLayout; the drag clamp reads it, so it
     * stays 0 until the first layout.
     */
    private int contentWidth;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;
    /**
     * Any data change or invalidation re-measures and redraws the whole row; there is no per-item
     * update.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must not be null, since the observer is registered on it directly.
        adapter.registerDataSetObserver(observer);
        // The scroll resets so a new data set starts at its first item.
        offset = 0;
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        // There is no selection here; this always answers null and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the items are made again from the adapter, reusing the rows that were there
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // The InLayout variants change children without requesting another layout pass, which
        // would otherwise be triggered from inside measure.
        removeAllViewsInLayout();
        int height = 0;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The old child at the same index is offered as the convertView, so an adapter that
            // reuses views keeps them.
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams params = child.getLayoutParams() != null ? child.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addViewInLayout(child, -1, params, true);
            // An unspecified width lets each item take its natural width; the height follows the
            // parent's spec minus vertical padding and the item's own height param.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The width fills the given spec size; the height is the tallest item plus padding,
        // resolved against the spec, e.g. items of 80 and 96 px with 8 px padding on each side ask
        // for 112.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x - offset, getPaddingTop(), x - offset + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // E.g. three 100 px items with 10 px padding on each side: x ends at 310, so contentWidth
        // is 320.
        contentWidth = x + getPaddingRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                // Asked at once on down so a scrolling parent cannot take over the horizontal
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has passed the slop, dragging stays true for the rest of the
                // gesture, even if the finger comes back.
                dragging |= Math.abs(x - downX) > touchSlop;
                if (dragging) {
                    // Moving the finger left raises the offset; e.g. a contentWidth of 320 and a
                    // width of 200 clamp it to 0..120, and when the content is narrower than the
                    // view, max keeps it at 0.
                    offset = Math.max(0, Math.min(offset + (int) (lastX - x), contentWidth - getWidth()));
                    lastX = x;
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                for (int i = 0; !dragging && i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // A child's left and right already include the offset, so the hit test matches
                    // what is drawn on screen.
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                break;
        }
        return true;
    }
}
