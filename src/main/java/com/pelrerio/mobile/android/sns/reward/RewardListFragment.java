/*
 * Shows one user's tip records in a pull-to-refresh vertical list and serves as the view the
 * presenter drives. onCreateView inflates and binds the views, and onActivityCreated then
 * registers the empty layout, caches the host activity and builds the list in that order, because
 * the adapter needs the activity. A pull-down calls the presenter's onRefresh. Results come back
 * through showTips, follow changes through updateFollowState, and stopRefreshing closes the
 * refresh header. Tapping a row opens the detail screen of the user who gave that tip.
 */
package com.pelrerio.mobile.android.sns.reward;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugLvViewImpl;
import com.pelrerio.mobile.android.common.view.RecycleViewDivider;
import com.pelrerio.mobile.android.mall.selfdefineview.PullRefreshViewHolder;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.List;

public class RewardListFragment extends MVPlugLvViewImpl<RewardListPresenter> implements BGARefreshLayout.BGARefreshLayoutDelegate, RewardContract.ViewContract {

    @BindView(R.id.common_recycler_fragment_rv)
    RecyclerView commonRecyclerFragmentRv;
    @BindView(R.id.root_refresh_layout)
    BGARefreshLayout rlRefresh;
    @BindView(R.id.comm_rv_frag_layout_root)
    LinearLayout commRvFragLayoutRoot;
    RewardAdapter adapter;

    RewardActivity activity;
    View rootView;
    /**
     * Created with the fragment on the thread that instantiates it, so the delayed end of refresh
     * is posted back to that thread.
     */
    Handler handler=new Handler();
    public static RewardListFragment newInstance() {
        return new RewardListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.follow_fragment_easyrecyclerview, container, false);
        // Binding has to happen here, before onActivityCreated uses the RecyclerView and the
        // refresh layout.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSpecialView(R.layout.view_empty, "service_empty");
        // The cast requires the host to be a RewardActivity; the adapter built below casts it
        // again.
        activity = (RewardActivity) getActivity();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The refresh setup also registers the list's scroll listener, so it runs before the
        // adapter is attached.
        initRefreshLayout();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commonRecyclerFragmentRv.setLayoutManager(layoutManager);
        // The adapter keeps whatever presenter this fragment holds at this moment, so rows bind to
        // that instance.
        adapter = new RewardAdapter(activity, presenter);
        commonRecyclerFragmentRv.addItemDecoration(new RecycleViewDivider(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.grey_line)));
        commonRecyclerFragmentRv.setAdapter(adapter);
        // Paging is wired through the base class with this adapter; the refresh layout's own
        // load-more callback below returns false.
        enableLoadMore(adapter);
        adapter.setOnItemClickListener(new MVPlugAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens UserDetailActivity for the user who gave the tip, passing that user's id
                // as the "userId" extra; the record must have a non-null tip-giving user.
                BlogTipRecord record = (BlogTipRecord) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("userId", record.getTipByUser().getId());
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initRefreshLayout() {
        rlRefresh.setDelegate(this);
        PullRefreshViewHolder pullRefreshViewHolder = new PullRefreshViewHolder(context, false);
        pullRefreshViewHolder.setPullDownImageResource(R.mipmap.pullanime1);
        pullRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.pull_animation_new);
        pullRefreshViewHolder.setRefreshingAnimResId(R.drawable.pull_animation_new);
        pullRefreshViewHolder.setTopAnimDuration(80);
        rlRefresh.setRefreshViewHolder(pullRefreshViewHolder);
        commonRecyclerFragmentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true while the list can still move upward, so
                // pull-down refresh is enabled only at the very top; for example, after scrolling
                // down three rows it returns true and pull-down is switched off.
                boolean isSignedIn = recyclerView.canScrollVertically(-1);
                if (!isSignedIn) {
                    rlRefresh.setPullDownRefreshEnable(true);
                } else {
                    rlRefresh.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The tab index is passed on, but the presenter's onRefresh ignores it and always asks for
        // the first 20 records with refreshNew set to 1.
        presenter.onRefresh(getCurrenTabIndex());
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the refresh layout from starting its own load-more; paging is
        // wired separately through enableLoadMore.
        return false;
    }

    @Override
    public void showTips(boolean isRefresh, List<BlogTipRecord> list) {
        // A refresh replaces the adapter's contents, while a further page is appended after the
        // rows already shown.
        if (isRefresh) {
            adapter.refreshDatas(list);
        } else {
            adapter.addMoreDatas(list);
        }
    }

    @Override
    public void updateFollowState(boolean following, int position) {
        // Rebuilds the row's tip-giving user as a new SnsUser, copying the fields set here and
        // changing only the follow flag and follower count, then puts it back on the record and
        // redraws that single row. The position comes from the tapped button's tag, so it must
        // still point at the same record when the response arrives.
        BlogTipRecord item = (BlogTipRecord) adapter.getItem(position);
        item.setCreatedTime(item.getCreatedTime());
        item.setGiftId(item.getGiftId());
        item.setGiftName(item.getGiftName());
        item.setTipAmount(item.getTipAmount());
        SnsUser tipByUser = item.getTipByUser();
        SnsUser snsUser = new SnsUser();
        snsUser.setAvatarImage(tipByUser.getAvatarImage());
        snsUser.setCollectCount(tipByUser.getCollectCount());
        snsUser.setId(tipByUser.getId());
        snsUser.setNickName(tipByUser.getNickName());
        if (!following) {
            // The count is adjusted locally, not reloaded from the server: a user with 10
            // followers who is unfollowed shows 9 and flag 0, and following that row again brings
            // it back to 10 with flag 1.
            snsUser.setFollowedCount(tipByUser.getFollowedCount() - 1);
            snsUser.setCurrentUserIsFollowing(0);
        } else {
            snsUser.setFollowedCount(tipByUser.getFollowedCount() + 1);
            snsUser.setCurrentUserIsFollowing(1);
        }
        snsUser.setFollowingCount(tipByUser.getFollowingCount());
        snsUser.setPublishCount(tipByUser.getPublishCount());
        item.setTipByUser(snsUser);
        adapter.notifyItemChanged(position);
    }



    @Override
    public void stopRefreshing() {
        // endRefreshing runs 120 ms later on the handler's thread rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlRefresh.endRefreshing();
            }
        },120);
    }
}
