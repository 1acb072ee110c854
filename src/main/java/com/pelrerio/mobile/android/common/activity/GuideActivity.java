/*
 * Shows three full-screen guide images in a pager. It leads to SNSMainActivity through the skip
 * text, a tap on the last image, or clickStart. The page views are created once as empty
 * ImageViews; the adapter decodes each bitmap when a page is instantiated and clears and recycles
 * it when the page is destroyed. Setting up the pager stores the "isSecondRun" preference as true,
 * so showing the guide once is enough to record it.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;

import java.util.ArrayList;

/**
 * 欢迎页
 *
 */
public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private Button startButton;
	private TextView skipButton;
	private ArrayList<View> pageViews;
	/**
	 * Its length sets both the page count and the number of ImageViews created.
	 */
	private int[] guideImages = new int[] { R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
		// pageViews must exist before setupPager installs the adapter, because instantiateItem
		// indexes into it.
		createPageViews();
		setupPager();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.guide_vp);
		startButton = (Button) findViewById(R.id.guide_btn);
		skipButton = (TextView) findViewById(R.id.jumpbt);
		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, SNSMainActivity.class));
				finish();
			}
		});
	}

	private void createPageViews() {
		pageViews = new ArrayList<View>();

		for (int i = 0; i < guideImages.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(imageView);
		}
	}

	private GuideAdapter adapter;

	private void setupPager() {
		adapter = new GuideAdapter();
		viewPager.setAdapter(adapter);
		// With three pages and a limit of 2, every page is in range of whichever page is shown, so
		// all three normally stay instantiated.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(pageChangeListener);
		// Adding the listener does not report the page already on screen, so page 0 is applied by
		// hand; adapter is assigned above because the listener reads its count.
		pageChangeListener.onPageSelected(0);
		// 记录已经显示过引导页面一次
		PreferenceUtil.putPreference(this, "isSecondRun", true);
	}

	/**
	 * Hands back the prebuilt view for each position instead of creating a new one.
	 */
	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideImages == null ? 0 : guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageView = pageViews.get(position);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The bitmap is decoded on each instantiation, so returning to a destroyed page
			// decodes it again.
			Bitmap bitmap = AppUtils.decodeRawResource(getBaseContext(), guideImages[position]);
			((ImageView) imageView).setImageBitmap(bitmap);
			//进去主页
			if (position == guideImages.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(GuideActivity.this, SNSMainActivity.class));
						finish();					
					}
				});
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops the bitmap from the view before calling the recycle helper and detaching the
			// page.
			ImageView imageView = (ImageView) pageViews.get(position);
			imageView.setImageBitmap(null);
			AppUtils.recycleImageViewBitmap(imageView);
			container.removeView((View) object);
		}
	}

	/**
	 * 改变按钮状态
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == adapter.getCount() - 1) {
				startButton.setVisibility(View.GONE);
			} else {
				startButton.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 点击进入主页
	 */
	public void clickStart(View v) {
		startActivity(new Intent(GuideActivity.this, SNSMainActivity.class));
		PreferenceUtil.putPreference(this, "isSecondRun", true);
		finish();
		overridePendingTransition(R.anim.activity_slide_up_in, R.anim.activity_slide_down_out);
	}

}
