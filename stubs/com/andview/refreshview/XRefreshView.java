/*
 * Stand-in for XRefreshView (com.andview.refreshview, not served): a pull-to-refresh frame around
 * one scrolling child, with the members the app calls. Dragging down while the child is at its top
 * starts a refresh (SimpleXRefreshListener.onRefresh); stopRefresh() ends it, stopLoadMore() ends a
 * load-more.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {
    /** The app's listener: onRefresh on a pull-down refresh, onLoadMore on a load-more. */
    public interface SimpleXRefreshListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    private SimpleXRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    // The app turns load-more off; the stand-in has no load-more, animation or sideways handling.
    public void setPullLoadEnable(boolean enable) {
    }

    public void setAutoLoadMore(boolean auto) {
    }

    public void setMoveForHorizontal(boolean move) {
    }

    public void setPinnedTime(int millis) {
    }

    public void setScrollBackDuration(int millis) {
    }

    /** Ends a refresh. */
    public void stopRefresh() {
        refreshing = false;
    }

    /** Ends a load-more. */
    public void stopLoadMore() {
    }

    /** How far down a drag must go to start a refresh. */
    private float pullDistance() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    private boolean childAtTop() {
        return getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > 0 && childAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getY() - downY > pullDistance() && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(true);
        }
        return true;
    }
}
