/*
 * Lists photo albums in an AdapterView, one text row per PhotoAlbumLVItem showing a name derived
 * from the album's path. getView reuses convertView and keeps the found text view in a tag-stored
 * holder, so each row looks up its view only once. getDisplayName keeps the last path segment and
 * swaps three common folder names for Chinese labels.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.PhotoAlbumLVItem;
import com.pelrerio.mobile.android.sns.util.LocalImageLoader;
import com.pelrerio.mobile.android.sns.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoAlbumAdapter extends BaseAdapter {
	
	private ArrayList<PhotoAlbumLVItem> items;
	private Context context;
	private LocalImageLoader loader;

	public PhotoAlbumAdapter(Context context,ArrayList<PhotoAlbumLVItem> items) {
		this.context = context;
		this.items = items;
		loader = new LocalImageLoader(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
	}

	@Override
	public int getCount() {
		return (items == null ? 0 : items.size());
	}

	@Override
	public Object getItem(int position) {
		return (items == null ? null : items.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids follow list order and change if items move.
		return (items == null ? 0 : position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		if (convertView == null) {// 缓存view不存在
			// Inflating with a null parent drops the layout params declared on the XML root, so
			// the list gives the row default params.
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, null);// 初始化
			holder = new AlbumViewHolder();
			holder.pathView = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		items.get(position).getFirstImagePath();
		holder.pathView.setText(getDisplayName(items.get(position)));
		return convertView;
	}

	/**
	 * Keeps the text after the last File.separator: "/storage/emulated/0/DCIM/Camera" gives
	 * "Camera", shown as 相册 (album). A path with no separator is returned whole, since lastIndexOf
	 * gives -1 and the substring starts at 0. Names other than the three listed pass through
	 * unchanged.
	 */
	private String getDisplayName(PhotoAlbumLVItem photoAlbumLVItem) {
		String pathName = photoAlbumLVItem.getPathName();
		String result = pathName.substring(pathName.lastIndexOf(File.separator) + 1);
		if ("Screenshots".equals(result)) {
			result = "截图";
		} else if ("Camera".equals(result)) {
			result = "相册";
		} else if ("Pictures".equals(result)) {
			result = "图片";
		}
		return result;
	}

	// 缓存控件
	private class AlbumViewHolder {
		TextView pathView;
	}
}
