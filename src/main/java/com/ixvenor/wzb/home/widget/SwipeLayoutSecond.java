/*
 * Swipe-to-reveal row: child 0 is the menu behind and child 1 is the content, moved by
 * translationX between 0 (closed) and minus the menu's width (open). The layout takes over a touch
 * once it moves sideways past the touch slop, then drags the content and clamps it. On release it
 * snaps open if more than half the menu is showing. open also records this row in
 * SwipeLayoutManager, and that record decides where a later drag starts.
 */
package com.ixvenor.wzb.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.widget.swipe.SwipeLayoutManager;

/**
 * A row whose content (the second child) slides left to reveal the buttons behind it (the first
 * child). A drag past half the buttons' width opens it; the listener hears the swipe's start and
 * end with the row's tag.
 */
public class SwipeLayoutSecond extends FrameLayout {
    public interface OnSwipeStateChangeListener {
        void onSwipeStart(Object tag);

        void onSwipeEnd(Object tag);
    }

    private OnSwipeStateChangeListener listener;
    private final int touchSlop;
    /**
     * X of the last down event, the reference for both the slop check and the drag distance.
     */
    private float downX;
    /**
     * Set once the current gesture starts moving the content, so onSwipeStart fires once per
     * gesture and onSwipeEnd only after a real drag.
     */
    private boolean dragging;

    public SwipeLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStateChangeListener(OnSwipeStateChangeListener listener) {
        this.listener = listener;
    }

    private View content() {
        return getChildAt(1);
    }

    private int menuWidth() {
        return getChildAt(0).getWidth();
    }

    public boolean isOpen() {
        // Any nonzero translation counts, so a row caught mid-drag also reads as open.
        return content().getTranslationX() != 0;
    }

    public void open() {
        content().setTranslationX(-menuWidth());
        SwipeLayoutManager.getInstance().setOpenLayout(this);
    }

    public void close() {
        content().setTranslationX(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        }
        // Only a move is taken, never the down, so taps still reach children such as the menu
        // buttons; e.g. with a slop of 8 px, a 10 px sideways shift intercepts.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    // Keeps a scrolling parent from taking the gesture back once the row is
                    // dragging.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (listener != null) listener.onSwipeStart(getTag());
                }
                // The drag starts from the open position only when the manager's open row is this
                // one and it is still translated; otherwise it starts from 0.
                float start = SwipeLayoutManager.getInstance().getOpenLayout() == this && isOpen() ? -menuWidth() : 0;
                // E.g. with a 200 px menu, dragging an open row right by 50 gives -150; the clamp
                // keeps the value within -200 to 0.
                content().setTranslationX(Math.max(-menuWidth(), Math.min(0, start + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // E.g. with a 200 px menu, a translation of -101 opens the row and -100 closes it.
                if (-content().getTranslationX() > menuWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                if (dragging && listener != null) listener.onSwipeEnd(getTag());
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
