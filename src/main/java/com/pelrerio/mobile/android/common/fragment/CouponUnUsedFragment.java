/*
 * Shows the user's current vouchers in an expandable list, fetched from the member host with
 * historyData "0". onCreateView reads the source type from the arguments and binds the views.
 * onActivityCreated sends the first request and attaches the group-click handler. Pull-to-refresh,
 * tapping the error layout and the load-more text all call the same loadVouchers. Each successful
 * response replaces the vouchers field and builds a new adapter around it, so the list shows only
 * the latest response and never accumulates pages. The callback writes into views bound by
 * initViews, so initViews must run before any request is sent.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.adapter.CouponExpandableAdapter;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponUnUsedFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout noCouponLayout;
    private ExpandableListView orderListView;
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView stateView;
    private TextView loadMoreView;
    private CouponExpandableAdapter adapter;
    private EmptyLayout errorLayout;
    /**
     * Sent to the server as versionSourceType. It stays 0 when the fragment has no arguments
     * bundle at all.
     */
    private int sourceType;
    /**
     * Holds the list from the latest successful response, which may be null. It is handed to the
     * adapter as is.
     */
    private List<Voucher> vouchers;
    private TextView expireView;
    private RelativeLayout alertLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without being attached, because the fragment manager adds the
        // returned view to container itself.
        View rootView = inflater.inflate(R.layout.fragment_coupon_unused, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The default 5 applies only when a bundle exists but has no "type" key.
            sourceType = bundle.getInt("type", 5);
        }
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        noCouponLayout = (RelativeLayout)rootView.findViewById(R.id.rl_noCoupon);
        orderListView = (ExpandableListView) rootView.findViewById(R.id.my_order_lv);
        errorLayout = (EmptyLayout) rootView.findViewById(R.id.error_layout);
        loadMoreView = (TextView)rootView.findViewById(R.id.tv_loadmore);
        expireView = (TextView)rootView.findViewById(R.id.tv_coupon_expire);
        alertLayout = (RelativeLayout)rootView.findViewById(R.id.rl_alert);
        loadMoreView.setOnClickListener(this);
        // The error layout starts in state 2. A successful response hides it and a failed request
        // switches it to state 1.
        errorLayout.setErrorType(2);
        // Tapping the error layout repeats the same request.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVouchers();
            }
        });
        initPullHeader();
    }

    private void initPullHeader() {
        View headerView = View.inflate(getContext(),R.layout.pull_header_view,null);
        pullAnimeView = (ImageView)headerView.findViewById(R.id.pull_anime);
        // The cast requires the drawable inside pull_anime to be an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateView = (TextView)headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        // This list only refreshes by pulling down. There is no paging, so the push-up footer is
        // turned off.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateView.setText("");
                // The animation started here is stopped in onPullEnable.
                pullAnimation.start();
                loadVouchers();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                stateView.setText(enable ? "" : "");
                pullAnimation.stop();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The request goes out before super.onActivityCreated. The views already exist because
        // onCreateView ran first.
        loadVouchers();
        // The click handler is attached before any adapter exists. It reads the adapter only when
        // a group is tapped, which requires setupAdapter to have run after a response.
        setupGroupClick();
        super.onActivityCreated(savedInstanceState);
    }

    private void loadVouchers() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("versionSourceType", "" + sourceType);
        // This fragment sends "0" here, while CouponUsedFragment sends "1" and adds paging
        // parameters.
        param.put("historyData", "0");
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/vouchers", getContext(), param, VoucherResp.class, new ApiCallback<VoucherResp>() {

            @Override
            public void onError(Exception e, int errorCode) {
                // Both callbacks end the refresh spinner, so the header never stays in the
                // refreshing state.
                refreshLayout.setRefreshing(false);
                if (errorLayout != null){
                    errorLayout.setErrorType(1);
                }
            }

            @Override
            public void onSuccess(VoucherResp response) {
                refreshLayout.setRefreshing(false);
                if (errorLayout != null){
                    errorLayout.hide();
                }
                if (null != response) {
                    // A state of 0 shows the server message as a toast and leaves the list and
                    // banner unchanged. Every other state is read as data.
                    if (response.getState() == 0) {
                        Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        vouchers = response.getAvailableVouchers();
                        // A positive willExpired count shows the alert banner with that number at
                        // the start of its text; 0 or less hides the banner.
                        if (response.getWillExpired() > 0) {
                            alertLayout.setVisibility(View.VISIBLE);
                            expireView.setText(response.getWillExpired() + "张券即将到期");
                        } else {
                            alertLayout.setVisibility(View.GONE);
                        }
                        CouponActivity_new activity = (CouponActivity_new) getActivity();
                        // The no-coupon layout is only hidden, and only for a non-empty list. A
                        // null or empty list leaves its visibility as it was.
                        if (vouchers != null) {
                            if (vouchers.size() > 0) {
                                noCouponLayout.setVisibility(View.GONE);
                            }
                        }
                        // The adapter is rebuilt on every successful response, even when vouchers
                        // is null.
                        setupAdapter();
                    }
                }
            }

        });
    }

    private void setupAdapter() {
        // A new adapter instance replaces the previous one, with false as its third argument.
        // CouponUsedFragment passes true.
        adapter = new CouponExpandableAdapter(getActivity(), vouchers, false);
        adapter.notifyDataSetChanged();
        orderListView.setAdapter(adapter);
        // Passing null removes the default group indicator. Arrow state is driven through the
        // adapter's setArrowState instead.
        orderListView.setGroupIndicator(null);
    }

    private void setupGroupClick() {
        orderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The expanded state is read before the click toggles it. For example, tapping a
                // collapsed group passes false to setArrowState.
                boolean isExpand = parent.isGroupExpanded(groupPosition);
                adapter.setArrowState(groupPosition, isExpand);
                // Returning false lets ExpandableListView perform the expand or collapse itself.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loadmore:
                // The error layout is put back into state 2 before the request is sent again.
                errorLayout.setErrorType(2);
                loadVouchers();
                break;
        }
    }
}
