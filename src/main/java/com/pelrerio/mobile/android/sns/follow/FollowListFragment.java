/*
 * Shows the follow list in a RecyclerView inside a BGARefreshLayout and acts as the FollowView
 * that the presenter drives. onActivityCreated sets the empty-state view and then wires the
 * refresh header, layout manager, divider, adapter, load-more and row clicks, in that order. The
 * presenter replaces or appends data through showUsers and redraws single rows through
 * onUserUpdated. A pull-down refresh goes to presenter.onRefresh, and stopRefreshing closes the
 * header after a short delay.
 */
package com.pelrerio.mobile.android.sns.follow;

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
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.util.List;

public class FollowListFragment extends MVPlugLvViewImpl<FollowPresenter> implements BGARefreshLayout.BGARefreshLayoutDelegate, FollowContract.FollowView {

    /**
     * Created on the thread that builds the fragment, which is normally the main thread;
     * stopRefreshing posts its delayed runnable here.
     */
    Handler handler = new Handler();

    @BindView(R.id.common_recycler_fragment_rv)
    RecyclerView commonRecyclerFragmentRv;
    @BindView(R.id.root_refresh_layout)
    BGARefreshLayout rlRefresh;
    @BindView(R.id.comm_rv_frag_layout_root)
    LinearLayout commRvFragLayoutRoot;

    FollowActivity activity;
    View rootView;
    FollowListAdapter adapter;

    public static FollowListFragment newInstance() {
        return new FollowListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.follow_fragment_easyrecyclerview, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSpecialView(R.layout.view_empty, "service_empty");
        // Cast from getActivity(), so the fragment works only inside a FollowActivity.
        activity = (FollowActivity) getActivity();
        setupRecyclerView();
    }

    /**
     * The refresh layout is set up before the adapter exists. The adapter gets the activity rather
     * than the application context because FollowListAdapter casts its context to FollowActivity.
     */
    private void setupRecyclerView() {
        setupRefresh();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commonRecyclerFragmentRv.setLayoutManager(layoutManager);
        adapter = new FollowListAdapter(activity);
        commonRecyclerFragmentRv.addItemDecoration(new RecycleViewDivider(getActivity().getApplicationContext(), 0, 1, getResources().getColor(R.color.grey_line)));
        commonRecyclerFragmentRv.setAdapter(adapter);
        enableLoadMore(adapter);
        // A row tap opens UserDetailActivity with that row's user id under "userId".
        adapter.setOnItemClickListener(new MVPlugAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                SnsUser snsUser = (SnsUser) adapter.getItem(pos);
                Bundle bundle = new Bundle();
                bundle.putString("userId", snsUser.getId());
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setupRefresh() {
        rlRefresh.setDelegate(this);
        // The header uses pull and refresh animations with an animation size of 80. The context
        // field comes from the base class.
        PullRefreshViewHolder moocStyleRefreshViewHolder = new
                PullRefreshViewHolder(context, false);
        moocStyleRefreshViewHolder.setPullDownImage(R.mipmap.pullanime1);
        moocStyleRefreshViewHolder.setReleaseAnimation(R.drawable.pull_animation_new);
        moocStyleRefreshViewHolder.setRefreshingAnimation(R.drawable.pull_animation_new);
        moocStyleRefreshViewHolder.setAnimationSize(80);
        rlRefresh.setRefreshViewHolder(moocStyleRefreshViewHolder);
        commonRecyclerFragmentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // pull-down refresh only while the list is scrolled to the top
                if (!recyclerView.canScrollVertically(-1)) {
                    rlRefresh.setPullDownRefreshEnable(true);
                } else {
                    rlRefresh.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    /**
     * true replaces the adapter's data, for example a pull-down refresh; false appends a further
     * page to the rows already shown.
     */
    @Override
    public void showUsers(boolean isRefresh, List<SnsUser> datas) {
        if (isRefresh) {
            adapter.refreshDatas(datas);
        } else {
            adapter.addMoreDatas(datas);
        }
    }


    /**
     * Ending the refresh 120 ms later keeps the header animation from closing the instant the data
     * arrives.
     */
    @Override
    public void stopRefreshing() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlRefresh.endRefreshing();
            }
        }, 120);
    }


    /**
     * The refresh is handed to the presenter along with the index that getCurrenTabIndex returns.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        presenter.onRefresh(getCurrenTabIndex());
    }

    /**
     * Returning false declines the refresh layout's own load-more state; more pages come through
     * the enableLoadMore setup instead.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }

    /**
     * Looks the user up with indexOf, which uses SnsUser equality, and redraws only that row. It
     * does nothing if the adapter is not built yet, the list is empty or null, or the user is not
     * found (index -1).
     */
    @Override
    public void onUserUpdated(SnsUser user) {
        if (adapter != null) {
            List<SnsUser> datas = adapter.getAllDatas();
            if (datas != null && !datas.isEmpty()) {
                int index = datas.indexOf(user);
                if (index > -1) {
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

}
