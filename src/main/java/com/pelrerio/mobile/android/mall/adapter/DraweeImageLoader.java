/*
 * Banner image loader that creates Fresco SimpleDraweeView instances and sets images on them by
 * URI. The shared instance is returned by getInstance.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.common.view.Banner.loader.ImageLoader;

public class DraweeImageLoader extends ImageLoader {

    /**
     * Created eagerly when the class loads.
     */
    private static DraweeImageLoader instance = new DraweeImageLoader();

    @Override
    public void displayImage(Context context, Object path, ImageView simpleDraweeView) {
        // The path must be a String, or the cast throws.
        displayUri(context, path, (ImageView) simpleDraweeView);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView simpleDraweeView, boolean isTab) {
        // Forwards to displayUriWithOptions, so this tab variant shows no image.
        displayUriWithOptions(context, path, (ImageView)simpleDraweeView, isTab);
    }

    public static ImageLoader getInstance() {
        return instance;
    }


    public void displayUri(Context context, Object path, ImageView draweeView) {
            // A null or empty path is skipped and leaves the view's previous image in place.
            if (draweeView != null && !TextUtils.isEmpty((String)path)) {
                draweeView.setImageURI(Uri.parse((String)path));
            }
    }

    // Does nothing.
    public void displayUriWithOptions(Context context, Object path, ImageView draweeView, boolean isTab) {
    }

    @Override
    public ImageView createImageView(Context context) {
        // Views created here are the ones displayUri receives, so setImageURI goes to the Fresco
        // view.
        return new SimpleDraweeView(context);
    }
}
