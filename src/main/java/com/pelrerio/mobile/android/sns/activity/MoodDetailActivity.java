/*
 * Shows one social post with its author, text, media, product and voucher banners and tip footer,
 * above a paged list of comments, and handles liking, collecting, following, tipping, commenting,
 * replying, deleting and sharing. Loading starts in onCreate with the post request. A successful
 * response rebuilds the comment adapter, adds the post as its header view, then fetches the first
 * comment page; later pages come through the adapter's load-more callback. Because the post header
 * sits at adapter position 0, click handlers record layout positions and subtract one to reach a
 * comment item. Fields such as commentPosition, replyPosition, commentActionType and shareAction
 * carry state from a click to a later network callback, and the count text views double as the
 * running like and collect totals.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.ClickableSpanMovementMethod;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.common.view.Banner.loader.NoteProductLoader;
import com.pelrerio.mobile.android.common.view.Banner.loader.NoteVourcherLoader;
import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.common.view.video.CommonVideoView;
import com.pelrerio.mobile.android.mall.adapter.RewardAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.outsale.network.networkbean.SharingChannelEnum;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.adapter.MediaPicAdapter;
import com.pelrerio.mobile.android.sns.biz.LinkTouchListener;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.widget.CommonReplyDialog;
import com.pelrerio.mobile.android.sns.widget.DialogDelete;
import com.pelrerio.mobile.android.sns.widget.DialogReward;
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.SnsTipGift;
import com.pelrerio.mobile.protocol.common.user.SalePointResp;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentResultResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogCommentsResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCollectBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsTipResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is registered as the adapter's load-more listener in initCommentAdapter, so
 * reaching the end of the comment list calls onLoadMore on this object.
 */
