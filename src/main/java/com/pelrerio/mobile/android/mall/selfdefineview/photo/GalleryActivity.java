/*
 * Shows one album's selected photos as full-screen, zoomable pages in a swipeable pager, and lets
 * the user delete the current photo, go back, or move on to the comment screen. onCreate reads the
 * album index and return target from the launching intent, decodes each selected photo file into a
 * PhotoView, and hands that list to the inner adapter. The page listener keeps track of the
 * current index, which deletion then uses. Selection state lives in the static PhotoSelection
 * lists keyed by album position, so a deletion here changes what other screens read. The same
 * incoming intent is reused to start whichever screen comes next.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.NewCommentActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.photo.AlbumActivity;
import com.pelrerio.mobile.android.outsale.view.photo.ViewPagerFixed;
import com.bm.library.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {

	/**
	 * Set by pageChangeListener; DelListener removes this same index from both the shared
	 * selection and photoViews, which keeps the two lists in the same order.
	 */
	private int currentPage = 0;
	/**
	 * Created lazily by addPhotoView; if the album has no selected photos it stays null and the
	 * adapter reports zero pages.
	 */
	private ArrayList<View> photoViews = null;

	private Button backButton, sendButton, deleteButton;
	private Context context;
	// 1 = opened from AlbumActivity, 2 = opened from ShowAllPhoto
	private int returnTarget;
	private Intent intent;
	private int albumPosition;// 传过来得AlbumPosition 应该是在传到下一个界面

	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<String> imagePaths = new ArrayList<String>();
	public List<String> imageUrls = new ArrayList<String>();

	private ViewPagerFixed viewPager;
	private GalleryPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		// 添加Activity到堆栈
		ActivityStack.activities.add(GalleryActivity.this);
		context = this;
		backButton = (Button) findViewById(PhotoInitializer.getResourceId("gallery_back"));
		sendButton = (Button) findViewById(PhotoInitializer.getResourceId("send_button"));
		deleteButton= (Button) findViewById(PhotoInitializer.getResourceId("gallery_del"));
		backButton.setOnClickListener(new BackListener());
		sendButton.setOnClickListener(new GallerySendListener());
		deleteButton.setOnClickListener(new DelListener());
		intent = getIntent();
		intent.getExtras();
		// Both extras arrive as strings and are parsed here, so a missing or non-numeric value
		// throws NumberFormatException before the screen is built.
		returnTarget = Integer.parseInt(intent.getStringExtra("position"));
		albumPosition = Integer.parseInt(getIntent().getStringExtra("mPosition"));
		// Must run after albumPosition is set, because it reads that album's selection list.
		updateSendButton();
		viewPager = (ViewPagerFixed) findViewById(PhotoInitializer.getResourceId("gallery01"));
		viewPager.setOnPageChangeListener(pageChangeListener);
		for (int i = 0; i < PhotoSelection.selectedPhotos.get(albumPosition).size(); i++)
		{
			addPhotoView(BitmapFactory.decodeFile(PhotoSelection.selectedPhotos.get(albumPosition).get(i).getPath()));
		}
		pagerAdapter = new GalleryPagerAdapter(photoViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(
				PhotoInitializer.getDimensionId("ui_10_dip")));
		// Unlike the two string extras above, "ID" is an int extra; it defaults to the first page.
		int currentPos = intent.getIntExtra("ID", 0);
		viewPager.setCurrentItem(currentPos);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void addPhotoView(Bitmap bitmap)
	{
		if (photoViews == null)
		{
			photoViews = new ArrayList<View>();
		}
		PhotoView image = new PhotoView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setImageBitmap(bitmap);
		image.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		photoViews.add(image);
	}

	public void updateSendButton()
	{
		// Example: with 3 photos selected and maxCount 9, the label becomes the "finish" string
		// followed by "(3/9)". With none selected, the button is disabled and greyed and its text
		// is left as it was.
		if (PhotoSelection.selectedPhotos.get(albumPosition).size() > 0)
		{
			sendButton.setText(PhotoInitializer.getString("finish")
					+ "("
					+ PhotoSelection.selectedPhotos.get(albumPosition).size()
					+ "/"
					+ ActivityStack.maxCount + ")");
			sendButton.setPressed(true);
			sendButton.setClickable(true);
			sendButton.setTextColor(Color.WHITE);
		}
		else
		{
			sendButton.setPressed(false);
			sendButton.setClickable(false);
			sendButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Returns to the screen given by returnTarget and passes mPosition as an int.
			// BackListener passes it as a string instead.
			if (returnTarget == 1)
			{
				finish();
				intent.setClass(GalleryActivity.this, AlbumActivity.class);
				intent.putExtra("mPosition", albumPosition);
				startActivity(intent);
			}
			else if (returnTarget == 2)
			{
				finish();
				intent.setClass(GalleryActivity.this, ShowAllPhoto.class);
				intent.putExtra("mPosition", albumPosition);
				startActivity(intent);
			}
		}
		return true;
	}

	/**
	 * Pages come from a fixed list of views. Because getItemPosition returns POSITION_NONE,
	 * notifyDataSetChanged makes the pager rebuild every page, which deletion relies on.
	 */
	class GalleryPagerAdapter extends PagerAdapter
	{

		private int size;
		private ArrayList<View> views;

		public GalleryPagerAdapter(ArrayList<View> views)
		{
			this.views = views;
			// The count is cached, so setViews must be called again whenever the list changes.
			size = views == null ? 0 : views.size();

		}

		public void setViews(ArrayList<View> views)
		{
			this.views = views;
			size = views == null ? 0 : views.size();
		}

		public int getCount()
		{
			return size;
		}

		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		public void destroyItem(View container, int position, Object object)
		{
			((ViewPagerFixed) container).removeView(views.get(position % size));
		}

		public void finishUpdate(View container)
		{
		}

		public Object instantiateItem(View container, int position)
		{
			// The view itself is returned as the page key, so isViewFromObject can compare by
			// identity; position % size keeps the index within the list.
			try
			{
				((ViewPagerFixed) container).addView(views.get(position % size), 0);
			}
			catch (Exception e)
			{
			}
			return views.get(position % size);
		}

		public boolean isViewFromObject(View container, Object object)
		{
			return container == object;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		public void onPageSelected(int arg0)
		{
			// This is the only place currentPage changes.
			currentPage = arg0;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		public void onPageScrollStateChanged(int arg0)
		{
		}
	};

	private class BackListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// This reuses the incoming intent, sends mPosition as a string, and leaves this
			// activity on the stack.
			intent.setClass(GalleryActivity.this, ImageFile.class);
			intent.putExtra("mPosition", "" + albumPosition);
			startActivity(intent);
		}

	}

	private class GallerySendListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// The gallery is closed and the same intent, with all its extras, is forwarded to the
			// comment screen.
			finish();
			intent.setClass(context, NewCommentActivity.class);
			startActivity(intent);
		}

	}

	private class DelListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Deleting the last photo clears the album's selection, sends "data.broadcast.action"
			// through LocalBroadcastManager so listeners can refresh, and closes the gallery.
			if(photoViews.size() == 1) {
				
				PhotoSelection.selectedPhotos.get(albumPosition).clear();
				Integer currentSelectedCount = PhotoSelection.selectedCounts.get(albumPosition);
				//一共只有一张图片的时候左删除，返回数据表示将所有图片都删除了
				currentSelectedCount = 0 ;
				sendButton.setText(PhotoInitializer.getString("finish")
						+ "("
						+ PhotoSelection.selectedPhotos.get(albumPosition).size()
						+ "/"
						+ ActivityStack.maxCount + ")");
				Intent intent = new Intent("data.broadcast.action");
				LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
				finish();
				return ;
			}
			// Example: with 3 photos and page 1 showing, entry 1 is removed from both lists, the
			// pager's views are detached, setViews updates the cached size to 2, and
			// notifyDataSetChanged rebuilds the pages.
			PhotoSelection.selectedPhotos.get(albumPosition).remove(currentPage);
			Integer currentSelectedCount = PhotoSelection.selectedCounts.get(albumPosition);
			currentSelectedCount--;
			viewPager.removeAllViews();
			photoViews.remove(currentPage);
			pagerAdapter.setViews(photoViews);
			sendButton.setText(PhotoInitializer.getString("finish")
					+ "("
					+ PhotoSelection.selectedPhotos.get(albumPosition).size()
					+ "/"
					+ ActivityStack.maxCount + ")");
			pagerAdapter.notifyDataSetChanged();
		}
		
	}

}
