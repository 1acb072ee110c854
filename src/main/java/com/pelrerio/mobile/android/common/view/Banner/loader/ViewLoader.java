package com.pelrerio.mobile.android.common.view.Banner.loader;

/**
 * Base of the loaders whose banner pages are whole layouts (a RelativeLayout built in
 * createImageView) rather than single images.
 */
public abstract class ViewLoader implements ImageLoaderInterface<android.widget.RelativeLayout> {
}
