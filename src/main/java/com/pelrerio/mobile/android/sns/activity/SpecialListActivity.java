/*
 * Shows a paged, pull-to-refresh list of special topics fetched from the SNS host, and opens a
 * topic's timeline when it is tapped. loadData posts a request for a page of ten items that
 * carries the indication cursor from the last response. With refreshNew 1 it clears the adapter
 * before appending, and with 0 it appends the next page. The pull header, the push footer and a
 * click on the error layout all lead into loadData. Its callback resets the refresh or load-more
 * state and then either fills SpecialAdapter or reports the failure.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.SnsSpecial;
import com.pelrerio.mobile.protocol.sns.SnsSpecialResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialListActivity extends BaseActivity {

    private MyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SpecialAdapter adapter;
    private SuperSwipeRefreshLayout refreshLayout;
    private EmptyLayout errorLayout;

    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;
    private TextView pullStateText;
    private ProgressBar footerProgress;
    private TextView footerText;
    private ImageView footerArrow;
    private String indication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_list);
        initViews();
        // Records this screen view for analytics with fixed page labels and the current user's id.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("专题", "热门专题",
                "sns.m.shop.example/click/functionId=toSnsSpecial",
                "专题列表", false, null, null,
                "社区", null, null, null,
                UserManager.getInstance().getUserId(), null, null, 0, null, null);
    }

    private void initViews() {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview);
        //设置布局管理器
        layoutManager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The error layout starts as type 2, and failed fresh loads switch it to type 1; clicking
        // it always retries a fresh load.
        errorLayout.setErrorType(2);
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(1);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initHeader needs refreshLayout and recyclerView to be looked up already, because
        // createFooter inflates from the recycler view's context.
        initHeader();
        loadData(1);
        //设置适配器
        adapter = new SpecialAdapter(null);
        recyclerView.setAdapter(adapter);

    }


    private void initHeader() {
        View headView = View.inflate(this, R.layout.pull_header_view, null);
        pullAnime = (ImageView) headView.findViewById(R.id.pull_anime);
        // The cast requires the header image's drawable to be an AnimationDrawable; it runs only
        // while a refresh is in progress.
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        pullStateText = (TextView) headView.findViewById(R.id.tv_state);
        //设置下拉刷新的样式(可选，但如果没有Header则无法下拉)
        refreshLayout.setHeaderView(headView);
        refreshLayout.setNeedLoadMore(true);
        refreshLayout.setTargetScrollWithLayout(true);
        //设置下拉刷新监听器
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                pullStateText.setText("正在刷新");
                pullAnimation.start();
                loadData(1);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // The label switches to the release prompt when enable is true and to the pull
                // prompt otherwise, and the animation is stopped in both states.
                pullStateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }
        });

        //设置上拉加载样式(可选，如果不设无法加载更多)
        refreshLayout.setFooterView(createFooter());
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("正在加载...");
                footerArrow.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // The footer still shows its loading state, but no next-page request is started
                // while a pull refresh is running.
                if (!refreshLayout.isRefreshing()) {
                    loadData(0);
                }
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "松开加载" : "上拉加载");
                footerArrow.setVisibility(View.VISIBLE);
                // The arrow stays unrotated when releasing would load and is turned 180 degrees
                // otherwise.
                footerArrow.setRotation(enable ? 0 : 180);
                footerProgress.setVisibility(View.GONE);
            }

        });
    }

    /**
     * refreshNew is 1 for a fresh load (first open, pull refresh, error retry) and 0 for the next
     * page. The same value is sent to the server and decides how the callback treats the result.
     */
    private void loadData(final int refreshNew) {
        Map<String, Object> params = new HashMap<>();

        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setPageSize(10);
        pageParam.setRefreshNew(refreshNew);
        // indication is the cursor stored from the previous successful response; it stays null
        // until the first response arrives.
        pageParam.setIndication(indication);
        params.put("pageParam", pageParam);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/specailsBySearch", this, params, SnsSpecialResp.class,
                new ApiCallback<SnsSpecialResp>() {

                    @Override
                    public void onError(Exception e, int ErrorCode) {
                        // A failed fresh load ends the refresh and shows the error layout. A
                        // failed next page only ends load-more and shows a "no more" toast, so the
                        // items already loaded stay in place.
                        if (refreshNew == 1) {
                            refreshLayout.setRefreshing(false);
                            errorLayout.setErrorType(1);
                        } else {
                            refreshLayout.setLoadMore(false);
                            ThreadUtil.showToast(SpecialListActivity.this, "没有更多了");
                        }
                    }

                    @Override
                    public void onSuccess(SnsSpecialResp result) {
                        // Both indicators are cleared because the same callback serves both
                        // refresh and load-more.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                        errorLayout.hide();
                        // Only state 1 is treated as data; any other state is handled the same way
                        // as a network error.
                        if (result.getState() == 1) {
                            List<SnsSpecial> tempItems = result.getTopics();
                            if (refreshNew == 1) {
                                adapter.clearTopics();
                            }
                            // The new cursor is stored before appending, so the next loadData(0)
                            // continues after this page.
                            indication = result.getToIndication();
                            adapter.addTopics(tempItems);
                        } else {
                            if (refreshNew == 1) {
                                refreshLayout.setRefreshing(false);
                                errorLayout.setErrorType(1);
                            } else {
                                refreshLayout.setLoadMore(false);
                                ThreadUtil.showToast(SpecialListActivity.this, "没有更多了");
                            }
                        }
                    }
                }
        );
    }


    /**
     * Backs the list with SnsSpecial items held in a list that may be null until addTopics first
     * runs.
     */
    class SpecialAdapter extends RecyclerView.Adapter {

        private List<SnsSpecial> topics;

        public SpecialAdapter(List<SnsSpecial> topics) {
            this.topics = topics;
        }

        class SpecialViewHolder extends RecyclerView.ViewHolder {
            private TextView title, content, readCount, time;
            private ImageView cover;

            public SpecialViewHolder(final View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                readCount = (TextView) itemView.findViewById(R.id.tv_read_account);
                cover = (ImageView) itemView.findViewById(com.djjie.mvpluglib.R.id.image);
                time = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SpecialListActivity.this, R.layout.item_special_topic, null);
            // Each row is forced to full width and 120 dp high, because inflating without a parent
            // drops the root's layout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(SpecialListActivity.this, 120));
            view.setLayoutParams(params);
            return new SpecialViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SnsSpecial topic = topics.get(position);
            // A null entry in the list is left unbound.
            if (topic != null) {
                SpecialViewHolder specialViewHolder = (SpecialViewHolder) holder;
                specialViewHolder.title.setText(topic.getName());
                if (!TextUtils.isEmpty(topic.getCoverImage())) {
                    // The x-oss-process query asks the image server for a copy that fits 130 x 90
                    // dp converted to pixels, and Picasso then resizes it to that box in RGB_565.
                    // For example, if dpToPx(90) returns 270, the URL carries h_270.
                    Picasso.with(SpecialListActivity.this).load(topic.getCoverImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(SpecialListActivity.this, 90) + ",w_" + DisplayUtil.dpToPx(SpecialListActivity.this, 130)).config(Bitmap.Config.RGB_565).
                            placeholder(R.drawable.default_image).resize(DisplayUtil.dpToPx(SpecialListActivity.this, 130), DisplayUtil.dpToPx(SpecialListActivity.this, 90)).into(specialViewHolder.cover);
                } else {
                    // Cancelling any pending load for this recycled ImageView stops an earlier
                    // topic's cover from arriving over the default image.
                    Picasso.with(SpecialListActivity.this).cancelRequest(specialViewHolder.cover);
                    specialViewHolder.cover.setImageResource(R.drawable.default_image);
                }
                // The description is unescaped from HTML, and the read count is formatted before
                // the "阅读" suffix is added; the time view is hidden on every row.
                specialViewHolder.content.setText(ImageUtils.unescapeHtml(topic.getDescription()));
                specialViewHolder.readCount.setText(AppUtils.formatCount(topic.getReadCount()) + "阅读");
                specialViewHolder.time.setVisibility(View.GONE);
                specialViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is recorded for analytics before MyTimeLineActivity opens with
                        // the topic's specialId and name.
                        SensorsAnalyticsUtils.getInstance(SpecialListActivity.this)
                                .trackClickMagicPage("专题列表", null, topic.getName(), 0, 0,
                                        null, false, "专题列表", "sns.m.shop.example/click/functionId=toSnsSpecial",
                                        null, null, null);
                        Intent intent = new Intent(SpecialListActivity.this, MyTimeLineActivity.class);
                        intent.putExtra("specialId", topic.getSpecialId());
                        intent.putExtra("name", topic.getName());
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return topics == null ? 0 : topics.size();
        }

        /**
         * Creates the list on first use and appends a non-null page; it notifies a full data
         * change even when the page is null.
         */
        public void addTopics(List<SnsSpecial> tempItems) {
            if (topics == null) {
                topics = new ArrayList<>();
            }
            if (tempItems != null) {
                topics.addAll(tempItems);
            }
            notifyDataSetChanged();
        }

        /**
         * Does nothing while no list exists yet.
         */
        public void clearTopics() {
            if (topics != null) {
                topics.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the footer and assigns the footer fields that the load-more listener uses; the footer
     * starts idle, showing the down arrow and the pull-up prompt.
     */
    private View createFooter() {
        View convertView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) convertView.findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) convertView.findViewById(R.id.footer_image_view);
        footerText = (TextView) convertView.findViewById(R.id.footer_text_view);
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return convertView;
    }
}
