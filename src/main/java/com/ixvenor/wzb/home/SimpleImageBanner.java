/*
 * Banner that shows one full-width image per BannerItem and puts each item's title in the
 * indicator text. Every page is inflated from a layout, sized to the screen width at a 5:2 ratio,
 * and loaded with Glide, with a grey fill used when an item has no image URL.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.ixvenor.wzb.R;

import com.bumptech.glide.Glide;
import ad.tools.ViewUtils;
import app.core.lib.banner.BannerItem;

public class SimpleImageBanner extends BaseIndicatorBanner<BannerItem, SimpleImageBanner> {

    /**
     * One grey drawable is shared by all pages whose URL is empty or null.
     */
    private ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#555555"));


    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, R.layout.item_banner_image, null);
        ImageView imageView = ViewUtils.findView(inflate, R.id.iv);

        BannerItem bannerItem = mDatas.get(position);
        int width = mDisplayMetrics.widthPixels;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is two fifths of the width, so a 1080-pixel-wide screen gives 1080 × 2 / 5 =
        // 432 pixels.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * 2 * 1.0f / 5)));
        String url = bannerItem.imageUrl;

        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(url).into(imageView);
        } else {
            imageView.setImageDrawable(placeholderDrawable);
        }

        return inflate;
    }

    @Override
    public void onTitleSlect(TextView textView, int position) {
        // Called with the current page position to show that item's title.
        textView.setText(mDatas.get(position).title);
    }

}
