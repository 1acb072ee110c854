/*
 * Drives the personal-center screen. initView binds views and click targets, then loadUserProfile
 * and loadUserDetail fetch data from three hosts: the header profile, order badges, unread count
 * and the function and ad floors. showUserProfile, showOrderCounts, setupFunctionFloor and
 * setupAdFloor render the results. The same pair of loads reruns on pull-to-refresh, on a tap of
 * the empty layout and on every local broadcast the receiver hears. loadUserProfile records the
 * login state in loggedIn and saves member fields to preferences, which later clicks and the
 * member-benefits link read. A guide overlay, gated by a stored flag so it shows once, highlights
 * the money card and then the order card.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.GetCouponsActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.common.adapter.FloorAdapter;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.MyScrollView2;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.activity.MallOrderListActivity;
import com.pelrerio.mobile.android.mall.activity.WaitCommentOrderActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.SettingActivity;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.sns.adapter.FunctionButtonAdapter;
import com.pelrerio.mobile.android.sns.fragment.BaseProgressFragment;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.NewNewsActivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.activity.WebView_JSActivity;
import com.pelrerio.mobile.android.sns.normalbean.MemberDataBean;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.widget.Guide;
import com.pelrerio.mobile.android.sns.widget.GuideBuilder;
import com.pelrerio.mobile.android.sns.widget.SimpleComponentMoneyCard;
import com.pelrerio.mobile.android.sns.widget.SimpleComponentOrderCard;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.common.user.NewUserProfileResp;
import com.pelrerio.mobile.protocol.common.user.UserLevelImgInfo;
import com.pelrerio.mobile.protocol.common.user.UserScoreInfo;
import com.pelrerio.mobile.protocol.mall.OrderTypeCountsResp;
import com.pelrerio.mobile.protocol.sns.SnsMessageListResp;
import com.pelrerio.mobile.protocol.sns.SnsUserDetailResp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */

public class MineCenterFragment extends BaseProgressFragment implements View.OnClickListener {

    /**
     * Grid for the function floor; setupFunctionFloor sets its column count from the floor type, 5
     * or 4.
     */
    public GridViewForScroll functionGrid;
    private MyRecyclerView advertisementList;
    /**
     * Captured in initView and used as the context for requests, image loads and intents; when it
     * is null, initView does nothing and every view field stays unassigned.
     */
    private Activity activity;

    /**
     * Spacer under the status bar, sized in setupStatusBar and recolored together with the title
     * bar by the scroll listener.
     */
    private View statusBarFixView;
    /**
     * refreshUnreadCount fills cartCountView with the unread message count, capped at "99+"; it is
     * hidden when the count is zero, the request fails or the user is logged out.
     */
    public TextView cartCountView, titleView;
    public RelativeLayout titleLayout;
    /**
     * Screen width minus 20dp, computed in initView and passed to FunctionButtonAdapter to size
     * the function buttons.
     */
    private int contentWidth;
    private ImageView userHeaderView;
    private TextView userNameView;
    private CustomSwipeToRefresh refreshLayout;
    private ImageView pullAnimeView;
    /**
     * Frame animation taken from the pull header's image; started when a refresh begins and
     * stopped whenever the pull state text toggles.
     */
    private AnimationDrawable pullAnimation;
    private TextView pullStateView;
    private TextView titleBarNameView;
    private MyScrollView2 scrollView;
    private RelativeLayout titleBarLayout;
    private ImageView headerBgView;
    private ImageView levelView;

    private CardView functionCard;
    private CardView advertisementCard;


