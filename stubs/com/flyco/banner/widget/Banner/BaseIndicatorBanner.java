/*
 * Stand-in for FlycoBanner's BaseIndicatorBanner (com.flyco.banner, not served): a banner whose
 * pages have a title; onTitleSlect(textView, position) sets it.
 */
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the title of the page at position. */
    public abstract void onTitleSlect(TextView textView, int position);
}
