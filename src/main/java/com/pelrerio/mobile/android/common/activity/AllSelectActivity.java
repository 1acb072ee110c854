/*
 * Shows a list of function floors, each a titled grid of icon tiles, fetched from the SNS host's
 * "snsuser/userProfileFunctions" endpoint with businessType "memberIndex". onCreate builds the
 * views and starts the floor request. When no member data is stored, it also fetches the app
 * config from the member host and copies six URLs into an OutsaleInfo saved in preferences.
 * FloorAdapter renders one row per floor and gives each row a new GridAdapter over that floor's
 * contents. GridAdapter loads tile images with Picasso and sends a tap either to the
 * member-benefits page, which requires login, or to JumpUtils with the tile's jump entity.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.view.GridViewForScrollView;
import com.pelrerio.mobile.protocol.common.AppConfigResp;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllSelectActivity extends BaseActivity implements View.OnClickListener {

	private ListView allSelectListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_allselect);

		initViews();
		//初始化Floor数据
		loadFloorList();
		// The config request is only issued when getMemberDataBean returns null.
		if (MyApplication.getOutsaleHelper().getMemberDataBean() == null) {
			loadAppConfig();
		}
	}

	private void loadAppConfig() {
		try {
			// The try catches only exceptions thrown while issuing the request; a failed request
			// arrives in onError, which only logs.
			ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "config/appConfig",
					AllSelectActivity.this, null, AppConfigResp.class, new ApiCallback<AppConfigResp>() {

						@Override
						public void onError(Exception e, int errorCode) {
							Log.i("networkfail", "网络连接失败！");

						}

						@Override
						public void onSuccess(AppConfigResp rsp) {
							// A null response or state 0 leaves preferences untouched. An existing
							// OutsaleInfo is reused, so any fields not overwritten below keep
							// their values.
							if (rsp != null && rsp.getState() != 0) {
								OutsalePreferences pre;
								pre = MyApplication.getOutsaleHelper();
								OutsaleInfo info = pre.getAppConfigBean();
								if (info == null) {
									info = new OutsaleInfo();
								}
								// The URLs go into generically named fields: title holds
								// foodLifeUrl, subtitle pointPolicyUrl, address
								// registerPrivacyUrl, phone registerProtocolUrl, remark
								// customerServiceUrl, and shareUrl customerServiceNewUrl; readers
								// must use the same mapping.
								info.setTitle(rsp.getFoodLifeUrl());
								info.setSubtitle(rsp.getPointPolicyUrl());
								info.setAddress(rsp.getRegisterPrivacyUrl());
								info.setPhone(rsp.getRegisterProtocolUrl());
								info.setRemark(rsp.getCustomerServiceUrl());
								info.setShareUrl(rsp.getCustomerServiceNewUrl());
								pre.setAppConfigBean(info);
								pre.commit();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		((TextView) findViewById(com.djjie.mvpluglib.R.id.title)).setText("我的应用");
		((TextView) findViewById(R.id.bt_prepare)).setVisibility(View.GONE);

		allSelectListView = (ListView) findViewById(R.id.all_select_listview);
	}

	private void loadFloorList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessType", "memberIndex");
		// The progress indicator is shown before the request and dismissed first in both
		// callbacks.
		showProgress();
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userProfileFunctions",
				AllSelectActivity.this, params, FloorListResp.class, new ApiCallback<FloorListResp>() {

					@Override
					public void onError(Exception e, int errorCode) {
						// A network error closes the activity instead of showing an empty screen.
						dismissProgress();
						finish();
					}

					@Override
					public void onSuccess(FloorListResp rsp) {
						dismissProgress();
						// State 0 toasts the server's msg. Any other state installs a FloorAdapter
						// only when the floor list is non-empty, so an empty list leaves the
						// ListView without an adapter.
						if (rsp.getState() == 0) {
							Toast.makeText(AllSelectActivity.this, rsp.getMsg(), Toast.LENGTH_SHORT).show();
						} else {
							if (rsp != null) {
								List<FloorEntity> floorList = rsp.getFloorList();
								if (floorList != null && floorList.size() > 0) {
									FloorAdapter adapter = new FloorAdapter(AllSelectActivity.this, floorList);
									allSelectListView.setAdapter(adapter);
								}
							}
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Cached in each row view's tag so recycled rows skip findViewById.
	 */
	private class SectionHolder {
		TextView bigTitle;
		GridViewForScrollView grid;
	}

	private class ItemHolder {
		ImageView image;
		ImageView smallImage;
		TextView title;
		RelativeLayout container;
	}

	private class FloorAdapter extends BaseAdapter {

		private Context context;
		private List<FloorEntity> floors;

		/**
		 * Keeps the caller's list by reference; no copy is made.
		 */
		private FloorAdapter(Context context, List<FloorEntity> data) {
			this.context = context;
			this.floors = data;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of failing.
			return floors == null ? 0 : floors.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; nothing in this class reads them,
			// because rows are built from floors directly in getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionHolder holder;
			if (convertView == null) {
				holder = new SectionHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.common_item_all_function_select, null);
				holder.bigTitle = (TextView) convertView.findViewById(R.id.big_title);
				holder.grid = (GridViewForScrollView) convertView.findViewById(R.id.gridview);
				convertView.setTag(holder);
			} else {
				holder = (SectionHolder) convertView.getTag();
			}

			FloorEntity floor = floors.get(position);
			if (floor != null) {
				// A null or empty title is shown as "".
				holder.bigTitle.setText(TextUtils.isEmpty(floor.getTitle()) ? "" : floor.getTitle());
				List<ContentEntity> contents = floor.getContents();
				// The grid adapter is set only for a non-empty contents list; a recycled row for a
				// floor without contents keeps the grid it had before.
				if (contents != null && contents.size() > 0) {
					// A transparent selector removes the default pressed highlight on grid cells.
					holder.grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
					// A new GridAdapter is built on every bind of the row.
					GridAdapter gridAdapter = new GridAdapter(AllSelectActivity.this, contents);
					holder.grid.setAdapter(gridAdapter);
				}
			}

			return convertView;
		}

	}

	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<ContentEntity> contents;

		private GridAdapter(Context context, List<ContentEntity> data) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.contents = data;
		}

		@Override
		public int getCount() {

			return contents == null ? 0 : contents.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				// Inflated against the grid with attachToRoot false, so the cell's layout params
				// come from the grid without adding the view twice.
				convertView = inflater.inflate(R.layout.common_item_all_select_gridview, parent, false);
				holder.image = (ImageView) convertView.findViewById(com.djjie.mvpluglib.R.id.image);
				holder.smallImage = (ImageView) convertView.findViewById(R.id.iv_small_image);
				holder.title = (TextView) convertView.findViewById(R.id.small_title);
				holder.container = (RelativeLayout) convertView.findViewById(R.id.gridview_ll);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			final ContentEntity content = contents.get(position);
			if (content != null) {
				String image = content.getImage();
				// With an image URL, the main image loads from it and the watermark shows only
				// when a watermark URL is also set. Without an image, the launcher icon is shown
				// and the watermark hidden.
				if (!TextUtils.isEmpty(image)) {
					// Visibility is set on every bind, so a recycled cell never keeps the previous
					// tile's watermark state.
					holder.smallImage.setVisibility(View.VISIBLE);
					Picasso.with(context).load(image).into(holder.image);
					if (!TextUtils.isEmpty(content.getWaterMark())) {
						Picasso.with(context).load(content.getWaterMark()).into(holder.smallImage);
					} else {
						holder.smallImage.setVisibility(View.GONE);
					}
				} else {
					holder.image.setImageResource(R.drawable.ic_launcher);
					holder.smallImage.setVisibility(View.GONE);
				}

				holder.title.setText(TextUtils.isEmpty(content.getTitle()) ? "" : content.getTitle());

				// Captured as a final local so the click listener built below can use it.
				final JumpEntity jump = content.getJump();
				// The listener is set on every bind, replacing the one from the tile that last
				// used this view.
				holder.container.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A tile titled "会员权益" ignores its jump entity. Logged out, it opens
						// LoginActivity. Logged in with member data, it opens a fixed benefits URL
						// through JumpUtils.jumpToUrl. Logged in without member data, it does
						// nothing.
						if (content != null && !TextUtils.isEmpty(content.getTitle()) && "会员权益".equals(content.getTitle())) {
							if (!MyApplication.getOutsaleHelper().isLogin()) {
								context.startActivity(new Intent(context, LoginActivity.class));
							} else {

								if (MyApplication.getOutsaleHelper().getMemberDataBean() != null) {
									String url = "https://sns.shop.example/static/benefits/#/?hidetab=true";
									JumpUtils.jumpToUrl(context, url, "会员权益");
								}
							}
						} else if (jump != null) {
							// Any other tile follows its jump entity with an empty third argument;
							// a tile without one does nothing when tapped.
							JumpUtils.jumpWithEntity(AllSelectActivity.this, jump, "");
						}
					}
				});
			}

			return convertView;
		}

	}

}
