/*
 * Shared, stateless loader that creates Fresco views and gives each one its path as a URI,
 * stretched to fill the view.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**  jp_tags>
 * remark>Fresco图片加载器<remark>
 <jp_tags>
 */
public class FrescoImageLoader extends ImageLoader {
    /**
     * Created once when the class loads, so getInstance returns the same object on every call.
     */
    private static FrescoImageLoader me = new FrescoImageLoader();
    public static ImageLoader getInstance(){
        return me;
    }
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The path must be a String or the cast throws; with the SimpleDraweeView from
        // createImageView, Fresco loads the URI.
        imageView.setImageURI(Uri.parse((String) path));
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView, boolean isFullWidth) {
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
