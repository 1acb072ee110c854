package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.i;
import com.bumptech.glide.load.b.b_2;
import com.pelrerio.mobile.android.outsale.R;

import java.io.File;

public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		i.a(activity).a(Uri.fromFile(new File(path))).j().a().b(R.drawable.default_image)
				.a(R.drawable.default_image).a(b_2.ALL).a(imageView);
	}

	@Override
	public void clearMemoryCache() {
		//这里是清除缓存的方法,根据需要自己实现
	}
}
