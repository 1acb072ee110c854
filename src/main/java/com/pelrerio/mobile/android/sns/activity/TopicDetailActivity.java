/*
 * Shows one social topic: a header with the topic's banner, read and discussion counts, intro text
 * and activity countdown, above a list of cards with two tabs, active (card type 1) and salt (card
 * type 2). onCreate reads the intent extras and builds the views. loadTopic then searches for the
 * topic by keyword and, whether it succeeds or fails, chains into loadCards or loadSaltCards for
 * the selected tab. Each tab keeps its own card cache, paging cursor, no-more flag and remembered
 * scroll position in fields, and the activeTab/saltTab flags decide which cache the adapter shows
 * and which loader a footer request calls. Scrolling fades the title bar and hides or shows the
 * floating button. After one idle second, views of visible status cards are counted in
 * UserManager. Sharing first asks the server for a link on the chosen channel, then copies it or
 * passes it to Umeng's ShareAction.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.SplashActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.android.sns.adapter.FindRecyclerAdapter;
import com.pelrerio.mobile.android.sns.adapter.base.HeaderFooterRecyclerAdapter;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.CommentUpdateEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.GetImageLable;
import com.pelrerio.mobile.android.sns.normalbean.event.GetImageLableResult;
import com.pelrerio.mobile.android.sns.normalbean.event.SubmitBlog;
import com.pelrerio.mobile.android.sns.normalbean.event.SubmitBlogService;
import com.pelrerio.mobile.android.sns.normalbean.event.TopicPushSuccessEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadFailed;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageFailure;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageStart;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadSuccsess;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadText;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.NetworkUtils;
import com.pelrerio.mobile.android.sns.utils.RecycleViewUtile;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.widget.FooterView;
import com.pelrerio.mobile.android.sns.widget.RecyclerViewLoadData;
import com.pelrerio.mobile.android.sns.widget.RecyclerViewStateUtils;
import com.pelrerio.mobile.android.sns.widget.SnsFindTitle;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.media.ImageLabelsResp;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.mall.ReviewCount;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.SnsTopic;
import com.pelrerio.mobile.protocol.sns.SnsTopicsResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Serves as the click listener for the back, share and floating buttons, as the pull-refresh
 * listener of the swipe layout, and as the footer's error listener, which retries the next page of
 * the current tab.
 */
