/*
 * Data binding calls these static adapters when a layout sets the matching attribute. The three
 * url attributes all go through load with their own placeholder: headers use default_header and
 * the rest use default_image.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelrerio.mobile.android.outsale.R;
import com.squareup.picasso.Picasso;

/**
 * Image attributes of the data-bound layouts: a drawable resource, a user's avatar, a cover and
 * any other picture from the network. An empty url leaves the placeholder.
 */
public class ImageViewAttrAdapter {

    @BindingAdapter("android:src")
    public static void setSrc(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    @BindingAdapter("headerImage")
    public static void getHeaderImage(ImageView view, String url) {
        load(view, url, R.drawable.default_header);
    }

    @BindingAdapter("coverImage")
    public static void getCoverImage(ImageView view, String url) {
        load(view, url, R.drawable.default_image);
    }

    @BindingAdapter("internetImage")
    public static void getInternetImage(ImageView view, String url) {
        load(view, url, R.drawable.default_image);
    }

    /**
     * Null and empty urls both skip Picasso and set the placeholder directly.
     */
    private static void load(ImageView view, String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        // Picasso shows the placeholder while fetching and the same drawable if the request fails,
        // so a broken url looks like a missing one.
        Picasso.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
