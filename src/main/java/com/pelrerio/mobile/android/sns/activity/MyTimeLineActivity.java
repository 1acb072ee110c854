/*
 * Shows one special topic as a vertical list: a header item holding the topic, followed by cards
 * fetched page by page from the SNS host, with pull-to-refresh, paging as the list scrolls, a
 * title bar that fades in with scrolling, and a bottom share sheet. loadCards is the single fetch
 * path: refreshNew 1 clears the adapter and restarts from the first page, while 0 appends the page
 * after the server-returned indication cursor. lastPageSize and loadingMore decide when another
 * page may be requested. When scrolling rests for a second, browseCountTask raises a per-status
 * view counter kept in UserManager for each status card on screen, and a new scroll cancels the
 * pending run. Sharing first asks the server for a link for the chosen platform, then either
 * copies it to the clipboard or hands it to the Umeng ShareAction built when the sheet button was
 * tapped.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.SpecialTopicAdapter;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.utils.RecycleViewUtile;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.mall.ReviewCount;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.SnsSpecial;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyTimeLineActivity extends BaseActivity implements View.OnClickListener {
	private CustomSwipeToRefresh refreshLayout;
	private MyRecyclerView recyclerView;
	private EmptyLayout emptyLayout;

	private View dividerLine;
	private View statusBarFix;
	/**
	 * True until the first onScrolled call, so that first call does not cancel browseCountTask;
	 * every later scroll event cancels it.
	 */
	private boolean skipScrollCallback = false;
	Handler handler = new Handler();

	/**
	 * Card count of the last successful page; 10 or more means another page may exist, fewer means
	 * the end was reached.
	 */
	private int lastPageSize;
	/**
	 * Set just before a load-more request and cleared in both callbacks, so reaching the bottom
	 * repeatedly fires at most one request at a time.
	 */
	private boolean loadingMore = false;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageView backButton;
	private ImageView refreshAnimView;
	private AnimationDrawable refreshAnimation;

	private ImageView shareButton;

	private ImageView pullAnimeView;
	private AnimationDrawable pullAnimation;
	private TextView pullStateText;

	private LinearLayoutManager layoutManager;
	private SpecialTopicAdapter adapter;
	private SnsSpecial special;
	private String specialId;
	private String specialName;
	/**
	 * Paging cursor returned by the server as toIndication and sent back on the next request; null
	 * on the first load.
	 */
	private String indication;
	private String shareUrl;
	private Dialog shareDialog;
	private ShareAction shareAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arms the skip before any layout pass can raise a scroll callback.
		skipScrollCallback = true;
		setContentView(R.layout.activity_my_timeline);

		specialId = getIntent().getStringExtra("specialId");
		specialName = getIntent().getStringExtra("name");

		// Lets content draw behind the status bar; initStatusBar then sizes a placeholder view to
		// the bar's height so the title bar sits below it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// 进入专题详情
		SensorsAnalyticsUtils.getInstance(this).trackViewScreen("专题详情", "专题详情", "sns.m.snackshop.example/click/functionId=toSnsSpecial",
				specialName, false, null, null, "社区", specialId, null, null, UserManager.getInstance().getUserId(), null, null, 0, null, null);
		initViews();
		initShareDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts the view-count pass again after the screen returns, as no scroll event may follow
		// to post it.
		if (handler != null && browseCountTask != null) {
			handler.postDelayed(browseCountTask, 1000);
		}
	}

	private void initViews() {
		refreshLayout = (CustomSwipeToRefresh) findViewById(R.id.refresh);
		recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview);
		emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		titleText = (TextView) findViewById(R.id.title_toolbar_title);
		backButton = (ImageView) findViewById(R.id.title_toolbar_back);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(this);
		refreshAnimView = (ImageView) findViewById(R.id.refresh_ani);
		refreshAnimation = (AnimationDrawable) refreshAnimView.getDrawable();
		titleBar = (RelativeLayout) findViewById(R.id.rl_title);
		dividerLine = findViewById(R.id.view_line);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText.setText(TextUtils.isEmpty(specialName) ? "专题" : specialName);

		// Setting a listener makes the bar clickable, so taps on it are consumed instead of
		// reaching the views behind it.
		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Intentionally does nothing
			}
		});

		initRefreshAndScroll();

		initAdapter();

		// The first page loads with a null cursor; the empty layout is put into an error type that
		// the callback later hides or replaces.
		loadCards(1, 10, indication);
		emptyLayout.setErrorType(2);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty or error layout retries from the first page with the current
				// cursor.
				loadCards(1, 10, indication);
			}
		});

		initStatusBar();

	}

	/**
	 * Only on KitKat and later does the translucent-status flag take effect, so only there does
	 * the placeholder get the status bar's height.
	 */
	private void initStatusBar() {
		statusBarFix = findViewById(R.id.status_bar_fix);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			statusBarFix.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					AppUtils.getStatusBarHeight(this)));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarFix.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					AppUtils.getStatusBarHeight(this)));
		}
	}

	private void initAdapter() {
		// Starts with no items; loadCards fills it, putting the topic header first on each
		// refresh.
		adapter = new SpecialTopicAdapter(this, null);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

	}

	private void initRefreshAndScroll() {
		View view = View.inflate(this, R.layout.pull_header_view, null);
		pullAnimeView = (ImageView) view.findViewById(R.id.pull_anime);
		pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
		pullStateText = (TextView) view.findViewById(R.id.tv_state);
		refreshLayout.setHeaderView(view);
		// Paging is driven by the RecyclerView scroll listener below rather than by the refresh
		// layout.
		refreshLayout.setNeedLoadMore(false);
		refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts from the first page.
				pullAnimation.start();
				loadCards(1, 10, indication);
			}

			@Override
			public void onPullEnable(boolean enable) {
				pullAnimation.stop();
			}

			@Override
			public void onPullDistance(int distance) {
				
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (skipScrollCallback) {
					skipScrollCallback = false;
				} else {
					handler.removeCallbacks(browseCountTask);
				}
				// canScrollVertically(-1) is false only when the list is at its top, and the
				// refresh layout is told so, letting a pull start a refresh only from there.
				if (!recyclerView.canScrollVertically(-1)) {
					refreshLayout.setIsChildScrollToTop(true);
				} else {
					refreshLayout.setIsChildScrollToTop(false);
				}
				int tbh = titleBar.getBottom();
				int sh = statusBarFix.getBottom();
				// Three title-bar states by scroll offset: transparent at the top, fading in over
				// the first title-bar-plus-status-bar height, then fully opaque with dark icons.
				if (getScrollOffset() <= 0) {
					backButton.setImageResource(R.drawable.back_white);
					titleText.setTextColor(Color.TRANSPARENT);
					shareButton.setImageResource(R.drawable.app_share);
					titleBar.setBackgroundColor(Color.TRANSPARENT);
					statusBarFix.setBackgroundColor(Color.TRANSPARENT);
					dividerLine.setBackgroundColor(Color.TRANSPARENT);
				} else if (getScrollOffset() > 0 && getScrollOffset() <= tbh + sh) {
					// Alpha grows linearly with offset: with tbh 100 and sh 50, an offset of 75
					// gives 75 / 150 * 255 = 127.5, cast to 127.
					float alpha = ((float) getScrollOffset() / (tbh + sh) * 255);
					dividerLine.setBackgroundColor(Color.TRANSPARENT);
					titleText.setTextColor(Color.argb((int) alpha, 0, 0, 0));
					statusBarFix.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
					titleBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
				} else {
					titleText.setTextColor(0xff000000);
					backButton.setImageResource(R.drawable.back_black);
					shareButton.setImageResource(R.drawable.share_gary);
					dividerLine.setBackgroundColor(Color.parseColor("#eeeeee"));
					statusBarFix.setBackgroundColor(0xffffffff);
					statusBarFix.setBackgroundColor(Color.parseColor("#e5e5e5"));
					titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				// Extent plus offset reaching the range means the list is scrolled to its bottom.
				if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView
						.computeVerticalScrollRange()) {

					// Passes true when the last page returned fewer than 10 cards, and false while
					// more pages may come.
					adapter.setLoadingState(lastPageSize < 10);
					if (lastPageSize >= 10 && !loadingMore) {
						loadingMore = true;
						loadCards(0, 10, indication);
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Each time scrolling comes to rest, the view count for the visible cards is
				// scheduled a second later; a scroll before then removes it.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					handler.postDelayed(browseCountTask, 1000);
				}
			}
		});
	}

	/**
	 * refreshNew 1 reloads from the first page and replaces the list; 0 appends the next page
	 * after the given cursor. The indication parameter shadows the field, so the callback writes
	 * the field through the outer-class reference.
	 */
	public void loadCards(final int refreshNew, int pageSize, String indication) {

		Map<String, Object> map = new HashMap<String, Object>();
		FlowPageParam param = new FlowPageParam();
		param.setRefreshNew(refreshNew);
		param.setPageSize(pageSize);
		param.setIndication(indication);
		map.put("pageParam", param);
		map.put("specailId", specialId);

		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/cardsBySpecail", this, map,
				SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {
					@Override
					public void onSuccess(SnsCardsResp t) {
						loadingMore = false;
						adapter.setLoadingState(false);
						// A refresh clears the old cards only once the response arrives, so the
						// list stays filled while the request is in flight.
						if (refreshNew == 1) {
							adapter.clearItems();
						}
						refreshLayout.setRefreshing(false);
						// The cursor is stored before the state check, so a failed state still
						// moves it to whatever the response holds.
						MyTimeLineActivity.this.indication = t.getToIndication();
						Log.i("test", "22");
						if (t.getState() == 1) {
							if (emptyLayout != null) {
								emptyLayout.hide();
							}
							special = t.getSnsSpecial();
							// The topic header is added only on refresh, keeping it at index 0
							// ahead of the appended cards.
							if (refreshNew == 1) {
								adapter.prependItem(special);
							}
							adapter.appendItems(t.getCards());
							// Only a successful response updates lastPageSize; on other paths the
							// previous value still governs paging.
							lastPageSize = t.getSize();
						} else if (refreshNew == 1) {
							emptyLayout.setNoDataContent(t.getMsg() == null ? "对不起，参数错误！" : t.getMsg());
							emptyLayout.setErrorType(5);
						} else {
							emptyLayout.hide();
						}

					}

					@Override
					public void onError(Exception e, int biz) {
						// Cleared on error too, or later scrolls to the bottom could never request
						// again.
						loadingMore = false;
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						if (refreshNew == 1 && emptyLayout != null) {
							emptyLayout.setErrorType(1);
						}
						// Reports the loading state as true on any error, the same value used when
						// the last page is reached.
						adapter.setLoadingState(true);
						Log.i("test", "22");
					}
				});
	}

	/**
	 * Estimates pixels scrolled by treating every item above as tall as the first visible one: at
	 * position 2 with a height of 300 and a top of -40 it returns 2 * 300 + 40 = 640. It returns 0
	 * when no first view is laid out.
	 */
	public int getScrollOffset() {
		int position = layoutManager.findFirstVisibleItemPosition();
		View firstVisibleChildView = layoutManager.findViewByPosition(position);
		if (firstVisibleChildView == null) {
			return 0;
		}
		int itemHeight = firstVisibleChildView.getHeight();
		return (position) * itemHeight - firstVisibleChildView.getTop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending count run so it cannot run after the activity is gone.
		handler.removeCallbacks(browseCountTask);
	}

	int counter = 0;

	// Adds one view to every status card currently on screen
	Runnable browseCountTask = new Runnable() {
		@Override
		public void run() {
			// Any exception, such as an index outside the item list or a non-numeric stored count,
			// ends the whole pass at the catch; counts already raised in that pass stay raised.
			try {
				// Stays {0, 0} if the layout manager is none of the three kinds, so only item 0 is
				// examined.
				int[] range = new int[] { 0, 0 };
				RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
				if (manager instanceof LinearLayoutManager) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
					range = RecycleViewUtile.findRangeLinear(layoutManager);
				} else if (manager instanceof GridLayoutManager) {
					GridLayoutManager layoutManager = (GridLayoutManager) manager;
					range = RecycleViewUtile.findRangeGrid(layoutManager);
				} else if (manager instanceof StaggeredGridLayoutManager) {
					StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
					range = RecycleViewUtile.findRangeStaggeredGrid(layoutManager);
				}
				Log.e("zb", "range:" + range[0] + "to" + range[1]);
				List<Object> animeItems = adapter.getItems();
				if (animeItems != null) {
					// The range is inclusive at both ends, so with {3, 5} items 3, 4 and 5 are
					// checked.
					for (int i = range[0]; i <= range[1]; i++) {
						Object temp = animeItems.get(i);
						// Header, profile, user and Integer entries are skipped; of the rest only
						// SnsCard items of type SNS_STATUS are counted.
						if (temp instanceof FloorEntity || temp instanceof UserProfileResp || temp instanceof SnsMemberProfileRespNormal || temp instanceof Integer
								|| temp instanceof SnsUser) {
							// These items are not counted
						} else {
							if (temp instanceof SnsCard) {
								SnsCard snsCard = (SnsCard) temp;
								if (snsCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
									String id = snsCard.getId();
									List<ReviewCount> reviewCounts = UserManager.getInstance().getReviewCounts();
									if (reviewCounts == null) {
										reviewCounts = new ArrayList<>();
									}
									boolean hasExist = false;
									Iterator<ReviewCount> reviewCountIterator = reviewCounts.iterator();
									while (reviewCountIterator.hasNext()) {
										ReviewCount reviewCount = reviewCountIterator.next();
										// Every entry whose status id matches is raised: a stored
										// "4" becomes "5". Counts are kept as strings and parsed
										// each time.
										if (reviewCount.getStatusId().equals(id)) {
											hasExist = true;
											int count = Integer.parseInt(reviewCount.getTotalCount());
											count++;
											reviewCount.setTotalCount(count + "");
										}
									}
									// A status with no entry gets a new one starting at "1".
									if (reviewCounts.size() == 0 || !hasExist) {
										ReviewCount reviewCount = new ReviewCount();
										reviewCount.setStatusId(id);
										reviewCount.setTotalCount(1 + "");
										reviewCounts.add(reviewCount);
									}
									// Written back after each card, so a list created above
									// becomes the stored list.
									UserManager.getInstance().setReviewCounts(reviewCounts);
									Log.e("zb", "title:" + snsCard.getContent());
								}
							} else {
								Log.e("zb", "else++++++++++++++++++++++++++++");
							}
						}
					}
					Log.e("zb", "===================浏览量加1=================");
					Log.e("zb", "==========================end===============================");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	/**
	 * Builds the share sheet once; the share button only shows it. It sits at the bottom of the
	 * window, padding removed and width set to the screen width.
	 */
	private void initShareDialog() {
		shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		View view = View.inflate(this, R.layout.share_board, null);
		view.findViewById(R.id.ll_wx).setOnClickListener(shareBoardClickListener);
		view.findViewById(R.id.ll_wxcircle).setOnClickListener(shareBoardClickListener);
		view.findViewById(R.id.ll_sina).setOnClickListener(shareBoardClickListener);
		view.findViewById(R.id.ll_qq).setOnClickListener(shareBoardClickListener);
		view.findViewById(R.id.ll_qzone).setOnClickListener(shareBoardClickListener);
		view.findViewById(R.id.ll_copy).setOnClickListener(shareBoardClickListener);
		view.findViewById(R.id.tv_cancle).setOnClickListener(shareBoardClickListener);

		int width = AppUtils.getScreenWidth(this);
		shareDialog.setContentView(view);
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		window.setAttributes(lp);
	}

	/**
	 * Closes the sheet, then maps the tapped button to a platform and requests a share link when
	 * that platform's app is installed; otherwise a toast asks the user to install it.
	 */
	View.OnClickListener shareBoardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			// FACEBOOK is the default, so Cancel and any unmatched id keep it but request nothing.
			SHARE_MEDIA media = SHARE_MEDIA.FACEBOOK;
			switch (v.getId()) {
			case R.id.ll_wx:
				media = SHARE_MEDIA.WEIXIN;
				if (UMShareAPI.get(MyTimeLineActivity.this).isInstall(MyTimeLineActivity.this, SHARE_MEDIA.WEIXIN)) {
					requestShareLink(media);
				} else {
					Toast.makeText(MyTimeLineActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.ll_wxcircle:
				media = SHARE_MEDIA.WEIXIN_CIRCLE;
				// Moments sharing checks for the base WEIXIN app, as QZONE below checks for QQ.
				if (UMShareAPI.get(MyTimeLineActivity.this).isInstall(MyTimeLineActivity.this, SHARE_MEDIA.WEIXIN)) {
					requestShareLink(media);
				} else {
					Toast.makeText(MyTimeLineActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.ll_sina:
				media = SHARE_MEDIA.SINA;
				if (UMShareAPI.get(MyTimeLineActivity.this).isInstall(MyTimeLineActivity.this, SHARE_MEDIA.SINA)) {
					requestShareLink(media);
				} else {
					Toast.makeText(MyTimeLineActivity.this, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.ll_qq:
				media = SHARE_MEDIA.QQ;
				if (UMShareAPI.get(MyTimeLineActivity.this).isInstall(MyTimeLineActivity.this, SHARE_MEDIA.QQ)) {

					requestShareLink(media);
				} else {
					Toast.makeText(MyTimeLineActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.ll_qzone:
				media = SHARE_MEDIA.QZONE;
				if (UMShareAPI.get(MyTimeLineActivity.this).isInstall(MyTimeLineActivity.this, SHARE_MEDIA.QQ)) {
					requestShareLink(media);
				} else {
					Toast.makeText(MyTimeLineActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.ll_copy:
				// FACEBOOK stands for copying the link
				media = SHARE_MEDIA.FACEBOOK;
				requestShareLink(media);
				break;
			default:
				break;
			}

			// Rebuilt on every tap, including Cancel; shareWeb later uses this action, so it
			// carries the platform tapped last.
			shareAction = new ShareAction(MyTimeLineActivity.this).setPlatform(media);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			// Showing only when hidden keeps a second tap from re-showing an open sheet.
			if (shareDialog != null && !shareDialog.isShowing()) {
				shareDialog.show();
			}
			break;
		default:
			break;
		}
	}

	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Maps the platform's name to an analytics record; any name not listed, WEIXIN_CIRCLE
			// included, falls to the moments record.
			UMPlatformData umdata = null;
			if ("QQ".equals(platform.toString())) {
				umdata = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, "TENCENT_QQ");
			} else if ("SINA".equals(platform.toString())) {
				umdata = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "SINA_WEIBO");
			} else if ("QZONE".equals(platform.toString())) {
				umdata = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, "TENCENT_QZONE");
			} else if ("WEIXIN".equals(platform.toString())) {
				umdata = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, "WEIXIN");
			} else {
				umdata = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, "WEIXIN_CIRCLE");
			}
			Toast.makeText(MyTimeLineActivity.this, "成功", Toast.LENGTH_SHORT).show();
			MobclickAgent.onSocialEvent(MyTimeLineActivity.this, umdata);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MyTimeLineActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(MyTimeLineActivity.this, "取消", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Asks the server for a share link for this topic and channel, with a progress indicator that
	 * both callbacks dismiss.
	 */
	private void requestShareLink(final SHARE_MEDIA media) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("specialId", specialId);
		params.put("sharingChannel", media);
		Log.i("Parms", params.toString());
		showProgress();
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "sharing/specialSharing", this, params,
				SharingResp.class, new ApiCallback<SharingResp>() {

					@Override
					public void onSuccess(SharingResp resp) {
						dismissProgress();
						if (resp.getState() == 1) {
							// FACEBOOK marks the copy action: the link goes to the clipboard, and
							// no share is started.
							if (SHARE_MEDIA.FACEBOOK == media) {
								ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								c.setPrimaryClip(ClipData.newPlainText("", resp.getUrl()));
								Toast.makeText(MyTimeLineActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
							} else {
								shareWeb(resp);
							}
						} else {
							Toast.makeText(MyTimeLineActivity.this, "分享链接获取失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Exception e, int biz) {
						dismissProgress();
						Toast.makeText(MyTimeLineActivity.this, "分享链接获取失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Fills the web card from the response, using a bundled logo, a default title and default
	 * description text wherever the server leaves a field empty, then shares it through the
	 * ShareAction built for the tapped platform.
	 */
	private void shareWeb(SharingResp resp) {
		shareUrl = resp.getUrl();
		UMWeb web = new UMWeb(resp.getUrl());
		web.setThumb((TextUtils.isEmpty(resp.getImage()) ? new UMImage(this, R.drawable.logo_share) : new UMImage(
				this, resp.getImage())));
		web.setTitle(TextUtils.isEmpty(resp.getTitle()) ? "零食小站" : resp.getTitle());
		web.setDescription(TextUtils.isEmpty(resp.getContent()) ? "查看详情" : resp.getContent());
		shareAction
				.withText(TextUtils.isEmpty(resp.getContent()) ? "零食小站APP" : resp.getContent())
				.withMedia(web)
				.withFollow(TextUtils.isEmpty(resp.getContent()) ? "零食小站APP" : resp.getContent())
				.setCallback(shareListener).share();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the share SDK can deliver a share's outcome from the platform app
		// back to shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
