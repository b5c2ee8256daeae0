/*
 * Supplies images to the banner library's ImageLoader. With a positive corner size it passes the
 * path to ImageLoaderFactory.displayRoundImage; otherwise it sets CENTER_CROP and calls
 * ImageLoaderFactory.displayImage.
 */
package com.ixtaro.newtennis.utils.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载：不带参数时铺满显示，带 dp 时显示为该圆角的图片。
 */
public class BannerImgLoader extends ImageLoader {

    private final int roundDp;

    public BannerImgLoader() {
        this(0);
    }

    public BannerImgLoader(int roundDp) {
        this.roundDp = roundDp;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Zero or a negative value means square corners.
        if (roundDp > 0) {
            ImageLoaderFactory.displayRoundImage(context, path, imageView, roundDp);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderFactory.displayImage(context, path, imageView);
        }
    }
}
