/*
 * Shows one promotion activity (an event, a tasting or a product customization) and lets the user
 * join it, comment on it or share it. onCreate reads activityId and activityType from the Intent,
 * and loadActivityDetail fetches the activity. On success it builds a three-tab pager of fragments
 * and calls bindActivity, which picks the bottom button's label from the activity state and the
 * user's enrolment. Button clicks go to onClick, which checks the login state and then either
 * starts preEnroll, whose response picks a registration screen or a dialog, or opens the comment
 * publisher. The share board goes through shareClickListener and share, and each successful
 * platform share is reported back by reportShareCompleted.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.SplashActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter3;
import com.pelrerio.mobile.android.sns.fragment.ActivityCommentFragment;
import com.pelrerio.mobile.android.sns.fragment.ActivityDetailFragment;
import com.pelrerio.mobile.android.sns.fragment.ActivityOverviewFragment;
import com.pelrerio.mobile.android.sns.normalbean.event.CountDownTimerEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.JoinLocalEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.RegistrationEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.util.ForegroundChecker;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.common.OperationResultResp;
import com.pelrerio.mobile.protocol.common.SharingChannelEnum;
import com.pelrerio.mobile.protocol.common.SharingResp;
import com.pelrerio.mobile.protocol.common.page.ActivityEnrollResultTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivity;
import com.pelrerio.mobile.protocol.sns.SnsActivityPreEnrollResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityStateEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that one onClick handles the back, share, join and comment
 * views wired in initViews.
 */
