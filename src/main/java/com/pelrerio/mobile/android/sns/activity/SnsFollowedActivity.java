/*
 * Shows one paged list, chosen by the "type" extra: the users a given user follows, that user's
 * followers, the tips a user has given, or the tips on a blog. onCreate reads the extras and
 * initViews attaches a FollowedAdapter to the list, the tip instance for modes 2 and 3 and the
 * user instance otherwise. loadData then posts the request for the mode and fills followedUsers or
 * tipRecordList. Each successful response stores the mode's cursor and its latest page. Pulling
 * down reloads the list, and pushing up asks for the next page with that cursor only when the
 * latest page was full. Each row lets the viewer follow or unfollow its user through toggleFollow,
 * or open that user's detail screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.pelrerio.mobile.protocol.sns.SnsBlogTipsResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnsFollowedActivity extends BaseActivity {
	private RecyclerView recyclerView;
	private FollowedAdapter userAdapter;
	private FollowedAdapter tipAdapter;
	private String userId;
	private String blogId;
	private TextView titleView;
	/**
	 * Cursor from the last user-list response, sent back as the indication for the next page; null
	 * until the first successful response in modes 0 and 1.
	 */
	private String userIndication;
	/**
	 * Cursor for the user-tips mode, kept apart from the other two so each mode resumes from its
	 * own position.
	 */
	private String userTipIndication;
	/**
	 * Every user shown in modes 0 and 1; a reload replaces it with the response's list, and an
	 * append adds to it.
	 */
	private List<SnsUser> followedUsers;
	/**
	 * Only the most recent page of users, whose size decides whether a further page may exist.
	 */
	private List<SnsUser> pagedUsers;
	private SuperSwipeRefreshLayout refreshLayout;
	private TextView pullStateView;
	private AnimationDrawable pullAnimation;
	private ImageView pullAnimeView;
	private TextView footerText;
	private ImageView footerArrow;
	private ProgressBar footerProgress;
	/**
	 * Every tip record shown in modes 2 and 3, replaced on reload and extended on append.
	 */
	private List<BlogTipRecord> tipRecordList;
	/**
	 * Latest tip page alone, checked against the page size of 20 before loading more.
	 */
	private List<BlogTipRecord> pagedTipRecords;
	private EmptyLayout emptyLayout;
	private String blogTipIndication;
	// 0: following, 1: followers, 2: tips given by a user, 3: tips of a blog
	private int type = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_followed);
		userId = getIntent().getStringExtra("userId");
		blogId = getIntent().getStringExtra("blogId");
		type = getIntent().getIntExtra("type", 0);
		// initViews must run before loadData, because the load callbacks use the adapters, the
		// refresh layout and the empty layout that it creates.
		initViews();

		// The cursor fields are still null here, so the first load in each mode sends a null
		// indication with direction 1, which replaces the list.
		if (type == 3) {
			loadData(blogTipIndication, 1);
		} else if (type == 2) {
			loadData(userTipIndication, 1);
		} else {
			loadData(userIndication, 1);
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
        // Only modes 0 and 1 report page events, with ids 1059 and 1060, so the tip modes send
        // none; onPause must end the same id that this starts for each mode.
        if(type == 0){
            AnalticUtils.getInstance(this).onPageStart(1059);
        }else if(type ==1){
            AnalticUtils.getInstance(this).onPageStart(1060);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(type == 0){
            AnalticUtils.getInstance(this).onPageEnd(1059);
        }else if(type ==1){
            AnalticUtils.getInstance(this).onPageEnd(1060);
        }
    }
	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.lv_followed);
		// Both adapters are created in every mode but only one is attached; loadData later
		// notifies the one chosen by the same type test, so the two tests must stay in step.
		userAdapter = new FollowedAdapter();
		tipAdapter = new FollowedAdapter();
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);
		emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		emptyLayout.setErrorType(2);
		if (type == 2 || type == 3) {
			recyclerView.setAdapter(tipAdapter);
		} else {
			recyclerView.setAdapter(userAdapter);
		}
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		titleView = (TextView) findViewById(R.id.tv_followed);
		if (type == 0) {
			titleView.setText("关注");
		} else if (type == 1) {
			titleView.setText("粉丝");
		} else {
			titleView.setText("打赏列表");
		}
		refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);
		// Called after recyclerView is found, because createFooterView inflates the footer with
		// the list's context.
		initRefreshLayout();
	}

	private void initRefreshLayout() {
		View headerView = View.inflate(this, R.layout.pull_header_view, null);
		pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
		// The cast requires the header image's drawable to be an AnimationDrawable; the refresh
		// listener starts it while loading and stops it on pull feedback.
		pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
		pullStateView = (TextView) headerView.findViewById(R.id.tv_state);
		refreshLayout.setHeaderView(headerView);
		refreshLayout.setLoadMore(true);
		refreshLayout.setFooterView(createFooterView());
		refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				pullStateView.setText("正在刷新");
				pullAnimation.start();
				// A manual refresh passes an empty indication with direction 1, so the callback
				// replaces the list rather than appending; loadData still picks the endpoint from
				// type.
				loadData("", 1);
			}

			@Override
			public void onPullDistance(int distance) {
			}

			@Override
			public void onPullEnable(boolean enable) {
				// The header text switches between release-to-refresh and pull-to-refresh as the
				// pull crosses the layout's threshold, and any running animation is stopped.
				pullStateView.setText(enable ? "松开刷新" : "下拉刷新");
				pullAnimation.stop();
			}
		});
		refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
			@Override
			public void onLoadMore() {
				footerText.setText("正在加载...");
				footerArrow.setVisibility(View.GONE);
				footerProgress.setVisibility(View.VISIBLE);
				// a full page (20 items) means there may be more to load
				if (type == 3 && pagedTipRecords != null && pagedTipRecords.size() >= 20) {
					loadData(blogTipIndication, 0);
				} else if (type == 2 && pagedTipRecords != null && pagedTipRecords.size() >= 20) {
					loadData(userTipIndication, 0);
				} else if (pagedUsers != null && pagedUsers.size() >= 20) {
					loadData(userIndication, 0);
				} else {
					refreshLayout.setLoadMore(false);
					Toast.makeText(SnsFollowedActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPushDistance(int distance) {
			}

			@Override
			public void onPushEnable(boolean enable) {
				footerText.setText(enable ? "松开加载" : "上拉加载");
				footerArrow.setVisibility(View.VISIBLE);
				// The arrow points one way when releasing will load (0°) and is turned over
				// otherwise (180°); the progress bar is hidden until onLoadMore shows it.
				footerArrow.setRotation(enable ? 0 : 180);
				footerProgress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Keeps the footer's progress bar, arrow and text in fields that the push listener later
	 * updates, and starts them in the idle state with the arrow shown.
	 */
	private View createFooterView() {
		View loadingView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
		footerProgress = (ProgressBar) loadingView.findViewById(R.id.footer_pb_view);
		footerArrow = (ImageView) loadingView.findViewById(R.id.footer_image_view);
		footerText = (TextView) loadingView.findViewById(R.id.footer_text_view);
		footerProgress.setVisibility(View.GONE);
		footerArrow.setVisibility(View.VISIBLE);
		footerArrow.setImageResource(R.drawable.down_arrow);
		footerText.setText("上拉加载更多...");
		return loadingView;
	}

	/**
	 * One class serves both user rows and tip rows, and each method picks its data source from the
	 * activity's type field. An instance attached in a tip mode therefore reads tipRecordList, and
	 * in other modes it reads followedUsers.
	 */
	class FollowedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View root = View.inflate(SnsFollowedActivity.this, R.layout.item_sns_search_user, null);
			// A width of -1 is MATCH_PARENT, and the height is fixed at 85dp converted to pixels
			// for the current screen.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(SnsFollowedActivity.this, 85.0F));
			root.setLayoutParams(params);
			return new ItemViewHolder(root);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			final ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
			SnsUser snsUser;
			// Tip rows show the tipping user plus the gift name, and user rows show how many
			// people follow that user.
			if (type == 2 || type == 3) {
				BlogTipRecord tipRecord = tipRecordList.get(position);
				snsUser = tipRecord.getTipByUser();
				itemHolder.followedView.setText("打赏了一个" + tipRecord.getGiftName());
				if (snsUser == null) {
					// A tip whose tipping user is absent shows its gift alone: no user to show,
					// follow or open, and nothing left from the row this holder showed before.
					itemHolder.nameView.setText("");
					itemHolder.vipView.setVisibility(View.GONE);
					itemHolder.avatarView.setImageURI((String) null);
					itemHolder.followButton.setVisibility(View.GONE);
					itemHolder.itemView.setOnClickListener(null);
					return;
				}
			} else {
				snsUser = followedUsers.get(position);
				itemHolder.followedView.setText("有" + snsUser.getFollowedCount() + "人关注");
			}
			itemHolder.nameView.setText(snsUser.getNickName());
			if (snsUser != null) {
				// This local type shadows the activity's type field only inside this block; the
				// later mode checks in this method read the field again.
				int type = snsUser.getType();
				// Role values are compared with enum ordinals, so the badge depends on the enum's
				// declaration order. Common and unmatched values hide the badge, and each
				// certified role loads its own drawable.
				if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
					itemHolder.vipView.setVisibility(View.GONE);
				} else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
					itemHolder.vipView.setVisibility(View.VISIBLE);
					Picasso.with(SnsFollowedActivity.this).load(R.drawable.v_gov).into(itemHolder.vipView);
				} else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
					itemHolder.vipView.setVisibility(View.VISIBLE);
					Picasso.with(SnsFollowedActivity.this).load(R.drawable.v_kol).into(itemHolder.vipView);
				} else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
					itemHolder.vipView.setVisibility(View.VISIBLE);
					Picasso.with(SnsFollowedActivity.this).load(R.drawable.v_pgc).into(itemHolder.vipView);
				} else {
					itemHolder.vipView.setVisibility(View.GONE);
				}
			}
			// A flag of 0 shows the red follow button, 1 shows the gray followed label, and any
			// other value shows the gray mutual label.
			int currentUserIsFollowing = snsUser.getCurrentUserIsFollowing();
			if (currentUserIsFollowing == 1) {
				itemHolder.followButton.setText("已关注");
				itemHolder.followButton.setTextColor(Color.parseColor("#999999"));
				itemHolder.followButton.setBackground(getResources().getDrawable(R.drawable.store_lable_background_gray));
			} else if (currentUserIsFollowing == 0) {
				itemHolder.followButton.setText("关注");
				itemHolder.followButton.setTextColor(Color.parseColor("#e94715"));
				itemHolder.followButton.setBackground(getResources().getDrawable(R.drawable.store_lable_background_red));
			} else {
				itemHolder.followButton.setText("互相关注");
				itemHolder.followButton.setTextColor(Color.parseColor("#999999"));
				itemHolder.followButton.setBackground(getResources().getDrawable(R.drawable.store_lable_background_gray));
			}
			String snsUserId;
			// The earlier return has already handled a tip with no tipping user, so getTipByUser
			// is non-null here.
			if (type == 2 || type == 3) {
				snsUserId = tipRecordList.get(position).getTipByUser().getId();
			} else {
				snsUserId = followedUsers.get(position).getId();
			}
			// no follow button for the signed-in user
			if (UserManager.getInstance().getUserId().equals(snsUserId)) {
				itemHolder.followButton.setVisibility(View.GONE);
			} else {
				itemHolder.followButton.setVisibility(View.VISIBLE);
			}
			// An empty avatar URL starts no load, so the view keeps whatever it last showed. The
			// query asks for a fit within 55dp square in pixels; at a density of 3 that gives
			// h_165,w_165.
			if (!TextUtils.isEmpty(snsUser.getAvatarImage())) {
				DraweeImageLoader.getInstance().displayImage(SnsFollowedActivity.this, snsUser
						.getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil
						.dpToPx(SnsFollowedActivity.this, 55.0F) + ",w_" + DisplayUtil.dpToPx
						(SnsFollowedActivity.this, 55.0F), itemHolder.avatarView);
			}
			// The tag records the position this button currently serves, and toggleFollow compares
			// it with the position captured by the listener.
			itemHolder.followButton.setTag(position);
			itemHolder.followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type == 2 || type == 3) {
						SnsUser snsUser = tipRecordList.get(position).getTipByUser();
						toggleFollow(snsUser, position, itemHolder.followButton);
					} else {
						SnsUser snsUser = followedUsers.get(position);
						toggleFollow(snsUser, position, itemHolder.followButton);
					}
				}
			});

			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SnsFollowedActivity.this, UserDetailActivity
							.class);
					// The detail screen receives the row user's id under the same "userId" key
					// that this activity reads from its own intent.
					intent.putExtra("userId", type == 2 || type == 3 ? tipRecordList.get
							(position).getTipByUser().getId
							() : followedUsers.get(position).getId());
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			// Returns zero while the mode's list is null, for example before the first response or
			// after a reload whose response carried no list.
			return type == 2 || type == 3 ? tipRecordList == null ? 0 : tipRecordList.size() : followedUsers == null ? 0 : followedUsers.size();
		}

		@Override
		public long getItemId(int i) {
			// Every item reports the same id, 0.
			return 0;
		}

		private void toggleFollow(final SnsUser snsUser, final int position, final Button
				followButton) {
			// ignore the click if the button has since been bound to another row
			if ((int) followButton.getTag() == position) {
				// The endpoint is chosen from the model's flag: 0 posts a follow, and 1 or any
				// other value, including the mutual state, posts an unfollow. The button changes
				// only after the server answers with state 1; any other state shows the server's
				// message.
				String id = snsUser.getId();
				Map<String, Object> params = new HashMap<>();
				int currentUserIsFollowing = snsUser.getCurrentUserIsFollowing();
				params.put("userId", id);
				String method = null;
				if (currentUserIsFollowing == 0) {
					method = "snsuser/userFollowed";
				} else {
					method = "snsuser/userUnFollowed";
				}
				ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), method,
						SnsFollowedActivity.this, params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
							@Override
							public void onError(Exception e, int code) {
								// The error text is chosen from the flag when the failure arrives:
								// 1 gives the cancel-failed text, and any other value gives the
								// follow-failed text.
								Toast.makeText(SnsFollowedActivity.this, snsUser
										.getCurrentUserIsFollowing() == 1 ? "取消失败" : "关注失败", Toast.LENGTH_SHORT).show();
								Log.i("test", "11");
							}

							@Override
							public void onSuccess(SnsUserResultResp snsUserResultResp) {
								Log.i("test", "11");
								if (snsUserResultResp.getState() == 1) {
									int currentUserIsFollowing = snsUser.getCurrentUserIsFollowing();
									// The local model is flipped instead of being re-read from the
									// response. 0 becomes 1, and 1 or any other value becomes 0.
									snsUser.setCurrentUserIsFollowing(currentUserIsFollowing ==
											0 ? 1 : 0);
									// For example, a mutual row with flag 2 posts an unfollow and
									// on success becomes 0, so the button turns into the red
									// follow button.
									currentUserIsFollowing = snsUser.getCurrentUserIsFollowing();
									if (currentUserIsFollowing == 1) {
										followButton.setText("已关注");
										followButton.setTextColor(Color.parseColor("#999999"));
										followButton.setBackground(getResources().getDrawable(R.drawable.store_lable_background_gray));
									} else if (currentUserIsFollowing == 0) {
										followButton.setText("关注");
										followButton.setTextColor(Color.parseColor("#e94715"));
										followButton.setBackground(getResources().getDrawable(R.drawable.store_lable_background_red));
									} else {
										followButton.setText("互相关注");
										followButton.setTextColor(Color.parseColor("#999999"));
										followButton.setBackground(getResources().getDrawable(R.drawable.store_lable_background_gray));
									}
								} else {
									Toast.makeText(SnsFollowedActivity.this, snsUserResultResp
											.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		}

		/**
		 * Holds the five views of one item_sns_search_user row, found once so that binding does no
		 * lookups.
		 */
		class ItemViewHolder extends RecyclerView.ViewHolder {
			private SimpleDraweeView avatarView;
			private Button followButton;
			private TextView nameView;
			private TextView followedView;
			private ImageView vipView;

			public ItemViewHolder(View itemView) {
				super(itemView);
				avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_header);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
				followedView = (TextView) itemView.findViewById(R.id.tv_followed);
				followButton = (Button) itemView.findViewById(R.id.bt_follow);
				vipView = (ImageView) itemView.findViewById(R.id.iv_v);
			}
		}

	}

	/**
	 * @param direction 1 reloads the list, 0 appends the next page
	 */
	private void loadData(String indication, int direction) {
		// All three branches send a FlowPageParam with a page size of 20, the given indication and
		// the direction as refreshNew. They differ only in endpoint, in the id sent (blogId for
		// mode 3, userId otherwise) and in which list they fill.
		if (type == 3) {
			Map<String, Object> params = new HashMap<>();
			FlowPageParam pageParam = new FlowPageParam();
			pageParam.setRefreshNew(direction);
			pageParam.setPageSize(20);
			pageParam.setIndication(indication);
			params.put("pageParam", pageParam);
			params.put("blogId", blogId);
			ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogTips", this,
					params, SnsBlogTipsResp.class, new ApiCallback<SnsBlogTipsResp>() {
						@Override
						public void onError(Exception e, int code) {
							// Error and success both hide the empty layout and end the refresh and
							// load-more states first, so either outcome leaves the layout idle.
							if (emptyLayout != null) {
								emptyLayout.hide();
							}
							refreshLayout.setLoadMore(false);
							refreshLayout.setRefreshing(false);
						}

						@Override
						public void onSuccess(SnsBlogTipsResp resp) {
							if (emptyLayout != null) {
								emptyLayout.hide();
							}
							refreshLayout.setLoadMore(false);
							refreshLayout.setRefreshing(false);
							if (resp.getState() == 1) {
								// The cursor and page are stored before the merge, even when the
								// page is short, so the next push-up sees its size and stops when
								// fewer than 20 came back.
								blogTipIndication = resp.getToIndication();
								SnsFollowedActivity.this.pagedTipRecords = resp.getTipRecords();
								// Appending needs a list that already exists. If none is held yet,
								// the page is kept only in pagedTipRecords and nothing new is
								// shown. Direction 1 replaces the list with the response's list,
								// which may be null.
								if (direction == 0) {
									if (tipRecordList != null) {
										if (resp.getTipRecords() != null) {
											tipRecordList.addAll(resp.getTipRecords());
										}
									}
								} else {
									tipRecordList = resp.getTipRecords();
								}
								tipAdapter.notifyDataSetChanged();
							}
						}
					});
		} else {
			if (type == 2) {
				Map<String, Object> params = new HashMap<>();
				FlowPageParam pageParam = new FlowPageParam();
				pageParam.setRefreshNew(direction);
				params.put("userId", userId);
				pageParam.setPageSize(20);
				pageParam.setIndication(indication);
				params.put("pageParam", pageParam);
				ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userTipedRecord", this,
						params, SnsBlogTipsResp.class, new ApiCallback<SnsBlogTipsResp>() {
							@Override
							public void onError(Exception e, int code) {
								if (emptyLayout != null) {
									emptyLayout.hide();
								}
								refreshLayout.setLoadMore(false);
								refreshLayout.setRefreshing(false);
							}

							@Override
							public void onSuccess(SnsBlogTipsResp resp) {
								if (emptyLayout != null) {
									emptyLayout.hide();
								}
								refreshLayout.setLoadMore(false);
								refreshLayout.setRefreshing(false);
								if (resp.getState() == 1) {
									// Same flow as the blog-tip branch, but the cursor is stored
									// in userTipIndication and the request carries userId instead
									// of blogId.
									userTipIndication = resp.getToIndication();
									SnsFollowedActivity.this.pagedTipRecords = resp.getTipRecords();
									// Appending needs an existing list; a null page or a null list
									// leaves the shown rows unchanged, while direction 1 replaces
									// the list outright.
									if (direction == 0) {
										if (tipRecordList != null) {
											if (resp.getTipRecords() != null) {
												tipRecordList.addAll(resp.getTipRecords());
											}
										}
									} else {
										tipRecordList = resp.getTipRecords();
									}
									tipAdapter.notifyDataSetChanged();
								}
							}
						});
			} else {
				String url = "";
				// Type 0 lists the users this user follows, and type 1 lists this user's
				// followers; otherwise the request is built the same way.
				if (type == 0) {
					url = "snsuser/usersByFollowing";
				} else if (type == 1) {
					url = "snsuser/usersByFollowed";
				}
				Map<String, Object> params = new HashMap<>();
				params.put("userId", userId);
				FlowPageParam pageParam = new FlowPageParam();
				pageParam.setRefreshNew(direction);
				pageParam.setPageSize(20);
				pageParam.setIndication(indication);
				params.put("pageParam", pageParam);
				ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), url, this,
						params, SnsUsersResp.class, new ApiCallback<SnsUsersResp>() {
							@Override
							public void onError(Exception e, int code) {
								if (emptyLayout != null) {
									emptyLayout.hide();
								}
								refreshLayout.setLoadMore(false);
								refreshLayout.setRefreshing(false);
								Log.i("test", "11");
							}

							@Override
							public void onSuccess(SnsUsersResp snsUsersResp) {
								if (emptyLayout != null) {
									emptyLayout.hide();
								}
								refreshLayout.setLoadMore(false);
								refreshLayout.setRefreshing(false);
								if (snsUsersResp.getState() == 1) {
									// pagedUsers takes this page before the merge, so the
									// load-more check sees this page's size rather than the total.
									pagedUsers = snsUsersResp.getUsers();
									userIndication = snsUsersResp.getToIndication();
									// Direction 0 appends only when followedUsers already exists
									// and the page is non-null; otherwise the response's list,
									// possibly null, replaces it.
									if (direction == 0) {
										if (followedUsers != null) {
											if (snsUsersResp.getUsers() != null) {
												followedUsers.addAll(snsUsersResp.getUsers());
											}
										}
									} else {
										followedUsers = snsUsersResp.getUsers();
									}
									userAdapter.notifyDataSetChanged();
								}
							}
						});
			}
		}
	}
}
