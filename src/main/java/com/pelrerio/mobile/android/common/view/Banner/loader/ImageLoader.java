/*
 * Base for loaders whose banner item is a plain ImageView: it supplies the view and leaves both
 * displayImage methods to subclasses.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**  jp_tags>
 * remark>套路: 使用者只需要重写ImageLoader中的displayImage方法即可实现图片加载<remark>
 <jp_tags>
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
