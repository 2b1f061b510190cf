/*
 * Stand-in for FlycoBanner's BaseBanner (com.flyco.banner, not served): a plain frame with the
 * members the app's banner uses under their short names: b the context, c the display metrics,
 * e the banner's items, n(position) a page's view, and the item click listener's setter.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    public interface OnItemClickL {
        void onItemClick(int position);
    }

    protected Context b;
    protected DisplayMetrics c;
    protected List<E> e = new ArrayList<>();

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        b = context;
        c = context.getResources().getDisplayMetrics();
    }

    /** The view of the page at position. */
    public abstract View n(int position);

    // The app gives the banner no pages, so no page is clicked.
    public void setOnItemClickL(OnItemClickL onItemClickL) {
    }
}
