/*
 * Shows album photos as a three-column grid of square thumbnails loaded through BitmapCache. The
 * constructor removes duplicates before the list is stored, getView sets each cell's tag to its
 * photo path before asking the cache for the bitmap, and the callback uses that tag to drop stale
 * results.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrerio.mobile.android.mall.selfdefineview.photo.BitmapCache;
import com.pelrerio.mobile.android.mall.selfdefineview.photo.PhotoFolder;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

import java.util.ArrayList;

public class AlbumPhotoGridAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<PhotoFolder> photos; //要显示的图片
	/**
	 * A callback can arrive after the view was reused for another photo. The bitmap is applied
	 * only if the view's tag still equals the requested path.
	 */
	BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() { //BitmapCache的回调方法
		@Override
		public void onImageLoaded(ImageView image, Bitmap bitmap, Object... arg2) { //三个参数
			if (image != null && bitmap != null) {
				// arg2[0] must be the requested image path as a String.
				String url = (String) arg2[0];
				if (url != null && url.equals((String) image.getTag())) {
					image.setImageBitmap(bitmap);
				}
			}
		};
	};
	/**
	 * One cache per adapter, created in the constructor.
	 */
	BitmapCache bitmapCache;

	public AlbumPhotoGridAdapter(Activity context, ArrayList<PhotoFolder> photos) {
		this.activity = context;
		bitmapCache = new BitmapCache();

		//去重 如果 有相同的 删除靠后的
		if(photos != null && photos.size() >0) {
			// Removes later duplicates by imageId in place, so the caller's list changes too.
			// Counting j downward keeps indices valid after remove(j).
			for (int i = 0; i < photos.size() - 1; i++) {
				for (int j = photos.size() - 1; j > i; j--) {
					// Each photo's getImageId must be non-null, or equals throws.
					if (photos.get(j).getImageId().equals(photos.get(i).getImageId())) {
						photos.remove(j);
					}
				}
			}
		}

		this.photos = photos;
	}

	public int getCount() {

		// A null list shows an empty grid.
		return photos == null ? 0 : photos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		// Three columns across the screen width minus 20dp. For example, 1080px at density 3 gives
		// (1080 - 60) / 3 = 340px.
		int width = (AppUtils.getScreenWidth(activity) - DisplayUtil
				.dpToPx(activity, 20)) / 3;
		// The size is set only on new views. Recycled views keep the size they were created with.
		if (convertView == null) {
			image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new AbsListView.LayoutParams(width,width));
		} else {
			image = (ImageView) convertView;
		}
		// The tag is set before displayBitmap, so even a callback that fires at once checks
		// against the new path.
		PhotoFolder picture = photos.get(position);
		image.setTag(picture.imagePath); //用路径作TAG 回调时用于比对
		// Both the thumbnail path and the full image path are handed to the cache for this view.
		bitmapCache.displayBitmap(image, picture.thumbnailPath, picture.imagePath,imageCallback);
		return image;
	}
}