public class MoodDetailActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener {
    private SuperSwipeRefreshLayout refreshLayout;
    private EasyRecyclerView commentList;
    private RoundImageView userHead;
    private ImageView likeIcon;
    private ImageView collectionIcon;
    private ImageView commentIcon;
    private TextView likeCountView;
    private TextView collectionCountView;
    private TextView commentCountView;
    /**
     * Id of the post, read from the "noteId" extra. The post, comment, tip, like, collect and
     * share requests send it as the post id.
     */
    private String noteId;
    private RelativeLayout headRootView;
    private ImageView shareIcon;
    private MyOnClickListener clickListener;
    /**
     * Comment id to reply to as soon as the post loads, taken from the intent. Pull-to-refresh and
     * submitComment set it to null, so the reply dialog is not reopened by later loads.
     */
    private String replyCommentId;
    private String replyNick;
    /**
     * Filled by bindMedia when the first media item is a video; both start as empty strings, so a
     * read before a video post loads gets text rather than null.
     */
    private String videoUrl = "";
    private String videoCover = "";
    private DialogReward rewardDialog;
    /**
     * Comment total shown in the header and bottom bar. It is seeded from the post response in
     * createBlogHeader and then adjusted locally: plus one per posted comment, minus one per
     * removed top-level comment.
     */
    private int commentCount;
    private TextView commentNumView;
    private RelativeLayout commentBar;
    private CommonReplyDialog replyDialog;
    private RelativeLayout commentBottomBar;
    /**
     * Layout position of the comment row last tapped. The post header counts as position 0, so the
     * comment item is at commentPosition - 1. Row click handlers set it, and the reply and delete
     * callbacks read it later.
     */
    private int commentPosition;
    /**
     * Index of a reply inside its parent comment's reply list, set when an inline reply row is
     * tapped; deleteComment removes that index after a successful delete.
     */
    private int replyPosition;
    public int screenWidth;
    private DialogDelete deleteDialog;
    /**
     * Whether the tapped comment or reply belongs to the logged-in user. Each row click recomputes
     * it, and it chooses between opening a reply and offering deletion.
     */
    private boolean isSelfComment;
    /**
     * "1" after a tap on a top-level comment, "0" after a tap on an inline reply. deleteComment
     * uses it to decide whether to drop the whole row or only one reply from it.
     */
    private String commentActionType;
    /**
     * Paging cursor returned with the last comment page. onLoadMore sends it back so the server
     * continues after the comments already shown.
     */
    private String commentIndication;
    private AnimationDrawable pullAnimation;
    private ImageView pullAnimeView;
    private Dialog shareDialog;
    private String shareUrl;
    /**
     * Built by shareClickListener for the chosen platform right after shareBlog starts its
     * request. The request's success handler adds the link and sends it.
     */
    private ShareAction shareAction;
    private ImageView backButton;
    private Activity activity;
    private SnsCommentAdapter commentAdapter;
    /**
     * Points balance from loadSalePoint. It stays 0 until a response with state 1 arrives, and it
     * is passed to the reward dialog to refuse gifts that cost more.
     */
    private int userPoint;
    /**
     * Gift picked in the reward dialog. It is cleared after a tip is sent and whenever the dialog
     * is dismissed, so a later dialog starts with nothing selected.
     */
    private SnsTipGift selectedTipGift;
    /**
     * Set when the post header view is created; collectBlog reads its id, owner and title for
     * analytics.
     */
    private SnsBlog currentBlog;
    private EmptyLayout errorLayout;
    /**
     * Image links of the post's media items other than product references, in server order.
     * bindBlog rebuilds the list on every load, and the picture grid hands it to the image pager.
     */
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Set on every successful post load; the share result handler reads its owner and content for
     * analytics.
     */
    private SnsBlog snsBlog;
    /**
     * Placeholder inside the post header that is shown when there are no comments. It is null
     * until the header view exists, which is why each use checks it first.
     */
    RelativeLayout emptyCommentView;
    private int touchSlop = -1;
    /**
     * Handler for the bottom reply bar. After a login check it opens the reply dialog with no
     * target comment or reply, so the text is posted as a new top-level comment.
     */
    public View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!checkLogin()) {
                return;
            }
            openReply(null, null, "");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mooddetail);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop() + 50;
        activity = this;
        initShareDialog();
        initErrorLayout();
        initViews();
        loadIntentData();
        loadSalePoint();
    }

    /**
     * screenWidth and clickListener are set first because the bars built next attach
     * clickListener, and the dialogs opened later use screenWidth as their window width.
     */
    private void initViews() {
        screenWidth = AppUtils.getScreenWidth(this);
        clickListener = new MyOnClickListener();
        initTopBar();
        initBottomBar();
        initRefreshLayout();
        initCommentList();
    }

    /**
     * Runs on each successful post load and creates a fresh adapter, which drops the previous
     * header and comments. The error footer's listeners call resumeMore so paging can retry after
     * a failed page request has called pauseMore.
     */
    private void initCommentAdapter() {
        // The "foot" text is stored by the adapter and only passed on as the tag argument of the
        // comment like calls.
        commentList.setAdapter(commentAdapter = new SnsCommentAdapter(this, "foot"));
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                commentAdapter.resumeMore();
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
        // Registers the load-more footer with this activity as listener, so reaching the list's
        // end triggers onLoadMore.
        commentAdapter.setMore(R.layout.view_more, this);
    }

    /**
     * Reads the post id and optional reply target from the intent and loads the post. reloadBlog
     * also comes through here, so a retry re-reads the same extras and, when a reply target is
     * present, opens the reply dialog again.
     */
    private void loadIntentData() {
        noteId = getIntent().getStringExtra("noteId");
        replyCommentId = getIntent().getStringExtra("replyCommentId");
        replyNick = "" + getIntent().getStringExtra("replyNick");
        // Error type 2 is set before the request. The callbacks switch it to 1 on a network error,
        // or to 5 together with a message when the server reports state 0, and hide the layout on
        // success.
        errorLayout.setErrorType(2);
        loadBlog(noteId, true);
    }

    private void initCommentList() {
        commentList = (EasyRecyclerView) findViewById(R.id.rv_commentlist);
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is allowed only while the list cannot scroll further up, meaning
                // its top is visible. Once the user scrolls down, any running refresh spinner is
                // stopped and the pull gesture is disabled.
                boolean isRefreshEnable = !recyclerView.canScrollVertically(-1);
                if (isRefreshEnable) {
                    refreshLayout.setIsChildScrollToTop(true);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsChildScrollToTop(false);
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.frag_note_mood_detail_sr);
        // The refresh layout stays hidden until the first successful post load makes it visible,
        // so the error layout is what shows while loading and after a failure.
        refreshLayout.setVisibility(View.GONE);
        // The header is inflated before the pull listener is registered; the listener's callbacks
        // use the pullAnimation that createHeaderView stores.
        refreshLayout.setHeaderView(createHeaderView(getLayoutInflater()));
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setHeaderViewBackgroundColor(0x50bfbfbf);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullEnable(boolean enable) {
                // Stops the header's frame animation when the pull state changes; onRefresh starts
                // it again.
                pullAnimation.stop();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onRefresh() {
                pullAnimation.start();
                // Clearing replyCommentId before reloading keeps bindBlog from reopening the reply
                // dialog for the intent's comment on every refresh.
                replyCommentId = null;
                loadBlog(noteId, true);
            }
        });
    }

    /**
     * Collect, like, share and the comment bar share MyOnClickListener, which dispatches on view
     * id. The comment icon gets no listener, and the bottom reply bar uses replyClickListener
     * instead.
     */
    private void initBottomBar() {
        commentBar = (RelativeLayout) findViewById(R.id.rl_comments);
        commentBar.setOnClickListener(clickListener);

        collectionIcon = (ImageView) findViewById(R.id.collection);
        collectionIcon.setOnClickListener(clickListener);

        commentIcon = (ImageView) findViewById(R.id.comments);

        likeIcon = (ImageView) findViewById(R.id.likes);
        likeIcon.setOnClickListener(clickListener);

        shareIcon = (ImageView) findViewById(R.id.share);
        shareIcon.setOnClickListener(clickListener);

        collectionCountView = (TextView) findViewById(R.id.collection_num);
        commentCountView = (TextView) findViewById(R.id.comments_num);
        likeCountView = (TextView) findViewById(R.id.likes_num);

        commentBottomBar = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        commentBottomBar.setOnClickListener(replyClickListener);
    }

    private void initTopBar() {
        headRootView = (RelativeLayout) findViewById(R.id.head_root_view);
        headRootView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates the pull-to-refresh header and keeps its frame animation for the refresh callbacks.
     * The cast requires the image's drawable to be an AnimationDrawable.
     */
    private View createHeaderView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) view.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        return view;
    }

    /**
     * Returns true when a user is logged in. Otherwise it starts the login screen and returns
     * false; callers then return without running their action, and nothing retries the action
     * after login.
     */
    public boolean checkLogin() {
        boolean hasLogin = MyApplication.getOutsaleHelper().isLogin();
        if (!hasLogin) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        return hasLogin;
    }

    /**
     * Posts the post id to "snsblog/blog". A response with non-zero state and a post rebuilds the
     * adapter, records analytics, binds the header, reveals the list and fetches the first comment
     * page without a cursor. The refresh flag is not read.
     */
    private void loadBlog(String blogId, final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", blogId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blog", activity, params,
                SnsBlogResp.class, new ApiCallback<SnsBlogResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (errorLayout != null) {
                            errorLayout.setErrorType(1);
                        }
                    }

                    @Override
                    public void onSuccess(final SnsBlogResp resp) {
                        if (activity != null) {
                            // State 0 means the server rejected the request. Its message is shown
                            // as a toast and in the error layout, with a fixed fallback text when
                            // the message is null.
                            if (resp.getState() == 0) {
                                Toast.makeText(MoodDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                                if(errorLayout!=null){
                                    errorLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                                    errorLayout.setErrorType(5);
                                }
                            } else {
                                // The adapter is rebuilt before the post is checked. A response
                                // with a non-zero state and no post therefore leaves an empty
                                // adapter and the error layout unchanged.
                                initCommentAdapter();
                                if (resp.getSnsBlog() != null) {
                                    snsBlog = resp.getSnsBlog();
                                    String blogInfo = resp.getSnsBlog().getContent();
                                    // For analytics the text is cut to its first ten characters.
                                    // Example: a 25-character text becomes its first 10
                                    // characters; a text of 10 characters or fewer is kept whole.
                                    if (!TextUtils.isEmpty(blogInfo) && blogInfo.length() >= 10) {
                                        blogInfo = blogInfo.substring(0, 10);
                                    }
                                    // The seller id is null when the post has no owner, so the
                                    // analytics call below does not dereference a missing owner.
                                    String sellerId = (resp.getSnsBlog().getOwner() == null) ? null : resp.getSnsBlog().getOwner().getId();
                                    SensorsAnalyticsUtils.getInstance(MoodDetailActivity.this).trackViewScreen("", "", "sns.m.shop.example/click/functionId=toSnsStatus", blogInfo, false, null, null, "", null, null, null, resp.getSnsBlog().getId(), sellerId, null, null, 0, null,null);
                                    bindBlog(resp);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    if(errorLayout!=null){
                                        errorLayout.hide();
                                    }
                                    // Asks for a fresh first page. Its success handler clears the
                                    // adapter before adding, so comments from a previous load do
                                    // not mix in.
                                    loadComments(1, null);
                                    commentList.scrollToPosition(0);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The header is supplied through an ItemView callback rather than built here. The fields
     * assigned in createBlogHeader, such as commentNumView, emptyCommentView and currentBlog, are
     * set when the adapter asks for the header view.
     */
    private void bindBlog(final SnsBlogResp resp) {
        commentAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return createBlogHeader(resp);
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        imageUrls.clear();
        // Product references are left out so the pager only receives media pictures. Every other
        // item's image link is added, including a video item's cover.
        if (resp.getSnsBlog().getMediaContents() != null && resp.getSnsBlog().getMediaContents().size() > 0) {
            int size = resp.getSnsBlog().getMediaContents().size();
            for (int i = 0; i < size; i++) {
                if (resp.getSnsBlog().getMediaContents().get(i).getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()){
                    imageUrls.add(resp.getSnsBlog().getMediaContents().get(i).getImage());
                }
            }
        }
        // Opens the reply dialog aimed at the comment id from the intent, showing the nick from
        // the intent as the name being replied to.
        if (!TextUtils.isEmpty(replyCommentId)) {
            openReply(replyCommentId, null, replyNick);
        }

    }

    /**
     * Inflates the post header and fills it through the bind helpers. The product items found by
     * bindProductBanner are passed to bindContent so product mentions in the text can become
     * spans.
     */
    private View createBlogHeader(SnsBlogResp resp) {
        currentBlog = resp.getSnsBlog();
        View view = LayoutInflater.from(this).inflate(R.layout.view_mooddetail_head, null);
        ImageView vIcon = (ImageView) view.findViewById(R.id.iv_v);
        userHead = (RoundImageView) view.findViewById(R.id.userhead);
        TextView nicknameView = (TextView) view.findViewById(R.id.nickname);
        TextView publishTimeView = (TextView) view.findViewById(R.id.publishtime);
        TextView readCountView = (TextView) view.findViewById(R.id.readcount_tv);
        TextView focusButton = (TextView) view.findViewById(R.id.focus);
        TextView contentView = (TextView) view.findViewById(R.id.moodcontent);
        RelativeLayout mediaLayout = (RelativeLayout) view.findViewById(R.id.rl_grid);
        TextView locationView = (TextView) view.findViewById(R.id.location_detail);
        ImageView locationPic = (ImageView) view.findViewById(R.id.locationpic);
        Banner productBanner = (Banner) view.findViewById(R.id.banner);
        TextView productText = (TextView) view.findViewById(R.id.tv_product);
        Banner voucherBanner = (Banner) view.findViewById(R.id.banner_voucher);
        TextView voucherText = (TextView) view.findViewById(R.id.tv_voucher);

        RelativeLayout videoLayout = (RelativeLayout) view.findViewById(R.id.rl_video_play);
        GridViewForScroll imageGridView = (GridViewForScroll) view.findViewById(R.id.grid_pic);
        ImageView footerIcon = (ImageView) view.findViewById(R.id.view_blog_detail_footer_icon);
        TextView footerNo = (TextView) view.findViewById(R.id.view_blog_detail_footer_no);
        TextView footerFix = (TextView) view.findViewById(R.id.view_blog_detail_footer_fix);
        RecyclerView footerPersonList = (RecyclerView) view.findViewById(R.id.view_blog_detail_footer_person_rv);

        emptyCommentView = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        commentNumView = (TextView) view.findViewById(R.id.commentnum);
        // commentCount is reset from the response each time the header is built, discarding local
        // adjustments from before the reload.
        commentCount = resp.getSnsBlog().getCommentCount();

        List<MediaContent> productContents = bindProductBanner(resp, productBanner, productText);
        bindVoucherBanner(resp, voucherBanner, voucherText);
        bindOwner(resp, vIcon, userHead, nicknameView, publishTimeView, readCountView);
        bindFollowButton(resp, focusButton);
        bindContent(resp, contentView,productContents);
        bindMedia(resp, mediaLayout, null, videoLayout, imageGridView);
        bindFooter(resp, footerIcon, footerNo, footerFix, footerPersonList);
        bindCounts(resp);
        // The header count reads like "12)" for 12 comments and is empty at zero; addCommentToList
        // and removeTopComment rewrite it in the same form.
        commentNumView.setText(commentCount > 0 ? "" + commentCount + ")" : "");

        // The location line is filled only when province and city are both present. It shows the
        // city followed by the address, and the location pin appears alongside it.
        if (resp.getSnsBlog().getLocation() != null) {
            if (resp.getSnsBlog().getLocation().getProvince() != null && resp.getSnsBlog().getLocation().getCity() != null) {
                locationView.setText(resp.getSnsBlog().getLocation().getCity() + "" + resp.getSnsBlog().getLocation().getAddress());
                locationPic.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Builds the text with spans for product and community-user mentions. The link movement method
     * makes those spans respond to taps, and the extra touch listener is attached only when the
     * post has text.
     */
    private void bindContent(SnsBlogResp resp, TextView contentView, List<MediaContent> productContents) {
        if(resp.getSnsBlog()!=null){
            contentView.setText(MentionSpanUtils.createSpannable(activity,resp.getSnsBlog().getContent(),productContents,resp.getSnsBlog().getCommunityUsers()));
        }
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(resp.getSnsBlog().getContent())) {
            contentView.setOnTouchListener(new LinkTouchListener());
        }
    }

    /**
     * The first media item decides the layout. A video shows the video block and stores its link
     * and cover, an image shows the picture grid backed by all media items, and any other type
     * hides both. The grid's click listener is attached in every case.
     */
    private void bindMedia(SnsBlogResp resp, RelativeLayout imageLayout, CommonVideoView videoView, RelativeLayout rlVideo, GridViewForScroll imageGridView) {
        List<MediaContent> mediaContents = resp.getSnsBlog().getMediaContents();
        if (mediaContents == null || mediaContents.size() == 0) {
            rlVideo.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        } else {
            if (mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                rlVideo.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                videoUrl = mediaContents.get(0).getVideo();
                videoCover = mediaContents.get(0).getImage();
            } else if (mediaContents.get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                rlVideo.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                imageGridView.setAdapter(new MediaPicAdapter(activity, mediaContents));
            } else {
                rlVideo.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
            }
        }

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Wraps each link from imageUrls in a size model and opens the pager at the tapped
                // position. Nothing happens when the post had no picture links.
                if (imageUrls.size() != 0) {
                    List<CustomImageSizeModelImp> datas = new ArrayList<CustomImageSizeModelImp>();
                    for (String imageUrl : imageUrls) {
                        datas.add(new CustomImageSizeModelImp(imageUrl));
                    }
                    Intent imagIntent = new Intent(activity, ImagPagerActivity.class);
                    datas.toArray(new CustomImageSizeModelImp[datas.size()]);
                    // The raw ArrayList cast lets the model list pass as a parcelable list extra
                    // together with the tapped position.
                    imagIntent.putParcelableArrayListExtra("datas", (ArrayList) datas);
                    imagIntent.putExtra("location", position);
                    activity.startActivity(imagIntent);
                }
            }
        });

    }

    /**
     * The icons' selected state reflects whether the current user already collected or liked the
     * post. The count views receive plain numbers because the toggle handlers parse them back with
     * Integer.valueOf.
     */
    private void bindCounts(SnsBlogResp resp) {
        if (resp.getSnsBlog().getCurrentUserCollect() == 1) {
            collectionIcon.setSelected(true);
        }
        if (resp.getSnsBlog().getCurrentUserLike() == 1) {
            likeIcon.setSelected(true);
        }
        collectionCountView.setText("" + resp.getSnsBlog().getCollectedCount());
        // The bottom-bar comment count is hidden at zero and shown otherwise, and its text is set
        // in both cases.
        if (resp.getSnsBlog().getCommentCount() == 0) {
            commentCountView.setVisibility(View.GONE);
        } else {
            commentCountView.setVisibility(View.VISIBLE);
        }
        commentCountView.setText("" + resp.getSnsBlog().getCommentCount());
        likeCountView.setText("" + resp.getSnsBlog().getLikedCount());
    }

    /**
     * The badge follows the owner's role ordinal. Each of the three certified roles loads its own
     * drawable, while common and unrecognised roles hide it. The avatar is decoded as RGB_565, two
     * bytes per pixel instead of four, with the default head shown while loading and on failure.
     */
    private void bindOwner(final SnsBlogResp resp, ImageView vIcon, RoundImageView userHead, TextView nickname, TextView timeView, TextView browserView) {
        if (resp.getSnsBlog().getOwner() != null) {
            int userRole = resp.getSnsBlog().getOwner().getType();
            if (userRole == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                vIcon.setVisibility(View.GONE);
            } else if (userRole == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                vIcon.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(R.drawable.v_gov).into(vIcon);
            } else if (userRole == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                vIcon.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(R.drawable.v_kol).into(vIcon);
            } else if (userRole == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                vIcon.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(R.drawable.v_pgc).into(vIcon);
            } else {
                vIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(resp.getSnsBlog().getOwner().getAvatarImage())) {
                Picasso.with(activity).load(resp.getSnsBlog().getOwner().getAvatarImage()).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_header).error(R.drawable.default_header).into(userHead);
            }
            userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MoodDetailActivity.this, UserDetailActivity.class);
                    intent.putExtra("userId", resp.getSnsBlog().getOwner().getId());
                    // The click reads the owner from the response when tapped and opens that
                    // user's profile.
                    startActivity(intent);
                }
            });
            nickname.setText(resp.getSnsBlog().getOwner().getNickName());
        }
        // Publish time and read count are set even when the post has no owner.
        timeView.setText(resp.getSnsBlog().getCreatedTime());
        browserView.setText("" + resp.getSnsBlog().getReadCount());
    }

    /**
     * The follow button's selected state tracks whether the current user follows the owner, and a
     * tap sends unfollow or follow based on it after a login check. The button is hidden on the
     * user's own post.
     */
    private void bindFollowButton(SnsBlogResp resp, TextView focusButton) {
        if (resp.getSnsBlog().getOwner() != null) {
            if (resp.getSnsBlog().getOwner().getCurrentUserIsFollowing() == 1) {
                focusButton.setText("");
                focusButton.setSelected(true);
            } else {
                focusButton.setText("");
                focusButton.setSelected(false);
            }
            String currentUserId = UserManager.getInstance().getUserId();
            if (currentUserId.equals(resp.getSnsBlog().getOwner().getId())) {
                focusButton.setVisibility(View.GONE);
            } else {
                focusButton.setVisibility(View.VISIBLE);
                focusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkLogin()) {
                            return;
                        }
                        if (focusButton.isSelected()) {
                            // The server request decides the result; the button's state changes
                            // only in the follow or unfollow success handler.
                            unfollowUser(resp.getSnsBlog().getOwner().getId(), focusButton);
                        } else {
                            followUser(resp.getSnsBlog().getOwner().getId(), focusButton);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    private List<MediaContent> bindProductBanner(SnsBlogResp resp, Banner productBanner, TextView tvProduct) {
        List<MediaContent> contents = new ArrayList<MediaContent>();
        List<MediaContent> mediaContents = resp.getSnsBlog().getMediaContents();
        if (mediaContents != null && mediaContents.size() > 0) {
            for (MediaContent content : mediaContents) {
                if (content.getType() == SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    contents.add(content);
                }
            }
        }
        if (contents.size() > 0) {
            productBanner.setVisibility(View.VISIBLE);
            tvProduct.setVisibility(View.VISIBLE);
            // The product loader receives the post text along with the items.
            productBanner.setImages(contents).setImageLoader(new NoteProductLoader(resp.getSnsBlog().getContent())).start();
            productBanner.isAutoPlay(false);
        } else {
            productBanner.setVisibility(View.GONE);
            tvProduct.setVisibility(View.GONE);
        }
        return contents;
    }

    @NonNull
    private List<MediaContent> bindVoucherBanner(SnsBlogResp resp, Banner voucherBanner, TextView tvVoucher) {
        List<MediaContent> vouchers = new ArrayList<MediaContent>();
        List<MediaContent> voucherMediaContents = resp.getSnsBlog().getVoucherMediaContents();
        if (voucherMediaContents != null && voucherMediaContents.size() > 0) {
            for (MediaContent content : voucherMediaContents) {
                vouchers.add(content);
            }
        }
        if (vouchers.size() > 0) {
            voucherBanner.setVisibility(View.VISIBLE);
            tvVoucher.setVisibility(View.VISIBLE);
            voucherBanner.setImages(vouchers).setImageLoader(new NoteVourcherLoader(resp.getSnsBlog().getContent())).start();
            voucherBanner.isAutoPlay(false);
        } else {
            voucherBanner.setVisibility(View.GONE);
            tvVoucher.setVisibility(View.GONE);
        }
        return vouchers;
    }

    /**
     * Sets up the horizontal tipper list and makes the tip icon open the reward dialog with the
     * current points balance. The total tip count is shown as a number, and the points balance is
     * requested again so the next dialog gets a fresh value.
     */
    private void bindFooter(SnsBlogResp resp, ImageView footerIcon, TextView footerNo, TextView footerFix, RecyclerView footerPersonList) {
        setupTipList(footerPersonList);
        footerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDialog(userPoint);
            }
        });
        final SnsBlog snsBlog = resp.getSnsBlog();
        // With no tip records, the no-tips view takes the place of the tipper list.
        if (snsBlog.getTipRecords() == null || snsBlog.getTipRecords().size() <= 0) {
            footerNo.setVisibility(View.VISIBLE);
            footerPersonList.setVisibility(View.GONE);
        } else {
            footerNo.setVisibility(View.GONE);
            footerPersonList.setVisibility(View.VISIBLE);
            List<BlogTipRecord> tipRecords = snsBlog.getTipRecords();
            // Example: with 12 records and a column count of 5, the loop below removes indices 11
            // down to 8 and leaves 8; with 9 records and a column count of 10, nothing is removed.
            int count = ImageUtils.getColumnCount(this);
            // keep only the first eight tip records once the list is longer than the column count
            if (tipRecords != null && tipRecords.size() > count) {
                for (int i = tipRecords.size() - 1; i > 0; i--) {
                    if (i > 7) {
                        tipRecords.remove(i);
                    }
                }
            }
            // The adapter gets the trimmed records and the post id, which is null when the
            // response has no post.
            footerPersonList.setAdapter(new RewardAdapter(this, tipRecords, resp.getSnsBlog() == null ? null : resp.getSnsBlog().getId()));
        }

        footerFix.setText(snsBlog.getTipCount() + "");
        loadSalePoint();
    }

    private void setupTipList(RecyclerView footerPersonList) {
        LinearLayoutManager linearlayout = new LinearLayoutManager(this);
        linearlayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        footerPersonList.setLayoutManager(linearlayout);
    }

    /**
     * Requests the member's points with no parameters. Only state 1 updates userPoint; a failure
     * just logs and keeps the previous balance.
     */
    private void loadSalePoint() {
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "salePoint/point", this, null,
                SalePointResp.class, new ApiCallback<SalePointResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(SalePointResp resp) {
                        if (resp.getState() == 1) {
                            userPoint = resp.getTotalAmount();
                        }
                    }
                });
    }

    /**
     * Opens the tip dialog only when gift data is available and no tip dialog is showing. The
     * confirm check uses the userPoint parameter, which shadows the field, so it compares against
     * the balance at opening time. Example: with a balance of 30, a gift costing 50 is refused,
     * while one costing 30 is sent and the dialog closes.
     */
    public void showRewardDialog(int userPoint) {
        OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
        if (outsaleInfo != null) {
            List<SnsTipGift> snsTipGifts = outsaleInfo.getTipGifts();
            if (rewardDialog == null || !rewardDialog.isShowing()) {
                rewardDialog = new DialogReward(this, userPoint, snsTipGifts, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedTipGift == null) {
                            ThreadUtil.showToast(activity, "");
                        } else if (selectedTipGift.getAmount() > userPoint) {
                            ThreadUtil.showToast(activity, "积分不足，无法打赏！");
                        } else {
                            sendTip(selectedTipGift);
                            rewardDialog.dismiss();
                            selectedTipGift = null;
                        }
                    }
                }, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Marks the tapped gift in the dialog's adapter and keeps the item for the
                        // confirm handler.
                        rewardDialog.getRewardGoodsAdapter().select(position);
                        selectedTipGift = (SnsTipGift) parent.getAdapter().getItem(position);
                    }
                });
                rewardDialog.show();
                // The window attributes are changed after show() to place the dialog at the bottom
                // at full screen width.
                WindowManager.LayoutParams dialogParams = rewardDialog.getWindow().getAttributes();
                dialogParams.gravity = Gravity.BOTTOM;
                dialogParams.width = screenWidth;
                rewardDialog.getWindow().setAttributes(dialogParams);
                rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        selectedTipGift = null;
                    }
                });
            }
        } else {
            ThreadUtil.showToast(this, "");
        }

    }

    /**
     * Posts the post id and gift id while a progress indicator is shown. On success the whole post
     * is reloaded, so the tip footer, counts and comments reflect the new tip.
     */
    public void sendTip(SnsTipGift selectedTipGift) {
        showCancelProgress();
        AnalticUtils.getInstance(getApplicationContext()).trackGetScole(3, 1, 0);
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", noteId);
        params.put("giftId", selectedTipGift.getId());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogTiped", this, params, SnsTipResultResp.class, new ApiCallback<SnsTipResultResp>() {
            @Override
            public void onError(Exception ex, int method) {
                dismissProgress();
            }

            @Override
            public void onSuccess(final SnsTipResultResp resp) {
                dismissProgress();
                if (resp.getState() == 1) {
                    loadBlog(noteId, true);
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void openReply(String replyCommentId, String replyToReply, String replyName) {
        showReplyDialog(replyCommentId, replyToReply, replyName);
    }

    /**
     * Reuses one reply dialog and resets its target comment, target reply and shown name on each
     * call. A call while the dialog is showing dismisses it instead, so the same call both opens
     * and closes it.
     */
    public void showReplyDialog(String replyCommentId, final String replyToReply, String replyName) {
        if (replyDialog == null) {
            replyDialog = new CommonReplyDialog(this);
        }
        replyDialog.setInitData(replyCommentId, replyToReply, replyName);
        replyDialog.setReplyBtnClickListener(new CommonReplyDialog.ReplyBtnClickListener() {
            @Override
            public void onReplyBtnClick(String replyCommentId, String replyToReply, String blogComment, ArrayList<SnsUser> communityUsers) {
                // Text that is empty after trimming is refused with a toast before any request is
                // made.
                if (!TextUtils.isEmpty(blogComment.trim())) {
                    submitComment(replyCommentId, replyToReply, blogComment, communityUsers);
                } else {
                    AppUtils.showAppToast("评论不能为空哦");
                }
            }
        });

        if (!replyDialog.isShowing()) {
            replyDialog.show();
            WindowManager.LayoutParams dialogParams = replyDialog.getWindow().getAttributes();
            dialogParams.gravity = Gravity.BOTTOM;
            dialogParams.width = screenWidth;
            replyDialog.getWindow().setAttributes(dialogParams);
        } else {
            replyDialog.dismiss();
        }

    }

    /**
     * An empty target comment id posts a new top-level comment. Otherwise a reply is posted with
     * the target comment, the optional target reply and the comment as JSON. Login is checked here
     * too; the reply dialog opened from the intent in bindBlog had no login check.
     */
    public void submitComment(String replyCommentId, String replyToReply, String blogComment, ArrayList<SnsUser> communityUsers) {
        com.pelrerio.mobile.android.common.view.imagedeal.Logger.log("replyToComment = " + replyCommentId + " ,replyToReply = " + replyToReply + " , blogComment = " + blogComment);
        // Clears the intent's target so later post loads do not reopen the reply dialog.
        this.replyCommentId = null;
        SnsBlogComment comment = new SnsBlogComment();
        comment.setContent(blogComment);
        comment.setCommunityUsers(communityUsers);

        if (TextUtils.isEmpty(replyCommentId)) {
            if (!checkLogin()) {
                return;
            }
            postComment(comment);
        } else {
            if (!checkLogin()) {
                return;
            }
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("replyToComment", replyCommentId);
            params.put("replyToReply", replyToReply);
            params.put("blogComment", new Gson().toJson(comment));
            postReply(params);
        }

    }

    /**
     * Posts the comment JSON for this post under a progress indicator. For any non-null response
     * the server message is shown; on state 1 analytics are logged and the returned comment is
     * added to the top of the list.
     */
    private void postComment(SnsBlogComment comment) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("blogId", noteId);
        params.put("blogComment", new Gson().toJson(comment));
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentCreated",
                this, params, SnsBlogCommentResultResp.class, new ApiCallback<SnsBlogCommentResultResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        dismissProgress();
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SnsBlogCommentResultResp resp) {
                        dismissProgress();
                        if (resp != null) {
                            Toast.makeText(MoodDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        if (resp != null && resp.getState() == 1) {
                            AnalticUtils.getInstance(activity).trackCommentPost(noteId, "2", null, UserManager.getInstance().getUserId(), null);
                            addCommentToList(resp);
                        }
                    }
                });
    }

    /**
     * Inserts at item index 0, just below the header. Scrolling to layout position 1 brings that
     * new row into view, and the empty placeholder is hidden.
     */
    private void addCommentToList(SnsBlogCommentResultResp resp) {
        SnsBlogComment comment = resp.getSnsBlogComment();
        commentAdapter.insert(comment, 0);
        commentCount++;
        commentNumView.setText("" + commentCount + ")");
        commentCountView.setText("" + commentCount);
        commentList.scrollToPosition(1);
        if(emptyCommentView!=null){
            emptyCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the fields of the server's returned comment into the existing row at commentPosition
     * - 1 instead of replacing the item. Example: commentPosition 3 targets index 2 and runs only
     * when the adapter holds at least 3 items. A failure while copying is printed and ignored.
     */
    private void updateReplyInList(SnsBlogCommentResultResp resp) {
        SnsBlogComment newComment = resp.getSnsBlogComment();
        if (commentAdapter.getCount() > commentPosition - 1) {
            try {
                SnsBlogComment oldComment = commentAdapter.getItem(commentPosition - 1);
                oldComment.setId(newComment.getId());
                oldComment.setCommunityUsers(newComment.getCommunityUsers());
                oldComment.setOwner(newComment.getOwner());
                oldComment.setLikeCount(newComment.getLikeCount());
                oldComment.setContent(newComment.getContent());
                oldComment.setReplyCount(newComment.getReplyCount());
                oldComment.setReplyTo(newComment.getReplyTo());
                oldComment.setReplies(newComment.getReplies());
                commentAdapter.notifyItemChanged(commentPosition - 1);
                commentAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * submitComment showed the progress indicator before calling this, so both callbacks dismiss
     * it here.
     */
    private void postReply(Map<String, String> params) {
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentReplied",
                this, params, SnsBlogCommentResultResp.class, new ApiCallback<SnsBlogCommentResultResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        dismissProgress();
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SnsBlogCommentResultResp resp) {
                        dismissProgress();
                        if (resp != null) {
                            Toast.makeText(MoodDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        if (resp != null && resp.getState() == 1) {
                            AnalticUtils.getInstance(activity).trackCommentPost(noteId, "2", null, UserManager.getInstance().getUserId(), null);
                            updateReplyInList(resp);
                        }
                    }
                });
    }

    /**
     * Builds a new delete dialog on each call. Confirming closes it and deletes the given id,
     * which is a comment or a reply depending on the row that was tapped.
     */
    public void showDeleteDialog(final String commentId) {
        deleteDialog = new DialogDelete(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteComment(commentId);
            }
        });

        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
            WindowManager.LayoutParams dialogParams = deleteDialog.getWindow().getAttributes();
            dialogParams.gravity = Gravity.BOTTOM;
            dialogParams.width = screenWidth;
            deleteDialog.getWindow().setAttributes(dialogParams);
        } else {
            deleteDialog.dismiss();
        }

    }

    /**
     * On success commentActionType picks the local update: "1" removes the whole row at
     * commentPosition - 1, and "0" removes reply replyPosition from that row's replies. Both rely
     * on the position fields set by the click that opened the dialog.
     */
    private void deleteComment(String commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        showProgress();
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentDeleted",
                this, params, SnsBlogCommentResultResp.class, new ApiCallback<SnsBlogCommentResultResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        dismissProgress();
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SnsBlogCommentResultResp resp) {
                        dismissProgress();
                        if (resp.getState() == 0) {
                            Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(commentActionType) && commentActionType.equals("1")) {
                                removeTopComment();
                            } else if (!TextUtils.isEmpty(commentActionType) && commentActionType.equals("0")) {
                                SnsBlogComment newComment = resp.getSnsBlogComment();
                                SnsBlogComment oldComment = commentAdapter.getItem(commentPosition - 1);
                                List<SnsBlogComment> replys = oldComment.getReplies();
                                replys.remove(replyPosition);
                                oldComment.setReplies(replys);
                                // Example: a parent showing 7 replies drops to 6 when the server
                                // returns no comment or a zero count; otherwise the server's reply
                                // count is used.
                                if (newComment == null || newComment.getReplyCount() == 0) {
                                    oldComment.setReplyCount(oldComment.getReplyCount() - 1);
                                } else {
                                    oldComment.setReplyCount(newComment.getReplyCount());
                                }
                                commentAdapter.notifyItemChanged(commentPosition - 1);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

    }

    /**
     * Removes the tapped row and lowers the header and bottom-bar totals, then shows the empty
     * placeholder once no comments remain in the adapter.
     */
    private void removeTopComment() {
        commentAdapter.remove(commentAdapter.getItem(commentPosition - 1));
        commentCount--;
        commentNumView.setText(commentCount + ")");
        commentCountView.setText("" + commentCount);
        if (commentAdapter.getCount() == 0) {
            if(emptyCommentView !=null){
                emptyCommentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On state 1 the button becomes selected, so the next tap unfollows. Error code "9999" gets
     * its own message; other failures get a generic toast.
     */
    private void followUser(String userId, final TextView focusButton) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userFollowed", this, params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
            @Override
            public void onError(Exception ex, int method) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SnsUserResultResp resp) {
                if (resp.getState() == 1) {
                    focusButton.setSelected(true);
                    focusButton.setText("");
                } else {
                    if ("9999".equals(resp.getErrorCode())) {
                        Toast.makeText(activity, "自已不用关注自已", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * On state 1 the button is deselected, so the next tap follows again; the button is unchanged
     * on failure.
     */
    private void unfollowUser(String userId, final TextView focusButton) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userUnFollowed", this,
                params, SnsUserResultResp.class, new ApiCallback<SnsUserResultResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SnsUserResultResp resp) {
                        if (resp.getState() == 1) {
                            focusButton.setSelected(false);
                            focusButton.setText("");
                        } else {
                            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Raises the shown like count by one only after the server confirms, which requires the count
     * text to hold a plain integer. Example: "41" becomes "42" and the icon turns selected.
     */
    private void likeBlog() {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogLiked", this, params, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
            @Override
            public void onError(Exception ex, int method) {
                Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                Log.i("fail", "");
            }

            @Override
            public void onSuccess(SnsBlogResultResp resp) {
                if (resp.getState() == 1) {
                    int likes = Integer.valueOf(likeCountView.getText().toString()) + 1;
                    likeCountView.setText("" + likes);
                    likeIcon.setSelected(true);
                } else {
                    Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Lowers the shown like count by one after the server confirms, parsing the current text.
     * Example: "42" becomes "41" and the icon is deselected.
     */
    private void unlikeBlog() {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogUnLiked", this, params, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
            @Override
            public void onError(Exception ex, int method) {
                Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SnsBlogResultResp resp) {
                if (resp.getState() == 1) {
                    int likes = Integer.valueOf(likeCountView.getText().toString()) - 1;
                    likeCountView.setText("" + likes);
                    likeIcon.setSelected(false);
                } else {
                    Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Analytics are sent before the request, using currentBlog's id, owner and title. After state
     * 1 the shown collect count goes up by one and the icon turns selected.
     */
    private void collectBlog() {
        if (currentBlog != null) {
            AnalticUtils.getInstance(this).trackCollectPost(currentBlog.getId(), "2", currentBlog.getOwner().getId(), currentBlog.getTitle());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogCollected", this, params, SnsCollectBlogResp.class, new ApiCallback<SnsCollectBlogResp>() {
            @Override
            public void onError(Exception ex, int method) {
                Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SnsCollectBlogResp resp) {
                if (resp.getState() == 1) {
                    int collect = Integer.valueOf(collectionCountView.getText().toString()) + 1;
                    collectionCountView.setText("" + collect);
                    collectionIcon.setSelected(true);
                } else {
                    Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * After state 1 the shown collect count goes down by one and the icon is deselected.
     */
    private void uncollectBlog() {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", noteId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogUnCollected",
                this, params, SnsCollectBlogResp.class, new ApiCallback<SnsCollectBlogResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SnsCollectBlogResp resp) {
                        if (resp.getState() == 1) {
                            int collect = Integer.valueOf(collectionCountView.getText().toString()) - 1;
                            collectionCountView.setText("" + collect);
                            collectionIcon.setSelected(false);
                        } else {
                            Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Updates the row before the request: the count drops by one but not below zero, and the like
     * flag is cleared. The server's answer does not change or undo this. position is a layout
     * position, so the item is at position - 1.
     */
    private void unlikeComment(String commentId, int position, final String tag) {
        SnsBlogComment comment = commentAdapter.getItem(position - 1);
        int likeCount = comment.getLikeCount() - 1;
        if (likeCount < 0) {
            comment.setLikeCount(0);
        } else {
            comment.setLikeCount(likeCount);
        }
        comment.setCurrentUserLike(0);
        commentAdapter.notifyDataSetChanged();
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentUnLiked", this, params, SnsBlogCommentResultResp.class, new ApiCallback<SnsBlogCommentResultResp>() {
            @Override
            public void onError(Exception ex, int method) {
            }

            @Override
            public void onSuccess(SnsBlogCommentResultResp resp) {
                if (resp.getState() == 1) {

                }
            }
        });

    }

    /**
     * Follows the same pattern as unlikeComment, changing the row before the request. If adding
     * one wraps to a negative number, the count is set to 1.
     */
    private void likeComment(String commentId, int position, final String tag) {
        SnsBlogComment comment = commentAdapter.getItem(position - 1);

        int likeCount = comment.getLikeCount() + 1;
        if (likeCount < 0) {
            comment.setLikeCount(1);
        } else {
            comment.setLikeCount(likeCount);
        }
        comment.setCurrentUserLike(1);
        commentAdapter.notifyDataSetChanged();

        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogCommentLiked", this, params, SnsBlogCommentResultResp.class, new ApiCallback<SnsBlogCommentResultResp>() {
            @Override
            public void onError(Exception ex, int method) {
            }

            @Override
            public void onSuccess(SnsBlogCommentResultResp resp) {
                if (resp.getState() == 1) {

                }
            }
        });

    }

    // loads the next page of comments
    @Override
    public void onLoadMore() {
        loadComments(0, commentIndication);
    }

    /**
     * Holds the post's comments. The post header is added separately, so layout positions run one
     * higher than item indices, which is what every position - 1 in this activity accounts for.
     */
    private class SnsCommentAdapter extends RecyclerArrayAdapter<SnsBlogComment> {
        private Context context;
        private String footerText;

        public SnsCommentAdapter(Context context, String footerText) {
            super(context);
            this.context = context;
            this.footerText = footerText;
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<SnsBlogComment> {
            private RoundImageView userHead;
            private TextView nicknameView;
            private TextView publishTimeView;
            private RelativeLayout likeLayout;
            private TextView likeCountView;
            private TextView commentView;
            private LinearLayout replyContainer;
            private ImageView likeIcon;
            private ImageView vIcon;
            private ImageView commentIcon;

            /**
             * Each row inflates the comment layout and looks up its child views once; setData
             * fills them for each bound comment.
             */
            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_commentreply);
                userHead = (RoundImageView) $(R.id.home_userhead);
                nicknameView = (TextView) $(R.id.username);
                publishTimeView = (TextView) $(R.id.publishtime);
                likeLayout = (RelativeLayout) $(R.id.rl_like);
                likeCountView = (TextView) $(R.id.likenum);
                commentView = (TextView) $(R.id.comment);
                replyContainer = (LinearLayout) $(R.id.ll_reply);
                likeIcon = (ImageView) $(R.id.iv_like);
                vIcon = (ImageView) $(R.id.iv_v);
                commentIcon = (ImageView) $(R.id.iv_comments);
            }

            @Override
            public void setData(final SnsBlogComment comment) {

                // The owner is read without a null check. The badge follows the same role mapping
                // as the post author's in bindOwner.
                int userRole = comment.getOwner().getType();
                if (userRole == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    vIcon.setVisibility(View.GONE);
                } else if (userRole == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                    vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov).into(vIcon);
                } else if (userRole == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol).into(vIcon);
                } else if (userRole == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc).into(vIcon);
                } else {
                    vIcon.setVisibility(View.GONE);
                }

                if (comment.getOwner().getAvatarImage() != null && !"".equals(comment.getOwner().getAvatarImage())) {
                    Picasso.with(context).load(comment.getOwner().getAvatarImage()).placeholder(R.drawable.default_header).error(R.drawable.default_header).config(Bitmap.Config.RGB_565).into(userHead);
                }
                userHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MoodDetailActivity.this, UserDetailActivity.class);
                        intent.putExtra("userId", comment.getOwner().getId());
                        context.startActivity(intent);
                    }
                });
                nicknameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MoodDetailActivity.this, UserDetailActivity.class);
                        intent.putExtra("userId", comment.getOwner().getId());
                        context.startActivity(intent);
                    }
                });

                String currentUserId = UserManager.getInstance().getUserId();
                // The reply icon is hidden on the user's own comments. Its click handler checks
                // ownership again and opens a reply only for comments by others.
                if (currentUserId != null && !"".equals(currentUserId) && currentUserId.equals(comment.getOwner().getId())) {
                    commentIcon.setVisibility(View.GONE);
                } else {
                    commentIcon.setVisibility(View.VISIBLE);
                }
                commentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String loginUserId = UserManager.getInstance().getUserId();
                        isSelfComment = (loginUserId != null && !"".equals(loginUserId) && loginUserId.equals(comment.getOwner().getId()));
                        // The position is read when tapped, not when bound, so it matches the
                        // row's current place even after comments are inserted above it.
                        commentPosition = getLayoutPosition();
                        commentActionType = "1";
                        if (!isSelfComment) {
                            openReply(comment.getId(), null, "" + (comment.getOwner().getNickName() == null ? comment.getOwner().getLoginName() : comment.getOwner().getNickName()));
                        }
                    }
                });

                if (comment.getCurrentUserLike() == 1) {
                    likeIcon.setSelected(true);
                } else {
                    likeIcon.setSelected(false);
                }

                nicknameView.setText(comment.getOwner().getNickName());
                publishTimeView.setText(FormatUtils.formatRelativeTime(comment.getCreatedTime()));
                // Like toggles on the icon's selected state, which this bind set from the
                // comment's like flag, after a login check.
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkLogin()) {
                            return;
                        }

                        commentPosition = getLayoutPosition();
                        if (likeIcon.isSelected()) {
                            unlikeComment(comment.getId(), getLayoutPosition(), footerText);
                        } else {
                            likeComment(comment.getId(), getLayoutPosition(), footerText);
                        }
                    }
                });

                likeCountView.setText("" + comment.getLikeCount());
                // Tapping the text replies to another user's comment or offers to delete one's
                // own; the long-press handler below does the same.
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String loginUserId = UserManager.getInstance().getUserId();
                        isSelfComment = (loginUserId != null && !"".equals(loginUserId) && loginUserId.equals(comment.getOwner().getId()));
                        commentPosition = getLayoutPosition();
                        commentActionType = "1";
                        if (!isSelfComment) {
                            openReply(comment.getId(), null, "" + (comment.getOwner().getNickName() == null ? comment.getOwner().getLoginName() : comment.getOwner().getNickName()));
                        } else {
                            showDeleteDialog(comment.getId());
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        String loginUserId = UserManager.getInstance().getUserId();
                        isSelfComment = (loginUserId != null && !"".equals(loginUserId) && loginUserId.equals(comment.getOwner().getId()));
                        commentPosition = getLayoutPosition();
                        commentActionType = "1";
                        if (!isSelfComment) {
                            openReply(comment.getId(), null, "" + (comment.getOwner().getNickName() == null ? comment.getOwner().getLoginName() : comment.getOwner().getNickName()));
                        } else {
                            showDeleteDialog(comment.getId());
                        }
                        // Returns false, so the long press is not reported as consumed.
                        return false;
                    }
                });

                // Mentions of community users in the comment become spans.
                SpannableString content = comment != null ?
                        MentionSpanUtils.createSpannable(context, comment.getContent(), null, comment.getCommunityUsers()) :
                        MentionSpanUtils.createSpannable(context, "", null, null);
                commentView.setText(content);
                commentView.setMovementMethod(LinkMovementMethod.getInstance());
                if (!TextUtils.isEmpty(comment.getContent())) {
                    commentView.setOnTouchListener(new LinkTouchListener());
                }

                replyContainer.removeAllViews();
                if (comment.getReplyCount() > 0) {
                    // show at most five replies inline
                    int length = comment.getReplies().size() > 5 ? 5 : comment.getReplies().size();
                    for (int i = 0; i < length; i++) {
                        View replyToReplyView = LayoutInflater.from(context).inflate(R.layout.view_replytoreply, null);
                        final SnsBlogComment replyToReply = comment.getReplies().get(i);
                        // The sender's name falls back to the login name when the nickname is
                        // null.
                        String fromName = replyToReply.getOwner().getNickName() == null ? replyToReply.getOwner().getLoginName() : replyToReply.getOwner().getNickName();
                        String toName = replyToReply.getReplyTo().getNickName() == null ? replyToReply.getOwner().getLoginName() : replyToReply.getReplyTo().getNickName();
                        String replyText = fromName + "" + toName + ":" + replyToReply.getContent();
                        TextView replyToReplyContent = (TextView) replyToReplyView.findViewById(R.id.reply_content);
                        SpannableString replyContent = null;
                        // The mentions come from the community users of the reply at index i.
                        if (comment != null && !comment.getReplies().isEmpty()) {
                            replyContent = MentionSpanUtils.createSpannable(context, replyText, null, comment.getReplies().get(i).getCommunityUsers());
                        } else {
                            replyContent = MentionSpanUtils.createSpannable(context, replyText, null, null);
                        }
                        replyToReplyContent.setMovementMethod(LinkMovementMethod.getInstance());
                        if (!TextUtils.isEmpty(replyText)) {
                            replyToReplyContent.setOnTouchListener(new LinkTouchListener());
                        }
                        // The sender span covers the first occurrence of fromName. The target span
                        // starts four characters after it and runs for toName's length. Both spans
                        // are added only when toName is non-empty.
                        int startIndex = replyText.indexOf(fromName);
                        int endIndex = startIndex + fromName.length();
                        if (toName != null && !"".equals(toName)) {
                            replyContent.setSpan(new UserLinkSpan(replyToReply.getOwner().getId()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            startIndex = endIndex + 4;
                            endIndex = startIndex + toName.length();
                            replyContent.setSpan(new UserLinkSpan(replyToReply.getReplyTo().getId()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        replyToReplyContent.setText(replyContent);
                        // This movement method replaces the LinkMovementMethod set a few lines
                        // above. Touches outside any span act like a tap on the reply row.
                        ClickableSpanMovementMethod clickableSpanMovementMethod = new ClickableSpanMovementMethod();
                        final int finalI1 = i;
                        clickableSpanMovementMethod.setListener(new ClickableSpanMovementMethod.OnEmptyAreaTouchListener() {
                            @Override
                            public void onEmptyAreaTouched() {
                                String loginUserId = UserManager.getInstance().getUserId();
                                isSelfComment = (loginUserId != null && !"".equals(loginUserId) && loginUserId.equals(replyToReply.getOwner().getId()));
                                // commentPosition points at the parent row, replyPosition at this
                                // reply and the action type is "0", so a delete updates only this
                                // reply.
                                commentPosition = getLayoutPosition();
                                replyPosition = finalI1;
                                commentActionType = "0";
                                if (!isSelfComment) {
                                    openReply(comment.getId(), replyToReply.getId(), "" + (replyToReply.getOwner().getNickName() == null ? replyToReply.getOwner().getLoginName() : replyToReply.getOwner().getNickName()));
                                } else {
                                    showDeleteDialog(replyToReply.getId());
                                }
                            }
                        });
                        replyToReplyContent.setMovementMethod(clickableSpanMovementMethod);

                        replyToReplyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String loginUserId = UserManager.getInstance().getUserId();
                                isSelfComment = (loginUserId != null && !"".equals(loginUserId) && loginUserId.equals(replyToReply.getOwner().getId()));
                                commentPosition = getLayoutPosition();
                                replyPosition = finalI1;
                                commentActionType = "0";
                                if (!isSelfComment) {
                                    openReply(comment.getId(), replyToReply.getId(), "" + (replyToReply.getOwner().getNickName() == null ? replyToReply.getOwner().getLoginName() : replyToReply.getOwner().getNickName()));
                                } else {
                                    showDeleteDialog(replyToReply.getId());
                                }
                            }
                        });
                        replyContainer.addView(replyToReplyView);
                    }
                    // The check uses the server's reply count rather than the list size. When it
                    // exceeds five, a "more" row opens the full comment screen with the post id,
                    // comment id and the comment as JSON. Example: a reply count of 8 shows five
                    // replies plus this row.
                    if (comment.getReplyCount() > 5) {
                        View moreReplyView = LayoutInflater.from(context).inflate(R.layout.view_commentmore, null);
                        moreReplyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CommentDetailActivity.class);
                                Gson gson = new Gson();
                                intent.putExtra("noteId", noteId);
                                intent.putExtra("commentId", comment.getId());
                                intent.putExtra("comment", gson.toJson(comment));
                                startActivity(intent);
                            }
                        });
                        replyContainer.addView(moreReplyView);
                    }
                }
            }

            /**
             * Opens the given user's profile when tapped and draws the text in the username
             * colour. The base updateDrawState is not called, so the default link underline is not
             * applied.
             */
            private class UserLinkSpan extends ClickableSpan {

                private String userId;

                public UserLinkSpan(String userId) {
                    this.userId = userId;
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(MoodDetailActivity.this, UserDetailActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(MoodDetailActivity.this, R.color.blue_username));
                }
            }
        }
    }

    /**
     * Dispatches on view id. The comment bar opens the comment screen; collect and like toggle on
     * the icon's selected state after a login check; share opens the share sheet if it is not
     * already showing.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_comments: {
                    Intent intent = new Intent(MoodDetailActivity.this, CommentActivity.class);
                    intent.putExtra("noteId", noteId);
                    startActivity(intent);
                    break;
                }
                case R.id.collection:
                    if (!checkLogin()) {
                        return;
                    }
                    if (collectionIcon.isSelected()) {
                        uncollectBlog();
                    } else {
                        collectBlog();
                    }
                    break;
                case R.id.likes:
                    if (!checkLogin()) {
                        return;
                    }
                    if (likeIcon.isSelected()) {
                        unlikeBlog();
                    } else {
                        likeBlog();
                    }
                    break;
                case R.id.share:
                    if (shareDialog != null && !shareDialog.isShowing()) {
                        shareDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests a page of 10 with the given cursor. refreshNew 1 replaces the list and scrolls to
     * the top, while 0 appends. The returned cursor is stored for the next onLoadMore.
     */
    private void loadComments(int refreshNew, String indication) {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", noteId);
        Gson gson = new Gson();
        FlowPageParam param = new FlowPageParam();
        param.setPageSize(10);
        param.setIndication(indication);
        param.setRefreshNew(refreshNew);
        params.put("pageParam", gson.toJson(param));

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "blogcomment/blogComments",
                this, params, SnsBlogCommentsResp.class, new ApiCallback<SnsBlogCommentsResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        if (commentAdapter != null) {
                            // pauseMore lets the adapter show its error footer, whose listeners
                            // call resumeMore to retry the page.
                            commentAdapter.pauseMore();
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(final SnsBlogCommentsResp resp) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (resp.getState() == 0) {
                            AppUtils.showAppToast(resp.getMsg());
                        } else {
                            commentIndication = resp.getToIndication();
                            if (refreshNew == 0) {
                                commentAdapter.addAll(resp.getComments());
                            } else {
                                commentAdapter.clear();
                                commentAdapter.addAll(resp.getComments());
                                commentList.scrollToPosition(0);
                            }
                            // An empty list only shows the placeholder. Otherwise a page with
                            // fewer than 10 comments is treated as the last: paging stops and the
                            // no-more footer is set. Example: 7 comments end paging, while exactly
                            // 10 leave it open for another request.
                            if (commentAdapter.getCount() == 0) {
                                if (emptyCommentView != null) {
                                    emptyCommentView.setVisibility(View.VISIBLE);
                                }
                            } else if (resp.getComments() != null && resp.getComments().size() < 10) {
                                commentAdapter.stopMore();
                                commentAdapter.setNoMore(R.layout.view_nomore);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the share sheet once, with every option, cancel included, using shareClickListener.
     * Zero decor padding and the screen width make it span the full width at the bottom.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = View.inflate(this, R.layout.share_board, null);
        view.findViewById(R.id.ll_wx).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_wxcircle).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_sina).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_qq).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_qzone).setOnClickListener(shareClickListener);
        view.findViewById(R.id.ll_copy).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_cancle).setOnClickListener(shareClickListener);
        int screenWidth = AppUtils.getScreenWidth(this);
        shareDialog.setContentView(view);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = screenWidth;
        window.setAttributes(lParams);
    }

    /**
     * Closes the sheet, checks that the chosen app is installed (Moments checks WeChat, QQ Zone
     * checks QQ) and calls shareBlog with the server's channel ordinal. Cancel matches no case, so
     * no request is sent, but shareAction is still rebuilt with the default channel.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SHARE_MEDIA channel = SHARE_MEDIA.FACEBOOK;
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            switch (v.getId()) {
                case R.id.ll_wx:
                    channel = SHARE_MEDIA.WEIXIN;
                    if (UMShareAPI.get(MoodDetailActivity.this).isInstall(MoodDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        shareBlog(SharingChannelEnum.WECHAT.ordinal(), channel);
                    } else {
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_wxcircle:
                    channel = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if (UMShareAPI.get(MoodDetailActivity.this).isInstall(MoodDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        shareBlog(SharingChannelEnum.WECHAT_MOMENTS.ordinal(), channel);
                    } else {
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.ll_sina:
                    channel = SHARE_MEDIA.SINA;
                    if (UMShareAPI.get(MoodDetailActivity.this).isInstall(MoodDetailActivity.this, SHARE_MEDIA.SINA)) {
                        shareBlog(SharingChannelEnum.WEIBO.ordinal(), channel);
                    } else {
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qq:
                    channel = SHARE_MEDIA.QQ;
                    if (UMShareAPI.get(MoodDetailActivity.this).isInstall(MoodDetailActivity.this, SHARE_MEDIA.QQ)) {
                        shareBlog(SharingChannelEnum.QQ.ordinal(), channel);
                    } else {
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qzone:
                    channel = SHARE_MEDIA.QZONE;
                    if (UMShareAPI.get(MoodDetailActivity.this).isInstall(MoodDetailActivity.this, SHARE_MEDIA.QQ)) {
                        shareBlog(SharingChannelEnum.QQ_SPACE.ordinal(), channel);
                    } else {
                        Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_copy:
                    // FACEBOOK marks the copy-link action
                    channel = SHARE_MEDIA.FACEBOOK;
                    // The copy option reports the WeChat channel ordinal to the server; the
                    // FACEBOOK marker is what routes the response to the clipboard.
                    shareBlog(SharingChannelEnum.WECHAT.ordinal(), channel);
                    break;
            }
            // shareAction is assigned after shareBlog has only started its request. The success
            // handler reads it, so this depends on the response arriving after this line runs.
            shareAction = new ShareAction(MoodDetailActivity.this).setPlatform(channel);
        }
    };

    /**
     * Registers the share with the server, which returns the link, title, image and text, under a
     * progress indicator. For the copy marker the link goes to the clipboard; otherwise a web
     * share is built and sent through shareAction.
     */
    public void shareBlog(final int sharingChannel, final SHARE_MEDIA channel) {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", noteId);
        params.put("sharingChannel", sharingChannel);
        showProgress();
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "sharing/blogSharing", this,
                params, SharingResp.class, new ApiCallback<SharingResp>() {
                    @Override
                    public void onError(Exception ex, int method) {
                        dismissProgress();
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                        Log.i("sssss", "failllll");
                    }

                    @Override
                    public void onSuccess(final SharingResp resp) {
                        dismissProgress();
                        if (resp.getState() == 1) {
                            if (SHARE_MEDIA.FACEBOOK == channel) {
                                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip2 = ClipData.newPlainText("", resp.getUrl());
                                clip.setPrimaryClip(clip2);
                                Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
                            } else {
                                UMImage thumb = null;
                                if (TextUtils.isEmpty(resp.getImage())) {
                                    thumb = new UMImage(activity, R.drawable.logo_share);
                                } else {
                                    // The thumbnail link adds image resize query parameters sized
                                    // from 50 dp converted to pixels. A response without an image
                                    // uses the app's share logo.
                                    thumb = new UMImage(activity, resp.getImage() + "?x-oss-process=image/resize,m_lfit,h_" + (DisplayUtil.dpToPx(MoodDetailActivity.this, 50.0F) + "") + DisplayUtil.dpToPx(MoodDetailActivity.this, 50.0F));
                                }
                                UMWeb web = new UMWeb(resp.getUrl());
                                shareUrl = resp.getUrl();
                                web.setThumb(thumb);
                                // Titles longer than 15 characters are cut to 14 characters plus
                                // "...". Example: a 20-character title becomes 17 characters; a
                                // null title stays null.
                                web.setTitle(resp.getTitle() == null ? null : resp.getTitle().length() > 15 ? resp.getTitle().substring(0, 14) + "..." : resp.getTitle());
                                web.setDescription(TextUtils.isEmpty(resp.getContent()) ? "" : resp.getContent());
                                shareAction.withText(TextUtils.isEmpty(resp.getContent()) ? "" : resp.getContent())
                                        .withMedia(web).withFollow(TextUtils.isEmpty(resp.getContent()) ? "" : resp.getContent())
                                        .setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA media) {

                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA platform) {
                                                // A finished share is reported to the server, then
                                                // the platform name is mapped to a number for
                                                // analytics: empty gives 4, SINA 3, QZONE 5, WEIXIN
                                                // 1, and anything else 2.
                                                markShareCompleted(sharingChannel);
                                                int socialNetwork = ("".equals(platform.toString())) ? 4 :
                                                        (("SINA".equals(platform.toString())) ? 3 :
                                                                ("QZONE".equals(platform.toString())) ? 5 :
                                                                        ("WEIXIN".equals(platform.toString())) ? 1 : 2);
                                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                                                if (MoodDetailActivity.this.snsBlog != null) {
                                                    String blogInfo = MoodDetailActivity.this.snsBlog.getContent();
                                                    // Here the text is cut only when longer than 10
                                                    // characters, which gives the same result as the cut
                                                    // in loadBlog.
                                                    if (!TextUtils.isEmpty(blogInfo) && blogInfo.length() > 10) {
                                                        blogInfo = blogInfo.substring(0, 10);
                                                    }
                                                    SensorsAnalyticsUtils.getInstance(MoodDetailActivity.this).trackShareProduct(MoodDetailActivity.this.snsBlog.getOwner().getId(), null, null,
                                                            AppUtils.getCurrentDateTime(), 5,
                                                            blogInfo, MoodDetailActivity.this.shareUrl, socialNetwork);
                                                }
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA media, Throwable throwable) {
                                                Toast.makeText(activity, "", Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA media) {
                                            }
                                        }).share();
                            }


                        } else {
                            if (resp != null) {
                                Toast.makeText(activity, resp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (data != null) {
                String replyCommentId = data.getStringExtra("user");
                String content = data.getStringExtra("id");
                boolean isReplyNickNameError = data.getBooleanExtra("isAt", false);
                if (replyDialog != null) {
                    replyDialog.addText(replyCommentId, content, isReplyNickNameError);
                }
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Tells the server that a share finished on the given channel and shows the server's message.
     */
    private void markShareCompleted(int sharingChannel) {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", noteId);
        params.put("sharingChannel", sharingChannel);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "sharing/blogSharingCompleted", this, params, OperationResultResp.class, new ApiCallback<OperationResultResp>() {
            @Override
            public void onError(Exception ex, int method) {
                Toast.makeText(MoodDetailActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(OperationResultResp resp) {
                if (resp != null) {
                    Toast.makeText(MoodDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Tapping the error layout retries the whole post load.
     */
    public void initErrorLayout() {
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadBlog();
            }
        });
    }

    /**
     * Goes through loadIntentData, so it re-reads the intent extras and resets the error layout
     * before loading again.
     */
    public void reloadBlog() {
        loadIntentData();
    }

    /**
     * Adds nothing to the base class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
