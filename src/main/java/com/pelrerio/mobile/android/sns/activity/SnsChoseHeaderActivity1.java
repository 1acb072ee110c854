/*
 * Builds a three-column image picker from the MediaStore, first showing up to 20 recent images,
 * plus a full-screen popup list of albums. The albums are the parent directories of MediaStore
 * images. The first popup row reloads recent images (up to 100). Any other row lists that
 * directory's image files straight from disk. setupViews installs the title and arrow toggles,
 * then initMediaGrid fills the grid and builds the popup, which the toggles depend on.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.PhotoAlbumAdapter;
import com.pelrerio.mobile.android.sns.adapter.PhotoGridAdapter;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.normalbean.PhotoAlbumLVItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class SnsChoseHeaderActivity1 extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private GridView gridView;
	private ImageView arrowImage;
	private PhotoGridAdapter adapter;
	private PopupWindow popupWindow;
	private View popupView;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_chose_header1);
		setupViews();
	}

	private void setupViews() {
		findViewById(R.id.back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tittle);
		gridView = (GridView) findViewById(R.id.dynamic_grid);
		arrowImage = (ImageView) findViewById(R.id.img_video_select_down_arrow);

		// popupWindow is still null here; it is created in initMediaGrid later in this same
		// setupViews call, before any click can arrive.
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(titleText, 0, 5);
				}
			}
		});
		arrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(titleText, 0, 5);
				}
			}
		});

		initMediaGrid();
	}

	private void initMediaGrid() {
		// Returns null when the query yields no cursor or no rows; that value is handed to the
		// adapter as is.
		ArrayList<MediaBean> media = loadRecentMedia(20);
		adapter = new PhotoGridAdapter(SnsChoseHeaderActivity1.this, media);
		gridView.setAdapter(adapter);

		gridView.setNumColumns(3);
		titleText.setText("");
		arrowImage.setVisibility(View.VISIBLE);
		// Only builds the popup and its list; it is shown later by the title or arrow click.
		showAlbumPopup();
	}

	private void showAlbumPopup() {
		// The popup and its view are created once; later calls reuse them and rebind the list.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(this).inflate(R.layout.view_picalbumchoice, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		ListView listView = (ListView) popupView.findViewById(R.id.select_img_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Row 0 is the synthetic "recent" entry added below; other rows are album items
				// taken from the list adapter.
				if (position == 0) {
					switchAlbum(200, "");
					popupWindow.dismiss();
				} else {
					PhotoAlbumAdapter albumAdapter = (PhotoAlbumAdapter) parent.getAdapter();
					String pathName = ((PhotoAlbumLVItem) albumAdapter.getItem(position)).getPathName();
					switchAlbum(100, pathName);
					popupWindow.dismiss();
				}
			}
		});

		ArrayList<PhotoAlbumLVItem> pai = new ArrayList<PhotoAlbumLVItem>();
		// The synthetic first row's count is the grid adapter's count at this moment, so it must
		// run after the adapter is set.
		pai.add(new PhotoAlbumLVItem("", adapter.getCount(), ""));
		ArrayList<PhotoAlbumLVItem> albumList = listAlbums();
		// no albums when the media store has no matching images
		if (albumList != null) {
			pai.addAll(albumList);
		}
		listView.setAdapter(new PhotoAlbumAdapter(SnsChoseHeaderActivity1.this, pai));

		// A non-null background lets the PopupWindow respond to outside touches and the back key
		// on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
	}

	/**
	 * id picks the mode: 100 lists one directory and 200 reloads recent images. Any other value
	 * leaves media empty and clears the grid.
	 */
	private void switchAlbum(int id, String pathName) {

		ArrayList<MediaBean> media = new ArrayList<MediaBean>();
		if (id == 100) {
			// The title comes from the last path segment, e.g. "/sdcard/DCIM/Camera" gives
			// "Camera". Three well-known names get a fixed title, and any other directory shows
			// its own name.
			int p = pathName.lastIndexOf(File.separator);
			String name = pathName.substring(p + 1);
			if ("Screenshots".equals(name)) {
				titleText.setText("");
			} else if ("Camera".equals(name)) {
				titleText.setText("");
			} else if ("Pictures".equals(name)) {
				titleText.setText("");
			} else {
				titleText.setText(name);
			}
			ArrayList<MediaBean> mcv = listMediaInDir(pathName);
			media.addAll(mcv);
		} else if (id == 200) {
			titleText.setText("");
			arrowImage.setVisibility(View.VISIBLE);
			ArrayList<MediaBean> favs = loadRecentMedia(100);
			media.addAll(favs);
		}
		adapter.setMediaList(media);
		// Scrolls back to the top only when there is something to show.
		if (media.size() > 0) {
			gridView.smoothScrollToPosition(0);
		}
	}

	/**
	 * Entries come from File.list in whatever order it returns and are walked from last to first.
	 * Each image gets a random id rather than a MediaStore id and is marked as not video.
	 */
	private ArrayList<MediaBean> listMediaInDir(String pathName) {
		File path = new File(pathName);
		String[] file = path.list();
		ArrayList<MediaBean> mcv = null;
		// list() returns null when the path is not a directory or cannot be read; both that and an
		// empty directory give null, not an empty list.
		if (null == file || file.length == 0) {
			return mcv;
		}
		mcv = new ArrayList<MediaBean>();
		//reverse
		for (int i = file.length - 1; i >= 0; i--) {
			if (ImageUtils.isImageFile(file[i])) {
				MediaBean mc = new MediaBean();
				mc.setIsvideo(false);
				mc.setFilepath(pathName + File.separator + file[i]);
				mc.setId(ImageUtils.generateRandomId());
				mcv.add(mc);
			}
		}
		return mcv;
	}

	/**
	 * The cursor is sorted by DATE_MODIFIED ascending and read from the last row backwards, so
	 * albums appear newest first. The HashSet keeps one entry per directory, and directories with
	 * no image-named files are skipped.
	 */
	private ArrayList<PhotoAlbumLVItem> listAlbums() {

		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = SnsChoseHeaderActivity1.this.getContentResolver();
		Cursor cursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA},
				MediaStore.Images.Media.MIME_TYPE + "" + MediaStore.Images.Media.MIME_TYPE
						+ "" + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[]{"image/jpg", "image/jpeg", "image/png"},
				MediaStore.Images.Media.DATE_MODIFIED);

		ArrayList<PhotoAlbumLVItem> mResult = null;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				mResult = new ArrayList<PhotoAlbumLVItem>();
				HashSet<String> dirPaths = new HashSet<String>();
				do {
					String path = cursor.getString(0);

					File parentFile = new File(path).getParentFile();
					String dirPath = parentFile.getAbsolutePath();
					if (dirPaths.contains(dirPath) || countImages(parentFile) == 0) {
						continue;
					} else {
						mResult.add(new PhotoAlbumLVItem(dirPath, countImages(parentFile),
								findCoverPath(parentFile)));
						dirPaths.add(dirPath);
					}
				} while (cursor.moveToPrevious());
			}
			cursor.close();
		}
		// Null when there is no cursor or no rows; showAlbumPopup checks for it.
		return mResult;
	}

	/**
	 * count is the upper limit on items returned. Rows are read from the last backwards, so the
	 * newest modified images come first.
	 */
	private ArrayList<MediaBean> loadRecentMedia(int count) {
		Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = SnsChoseHeaderActivity1.this.getContentResolver();
		String selectionArgs[] = new String[]{"image/jpg", "image/jpeg", "image/png"};
		String selection = MediaStore.Images.Media.MIME_TYPE + "" + MediaStore.Images.Media.MIME_TYPE + "" + MediaStore.Images.Media.MIME_TYPE + "=?";

		Cursor cursor = resolver.query(mediaUri, new String[]{MediaStore.MediaColumns.DATA, ""},
				selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);

		ArrayList<MediaBean> mcV = null;
		if (cursor != null) {
			if (cursor.moveToLast()) {
				mcV = new ArrayList<MediaBean>();
				while (true) {
					MediaBean mc = new MediaBean();
					String path2 = cursor.getString(0);
					if (path2.contains("")) {
						count--;
						if (mcV.size() < count && cursor.moveToPrevious()) {
							continue;
						}
						break;
					}
					mc.setFilepath(path2);
					mc.setId(cursor.getInt(1));
					mcV.add(mc);
					if (mcV.size() >= count || !cursor.moveToPrevious()) {
						break;
					}
				}
			}
			// The cursor is closed whether or not any rows were read.
			cursor.close();
		}
		return mcV;
	}

	//statistics the number of picture in a dir
	private int countImages(File path) {
		int count = 0;
		// listFiles returns null for a non-directory or a read error, which is treated like an
		// empty directory.
		File[] file = path.listFiles();
		if (null == file || file.length == 0) {
			return 0;
		}
		for (File tf : file) {
			// Files are counted by name through ImageUtils.isImageFile, not by their contents.
			if (ImageUtils.isImageFile(tf.getName())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the absolute path of the last image-named entry in listFiles order, or null if none
	 * matches. listAlbums calls it only after countImages found at least one image there.
	 */
	private String findCoverPath(File path) {
		File[] file = path.listFiles();
		String result = null;
		for (int i = file.length - 1; i >= 0; i--) {
			File tf = file[i];
			String tfName = tf.getName();
			if (ImageUtils.isImageFile(tfName)) {
				result = tf.getAbsolutePath();
				break;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the title and arrow have their own listeners.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}
}
