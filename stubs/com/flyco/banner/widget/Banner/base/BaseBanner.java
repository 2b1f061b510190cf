/*
 * Stand-in for FlycoBanner's BaseBanner (com.flyco.banner, not served): a plain frame with the
 * members the app's banner uses: mContext, mDisplayMetrics, the banner's items mDatas,
 * onCreateItemView(position) a page's view, and the item click listener's setter.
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

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    protected List<E> mDatas = new ArrayList<>();

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /** The view of the page at position. */
    public abstract View onCreateItemView(int position);

    // The app gives the banner no pages, so no page is clicked.
    public void setOnItemClickL(OnItemClickL onItemClickL) {
    }
}
