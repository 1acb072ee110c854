/*
 * Shows an activity page: a title and up to three images from the first ad floor, the current
 * location address, and a paged list of stores that grows as the user scrolls to the bottom.
 * onCreate builds the views and then starts the store request, the floor request and location
 * lookup; results come back through callbacks that update the views directly. The first store page
 * replaces the contents of stores. Only after that page succeeds is the bottom-scroll listener
 * installed, and it appends later pages to the same list. The adapter reads stores by position,
 * and the item click handler uses that same index.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreDetailListResp;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.android.outsale.view.BottomScrollView;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionActivity extends BaseActivity {
	/**
	 * Every store shown so far, in page order; the adapter's count and rows and the click
	 * handler's lookup all index into this one list.
	 */
	private List<StoreDetail> stores;
	/**
	 * Holds the latest response's list. Its items are copied into stores, so clearing it before
	 * the next page does not remove rows that are already shown.
	 */
	private List<StoreDetail> currentPageStores;// 当前页数据
	private ChildListView storeList;
	private ImageView topImage,backgroundImage,bottomImage;
	private String activityId;
	private BottomScrollView scrollView;
	private LinearLayout loadingLayout;
	private TextView loadingText;
	/**
	 * Page to request, starting at 1; the scroll listener increments it before each next-page load
	 * and loadMoreFailed rolls it back.
	 */
	private int pageNumber = 1;
	private HttpClient apiClient;
	private TextView titleText;
	private TextView locationText;
	private Handler handler = new Handler();
	private int pageSize;
	/**
	 * Set while a next-page request is in flight, so repeated bottom-scroll events do not send
	 * duplicate requests.
	 */
	private boolean loadingMore = false;
	/**
	 * Last page number, as reported by the first-page response; later page responses do not update
	 * it.
	 */
	private int maxPageNumber;
	/**
	 * Counts bottom-scroll events that went past maxPageNumber; only the first of them shows the
	 * end-of-list message.
	 */
	private int noMoreCount = 0;

	/**
	 * Caches one row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		TextView nameText;
		LinearLayout starLayout;
		LinearLayout labelLayout;
		TextView commentText;
		TextView monthText;
		TextView addressText;
		TextView distanceText;
		TextView hideButton;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		apiClient = HttpClient.getInstance();
		stores = new ArrayList<StoreDetail>();
		initViews();
		// initViews must run first, because it attaches the adapter and finds the views that the
		// load callbacks write to.
		loadData();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title);
		topImage = (ImageView) findViewById(R.id.top_fuction_image);
		bottomImage = (ImageView) findViewById(R.id.bottom_fuction_image);
		scrollView = (BottomScrollView) findViewById(R.id.bottom_scrollview);
		backgroundImage = (ImageView)findViewById(R.id.background_iv);
		locationText = (TextView) findViewById(R.id.location_address);
		storeList = (ChildListView) findViewById(R.id.lv_store);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_ll);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		storeList.setAdapter(storeAdapter);
		storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The position maps straight to an index in stores, because the adapter builds its
				// rows from that same list.
				StoreDetail store = stores.get(position);
				if (store != null) {
					Intent intent = new Intent(FunctionActivity.this,
							StoreActivity.class);
					intent.putExtra("storeId", store.getId());
					startActivity(intent);
				}
			}

		});
		
		//返回
		  findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
				
			   @Override
			   public void onClick(View v) {
				FunctionActivity.this.finish();
			}
		   }); 
	}

	/**
	 * Starts all three loads one after another without waiting. Each updates its own views when
	 * its callback arrives, so they may finish in any order.
	 */
	private void loadData() {
		loadStores();
		loadFloors();
		startLocation();
	}

	
	
	//加载活动楼层图片
	private void loadFloors(){
		String activityId = getIntent().getStringExtra("activityId");
		Map<String, String> params = new HashMap<>();
		params.put("activityId", activityId);
		showProgress();
		apiClient.request("activity/adFloorsByActivity", this, params, FloorListResp.class,
				new ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
					  FloorListResp  floorListResp =  (FloorListResp)result;
					  handleFloorList(floorListResp);
					}

					@Override
					public void onFailed(IOException e) {
						dismissProgress();
						Log.i("networkfail", "");
					}
					
					public void handleFloorList(FloorListResp floorListResp) {
						dismissProgress();

						// A state of 0 is treated as failure: the server message is toasted and no
						// floor content is shown.
						if (floorListResp.getState() == 0) {
							String msg = floorListResp.getMsg();
							Toast.makeText(FunctionActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							return;
						}
						List<FloorEntity> floorEntities = floorListResp
								.getFloorList();
						if(floorEntities != null && floorEntities.size() > 0){
							// Only the first floor is used, and contents 0, 1 and 2 fill the top,
							// background and bottom images. With two contents, for example, the
							// top and background load and the bottom image is left unchanged.
							List<ContentEntity> contentEntities = floorEntities.get(0).getContents();							   
							int contentCount = contentEntities == null ? 0 : contentEntities.size();
							titleText.setText(floorEntities.get(0).getTitle());
							if (contentCount > 0)
								Picasso.with(FunctionActivity.this).load(contentEntities.get(0).getImage()).into(topImage);
							if (contentCount > 1)
								Picasso.with(FunctionActivity.this).load(contentEntities.get(1).getImage()).into(backgroundImage);
							if (contentCount > 2)
								Picasso.with(FunctionActivity.this).load(contentEntities.get(2).getImage()).into(bottomImage);
						}
						
					}

					@Override
					public void onError(int responseCode) {
						dismissProgress();
						Log.i("datafail", "");
					}

					@Override
					public void onJsonError(com.google.gson.JsonSyntaxException error) {
						dismissProgress();
						Log.i("jsonfail", "");
					}
				});
	}

	private void startLocation() {
		// Only the location-selected callback changes the screen, by showing the address; the
		// address-only callback does nothing.
		PoiLocator.getInstance().start(this, new LocationCallback() {
			@Override
			public void onLocationSelected(String cityCode, String address,
					double longitude, double latitude) {
				locationText.setText(address);
			}

			@Override
			public void onAddressSelected(String address) {

			}
		});
	}

	private void loadStores() {
		// Kept in fields because the scroll listener reuses activityId and pageSize for every
		// later page request.
		activityId = getIntent().getStringExtra("activityId");
		pageSize = 6;
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", activityId);
		params.put("pageSize", "" + pageSize);
		params.put("pageNumber", "" + pageNumber);
		showProgress();
		apiClient.request("activity/storesByActivity", this, params,
				StoreDetailListResp.class, new ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						StoreDetailListResp storeDetailListResp = (StoreDetailListResp) result;
						handleStores(storeDetailListResp);
					}

					@Override
					public void onFailed(IOException e) {
						dismissProgress();
						Log.i("networkfail", "");
					}

					public void handleStores(StoreDetailListResp storeDetailListResp) {
						dismissProgress();

						if (storeDetailListResp.getState() == 0) {
							String msg = storeDetailListResp.getMsg();
							Toast.makeText(FunctionActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Both lists are emptied so the response replaces what was shown;
						// currentPageStores here is the previous response's list, not stores
						// itself.
						if (currentPageStores != null) {
							currentPageStores.clear();
						}
						if (stores != null) {
							stores.clear();
						}
						currentPageStores = storeDetailListResp.getStores();
						maxPageNumber = storeDetailListResp.getMaxPageNumber();
						// An empty or missing page still refreshes the adapter and installs the
						// scroll listener, leaving an empty list and a toast.
						if (currentPageStores == null
								|| currentPageStores.size() == 0) {
							Toast.makeText(FunctionActivity.this, "附近暂无店鋪", Toast.LENGTH_SHORT)
								.show();
						} else {
							for(StoreDetail store : currentPageStores){
								stores.add(store);
							}
						}
						storeAdapter.notifyDataSetChanged();
						// The listener is installed only after a successful first page, so no
						// next-page load can start before maxPageNumber is known.
						setupScrollListener();
					}

					@Override
					public void onError(int responseCode) {
						dismissProgress();
						Log.i("datafail", "");
					}

					@Override
					public void onJsonError(com.google.gson.JsonSyntaxException error) {
						dismissProgress();
						Log.i("jsonfail", "");
					}
				});
	}

	/**
	 * Installs the bottom-scroll handler that loads the next page and appends it to stores.
	 */
	private void setupScrollListener() {
		scrollView
				.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
					@Override
					public void onScrollBottomListener(boolean scrollToBottom) {
						// loadingMore is set before any request is sent, so a second bottom event
						// during a load is ignored.
						if (scrollToBottom && !loadingMore) {
							loadingMore = true;

							// With no stores loaded, the event ends here with loadingMore still
							// true, so later bottom events are ignored too.
							if (stores != null && stores.size() > 0) {
								pageNumber++;
								// Example with maxPageNumber 3 and page 3 loaded: the next bottom
								// event makes pageNumber 4 and noMoreCount 1, shows the toast and
								// clears loadingMore. The event after that makes pageNumber 5 and
								// noMoreCount 2 but leaves loadingMore true, so every later bottom
								// event is ignored.
								if (pageNumber > maxPageNumber) {
									noMoreCount++;
									if (noMoreCount == 1) {
										loadingLayout.setVisibility(View.VISIBLE);
										loadingText.setText("");
										Toast.makeText(FunctionActivity.this,
												"没有更多店铺了", Toast.LENGTH_SHORT)
												.show();
										loadingMore = false;
									}
								} else {
									loadingLayout.setVisibility(View.VISIBLE);
									loadingText.setText("");
									// Same parameters as the first-page request, except for the
									// incremented pageNumber.
									Map<String, String> params = new HashMap<String, String>();
									params.put("activityId", activityId);
									params.put("pageSize", "" + pageSize);
									params.put("pageNumber", "" + pageNumber);
									showProgress();
									apiClient
											.request(
													"activity/storesByActivity",
													FunctionActivity.this,
													params,
													StoreDetailListResp.class,
													new ResponseCallback() {

														@Override
														public void onSuccess(
																Object result) {
															StoreDetailListResp storeDetailListResp = (StoreDetailListResp) result;
															handleMoreStores(
																	storeDetailListResp
																			);
														}

														@Override
														public void onFailed(
																IOException e) {
															dismissProgress();
															// Each failure path calls loadMoreFailed, so the
															// same page is requested again on the next bottom
															// event.
															loadMoreFailed();
															Log.i("networkfail",
																	"");
														}

														public void handleMoreStores(
																StoreDetailListResp storeDetailListResp) {
															dismissProgress();

															if (storeDetailListResp
																	.getState() == 0) {
																String msg = storeDetailListResp
																		.getMsg();
																Toast.makeText(
																		FunctionActivity.this,
																		msg,
																		Toast.LENGTH_SHORT)
																		.show();
																loadMoreFailed();
																return;

															}

															if (currentPageStores != null) {
																currentPageStores
																		.clear();
															}
															// Unlike the first page, new items are appended to
															// stores, and maxPageNumber is not refreshed.
															currentPageStores = storeDetailListResp.getStores();
															// An empty page shows the end message, but it still
															// releases loadingMore below, so the next bottom
															// event tries the following page.
															if (currentPageStores == null
																	|| currentPageStores
																			.size() == 0) {
																loadingLayout
																		.setVisibility(View.VISIBLE);
																loadingText
																		.setText("");
																Toast.makeText(
																		FunctionActivity.this,
																		"没有更多店铺了",
																		Toast.LENGTH_SHORT)
																		.show();
															} else {
																for(StoreDetail store : currentPageStores){
																	stores.add(store);
																}															
															}
															storeAdapter
																	.notifyDataSetChanged();
															// Released only after the adapter is notified, so
															// the next bottom event sees the grown list.
															loadingMore = false;
															loadingLayout
																	.setVisibility(View.GONE);
														}

														@Override
														public void onError(
																int responseCode) {
															dismissProgress();
															loadMoreFailed();
															Log.i("datafail",
																	"");
														}

														@Override
														public void onJsonError(
																com.google.gson.JsonSyntaxException error) {
															dismissProgress();
															loadMoreFailed();
															Log.i("jsonfail",
																	"");
														}
													});
								}
							}

						}
					}
				});
	}

	/**
	 * Example: loading page 3 fails, pageNumber goes back to 2, and the next bottom event asks for
	 * page 3 again; clearing loadingMore lets that event through.
	 */
	private void loadMoreFailed() {
		pageNumber--;
		loadingMore = false;
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Adapter over stores: getCount follows the list size and treats a null list as empty, and
	 * getView builds each row from stores.
	 */
	private BaseAdapter storeAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return stores == null ? 0 : stores.size();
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
			ViewHolder holder;
			// A null convertView means a new row is inflated and its holder attached as the tag.
			// Otherwise the recycled row's holder is reused and each field below is overwritten.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(FunctionActivity.this,
						R.layout.item_nearby_store, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_store_name);
				holder.starLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_star);
				holder.labelLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_lables);
				holder.commentText = (TextView) convertView
						.findViewById(R.id.tv_good_comment);
				holder.monthText = (TextView) convertView
						.findViewById(R.id.tv_month);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.distanceText = (TextView) convertView
						.findViewById(R.id.tv_distance);
				holder.hideButton = (TextView) convertView
						.findViewById(R.id.to_store);
			    convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Hidden on every bind, because a recycled row may come from any earlier position.
			holder.hideButton.setVisibility(View.GONE);
			
			StoreDetail store = stores.get(position);
			holder.nameText.setText(store.getName());
			holder.addressText.setText(store.getAddress());

			holder.distanceText.setText("" + store.getDistance() + "");
			holder.monthText.setText("" + store.getHasSold() + ""
					+ store.getProductsOnSale() + "");
			// A score of exactly 0 draws the stars with 100 and clears the comment text. Any other
			// score draws them with the score itself and shows it as text.
			if (store.getScore() == 0d) {
				StarRatingView.showSmallStars(FunctionActivity.this,
						holder.starLayout, 100d);
				holder.commentText.setText("");
			} else {
				StarRatingView.showSmallStars(FunctionActivity.this,
						holder.starLayout, store.getScore());
				holder.commentText.setText(store.getScore() + "");
			}
			List<String> labels = store.getLabels();

			// Labels from a recycled row are removed first, so they do not pile up when the row is
			// reused.
			holder.labelLayout.removeAllViews();
			for (int i = 0; i < labels.size(); i++) {
				String label = labels.get(i);
				TextView tv = new TextView(FunctionActivity.this);
				tv.setText(label);
				tv.setBackgroundResource(R.drawable.store_lable_background_red);
				tv.setTextSize(10); // 默认单位 scaled pixel
				tv.setTextColor(Color.parseColor(""));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				// The first label gets a 5 dp left margin and later ones 2.5 dp, all with 2.5 by
				// 1.5 dp padding, each value passed through DisplayUtil.dpToPx.
				if (i == 0) {
					lp.leftMargin = DisplayUtil.dpToPx(FunctionActivity.this, 5);
				} else {
					lp.leftMargin = DisplayUtil.dpToPx(FunctionActivity.this,
							2.5f);
				}
				tv.setLayoutParams(lp);
				tv.setPadding(DisplayUtil.dpToPx(FunctionActivity.this, 2.5f),
						DisplayUtil.dpToPx(FunctionActivity.this, 1.5f),
						DisplayUtil.dpToPx(FunctionActivity.this, 2.5f),
						DisplayUtil.dpToPx(FunctionActivity.this, 1.5f));
				// After removeAllViews the child count equals i at each step, so each label is
				// inserted at position i in list order.
				if (holder.labelLayout.getChildCount() < labels.size()) {
					holder.labelLayout.addView(tv, i);
				}

			}

			return convertView;
		}
	};

}
