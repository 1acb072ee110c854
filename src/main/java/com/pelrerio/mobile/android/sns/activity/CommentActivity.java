/*
 * Shows the comment thread of one note and lets the user like, reply to, post and delete comments.
 * onCreate wires the views, then loadComments fetches pages of ten from the blogComments endpoint.
 * Each successful response is handed to CommentHandler, which either rebuilds the list with a
 * hot-comment header (page one) or appends to it (later pages, keyed by the stored indication
 * cursor). SnsCommentAdapter binds each comment and its inline replies, and its click handlers
 * record clickedPosition and isOwnComment before opening the reply fragment or the delete dialog.
 * Posting, replying and deleting each use their own endpoint. A successful post or reply
 * broadcasts refreshcommand_to_comment, which refreshReceiver turns back into a page-one reload,
 * while a delete reloads page one directly.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.ClickableSpanMovementMethod;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.PullRefreshViewHolder;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.biz.LinkTouchListener;
import com.pelrerio.mobile.android.sns.normalbean.event.CommentUpdateEvent;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.widget.CommonReplayFragment;
import com.pelrerio.mobile.android.sns.widget.DialogDelete;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentResultResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the pull-to-refresh delegate of the BGARefreshLayout and as the load-more listener of
 * the list adapter, so both gestures end up in loadComments.
 */
