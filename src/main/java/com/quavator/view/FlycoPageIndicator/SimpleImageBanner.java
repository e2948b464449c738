/*
 * Banner whose data items are image URLs. Each page is an ImageView that Glide fills with the
 * center-cropped image.
 */
package com.quavator.view.FlycoPageIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseBanner;

/**
 * 首页轮播图：数据是图片地址，每页一张用Glide加载的图。
 */
public class SimpleImageBanner extends BaseBanner<String> {

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // mDatas is the data list held by BaseBanner. Glide loads the image into the view
        // asynchronously, so the page may appear before its picture does.
        Glide.with(getContext()).load(mDatas.get(position)).centerCrop().into(imageView);
        return imageView;
    }
}
