/*
 * Shows the signed-in user's own blog comments in a pull-to-refresh list that pages by cursor, and
 * lets the user like, reply to or delete them. loadComments posts each successful page to
 * CommentHandler; a first page or refresh rebuilds the list adapter, with a header holding a
 * second adapter for hot comments, while a later page is appended. The like, unlike and delete
 * calls patch or reload that shared adapter state. Reply and delete choices come from one reused
 * bottom popup, and a broadcast or a detail-screen result triggers a full reload.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.ClickableSpanMovementMethod;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.network.http.RequestManager;
import com.pelrerio.mobile.android.mall.network.http.ResponseCallback;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.activity.CommentDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.activity.WriteCommentActivity;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentResultResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own refresh delegate, answering pull-down to reload, and as the adapter's
 * load-more listener, fetching the next page by cursor.
 */
public class MyCommentActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
		RecyclerArrayAdapter.OnLoadMoreListener {
	private RelativeLayout backLayout;
	private TextView titleView;
	private BGARefreshLayout refreshLayout;
	private EasyRecyclerView recyclerView;
	/**
	 * Cursors returned by the last successful page; toIndication is sent back as the indication
	 * for the next page.
	 */
	private String fromIndication;
	private String toIndication;
	/**
	 * Adapter of the main list; it is replaced on every first-page load, so it is null until the
	 * first response arrives.
	 */
	private SnsCommentAdapter commentAdapter;
	/**
	 * Inner adapter of the header's non-scrolling list of hot comments, recreated each time the
	 * header view is built.
	 */
	private SnsCommentAdapter headAdapter;
	private CommentHandler handler;
	/**
	 * Created once on first use and then reused; popupView is the content that each call rebinds.
	 */
	private PopupWindow replyPopup;
	private View popupView;
	private String noteId;
	private RelativeLayout writeCommentLayout;
	private RelativeLayout commentLayout;
	private MyOnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);

		// The order matters: initRefresh needs refreshLayout and recyclerView found by initViews,
		// and the first load posts to the handler created there.
		initViews();
		initRefresh();
		loadFirstPage();

	}

	private void initViews() {
		handler = new CommentHandler();
		clickListener = new MyOnClickListener();

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.tittle);
		titleView.setText("我的评论");

		refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refresh);

		recyclerView = (EasyRecyclerView) findViewById(R.id.rv_commentlist);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		writeCommentLayout = (RelativeLayout) findViewById(R.id.rl_writecomment);
		// The write-comment bar is hidden here; posting a new comment goes through the rl_comment
		// click handled by MyOnClickListener instead.
		writeCommentLayout.setVisibility(View.GONE);

		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		commentLayout.setOnClickListener(clickListener);

	}

	private void loadFirstPage() {
		// refreshNew 1 with no cursor asks for the newest page and makes the handler rebuild the
		// adapter and header.
		loadComments(1, null);
	}

	private void initRefresh() {
		refreshLayout.setDelegate(this);
		// The false argument turns off load-more in the refresh layout's own view holder; paging
		// is left to the adapter's setMore.
		cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder holder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(this, false);
		refreshLayout.setRefreshViewHolder(holder);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Pull-down refresh is enabled only while the list is scrolled to the top, so a
				// downward drag in mid-list scrolls the list and does not start a refresh.
				if (!recyclerView.canScrollVertically(-1)) {
					refreshLayout.setPullDownRefreshEnable(true);
				} else {
					refreshLayout.setPullDownRefreshEnable(false);
				}
			}
		});

	}

	/**
	 * replyToCommentId is the top-level comment, replyToReplyId the reply tapped (null for a
	 * top-level comment), flag is passed on to WriteCommentActivity, name is shown in the popup,
	 * isDel shows the delete row, and source picks the id to delete.
	 */
	private void showReplyPopup(final String replyToCommentId, final String replyToReplyId, final String flag, String name, boolean isDel, final String source) {
		if (replyPopup == null) {
			popupView = LayoutInflater.from(MyCommentActivity.this).inflate(R.layout.view_replychoicewindow, null);
			replyPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The listeners below are reset on every call, so each tap acts on the arguments of the
		// latest call and not on those from when the popup was first built.
		RelativeLayout replyLayout = (RelativeLayout) popupView.findViewById(R.id.rl_reply);
		RelativeLayout deleteLayout = (RelativeLayout) popupView.findViewById(R.id.rl_delete);
		RelativeLayout cancelLayout = (RelativeLayout) popupView.findViewById(R.id.rl_cancel);
		TextView usernameText = (TextView) popupView.findViewById(R.id.username);
		if(!isDel){
			deleteLayout.setVisibility(View.GONE);
		}else{
			deleteLayout.setVisibility(View.VISIBLE);
		}
		
		usernameText.setText(name);

		deleteLayout.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A long-press on a top-level comment passes source "main", so its own id is
				// deleted; a tap on a reply passes "other", so the reply's id is deleted.
				String commentIdDel = "main".equals(source) ? replyToCommentId : replyToReplyId;
				deleteComment(commentIdDel);
				replyPopup.dismiss();
			}
		});
		
		replyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCommentActivity.this, WriteCommentActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("replytocommentId", replyToCommentId);
				intent.putExtra("replytoreplyId", replyToReplyId);
				startActivity(intent);
				replyPopup.dismiss();
			}
		});

		cancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replyPopup.dismiss();
			}
		});

		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it.
		replyPopup.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to half opacity while the popup shows; the dismiss
		// listener below sets it back to full opacity whatever way the popup closes.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		replyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		replyPopup.setFocusable(true);
		replyPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds a fresh main adapter and sets it on the list, which drops any rows, header and footer
	 * from the previous load.
	 */
	private void initFooter() {
		commentAdapter = new SnsCommentAdapter(MyCommentActivity.this, "foot");
		recyclerView.setAdapter(commentAdapter);
		commentAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {

			}
		});

		// Shows the view_more footer and calls onLoadMore when the list reaches its end.
		commentAdapter.setMore(R.layout.view_more, this);
	}

	/**
	 * The header view is built lazily by the adapter when it is first needed; onBindView is empty
	 * because the header content is fixed at creation.
	 */
	private void addHeader(final List<SnsBlogComment> hotComments, final List<SnsBlogComment> newComments) {

		commentAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
			@Override
			public View onCreateView(ViewGroup parent) {
				View headView = createHeaderView(hotComments, newComments);
				return headView;
			}

			@Override
			public void onBindView(View headerView) {

			}
		});
	}

	/**
	 * Only hotComments fill the header list; newComments is used only to hide the "newest" label
	 * when it is null or empty, and those comments go into the main adapter instead.
	 */
	private View createHeaderView(List<SnsBlogComment> hotComments, List<SnsBlogComment> newComments) {
		View headView = LayoutInflater.from(MyCommentActivity.this).inflate(R.layout.view_snscomment_head, null);
		EasyRecyclerView headRecyclerView = (EasyRecyclerView) (headView.findViewById(R.id.ll_comment));
		TextView hotText = (TextView) headView.findViewById(R.id.des_hotcomment);
		TextView newestText = (TextView) headView.findViewById(R.id.des_newestcomment);
		if (hotComments == null || hotComments.size() == 0) {
			hotText.setVisibility(View.GONE);
		}
		if (newComments == null || newComments.size() == 0) {
			newestText.setVisibility(View.GONE);
		}
		// Vertical scrolling is turned off so the nested header list lays out all its rows and the
		// outer list does all the scrolling.
		headRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		headAdapter = new SnsCommentAdapter(MyCommentActivity.this, "head");
		headRecyclerView.setAdapter(headAdapter);

		headAdapter.addAll(hotComments);

		return headView;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		loadComments(1, null);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		// Returning false declines the refresh layout's own load-more, since paging is handled by
		// the adapter footer through onLoadMore.
		return false;
	}

	@Override
	public void onLoadMore() {
		// Fewer than 10 items means the first page was short, since pages hold 10, so there is
		// nothing more to fetch and the footer is stopped; otherwise the page after toIndication
		// is requested with refreshNew 0.
		if (commentAdapter.getCount() < 10) {
			commentAdapter.stopMore();
		} else {
			loadComments(0, toIndication);
		}
	}

	/**
	 * refreshNew 1 with a null indication loads the newest page and resets the list; refreshNew 0
	 * with the last toIndication fetches the following page, 10 comments at a time.
	 */
	private void loadComments(final int refreshNew, String indication) {
		Map<String, String> params = new HashMap<String, String>();
		Gson gson = new Gson();
		FlowPageParam pageParam = new FlowPageParam();
		pageParam.setPageSize(10);
		pageParam.setIndication(indication);
		pageParam.setRefreshNew(refreshNew);
		// The paging parameters travel as one JSON string under the pageParam key, not as separate
		// form fields.
		params.put("pageParam", gson.toJson(pageParam));

		RequestManager.getInstance().request(HostType.SNS_HOST.ordinal(),
				"blogcomment/blogCommentsByUser", this, params,
				SnsBlogCommentsResp.class, new ResponseCallback<SnsBlogCommentsResp>() {
					@Override
					public void onFailure(Exception exception, int code) {
						refreshLayout.endRefreshing();
						Log.i("sssss", "failllll");
					}

					@Override
					public void onSuccess(SnsBlogCommentsResp resp) {
						refreshLayout.endRefreshing();
						Log.i("ssss", "kkkkkkkkk");
						// State 0 is a server-side failure and only shows an alert; any other
						// state stores the new cursors and hands the response to the handler with
						// arg1 set to refreshNew, so the handler knows whether to append or
						// rebuild.
						if (resp.getState() == 0) {
							showAlert("获取评论失败");
						} else {
							fromIndication = resp.getFromIndication();
							toIndication = resp.getToIndication();
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.arg1 = refreshNew;
							msg.obj = resp;
							handler.sendMessage(msg);

						}
					}
				});
	}


	/**
	 * Applies a page of comments to the adapters; what 0 is the only message handled.
	 */
	private class CommentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SnsBlogCommentsResp resp = (SnsBlogCommentsResp) msg.obj;
				// arg1 0 is a next page and is appended; any other value is a first page or
				// refresh, which first builds a new adapter and header.
				if (msg.arg1 == 0) {

					commentAdapter.addAll(resp.getComments());
				} else {
					initFooter();
					addHeader(resp.getHotComments(), resp.getComments());
				}

				// A page of fewer than 10 comments is taken as the last one: load-more stops and
				// the no-more footer shows; a null list skips this check.
				if (resp.getComments() != null
						&& resp.getComments().size() < 10) {
					commentAdapter.stopMore();
					commentAdapter.setNoMore(R.layout.view_nomore);
				}
				// On a rebuild the comments are added only after the footer state is set, on the
				// new adapter that initFooter created.
				if (msg.arg1 != 0) {
					commentAdapter.addAll(resp.getComments());
				}
				break;
			default:
				break;
			}

		}
	}


	/**
	 * position is the holder's layout position and flag is the adapter tag ("head" or "foot"),
	 * which says which adapter owns the comment.
	 */
	private void likeComment(String commentId, final int position,
			final String flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", commentId);
		RequestManager.getInstance().request(HostType.SNS_HOST.ordinal(),
				"blogcomment/blogCommentLiked", this, params,
				SnsBlogCommentResultResp.class,
				new ResponseCallback<SnsBlogCommentResultResp>() {
					@Override
					public void onFailure(Exception exception, int code) {
						Log.i("sssss", "failllll");
					}

					@Override
					public void onSuccess(SnsBlogCommentResultResp resp) {
						Log.i("ssss", "kkkkkkkkk");
						// On state 1 the like is applied locally, without refetching: the count
						// goes up by one and the current-user flag is set, which selects the heart
						// icon on the next bind.
						if (resp.getState() == 1) {
							if ("head".equals(flag)) {
								SnsBlogComment comment = headAdapter
										.getItem(position);
								comment.setLikeCount(comment.getLikeCount() + 1);
								comment.setCurrentUserLike(1);
								headAdapter.notifyDataSetChanged();
							} else {
								// The main adapter's position 0 is the header, so the layout
								// position is shifted by one; layout position 3 maps to item 2.
								// The header adapter has no header, so its position is used as is.
								SnsBlogComment comment = commentAdapter
										.getItem(position - 1);
								comment.setLikeCount(comment.getLikeCount() + 1);
								comment.setCurrentUserLike(1);
								commentAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * Mirrors likeComment, using the unliked endpoint, and on state 1 lowers the count by one and
	 * clears the current-user flag.
	 */
	private void unlikeComment(String commentId, final int position,
			final String flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", commentId);
		RequestManager.getInstance().request(HostType.SNS_HOST.ordinal(),
				"blogcomment/blogCommentUnLiked", this, params,
				SnsBlogCommentResultResp.class,
				new ResponseCallback<SnsBlogCommentResultResp>() {
					@Override
					public void onFailure(Exception exception, int code) {
						Log.i("sssss", "failllll");
					}

					@Override
					public void onSuccess(SnsBlogCommentResultResp resp) {
						Log.i("ssss", "kkkkkkkkk");
						if (resp.getState() == 1) {
							if ("head".equals(flag)) {
								SnsBlogComment comment = headAdapter
										.getItem(position);
								comment.setLikeCount(comment.getLikeCount() - 1);
								comment.setCurrentUserLike(0);
								headAdapter.notifyDataSetChanged();
							} else {
								// Same one-row header shift as in likeComment.
								SnsBlogComment comment = commentAdapter
										.getItem(position - 1);
								comment.setLikeCount(comment.getLikeCount() - 1);
								comment.setCurrentUserLike(0);
								commentAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * The progress dialog is shown before the request and dismissed in both callbacks.
	 */
	private void deleteComment(String commentId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commentId", commentId);
		showProgress();
		RequestManager.getInstance().request(HostType.SNS_HOST.ordinal(),
				"blogcomment/blogCommentDeleted", this, params,
				SnsBlogCommentsResp.class,
				new ResponseCallback<SnsBlogCommentsResp>() {
					@Override
					public void onFailure(Exception exception, int code) {
						dismissProgress();
					}

					@Override
					public void onSuccess(SnsBlogCommentsResp resp) {
						dismissProgress();
						// State 0 shows a failure toast; otherwise the whole first page is
						// reloaded, so the deleted comment or reply leaves the list without local
						// editing.
						if (resp.getState() == 0) {
							Toast.makeText(MyCommentActivity.this, "评论删除失败！",
									Toast.LENGTH_SHORT).show();
						} else {
							loadComments(1, null);
						}
					}
				});
	}

	/**
	 * tag is "head" or "foot" and is passed to like and unlike so their callbacks find this
	 * adapter again and apply the right position shift.
	 */
	private class SnsCommentAdapter extends RecyclerArrayAdapter<SnsBlogComment> {

		private Context context;
		private String tag;

		public SnsCommentAdapter(Context context, String tag) {
			super(context);
			this.context = context;
			this.tag = tag;

		}

		@Override
		public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new ViewHolder(parent);
		}


		class ViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<SnsBlogComment> {

			/**
			 * Child views are looked up once per holder from item_commentreply; setData rebinds
			 * their content and listeners for each comment.
			 */
			private RelativeLayout itemLayout = (RelativeLayout) $(R.id.rl_comment);
			private RoundImageView avator = (RoundImageView) $(R.id.home_userhead);
			private TextView userName = (TextView) $(R.id.username);
			private TextView time = (TextView) $(R.id.publishtime);
			private RelativeLayout likeLayout = (RelativeLayout) $(R.id.rl_like);
			private TextView likeNum = (TextView) $(R.id.likenum);
			private TextView dec = (TextView) $(R.id.comment);
			private LinearLayout replyList = (LinearLayout) $(R.id.ll_reply);
			private ImageView icon = (ImageView) $(R.id.iv_like);


			public ViewHolder(ViewGroup itemView) {
				super(itemView, R.layout.item_commentreply);
			}


			@Override
			public void setData(final SnsBlogComment comment) {

				// An avatar is loaded only when its URL is non-null and non-empty; RGB_565 decodes
				// without alpha, using half the memory of ARGB_8888.
				if (comment.getOwner().getAvatarImage() != null
						&& !"".equals(comment.getOwner().getAvatarImage())) {
					Picasso.with(context)
							.load(comment.getOwner().getAvatarImage())
							.config(Bitmap.Config.RGB_565).into(avator);
				}
				
				avator.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyCommentActivity.this,
								UserDetailActivity.class);
						intent.putExtra("userId",
								comment.getOwner().getId());
						context.startActivity(intent);
					}
				});
				
				userName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MyCommentActivity.this,
								UserDetailActivity.class);
						intent.putExtra("userId",
								comment.getOwner().getId());
						context.startActivity(intent);
					}
				});

				itemLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CommentDetailActivity.class);
						intent.putExtra("commentId", comment.getId());
						intent.putExtra("noteId", noteId);
						// Started for a result so that a result code of 1 from the detail screen
						// reloads this list in onActivityResult.
						MyCommentActivity.this.startActivityForResult(intent, 0);
					}
				});
				itemLayout.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						String userId = UserManager.getInstance().getUserId();
						// The user counts as the owner only when a current user id exists, is
						// non-empty and equals the comment owner's id; only then does the popup
						// offer delete.
						boolean bflag =userId!=null && !"".equals(userId) && userId.equals(comment.getOwner().getId());
						// The nickname is preferred and the login name used when the nickname is
						// null; the same fallback is used for every name shown in the popup and
						// reply lines.
						String userNameStr = comment.getOwner().getNickName() == null ? comment
								.getOwner().getLoginName() : comment
								.getOwner().getNickName();
						showReplyPopup(comment.getId(), null,
								"replytoreply", userNameStr, bflag,
								"main");
						// Returning true consumes the long press so the item's normal click does
						// not also open the detail screen.
						return true;
					}
				});
				// The icon's selected state mirrors the server's current-user like flag and is
				// what the like button reads to choose like or unlike.
				if (comment.getCurrentUserLike() == 1) {
					icon.setSelected(true);
				} else {
					icon.setSelected(false);
				}


				userName.setText(comment.getOwner().getNickName());
				time.setText(FormatUtils.formatRelativeTime(comment.getCreatedTime()));

				likeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (comment != null && comment.getOwner() != null) {
							String userId = comment.getOwner().getId();
							String currentUserId = UserManager.getInstance().getUserId();
							// Liking one's own comment is refused with a toast; a selected icon
							// means already liked, so the tap unlikes; otherwise it likes.
							if (!TextUtils.isEmpty(userId)
									&& !TextUtils.isEmpty(currentUserId)
									&& userId.equals(currentUserId)) {
								Toast.makeText(MyCommentActivity.this, "自己不能点赞自己", Toast.LENGTH_SHORT).show();
							} else if (icon.isSelected()) {
								unlikeComment(comment.getId(),
										getLayoutPosition(), tag);
							} else {
								likeComment(comment.getId(), getLayoutPosition(), tag);
							}
						}

					}
				});
				likeNum.setText("" + comment.getLikeCount());
				dec.setText(comment.getContent());
				// Holders are recycled, so reply rows left from the previous comment are cleared
				// before the replies are inflated again.
				replyList.removeAllViews();

				// Only the replies included in the comment are drawn; replyCount decides whether
				// any are drawn and whether the see-more row is added.
				if (comment.getReplyCount() > 0) {
					for (int i = 0; i < comment.getReplies().size(); i++) {
						View view = LayoutInflater.from(context).inflate(R.layout.view_replytoreply, null);
						final SnsBlogComment comment1 = comment.getReplies().get(
								i);
						String fromText = comment1.getOwner().getNickName() == null ? comment1
								.getOwner().getLoginName() : comment1
								.getOwner().getNickName();
						String toText = comment1.getReplyTo().getNickName() == null ? comment1
								.getReplyTo().getLoginName() : comment1
								.getReplyTo().getNickName();

						// The line reads "from 回复 to:content"; with from "Ann" and to "Bo" it is
						// "Ann 回复 Bo:hi", so the from span covers 0 to 3 and the to span 7 to 9.
						String replyText = fromText + " 回复 " + toText + ":"
								+ comment1.getContent();
						TextView replyDec1 = (TextView) view
								.findViewById(R.id.reply_content);
						// Plain text is set first, so if building the spans below throws, the row
						// still shows the reply text without clickable names.
						replyDec1.setText(replyText);
						SpannableStringBuilder style = new SpannableStringBuilder(
								replyText);
						// indexOf finds the first occurrence of the name, which for the sender is
						// the start of the line.
						int index = replyText.indexOf(fromText);
						int length = fromText.length() + index;
						style.setSpan(new UserNameSpan(comment1.getOwner()
								.getId()), index, length,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						try {
							index = replyText.indexOf(toText);
							length = toText.length() + index;
							style.setSpan(
									new UserNameSpan(comment1.getReplyTo()
											.getId()), index, length,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							replyDec1.setText(style);
							// The movement method makes the name spans clickable, and a touch
							// outside any span opens the reply popup for this reply instead.
							ClickableSpanMovementMethod linkMovementMethod = new ClickableSpanMovementMethod();
							linkMovementMethod
									.setListener(new ClickableSpanMovementMethod.OnEmptyAreaTouchListener() {
										@Override
										public void onEmptyAreaTouched() {// 处理textview上的span点击事件
											String userId = UserManager.getInstance().getUserId();
											boolean bflag =userId!=null && !"".equals(userId) && userId.equals(comment1.getOwner().getId());
											String userNameStr = comment1.getOwner().getNickName() == null ? comment1
													.getOwner().getLoginName() : comment1
													.getOwner().getNickName();
											showReplyPopup(comment.getId(),
													comment1.getId(),
													"replytoreply", userNameStr, bflag,
													"other");
										}
									});
							replyDec1.setMovementMethod(linkMovementMethod);// textview响应点击事件

						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						// A tap on the row around the text opens the same reply popup as a tap on
						// the text's empty area.
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String userId = UserManager.getInstance().getUserId();
								boolean bflag =userId!=null && !"".equals(userId) && userId.equals(comment1.getOwner().getId());
								String userNameStr = comment1.getOwner().getNickName() == null ? comment1
										.getOwner().getLoginName() : comment1
										.getOwner().getNickName();
								showReplyPopup(comment.getId(),
										comment1.getId(),
										"replytoreply", userNameStr, bflag,
										"other");
							}
						});

						replyList.addView(view);
					}

					// When the server reports more replies than it sent, a see-more row opens the
					// comment's detail screen, where the full thread can be read.
					if (comment.getReplyCount() > comment.getReplies().size()) {
						View view = LayoutInflater.from(context).inflate(R.layout.view_commentmore, null);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(context,
										CommentDetailActivity.class);
								i.putExtra("noteId", noteId);
								i.putExtra("commentId", comment.getId());
								startActivity(i);
							}
						});
						replyList.addView(view);
					}
				}
			}
		
			/**
			 * 用户名点击事件
			 */
			private class UserNameSpan extends ClickableSpan {
				/**
				 * Id of the user whose name this span covers, opened in the user detail screen on
				 * tap.
				 */
				private String userId = null;

				public UserNameSpan(String userId) {
					this.userId = userId;
				}

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(
							MyCommentActivity.this,
							UserDetailActivity.class);
					intent.putExtra("userId", userId);
					context.startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(ContextCompat.getColor(MyCommentActivity.this, R.color.blue_username)); //文字颜色
				}
			}
		}

	}

	/**
	 * One shared listener for the top-bar views: rl_back closes the screen, and rl_comment opens
	 * the write screen to comment on the note.
	 */
	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.rl_comment:
				Intent intent = new Intent(MyCommentActivity.this,
						WriteCommentActivity.class);
				intent.putExtra("flag", "replytonote");
				intent.putExtra("noteId", noteId);
				startActivity(intent);
				break;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked: 1 reloads the first page, and any other code leaves the
		// list as it is.
		switch(resultCode){
		case 1:
			loadComments(1, null);
			break;
		}
	}
	/**
	 * Any broadcast with the action registered in onStart reloads the first page; the flag extra
	 * is read but has no effect on what is loaded.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("MainActivity","接收自定义动态注册广播消息");
			intent.getStringExtra("flag");
			loadComments(1, null);
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("MainActivity","注册广播事件");
		// The receiver is registered dynamically for the one action string used by the broadcasts
		// that ask this list to refresh.
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("refreshcommand_to_comment");
		registerReceiver(refreshReceiver, intentFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered here so it no longer holds on to this activity after
		// destruction.
		unregisterReceiver(refreshReceiver);
	}
}
