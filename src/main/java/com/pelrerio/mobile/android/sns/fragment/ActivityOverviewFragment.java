/*
 * Renders one promotion activity as a comment list whose header holds the banner, title, rules,
 * enroll period, fee, counts, a horizontal row of recent enrollees and, for some types, a
 * countdown. onCreateView parses the activity from the arguments and then builds the refresh
 * layout and the list. initActivityView is the single builder and runs again with the reloaded
 * activity after a pull-to-refresh or a finished countdown. loadActivityDetail is the only network
 * path: on success it replaces the activity field, resets the ticker and posts a
 * CountDownTimerEvent before rebuilding. The host PromotionActivityDetailActivity is reached
 * directly for its tab layout, its comment tab and startActivity.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.fragment.BaseLoadingFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.ActivityAdapter;
import com.pelrerio.mobile.android.sns.adapter.EnrollAvatarAdapter;
import com.pelrerio.mobile.android.sns.activity.MemberListActivty;
import com.pelrerio.mobile.android.sns.activity.PromotionActivityDetailActivity;
import com.pelrerio.mobile.android.sns.normalbean.event.CountDownTimerEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.sns.SnsActivity;
import com.pelrerio.mobile.protocol.sns.SnsActivityEnrollResult;
import com.pelrerio.mobile.protocol.sns.SnsActivityResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityStateEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one activity's detail, built from the SnsActivityResp JSON passed in the arguments.
 * Pull-to-refresh reloads it from the server. Push-to-load does not page here; it switches the
 * host's tab instead.
 */
