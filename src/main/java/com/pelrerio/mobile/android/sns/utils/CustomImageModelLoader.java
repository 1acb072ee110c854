/*
 * Lets Glide load a CustomImageSizeModel by asking the model for a URL sized to the target's width
 * and height.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

public class CustomImageModelLoader extends BaseGlideUrlLoader<CustomImageSizeModel> {

    public CustomImageModelLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(CustomImageSizeModel model, int width, int height) {
        return model.requestCustomSizeUrl(width, height);
    }
}