public class PromotionActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the Context inside the anonymous callbacks and dialog
     * listeners further down.
     */
    private PromotionActivityDetailActivity activity;
    /**
     * Both ids come from the Intent and are sent unchanged with every detail, enrol and share
     * request; neither is changed after onCreate.
     */
    private String activityId;
    /**
     * Holds an SnsActivityTypeEnum ordinal as decimal text. It is compared as a string, so an
     * ordinal of 1 matches only "1".
     */
    private String activityType;
    private TextView titleText;
    private EmptyLayout errorLayout;
    /**
     * Copied from the activity on each successful load and used by the end/full join clicks and
     * the comment-jump button.
     */
    private String externalUrl;

    private TextView joinButton;
    private TextView joinLocalButton;
    private LinearLayout commentLayout;
    private TextView commentJumpButton;
    private TextView commentButton;
    /**
     * Last SnsActivity passed to bindActivity. It is null until the first successful load or
     * CountDownTimerEvent, and onClick checks it before reading the state.
     */
    private SnsActivity activityDetail;

    /**
     * Public, so other code can reach the tab strip; showCommentTab moves it together with
     * viewPager.
     */
    public SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    /**
     * The share board built once by initShareDialog and shown again on each iv_share click.
     */
    private Dialog shareDialog;

    // 分享相依变量
    private int type;
    /**
     * Built by shareClickListener with the chosen platform and later read by share's response
     * callback to run the actual share.
     */
    private ShareAction shareAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state stops the FragmentManager from restoring the old pager
        // fragments, so the tabs are only ever the ones that loadActivityDetail creates.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_activity);
        activity = this;
        // The extras must be read before initViews, because the title text is chosen from
        // activityType.
        activityId = getIntent().getStringExtra("activityId");
        activityType = getIntent().getStringExtra("activityType");


        // Views are looked up before the request starts, because loadActivityDetail's callbacks
        // write to errorLayout, viewPager and the buttons.
        initViews();
        initShareDialog();
        loadActivityDetail();
        // Registration happens after the first request is sent; events arriving later trigger a
        // reload or a rebind through the @Subscribe methods below.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume(){
        super.onResume();
        // Starts a page-duration record keyed by activity type. Only the three known type ordinals
        // report anything, and an empty or other type records nothing.
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(""+SnsActivityTypeEnum.LOCAL.ordinal())){
                AnalticUtils.getInstance(activity).onPageStart(1032);
            }else if (activityType.equals(""+SnsActivityTypeEnum.FORETASTE.ordinal())){
                AnalticUtils.getInstance(activity).onPageStart(1029);
            }else if (activityType.equals(""+SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal())){
                AnalticUtils.getInstance(activity).onPageStart(1035);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Ends the record that onResume started for the same type, so every page start keyed here
        // is paired with its page end.
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(""+SnsActivityTypeEnum.LOCAL.ordinal())){
                AnalticUtils.getInstance(activity).onPageEnd(1032);
            }else if (activityType.equals(""+SnsActivityTypeEnum.FORETASTE.ordinal())){
                AnalticUtils.getInstance(activity).onPageEnd(1029);
            }else if (activityType.equals(""+SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal())){
                AnalticUtils.getInstance(activity).onPageEnd(1035);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate, so EventBus no longer
        // delivers events to a destroyed screen.
        EventBus.getDefault().unregister(this);

        // 主界面未运行时重新打开启动页
        if (isFinishing() && !ImageUtils.isActivityRunning(this, SNSMainActivity.class)){
            // With NEW_TASK and CLEAR_TOP the splash screen starts in a task of its own, so
            // closing this page when SNSMainActivity is not running still leads back into the app.
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    private void initShareDialog() {
        // Built once and reused; each listed row and the cancel text share shareClickListener,
        // which tells them apart by view id.
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View rootView = View.inflate(this, R.layout.share_board, null);
        rootView.findViewById(R.id.ll_wx).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.ll_wxcircle).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.ll_sina).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.ll_qq).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.ll_qzone).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.ll_copy).setOnClickListener(shareClickListener);
        rootView.findViewById(R.id.tv_cancle).setOnClickListener(shareClickListener);
        // 获取屏幕宽度
        int screenWidth = AppUtils.getScreenWidth(this);
        shareDialog.setContentView(rootView);
        Window dialogWindow = shareDialog.getWindow();
        // With gravity BOTTOM, zero decor padding and a width equal to the screen width, the board
        // spans the full width along the bottom edge instead of floating with insets.
        dialogWindow.setGravity(Gravity.BOTTOM); // 底部滑出Bottom
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenWidth;
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.tv_join).setOnClickListener(this);
        // The title TextView id comes from a different R class than the rest of the views in this
        // layout.
        titleText = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        joinButton = (TextView) findViewById(R.id.tv_join);
        joinLocalButton = (TextView) findViewById(R.id.tv_join_local);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentJumpButton = (TextView) findViewById(R.id.tv_comment_jump);
        commentButton = (TextView) findViewById(R.id.tv_comment);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        // Tapping the error layout repeats the same request, and its callbacks update this layout
        // again.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadActivityDetail();
            }
        });

        joinLocalButton.setOnClickListener(this);
        commentJumpButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        // The header label follows the same three type ordinals as the analytics calls; any other
        // value keeps the layout's default title.
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(""+SnsActivityTypeEnum.LOCAL.ordinal())){
                titleText.setText("会员活动");
            }else if (activityType.equals(""+SnsActivityTypeEnum.FORETASTE.ordinal())){
                titleText.setText("会员试吃");
            }else if (activityType.equals(""+SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal())){
                titleText.setText("商品定制");
            }
        }
    }

    /**
     * Registration and local-join events fully reload the detail, rebuilding the fragments and
     * rebinding the buttons; MAIN delivers them on the UI thread so the views can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadUi(RegistrationEvent eventBus){
        loadActivityDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadLoaclUi(JoinLocalEvent eventBus){
        loadActivityDetail();
    }

    /**
     * A countdown event carries a ready SnsActivity, so the buttons are rebound without a network
     * request and without rebuilding the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadData(CountDownTimerEvent data){
        bindActivity(data.getActivityDetail());
    }

    /**
     * Sends the activityId and activityType to the detail endpoint. On success it replaces the
     * pager adapter with three fresh fragments and binds the buttons, and on failure it leaves the
     * error layout showing.
     */
    private void loadActivityDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("activityType", activityType);

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityDetail", PromotionActivityDetailActivity.this,
                params, SnsActivityResp.class,
                new ApiCallback<SnsActivityResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                        // A network failure sets the no-data text to "网络错误" along with the error
                        // type; the earlier tabs and buttons stay as they were.
                        errorLayout.setNoDataContent("网络错误");
                        errorLayout.setErrorType(5);
                    }

                    @Override
                    public void onSuccess(SnsActivityResp response) {
                        // Only state 1 counts as success. Any other state just switches the error
                        // layout type and keeps the no-data text unchanged.
                        if (response.getState() == 1) {
                            // Read before the tabs are built, because the join and comment-jump
                            // clicks may use it as soon as bindActivity shows the buttons.
                            externalUrl = response.getActivity().getExternalUrl();
                            errorLayout.hide();
                            ActivityOverviewFragment activityFragment = ActivityOverviewFragment.newInstance();
                            ActivityDetailFragment detailFragment = ActivityDetailFragment.newInstance();
                            ActivityCommentFragment commentFragment = ActivityCommentFragment.newInstance();
                            // The overview tab receives the whole response as a JSON string rather
                            // than as a parcelable object, and it parses the activity back on its
                            // side.
                            String activityJson = new Gson().toJson(response);
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("activityResp", activityJson);
                            bundle1.putString("activityId", activityId);
                            bundle1.putString("activityType", activityType);
                            activityFragment.setArguments(bundle1);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("url", response.getActivity().getHtmlUrl());
                            detailFragment.setArguments(bundle2);
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("activityId", activityId);
                            bundle3.putString("activityType", activityType);
                            bundle3.putInt("count", response.getActivity().getCommentCount());
                            commentFragment.setArguments(bundle3);

                            // Tab order is overview, detail, comment, matching the titles array;
                            // showCommentTab depends on the comment fragment being index 2.
                            List<Fragment> mFragmentList = new ArrayList<>();
                            mFragmentList.add(activityFragment);
                            mFragmentList.add(detailFragment);
                            mFragmentList.add(commentFragment);
                            String[] titles =new String[]{"活动", "详情","评论"};
                            TabPagerAdapter3 adapter=new TabPagerAdapter3(getSupportFragmentManager(),mFragmentList,titles);
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(0);
                            // With three pages, a limit of 2 keeps the other two pages alive from
                            // whichever page is current, so no tab is recreated while swiping.
                            viewPager.setOffscreenPageLimit(2);
                            slidingTabLayout.setViewPager(viewPager);
                            slidingTabLayout.setCurrentTab(0);
                            slidingTabLayout.onPageSelected(0);
                            slidingTabLayout.setTextBold(1);
                            // Buttons are bound last, after the pager is ready, using the same
                            // activity the fragments received.
                            bindActivity(response.getActivity());
                        } else {
                            // The same error type as the network-failure path is used here.
                            errorLayout.setErrorType(5);
                        }
                    }
                });
    }

    /**
     * Shows a centered, fixed-size picture dialog that offers to open the notification settings;
     * onClick calls it only for a waiting tasting whose button shows the reminder label.
     */
    private void showEatPushDialog() {

        // This dialog is kept in a local variable, so the share board in the shareDialog field
        // stays in place for later iv_share clicks.
        final Dialog shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View rootView = LayoutInflater.from(this)
                .inflate(R.layout.eat_message_push_notification,null);
        ImageView image1 = (ImageView)rootView.findViewById(R.id.big_image);
        ImageView image2 = (ImageView)rootView.findViewById(R.id.iv_turn_on_now);
        ImageView image3 = (ImageView)rootView.findViewById(R.id.close);

        shareDialog.setContentView(rootView);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The image is sized in dp and converted to pixels, so the 300 by 398 dp picture keeps its
        // physical size on any screen density.
        image1.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this, 300.0F), DisplayUtil.dpToPx(this,
                398.0F)));
        image1.setImageResource(R.drawable.eat_push_message);

        // Activity.isDestroyed exists only from API 17, so the check runs only above
        // JELLY_BEAN_MR1; older versions show the dialog unconditionally.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (!this. isDestroyed())
            {
                shareDialog.show();
            }
        }
        else
        {
            shareDialog.show();
        }



        // Listeners are attached after show; this is fine because clicks can only arrive later on
        // the UI thread.
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareDialog.dismiss();
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The settings screen is opened first and then the dialog is dismissed, so
                // returning from settings does not bring the dialog back.
                ForegroundChecker.openNotificationSettings(PromotionActivityDetailActivity.this);
                shareDialog.dismiss();
            }
        });


    }

    /**
     * The activityType string from the Intent, not the detail's own type, decides which of the two
     * bottom buttons is used; the detail's state and getCurrentUserEnrolled (0 or 1) then pick the
     * label.
     */
    private void bindActivity(SnsActivity detail) {
        this.activityDetail = detail;
        // Cached for preEnroll, which routes enrolment by this server-provided type rather than by
        // the Intent extra.
        type = this.activityDetail.getType();
        // Tastings use joinButton. commentLayout is only ever made visible in this branch and
        // never hidden again, so once it is shown it stays shown across rebinds.
        if (activityType.equals(""+SnsActivityTypeEnum.FORETASTE.ordinal())) {
            joinButton.setVisibility(View.VISIBLE);
            joinLocalButton.setVisibility(View.GONE);
            // An ended tasting shows a closing message, unless the user is enrolled; then the
            // button is hidden and the comment area is shown in its place.
            if (SnsActivityStateEnum.ENROLL_END.ordinal() == activityDetail.getState()) {
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setText("活动结束了，去其他地方看看吧~");
                joinButton.setTextColor(Color.parseColor("#FFFFFF"));
                joinButton.setBackgroundColor(Color.parseColor("#E94715"));
                // Enrolled users skip the closing message, so they can comment on a tasting they
                // took part in.
                if (activityDetail.getCurrentUserEnrolled() == 1) {
                    joinButton.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                }
            } else if (SnsActivityStateEnum.ENROLL_FULL.ordinal() == activityDetail.getState()) {
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setText("名额已满啦，去其它地方看看吧~");
                joinButton.setTextColor(Color.parseColor("#FFFFFF"));
                joinButton.setBackgroundColor(Color.parseColor("#E94715"));
                if (activityDetail.getCurrentUserEnrolled() == 1) {
                    joinButton.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                }
            } else if (SnsActivityStateEnum.ENROLL_WAIT.ordinal() == activityDetail.getState()) {
                // Before enrolment opens, the label includes the start date. When
                // ForegroundChecker.isForeground returns false it is a "设置提醒" reminder label,
                // which onClick later looks for; otherwise it is a "开抢" label.
                joinButton.setVisibility(View.VISIBLE);
                // 报名开始时间取前10位（日期部分）
                if (!ForegroundChecker.isForeground(getApplicationContext())) {
                    // Only the first ten characters are used, so a value shaped like yyyy-MM-dd
                    // HH:mm:ss passes yyyy-MM-dd to formatDate. A shorter value leaves the
                    // previous label text in place.
                    if (activityDetail.getEnrollStartTime().length() >= 10) {
                        String startDate = activityDetail.getEnrollStartTime().substring(0, 10);
                        joinButton.setText("设置提醒" + AppUtils.formatDate(startDate));
                    }
                } else if (activityDetail.getEnrollStartTime().length() >= 10) {
                    String startDate = activityDetail.getEnrollStartTime().substring(0, 10);
                    joinButton.setText(AppUtils.formatDate(startDate) + "开抢");
                }
                joinButton.setBackgroundColor(Color.parseColor("#E94715"));
            } else if (SnsActivityStateEnum.ENROLL_START.ordinal() == activityDetail.getState()) {
                // While enrolment is open, non-enrolled users get "立即参加", which is also the only
                // label for which an anonymous tap opens the login screen.
                if (activityDetail.getCurrentUserEnrolled() == 0) {
                    joinButton.setVisibility(View.VISIBLE);
                    joinButton.setText("立即参加");
                    joinButton.setTextColor(Color.parseColor("#FFFFFF"));
                    joinButton.setBackgroundColor(Color.parseColor("#E94715"));
                } else {
                    joinButton.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (activityType.equals(""+SnsActivityTypeEnum.LOCAL.ordinal())
                || activityType.equals(""+SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal())) {
            // Local events and product customizations share joinLocalButton and hide both the
            // tasting button and the comment area, so the "评价" label takes over the comment entry.
            joinLocalButton.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            // Ended or full activities show a dimmed label; enrolled users instead get a
            // full-white "评价" label that onClick turns into opening the comment publisher.
            if (SnsActivityStateEnum.ENROLL_END.ordinal() == activityDetail.getState()) {
                joinLocalButton.setText("已结束");
                joinLocalButton.setTextColor(Color.parseColor("#88FFFFFF"));
                joinLocalButton.setBackgroundColor(Color.parseColor("#E94715"));
                if (activityDetail.getCurrentUserEnrolled() == 1) {
                    joinLocalButton.setText("评价");
                    joinLocalButton.setTextColor(Color.parseColor("#FFFFFF"));
                    joinLocalButton.setBackgroundColor(Color.parseColor("#E94715"));
                }
            } else if (SnsActivityStateEnum.ENROLL_FULL.ordinal() == activityDetail.getState()) {
                joinLocalButton.setText("名额已满");
                joinLocalButton.setTextColor(Color.parseColor("#88FFFFFF"));
                joinLocalButton.setBackgroundColor(Color.parseColor("#E94715"));
                if (activityDetail.getCurrentUserEnrolled() == 1) {
                    joinLocalButton.setText("评价");
                    joinLocalButton.setTextColor(Color.parseColor("#FFFFFF"));
                    joinLocalButton.setBackgroundColor(Color.parseColor("#E94715"));
                }
            } else if (SnsActivityStateEnum.ENROLL_WAIT.ordinal() == activityDetail.getState()) {
                // A waiting activity already says "立即参加", but in grey text; a logged-in tap on it
                // only shows the not-started toast.
                joinLocalButton.setText("立即参加");
                joinLocalButton.setTextColor(Color.parseColor("#999999"));
                joinLocalButton.setBackgroundColor(Color.parseColor("#E94715"));
            } else if (SnsActivityStateEnum.ENROLL_START.ordinal() == activityDetail.getState()) {
                // While enrolment is open, the label depends only on enrolment; the text color and
                // background set after this check apply to both labels.
                if (activityDetail.getCurrentUserEnrolled() == 0) {
                    joinLocalButton.setText("立即参加");
                    joinLocalButton.setTextColor(Color.parseColor("#FFFFFF"));
                    joinLocalButton.setBackgroundColor(Color.parseColor("#E94715"));
                } else {
                    joinLocalButton.setText("评价");
                }
                joinLocalButton.setTextColor(Color.parseColor("#FFFFFF"));
                joinLocalButton.setBackgroundColor(Color.parseColor("#E94715"));
            }
        }
    }


    /**
     * Both join buttons first require a login and then act on activityDetail's current state. The
     * same state values drive bindActivity, so the action matches the label shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:// 关闭.
                finish();
                break;
            case R.id.iv_share:
                if (shareDialog != null && !shareDialog.isShowing()) {
                    shareDialog.show();
                }
                break;

            case R.id.tv_join:
                // Anonymous users are sent to login only from the "立即参加" label; any other label
                // does nothing, and the break skips the state checks below.
                if (!MyApplication.getOutsaleHelper().isLogin()) {
                    if (joinButton.getText().equals("立即参加")) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                    break; //未登录调用登录注册
                }
                // A null activityDetail means nothing has been bound yet, so taps before the first
                // successful load are ignored.
                if (activityDetail != null) {
                    if (SnsActivityStateEnum.ENROLL_START.ordinal() == activityDetail.getState()) {
                        if(activityDetail.getCurrentUserEnrolled()==0){
                            // The progress indicator is shown here and dismissed by preEnroll's
                            // callbacks on both success and error.
                            showCancelProgress();
                            preEnroll();
                        }
                    } else if (SnsActivityStateEnum.ENROLL_WAIT.ordinal() == activityDetail.getState()) {
                        // 未到报名时间
                        if(joinButton.getText().toString().contains("设置提醒")){
                            // The reminder dialog needs both the "设置提醒" label and the same
                            // foreground check that produced that label in bindActivity. The toast
                            // below shows on every waiting-state tap either way.
                            if(!ForegroundChecker.isForeground(getApplicationContext())){
                                showEatPushDialog();
                            }
                        }
                        ThreadUtil.showToast(this, "活动尚未开始");
                    } else if(SnsActivityStateEnum.ENROLL_END.ordinal() == activityDetail.getState()){
                        // 报名过期
                        if(activityDetail.getCurrentUserEnrolled()==0){
                            // A non-enrolled user who taps an ended or full tasting is sent to the
                            // activity's external URL from the last load.
                            JumpUtils.jumpToUrl(activity, externalUrl, "");
                        }
                    } else if (SnsActivityStateEnum.ENROLL_FULL.ordinal() == activityDetail.getState()) {
                        // 该活动名额已满
                        if(activityDetail.getCurrentUserEnrolled()==0){
                            JumpUtils.jumpToUrl(activity, externalUrl, "");
                        }
                    }
                }

                break;
            case R.id.tv_comment_jump:
                // The comment-jump button reuses the same external URL as the ended and full join
                // paths.
                JumpUtils.jumpToUrl(activity, externalUrl, "");
                break;
            case R.id.tv_comment:
                openCommentPublish();
                break;

            case R.id.tv_join_local:

                // Same login gate as tv_join, keyed on joinLocalButton's label.
                if (!MyApplication.getOutsaleHelper().isLogin()) {
                    if (joinLocalButton.getText().equals("立即参加")) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                    break; //未登录调用登录注册
                }
                if (activityDetail != null) {
                    if (SnsActivityStateEnum.ENROLL_START.ordinal() == activityDetail.getState()) {
                        if(activityDetail.getCurrentUserEnrolled()==0){
                            showCancelProgress();
                            preEnroll();
                        } else {
                            // An enrolled user only opens the comment publisher when bindActivity
                            // has set the "评价" label.
                            if("评价".equals(joinLocalButton.getText().toString())){
                                openCommentPublish();
                            }
                        }
                    } else if (SnsActivityStateEnum.ENROLL_WAIT.ordinal() == activityDetail.getState()) {
                        // 未到报名时间
                        ThreadUtil.showToast(this, "活动尚未开始");
                    } else if (SnsActivityStateEnum.ENROLL_END.ordinal() == activityDetail.getState() || SnsActivityStateEnum.ENROLL_FULL.ordinal() == activityDetail.getState()) {
                        // 报名过期/已满
                        if(activityDetail.getCurrentUserEnrolled()==1 && "评价".equals(joinLocalButton.getText().toString())){
                            // Ended and full activities allow commenting only for enrolled users
                            // whose button was bound to "评价".
                            openCommentPublish();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Opens PublishingDynamicsActivity with a minimal SnsActivity (title, type, id) as JSON and a
     * prefilled topic. It reads activityDetail directly, so it expects bindActivity to have run.
     */
    private void openCommentPublish() {
        // The id is taken from the Intent's activityId rather than from activityDetail.
        SnsActivity commentOnActivity = new SnsActivity();
        commentOnActivity.setTitle(activityDetail.getTitle());
        commentOnActivity.setType(activityDetail.getType());
        commentOnActivity.setId(activityId);
        Intent intent = new Intent(PromotionActivityDetailActivity.this, PublishingDynamicsActivity.class);
        intent.putExtra("flag", "image");
        intent.putExtra("tag", "image");
        // The topic is "#<label>##<name>#", where the name is the related topic if it is set and
        // the title otherwise; for a local event with an empty related topic and title T it is
        // "#会员活动##T#".
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(""+SnsActivityTypeEnum.LOCAL.ordinal())){
                if (TextUtils.isEmpty(activityDetail.getRelatedTopic())){
                    intent.putExtra("topic", "#会员活动##" + activityDetail.getTitle() +"#");
                }else{
                    intent.putExtra("topic", "#会员活动##" + activityDetail.getRelatedTopic() +"#");
                }
            }
            if (activityType.equals(""+SnsActivityTypeEnum.FORETASTE.ordinal())){
                if (TextUtils.isEmpty(activityDetail.getRelatedTopic())){
                    intent.putExtra("topic", "#会员试吃##" + activityDetail.getTitle() +"#");
                }else{
                    intent.putExtra("topic", "#会员试吃##" + activityDetail.getRelatedTopic() +"#");
                }
            }
            if (activityType.equals(""+SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal())){
                // Product customizations always use the title; their related topic is never read.
                intent.putExtra("topic", "#商品定制##" + activityDetail.getTitle() +"#");
            }
        }
        intent.putExtra("commentOnActivity", new Gson().toJson(commentOnActivity));
        startActivity(intent);
    }

    /**
     * Asks the server whether the user may enrol. On success it opens RegistrationActivity_new for
     * local events, or, for tastings, a dialog chosen by the response's result type.
     */
    private void preEnroll() {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        Log.i("Parms", params.toString());
        // 获取报名信息
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityPreEnroll",
                activity, params, SnsActivityPreEnrollResp.class,
                new ApiCallback<SnsActivityPreEnrollResp>() {

                    @Override
                    public void onError(Exception e, int code) {
                        Log.i("fail", "服务器异常");
                        // The progress shown by onClick is dismissed on failure too; no message is
                        // shown to the user in this path.
                        dismissProgress();
                        if (activity == null) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(SnsActivityPreEnrollResp response) {
                        Log.i("success", "请求成功");
                        dismissProgress();
                        if (activity == null) {
                            return;
                        }
                        // State 0 is a refusal, and its message is shown, falling back to a fixed
                        // text when the message is null. Any other state continues to routing.
                        if (response.getState() == 0) {
                            Toast.makeText(activity, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            List<String> list = response.getStoreNames();
                            int enrollLimitedCount = response.getEnrollLimitedCount();
                            int requiredPoint = response.getRequiredPoint();
                            String currentTime = response.getCurrentTime();

                            Bundle bundle = new Bundle();
                            bundle.putString("activityId", activityId);
                            // The ints are turned into strings through concatenation, for example
                            // 200 becomes "200", and store names travel as a JSON array string, so
                            // the receiving screen must parse all three.
                            bundle.putString("requiredPoint", "" + requiredPoint);
                            bundle.putString("enrollLimitedCount", "" + enrollLimitedCount);
                            bundle.putString("currentTime", currentTime);
                            bundle.putString("rule", activityDetail.getActivityDescription());
                            bundle.putString("storeNames", new Gson().toJson(list));
                            // Routing uses the type cached by bindActivity. LOCAL goes straight to
                            // registration with the bundle, and FORETASTE is screened by the
                            // result type first.
                            if(type == SnsActivityTypeEnum.LOCAL.ordinal()){

                                Intent intent=new Intent(PromotionActivityDetailActivity.this,RegistrationActivity_new.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if(type == SnsActivityTypeEnum.FORETASTE.ordinal()){
                                // This local value shadows the externalUrl field, so the tasting
                                // dialogs link to the URL in this response rather than the one
                                // from the detail load.
                                String externalUrl = response.getExternalUrl();
                                if (response.getType() == ActivityEnrollResultTypeEnum.SNS_ACTIVITY_POINT.ordinal()) {
                                    showPointNotEnoughDialog(externalUrl);
                                } else if (response.getType() == ActivityEnrollResultTypeEnum.SNS_ACTIVITY_LEVEL.ordinal()) {
                                    showLevelNotEnoughDialog(externalUrl);
                                } else if (response.getType() == ActivityEnrollResultTypeEnum.SNS_ACTIVITY_EVALUATE.ordinal()) {
                                    showEvaluateRequiredDialog(externalUrl);
                                } else if (response.getType() == ActivityEnrollResultTypeEnum.SNS_ACTIVITY_FREE_FINISH.ordinal()) {
                                    showTrialLimitDialog(externalUrl);
                                } else {
                                    // Any result type other than the four refusal kinds is treated
                                    // as allowed and leads to the point-cost confirmation.
                                    showTrialConfirmDialog(bundle, requiredPoint);
                                }
                            }

                        }
                    }
                });
    }


    /**
     * Each of the four refusal dialogs works the same way: the positive button opens the given
     * URL, and the negative button only closes the dialog.
     */
    private void showPointNotEnoughDialog(String url) {

        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                JumpUtils.jumpToUrl(activity, url, "");
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // do nothing
                                break;
                        }
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("积分不足，逛逛其他的吧！").setPositiveButton(
                "好的",
                onClickListener).setNegativeButton("就不", onClickListener);
        // The request finishes asynchronously, so the screen may be destroyed by now. Showing a
        // dialog on a destroyed activity fails, which is why isDestroyed is checked where the API
        // provides it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (!this. isDestroyed())
            {
                builder.create().show();
            }
        }
        else
        {
            builder.create().show();
        }
    }

    /**
     * Same pattern as the point dialog, for a level that is too low.
     */
    private void showLevelNotEnoughDialog(String url) {

        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                JumpUtils.jumpToUrl(activity, url, "");
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // do nothing
                                break;
                        }
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("等级不够，逛逛其他的吧！").setPositiveButton(
                "好的",
                onClickListener).setNegativeButton("就不", onClickListener);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (!this. isDestroyed())
            {
                builder.create().show();
            }
        }
        else
        {
            builder.create().show();
        }
    }

    /**
     * Same pattern; here the positive "去评价" button opens the URL, which takes the user to evaluate
     * the earlier tasting.
     */
    private void showEvaluateRequiredDialog(String url) {

        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                JumpUtils.jumpToUrl(activity, url, "");
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // do nothing
                                break;
                        }
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("你上次的试吃还没有评价，\n评价了才可以参加此次活动哦").setPositiveButton(
                "去评价",
                onClickListener).setNegativeButton("取消", onClickListener);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (!this. isDestroyed())
            {
                builder.create().show();
            }
        }
        else
        {
            builder.create().show();
        }
    }

    /**
     * Same pattern, for when the user has used up the tasting quota.
     */
    private void showTrialLimitDialog(String url) {
        DialogInterface.OnClickListener onConfirmClickListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                JumpUtils.jumpToUrl(activity, url, "");
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // do nothing
                                break;
                        }
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("每个人只有3次试吃机会哦，\n去其它地方发现更多惊喜吧~").setPositiveButton(
                "确认",
                onConfirmClickListener).setNegativeButton("取消", onConfirmClickListener);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (!this. isDestroyed())
            {
                builder.create().show();
            }
        }
        else
        {
            builder.create().show();
        }
    }

    /**
     * Confirms the point cost before opening ActivityConfirmActivity; the activity itself is only
     * sent on to that screen after the positive button is pressed.
     */
    private void showTrialConfirmDialog(final Bundle bundle, final int requiredPoint) {
        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(PromotionActivityDetailActivity.this,
                                        ActivityConfirmActivity.class);
                                intent.putExtra("activityId", activityId);
                                intent.putExtra("activityType", activityType);
                                // requiredPoint is passed here as an int extra, unlike the string
                                // form used in preEnroll's bundle.
                                intent.putExtra("requiredPoint", requiredPoint);
                                intent.putExtra("rule",activityDetail.getActivityDescription());
                                startActivity(intent);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // do nothing
                                break;
                        }
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // For example, a requiredPoint of 200 produces the message "试吃需要200积分".
        builder.setTitle("提示").setMessage("试吃需要" + requiredPoint + "积分").setPositiveButton(
                "确认",
                onClickListener).setNegativeButton("取消", onClickListener);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if (!this. isDestroyed())
            {
                builder.create().show();
            }
        }
        else
        {
            builder.create().show();
        }
    }

    // 分享功能 -------------------------------------------------
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        // Maps the tapped row to a SHARE_MEDIA platform and a SharingChannelEnum ordinal; share is
        // called only when the platform's client is installed, or always for the copy row.
        @Override
        public void onClick(View v) {
            // The board is closed first, so it is already gone when a toast or the share flow
            // appears.
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }

            // FACEBOOK is used only as the marker for "copy link", which share handles as a
            // clipboard copy; tv_cancle also falls through with it and sends nothing.
            SHARE_MEDIA platform = SHARE_MEDIA.FACEBOOK;
            switch (v.getId()) {
                case R.id.ll_wx:
                    platform = SHARE_MEDIA.WEIXIN;
                    // Both WeChat rows check for the WEIXIN client, since moments sharing goes
                    // through the same app.
                    if (UMShareAPI.get(PromotionActivityDetailActivity.this).isInstall(PromotionActivityDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        share(SharingChannelEnum.WECHAT.ordinal(), platform);
                    } else {
                        Toast.makeText(PromotionActivityDetailActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_wxcircle:
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    // The channel reported to the server is WECHAT_MOMENTS here, while the install
                    // check still uses WEIXIN.
                    if (UMShareAPI.get(PromotionActivityDetailActivity.this).isInstall(PromotionActivityDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        share(SharingChannelEnum.WECHAT_MOMENTS.ordinal(), platform);
                    } else {
                        Toast.makeText(PromotionActivityDetailActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_sina:
                    platform = SHARE_MEDIA.SINA;
                    if (UMShareAPI.get(PromotionActivityDetailActivity.this).isInstall(PromotionActivityDetailActivity.this, SHARE_MEDIA.SINA)) {
                        share(SharingChannelEnum.WEIBO.ordinal(), platform);
                    } else {
                        Toast.makeText(PromotionActivityDetailActivity.this, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qq:
                    platform = SHARE_MEDIA.QQ;
                    if (UMShareAPI.get(PromotionActivityDetailActivity.this).isInstall(PromotionActivityDetailActivity.this, SHARE_MEDIA.QQ)) {
                        share(SharingChannelEnum.QQ.ordinal(), platform);
                    } else {
                        Toast.makeText(PromotionActivityDetailActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qzone:
                    platform = SHARE_MEDIA.QZONE;
                    // QZONE is gated on the QQ client being installed.
                    if (UMShareAPI.get(PromotionActivityDetailActivity.this).isInstall(PromotionActivityDetailActivity.this, SHARE_MEDIA.QQ)) {
                        share(SharingChannelEnum.QQ_SPACE.ordinal(), platform);
                    } else {
                        Toast.makeText(PromotionActivityDetailActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_copy:
                    platform = SHARE_MEDIA.FACEBOOK;
                    // The copy row sends the WECHAT channel ordinal to the server; share then puts
                    // the returned URL on the clipboard instead of opening a platform.
                    share(SharingChannelEnum.WECHAT.ordinal(), platform);
                    break;
                default:
                    // do nothing
                    break;
            }
            // share reads shareAction only inside its response callback; it is assigned here
            // after the request has been started.
            shareAction = new ShareAction(PromotionActivityDetailActivity.this)
                    .setPlatform(platform);
        }
    };


    /**
     * Asks the server for share content for this activity and channel, then either copies the URL
     * or runs the prepared shareAction with a web link. The channel is sent again to
     * reportShareCompleted when the platform reports success.
     */
    public void share(int channel, final SHARE_MEDIA shareMedia) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("activityType", activityType);
        params.put("sharingChannel", channel);

        // The progress is dismissed in both callbacks, before any toast or platform screen
        // appears.
        showProgress();
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "sharing/activitySharing", PromotionActivityDetailActivity.this, params, SharingResp.class,
                new ApiCallback<SharingResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                        dismissProgress();
                        Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(SharingResp response) {
                        dismissProgress();
                        if (response.getState() == 1) {
                            //FACEBOOK是复制文本，没有图片
                            if (SHARE_MEDIA.FACEBOOK == shareMedia) {
                                // For the copy path only the URL is used; the title, image and
                                // content are ignored.
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("", response.getUrl());
                                cmb.setPrimaryClip(clip);
                                Toast.makeText(PromotionActivityDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                            } else {
                                UMImage image;
                                // Without an image URL the bundled logo is used; otherwise the
                                // image URL is passed through ImageUrlUtils.getResizeUrl with a 50
                                // by 50 dp size in pixels.
                                if (TextUtils.isEmpty(response.getImage())) {
                                    image = new UMImage(activity, R.drawable.logo_share);
                                } else {
                                    image = new UMImage(activity, ImageUrlUtils
                                            .getResizeUrl(response
                                                    .getImage(), DisplayUtil.dpToPx(activity, 50.0F), DisplayUtil
                                                    .dpToPx(activity,
                                                            50.0F)));
                                }
                                UMWeb web = new UMWeb(response.getUrl());
                                web.setThumb(image);  //缩略图
                                // Titles longer than 15 characters are cut to 14 characters plus
                                // "...", so a 20-character title becomes 17 characters. A title of
                                // exactly 15 characters is kept, and a null title stays null.
                                web.setTitle(response.getTitle() != null ? (response.getTitle().length() > 15 ?
                                        response.getTitle().substring(0, 14) +
                                                "..." : response.getTitle()) : null);//标题
                                // An empty content falls back to "查看详情" for the description, and
                                // to a fixed app name for the text and follow fields.
                                web.setDescription(TextUtils.isEmpty(response.getContent()) ? "查看详情" : response
                                        .getContent());//描述
                                // shareAction must already hold the platform chosen in
                                // shareClickListener by the time this callback runs.
                                shareAction.withText(TextUtils.isEmpty(response.getContent()) ? "示例商城APP" : response
                                        .getContent())
                                        .withMedia(web)
                                        .withFollow(TextUtils.isEmpty(response.getContent()) ? "示例商城APP" : response
                                                .getContent())
                                        .setCallback(new UMShareListener() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {
                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                // Only a completed share is reported back; errors
                                                // show a toast, and start or cancel do nothing.
                                                reportShareCompleted(channel);
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                            }
                                        })
                                        .share();
                            }
                        } else {
                            // Any non-1 state shows the server's message as a toast.
                            if (response != null)
                                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reports a finished share with activityId and channel only. Failures are ignored, and on
     * success the server's message is shown even when it is null.
     */
    private void reportShareCompleted(int channel) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("sharingChannel", channel);

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "sharing/blogSharingCompleted", PromotionActivityDetailActivity.this, params, OperationResultResp.class,
                new ApiCallback<OperationResultResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                    }

                    @Override
                    public void onSuccess(OperationResultResp response) {
                        if (response != null)
                            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the SDK finish flows that return through
        // another app and deliver the outcome to the UMShareListener set in share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Selects index 2, the comment fragment added last in loadActivityDetail. The strip and the
     * pager are both moved so the tab highlight matches the page.
     */
    public void showCommentTab() {
        slidingTabLayout.setCurrentTab(2);
        viewPager.setCurrentItem(2);
    }

}
