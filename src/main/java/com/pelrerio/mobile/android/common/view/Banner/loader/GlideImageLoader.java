/*
 * Adapter for the image picker library's loader interface that loads local files with Glide.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrerio.mobile.android.outsale.R;

import java.io.File;

public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		// The path is wrapped as a file URI, and the default image shows while loading and on
		// error; width and height are not used.
		Glide.with(activity).load(Uri.fromFile(new File(path))).asBitmap().centerCrop().error(R.drawable.default_image)
				.placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}

	@Override
	public void clearMemoryCache() {
		//这里是清除缓存的方法,根据需要自己实现
	}
}
