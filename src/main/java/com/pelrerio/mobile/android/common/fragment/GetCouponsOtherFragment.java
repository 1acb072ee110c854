/*
 * Posts couponType 1 to voucher/newVouchersCanRequested on the member host and shows the returned
 * available coupons in an expandable list. Views are found and wired in initViews, which also
 * starts the first load. Pull-to-refresh and taps on the empty layout repeat the same request.
 * Each response ends the refresh indicator and either fills the adapter or sets the empty layout's
 * error type.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

public class GetCouponsOtherFragment extends Fragment
{

    private ExpandableListView couponList;
    private EmptyLayout emptyLayout;
    private CouponListAdapter couponAdapter;
    private CustomSwipeToRefresh refreshLayout;
    private AnimationDrawable pullAnimation;
    private TextView pullStateText;
    /**
     * This cached host activity is the context passed to the request. It is set before initViews
     * issues the first call.
     */
    private FragmentActivity activity;
    private ImageView pullAnime;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // initViews sends the first request with activity, so activity must be set before that
        // call.
        if (activity == null)
        {
            activity = getActivity();
        }
        View mView = inflater.inflate(R.layout.fragment_get_coupons_best, null);

        // Besides wiring the views, this starts the first coupon load.
        initViews(mView);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (activity == null)
        {
            activity = getActivity();
        }
    }


    private void initViews(View view)
    {
        refreshLayout = (CustomSwipeToRefresh) view.findViewById(R.id.refresh_layout);
        couponList = (ExpandableListView) view.findViewById(R.id.lv_get_coupons);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);

        // Type 2 is the state set before any response has arrived.
        emptyLayout.setErrorType(2);
        // A tap on the empty layout sends the same request again.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadCoupons();
            }
        });

        // The header and the adapter are set up before loadCoupons, so the response always has an
        // adapter to fill.
        initPullHeader();
        initCouponList();
        loadCoupons();
    }


    private void initCouponList()
    {
        // The adapter starts with no coupons. setCoupons fills it when a successful response
        // arrives.
        couponAdapter = new CouponListAdapter(getActivity(), null, 1);
        couponList.setAdapter(couponAdapter);
        // The default group arrow is removed. The adapter draws its own arrow through updateArrow.
        couponList.setGroupIndicator(null);

        couponList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // The group is read before the list toggles it, so the adapter gets the state from
                // before this click. Returning false lets the list go on to expand or collapse the
                // group.
                boolean isExpaned = parent.isGroupExpanded(groupPosition);
                couponAdapter.updateArrow(groupPosition, isExpaned);
                return false;
            }
        });
    }

    private void initPullHeader()
    {
        View pullHeaderView = View.inflate(getActivity(), R.layout.pull_header_view, null);

        pullAnime = (ImageView) pullHeaderView.findViewById(R.id.pull_anime);
        // The pull_anime image must hold an AnimationDrawable in the layout, or this cast fails.
        pullAnimation = (AnimationDrawable) pullAnime.getDrawable();
        pullStateText = (TextView) pullHeaderView.findViewById(R.id.tv_state);

        refreshLayout.setHeaderView(pullHeaderView);
        // The whole list comes in one response, so there is no load-more footer.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                pullStateText.setText("");
                // The header animation started here is stopped in onPullEnable.
                pullAnimation.start();
                loadCoupons();
            }

            @Override
            public void onPullDistance(int distance)
            {
            }

            @Override
            public void onPullEnable(boolean enable)
            {
                pullStateText.setText(enable ? "" : "");
                pullAnimation.stop();
            }
        });
    }

    private void loadCoupons()
    {
        // Parameters go as strings, with the coupon type sent as "1".
        Map params = new HashMap();
        params.put("couponType", "1");


        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/newVouchersCanRequested", activity,
                                           params, CouponResp.class, new ApiCallback<CouponResp>()
        {

            @Override
            public void onError(Exception ex, int errorNo)
            {
                // The refresh indicator is ended on both the error path and the success path.
                refreshLayout.setRefreshing(false);
                emptyLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(CouponResp couponResp)
            {
                refreshLayout.setRefreshing(false);

                // Only state 1 counts as success. Any other state is shown the same way as a
                // request error.
                if (couponResp.getState() == 1)
                {
                    // A null or empty list gets error type 3 with an empty message. setCoupons is
                    // not called then, so the adapter keeps whatever it held before.
                    if (couponResp.getAvailableCoupon() != null && couponResp.getAvailableCoupon().size() > 0)
                    {
                        emptyLayout.hide();
                        couponAdapter.setCoupons(couponResp.getAvailableCoupon());
                    }
                    else
                    {
                        emptyLayout.setNoDataContent("");
                        emptyLayout.setErrorType(3);
                    }
                }
                else
                {
                    emptyLayout.setErrorType(1);
                }
            }
        });
    }

}