public class TopicDetailActivity extends BaseActivity
        implements View.OnClickListener, SuperSwipeRefreshLayout.OnPullRefreshListener, FooterView.ErrorListener {
    private EmptyLayout errorLayout;
    private RelativeLayout topBgLayout;
    private SimpleDraweeView smallImage;
    private ImageView activityBadge;
    private TextView titleText;
    private TextView readCountText;
    private TextView discussCountText;
    private RelativeLayout allContentLayout;
    private RelativeLayout timeCountLayout;
    private TextView contentText;
    private TextView timeText;
    
    private TextView countDesText;
    private TextView activityDoneText;
    private RelativeLayout blackLayout;
    private ImageView contentBgImage;
    /**
     * Pixel width of the default display, read once in initViews; it sizes the banner image
     * requests and the backdrop layout params.
     */
    private int screenWidth;
    private TextView prizeText;
    
    private RelativeLayout moreLayout;
    /**
     * Intro entries of the matched topic. Entry 0 fills contentText, and the whole list is
     * serialized to JSON when the intro is tapped.
     */
    List<MediaContent> topicDetails;
    
    /**
     * First topic from the last successful search; null until one arrives, which is why the intro
     * tap falls back to a default title.
     */
    SnsTopic topic;
  
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnimView;
    private AnimationDrawable pullAnimation;
    private TextView pullStateText;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    private HeaderFooterRecyclerAdapter adapter;
    private View headerView;
    private SnsFindTitle headerTitle;
    private SnsFindTitle stickyTitle;
    private FooterView footerView;
    private LinearLayoutManager layoutManager;
    private RecyclerViewLoadData loadDataListener;
    /**
     * First visible adapter position of each tab, recorded by the load listener while that tab is
     * shown. Only the sticky title's handlers restore it, and a value of 0 there means scroll to
     * position 1 instead.
     */
    private int activeVisibleItem;
    private int saltVisibleItem;
    /**
     * True while the hide animation runs, so repeated downward scroll events do not start it
     * again.
     */
    public boolean fabAnimating = false;
    /**
     * Card caches for each tab. A first page replaces the cache and later pages append to it;
     * switching tabs swaps which cache the adapter shows without a new request.
     */
    public ArrayList<SnsCard> activeCards = new ArrayList();
    public ArrayList<SnsCard> saltCards = new ArrayList();
    /**
     * Exactly one of these is true after any tab click, and the page starts on the active tab.
     */
    private boolean activeTab = true;
    private boolean saltTab = false;
    /**
     * Set once a page brings back fewer than 10 cards. While true, loadMoreData and errorListener
     * make no request for that tab.
     */
    private boolean activeNoMore = false;
    private boolean saltNoMore = false;
    /**
     * Passed as the cursor argument to each loadTopic call.
     */
    private String indication; 
    /**
     * toIndication from the last successful card response of each tab, sent as the cursor with
     * that tab's next append request.
     */
    private String cardsIndication;
    private String saltCardsIndication;
    private View statusBarFix;
    private RelativeLayout titleBar;
    private View divider;
    /**
     * Holds this activity. It is set first in readIntentExtras because the dialogs, listeners and
     * requests built afterwards use it as their context.
     */
    private Activity activity;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    /**
     * Bare topic text, with any surrounding '#' removed in readIntentExtras; the requests and the
     * publishing intents wrap it in '#' again.
     */
    private String topicName;
    private String screenshotFile;
    /**
     * True when the intro is clamped to 4 lines or has several entries; only then does tapping the
     * intro open the notice screen.
     */
    private boolean contentExpanded = false;
    private String actId;
    private String topicId;
    /**
     * Winners-list link taken from the topic's jump entity. It is assigned only when that entity
     * is non-null, so a later topic without one keeps the earlier value.
     */
    private String jumpUrl;
    /**
     * Created on the first positive countdown distance and reused afterwards; onDestroy cancels
     * it.
     */
    private Countdown countdown;
    /**
     * Shared by hideFab and showFab so both slide animations ease the same way.
     */
    private Interpolator interpolator = new FastOutSlowInInterpolator();
    private Dialog shareDialog;
    /**
     * Rebuilt with the chosen platform on each share-board click; shareWithUmeng fills in the
     * content and fires it once the link arrives.
     */
    private ShareAction shareAction;
    /**
     * Last link handed to Umeng, read by shareListener to report a completed share.
     */
    private String shareUrl;
    /**
     * Main-thread handler that delays exposureRunnable; onScrolled and onDestroy remove pending
     * runs from it.
     */
    Handler handler = new Handler();
    /**
     * When true, the next onScrolled leaves the pending exposure run in place and clears the flag
     * instead of cancelling the run.
     */
    private boolean skipScrollCallback = false;
    /**
     * Receives Umeng share outcomes. Success maps the platform to analytics values and reports it,
     * while error and cancel only show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        
            // The platform is matched by its enum name. QQ gives type 4, SINA 3, QZONE 5 and
            // WEIXIN 1, and every other platform, including WEIXIN_CIRCLE, falls to the else
            // branch with type 2.
            UMPlatformData mediaNameValuePair = null;
            int shareType=0;
            if ("QQ".equals(platform.toString())) {
                mediaNameValuePair =
                        new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, "TENCENT_QQ");
                shareType=4;
            } else if ("SINA".equals(platform.toString())) {
               	mediaNameValuePair =
                        new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "SINA_WEIBO");
               	shareType=3;
			} else if ("QZONE".equals(platform.toString())) {
				mediaNameValuePair =
                        new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, "TENCENT_QZONE");
				shareType=5;
			} else if ("WEIXIN".equals(platform.toString())) {
				mediaNameValuePair =
                        new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, "WEIXIN");
               	shareType=1;
			} else {
				mediaNameValuePair =
                        new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, "WEIXIN_CIRCLE");
               	shareType=2;
			}
            Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show();
             // Reports the share with the current time, the topic name, the link kept in shareUrl
             // and the shareType chosen above; the Umeng social event follows.
             SensorsAnalyticsUtils.getInstance(TopicDetailActivity.this).trackShareProduct(null, null, null, AppUtils.getCurrentDateTime(), 6, topicName, shareUrl,shareType);
            MobclickAgent.onSocialEvent(activity, mediaNameValuePair);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Handles the share-board buttons. It dismisses the dialog, picks a SHARE_MEDIA, checks that
     * the matching client is installed, and starts the link request through fetchShareLink.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            // FACEBOOK serves as the copy-link marker: fetchShareLink's success branch compares
            // against it to copy the URL to the clipboard instead of sharing. The cancel button
            // matches no case, so it only dismisses the dialog, with this default left in
            // shareWay.
            SHARE_MEDIA shareWay = SHARE_MEDIA.FACEBOOK;
            switch (v.getId()) {
                case R.id.ll_wx: {  //微信
                    shareWay = SHARE_MEDIA.WEIXIN;
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        fetchShareLink(shareWay);
                    } else {
                        Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.ll_wxcircle: {    //微信朋友圈
                    shareWay = SHARE_MEDIA.WEIXIN_CIRCLE;
                    // The circle option checks the WEIXIN client, not the WEIXIN_CIRCLE constant.
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        fetchShareLink(shareWay);
                    } else {
                        Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.ll_sina: { //新浪微博
                    shareWay = SHARE_MEDIA.SINA;
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                        fetchShareLink(shareWay);
                    } else {
                        Toast.makeText(activity, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.ll_qq: {   //qq
                    shareWay = SHARE_MEDIA.QQ;
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                        fetchShareLink(shareWay);
                    } else {
                        Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.ll_qzone:  //qq空间
                {
                    shareWay = SHARE_MEDIA.QZONE;
                    // QZONE sharing is gated on the QQ client being installed.
                    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                        fetchShareLink(shareWay);
                    } else {
                        Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.ll_copy: {
                    shareWay = SHARE_MEDIA.FACEBOOK;
                    fetchShareLink(shareWay);
                }
                break;
            }
            // Built after the link request has started; shareWithUmeng reads this field when that
            // request succeeds, so the action carries the platform picked on this click.
            shareAction = new ShareAction(activity).setPlatform(shareWay);
        }
    };

    /**
     * Registers on the event bus before anything else, then reads the extras before initViews,
     * because initViews and the first load use activity and topicName.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        // Paired with the unregister call in onDestroy.
        HermesEventBus.getDefault().register(this);
        readIntentExtras();
        initViews();
    }

    /**
     * The "topic" extra must be present, because indexOf() is called on it directly.
     */
    private void readIntentExtras() {
        // Must be assigned before any later setup code that takes activity as a context.
        activity = this;
        // The translucent status bar lets content draw under it; initStatusBar sizes a spacer view
        // to fill that strip.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        topicName = getIntent().getStringExtra("topic");
        actId = getIntent().getStringExtra("actId");
        boolean isjumpPushMood = getIntent().getBooleanExtra("isjumpPushMood", false);
        screenshotFile = getIntent().getStringExtra("screenshotFile");
        // Strips surrounding hashes only when at least two '#' are present, keeping the text
        // between the first and the last one. For example "#Snacks#" becomes "Snacks", "a#b#c"
        // becomes "b", and "#x" is left unchanged.
        if (topicName.indexOf("#") < topicName.lastIndexOf("#")) {
            topicName = topicName.substring(topicName.indexOf("#") + 1, topicName.lastIndexOf("#"));
        }
        // With isjumpPushMood set, the publishing screen opens at once with the screenshot path
        // and the topic wrapped in '#', while this activity stays beneath it and still finishes
        // its own setup.
        if (isjumpPushMood) {
            Intent intent = new Intent(activity, PublishingDynamicsActivity.class);
            intent.putExtra("tag", "image");
            intent.putExtra("topic", "#" + topicName + "#");
            intent.putExtra("flag", "image");
            intent.putExtra("screenshotFile", screenshotFile);
            startActivity(intent);
        }
    }

    /**
     * The setup order matters. The header views and headerTitle must exist before initRecyclerView
     * adds them to the adapter, and both tab titles must exist before initTabListeners. Data loads
     * only once READ_PHONE_STATE is held.
     */
    private void initViews() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        fab = (FloatingActionButton)this.findViewById(R.id.floating_action_button);
        fab.setOnClickListener(this);
        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView)findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleBar = (RelativeLayout)findViewById(R.id.rl_title);
        divider = (View)findViewById(R.id.view);
        // The empty listener makes the title bar clickable, so taps on it are consumed instead of
        // reaching the list drawn beneath it.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initShareDialog();
        initStatusBar();
        initErrorAndRefresh();
        initHeader();
        initRecyclerView();
        initTabListeners();
        // Without the permission, no load starts here; the request result calls
        // onPermissionGranted, which performs the first load.
        if (!hasPhonePermission()){
            requestPhonePermission();
        }else {
            loadTopic(0, true, indication);
        }
    }

    /**
     * Asks the package manager about the fixed package name shown here instead of calling
     * checkSelfPermission, which also works below API 23.
     */
    private boolean hasPhonePermission() {
        return activity.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
                "com.pelrerio.mobile.android.outsale") ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below API 23 nothing is requested, so this path starts no load on those versions.
     */
    public void requestPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_DENIED) {
                // Request code 1 is the only code onRequestPermissionsResult acts on.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grant array (a cancelled request) counts as a denial, which only shows a toast
        // and loads nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 1) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The permission is granted
                    onPermissionGranted();
                } else {
                    // The permission is denied
                    Toast.makeText(this, "缺少必须的手机权限！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Resets the error layout to type 2, the same type initErrorAndRefresh sets, before loading
     * the topic and the active tab's first page.
     */
    private void onPermissionGranted() {
        errorLayout.setErrorType(2);
        loadTopic(0, true, indication);
    }

    /**
     * On KitKat and later, the spacer takes the status bar's height and an initial color;
     * onScrolled recolors it later. On older versions it is removed.
     */
    private void initStatusBar() {
        statusBarFix = (View)findViewById(R.id.status_bar_fix);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(this));
            statusBarFix.setLayoutParams(lp);
            statusBarFix.setBackgroundColor(Color.parseColor("#E94715"));
        }else {
            statusBarFix.setVisibility(View.GONE);
        }
    }

    /**
     * Estimates the scrolled distance as the first visible position times that view's height,
     * minus its top. For example, position 0 with top -120 gives 120, and position 2 with a 300 px
     * view at top -50 gives 650. It returns 0 when no view is found.
     */
    public int getScrollOffset() {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int headerHeight = 0;
        View headerView = layoutManager.findViewByPosition(firstItem);
        if (headerView != null){
            headerHeight = firstItem * headerView.getHeight() - headerView.getTop();
        }
        return headerHeight;
    }

    /**
     * A tap on the error layout retries loadTopic for the current tab: 0 chains the active first
     * page and 1 the salt first page.
     */
    private void initErrorAndRefresh() {
        errorLayout = (EmptyLayout)findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeTab) {
                    loadTopic(0, true, indication);
                } else {
                    loadTopic(1, true, indication);
                }
            }
        });
       
        refreshLayout = (SuperSwipeRefreshLayout)findViewById(R.id.refresh);
        // This local pull header shadows the headerView field, which holds the list header.
        View headerView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimView = (ImageView)headerView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable)pullAnimView.getDrawable();
        pullStateText = (TextView)headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        // The swipe layout's own load-more is turned off; paging comes from loadDataListener and
        // the footer.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(this);
    }

    /**
     * Inflated detached, with attachToRoot false. initRecyclerView later adds this view and
     * headerTitle to the adapter as its headers.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.topicdetail_view_header, recyclerView, false);
        topBgLayout = (RelativeLayout)headerView.findViewById(R.id.rl_special_topic_bg);
        smallImage = (SimpleDraweeView)headerView.findViewById(R.id.iv_small);
        activityBadge = (ImageView)headerView.findViewById(R.id.iv_activity_book);
        titleText = (TextView)headerView.findViewById(R.id.tv_bg_title);
        readCountText = (TextView)headerView.findViewById(R.id.tv_bg_read_count);
        discussCountText = (TextView)headerView.findViewById(R.id.tv_bg_discuss_count);
        timeCountLayout = (RelativeLayout)headerView.findViewById(R.id.rl_time_count);
        contentText = (TextView)headerView.findViewById(R.id.tv_content);
        moreLayout = (RelativeLayout)headerView.findViewById(R.id.rl_more);
        allContentLayout = (RelativeLayout)headerView.findViewById(R.id.rl_all_content);
        
        timeText = (TextView)headerView.findViewById(R.id.tv_time);
        prizeText = (TextView)headerView.findViewById(R.id.tv_prize);
        countDesText = (TextView)headerView.findViewById(R.id.tv_count_des);
        activityDoneText = (TextView)headerView.findViewById(R.id.activity_done_des);
        blackLayout = (RelativeLayout)headerView.findViewById(R.id.rl_black);
        contentBgImage = (ImageView)headerView.findViewById(R.id.iv_content_bg);
        // headerTitle is the tab bar inside the list, and stickyTitle is the overlay copy from the
        // layout. Each one's click handlers set the other's selected tab.
        headerTitle = new SnsFindTitle(this);
        footerView = new FooterView(this);
        // Tapping the footer in its error state calls errorListener.
        footerView.setOnErrorListener(this);
    }

    private void initRecyclerView() {
        stickyTitle = (SnsFindTitle)findViewById(R.id.activity_user_homepage_ut);
        recyclerView = (RecyclerView)findViewById(R.id.activity_user_homepage_rv);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the card list plus the two headers and the footer, and setDataList
        // swaps which tab's cache it shows.
        adapter = new FindRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
               
                // Once scrolling stops, the exposure count is scheduled one second later; any
                // further scroll movement cancels it in onScrolled.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){

                    handler.postDelayed(exposureRunnable,
                            1000);

                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Pull-to-refresh is allowed only when the list cannot scroll further up;
                // otherwise any running refresh indicator is stopped.
                boolean top = !rv.canScrollVertically(-1);
                if (top) {
                    refreshLayout.setIsChildScrollToTop(true);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsChildScrollToTop(false);
                }
                // Each scroll step removes the pending exposure run unless skipScrollCallback was
                // set, in which case only the flag is cleared.
                if (skipScrollCallback==true) {
                    skipScrollCallback = false;
                } else {
                    handler.removeCallbacks(exposureRunnable);

                }
                // 顶部栏颜色渐变
                int topDistance = titleBar.getBottom();
                // The title bar has three bands. At offset 0 or less it is transparent with white
                // icons. Up to the bar's bottom it fades in linearly. Beyond that it is solid with
                // dark icons and a divider.
                int offset = getScrollOffset();
                if (offset <= 0){
                    titleView.setTextColor(Color.TRANSPARENT);
                    titleBar.setBackgroundColor(Color.TRANSPARENT);
                    shareButton.setImageResource(R.drawable.app_share);
                    backButton.setImageResource(R.drawable.back_white);
                    divider.setVisibility(View.GONE);
                    statusBarFix.setBackgroundColor(Color.TRANSPARENT);
                }else if (offset > 0 && offset <=topDistance){
                    // Example: topDistance 200 and offset 50 give 0.25, so alpha is 63 (0.25 × 255
                    // = 63.75, truncated by the cast).
                    float percentage = (float) offset / topDistance;
                    int alpha = (int) (percentage * 255);
                    titleView.setTextColor(Color.argb(alpha, 0, 0, 0));
                    statusBarFix.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                }else {
                    shareButton.setImageResource(R.drawable.share_gary);
                    backButton.setImageResource(R.drawable.back_black);
                    titleView.setTextColor(Color.BLACK);
                    statusBarFix.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
                    divider.setVisibility(View.VISIBLE);
                }


                // A downward step of more than 1 px hides the visible button unless a hide is
                // already running; a step of 1 px or less, including any upward scroll, shows it
                // again if it is not visible.
                if (fab != null && dy > 1 && !fabAnimating && fab.getVisibility() == View.VISIBLE) {
                    hideFab(fab);
                } else if (fab != null && dy <= 1 && fab.getVisibility() != View.VISIBLE) {
                    showFab(fab);
                }
            }
        });


        // RecyclerViewLoadData calls loadMoreData near the end of the list, reports the first
        // visible position, and asks for the sticky tab bar to be shown or hidden.
        loadDataListener = new RecyclerViewLoadData(layoutManager) {

            @Override
            public void loadMoreData(RecyclerView view) {
                // While offline, the footer is set to state 4 and no request is made.
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    RecyclerViewStateUtils.setFooterViewState(view, 4);
                    return;
                }
                // Only the current tab's next page is requested, with state 3 shown meanwhile.
                // Nothing is requested once that tab's no-more flag is set.
                if (activeTab && !activeNoMore) {
                    RecyclerViewStateUtils
                            .setFooterViewState(view, 3);
                    loadCards(0, cardsIndication, false, 0);
                } else if (saltTab && !saltNoMore) {
                    RecyclerViewStateUtils
                            .setFooterViewState(view, 3);
                    loadSaltCards(0, 10, saltCardsIndication);
                }
            }

            //获取第一个可见Item
            @Override
            public void getFirstVisiblePosition(int firstVisiblePos) {
                // Remembered per tab so the sticky title's handlers can scroll back to it after a
                // tab switch.
                if (activeTab) {
                    activeVisibleItem = firstVisiblePos;
                    Log.i("visibleItemActive---->", activeVisibleItem + "");
                } else {
                    saltVisibleItem = firstVisiblePos;
                    Log.i("visibleItemSalt---->", saltVisibleItem + "");
                }
            }

            // The sticky copy of the tab bar appears only when the listener asks for it, which
            // keeps it from duplicating headerTitle while that is on screen.
            @Override
            public void showTab() {
                stickyTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideTab() {
                stickyTitle.setVisibility(View.GONE);
            }
        };

        // headerView is added before headerTitle; the sticky handlers scroll to position 1 to
        // bring the tab bar to the top.
        adapter.addHeaderView(headerView);
        adapter.addHeaderView(headerTitle);
        adapter.setFooterView(footerView);
        recyclerView.addOnScrollListener(loadDataListener);
    }

    /**
     * Both listeners set the tab flags and load the first page when the cache is empty, otherwise
     * they show the cache. The in-list handlers leave the scroll position alone and reset the
     * remembered item, while the sticky handlers scroll to position 1 or to the remembered item.
     */
    private void initTabListeners() {
        headerTitle.setOnTitleClickListener(new SnsFindTitle.OnTitleClickListener() {
            @Override
            public void onClickActivies(View view) {
                recyclerView.stopScroll();
                activeTab = true;
                saltTab = false;
                // Resets the remembered position for this tab.
                activeVisibleItem = 0;
                stickyTitle.setTabActivity();
                RecyclerViewStateUtils
                        .setFooterViewState(recyclerView, 1);
                // An empty cache triggers a first-page request with no cursor; otherwise the
                // cached cards are shown without a request.
                if (activeCards.size() == 0) {
                    RecyclerViewStateUtils
                            .setFooterViewState(recyclerView, 3);
                    loadCards(1, null, false, 0);
                } else {
                    adapter.setDataList(activeCards);
                }
                if (activeNoMore) {
                    RecyclerViewStateUtils
                            .setFooterViewState(recyclerView, 2);
                } else {
                    RecyclerViewStateUtils
                            .setFooterViewState(recyclerView, 1);
                }

            }

            @Override
            public void onClickSalt(View view) {
                recyclerView.stopScroll();
                activeTab = false;
                saltTab = true;

                saltVisibleItem = 0;
                stickyTitle.setTabSalt();
                RecyclerViewStateUtils
                        .setFooterViewState(recyclerView, 1);
                if (saltCards.size() == 0) {
                    // Clears the adapter so the other tab's cards do not stay on screen while the
                    // salt first page loads.
                    adapter.clearDataList();
                    RecyclerViewStateUtils
                            .setFooterViewState(recyclerView, 3);
                    loadSaltCards(1, 10, saltCardsIndication);
                } else {
                    adapter.setDataList(saltCards);
                }
                if (saltNoMore) {
                    RecyclerViewStateUtils
                            .setFooterViewState(recyclerView, 2);
                } else {
                    RecyclerViewStateUtils
                            .setFooterViewState(recyclerView, 1);
                }

            }
        });

        // Handlers for the overlay tab bar, which is shown while the list is scrolled past the
        // in-list tabs.
        stickyTitle.setOnTitleClickListener(new SnsFindTitle.OnTitleClickListener() {
            @Override
            public void onClickActivies(View view) {
                recyclerView.stopScroll();
                activeTab = true;
                saltTab = false;

                headerTitle.setTabActivity();

                RecyclerViewStateUtils
                        .setFooterViewState(recyclerView, 1);
                if (activeCards.size() == 0) {
                    adapter.clearDataList();
                    RecyclerViewStateUtils
                            .setFooterViewState(recyclerView, 3);
                    // Scrolling to position 1 puts the tab bar at the top while the first page
                    // loads.
                    layoutManager.scrollToPositionWithOffset(1, 0);
                    loadCards(1, null, false, 0);
                } else {
                    adapter.setDataList(activeCards);
                    // 0 means no position was recorded for this tab, so the list returns to
                    // position 1 instead.
                    if (activeVisibleItem == 0) {
                        layoutManager.scrollToPositionWithOffset(1, 0);
                    } else {
                        layoutManager.scrollToPositionWithOffset(activeVisibleItem, 0);
                        Log.i("MyvisibleItem1---->", activeVisibleItem + "");
                    }
                    if (activeNoMore) {
                        RecyclerViewStateUtils
                                .setFooterViewState(recyclerView, 2);
                    } else {
                        RecyclerViewStateUtils
                                .setFooterViewState(recyclerView, 1);
                    }
                }

            }

            @Override
            public void onClickSalt(View view) {
                recyclerView.stopScroll();
                activeTab = false;
                saltTab = true;
                headerTitle.setTabSalt();
                RecyclerViewStateUtils
                        .setFooterViewState(recyclerView, 1);
                if (saltCards.size() == 0) {
                    adapter.clearDataList();
                    RecyclerViewStateUtils
                            .setFooterViewState(recyclerView, 3);
                    layoutManager.scrollToPositionWithOffset(1, 0);
                    loadSaltCards(1, 10, saltCardsIndication);
                } else {
                    adapter.setDataList(saltCards);
                    if (saltVisibleItem == 0) {
                        layoutManager.scrollToPositionWithOffset(1, 0);
                    } else {
                        layoutManager.scrollToPositionWithOffset(saltVisibleItem, 0);
                        Log.i("MyvisibleItem2---->", saltVisibleItem + "");
                    }
                    if (saltNoMore) {
                        RecyclerViewStateUtils
                                .setFooterViewState(recyclerView, 2);
                    } else {
                        RecyclerViewStateUtils
                                .setFooterViewState(recyclerView, 1);
                    }

                }

            }
        });

    }

    /**
     * Searches topics by keyword "#name#" with the topic's actId. The page params (size 10,
     * refreshNew 1, the given cursor) and the sort params are sent as Gson strings. isActive
     * selects the loader chained afterwards: 0 for active, anything else for salt. The other
     * arguments add nothing to the request.
     */
    private void loadTopic(int isActive, boolean isHot,String indication) {
        Map<String, Object> parmsMap = new HashMap<>();
        parmsMap.put("keyword", "#"+topicName+"#");
        SortParam sortParam = new SortParam();
        sortParam.setSortBy(5);
        sortParam.setSortOrder(1);
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setPageSize(10);
        pageParam.setIndication(indication);
        pageParam.setRefreshNew(1);
        Gson gson = new Gson();
        parmsMap.put("pageParam", gson.toJson(pageParam));
        parmsMap.put("sort", gson.toJson(sortParam));
        parmsMap.put("actId", actId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/topicsBySearch",
                this, parmsMap, SnsTopicsResp.class, new ApiCallback<SnsTopicsResp>() {
                    // Even when the search fails, the tab's first page still loads, so cards can
                    // appear under an empty header.
                    @Override
                    public void onError(Exception error, int statusCode) {
                        if (isActive == 0) {
                            loadCards(1, null, false, 0);
                        } else {
                            loadSaltCards(1, 10, null);
                        }
                    }

                    @Override
                    public void onSuccess(SnsTopicsResp result) {
                        Log.i("test", "22");
                        // State 1 binds the first topic when the list is non-empty and then loads
                        // the tab's first page. An empty topic list leaves the header untouched
                        // but still loads cards.
                        if (result.getState() == 1) {
                            List<SnsTopic> topics = result.getTopics();
                            if (topics != null && topics.size() > 0) {
                                topic =  topics.get(0);
                                topicId = topic.getId();
                                SensorsAnalyticsUtils.getInstance(TopicDetailActivity.this).trackViewScreen(topicName,"话题","sns.m.snackshop.example/click/functionId=toSnsTopic", topicName,false, null,null,"社区",null,null,null, topicId,null, null,null,0,"","");
                                topicDetails
                                        = topic.getTopicDetails();
                                if (topicDetails != null && topicDetails.size() > 0) {
                                    allContentLayout.setVisibility(View.VISIBLE);
                                    contentText.setText(Html.fromHtml(topicDetails.get(0)
                                            .getContent()));
                                    // The line count is known only after layout. The listener
                                    // removes itself so it runs once, and returning false cancels
                                    // this draw pass so the next frame uses the new maxLines.
                                    contentText.getViewTreeObserver()
                                            .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                                @Override
                                                public boolean onPreDraw() {
                                                    contentText.getViewTreeObserver()
                                                            .removeOnPreDrawListener(this);
                                                    // With more than one entry, the text is clamped to 4
                                                    // lines and "more" is shown. A single entry is
                                                    // clamped only at 4 or more lines. For example, 3
                                                    // lines hides "more" and disables the tap, while 6
                                                    // lines shows 4 lines plus "more".
                                                    if (topicDetails.size() > 1) {
                                                        contentText.setMaxLines(4);
                                                        moreLayout.setVisibility(View.VISIBLE);
                                                        contentExpanded = true;
                                                    } else {
                                                        int lineCount = contentText.getLineCount();
                                                        if (lineCount < 4) {
                                                            moreLayout.setVisibility(View.GONE);
                                                            contentExpanded = false;
                                                        } else {
                                                            contentExpanded = true;
                                                            contentText.setMaxLines(4);
                                                            moreLayout.setVisibility(View.VISIBLE);
                                                        }
                                                    }

                                                    return false;
                                                }
                                            });
                                    allContentLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the notice screen with the entries as JSON,
                                            // the topic title (or the fixed default when topic is
                                            // null) and the bare topic name.
                                            if (topicDetails != null && contentExpanded) {
                                                String title = "话题导语";
                                                if (topic != null) {
                                                    title = topic.getTitle();
                                                }
                                                String topicDetailStr = new Gson().toJson(topicDetails);
                                                Intent intent = new Intent(activity, TopicNoticeActivity.class);
                                                intent.putExtra("topicDetails", topicDetailStr);
                                                intent.putExtra("title", title);
                                                intent.putExtra("topic", topicName);
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                } else {
                                    allContentLayout.setVisibility(View.GONE);
                                }
                               
                                bindTopic(topic);

                            }

                           
                            if (isActive == 0) {
                                loadCards(1, null, false, 0);
                            } else {
                                loadSaltCards(1, 10, null);
                            }
                        } else {
                            // A state other than 1 hides the error layout and stops the refresh,
                            // but no card request follows on this path.
                            if (errorLayout != null) {
                                errorLayout.hide();
                            }
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                        }
                    }
                });

    }

    /**
     * Requests type-1 cards for the topic, 10 per page. isNew 1 asks for a fresh first page that
     * replaces the cache; 0 appends using the given cursor. isHot and position are not read here.
     */
    public void loadCards(final int isNew, String indication, final boolean isHot, final int position) {
        Map<String, Object> parames = new HashMap<>();
        FlowPageParam page = new FlowPageParam();
        page.setRefreshNew(isNew);
        page.setPageSize(10);
        page.setIndication(indication);
        parames.put("pageParam", page);
        parames.put("type", 1);
        parames.put("topic", topicName);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/cardsByTopic",
                this, parames, SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {
                    @Override
                    public void onError(Exception error, int statusCode) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A failed first page shows error type 1 on the error layout; a failed
                        // later page puts the footer in state 4, which errorListener can retry.
                        if (isNew == 1) {
                            if (errorLayout != null) {
                                errorLayout.setErrorType(1);
                            }
                        } else {
                            RecyclerViewStateUtils
                                    .setFooterViewState(recyclerView, 4);
                        }
                    }

                    @Override
                    public void onSuccess(SnsCardsResp result) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (result.getState() == 1) {
                            // The cursor is saved before branching, so the next append continues
                            // from this response.
                            cardsIndication = result.getToIndication();
                            if (isNew == 1) {
                                if (errorLayout != null) {
                                    errorLayout.hide();
                                }

                                RecyclerViewStateUtils
                                        .setFooterViewState(recyclerView, 1);
                                // The cache is refilled even when the salt tab is showing; the
                                // adapter is touched only if the active tab is selected, and a
                                // later switch shows the filled cache.
                                activeCards.clear();
                                activeCards.addAll(result.getCards());
                                if (activeTab) {
                                    activeNoMore = false;
                                    adapter.setDataList(activeCards);

                                    // The first-page check uses the whole list size. For example,
                                    // 7 cards sets footer state 2 and activeNoMore.
                                    if (activeCards.size() < 10) {
                                        RecyclerViewStateUtils.setFooterViewState
                                                (recyclerView, 2);
                                        activeNoMore = true;

                                    }
                                }

                            } else {
                                RecyclerViewStateUtils
                                        .setFooterViewState(recyclerView, 1);
                                activeCards.addAll(result.getCards());
                                if (activeTab) {
                                    adapter.setDataList(activeCards);
                                    // The append check uses only this page's size. A page of 10
                                    // allows more, and a page of 3 ends paging.
                                    if (result.getCards().size() < 10) {
                                        RecyclerViewStateUtils.setFooterViewState
                                                (recyclerView, 2);
                                        activeNoMore = true;
                                    }
                                }

                            }


                        } else {
                            if (isNew == 1) {
                                if (errorLayout != null) {
                                    errorLayout.setErrorType(1);
                                }

                            } else {
                                RecyclerViewStateUtils
                                        .setFooterViewState(recyclerView, 4);
                            }
                        }
                        // The floating button is shown again after any answer from the server,
                        // successful or not.
                        if (fab != null) {
                            showFab(fab);
                        }

                    }
                });
    }

    /**
     * Same flow as loadCards but for type-2 cards with a caller-chosen page size, which is 10 at
     * every call here. Unlike loadCards, the cursor is saved even when the state is not 1, and an
     * empty first page gets its own footer state.
     */
    public void loadSaltCards(final int isNew, int pageSize, String indication) {
        Map<String, Object> parames = new HashMap<>();
        FlowPageParam page = new FlowPageParam();
        page.setRefreshNew(isNew);
        page.setPageSize(pageSize);
        page.setIndication(indication);
        parames.put("pageParam", page);
        parames.put("type", 2);
        parames.put("topic", topicName);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/cardsByTopic",
                this, parames, SnsCardsResp.class, new ApiCallback<SnsCardsResp>() {
                    @Override
                    public void onError(Exception error, int statusCode) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (isNew == 1) {
                            if (errorLayout != null) {
                                errorLayout.setErrorType(1);
                            }
                        } else {
                            RecyclerViewStateUtils
                                    .setFooterViewState(recyclerView, 4);
                        }
                    }

                    @Override
                    public void onSuccess(SnsCardsResp result) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Saved before the state check, so a failed response also replaces the
                        // salt cursor.
                        saltCardsIndication = result.getToIndication();
                        if (result.getState() == 1) {
                            if (isNew == 1) {
                                if (errorLayout != null) {
                                    errorLayout.hide();
                                }

                                RecyclerViewStateUtils
                                        .setFooterViewState(recyclerView, 1);
                                saltCards.clear();
                                saltCards.addAll(result.getCards());
                                if (saltTab) {
                                    saltNoMore = false;
                                    adapter.setDataList(saltCards);
                                    if (saltCards.size() < 10) {
                                        // An empty first page sets footer state 6, and 1 to 9
                                        // cards set state 2; both mark salt paging as finished.
                                        if(saltCards.size()==0){
                                            RecyclerViewStateUtils.setFooterViewState
                                                    (recyclerView, 6);
                                            saltNoMore = true;
                                        }
                                        else{
                                            RecyclerViewStateUtils.setFooterViewState
                                                    (recyclerView, 2);
                                            saltNoMore = true;
                                        }

                                    }
                                }

                            } else {
                                RecyclerViewStateUtils
                                        .setFooterViewState(recyclerView, 1);
                                saltCards.addAll(result.getCards());
                                if (saltTab) {
                                    adapter.setDataList(saltCards);
                                    if (result.getCards().size() < 10) {

                                        RecyclerViewStateUtils.setFooterViewState
                                                (recyclerView, 2);
                                        saltNoMore = true;
                                    }
                                }

                            }


                        } else {
                            if (isNew == 1) {
                                if (errorLayout != null) {
                                    errorLayout.setErrorType(1);
                                }

                            } else {
                                RecyclerViewStateUtils
                                        .setFooterViewState(recyclerView, 4);
                            }
                        }
                        if (fab != null) {
                            showFab(fab);
                        }

                    }
                });
    }


    /**
     * Fills the header from the topic: the activity badge by state, the countdown or finished row
     * with an optional winners-list link, the titles and counts, then the banner images.
     */
    private void bindTopic(SnsTopic topic) {
        String smallPicUrl = topic.getImage();
        String countDes = topic.getStateRemark();
        int activityState = topic.getActivityState();
        Long actTime = topic.getActTime();
        topic.getIsShow();
        JumpEntity jumpEntity = topic.getJump();
        
        // jumpUrl changes only when the topic carries a jump entity.
        if(jumpEntity!=null){
            jumpUrl = jumpEntity.getUrl();
        }
        // State 1 shows the herald badge, states 2, 3 and 4 share the go-on badge, state 5 shows
        // the done badge, and any other value hides the badge.
        if (activityState == 1) {
            activityBadge.setVisibility(View.VISIBLE);
            activityBadge.setImageResource(R.drawable.price_activity_herald);
        } else if (activityState == 4 || activityState == 2 || activityState == 3) {
            activityBadge.setVisibility(View.VISIBLE);
            activityBadge.setImageResource(R.drawable.price_activity_goon);
        } else if (activityState == 5) {
            activityBadge.setVisibility(View.VISIBLE);
            activityBadge.setImageResource(R.drawable.price_activity_done);
        } else {
            activityBadge.setVisibility(View.GONE);
        }

        // A non-empty stateRemark shows the countdown row with that text and starts the timer
        // toward actTime; the winners-list link appears only when jumpUrl is set.
        if (!TextUtils.isEmpty(countDes)) {
            timeCountLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(jumpUrl)){
                prizeText.setVisibility(View.VISIBLE);
                prizeText.setText("中奖名单");
                prizeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(activity,jumpUrl,"");
                    }
                });
            }else{
                prizeText.setVisibility(View.GONE);
            }
            countDesText.setText(countDes);
            startCountdown(actTime);

        } else {
            timeCountLayout.setVisibility(View.GONE);
        }
        // State 5 forces the row visible whether or not a remark exists, replacing the remark and
        // timer with the finished text while keeping the winners-list link rule.
        if (activityState == 5) {
            timeCountLayout.setVisibility(View.VISIBLE);
            activityDoneText.setVisibility(View.VISIBLE);
            countDesText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(jumpUrl)){
                prizeText.setVisibility(View.VISIBLE);
                prizeText.setText("中奖名单");
                prizeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(activity,jumpUrl,"");
                    }
                });
            }else{
                prizeText.setVisibility(View.GONE);
            }

        } else {
            activityDoneText.setVisibility(View.GONE);
        }
        titleView.setText(topic.getTitle());
        titleText.setText(topic.getTitle());
        // The read count is shown one higher than the server value, so 99 displays as
        // formatCount(100). Discussions are the joined count plus the comment count.
        readCountText.setText(AppUtils.formatCount(topic.getReadCount() + 1) + "阅读");
        discussCountText.setText(AppUtils.formatCount(topic.getJoinedCount() + topic.getCommentCount
                ()) + "讨论");
        // With no image URL, neither the small image nor the backdrop is loaded.
        if (!TextUtils.isEmpty(smallPicUrl)) {
            DraweeImageLoader.getInstance().displayImage(activity,smallPicUrl, smallImage);

            loadHeaderImage(smallPicUrl);
        }


    }

    /**
     * actTime is compared with currentTimeMillis, so it is read as epoch milliseconds. A time
     * already passed leaves timeText unchanged and starts no timer.
     */
    private void startCountdown(Long actTime) {
        Long now = System.currentTimeMillis();
        long distance = actTime - now;
        if (distance > 0) {
            // Example: 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second, each unit
            // taken from the remainder of the next larger one.
            long day =  distance/(3600*24*1000);  
            long hour = distance%(3600*24*1000)/(3600*1000);  
            long minute =  distance%(3600*1000)/(60*1000);  
            long second =  distance%(60*1000)/1000;
            timeText.setText(day+"天"+hour+"时"+minute+"分"+second+"秒"); 
            // The timer is created only on the first call; later calls call start() on the same
            // instance.
            if (countdown == null) {
                countdown = new Countdown(distance, 1000);
            }
            countdown.start();
        }

    }

    /**
     * Builds the blurred-looking backdrop. The first post waits for layout so topBgLayout has a
     * height, and Glide then loads the resized banner URL. On success, the black overlay and
     * contentBgImage are sized to screenWidth × height and Picasso loads the same resized URL into
     * contentBgImage as RGB_565.
     */
    private void loadHeaderImage(final String smallPicUrl) {

         // Posting defers the height read until the header has been measured; before layout,
         // getHeight would return 0.
         topBgLayout.post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = topBgLayout.getHeight();
                Glide.with(TopicDetailActivity.this)
                        .load(ImageUrlUtils.getResizeUrl(smallPicUrl, screenWidth, viewHeight))
                        .centerCrop()
                        .into(new SimpleTarget() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(Object loadedBitmap,
                                                        com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                                // The raw SimpleTarget delivers an Object, which is cast to
                                // GlideDrawable; the loaded drawable serves only as the signal to
                                // size the views and start the Picasso load.
                                showImage((com.bumptech.glide.load.resource.drawable.GlideDrawable) loadedBitmap, glideAnimation);
                            }
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void showImage(final com.bumptech.glide.load.resource.drawable.GlideDrawable loadedBitmap,
                                                  com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {

                                // The height is re-read here in case the header's layout changed
                                // while the image loaded.
                                topBgLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int viewHeight = topBgLayout.getHeight();
                                        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)blackLayout.getLayoutParams());
                                        layoutParams.height = viewHeight;
                                        layoutParams.width = screenWidth;
                                        blackLayout.setLayoutParams(layoutParams);
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, viewHeight);
                                        contentBgImage.setLayoutParams(lp);
                                        Picasso.with(activity).load(ImageUrlUtils.getResizeUrl(smallPicUrl, screenWidth, viewHeight)).centerCrop().resize
                                                (screenWidth, viewHeight).config(Bitmap.Config.RGB_565).placeholder
                                                (R.drawable.default_image_mall).into(contentBgImage);
                                    }
                                });
                                
                              
                            }
                        });
            }
        }) ;

    }

    /**
     * Ticks once per second from the distance computed in startCountdown, rewriting timeText with
     * the same day, hour, minute and second split. When it finishes, the last tick's text stays in
     * place.
     */
    class Countdown extends CountDownTimer {
        public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long day =  millisUntilFinished/(3600*24*1000);  
            long hour = millisUntilFinished%(3600*24*1000)/(3600*1000);  
            long minute =  millisUntilFinished%(3600*1000)/(60*1000); 
            long second =  millisUntilFinished%(60*1000)/1000;
            timeText.setText(day+"天"+hour+"时"+minute+"分"+second+"秒"); 
        }
    }
    /**
     * Footer retry: the same per-tab rule as loadMoreData, but without its connectivity check.
     */
    @Override
    public void errorListener() {
        if (activeTab && !activeNoMore) {
            RecyclerViewStateUtils
                    .setFooterViewState(recyclerView, 3);
            loadCards(0, cardsIndication, false, 0);
        } else if (saltTab && !saltNoMore) {
            RecyclerViewStateUtils
                    .setFooterViewState(recyclerView, 3);
            loadSaltCards(0, 10, saltCardsIndication);
        }
    }

    /**
     * Starts the pull animation and reloads the topic plus the current tab's first page; the card
     * callbacks stop the refresh indicator.
     */
    @Override
    public void onRefresh() {
        pullAnimation.start();
        if (activeTab) {
            loadTopic(0, true, indication);
        } else {
            loadTopic(1, true, indication);
        }
    }

    @Override
    public void onPullDistance(int distance) {
    }

    /**
     * Stops the pull animation whenever the swipe layout reports a change in pull state.
     */
    @Override
    public void onPullEnable(boolean enable) {
        pullAnimation.stop();
    }

    /**
     * The back button finishes the activity, and share opens the board if it is not already open.
     * The floating button sends logged-out users to login; otherwise it opens the publishing
     * screen with the topic in '#' and isFromTopic set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                if (shareDialog != null && !shareDialog.isShowing()) {
                    shareDialog.show();
                }
                break;
            case R.id.floating_action_button:
                // A logged-out tap only opens the login screen; the user must tap again after
                // logging in.
                if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(activity, PublishingDynamicsActivity.class);
                    intent.putExtra("tag", "image");
                    intent.putExtra("topic", "#" + topicName + "#");
                    intent.putExtra("flag", "image");
                    intent.putExtra("isFromTopic", true);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Unregisters from the bus and drops pending exposure runs. When finishing with
     * SNSMainActivity not running, it starts SplashActivity in a new task with the stack above it
     * cleared. It also cancels the countdown so no further ticks write to timeText.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HermesEventBus.getDefault().unregister(this);
        handler.removeCallbacks(exposureRunnable);

        if (isFinishing() && !ImageUtils.isActivityRunning(this, SNSMainActivity.class)) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * Builds the share board as a dialog anchored to the bottom, with no decor padding and full
     * screen width. Every button, cancel included, goes through shareClickListener.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View localView = View.inflate(activity, R.layout.share_board, null);
        localView.findViewById(R.id.ll_wx).setOnClickListener(shareClickListener);//微信
        localView.findViewById(R.id.ll_wxcircle).setOnClickListener(shareClickListener);//微信朋友圈
        localView.findViewById(R.id.ll_sina).setOnClickListener(shareClickListener);//新浪微博
        localView.findViewById(R.id.ll_qq).setOnClickListener(shareClickListener);//qq
        localView.findViewById(R.id.ll_qzone).setOnClickListener(shareClickListener);//qq空间
        localView.findViewById(R.id.ll_copy).setOnClickListener(shareClickListener);//复制链接
        localView.findViewById(R.id.tv_cancle).setOnClickListener(shareClickListener);//取消
        int cxScreen = AppUtils.getScreenWidth(activity);
        shareDialog.setContentView(localView);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = cxScreen;
        dialogWindow.setAttributes(lp);
    }
   

    /**
     * Requests a channel-specific link for topicId with a progress dialog shown until any answer
     * arrives. On state 1, the FACEBOOK marker copies the URL to the clipboard and any other
     * channel shares through Umeng; every failure shows the same toast.
     */
    private void fetchShareLink(SHARE_MEDIA shareWay) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("topicId", topicId);
        parms.put("sharingChannel", shareWay);
        Log.i("Parms", parms.toString());
        showProgress();
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "sharing/topicSharing",
                activity, parms, SharingResp.class, new ApiCallback<SharingResp>() {
                    @Override
                    public void onError(Exception error, int statusCode) {
                        dismissProgress();
                        Toast.makeText(activity, "分享链接获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SharingResp result) {
                        dismissProgress();
                        if (result.getState() == 1) {
                            // This equality is the only check that separates copy-link from a real
                            // platform.
                            if (SHARE_MEDIA.FACEBOOK == shareWay) {
                                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("", result.getUrl()));
                                Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();

                            } else {
                                shareWithUmeng(result);
                            }
                        } else {
                            Toast.makeText(activity, "分享链接获取失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }


    /**
     * Fills the web share with defaults for empty fields: the app logo as thumbnail and fixed
     * title, description and message texts. It then fires the shareAction built in
     * shareClickListener, with shareListener receiving the result.
     */
    private void shareWithUmeng(SharingResp result) {
        shareUrl  = result.getUrl();
        UMWeb web = new UMWeb(result.getUrl());
        web.setThumb(TextUtils.isEmpty(result.getImage()) ? new UMImage(activity, R.drawable.logo_share) : new UMImage(activity, result.getImage()));
        web.setTitle(TextUtils.isEmpty(result.getTitle()) ? "零食小站" : result.getTitle());//标题
        web.setDescription(TextUtils.isEmpty(result.getContent()) ? "查看详情" : result.getContent());//描述
        shareAction.withText(TextUtils.isEmpty(result.getContent()) ? "零食小站APP" : result.getContent()) //分享消息描述
                .withMedia(web)
                .withFollow(TextUtils.isEmpty(result.getContent()) ? "零食小站APP" : result.getContent())
                .setCallback(shareListener)  //回调监听器
                .share();
    }

    

    /**
     * Forwards activity results to UMShareAPI so platform callbacks reach shareListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Slides the button 500 px down. It is set GONE only when the animation ends normally; a
     * cancelled hide leaves it visible and just clears fabAnimating.
     */
    private void hideFab(FloatingActionButton fabBtn) {
        ViewCompat.animate(fabBtn)
                .translationY(500)
                .setInterpolator(interpolator)
                .withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        fabAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        fabAnimating = false;
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        fabAnimating = false;
                    }
                }).start();
    }

    /**
     * Makes the button visible before sliding it back to translation 0.
     */
    private void showFab(FloatingActionButton floatingActionButton) {
        floatingActionButton.setVisibility(View.VISIBLE);
        // Clearing the listener stops a leftover hide listener from setting the button GONE or
        // changing fabAnimating when this animation ends.
        ViewCompat.animate(floatingActionButton)
                .translationY(0)
                .setInterpolator(interpolator)
                .withLayer()
                .setListener(null)
                .start();
    }

    /**
     * Schedules an exposure count one second after resuming. The analytics page start with 1019
     * pairs with the page end in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (handler != null && exposureRunnable != null) {
            handler.postDelayed(exposureRunnable,
                    1000);
        }
        // Paired with onPageEnd(1019) in onPause, so each resume and pause brackets one page
        // visit.
        AnalticUtils.getInstance(activity).onPageStart(1019);
    }

    /**
     * Counts one view for each status card in the visible range. It reads the visible positions
     * for the layout manager type, indexes the adapter's data list with them, and skips profile,
     * floor, integer and user entries. Matches increase the stored totalCount, new cards get an
     * entry of "1", and the list is saved back to UserManager. Any exception is printed and ends
     * the run.
     */
    Runnable exposureRunnable = new Runnable() {
        public void run() {
             try {

                  // Stays {0, 0} when the layout manager is none of the three handled types.
                  int[] range = new int[2];  
                  RecyclerView.LayoutManager layoutManager= recyclerView.getLayoutManager();
                    if(layoutManager instanceof LinearLayoutManager){
                        range=RecycleViewUtile.findRangeLinear((LinearLayoutManager)layoutManager);
                    }else if(layoutManager instanceof GridLayoutManager){
                        range=RecycleViewUtile.findRangeGrid((GridLayoutManager)layoutManager);
                    }else if (layoutManager instanceof StaggeredGridLayoutManager){
                        range=RecycleViewUtile.findRangeStaggeredGrid((StaggeredGridLayoutManager)layoutManager);
                    }
                 Log.e("zb","range:"+range[0]+"to"+range[1]);
                //得到当前显示到界面的数据的position
                List<Object> datas = adapter.getDataList();  

                    // A null data list ends the run without counting anything.
                    if (datas==null) {
                        return;  
                    }
                // 判断是否在屏幕中，是否满足规则,把满足条件的写入缓存
                for (int i=range[0];i<=range[1];i++) {

                    // Each position from range[0] to range[1] inclusive is used directly as an
                    // index into the adapter's data list.
                    Object obj = datas.get(i);
                    if(obj instanceof FloorEntity || obj instanceof UserProfileResp
                            || obj instanceof SnsMemberProfileRespNormal || obj instanceof Integer
                            || obj instanceof SnsUser){
                        continue;
                    }
                    if(obj instanceof SnsCard){
                        String statusId="";
                         SnsCard snsCard = (SnsCard) obj;
                         // Only cards whose type equals SNS_STATUS's ordinal are counted; other
                         // cards are skipped silently.
                         if(snsCard.getType()== SnsCardTypeEnum.SNS_STATUS.ordinal()){
                             statusId= snsCard.getId();
                             List<ReviewCount> reviewCountList = UserManager.getInstance().getReviewCounts();

                             if(reviewCountList==null){
                                 reviewCountList = new ArrayList<ReviewCount>();
                             }
                            boolean iscontains = false;
                             // The count is stored as a string, so it is parsed, incremented and
                             // written back: "4" becomes "5". Every entry with a matching statusId
                             // is incremented.
                             for (ReviewCount reviewCount : reviewCountList) {
                                 if(reviewCount.getStatusId().equals(statusId) ){
                                     reviewCount.setTotalCount(String.valueOf(Integer.parseInt(reviewCount.getTotalCount())+1));
                                     iscontains = true;
                                 }
                             }
                             // A status seen for the first time is appended with a count of "1".
                             if(reviewCountList.size()==0||!iscontains){
                                 ReviewCount reviewCount = new ReviewCount();
                                 reviewCount.setStatusId(statusId);
                                 reviewCount.setTotalCount("1");
                                 reviewCountList.add(reviewCount);
                             }
                             // The whole list is written back to UserManager after each card,
                             // including when it was created empty above.
                             UserManager.getInstance().setReviewCounts(reviewCountList);
                            Log.e("zb","title:"+snsCard.getContent());

                         }
                    }else {
                        Log.e("zb","else++++++++++++++++++++++++++++");
                    }

                }
                Log.e("zb","===================浏览量加1=================");

                Log.e("zb","==========================end===============================");
            } catch (Exception e) {
                 e.printStackTrace();
            }
        }
    }; 

    /**
     * Ends the analytics page visit opened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        AnalticUtils.getInstance(activity).onPageEnd(1019);
    }


    @Subscribe
    public void onEvent(CommentUpdateEvent event) {

    }
    /**
     * A successful topic post reloads the topic and the active tab's first page, whichever tab is
     * selected.
     */
    @Subscribe
    public void onEvent(TopicPushSuccessEvent event){
        loadTopic(0, true, indication);
    }


    /**
     * The upload start and text events show the progress dialog, and the failure and success
     * events dismiss it.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadImageStart(UpLoadImageStart start) {
        showProgress();
    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadImageFailure(UpLoadImageFailure upLoadImageFailure) {
        dismissProgress();
    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadText(UpLoadText upLoadText) {
        showProgress();
    }

    /**
     * A successful upload also reloads the topic and the active tab's first page before the dialog
     * is dismissed.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadSuccsess(UpLoadSuccsess upLoadSuccsess) {
        loadTopic(0, true, indication);
        dismissProgress();
    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onUpLoadFailed(UpLoadFailed upLoadFailed) {
        dismissProgress();
    }


    /**
     * Submits only when the event carries a blog and is flagged isFromTopic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitBlogService(SubmitBlogService submitBlogService) {
        if (submitBlogService != null && submitBlogService.getBlog() != null) {
            if (submitBlogService.isFromTopic()) {
                submitBlog(submitBlogService.getBlog());
            }
        }

    }

    /**
     * Any non-null request event starts the label fetch; its result comes back as a bus event, not
     * through this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImageLable(GetImageLable getImageLable) {
        if (getImageLable != null) {
            loadImageLabels();
        }
    }

    /**
     * Posts without parameters using the application context, then answers on the event bus with
     * GetImageLableResult: true with the response on success, false with null on error.
     */
    private void loadImageLabels() {
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "media/imageLabels", MyApplication.getApplication(), null, ImageLabelsResp.class,new ApiCallback<ImageLabelsResp>() {

            @Override
            public void onError(Exception error, int statusCode) {
                HermesEventBus.getDefault().post(new GetImageLableResult(false, null));
            }

            @Override
            public void onSuccess(ImageLabelsResp result) {
                HermesEventBus.getDefault().post(new GetImageLableResult(true, result));
            }
        });
    }

    /**
     * Sends the blog as a JSON body and answers on the event bus with SubmitBlog: true with the
     * result on success, false with null on error.
     */
    private void submitBlog(SnsBlog blog) {
        String params = new Gson().toJson(blog);
        ApiClient.getInstance().postBody(HostType.SNS_HOST.ordinal(), "snsblog/blogCreated",
                MyApplication.getApplication(), params,
                SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onError(Exception error, int statusCode) {
                        HermesEventBus.getDefault().post(new SubmitBlog(false, null));
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp result) {
                        HermesEventBus.getDefault().post(new SubmitBlog(true, result));
                    }
                });
    }
}