    private EmptyLayout emptyLayout;
    /**
     * Snapshot of the login state taken at the start of each loadUserProfile; showUserProfile, the
     * loadUserDetail callbacks and two order entries in onClick read this snapshot instead of
     * asking again.
     */
    private boolean loggedIn;
    private TextView pointView, couponView, amountView;
    private ImageView pointIconView, amountIconView;
    /**
     * Point data from the last profile rendered with an id; the points click needs its jump URL
     * and does nothing while this is null.
     */
    private UserScoreInfo pointInfo;
    private ImageView qrCodeView;
    private CardView moneyCard, orderCard;
    private RelativeLayout orderTitleLayout;
    private RelativeLayout waitPayLayout;
    private TextView waitPayCountView;
    private RelativeLayout waitReceiveLayout;
    private TextView waitReceiveCountView;
    private RelativeLayout waitCommentLayout;
    private TextView waitCommentCountView;
    private LinearLayout allOrdersLayout;
    private RelativeLayout customerServiceLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_new;
    }

    @Override
    protected void initView() {
        activity = getActivity();
        if (activity != null) {
            // Reports the screen view to analytics, tagged with the current user id.
            SensorsAnalyticsUtils.getInstance(activity).trackViewScreen("个人中心首页","个人中心-首页", "m.shop.example/click/functionId=toUserPage","个人中心首页",false,null,null,"App",null,null,null, UserManager.getInstance().getUserId(),null, null, 0,null,null);

            // For example, on a 1080px-wide screen at density 3, 20dp is 60px, so contentWidth is
            // 1020.
            contentWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                    - DisplayUtil.dpToPx(getActivity(), 20.0F);
            LinearLayout llRootView = (LinearLayout) rootView.findViewById(R.id.ll_content);
            if (llRootView != null) {
                llRootView.setFocusable(true);
                llRootView.setFocusableInTouchMode(true);
                llRootView.requestFocus();
                llRootView.requestFocusFromTouch();
            }
            scrollView = (MyScrollView2) rootView.findViewById(R.id.scrollview);
            titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bar);
            cartCountView = (TextView) rootView.findViewById(R.id.tv_cart_number);

            titleBarNameView = (TextView) rootView.findViewById(R.id.tv_mine_bar);
            // The name in the title bar starts fully transparent; the scroll listener fades it in
            // between 15 and 130px of scroll.
            titleBarNameView.setAlpha(0);

            rootView.findViewById(R.id.rl_msg).setOnClickListener(this);
            rootView.findViewById(R.id.iv_set).setOnClickListener(this);
            userHeaderView = (ImageView) rootView.findViewById(R.id.user_header);//用户头像
            headerBgView = (ImageView) rootView.findViewById(R.id.iv_header_bg);
            levelView = (ImageView) rootView.findViewById(R.id.iv_level);
            userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
            pointView = (TextView) rootView.findViewById(R.id.tv_point);
            couponView = (TextView) rootView.findViewById(R.id.tv_coupon);
            amountView = (TextView) rootView.findViewById(R.id.tv_amount);
            pointIconView = (ImageView) rootView.findViewById(R.id.iv_point);
            amountIconView = (ImageView) rootView.findViewById(R.id.iv_amount);
            qrCodeView = (ImageView) rootView.findViewById(R.id.iv_qr_code);
            // All these targets route to onClick, which dispatches on the view id.
            rootView.findViewById(R.id.ll_coupon).setOnClickListener(this);
            rootView.findViewById(R.id.ll_amount).setOnClickListener(this);
            rootView.findViewById(R.id.iv_qr_code).setOnClickListener(this);
            rootView.findViewById(R.id.tv_user_name).setOnClickListener(this);
            rootView.findViewById(R.id.user_header).setOnClickListener(this);
            rootView.findViewById(R.id.ll_point).setOnClickListener(this);
            rootView.findViewById(R.id.iv_level).setOnClickListener(this);

            orderTitleLayout = rootView.findViewById(R.id.rl_order_title);
            waitPayLayout = rootView.findViewById(R.id.rl_wate_pay);
            waitReceiveLayout = rootView.findViewById(R.id.rl_wate_recieve);
            waitCommentLayout = rootView.findViewById(R.id.rl_wate_comment);
            customerServiceLayout = rootView.findViewById(R.id.rl_cancle);
            allOrdersLayout = rootView.findViewById(R.id.ll_all);
            waitPayCountView = rootView.findViewById(R.id.tv_no_order_value);
            waitReceiveCountView = rootView.findViewById(R.id.tv_no_recieve);
            waitCommentCountView = rootView.findViewById(R.id.tv_no_comment);

            // Each order entry only sets a tabIndex in onClick; rl_cancle opens customer service
            // instead of an order list.
            orderTitleLayout.setOnClickListener(this);
            waitPayLayout.setOnClickListener(this);
            waitCommentLayout.setOnClickListener(this);
            customerServiceLayout.setOnClickListener(this);
            waitReceiveLayout.setOnClickListener(this);

            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
            functionGrid = (GridViewForScroll) rootView.findViewById(R.id.gl_fb);
            advertisementList = (MyRecyclerView) rootView.findViewById(R.id.rl_advertisement);
            advertisementCard = (CardView) rootView.findViewById(R.id.layout_advertisement);
            functionCard = (CardView) rootView.findViewById(R.id.ll_personal_button);
            refreshLayout = (CustomSwipeToRefresh) rootView.findViewById(R.id.refresh_layout);
            emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
            emptyLayout.setErrorType(2);
            emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads both halves of the screen, the same pair that the
                    // pull-to-refresh and the broadcasts run.
                    loadUserProfile();
                    loadUserDetail();
                }
            });
            moneyCard = (CardView) rootView.findViewById(R.id.cd_money);
            orderCard = (CardView) rootView.findViewById(R.id.cd_order);

            /*广播接收者*/
            IntentFilter filter = new IntentFilter();
            // Any of these actions fires refreshReceiver, which ignores which one arrived and
            // reloads everything; registration is on the application-wide local manager, and
            // onDestroy removes it.
            filter.addAction("userInfo");
            filter.addAction("LoginSuccess");
            filter.addAction("ExitLogin");
            filter.addAction("headerChoose");
            filter.addAction("ordersubmit");//提交订单后广播通知刷新，异步读取订单数量
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(refreshReceiver, filter);

            // Setup runs first, so the loads below render into views that are already bound and
            // configured.
            setupRefreshAndScroll();
            setupStatusBar();
            setupAdvertisementList();
            loadUserProfile();
            loadUserDetail();
            // The unread badge is fetched for a logged-in user; loadUserProfile also requests it
            // on that path.
            if (MyApplication.getOutsaleHelper().isLogin()) {
                refreshUnreadCount(1);
            }
        }
    }

    /**
     * Shows an overlay guide on the given card. Dismissing it chains into showOrderGuide for the
     * order card, so the two guides appear one after the other; showGuideOnce starts this chain.
     */
    public void showMoneyGuide(CardView view) {
        GuideBuilder builder = new GuideBuilder();

        builder.setTargetView(view)
                .setAlpha(178)   //透明度
                .setHighTargetCorner(15)    //目标圆形半径
                .setOverlayTarget(false)//是否混淆目标
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // The chain goes on only if the order card was bound.
                if (orderCard != null) {
                    showOrderGuide(orderCard);
                }
            }
        });
        builder.addComponent(new SimpleComponentMoneyCard());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);//是否检查引导显示在屏幕内
        guide.show(getActivity());
    }

    /**
     * Last step of the guide chain; its dismiss listener is empty, which ends the sequence.
     */
    public void showOrderGuide(CardView view) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(178)   //透明度
                .setHighTargetCorner(15)    //目标圆形半径
                .setOverlayTarget(false)//是否混淆目标
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        builder.addComponent(new SimpleComponentOrderCard());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);//是否检查引导显示在屏幕内
        guide.show(getActivity());
    }

    /**
     * 初始化广告列表
     */
    private void setupAdvertisementList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        advertisementList.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the list moves with the outer MyScrollView2 instead of
        // scrolling by itself.
        advertisementList.setNestedScrollingEnabled(false);
    }

    /**
     * 初始化状态栏
     */
    private void setupStatusBar() {
        statusBarFixView = rootView.findViewById(R.id.status_bar_fix);
        // On KitKat and later the spacer takes the status bar height at full width; below that it
        // is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams statusBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.getStatusBarHeight(activity));
            statusBarFixView.setLayoutParams(statusBarLayoutParams);
        } else {
            statusBarFixView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置滑动与刷新
     */
    private void setupRefreshAndScroll() {
        // Maps the vertical scroll offset y to the opacity of the title bar and the spacer, and to
        // the alpha of the name in the title bar.
        scrollView.setScrollViewListener(new MyScrollView2.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView2 view, int x, int y, int oldx, int oldy) {

                // Past 130px the bar is fully opaque.
                if (y > 130) {
                    titleBarLayout.setBackgroundColor(Color.parseColor("#E94715"));
                    statusBarFixView.setBackgroundColor(Color.parseColor("#E94715"));
                } else if (y <= 15) {
                    titleBarLayout.setBackgroundColor(Color.parseColor("#00E94715"));
                    statusBarFixView.setBackgroundColor(Color.parseColor("#00E94715"));
                    titleBarNameView.setAlpha(0);
                } else if (y < 130) {
                    // Between 16 and 129 the offset itself becomes the alpha byte. For y = 64 the
                    // hex is "40", which gives "#40E94715" (alpha 64/255) and a name alpha of
                    // 64/130 ≈ 0.49. Since y ≥ 16 here, the hex always has two digits, which keeps
                    // the #AARRGGBB form; at exactly 130 no branch runs and the last colors stay.
                    String alpha = Integer.toHexString(y);
                    titleBarLayout.setBackgroundColor(Color.parseColor("#" + alpha + "E94715"));
                    statusBarFixView.setBackgroundColor(Color.parseColor("#" + alpha + "E94715"));
                    titleBarNameView.setAlpha((float) (y / 130.0));
                }
            }
        });

        // Only pull-down refresh is used, with a custom header view.
        refreshLayout.setNeedLoadMore(false);
        View header = View.inflate(activity, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) header.findViewById(R.id.pull_anime);
        // The cast requires the header image's drawable to be an AnimationDrawable.
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        pullStateView = (TextView) header.findViewById(R.id.tv_state);
        pullStateView.setVisibility(View.VISIBLE);
        pullAnimeView.setVisibility(View.INVISIBLE);
        refreshLayout.setHeaderView(header);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Both loads restart; their callbacks end the spinner with setRefreshing(false).
                pullStateView.setText("正在刷新");
                pullAnimation.start();
                loadUserProfile();
                loadUserDetail();
            }

            @Override
            public void onPullDistance(int distance) {
                // The title bar is hidden while the header is pulled down and shown again once the
                // distance is back to zero.
                if (distance > 0) {
                    titleBarLayout.setVisibility(View.GONE);
                } else
                    titleBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPullEnable(boolean enable) {
                // The text follows whether releasing now would trigger a refresh.
                pullStateView.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }

    /**
     * 加载头部人员信息
     */
    private void loadUserProfile() {
        // Refresh the snapshot first; everything below and the later callbacks branch on it.
        loggedIn = MyApplication.getOutsaleHelper().isLogin();

        if (loggedIn) {//已登录加载订单信息
            // When logged in, three requests run independently: order counts and unread count each
            // update their own badges apart from the profile.
            loadOrderCounts();
            refreshUnreadCount(1);
            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/personalCenterInfo",
                    activity, null, NewUserProfileResp.class, new ApiCallback<NewUserProfileResp>() {
                        @Override
                        public void onError(Exception e, int errorType) {
                            // On failure the spinner stops, the empty layout hides and the header
                            // gets a blank response, so showUserProfile resets the numbers.
                            refreshLayout.setRefreshing(false);
                            emptyLayout.hide();
                            FragmentManager manager = getFragmentManager();
                            // Rendering is skipped once the fragment has no manager or its manager
                            // is destroyed, because the response can arrive after that.
                            if (manager != null && !manager.isDestroyed()) {
                                showUserProfile(new NewUserProfileResp());
                            }
                        }

                        @Override
                        public void onSuccess(NewUserProfileResp data) {
                            FragmentManager manager = getFragmentManager();
                            refreshLayout.setRefreshing(false);
                            emptyLayout.hide();
                            // Logged-in users get the one-time guide here; logged-out users get it
                            // from loadUserDetail.
                            showGuideOnce();
                            // State 0 is treated as a failure: the server message is toasted and
                            // the header is reset.
                            if (data.getState() == 0) {
                                AppUtils.showAppToast(data.getMsg());
                                if (manager != null && !manager.isDestroyed()) {
                                    showUserProfile(new NewUserProfileResp());
                                }
                            } else {
                                // Otherwise the member fields are merged into the stored
                                // MemberDataBean, created when absent, and committed; the
                                // member-benefits link in setupFunctionFloor builds its URL from
                                // this stored bean.
                                OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                                MemberDataBean bean = outsalePreferences.getMemberDataBean();
                                if (bean == null) {
                                    bean = new MemberDataBean();
                                }
                                bean.setAvatar(data.getLogo());
                                bean.setLevel(data.getUserLevel());
                                bean.setLevelId(data.getUserLevelId());
                                bean.setName(data.getName());
                                bean.setRank(data.getPointRank());
                                outsalePreferences.setMemberDataBean(bean);
                                outsalePreferences.commit();
                                if (manager != null && !manager.isDestroyed()) {
                                    showUserProfile(data);
                                }
                            }

                        }
                    });
        } else {
            // Logged out: all badges are hidden and the placeholder header is rendered.
            cartCountView.setVisibility(View.GONE);
            waitPayCountView.setVisibility(View.GONE);
            waitReceiveCountView.setVisibility(View.GONE);
            waitCommentCountView.setVisibility(View.GONE);
            FragmentManager manager = getFragmentManager();
            if (manager != null && !manager.isDestroyed()) {
                showUserProfile(new NewUserProfileResp());
            }
        }
    }

    /**
     * 展示用户信息
     *
     * @param mUserInfo
     */
    private void showUserProfile(NewUserProfileResp mUserInfo) {
        // The branch depends on a non-empty id: with one, the profile is rendered; without one,
        // the numbers are reset, and so is the header when logged out.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getId())) {
            pointInfo = mUserInfo.getUserPoint();
            UserScoreInfo storeValueInfo = mUserInfo.getStored();
            UserLevelImgInfo levelImgInfo = mUserInfo.getUserLevelImgResouces();
            // The level badge and the background change only when their URLs are present;
            // otherwise earlier images stay.
            if (levelImgInfo != null) {
                if (!TextUtils.isEmpty(levelImgInfo.getUserProfileLevelUrl())) {
                    levelView.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .load(levelImgInfo.getUserProfileLevelUrl())
                            .into(levelView);
                }
                if (!TextUtils.isEmpty(levelImgInfo.getBackgroundImgUrl())) {
                    Glide.with(activity)
                            .load(levelImgInfo.getBackgroundImgUrl())
                            .into(headerBgView);
                }

            }
            // The display name falls back to the phone number when the name is empty.
            if (!TextUtils.isEmpty(mUserInfo.getName())) {
                userNameView.setText(mUserInfo.getName());
                titleBarNameView.setText(mUserInfo.getName());
            } else if (!TextUtils.isEmpty(mUserInfo.getPhone())) {
                userNameView.setText(mUserInfo.getPhone());
                titleBarNameView.setText(mUserInfo.getName());
            }
            if (!TextUtils.isEmpty(mUserInfo.getLogo()) && MyApplication.getOutsaleHelper().isLogin()) {

                // The avatar is requested as a 50dp square through the resize URL, for example
                // 150x150 at density 3.
                Picasso.with(activity)
                        .load(ImageUrlUtils.getResizeUrl(mUserInfo.getLogo(), DisplayUtil.dpToPx(getActivity(), 50.0F), DisplayUtil.dpToPx(getActivity(), 50.0F)))
                        .into(userHeaderView);
            } else {
                Picasso.with(activity)
                        .load(R.drawable.default_header)
                        .into(userHeaderView);
            }
            if (pointInfo != null) {
                pointView.setText(pointInfo.getAmount() + "");
                // The point icon is replaced only when a URL is given; the stored-value icon below
                // follows the same rule.
                if (!TextUtils.isEmpty(pointInfo.getImgUrl()))
                    Glide.with(activity)
                            .load(pointInfo.getImgUrl())
                            .into(pointIconView);
            }
            couponView.setText(mUserInfo.getAvailableVoucherSize() + "");
            if (storeValueInfo != null) {
                amountView.setText(storeValueInfo.getAmount() + "");
                if (!TextUtils.isEmpty(storeValueInfo.getImgUrl()))
                    Glide.with(activity)
                            .load(storeValueInfo.getImgUrl())
                            .into(amountIconView);
            }
        } else {
            // When logged out, the placeholder "登录/注册" is set, which the avatar and name clicks
            // detect through the "登录/" substring. When logged in but without an id, the name and
            // images already shown are kept and only the three numbers go to zero.
            if (!loggedIn) {
                userNameView.setText("登录/注册");
                titleBarNameView.setText("");
                Picasso.with(activity)
                        .load(R.drawable.default_header)
                        .into(userHeaderView);
                levelView.setVisibility(View.GONE);
                Picasso.with(activity)
                        .load(R.drawable.header_bg_new)
                        .into(headerBgView);

            }
            amountView.setText("0");
            pointView.setText("0");
            couponView.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        // -1 marks a click that is not an order entry. Direct cases start their activity inside
        // the switch; the order entries only set tabIndex and are handled after it.
        int tabIndex = -1;

        switch (v.getId()) {
            case R.id.iv_qr_code:
                // The usual pattern: a logged-in user opens the feature, anyone else is sent to
                // login.
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    startActivity(new Intent(activity, QRCodeActivity.class));
                    SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("个人信息-会员码");

                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_msg://跳转消息列表
                if (MyApplication.getOutsaleHelper().isLogin()) {

                    startActivity(new Intent(activity, NewNewsActivity.class));
                    SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("我的",null,"消息中心",0,0,"sns.m.shop.example/click/functionId=toMessageCenter",false,"顶部按钮","",null,"其他",null);

                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.iv_set:
                startActivity(new Intent(activity, SettingActivity.class));
                SensorsAnalyticsUtils.getInstance(activity).trackClickMagicPage("我的",null,"设置",0,0,null,false,"顶部按钮","m.shop.example/click/functionId=toUserPage",null,"其他",null);

                break;
            case R.id.user_header://用户头像
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    // Even when logged in, a header that still shows the placeholder text sends
                    // the user to login instead of the profile editor.
                    if (!userNameView.getText().toString().contains("登录/")) {
                        startActivity(new Intent(activity, UserInfoActivity.class));
                        SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("个人信息-头像");
                    } else {
                        startActivity(new Intent(activity, LoginActivity.class));
                    }

                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_coupon:
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    startActivity(new Intent(activity, GetCouponsActivity.class));
                    SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("个人信息-卡包");
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.tv_user_name://nickName,用户昵称
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    if (!userNameView.getText().toString().contains("登录/")) {
                        startActivity(new Intent(activity, UserInfoActivity.class));
                        SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("个人信息-昵称");

                    } else {
                        startActivity(new Intent(activity, LoginActivity.class));
                    }

                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv_level:
                SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("个人信息-等级");
                // The level badge opens the benefits page without checking login.
                JumpUtils.jumpToUrl(getActivity(), "https://sns.shop.example/static/benefits/#/?hidetab=true", "会员权益");
                break;
            case R.id.rl_order_title://全部订单
                // -2 means all orders; 0, 1 and 2 are the pending-pay, pending-receipt and
                // pending-comment entries.
                tabIndex = -2;
                break;
            case R.id.rl_wate_pay://待支付
                tabIndex = 0;
                break;
            case R.id.rl_wate_recieve://待收货
                tabIndex = 1;
                break;
            case R.id.rl_wate_comment://待评价
                tabIndex = 2;
                break;
            case R.id.rl_cancle://在线客服
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    AnalticUtils.getInstance(getActivity()).trackClickProductDetailBtn("在线客服");
                    OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getAppConfigBean();
                    // Without an app config the click returns silently and records nothing.
                    if (outsaleInfo == null) {
                        return;
                    }
                    String remark = outsaleInfo.getRemark();
                    String shareUrl = outsaleInfo.getShareUrl();
                    // The share URL is preferred; the remark is the fallback when it is empty.
                    final String url = TextUtils.isEmpty(shareUrl) ? remark : shareUrl;
                    AnalticUtils.getInstance(getActivity()).trackClickCustomerService("1", "", "");

                    Intent intent = new Intent(getActivity(), WebView_JSActivity.class);
                    intent.putExtra("productId", "");
                    intent.putExtra("orderId", "");
                    intent.putExtra("url", url);
                    startActivity(intent);

                } else {

                    // Login is launched with a jump URL extra so it can lead on to customer
                    // service after login.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("jumpUrl","m.shop.example/click/functionId=toCustomerService");
                    startActivity(intent);
                }
                SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("我的订单-客服");
                // Returns instead of breaking; tabIndex is still -1, so the order handling below
                // would not run anyway.
                return;
            case R.id.ll_point:
                if (!MyApplication.getOutsaleHelper().isLogin()) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);

                } else {
                    // A logged-in user whose profile has not yet supplied point data gets no
                    // response.
                    if (pointInfo != null) {
                        JumpUtils.jumpToUrl(activity, pointInfo.getJumpUrl(), "");
                        SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("个人信息-积分");
                    }
                }
                break;
            case R.id.ll_coupon:
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    AnalticUtils.getInstance(getActivity()).trackClickMyIndexBtn("优惠券");
                    startActivity(new Intent(getActivity(), CouponActivity_new.class));
                    SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("个人信息-卡包");
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_amount:
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    startActivity(new Intent(getActivity(), StoreValueActivity.class));
                    SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("个人信息-储值余额");
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;

        }
        if (tabIndex != -1) {
            // The analytics label maps 0 to 待支付, 1 to 待收货 and any other value to 待评价.
            String channel = tabIndex == 0 ? "我的订单-待支付" : tabIndex == 1 ? "我的订单-待收货" : "我的订单-待评价";
            SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn(channel);

            if (tabIndex == -2) {
                //全部订单
                if (!loggedIn) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                } else {
                    startActivity(new Intent(getActivity(), MallOrderListActivity.class));
                }
                SensorsAnalyticsUtils.getInstance(activity).ClickMyIndexBtn("我的订单-全部订单");

            } else if (tabIndex == 2) {
                //待评论页
                if (!MyApplication.getOutsaleHelper().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), WaitCommentOrderActivity.class);
                    startActivity(intent);
                }
            } else {
                if (!loggedIn) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), MallOrderListActivity.class);
                    // 0 or 1 is passed to the order list as the tab to open.
                    intent.putExtra("tabIndex", tabIndex);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 加载功能区与广告楼层
     */
    private void loadUserDetail() {
        // Requested whatever the login state, so logged-out users still see the function and ad
        // floors.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsuser/userProfile",
                activity, null, SnsUserDetailResp.class, new ApiCallback<SnsUserDetailResp>() {
                    @Override
                    public void onError(Exception e, int errorType) {
                        AppUtils.showAppToast("网络异常，请刷新！");
                        advertisementCard.setVisibility(View.GONE);
                        functionCard.setVisibility(View.GONE);
                        // The empty layout is hidden here only when logged out; when logged in,
                        // the profile callbacks hide it.
                        if (!loggedIn) {
                            emptyLayout.hide();
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(SnsUserDetailResp data) {
                        if (data != null) {
                            if (!loggedIn) {
                                emptyLayout.hide();
                                // Logged-out users get the one-time guide here, since their
                                // profile request never runs.
                                showGuideOnce();
                            }
                            refreshLayout.setRefreshing(false);
                            // State 1 is success; any other state toasts the server message and
                            // hides both cards.
                            if (data.getState() == 1) {

                                FloorEntity functionFloor = data.getFunctionFloor();
                                FloorEntity adFloor = data.getAdFloor();
                                setupFunctionFloor(functionFloor);
                                // The ad floor needs a context for FloorAdapter; when the fragment
                                // is detached before the response, it is skipped.
                                if (getContext() != null) {
                                    setupAdFloor(adFloor);
                                }

                            } else {
                                AppUtils.showAppToast(data.getMsg());
                                advertisementCard.setVisibility(View.GONE);
                                functionCard.setVisibility(View.GONE);
                            }
                        }

                    }
                });
    }

    private void showGuideOnce() {
        //判断没有显示过才显示
        if (!PreferenceUtil.getBooleanPreference(activity, "isGuide_mine")) {
            PreferenceUtil.putPreference(activity, "isGuide_mine", true);
            if (moneyCard != null) {
                // Posting to the card defers the guide until after the card is laid out, so the
                // overlay can locate it.
                moneyCard.post(new Runnable() {
                    @Override
                    public void run() {
                        if (moneyCard != null) {
                            showMoneyGuide(moneyCard);
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载订单数量
     */
    private void loadOrderCounts() {

        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/myOrderTypeCounts",
                getActivity(), null, OrderTypeCountsResp.class, new ApiCallback<OrderTypeCountsResp>() {
                    // Errors are ignored; the badges keep whatever they showed before.
                    @Override
                    public void onError(Exception e, int errorType) {

                    }

                    @Override
                    public void onSuccess(OrderTypeCountsResp data) {
                        if (data != null) {

                            // Only state 1 updates the badges.
                            if (data.getState() == 1) {
                                showOrderCounts(data);
                            }
                        }

                    }
                });
    }

    /**
     * 展示订单数量
     *
     * @param data
     */
    private void showOrderCounts(OrderTypeCountsResp data) {
        if (data != null) {
            // Each of the three badges follows the same rule: hidden at zero or below, "99+" above
            // 99, otherwise the number. For example, 0 hides it, 7 shows "7" and 150 shows "99+".
            if (data.getNotPaidCount() <= 0) {
                waitPayCountView.setVisibility(View.GONE);

            } else if (data.getNotPaidCount() > 99) {
                waitPayCountView.setVisibility(View.VISIBLE);
                waitPayCountView.setText("99+");
            } else {
                waitPayCountView.setVisibility(View.VISIBLE);
                waitPayCountView.setText(data.getNotPaidCount() + "");
            }
            if (data.getSentCount() <= 0) {
                waitReceiveCountView.setVisibility(View.GONE);

            } else if (data.getSentCount() > 99) {
                waitReceiveCountView.setVisibility(View.VISIBLE);
                waitReceiveCountView.setText("99+");
            } else {
                waitReceiveCountView.setVisibility(View.VISIBLE);
                waitReceiveCountView.setText(data.getSentCount() + "");
            }

            if (data.getReceivedCount() <= 0) {
                waitCommentCountView.setVisibility(View.GONE);

            } else if (data.getReceivedCount() > 99) {
                waitCommentCountView.setVisibility(View.VISIBLE);
                waitCommentCountView.setText("99+");
            } else {
                waitCommentCountView.setVisibility(View.VISIBLE);
                waitCommentCountView.setText(data.getReceivedCount() + "");
            }

        }
    }

    /*
     * 刷新右上角账户未读状态
     */
    public void refreshUnreadCount(int mUserInfo) {

        // An argument of 0 hides the badge before the request; the calls here pass 1, so the old
        // badge stays until the response arrives.
        if (activity != null) {

            if (mUserInfo == 0 && cartCountView != null) {
                cartCountView.setVisibility(View.GONE);
            }
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "message/unReadCount",
                    activity, null, SnsMessageListResp.class, new ApiCallback<SnsMessageListResp>() {
                        @Override
                        public void onError(Exception e, int errorType) {
                            // On failure the badge is hidden.
                            cartCountView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(SnsMessageListResp data) {

                            // Shown only for state 1 with a positive count; for example, 150 shows
                            // "99+" and 0 hides it.
                            if (data != null && data.getState() == 1 && data.getSize() > 0) {

                                //刷新未读消息数
                                int counts = data.getSize();
                                String countStr = counts > 99 ? "99+" : (counts + "");
                                cartCountView.setVisibility(View.VISIBLE);
                                cartCountView.setText(countStr);
                            } else {
                                cartCountView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    private void setupFunctionFloor(final FloorEntity floor) {
        final List<ContentEntity> contents;
        // A null floor, or one with no contents, hides the function card.
        if (floor != null && floor.getContents() != null && floor.getContents().size() != 0) {
            functionCard.setVisibility(View.VISIBLE);
            contents = floor.getContents();
            // The five-button type gets 5 columns and an adapter built with an extra argument of 3
            // and highlighting turned on.
            if (floor.getType() == LayoutTypeEnum.FUNCTION_BUTTON_FIVE.ordinal()) {
                functionGrid.setNumColumns(5);
                // The title row opens the floor's own jump, if it has one.
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalticUtils.getInstance(getActivity()).trackClickMyIndexBtn(floor.getTitle());
                        JumpEntity jump = floor.getJump();
                        if (jump != null) {
                            JumpUtils.jumpWithEntity(getActivity(), jump, jump.getDesc());
                        }
                    }
                });
                FunctionButtonAdapter functionAdapter = new FunctionButtonAdapter(getActivity(), contents, contentWidth, 3);
                functionAdapter.setHighlighted(true);
                functionGrid.setAdapter(functionAdapter);
                functionAdapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                    @Override
                    public void onFunctionClick(View view, int position) {
                        JumpEntity jump = contents.get(position).getJump();
                        // An item titled "会员权益" is handled here instead of by its jump: it opens
                        // the benefits page with a URL built from the MemberDataBean that
                        // loadUserProfile saved. Nothing opens when no bean has been stored.
                        if ("会员权益".equals(contents.get(position).getTitle())) {
                            if (!MyApplication.getOutsaleHelper().isLogin()) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                MemberDataBean bean = MyApplication.getOutsaleHelper().getMemberDataBean();
                                if (bean != null) {
                                    Intent intent = new Intent(getActivity(), MemberLevelactivity.class);
                                    intent.putExtra("url", "http://sns.shop.example/static/benefits/index.html?name=" + bean.getName() + "&level="
                                            + bean.getLevel() + "&levelId="
                                            + bean.getLevelId() + "&rank="
                                            + bean.getRank() + "&avatar="
                                            + bean.getAvatar()
                                    );
                                    intent.putExtra("title", "会员权益");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } else if (jump != null) {
                            JumpUtils.jumpWithEntity(getActivity(), jump, jump.getDesc());
                        }
                    }
                });
            } else if (floor.getType() == LayoutTypeEnum.FUNCTION_BUTTON.ordinal()) {
                // The plain type gets 4 columns and the default adapter; its click handling
                // matches the five-button branch.
                functionGrid.setNumColumns(4);
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalticUtils.getInstance(getActivity()).trackClickMyIndexBtn(floor.getTitle());
                        JumpEntity jump = floor.getJump();
                        if (jump != null) {
                            JumpUtils.jumpWithEntity(getActivity(), jump, jump.getDesc());
                        }
                    }
                });
                FunctionButtonAdapter functionAdapter = new FunctionButtonAdapter(getActivity(), contents, contentWidth);
                functionGrid.setAdapter(functionAdapter);
                functionAdapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                    @Override
                    public void onFunctionClick(View view, int position) {
                        JumpEntity jump = contents.get(position).getJump();
                        if ("会员权益".equals(contents.get(position).getTitle())) {
                            if (!MyApplication.getOutsaleHelper().isLogin()) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                MemberDataBean bean = MyApplication.getOutsaleHelper().getMemberDataBean();
                                if (bean != null) {
                                    Intent intent = new Intent(getActivity(), MemberLevelactivity.class);
                                    intent.putExtra("url", "http://sns.shop.example/static/benefits/index.html?name=" + bean.getName() + "&level="
                                            + bean.getLevel() + "&levelId="
                                            + bean.getLevelId() + "&rank="
                                            + bean.getRank() + "&avatar="
                                            + bean.getAvatar()
                                    );
                                    intent.putExtra("title", "会员权益");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } else if (jump != null) {
                            JumpUtils.jumpWithEntity(getActivity(), jump, jump.getDesc());
                        }
                    }
                });
            }

            // The heading is set for any non-empty floor; for types other than these two, the grid
            // keeps whatever adapter it had.
            titleView.setText("我的应用");

        } else {
            functionCard.setVisibility(View.GONE);
        }
    }

    private void setupAdFloor(FloorEntity entity) {
        List<FloorEntity> datas;
        // A null floor, or one with no contents, hides the ad card.
        if (entity != null && entity.getContents() != null && entity.getContents().size() != 0) {
            advertisementCard.setVisibility(View.VISIBLE);
            // The single ad floor is wrapped in a one-element list for FloorAdapter; each call
            // builds a new adapter, which replaces the previous content.
            datas = new ArrayList<>();
            datas.add(entity);
            FloorAdapter floorAdapter = new FloorAdapter(getContext(), null);
            advertisementList.setAdapter(floorAdapter);
            floorAdapter.addItems(datas);
        } else {
            advertisementCard.setVisibility(View.GONE);
        }
    }

    /**
     * 账号状态发生改变，更新用户信息
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        // Action and extras are ignored: login, logout, profile edits and order submission all
        // rebuild the whole screen.
        @Override
        public void onReceive(Context context, final Intent intent) {
            loadUserProfile();
            loadUserDetail();

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView on the same application-context manager.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(refreshReceiver);
    }

}
