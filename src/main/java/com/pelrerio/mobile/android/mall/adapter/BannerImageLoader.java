package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelrerio.mobile.android.common.view.Banner.loader.ImageLoader;
import com.pelrerio.mobile.android.outsale.R;
import com.squareup.picasso.Picasso;

/**
 * Loads the mall banners' images (urls) with Picasso, stretched to the page.
 */
public class BannerImageLoader extends ImageLoader {
    private static BannerImageLoader instance;

    public static BannerImageLoader getInstance() {
        if (instance == null) {
            instance = new BannerImageLoader();
        }
        return instance;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(context).load((String) path).config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.default_image_mall).into(imageView);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView, boolean isFullWidth) {
        displayImage(context, path, imageView);
    }
}
