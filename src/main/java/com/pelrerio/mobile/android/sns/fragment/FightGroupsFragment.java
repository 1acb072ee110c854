/*
 * Shows a titled list with a pull-down animated header, filled with five blank MediaContent items
 * rather than with server data. setupViews caches the context, finds the views, configures the
 * adapter and header, and fills the list, in an order where each step uses fields set by the one
 * before. A pull clears the adapter and adds the same five items again. A tap opens the detail
 * activity. Load-more does nothing, and both error-footer callbacks re-arm the more footer.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.base.BaseToolbarFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.FightGroupsDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.MediaContentAdapter;
import com.pelrerio.mobile.protocol.sns.MediaContent;

import java.util.ArrayList;
import java.util.List;

public class FightGroupsFragment extends BaseToolbarFragment implements com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnErrorListener, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnItemClickListener, com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener, SuperSwipeRefreshLayout.OnPullRefreshListener {

    private EasyRecyclerView recyclerView;
    private Context context;
    private MediaContentAdapter adapter;
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnime;
    private AnimationDrawable pullAnimation;

    @Override
    protected void onToolbarReady() {
        setToolbarTitle(toolbar,"我的拼团");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fightgroups;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached first because setupRecycler and setupHeader build the adapter, divider and header
        // from it.
        context = getContext();
        initEmptyLayout(contentView);
        // Must come before setupRecycler and setupHeader, which dereference recyclerView and
        // refreshLayout.
        findViews();
        setupRecycler();
        setupHeader();
        // Runs last because it needs the adapter that setupRecycler creates.
        loadPlaceholders();

    }
    private void findViews() {
        recyclerView = (EasyRecyclerView) contentView.findViewById(R.id.recyclerview);
        refreshLayout = (SuperSwipeRefreshLayout) contentView.findViewById(R.id.refresh);
    }
    private void setupRecycler() {
        adapter = new MediaContentAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The divider is 1dp, converted to pixels for this screen's density, and drawn in a light
        // grey.
        com.jude.easyrecyclerview.decoration.DividerDecoration dividerItemDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(Color.parseColor("#E5E5E5"), DisplayUtil.dpToPx(context, 1.0F), 0, 0);
        // A divider is drawn under the final row as well.
        dividerItemDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter.setOnItemClickListener(this);
        // The casts pick the listener-interface overloads of setMore and setError.
        adapter.setMore(R.layout.view_more, (com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnLoadMoreListener) this);
        adapter.setError(R.layout.view_error, (com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.OnErrorListener) this);
    }
    private void setupHeader() {
        @SuppressLint("InflateParams") final View view = View.inflate(context, R.layout.pull_header_view, null);
        pullAnime = (ImageView) view.findViewById(R.id.pull_anime);
        // The header image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        refreshLayout.setHeaderView(view);
        // The refresh layout's own load-more is off; paging goes through the adapter's more
        // footer.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(this);
        recyclerView.setOnScrollListener(scrollListener);

    }

    /**
     * Only when the list can't scroll further up does the refresh layout accept a pull. Once the
     * list scrolls away from the top, any refresh indicator is cleared.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!recyclerView.canScrollVertically(-1)) {
                //想要看头部
                refreshLayout.setIsChildScrollToTop(true);
            } else {
                //不想看头部
                refreshLayout.setRefreshing(false);
                refreshLayout.setIsChildScrollToTop(false);
            }
        }
    };

    private void loadPlaceholders() {
        List<MediaContent> placeholders = new ArrayList<>();
        // Always five items, each a default-constructed MediaContent.
        for (int i = 0; i < 5; i++) {
            placeholders.add(new MediaContent());
        }
        adapter.addAll(placeholders);
    }
    @Override
    public void onRetry() {
        super.onRetry();
    }

    @Override
    public void onRefresh() {
        // A pull starts the header animation, reloads the list and then clears the refresh
        // indicator and stops the animation.
        pullAnimation.start();
        // Clearing first keeps the list at five items; without it, each pull would add five more.
        adapter.clear();
        loadPlaceholders();
        pullAnimation.stop();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onItemClick(int position) {
        // The bundle carries no extras, and the tapped position is not passed on.
        Bundle bundle = new Bundle();
        launchActivity(FightGroupsDetailActivity.class,bundle);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onErrorShow() {

        // resumeMore puts the footer back into its load-more state after an error view is shown or
        // tapped.
        adapter.resumeMore();

    }

    @Override
    public void onErrorClick() {

        adapter.resumeMore();
    }
}
