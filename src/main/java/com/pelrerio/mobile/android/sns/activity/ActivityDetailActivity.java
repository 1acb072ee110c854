/*
 * Shows one social-activity detail page, identified by the "activityId" and "activityType" intent
 * extras. onCreate wires the views and posts "snsactivity/activityDetail". The success callback
 * sets the bottom bar and join button from the activity state, and bindActivity fills the header,
 * dates, location, cost, member counts and avatars. For the types that show it, bindActivity also
 * starts a one-second countdown: a Timer posts messages to CountdownHandler, which redraws the
 * text through formatCountdown. Tapping join posts a pre-enroll request and routes to a screen
 * chosen by the activity's numeric type. A RegistrationEvent reloads the detail without restarting
 * the countdown.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.SplashActivity;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.EnrollAvatarAdapter;
import com.pelrerio.mobile.android.sns.adapter.SNSRecyclerAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.RegistrationEvent;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsActivityPreEnrollResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityStateEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Alias of this, set in onCreate and used as the Context for requests, toasts, adapters and
     * analytics; the network callbacks test it for null before touching views.
     */
    private Activity activity;
    /**
     * Both extras are read once in onCreate; activityType is compared against the decimal string
     * of a SnsActivityTypeEnum ordinal.
     */
    private String activityId;
    private String activityType;
    private MyRecyclerView recyclerView;
    /**
     * Backing list handed to each new SNSRecyclerAdapter; every detail load clears it through the
     * adapter before refilling it.
     */
    private List<Object> detailItems = new ArrayList<>();
    private EasyRecyclerView cardRecyclerView;
    /**
     * Replaced by initCardAdapter on every detail bind, so avatars from an earlier load never
     * carry over.
     */
    private EnrollAvatarAdapter latestEnrollAdapter;
    private TextView outButton, joinButton;
    private ImageView headerImage;
    private TextView totalMemberView;
    private TextView currentMemberView;
    private TextView timeView;
    private TextView activityTitleView;
    private TextView locationView;
    private TextView moneyView;
    private TextView titleView;
    /**
     * Created lazily in bindActivity and shared by both countdown branches; cancelled when the
     * countdown reaches zero and in onDestroy.
     */
    private Timer countdownTimer;
    private View dividerLine;
    private RelativeLayout activityLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout moneyLayout;
    private RelativeLayout activityAllLayout;
    private RelativeLayout cardLayout;
    private RelativeLayout falseTimeLayout;
    private TextView flashSaleView;
    /**
     * Clock snapshot taken when the countdown starts, then advanced by 1000 on each tick instead
     * of re-reading the clock.
     */
    private long currentMillis;
    /**
     * Enrollment end parsed from getEnrollEndTime and compared against System.currentTimeMillis,
     * so it is handled as epoch milliseconds.
     */
    private Long endTime;
    private RelativeLayout bottomLayout;
    private ScrollView scrollView;
    /**
     * Numeric activity type from the last successful detail response; requestPreEnroll routes on
     * it rather than on the activityType extra, and it stays 0 until a load succeeds.
     */
    private int type;
    private ShareAction shareAction;
    /**
     * Built during field initialisation; the no-argument Handler constructor binds it to the
     * looper of the constructing thread, which is where the activity is created.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(this);

    private EmptyLayout emptyLayout;
    /**
     * Built once by setupShareDialog and reused for every share tap.
     */
    private Dialog shareDialog;

    /**
     * The order matters: the layout must be set before any findViewById, and the error layout must
     * exist before initStateAndLoad fetches it. activityType must be read before bindViews, which
     * calls equals on it. Registering with EventBus first lets onEvent receive registration
     * results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventdetail_act);
        EventBus.getDefault().register(this);
        activity = this;
        initErrorLayout();
        activityId = getIntent().getStringExtra("activityId");
        activityType = getIntent().getStringExtra("activityType");
        bindViews();
        bindClickListeners();
        initCardAdapter();
        initStateAndLoad();
        setupShareDialog();
    }


    /**
     * Only the three listed types get their own title; an empty or unmatched type keeps the
     * generic title set in bindViews. The first load passes "0" so that bindActivity may start the
     * countdown.
     */
    private void initStateAndLoad() {
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal() + "")) {
                titleView.setText("本地活动详情");
            } else if (activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal() + "")) {
                titleView.setText("会员试吃详情");

            } else if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {
                titleView.setText("商品定制详情");

            }
        }
        emptyLayout = getErrorLayout();
        emptyLayout.setErrorType(2);
        loadActivityDetail(emptyLayout, "0");
    }

    /**
     * Starts page analytics with a page id chosen by activity type; onPause ends the same id.
     * Other types report nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal() + "")) {
                AnalticUtils.getInstance(activity).onPageStart(1032);
            } else if (activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal() + "")) {
                AnalticUtils.getInstance(activity).onPageStart(1029);
            } else if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {
                AnalticUtils.getInstance(activity).onPageStart(1035);
            }
        }
    }

    /**
     * Ends the analytics page opened in onResume, matching it on the same type-to-id mapping.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal() + "")) {
                AnalticUtils.getInstance(activity).onPageEnd(1032);
            } else if (activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal() + "")) {
                AnalticUtils.getInstance(activity).onPageEnd(1029);
            } else if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {
                AnalticUtils.getInstance(activity).onPageEnd(1035);
            }
        }
    }

    /**
     * Retries with the same arguments as the first load, including "0", so the countdown setup
     * runs again.
     */
    @Override
    public void onErrorRetry() {
        super.onErrorRetry();
        loadActivityDetail(emptyLayout, "0");
    }

    /**
     * Looks up every view used later and sets the default title. The title view id comes from
     * another module's R class. For PRODUCT_CUSTOMIZED it hides the member-count, location and
     * cost rows and their dividers; every other type shows them. activityType must be non-null
     * here.
     */
    private void bindViews() {
        ImageView backImg = ((ImageView) findViewById(R.id.back));
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        titleView = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        titleView.setText("活动详情");
        findViewById(R.id.iv_share).setOnClickListener(this);
        outButton = ((TextView) findViewById(R.id.out));
        joinButton = ((TextView) findViewById(R.id.join));
        flashSaleView = ((TextView) findViewById(R.id.tv_flash_sale));
        headerImage = (((ImageView) findViewById(R.id.iv_headerbackground)));
        FullyLinearLayoutManager linerManager = new FullyLinearLayoutManager(this);
        cardRecyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview_card);
        cardRecyclerView.setLayoutManager(linerManager);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        scrollView = (ScrollView) findViewById(R.id.scrollview);


        timeView = (TextView) findViewById(R.id.tv_time);

        locationView = ((TextView) findViewById(R.id.tv_location));

        moneyView = ((TextView) findViewById(R.id.tv_money));

        activityTitleView = ((TextView) findViewById(R.id.tv_title));

        currentMemberView = ((TextView) findViewById(R.id.current_member_number));

        totalMemberView = ((TextView) findViewById(R.id.total_member_number));

        activityLayout = ((RelativeLayout) findViewById(R.id.rl_activity));
        locationLayout = ((RelativeLayout) findViewById(R.id.rl_location));
        dividerLine = (findViewById(R.id.view_line2));
        moneyLayout = ((RelativeLayout) findViewById(R.id.rl_money));
        activityAllLayout = ((RelativeLayout) findViewById(R.id.rl_activity_all));
        cardLayout = ((RelativeLayout) findViewById(R.id.rl_card));
        falseTimeLayout = ((RelativeLayout) findViewById(R.id.rl_false_time));
        bottomLayout = ((RelativeLayout) findViewById(R.id.rl_bottom));

        // These locals shadow the fields of the same name but resolve the same view ids, so both
        // refer to the same views.
        RelativeLayout numberLayout = (RelativeLayout) findViewById(R.id.rl_number);
        RelativeLayout locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        RelativeLayout moneyLayout = (RelativeLayout) findViewById(R.id.rl_money);
        View line2 = findViewById(R.id.view_line2);
        View line3 = findViewById(R.id.view_line3);
        View view0 = findViewById(R.id.view0);
        if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {

            numberLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            view0.setVisibility(View.GONE);

        } else {
            numberLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            view0.setVisibility(View.VISIBLE);
        }


    }

    private void bindClickListeners() {
        outButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
    }

    /**
     * Creates a fresh avatar adapter and replaces the vertical manager from bindViews with a
     * horizontal one. It runs from onCreate and again on each bindActivity. Any avatar tap opens
     * the member list for this activity with "manager" set to "3", whatever position was tapped.
     */
    private void initCardAdapter() {
        cardRecyclerView.setAdapter(latestEnrollAdapter = new EnrollAvatarAdapter(activity));
        // 0: horizontal orientation
        cardRecyclerView.setLayoutManager(new FullyLinearLayoutManager(activity, 0, false));
        latestEnrollAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", activityId);
                bundle.putString("manager", "3");
                openActivity(MemberListActivty.class, bundle);

            }
        });

    }

    /**
     * Posts the activity id and type to the detail endpoint. statue is only forwarded to
     * bindActivity: "0" for the first load and retries, "1" after a registration event. Both error
     * branches set the same error type whether or not Wi-Fi is connected.
     */
    private void loadActivityDetail(final EmptyLayout emptyLayout, final String statue) {
        Map<String, String> map = new HashMap<>();
        map.put("activityId", activityId);
        map.put("activityType", activityType);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityDetail", activity, map,
                SnsActivityResp.class, new ApiCallback<SnsActivityResp>() {
                    @Override
                    public void onError(Exception ex, int errorCode) {
                        Log.i("fail", "服务器异常");
                        if (activity != null) {
                            if (!NetworkUtils2.isWifiConnected(MyApplication.getApplication().getApplicationContext())) {
                                if (emptyLayout != null) {
                                    emptyLayout.setErrorType(1);
                                }
                            } else {
                                if (emptyLayout != null) {
                                    emptyLayout.setErrorType(1);
                                }

                            }
                        }
                    }

                    @Override
                    public void onSuccess(SnsActivityResp response) {
                        Log.i("success", "请求成功");
                        if (activity != null) {
                            // A response state of 0 counts as a rejection: the server message, or
                            // a default text when it is null, is shown both as a toast and as the
                            // no-data content.
                            if (response.getState() == 0) {
                                Toast.makeText(activity, response.getMsg() == null?"对不起，参数错误！":response.getMsg(), Toast.LENGTH_SHORT).show();
                                if (emptyLayout != null) {
                                    emptyLayout.setNoDataContent(response.getMsg() == null?"对不起，参数错误！":response.getMsg());
                                    emptyLayout.setErrorType(5);
                                }
                            } else {
                                // A response with no activity hides the empty layout and binds
                                // nothing else, so the content block stays as it was.
                                if (response.getActivity() == null) {
                                    if (emptyLayout != null) {
                                        emptyLayout.hide();
                                    }
                                    return;
                                }
                                type = response.getActivity().getType();

                                int state = response.getActivity().getState();
                                // While enrollment is waiting to open, the whole bottom bar with
                                // the join and out buttons is hidden.
                                if (SnsActivityStateEnum.ENROLL_WAIT.ordinal() == state) {
                                    bottomLayout.setVisibility(View.GONE);
                                } else {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                                bindActivity(response, statue);
                                //设置是否可报名
                                if (response.getActivity().getState() == SnsActivityStateEnum.ENROLL_START.ordinal()) {
                                    // Only ENROLL_START leaves join clickable with the accent
                                    // background; the later branches grey it out and turn it off.
                                    joinButton.setBackgroundColor(Color.parseColor("#e94715"));
                                    joinButton.setClickable(true);
                                } else if (response.getActivity().getState() == SnsActivityStateEnum.ENROLL_END.ordinal()) {
                                    joinButton.setBackgroundColor(Color.parseColor("#eeeeee"));
                                    joinButton.setClickable(false);
                                    joinButton.setFocusable(false);
                                    joinButton.setTextColor(Color.BLACK);
                                    joinButton.setText("报名结束");
                                } else if (response.getActivity().getState() == SnsActivityStateEnum.ENROLL_FULL.ordinal()) {
                                    joinButton.setBackgroundColor(Color.parseColor("#eeeeee"));
                                    joinButton.setClickable(false);
                                    joinButton.setFocusable(false);
                                    joinButton.setTextColor(Color.BLACK);
                                    joinButton.setText("报名名额已满");
                                } else {
                                    // Any other state greys out and disables join but keeps its
                                    // current label.
                                    joinButton.setBackgroundColor(Color.parseColor("#eeeeee"));
                                    joinButton.setClickable(false);
                                    joinButton.setTextColor(Color.BLACK);
                                    joinButton.setFocusable(false);
                                }


                                // A new adapter is set on every load. clear() followed by addItems
                                // keeps repeated loads from stacking floors, and a null detail
                                // list leaves the content empty.
                                SNSRecyclerAdapter adapter = new SNSRecyclerAdapter(activity, detailItems);
                                recyclerView.setAdapter(adapter);

                                List<FloorEntity> detail = response.getActivity().getActivityDetail();

                                if (adapter != null) {
                                    adapter.clear();
                                }
                                if (detail != null) {
                                    adapter.addItems(detail);
                                }

                                // The detail block is shown only after a successful bind, and the
                                // loading or error layout is hidden.
                                activityAllLayout.setVisibility(View.VISIBLE);
                                if (emptyLayout != null) {
                                    emptyLayout.hide();
                                }

                            }
                        }
                    }
                });


    }

    /**
     * The caller shows the loading indicator and both callbacks dismiss it. On success the
     * response fields are copied into a Bundle as strings; the store names go in as a JSON array
     * built by Gson, or the text "null" when the list is null. The destination depends on the
     * field type: LOCAL, PRODUCT_CUSTOMIZED and FREE_DRINK open a screen directly, FORETASTE asks
     * for confirmation first, and any other type does nothing.
     */
    private void requestPreEnroll() {
        Map<String, String> map = new HashMap<>();
        map.put("activityId", activityId);
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityPreEnroll", activity, map,
                SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {
                    @Override
                    public void onError(Exception ex, int errorCode) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                        if (activity != null) {


                        }
                    }

                    @Override
                    public void onSuccess(SnsActivityPreEnrollResp response) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (activity != null) {
                            if (response.getState() == 0) {
                                Toast.makeText(activity, response.getMsg() == null?"对不起，参数错误！":response.getMsg(), Toast.LENGTH_SHORT).show();

                            } else {
                                List<String> list = response.getStoreNames();
                                int limit = response.getEnrollLimitedCount();
                                int point = response.getRequiredPoint();
                                String time = response.getCurrentTime();

                                Bundle bundle = new Bundle();
                                bundle.putString("activityId", activityId);
                                bundle.putString("requiredPoint", point + "");
                                bundle.putString("enrollLimitedCount", limit + "");
                                bundle.putString("currentTime", time);
                                bundle.putString("storeNames", new Gson().toJson(list));
                                if (type == SnsActivityTypeEnum.LOCAL.ordinal()) {
                                    openActivity(RegistrationActivity.class, bundle);
                                } else if (type == SnsActivityTypeEnum.FORETASTE.ordinal()) {

                                    showTryEatDialog(bundle, point);

                                } else if (type == SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal()) {
                                    openActivity(CustomMadeActivity.class, bundle);
                                } else if (type == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                                    openActivity(ReceiveDrinksActivity.class, bundle);
                                }


                            }
                        }
                    }
                });


    }

    /**
     * Shows how many points the tasting costs. The same listener serves both buttons, but only the
     * positive button opens ApplyTryEatActivity. Cancel just lets the dialog close.
     */
    private void showTryEatDialog(final Bundle bundle, final int point) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        openActivity(ApplyTryEatActivity.class, bundle);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("试吃需要" + point + "积分");
        builder.setPositiveButton("确认", clickListener);
        builder.setNegativeButton("取消", clickListener);
        builder.create().show();
    }

    /**
     * Fills the visible fields from the response. s must be non-null and equal "0" for the
     * countdown branch to run, so a reload with "1" leaves the running timer alone.
     */
    private void bindActivity(SnsActivityResp activityResp, String s) {
        if (activityResp.getActivity() != null) {
            if (s.equals("0") && !TextUtils.isEmpty(activityType)) {
                if (activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal() + "")) {
                    // An empty end time leaves the countdown row visible with its layout text. A
                    // non-numeric end time makes Long.valueOf throw NumberFormatException.
                    falseTimeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(activityResp.getActivity().getEnrollEndTime())) {
                        // The string round-trip yields the same value as
                        // System.currentTimeMillis().
                        currentMillis = Long.valueOf(System.currentTimeMillis() + "");
                        endTime = Long.valueOf(activityResp.getActivity().getEnrollEndTime());
                        if (countdownTimer == null) {
                            countdownTimer = new Timer();

                        }
                        // When time remains, the text is drawn at once and the timer then ticks
                        // every second after a one-second delay. If 90,061,000 ms remain, the
                        // first text is "1天 1:01:01". Otherwise the row is hidden.
                        if (endTime - currentMillis > 0) {
                            flashSaleView.setText(formatCountdown(endTime, currentMillis));
                            // The tick runs on the Timer's thread, so it only sends message 0;
                            // CountdownHandler updates the view on the handler's thread.
                            countdownTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    countdownHandler.sendEmptyMessage(0);
                                }
                            }, 1000, 1000);
                        } else {
                            falseTimeLayout.setVisibility(View.GONE);
                        }
                    }


                } else if (activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal() + "")) {
                    falseTimeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(activityResp.getActivity().getEnrollEndTime())) {
                        currentMillis = Long.valueOf(System.currentTimeMillis() + "");
                        endTime = Long.valueOf(activityResp.getActivity().getEnrollEndTime());
                        if (countdownTimer == null) {
                            countdownTimer = new Timer();
                        }
                        if (endTime - currentMillis > 0) {
                            flashSaleView.setText(formatCountdown(endTime, currentMillis));
                            // Same effect as the anonymous task in the LOCAL branch: each tick
                            // sends message 0 to countdownHandler.
                            countdownTimer.schedule(new HandlerTickTask(countdownHandler), 1000, 1000);
                        } else {
                            falseTimeLayout.setVisibility(View.GONE);
                        }
                    }

                } else if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {
                    falseTimeLayout.setVisibility(View.GONE);
                }
            }
            //头图

            if (activityResp.getActivity().getImages() != null && activityResp.getActivity().getImages().size() > 0) {
                // Only the first image is used. An empty URL is passed as null; otherwise a resize
                // query is appended whose width is the screen width in pixels.
                ImageUtils.loadImage(activity, "".equals(activityResp.getActivity().getImages().get(0)) ? null : activityResp.getActivity().getImages().get(0) + "?x-oss-process=image/resize,m_lfit,w_" + AppUtils.getScreenWidth(activity), headerImage);
            }

            //标题
            activityTitleView.setText(activityResp.getActivity().getTitle());
            // Reports a detail view on every bind, including reloads after registration.
            AnalticUtils.getInstance(this).trackViewActivityDetail(activityResp.getActivity().getId(), activityResp.getActivity().getTitle());
            //报名时间
            if (!TextUtils.isEmpty(activityResp.getActivity().getEnrollStartTime()) && !TextUtils.isEmpty(activityResp.getActivity().getEnrollEndTime())) {
                // Both enrollment bounds must be non-empty, or the whole time row is hidden. Each
                // must also be at least 10 characters long, or the text is cleared. The first ten
                // characters of each are formatted by AppUtils.formatMonthDay and joined with "-".
                if (activityResp.getActivity().getEnrollStartTime().length() >= 10 && activityResp.getActivity().getEnrollEndTime().length() >= 10) {
                    String enrollStartTime = activityResp.getActivity().getEnrollStartTime().substring(0, 10);
                    String enrollEndTime = activityResp.getActivity().getEnrollEndTime().substring(0, 10);

                    timeView.setText(AppUtils.formatMonthDay(enrollStartTime) + "-" + AppUtils.formatMonthDay(enrollEndTime));
                } else {
                    timeView.setText("");
                }

            } else {

                activityLayout.setVisibility(View.GONE);
            }
            //活动地点
            if (activityResp.getActivity().getLocation() != null) {
                if (!TextUtils.isEmpty(activityResp.getActivity().getLocation().getAddress())) {
                    locationView.setText(activityResp.getActivity().getLocation().getAddress());
                } else {
                    locationLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);

                }
            }
            //花费
            if (!TextUtils.isEmpty(activityResp.getActivity().getEnrollRequried())) {
                moneyView.setText(activityResp.getActivity().getEnrollRequried());
            } else {
                moneyLayout.setVisibility(View.GONE);
            }
            //人数
            totalMemberView.setText("/" + activityResp.getActivity().getMaxEnrollCount() + "人");
            currentMemberView.setText(activityResp.getActivity().getHasEnrolledCount() + "人");
            // Customised-product activities have no avatar card. The other types rebuild the
            // adapter so the list starts empty before the latest enrollees are added.
            if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal() + "")) {
                cardLayout.setVisibility(View.GONE);
            } else {
                cardLayout.setVisibility(View.VISIBLE);
                //报名头像
                initCardAdapter();
                List<SnsActivityEnrollResult> results = activityResp.getActivity().getLatestEnrollList();
                if (results != null) {
                    // Up to five results are shown as they are. At six or more, an empty
                    // SnsActivityEnrollResult is appended to the response's own list as one extra
                    // item, so 8 results become 9 items.
                    if (results.size() < 6) {
                        latestEnrollAdapter.addAll(results);
                    } else if (results.size() >= 6) {
                        results.add(new SnsActivityEnrollResult());
                        latestEnrollAdapter.addAll(results);
                    }
                }
            }


        }
    }


    /**
     * Handles the once-a-second tick. It keeps a weak reference to the activity and skips all work
     * once that reference is cleared. Otherwise it works on the outer fields currentMillis,
     * endTime and countdownTimer.
     */
    private class CountdownHandler extends Handler {

        private WeakReference<Context> contextRef;

        public CountdownHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityDetailActivity activity = (ActivityDetailActivity) contextRef.get();
            if (activity != null) {
                if (msg.what == 0) {
                    // Advancing by exactly one second keeps the countdown in step with the timer
                    // period, not with the wall clock.
                    currentMillis += 1000;


                    // When the remaining time reaches zero the timer is cancelled and the last
                    // drawn text stays. With 1000 ms left, the next tick leaves 0 and cancels, so
                    // "0天 0:00:01" remains on screen.
                    if (endTime - currentMillis > 0) {
                        flashSaleView.setText(formatCountdown(endTime, currentMillis));
                    } else {
                        countdownTimer.cancel();
                    }

                }
            }
        }

    }


    /**
     * Splits datetime minus cutTime into days, hours, minutes and seconds. The day constant,
     * 86,400,000, fits in an int. Hours are not padded; minutes and seconds are padded to two
     * digits. For example, 3,723,000 ms gives "0天 1:02:03". A non-positive difference returns
     * "已结束", though the shown callers only call it when time remains.
     */
    private String formatCountdown(long datetime, long cutTime) {
        long millis = datetime - cutTime;
        if (millis <= 0) {
            return "已结束";
        } else {
            long days = millis / (1000 * 60 * 60 * 24);
            long hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = ((millis % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (
                    1000 * 60);
            long seconds = (((millis % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

            String timestr = days + "天 " + hours + ":";
            if (minutes < 10) {
                timestr += "0" + minutes + ":";
            } else {
                timestr += minutes + ":";
            }

            if (seconds < 10) {
                timestr += "0" + seconds;
            } else {
                timestr += seconds;
            }


            return timestr;
        }


    }


    /**
     * Back and out both close the page. Join shows the loading indicator before the pre-enroll
     * request, whose callbacks dismiss it. Share opens the prepared dialog only when it is not
     * already showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.out:
                finish();
                break;
            case R.id.join:
                showLoading();
                requestPreEnroll();
                break;
            case R.id.iv_share:
                if (shareDialog != null) {
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    }
                }

                break;
        }


    }


    /**
     * Builds the bottom action sheet once. Gravity is set to BOTTOM, decor padding to zero and the
     * window width to the screen width, so the sheet sits flush along the bottom edge. All seven
     * buttons, including cancel, share one listener.
     */
    private void setupShareDialog() {
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View actionSheet = View.inflate(this, R.layout.share_board, null);
        actionSheet.findViewById(R.id.ll_wx).setOnClickListener(shareClickListener);
        actionSheet.findViewById(R.id.ll_wxcircle).setOnClickListener(shareClickListener);
        actionSheet.findViewById(R.id.ll_sina).setOnClickListener(shareClickListener);
        actionSheet.findViewById(R.id.ll_qq).setOnClickListener(shareClickListener);
        actionSheet.findViewById(R.id.ll_qzone).setOnClickListener(shareClickListener);
        actionSheet.findViewById(R.id.ll_copy).setOnClickListener(shareClickListener);
        actionSheet.findViewById(R.id.tv_cancle).setOnClickListener(shareClickListener);

        int width = AppUtils.getScreenWidth(this);

        shareDialog.setContentView(actionSheet);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Dismisses the sheet first, then maps the tapped button to a share platform. Copy and cancel
     * keep the FACEBOOK default. A toast appears when the matching client is missing; the moments
     * and QZone buttons check their parent apps. The resulting ShareAction is stored in
     * shareAction.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (shareDialog != null) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
            SHARE_MEDIA my = SHARE_MEDIA.FACEBOOK;
            switch (v.getId()) {

                case R.id.ll_wx:
                    my = SHARE_MEDIA.WEIXIN;
                    if (!UMShareAPI.get(ActivityDetailActivity.this).isInstall(ActivityDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        Toast.makeText(ActivityDetailActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_wxcircle:
                    my = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if (!UMShareAPI.get(ActivityDetailActivity.this).isInstall(ActivityDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        Toast.makeText(ActivityDetailActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_sina:
                    my = SHARE_MEDIA.SINA;
                    if (!UMShareAPI.get(ActivityDetailActivity.this).isInstall(ActivityDetailActivity.this, SHARE_MEDIA.SINA)) {
                        Toast.makeText(ActivityDetailActivity.this, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qq:
                    my = SHARE_MEDIA.QQ;
                    if (!UMShareAPI.get(ActivityDetailActivity.this).isInstall(ActivityDetailActivity.this, SHARE_MEDIA.QQ)) {
                        Toast.makeText(ActivityDetailActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_qzone:
                    my = SHARE_MEDIA.QZONE;
                    if (!UMShareAPI.get(ActivityDetailActivity.this).isInstall(ActivityDetailActivity.this, SHARE_MEDIA.QQ)) {
                        Toast.makeText(ActivityDetailActivity.this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_copy:
                    break;
            }

            shareAction = new ShareAction(ActivityDetailActivity.this).setPlatform(my);
        }
    };


    /**
     * Static, so it holds only the handler it forwards to. Each run posts message 0 from the Timer
     * thread.
     */
    private static class HandlerTickTask extends TimerTask {
        Handler handler;

        public HandlerTickTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Reloads after a registration so the counts, state and avatars refresh. Passing "1" keeps
     * bindActivity from scheduling another countdown on the existing timer.
     */
    @Subscribe
    public void onEvent(RegistrationEvent event) {
        loadActivityDetail(emptyLayout, "1");
    }

    /**
     * Unregisters from EventBus, stops the timer and drops pending tick messages so no redraw
     * arrives after destruction. If the page is finishing and SNSMainActivity is not running
     * according to ImageUtils, SplashActivity is started in a new task with CLEAR_TOP.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);

        if (isFinishing() && !ImageUtils.isActivityRunning(this, SNSMainActivity.class)) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }


}
