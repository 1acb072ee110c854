/*
 * Shows the coupons that can be requested near the device's position, in a pull-to-refresh
 * expandable list. Building the view binds the widgets, sets up the refresh header and the
 * adapter, and then asks PoiLocator for a position when coarse location permission is not denied.
 * A reported position is stored in latitude and longitude and triggers loadCoupons, which posts it
 * to the member host and feeds the reply into the adapter, the store name label and the
 * EmptyLayout. Pulling to refresh and tapping the empty layout rerun the request, and tapping the
 * locate-failure banner reruns location.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.adapter.CouponListAdapter;
import com.pelrerio.mobile.android.common.view.CustomSwipeToRefresh;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.protocol.common.user.CouponResp;

import java.util.HashMap;
import java.util.Map;

public class NearCouponsFragment extends Fragment implements View.OnClickListener{

    private View arrowView;
    private TextView storeNameText;
    private EmptyLayout emptyLayout;
    private AnimationDrawable pullAnimation;
    private TextView stateText;
    private ImageView pullAnimeView;
    private CustomSwipeToRefresh refreshLayout;
    private ExpandableListView couponListView;
    private RelativeLayout locateFailLayout;

    /**
     * Host activity cached in onCreateView, or in onActivityCreated if it is still null; used as
     * the context for the permission check, for location and for the network call.
     */
    private FragmentActivity activity;
    /**
     * Both coordinates start at 0.0 and are set only in the location callback, so a loadCoupons
     * run before a fix arrives sends zeros, for example one started by pull-to-refresh or by a tap
     * on the empty layout.
     */
    private double latitude;
    private double longitude;
    private CouponListAdapter couponAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(activity == null){
            activity = getActivity();
        }
        // The view is inflated with no parent, so layout params on the layout's root element are
        // not applied; the inflater argument is unused.
        View view = View.inflate(getActivity(),R.layout.fragment_near_coupons,null);
        // bindViews also starts location, so activity must already be set before this call.
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(activity == null){
            activity = getActivity();
        }
    }

    private void bindViews(View view){
        refreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.refresh_layout);
        couponListView = (ExpandableListView) view.findViewById(R.id.lv_get_coupons);
        locateFailLayout = (RelativeLayout) view.findViewById(R.id.rl_locate_fail);
        arrowView = view.findViewById(R.id.iv_arrow);
        storeNameText = (TextView) view.findViewById(R.id.tv_store_name);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        // Sets the empty layout's initial state before any data arrives; later, error type 1 is
        // set on failures and type 3 on an empty list.
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the request with the coordinates already stored, without locating again.
                loadCoupons();
            }
        });
        view.findViewById(R.id.rl).setOnClickListener(this);
        locateFailLayout.setOnClickListener(this);

        // The refresh layout and adapter are set up before locating because the location callback
        // can call loadCoupons, whose reply uses refreshLayout and couponAdapter.
        initRefresh();
        initCouponList();
        checkPermissionAndLocate();
    }

    private void checkPermissionAndLocate() {
        // Any result other than denied counts as granted; when it is denied, nothing is requested
        // and the list keeps its initial state.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED){
            locate();
        }
    }


    private void locate() {
        PoiLocator.getInstance().start(activity, new LocationCallback() {
            @Override
            public void onLocationSelected(String city, String distinct, double longtitude, double latitude) {
                locateFailLayout.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                NearCouponsFragment.this.latitude = latitude;
                NearCouponsFragment.this.longitude = longtitude;
                loadCoupons();
            }

            @Override
            public void onAddressSelected(String city) {
                locateFailLayout.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);
                storeNameText.setText("");
            }
        });
    }

    private void initCouponList() {
        // The adapter starts with no coupons; the same value 2 is also sent as couponType in
        // loadCoupons.
        couponAdapter = new CouponListAdapter(getActivity(),null, 2);
        couponListView.setAdapter(couponAdapter);
        // Removes the default group indicator; the arrow state is pushed to the adapter through
        // updateArrow instead.
        couponListView.setGroupIndicator(null);
        couponListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Read before the list toggles the group, so isExpand is the state before this
                // click; returning false lets the list expand or collapse the group itself.
                boolean isExpand = parent.isGroupExpanded(groupPosition);
                couponAdapter.updateArrow(groupPosition,isExpand);
                return false;
            }
        });
    }

    private void initRefresh(){
        View pullHeader = View.inflate(getActivity(),R.layout.pull_header_view,null);
        pullAnimeView = (ImageView) pullHeader.findViewById(R.id.pull_anime);
        // The pull_anime image's drawable must be an AnimationDrawable, or this cast throws.
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateText = (TextView) pullHeader.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(pullHeader);
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("");
                // The animation started here is stopped in onPullEnable, not when the request
                // ends.
                pullAnimation.start();
                loadCoupons();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable ? "" : "");
                pullAnimation.stop();
            }
        });
    }

    /**
     * Posts the stored coordinates with couponType 2 to voucher/newVouchersCanRequested on the
     * member host and parses the reply as CouponResp; both callbacks first stop the refresh
     * spinner.
     */
    private void loadCoupons() {
        Map<String, Object> params = new HashMap<>();
        params.put("couponType", "2");
        params.put("lat",latitude);
        params.put("",longitude);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/newVouchersCanRequested",
                activity, params, CouponResp.class, new ApiCallback<CouponResp>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setErrorType(1);
                    }

                    @Override
                    public void onSuccess(CouponResp couponResp) {
                        refreshLayout.setRefreshing(false);
                        // State 1 is the only accepted reply; any other state shows the same error
                        // type as a network failure.
                        if (couponResp.getState() == 1) {
                            // The coupon list replaces the adapter's contents even when it is null
                            // or empty.
                            couponAdapter.setCoupons(couponResp.getAvailableCoupon());
                            if (couponResp.getStoreDetail() != null) {
                                storeNameText.setText("" + couponResp.getStoreDetail().getName());
                            } else {
                                storeNameText.setText("");
                            }
                            // A null list and an empty list both lead to the no-data view, type 3;
                            // only a non-empty list hides the empty layout.
                            if (couponResp.getAvailableCoupon() != null && couponResp.getAvailableCoupon().size() != 0) {
                                emptyLayout.hide();
                            } else {
                                emptyLayout.setNoDataContent("");
                                emptyLayout.setErrorType(3);
                            }
                        } else {
                            emptyLayout.setErrorType(1);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
                // Opens the nearby screen with isToMap set to true.
                Intent intent1 = new Intent(activity,MallNearbyActivity.class);
                intent1.putExtra("isToMap",true);
                startActivity(intent1);
                break;
            case R.id.rl_locate_fail:
                // Retries location directly, without checking the permission again.
                locate();
                break;
        }
    }
}