public class CommentActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,RecyclerArrayAdapter.OnLoadMoreListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private BGARefreshLayout refreshLayout;
    private EasyRecyclerView commentList;


    private MyOnClickListener backClickListener;

    /**
     * Id of the note whose comments are shown. initData reads it from the "noteId" extra, and it
     * is sent as blogId, statusId or noteId in requests, analytics and the detail screen.
     */
    private String noteId;
    /**
     * Paging cursor taken from the toIndication of the last successful response. onLoadMore passes
     * it back so the server returns the following page, and every successful load overwrites it.
     */
    private String indication;
    /**
     * Adapter of the outer list, tagged "foot". It is replaced by a new instance on every page-one
     * load and carries the header view at layout position 0.
     */
    private SnsCommentAdapter commentAdapter;
    /**
     * Adapter of the non-scrolling list inside the header, tagged "head", holding only the hot
     * comments. It is created when the header view is inflated.
     */
    private SnsCommentAdapter headAdapter;
    private DialogDelete deleteDialog;
    private CommentHandler handler;

    /**
     * Screen width from AppUtils, used to stretch the delete dialog across the bottom of the
     * screen.
     */
    public int screenWidth;

    private CommonReplayFragment replyFragment;

    /**
     * Layout position of the item whose reply control was last tapped. submitReply sends it as the
     * "position" extra of its refresh broadcast.
     */
    private int clickedPosition;
    /**
     * Whether the last tapped comment or reply belongs to the logged-in user. Each click handler
     * sets it right before choosing between the reply input and the delete dialog.
     */
    private boolean isOwnComment;
    private EmptyLayout emptyLayout;

    /**
     * Registered for the "refreshcommand_to_comment" action in onStart. Whatever flag the
     * broadcast carries, it reloads the first page, so a successful createComment or submitReply
     * refreshes this same screen.
     */
    private  BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("flag");
            loadComments(1, null);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews must find refreshLayout and commentList before
        // initRefreshLayout configures them, and setupEmptyLayout must assign emptyLayout before
        // initData calls setErrorType on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initViews();
        initRefreshLayout();
        setupEmptyLayout();
        initData();
        initReplyFragment();
    }

    /**
     * Binds the error layout and makes a tap on it retry the whole first-page load through
     * reloadData.
     */
    public void setupEmptyLayout() {
        emptyLayout=(EmptyLayout)findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

    }

    /**
     * Reads noteId again and requests page one, the same path as the first load.
     */
    public void reloadData(){
        initData();
    }

    /**
     * The reply input lives in a fragment declared in the layout. It starts hidden and appears
     * only through showReplyInput. Its send button hands over the target ids, the text and the
     * mentioned users, and text that is empty after trimming is rejected with a toast instead of
     * being sent.
     */
    private void initReplyFragment() {
        replyFragment = (CommonReplayFragment) getSupportFragmentManager().findFragmentById(R.id.rl_writecomment);
        replyFragment.hideSelf();
        replyFragment.setReplyBtnClickListener(new CommonReplayFragment.ReplyBtnClickListener() {
            @Override
            public void onReplyBtnClick(String commentId, String replyTo, String blogComment, ArrayList<SnsUser> users) {
                if(!TextUtils.isEmpty(blogComment.trim())) {
                    replyComment(commentId, replyTo, blogComment, users);
                }else{
                    AppUtils.showAppToast("评论不能为空哦");
                }
            }
        });
    }

    private void initViews() {

        screenWidth = AppUtils.getScreenWidth(this);
        // The handler is created here on the thread running onCreate, so the messages loadComments
        // sends to it are handled on that thread's looper.
        handler = new CommentHandler();
        backClickListener = new MyOnClickListener();
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        // Only the back area gets MyOnClickListener here; its rl_back case posts the comment count
        // before finishing.
        backLayout.setOnClickListener(backClickListener);

        titleView = (TextView) findViewById(R.id.tittle);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refresh);
        commentList = (EasyRecyclerView) findViewById(R.id.rv_commentlist);


    }

    private void initData() {
        noteId = getIntent().getStringExtra("noteId");
        // Error type 2 is set on the empty layout before the request. The callbacks of
        // loadComments later switch it to 1 or 5, or hide it.
        emptyLayout.setErrorType(2);
        loadComments(1, null);
    }

    private void initRefreshLayout(){
        // 为BGARefreshLayout 设置代理
        refreshLayout.setDelegate(this);

        // 设置下拉刷新和上拉加载更多的风格
        PullRefreshViewHolder refreshViewHolder = new PullRefreshViewHolder(this, false);

        refreshViewHolder.setPullDownImage(R.mipmap.pullanime1);

        refreshViewHolder.setReleaseAnimation(R.drawable.pull_animation_new);

        refreshViewHolder.setRefreshingAnimation(R.drawable.pull_animation_new);
        refreshViewHolder.setPullDistance(80);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Pull-down refresh is allowed only while the list cannot scroll further up
        // (canScrollVertically(-1) is false). A downward swipe in the middle of the list therefore
        // scrolls it instead of triggering a reload.
        commentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1)) {
                    //没法向上滑动时可以下拉刷新
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {
                    //否则不允许下拉刷新
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }


        });


    }

    /**
     * Creates a fresh outer adapter, which drops every earlier item and header. CommentHandler
     * calls it on each page-one result before the items and the header are added.
     */
    private void initListAdapter() {

        commentList.setAdapter(commentAdapter = new SnsCommentAdapter(this,"foot"));
        commentList.setLayoutManager(new LinearLayoutManager(this));


        // Tapping the error footer calls resumeMore so the adapter retries load-more, which
        // reaches onLoadMore again. The pause that shows this footer comes from onError in
        // loadComments.
        commentAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                commentAdapter.resumeMore();
            }
        });
        commentAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // Reaching the load-more footer calls onLoadMore(), which asks for the next page with the stored
        // cursor.
        commentAdapter.setMore(R.layout.view_more,this);

    }

    /**
     * Adds the header as an item view whose content is built lazily in onCreateView. The hot
     * comments fill the header, and comments only decides whether the newest-comments title is
     * shown.
     */
    private void addHeaderView(final List<SnsBlogComment> hotComments, final List<SnsBlogComment> comments) {
        commentAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return createHeaderView(hotComments,comments);
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    /**
     * Inflates the header with its own nested list. The hot-comments title is hidden when there
     * are none, and the newest-comments title and the view beside it are hidden when the page has
     * no normal comments, so a note with zero comments shows neither title.
     */
    private View createHeaderView(List<SnsBlogComment> hotComments, List<SnsBlogComment> comments) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_snscomment_head,null);
        EasyRecyclerView ll_comment = (EasyRecyclerView) headerView.findViewById(R.id.ll_comment);
        TextView hotCommTitle = (TextView) headerView.findViewById(R.id.des_hotcomment);
        TextView newestCommTitle = (TextView) headerView.findViewById(R.id.des_newestcomment);
        View view = (View) headerView.findViewById(R.id.view);
        if(hotComments == null || hotComments.size() == 0) {
            hotCommTitle.setVisibility(View.GONE);
        }
        if(comments == null || comments.size() == 0) {
            newestCommTitle.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        // The nested list never scrolls by itself, which leaves vertical scrolling to the outer
        // list.
        ll_comment.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // headAdapter is reassigned here, so like updates tagged "head" always address the adapter
        // of the header built most recently.
        headAdapter = new SnsCommentAdapter(this, "head");
        ll_comment.setAdapter(headAdapter);
        headAdapter.addAll(hotComments);
        return headerView;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Pull-down refresh reloads from the first page with no cursor.
        loadComments(1, null);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false declines the refresh layout's own load-more; paging is driven by the
        // adapter's load-more footer instead.
        return false;
    }

    @Override
    public void onLoadMore() {
        // refreshNew 0 makes both the server request and CommentHandler treat this as an appended
        // page.
        loadComments(0, indication);
    }


    /**
     * Handles title bar clicks by view id.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_back:
                    // Before leaving, the adapter's count is posted on EventBus as a
                    // CommentUpdateEvent. It reflects only the pages loaded so far.
                    if(commentAdapter!=null){
                        int commentCount = commentAdapter.getCount();
                        EventBus.getDefault().post(new CommentUpdateEvent(commentCount));
                    }
                    finish();
                    break;
                case R.id.rl_comment:
                    Map<String, String> params = new HashMap<>();
                    params.put("statusId", noteId);
                    params.put("userId", UserManager.getInstance().getUserId());
                    // Logs the tap with the note and user ids, then opens an empty reply input.
                    // The null ids make replyComment create a top-level comment.
                    AnalticUtils.getInstance(CommentActivity.this).onEvent(10131002, params);

                    showReplyInput(null, null, "写评论");
                    break;
                default:
                    break;
            }

        }
    }

    //加载评论数据
    private void loadComments(int refreshNew, String indication) {

        // refreshNew is 1 for a first-page load and 0 for the next page, and indication is the
        // cursor, null for page one. The page parameters travel as one JSON string under
        // "pageParam". The indication parameter shadows the field of the same name, which is why
        // the success path writes the new cursor through CommentActivity.this.
        Map<String, String> params = new HashMap<>();
        params.put("blogId", noteId);
        Gson gson = new Gson();
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setPageSize(10);
        pageParam.setIndication(indication);
        pageParam.setRefreshNew(refreshNew);
        params.put("pageParam", gson.toJson(pageParam));
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogComments", this, params, SnsBlogCommentsResp.class, new ApiCallback<SnsBlogCommentsResp>() {
            @Override
            public void onError(Exception e, int code) {
                // On failure the refresh animation stops and load-more is paused, so the error
                // footer can be tapped to retry. The empty layout shows error type 1.
                refreshLayout.endRefreshing();
                if (commentAdapter != null) {
                    commentAdapter.pauseMore();
                }
                if(emptyLayout!=null){
                    emptyLayout.setErrorType(1);

                }
                Log.i("sssss", "failllll");
            }

            @Override
            public void onSuccess(SnsBlogCommentsResp response) {
                // The refresh animation is ended 120 ms after the response, through a new Handler.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.endRefreshing();
                    }
                }, 120L);
                Log.i("ssss", "kkkkkkkkk");
                // State 0 counts as a failed request. The server's message, or a default text when
                // it is null, is shown with error type 5, and nothing reaches the list.
                if (response.getState() == 0) {
                    if(emptyLayout!=null){
                        emptyLayout.setNoDataContent(response.getMsg()==null?"对不起，参数错误！":response.getMsg());
                        emptyLayout.setErrorType(5);
                    }
                    return;
                }

                if(emptyLayout!=null){
                    emptyLayout.hide();
                }
                // The cursor is stored before the page is handed to the list, so a load-more
                // triggered by the new items already sends it.
                CommentActivity.this.indication = response.getToIndication();
                // The response goes through CommentHandler with what 0 and with arg1 carrying
                // refreshNew, so the list work runs in handleMessage.
                Message message = handler.obtainMessage();
                message.what = 0;
                message.arg1 = refreshNew;
                message.obj = response;
                handler.sendMessage(message);
            }
        });


    }

    /**
     * Applies a loaded page to the list. For arg1 0 the comments are appended. Otherwise the outer
     * adapter is rebuilt, the comments are added and a header with the hot comments is attached.
     */
    private class CommentHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    SnsBlogCommentsResp blogCommentsResp = ((SnsBlogCommentsResp) msg.obj);
                    if (msg.arg1 == 0) {
                        commentAdapter.addAll(blogCommentsResp.getComments());
                    } else {
                        initListAdapter();
                        commentAdapter.addAll(blogCommentsResp.getComments());
                        addHeaderView(blogCommentsResp.getHotComments(), blogCommentsResp.getComments());
                    }
                    // A page shorter than the page size of 10 ends paging: a response of 7
                    // comments stops load-more and shows the no-more footer. A full page of 10
                    // leaves load-more on, so the next request may return an empty page, which
                    // then stops it. An empty adapter or a null comment list leaves the footer as
                    // it is.
                    if (commentAdapter.getCount() != 0 && blogCommentsResp.getComments() != null
                            && blogCommentsResp.getComments().size() < 10) {
                        commentAdapter.stopMore();
                        commentAdapter.setNoMore(R.layout.view_nomore);
                    }

                    break;
            }
        }
    }

    /**
     * One adapter class serves both lists. sectionTag ("head" or "foot") is passed to likeComment
     * and unlikeComment so the result is written into the matching adapter.
     */
    private class SnsCommentAdapter extends RecyclerArrayAdapter<SnsBlogComment> {

        private Context context;
        private String sectionTag;
        public SnsCommentAdapter(Context context,String sectionTag) {
            super(context);
            this.context = context;
            this.sectionTag = sectionTag;
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same ViewHolder, whatever the view type.
            return new ViewHolder(parent);
        }



        /**
         * Binds one comment row: the author badge, avatar, name, time and like state, the text
         * with mentions, and the replies listed under it.
         */
        private class ViewHolder extends BaseViewHolder<SnsBlogComment> {

            private RoundImageView avatarView;
            private TextView nicknameView;
            private TextView timeView;
            private RelativeLayout likeLayout;
            private TextView likeCountView;
            private TextView contentView;
            private LinearLayout replyLayout;
            private ImageView likeIcon;
            private ImageView iv_v;

            private ImageView iv_comment;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_commentreply);
                avatarView = (RoundImageView) $(R.id.home_userhead);
                nicknameView = (TextView) $(R.id.username);
                timeView = (TextView) $(R.id.publishtime);
                likeLayout = (RelativeLayout) $(R.id.rl_like);
                likeCountView = (TextView) $(R.id.likenum);
                contentView = (TextView) $(R.id.comment);
                replyLayout = (LinearLayout) $(R.id.ll_reply);
                likeIcon = (ImageView) $(R.id.iv_like);
                iv_v = (ImageView) $(R.id.iv_v);
                iv_comment = (ImageView) $(R.id.iv_comments);
            }

            @Override
            public void setData(SnsBlogComment data) {

                // The badge is chosen by comparing the owner's type with ordinals of
                // SnsUserRoleTypeEnum. Common users and any type not listed get no badge.
                int userType = data.getOwner().getType();
                if (userType == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    iv_v.setVisibility(View.GONE);
                } else if (userType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {

                    iv_v.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov).into(iv_v);

                } else if (userType == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    iv_v.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol).into(iv_v);

                } else if (userType == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    iv_v.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc).into(iv_v);

                } else {
                    iv_v.setVisibility(View.GONE);
                }


                // A non-empty avatar URL is loaded with the default image as placeholder and on
                // error. Otherwise any pending load into this recycled view is cancelled before
                // the default image is set, so an image requested for an earlier item cannot land
                // here later.
                if (data.getOwner().getAvatarImage() != null
                        && !"".equals(data.getOwner().getAvatarImage())) {
                    Picasso.with(context)
                            .load(data.getOwner().getAvatarImage())
                            .placeholder(R.drawable.default_header)
                            .error(R.drawable.default_header)
                            .config(Bitmap.Config.RGB_565).into(avatarView);
                } else {
                    Picasso.with(context).cancelRequest(avatarView);
                    avatarView.setImageResource(R.drawable.default_header);
                }
                // Both the avatar and the nickname open the owner's profile.
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommentActivity.this, UserDetailActivity.class);
                        intent.putExtra("userId", data.getOwner().getId());
                        context.startActivity(intent);
                    }
                });

                nicknameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommentActivity.this, UserDetailActivity.class);
                        intent.putExtra("userId", data.getOwner().getId());
                        context.startActivity(intent);
                    }
                });

                // The selected state of the like icon mirrors currentUserLike, and the like area
                // reads it to decide between like and unlike.
                if (data.getCurrentUserLike() == 1) {
                    likeIcon.setSelected(true);
                } else {
                    likeIcon.setSelected(false);
                }
                nicknameView.setText(data.getOwner().getNickName());
                timeView.setText(FormatUtils.formatRelativeTime(data.getCreatedTime()));
                // getLayoutPosition is read at click time. In the outer list it counts the header
                // as position 0, which likeComment and unlikeComment undo for the "foot" tag.
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (likeIcon.isSelected()) {
                            unlikeComment(data.getId(), getLayoutPosition(), sectionTag);
                        } else {
                            likeComment(data.getId(), getLayoutPosition(), sectionTag);
                        }

                    }
                });
                likeCountView.setText(data.getLikeCount() + "");
                //如果是自己的评论则不能点击进行回复
                String myUserId = UserManager.getInstance().getUserId();
                // The reply icon is hidden on the user's own comments. A missing or empty user id
                // counts as not own.
                if (myUserId != null && !"".equals(myUserId) && myUserId.equals(data.getOwner().getId())) {
                    iv_comment.setVisibility(View.GONE);
                } else {
                    iv_comment.setVisibility(View.VISIBLE);
                }
                // Records the tapped position and ownership, then opens the reply input for
                // someone else's comment. The hint is built from the nickname or, when that is
                // null, the login name.
                iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String myUserId = UserManager.getInstance().getUserId();
                        boolean isMyComment = myUserId != null && !"".equals(myUserId) && myUserId.equals(data.getOwner().getId());
                        isOwnComment = isMyComment;
                        clickedPosition = getLayoutPosition();
                        if(!isOwnComment) {
                            showReplyInput(data.getId(), null, "回复" + (data.getOwner().getNickName() == null ? data.getOwner().getLoginName() : data.getOwner().getNickName()));
                        }

                    }
                });

                // Tapping the text replies to someone else's comment but offers deletion of one's
                // own.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String myUserId = UserManager.getInstance().getUserId();
                        boolean isMyComment = myUserId != null && !"".equals(myUserId) && myUserId.equals(data.getOwner().getId());
                        isOwnComment = isMyComment;
                        if (!isOwnComment) {
                            clickedPosition = getLayoutPosition();
                            showReplyInput(data.getId(), null, "回复" + (data.getOwner().getNickName() == null ? data.getOwner().getLoginName() : data.getOwner().getNickName()));
                        }
                        else {
                            showDeleteDialog(data.getId());
                        }
                    }
                });

                // The text is built by MentionSpanUtils from the content and the comment's
                // mentioned users.
                SpannableString contentSpan = null;
                if(data!=null)
                    contentSpan = MentionSpanUtils.buildSpannable(context,data.getContent(), null,data.getCommunityUsers());
                else
                    contentSpan = MentionSpanUtils.buildSpannable(context,data.getContent(), null,null);
                contentView.setText(contentSpan);

                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // LinkTouchListener is attached only when the content is non-empty.
                if(!TextUtils.isEmpty(data.getContent())){
                    contentView.setOnTouchListener(new LinkTouchListener());
                }

                // Reply views are cleared first because the holder is reused for other comments;
                // without this, replies of an earlier item would stay in the row.
                replyLayout.removeAllViews();
                // Replies are shown only when replyCount is positive, and then every entry of
                // getReplies is inflated.
                if (data.getReplyCount() > 0) {
                    for (int i = 0; i < data.getReplies().size(); i++) {
                        View replyView = LayoutInflater.from(context).inflate(R.layout.view_replytoreply, null);
                        final SnsBlogComment blogComment = data.getReplies().get(i);
                        String userInfo = "";
                        String replyInfo = "";


                        // Names fall back to the login name when the nickname is null, for both
                        // the author and the user replied to.
                        if(blogComment.getOwner().getNickName() == null) {
                            userInfo = blogComment.getOwner().getLoginName();
                        } else {
                            userInfo = blogComment.getOwner().getNickName();
                        }

                        if(blogComment.getReplyTo().getNickName() == null) {
                            replyInfo = blogComment.getReplyTo().getLoginName();
                        } else {
                            replyInfo = blogComment.getReplyTo().getNickName();
                        }

                        // Each line reads author, " 回复 ", target, ":" and the reply text, and the
                        // mention spans are built over that whole string.
                        String content = userInfo + " 回复 " + replyInfo + ":" + blogComment.getContent();

                        TextView contentView = (TextView) replyView.findViewById(R.id.reply_content);

                        SpannableString contentSpanOfReply = null;
                        if(data!=null)
                            contentSpanOfReply = MentionSpanUtils.buildSpannable(context,content, null,data.getCommunityUsers());
                        else
                            contentSpanOfReply = MentionSpanUtils.buildSpannable(context,content, null,null);

                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        if(!TextUtils.isEmpty(content)){
                            contentView.setOnTouchListener(new LinkTouchListener());
                        }
                        // Spans make both names tappable. For author "Ann" and target "Bob" the
                        // line starts "Ann 回复 Bob:". indexOf gives 0 and end 3, and the separator
                        // " 回复 " is 4 characters, so the target span runs from 7 to 10, ending
                        // right before the colon. Both spans are skipped when the target name is
                        // null or empty.
                        int index = content.indexOf(userInfo);
                        int end = index + userInfo.length();
                        if(replyInfo != null && !"".equals(replyInfo)) {
                            contentSpanOfReply.setSpan(new ReplyClickableSpan(blogComment.getOwner().getId()), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int index1 = end + 4;
                            int end1 = index1 + replyInfo.length();
                            contentSpanOfReply.setSpan(new ReplyClickableSpan(blogComment.getReplyTo().getId()), index1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        contentView.setText(contentSpanOfReply);

                        // This movement method replaces the LinkMovementMethod set above. Taps on
                        // spans go to the spans, and taps elsewhere in the text call
                        // onEmptyAreaTouched.
                        ClickableSpanMovementMethod clickableSpanMovementMethod = new ClickableSpanMovementMethod();
                        clickableSpanMovementMethod.setListener(new ClickableSpanMovementMethod.OnEmptyAreaTouchListener() {

                            // A tap on the plain text of a reply opens the input for answering it,
                            // passing the parent comment id and the reply's id. When the reply is
                            // the user's own, the delete dialog opens instead.
                            @Override
                            public void onEmptyAreaTouched() {
                                String myUserId = UserManager.getInstance().getUserId();
                                boolean isMyComment = myUserId != null && !"".equals(myUserId) && myUserId.equals(blogComment.getOwner().getId());
                                isOwnComment = isMyComment;
                                if (!isOwnComment) {
                                    clickedPosition = getLayoutPosition();
                                    showReplyInput(data.getId(), blogComment.getId(), "回复" + (blogComment.getOwner().getNickName() == null ? blogComment.getOwner().getLoginName() : blogComment.getOwner().getNickName()));
                                }
                                else {
                                    showDeleteDialog(blogComment.getId());
                                }
                            }
                        });
                        contentView.setMovementMethod(clickableSpanMovementMethod);

                        // The whole reply row behaves like a tap on its plain text.
                        replyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String myUserId = UserManager.getInstance().getUserId();
                                boolean isMyComment = myUserId != null && !"".equals(myUserId) && myUserId.equals(blogComment.getOwner().getId());
                                isOwnComment = isMyComment;
                                if (!isOwnComment) {
                                    clickedPosition = getLayoutPosition();
                                    showReplyInput(data.getId(), blogComment.getId(), "回复" + (blogComment.getOwner().getNickName() == null ? blogComment.getOwner().getLoginName() : blogComment.getOwner().getNickName()));
                                }
                                else {
                                    showDeleteDialog(blogComment.getId());
                                }
                            }
                        });
                        replyLayout.addView(replyView);
                    }
                    // More than 5 replies adds a "more" row. It opens CommentDetailActivity with
                    // the note id, the comment id and the whole comment as JSON.
                    if(data.getReplyCount() > 5) {
                        View moreView = LayoutInflater.from(context).inflate(R.layout.view_commentmore, null);
                        moreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, CommentDetailActivity.class);
                                Gson gson = new Gson();
                                intent.putExtra("noteId", noteId);
                                intent.putExtra("commentId", data.getId());
                                intent.putExtra("comment", gson.toJson(data));
                                startActivity(intent);
                            }
                        });
                        replyLayout.addView(moreView);
                    }
                }

            }


            /**
             * Span over a name in a reply line that opens that user's profile.
             */
            private class ReplyClickableSpan extends ClickableSpan {

                private String userId = "";

                public ReplyClickableSpan(String userId) {
                    this.userId = userId;
                }

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CommentActivity.this, UserDetailActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the colour is set and the base class is not called, so the name is not
                    // underlined.
                    ds.setColor(ContextCompat.getColor(CommentActivity.this, R.color.blue_username));
                }
            }

        }

    }

    /**
     * Sends a like, and on state 1 updates the local item instead of reloading: likeCount goes up
     * by one, currentUserLike becomes 1, then the adapter rebinds. The indication argument carries
     * the adapter's sectionTag. For "head" the position indexes headAdapter directly. For any
     * other tag it is a layout position in the outer list, where the header takes slot 0, so the
     * first comment at position 1 becomes item 0. On error only a log line is written.
     */
    private void likeComment(String commentId, final int position, final String indication) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentLiked", this, params, SnsBlogCommentResultResp.class, new ApiCallback<SnsBlogCommentResultResp>() {
            @Override
            public void onError(Exception e, int code) {
                Log.i("sssss", "failllll");
            }

            @Override
            public void onSuccess(SnsBlogCommentResultResp response) {
                Log.i("ssss", "kkkkkkkkk");
                if (response.getState() == 1) {
                    if("head".equals(indication)) {
                        SnsBlogComment blogComment = headAdapter.getItem(position);
                        blogComment.setLikeCount(blogComment.getLikeCount() + 1);
                        blogComment.setCurrentUserLike(1);
                        headAdapter.notifyDataSetChanged();
                    } else {
                        SnsBlogComment blogComment = commentAdapter.getItem(position - 1);
                        blogComment.setLikeCount(blogComment.getLikeCount() + 1);
                        blogComment.setCurrentUserLike(1);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Counterpart of likeComment for the unlike endpoint. On state 1 the count drops by one and
     * currentUserLike becomes 0, with the same position rule.
     */
    private void unlikeComment(String commentId, final int position, final String indication) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentUnLiked", this, params, SnsBlogCommentResultResp.class, new ApiCallback<SnsBlogCommentResultResp>() {
            @Override
            public void onError(Exception e, int code) {
                Log.i("sssss", "failllll");
            }

            @Override
            public void onSuccess(SnsBlogCommentResultResp response) {
                Log.i("ssss", "kkkkkkkkk");
                if (response.getState() == 1) {
                    if("head".equals(indication)) {
                        SnsBlogComment blogComment = headAdapter.getItem(position);
                        blogComment.setLikeCount(blogComment.getLikeCount() - 1);
                        blogComment.setCurrentUserLike(0);
                        headAdapter.notifyDataSetChanged();
                    } else {
                        SnsBlogComment blogComment = commentAdapter.getItem(position - 1);
                        blogComment.setLikeCount(blogComment.getLikeCount() - 1);
                        blogComment.setCurrentUserLike(0);
                        commentAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Deletes one comment or reply behind a progress indicator. State 0 shows a failure toast, and
     * any other state reloads page one so the header and the list are rebuilt.
     */
    private void deleteComment(String commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        showProgress();
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentDeleted", this, params, SnsBlogCommentsResp.class, new ApiCallback<SnsBlogCommentsResp>() {
            @Override
            public void onError(Exception e, int code) {
                dismissProgress();
            }

            @Override
            public void onSuccess(SnsBlogCommentsResp response) {
                dismissProgress();
                if (response.getState() == 0) {
                    Toast.makeText(CommentActivity.this, "评论删除失败！", Toast.LENGTH_SHORT).show();
                } else {
                    loadComments(1, null);
                }
            }
        });
    }


    /**
     * Posts a new top-level comment for noteId, with the comment serialized to JSON.
     */
    private void createComment(SnsBlogComment blogComment) {
        showProgress();
        final Map<String, String> params = new HashMap<>();
        params.put("blogId", noteId);
        Gson gson = new Gson();
        params.put("blogComment", gson.toJson(blogComment));

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentCreated", this, params, SnsBlogCommentsResp.class, new ApiCallback<SnsBlogCommentsResp>() {
            @Override
            public void onError(Exception e, int code) {
                dismissProgress();
                Toast.makeText(CommentActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SnsBlogCommentsResp response) {
                dismissProgress();
                if (response != null ) {
                    if(response.getState() == 1) {
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            Toast.makeText(CommentActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CommentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                        }
                        // On success three broadcasts go out. refreshcommand_to_comment with flag
                        // "add" is turned into a page-one reload by this activity's own receiver,
                        // and refreshcommand_to_commentdetail and note_comment_success follow. A
                        // state other than 1 only shows the server message, when there is one.
                        Intent intent = new Intent();
                        intent.setAction("refreshcommand_to_comment");
                        intent.putExtra("flag","add");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

                        Intent intent1 = new Intent();
                        intent1.setAction("refreshcommand_to_commentdetail");
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent1);
                        LocalBroadcastManager.getInstance(CommentActivity.this).sendBroadcast(new Intent("note_comment_success"));
                        AnalticUtils.getInstance(CommentActivity.this).trackCommentPost(noteId, "2", null, UserManager.getInstance().getUserId(), null);
                    } else {
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            Toast.makeText(CommentActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 returns a picked user, who is inserted into the reply text through
        // addText, with isAt defaulting to false. For other requests, a result code of 1 reloads
        // page one.
        if (requestCode == 3) {
            if (data != null) {
                String user = data.getStringExtra("user");
                String profileId = data.getStringExtra("id");
                boolean isAt = data.getBooleanExtra("isAt", false);
                if (replyFragment != null) {
                    replyFragment.addText(user, profileId, isAt);
                }
            }
        } else {
            switch (resultCode) {
                case 1:
                    loadComments(1, null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("MainActivity", "注册广播事件");
        // The receiver is registered on the broadcast manager of the application context in
        // onStart and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshcommand_to_comment");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the page start is reported, along with a view event carrying the note
        // and user ids.
        AnalticUtils.getInstance(this).onPageStart(1013);
        Map<String, String> params = new HashMap<>();
        params.put("statusId", noteId);
        params.put("userId", UserManager.getInstance().getUserId());
        AnalticUtils.getInstance(this).onEvent(10131001, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the analytics page and removes the refresh receiver.
        AnalticUtils.getInstance(this).onPageEnd(1013);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onBackPressed() {
        // The system back key posts the same count event as the back area in the title bar.
        if(commentAdapter!=null){
            int commentCount = commentAdapter.getCount();
            EventBus.getDefault().post(new CommentUpdateEvent(commentCount));
        }
        super.onBackPressed();
    }

    /**
     * Returns whether the user is logged in and opens LoginActivity when not, so callers simply
     * skip their action on false.
     */
    public boolean checkLogin() {
        boolean isMstar = MyApplication.getOutsaleHelper().isLoggedIn();
        if(!isMstar) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
        return isMstar;
    }

    /**
     * Entry point for the reply fragment's send button. An empty replyToComment means a new
     * top-level comment. Otherwise it is a reply, and replyToReply, which may be null, marks a
     * reply to another reply. Nothing is sent when checkLogin fails.
     */
    public void replyComment(String replyToComment, String replyToReply, String blogComment,ArrayList<SnsUser> users) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("replyToComment = " + replyToComment + " ,replyToReply = " + replyToReply + " , blogComment = " +blogComment);

        SnsBlogComment sbc = new SnsBlogComment();
        sbc.setContent(blogComment);
        sbc.setCommunityUsers(users);
        if(checkLogin()) {
            if(TextUtils.isEmpty(replyToComment)) {
                // 创建评论
                createComment(sbc);
            } else {
                // 回复评论
                showProgress();
                // The showProgress above is matched by dismissProgress in both callbacks of
                // submitReply.
                Map<String, String> params = new HashMap<>();
                params.put("replyToComment", replyToComment);
                params.put("replyToReply", replyToReply);
                params.put("blogComment", new Gson().toJson(sbc));

                submitReply(params);
            }
        }
    }


    /**
     * Builds a new dialog on each call. Its confirm action dismisses it and deletes the given
     * comment or reply.
     */
    public void showDeleteDialog(final String commentId) {
        deleteDialog = new DialogDelete(this, new View.OnClickListener() {
            public void onClick(View v) {

                deleteDialog.dismiss();
                deleteComment(commentId);
            }
        });
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
            // After show, the window's gravity is set to the bottom and its width to screenWidth.
            WindowManager.LayoutParams attributes = deleteDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = screenWidth;
            deleteDialog.getWindow().setAttributes(attributes);    //设置生效
        } else {
            deleteDialog.dismiss();
        }
    }

    /**
     * Posts a reply built from the parameters prepared in replyComment.
     */
    private void submitReply( final Map<String, String> params) {
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentReplied", this, params, SnsBlogCommentResultResp.class, new ApiCallback<SnsBlogCommentResultResp>() {
            @Override
            public void onError(Exception e, int code) {
                dismissProgress();
                Toast.makeText(CommentActivity.this, "网络链接错误！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SnsBlogCommentResultResp response) {
                dismissProgress();
                if (response != null ) {
                    if(response.getState() == 1) {
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            Toast.makeText(CommentActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CommentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                        }
                        // On success the refresh broadcast carries flag "update" and
                        // clickedPosition. This activity's receiver reloads page one regardless of
                        // either.
                        Intent intent = new Intent();
                        intent.setAction("refreshcommand_to_comment");
                        intent.putExtra("flag", "update");
                        intent.putExtra("position", clickedPosition);
                        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                        AnalticUtils.getInstance(CommentActivity.this).trackCommentPost(noteId, null, null, UserManager.getInstance().getUserId(), null);

                    } else {
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            Toast.makeText(CommentActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Null ids open the input for a new top-level comment, and the hint is handed to the fragment
     * with them. Nothing happens while replyFragment is null.
     */
    public void showReplyInput(String replyToComment, String replyToReply, String replyHint) {
            if(replyFragment != null) {
                replyFragment.setInitData(replyToComment, replyToReply, replyHint);
                replyFragment.showSelf();
            }

    }

}