public class ActivityOverviewFragment extends BaseLoadingFragment {
    /**
     * Inflated once in onCreateView and reused by every rebuild, so a reload fills the same list
     * view.
     */
    View rootView;
    private EasyRecyclerView cardRecyclerView;
    private EnrollAvatarAdapter enrollAdapter;
    private RecyclerView commentRecyclerView;
    private ActivityAdapter commentAdapter;
    private String activityId;
    private String activityType;
    /**
     * Replaced with the server's copy on each successful reload; all header views are filled from
     * it.
     */
    public SnsActivity activity;
    private TextView countDownView;
    private RelativeLayout falseTimeLayout;
    /**
     * parentActivity and activityHost both hold the host cast from getActivity(). activityHost is
     * set in onCreateView and used by the builders, while parentActivity is set only from
     * onActivityCreated on.
     */
    private PromotionActivityDetailActivity parentActivity;
    /**
     * startCountDown creates it only when it is null. loadActivityDetail cancels and clears it on
     * success, so the next start computes a fresh duration.
     */
    private CountDownTicker countDownTicker;
    private PromotionActivityDetailActivity activityHost;
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;// 下拉刷新动画
    private TextView pullStateView;
    private ImageView footerImage;// 上拉加载箭头
    private TextView footerText;
    private ProgressBar footerProgress;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set first; initRefreshLayout and initActivityView both look up views in
        // it.
        rootView = inflater.inflate(R.layout.fragment_activity, null);
        Bundle bundle = getArguments();
        // The arguments must hold "activityResp", plus "activityId" and "activityType" used for
        // reloads.
        String activityRespJson = bundle.getString("activityResp");
        // The string must be present and valid JSON: Gson returns null for a null input and throws
        // on malformed text, and either case stops the view from being built.
        SnsActivityResp snsActivityResp = new Gson().fromJson(activityRespJson, SnsActivityResp.class);
        // The host must be a PromotionActivityDetailActivity, or this cast throws.
        activityHost = (PromotionActivityDetailActivity) getActivity();
        activity = snsActivityResp.getActivity();
        activityId = bundle.getString("activityId");
        activityType = bundle.getString("activityType");
        initRefreshLayout();
        initActivityView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set only here, after view creation, so onLoadMore must tolerate null.
        parentActivity = (PromotionActivityDetailActivity) getActivity();
    }


    /**
     * Starts in the idle look, with the arrow shown and the spinner hidden; onPushEnable and
     * onLoadMore later switch it between the ready and loading looks.
     */
    private View createFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerImage = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerText = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgress.setVisibility(View.GONE);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return footerView;
    }

    private void initRefreshLayout() {
        refreshLayout = ((SuperSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout));
        View headerView = View.inflate(getActivity(), R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headerView.findViewById(R.id.pull_anime);
        // The pull_anime image in the header layout must hold an AnimationDrawable, or this cast
        // throws.
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        pullStateView = (TextView) headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setNeedLoadMore(true);//设置是否加载更多
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setTargetScrollWithLayout(true);//设置滑动时ChildView是否跟着一起移动
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerImage.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // Load-more switches the host to tab index 1 and ends the load state at once; no
                // data is fetched.
                if (parentActivity != null)
                    parentActivity.slidingTabLayout.setCurrentTab(1);
                // Nothing in this listener puts the footer back to its idle look after loading;
                // that happens on the next onPushEnable call.
                refreshLayout.setLoadMore(false);
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "松开加载" : "上拉加载");
                footerImage.setVisibility(View.VISIBLE);
                // The arrow sits at 0 degrees when releasing will load and is flipped 180 degrees
                // while the push is still too short.
                footerImage.setRotation(enable ? 0 : 180f);
                footerProgress.setVisibility(View.GONE);

            }
        });

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullStateView.setText("正在刷新");
                pullAnimation.start();
                // The animation keeps running after the reload finishes, because
                // loadActivityDetail only ends the refresh state; the next onPullEnable call stops
                // it.
                loadActivityDetail();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                pullStateView.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });
    }


    private void initActivityView(View view) {
        // Every call inflates new header and footer views, and the adapter built below holds only
        // these, so a rebuild discards the previous views instead of updating them.
        View header = View.inflate(getActivity(), R.layout.item_activity_header, null);
        View footer = View.inflate(getActivity(), R.layout.item_activity_footer, null);
        View footer2 = View.inflate(getActivity(), R.layout.item_activity_footer2, null);
        // The countDownView and falseTimeLayout fields are reassigned to the new header on each
        // build, so a running ticker always writes into the newest header.
        countDownView = (TextView) header.findViewById(R.id.tv_flash_sale);
        RelativeLayout ll_rule = (RelativeLayout) header.findViewById(R.id.rl_rule);
        TextView tv_rule = (TextView) header.findViewById(R.id.tv_rule);
        RelativeLayout activityLayout = (RelativeLayout) header.findViewById(R.id.rl_activity);
        TextView timeActivityText = (TextView) header.findViewById(R.id.tv_time_activity);
        ImageView headerBackground = (ImageView) header.findViewById(R.id.iv_headerbackground);
        // Header image is full screen width at 16:9. For example, width 1080 gives height
        // 1080*9/16 = 607 (integer division). The same size is requested in the resize URL.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(activityHost), AppUtils.getScreenWidth(activityHost) * 9 / 16);
        headerBackground.setLayoutParams(params);
        // The activity must have at least one image, since get(0) is read unconditionally.
        com.bumptech.glide.Glide.with(getActivity()).load(ImageUrlUtils.getResizeUrl(activity.getImages().get(0), AppUtils.getScreenWidth(activityHost), AppUtils.getScreenWidth(activityHost) * 9 / 16)).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(headerBackground);
        TextView tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_title.setText(activity.getTitle());
        if (!TextUtils.isEmpty(activity.getActivityDescription())) {
            ll_rule.setVisibility(View.VISIBLE);
            tv_rule.setText(activity.getActivityDescription());
        } else {
            ll_rule.setVisibility(View.GONE);
        }
        // Runs on every build of the view, so a successful reload tracks another view event.
        if(getContext()!=null){
            AnalticUtils.getInstance(getContext()).trackViewActivityDetail(activity.getId(),activity.getTitle());
        }
        TextView currentMemberNumber = (TextView) header.findViewById(R.id.current_member_number);
        footer.findViewById(R.id.show_all_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityHost != null) {
                    // Switches the host to its comment tab instead of expanding the comment list
                    // here.
                    activityHost.showCommentTab();
                }
            }
        });
        // Enrolled and maximum counts go to two views, e.g. "12/" and "50".
        currentMemberNumber.setText(activity.getHasEnrolledCount() + "/");
        TextView totalMemberNumber = (TextView) header.findViewById(R.id.total_member_number);
        totalMemberNumber.setText("" + activity.getMaxEnrollCount());
        falseTimeLayout = (RelativeLayout) header.findViewById(R.id.rl_false_time);
        TextView timeText = (TextView) header.findViewById(R.id.tv_time);
        TextView moneyText = (TextView) header.findViewById(R.id.tv_money);
        TextView enrollText = (TextView) header.findViewById(R.id.tv_join_count);
        TextView commentText = (TextView) header.findViewById(R.id.tv_comment_count);
        cardRecyclerView = (EasyRecyclerView) header.findViewById(R.id.recyclerview_card);
        // Looked up in the root view, not in the header, because the header is inserted as the
        // first row of this list.
        commentRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_comment);
        // Only the first 10 characters of each time are formatted. If either value is shorter, the
        // period text is left blank.
        if (activity.getEnrollStartTime().length() >= 10 && activity.getEnrollEndTime().length() >= 10) {
            String beginTime = activity.getEnrollStartTime().substring(0, 10);
            String endTime = activity.getEnrollEndTime().substring(0, 10);
            timeText.setText(AppUtils.formatShortDateTime(beginTime) + "至" + AppUtils.formatShortDateTime(endTime));
        } else {
            timeText.setText("");
        }
        if (!TextUtils.isEmpty(activity.getEnrollRequried())) {
            moneyText.setText(activity.getEnrollRequried());
        } else {
            moneyText.setVisibility(View.GONE);
        }
        enrollText.setText("活动名单（" + activity.getHasEnrolledCount() + "）");
        commentText.setText("活动评论（" + activity.getCommentCount() + "）");
        // LOCAL hides both the countdown and activity blocks. FORETASTE starts the countdown.
        // Other types keep the layout's default visibility.
        if (activity.getType() == SnsActivityTypeEnum.LOCAL.ordinal()) {
            falseTimeLayout.setVisibility(View.GONE);
            activityLayout.setVisibility(View.GONE);
        } else if (activity.getType() == SnsActivityTypeEnum.FORETASTE.ordinal()) {
            startCountDown(timeActivityText);
        }
        initEnrollList();
        // Created with no items. The header is added first so it sits at position 0, then at most
        // one footer is chosen, and initCommentList appends the hot comments afterwards.
        commentAdapter = new ActivityAdapter(null, getActivity());
        commentAdapter.addHeaderView((View) header);
        // Footer choice: more than one hot comment adds the "show all" footer, and an empty or
        // null list adds footer2. Exactly one hot comment adds neither.
        if (activity.getHotComments() != null && activity.getHotComments().size() > 1) {
            commentAdapter.addFooterView(footer);
        } else if (activity.getHotComments() != null && activity.getHotComments().size() == 0) {
            commentAdapter.addCompactFooterView(footer2);
        } else if (activity.getHotComments() == null) {
            commentAdapter.addCompactFooterView(footer2);
        }
        initCommentList();
    }

    private void initCommentList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setAdapter(commentAdapter);
        // Comments are appended only when the list has items, the same test the footer choice
        // above relies on.
        if (activity.getHotComments() != null && activity.getHotComments().size() > 0) {
            commentAdapter.appendCards(activity.getHotComments());
        }
    }

    private void initEnrollList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardRecyclerView.setLayoutManager(linearLayoutManager);
        enrollAdapter = new EnrollAvatarAdapter(getActivity());
        cardRecyclerView.setAdapter(enrollAdapter);
        List<SnsActivityEnrollResult> enrollList = activity.getLatestEnrollList();
        if (enrollList != null && enrollList.size() > 0) {
            cardRecyclerView.setVisibility(View.VISIBLE);
            // E.g. five enrollees give five avatars, while six enrollees give seven items, the
            // last one an empty SnsActivityEnrollResult.
            if (enrollList.size() < 6) {
                enrollAdapter.addAll(enrollList);
            } else if (enrollList.size() >= 6) {
                // With six or more enrollees, an empty entry is appended to the activity's own
                // list, so the adapter gets one extra trailing item.
                enrollList.add(new SnsActivityEnrollResult());
                enrollAdapter.addAll(enrollList);
            }
        } else {
            cardRecyclerView.setVisibility(View.GONE);
        }
        // Every position opens the same member list for this activity; pos is not used.
        enrollAdapter.setOnItemClickListener(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Bundle mBund = new Bundle();
                mBund.putString("id", activity.getId());
                mBund.putString("manager", "3");
                Intent intent = new Intent(getActivity(), MemberListActivty.class);
                intent.putExtras(mBund);
                activityHost.startActivity(intent);
            }
        });
    }

    /**
     * Enroll times must be numeric epoch milliseconds here, or Long.valueOf throws. ENROLL_WAIT
     * counts down to enroll start and ENROLL_START to enroll end. ENROLL_END and ENROLL_FULL only
     * set a label and start no timer.
     */
    private void startCountDown(TextView timeActivityText) {
        long startTime = 0;
        long endTime = 0;
        if (activity.getState() == SnsActivityStateEnum.ENROLL_WAIT.ordinal()) {
            startTime = System.currentTimeMillis();
            endTime = Long.valueOf(activity.getEnrollStartTime());
            timeActivityText.setText("距离活动开始还有");
        } else if (activity.getState() == SnsActivityStateEnum.ENROLL_START.ordinal()) {
            startTime = System.currentTimeMillis();
            endTime = Long.valueOf(activity.getEnrollEndTime());
            timeActivityText.setText("距离活动结束还有");
        } else if (activity.getState() == SnsActivityStateEnum.ENROLL_END.ordinal()) {
            timeActivityText.setText("活动已结束");
            return;
        } else if (activity.getState() == SnsActivityStateEnum.ENROLL_FULL.ordinal()) {
            timeActivityText.setText("名额已满");
            return;
        }
        // An existing ticker is restarted with its original duration, not recomputed from the
        // current times.
        if (countDownTicker == null) {
            // The duration is the target time minus now; e.g. an end 90000 ms ahead with the 1000
            // ms interval gives about 90 ticks before onFinish.
            countDownTicker = new CountDownTicker(endTime - startTime, 1000);
        }
        countDownTicker.start();

    }

    /**
     * Ticks once a second to show the remaining time. When time runs out, it reloads the detail so
     * the new state and its label are picked up.
     */
    class CountDownTicker extends CountDownTimer {

        public CountDownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            cancel();
            // On success the reload clears countDownTicker and rebuilds the view, so
            // startCountDown runs again with the new state and either restarts the timer or shows
            // the ended or full label.
            loadActivityDetail();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The countdown block is only made visible once ticking starts. A LOCAL activity hides
            // it and never starts a ticker.
            falseTimeLayout.setVisibility(View.VISIBLE);
            // Takes the remaining milliseconds straight from CountDownTimer and lets
            // formatRemainingTime turn them into display text.
            String formatRemainTime = AppUtils.formatRemainingTime(millisUntilFinished);
            countDownView.setText(formatRemainTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling loadActivityDetail after the fragment is gone.
        if (countDownTicker != null)
            countDownTicker.cancel();
    }

    /**
     * Returns a fragment with no arguments. The caller must attach a Bundle holding activityResp,
     * activityId and activityType before the view is created, because onCreateView reads all
     * three.
     */
    public static ActivityOverviewFragment newInstance() {
        ActivityOverviewFragment fragment = new ActivityOverviewFragment();
        return fragment;
    }

    /**
     * Reloads this activity by id and type. Both callbacks stop the refresh spinner. Only a
     * response with state 1 changes anything; other states leave the current views as they are.
     */
    private void loadActivityDetail() {
        Map<String, Object> parms = new HashMap<String, Object>();
        // Uses the id and type from the arguments, not from the activity field, so every reload
        // asks for the activity the fragment was opened with.
        parms.put("activityId", activityId);
        parms.put("activityType", activityType);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityDetail", activityHost, parms, SnsActivityResp.class, new ApiCallback<SnsActivityResp>() {

            @Override
            public void onError(Exception e, int errorCode) {
                // A failed reload only stops the refresh; the views and any running ticker stay as
                // they were.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(SnsActivityResp result) {
                refreshLayout.setRefreshing(false);
                if (result.getState() == 1) {
                    // The old ticker is dropped before the rebuild. startCountDown only creates a
                    // ticker when the field is null, so this lets the new end time take effect.
                    if (countDownTicker != null)
                        countDownTicker.cancel();
                    countDownTicker = null;
                    activity = result.getActivity();
                    // Sends the fresh activity to EventBus subscribers before this fragment
                    // redraws itself.
                    EventBus.getDefault().post(new CountDownTimerEvent(activity));
                    FragmentManager fragmentManager = getFragmentManager();
                    // The response can arrive after the fragment is detached. Rebuilding then
                    // would inflate against a missing host, so it is skipped.
                    if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                        // The rebuild inflates a new header, builds a new comment adapter and sets
                        // it on the same commentRecyclerView, which replaces all old rows. It also
                        // tracks another view event.
                        initActivityView(rootView);
                    }

                }
            }
        });
    }

}
