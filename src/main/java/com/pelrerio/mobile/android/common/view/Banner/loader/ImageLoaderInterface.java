/*
 * Contract between a banner and its item views: createImageView builds one view of type T, and
 * displayImage fills it from a path of any object type, optionally at full width.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**  jp_tags>
 * remark>加载器接口<remark>
 <jp_tags>
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    public abstract void displayImage(Context context,Object path,T imageView);
    //是否铺满整个屏幕
    public abstract void displayImage(Context context, Object path, T imageView, boolean isFullWidth);
    public T createImageView(Context context);
}
