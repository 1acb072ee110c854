/*
 * Lists coupons that can be requested, fetched from newVouchersCanRequested with couponType "0",
 * in an expandable list with pull-to-refresh. initViews, called from onCreateView, sets up the
 * header and adapter and then sends the first request. Every refresh calls the same loadCoupons. A
 * non-empty result replaces the adapter's coupons through setCoupons. An empty result or a failure
 * changes only the empty layout, so coupons shown earlier stay in the adapter.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.adapter.CouponListAdapter;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.CouponResp;

import java.util.HashMap;
import java.util.Map;

public class GetCouponsBestFragment extends Fragment {
    private CustomSwipeToRefresh refreshLayout;
    private ExpandableListView listView;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView stateView;
    private EmptyLayout emptyLayout;
    private CouponListAdapter couponAdapter;
    /**
     * The host activity is used as the context for the network request.
     */
    private Activity activity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is captured here because loadCoupons already runs during onCreateView and
        // passes it as the request context. onActivityCreated fills it only if it is still null.
        if (null == activity){
            activity = getActivity();
        }
        // Inflating with a null parent means the layout parameters of the layout's root are not
        // resolved against a container.
        View rootView = inflater.inflate(R.layout.fragment_get_coupons_best, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == activity){
            activity = getActivity();
        }
    }

    private void initViews(View rootView) {
        refreshLayout = (CustomSwipeToRefresh)rootView.findViewById(R.id.refresh_layout);
        listView = (ExpandableListView)rootView.findViewById(R.id.lv_get_coupons);
        emptyLayout = (EmptyLayout)rootView.findViewById(R.id.empty_layout);
        // The empty layout shows state 2 until the first response changes it.
        emptyLayout.setErrorType(2);
        initPullHeader();
        initAdapter();
        loadCoupons();
    }

    private void initAdapter() {
        // The adapter starts with a null list and 0 as its third argument, and is filled later by
        // setCoupons.
        couponAdapter = new CouponListAdapter(getActivity(), null, 0);
        listView.setAdapter(couponAdapter);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The expanded state is read before the toggle, as in the voucher lists. Returning
                // false lets the list expand or collapse the group itself.
                boolean isExpand = parent.isGroupExpanded(groupPosition);
                couponAdapter.updateArrow(groupPosition, isExpand);
                return false;
            }
        });
    }

    private void initPullHeader() {
        View headerView = View.inflate(getActivity(),R.layout.pull_header_view,null);
        pullAnimeView = (ImageView)headerView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateView = (TextView)headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is used here; push-up loading is turned off.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateView.setText("");
                pullAnimation.start();
                loadCoupons();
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

    private void loadCoupons(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("couponType", "0");
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
                "voucher/newVouchersCanRequested", activity, param, CouponResp.class, new ApiCallback<CouponResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                refreshLayout.setRefreshing(false);
                // On failure the refresh spinner stops and the empty layout switches to state 1.
                // The adapter keeps its previous coupons.
                emptyLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(CouponResp response) {
                refreshLayout.setRefreshing(false);
                // Only state 1 counts as success here, and any other state shows state 1 on the
                // empty layout. The voucher fragments, by contrast, treat every state except 0 as
                // data.
                if (response.getState() == 1){
                    if (null != response.getAvailableCoupon() && response.getAvailableCoupon().size() > 0){
                        emptyLayout.hide();
                        couponAdapter.setCoupons(response.getAvailableCoupon());
                    }else {
                        // An empty or null coupon list puts the empty layout into state 3 without
                        // clearing the adapter.
                        emptyLayout.setNoDataContent("");
                        emptyLayout.setErrorType(3);
                    }
                }else {
                    emptyLayout.setErrorType(1);
                }
            }
        });
    }
}
