/*
 * Shows used (history) vouchers, requested with historyData "1" in pages of 8, in an expandable
 * list. Pulling down resets to page 1, and pushing up requests the next page. One adapter is
 * created in initViews and kept for the life of the view. A page-1 response clears it, and each
 * non-empty page is appended, so the adapter holds everything loaded so far. Both pull listeners
 * share the pageNum field, and the callback uses the page it was sent with to decide whether to
 * clear. The footer fields must be set by createFooterView before the load-more listener can run.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.adapter.CouponExpandableAdapter;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;

import java.util.HashMap;
import java.util.Map;

public class CouponUsedFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout noCouponLayout;
    private ExpandableListView orderListView;
    private SuperSwipeRefreshLayout refreshLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView stateView;
    private TextView loadMoreView;
    private CouponExpandableAdapter adapter;
    private EmptyLayout errorLayout;
    private int sourceType;
    /**
     * The footer arrow, progress bar and text are bound in createFooterView and switched between
     * states by the push listener.
     */
    private ImageView footerArrow;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * Holds the page most recently requested. Load-more increments it before sending, and refresh
     * resets it to 1.
     */
    private int pageNum = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This fragment uses the same layout as CouponUnUsedFragment, so it finds views by the
        // same ids.
        View rootView = inflater.inflate(R.layout.fragment_coupon_unused, container, false);
        Bundle bundle = getArguments();
        if (null != bundle) {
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
        loadMoreView.setOnClickListener(this);
        errorLayout.setErrorType(2);
        // The adapter starts with a null list and true as its third argument. It is filled later
        // through clearVouchers and addVouchers.
        adapter = new CouponExpandableAdapter(getActivity(), null, true);
        orderListView.setAdapter(adapter);
        initPullHeader();
    }

    private void initPullHeader() {
        View headerView = View.inflate(getContext(),R.layout.pull_header_view,null);
        pullAnimeView = (ImageView)headerView.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateView = (TextView)headerView.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(headerView);
        // createFooterView assigns footerArrow, footerProgress and footerText, which the load-more
        // listener below depends on.
        refreshLayout.setFooterView(createFooterView());
        // Turns on push-up loading, unlike the unused-voucher list.
        refreshLayout.setNeedLoadMore(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateView.setText("");
                pullAnimation.start();
                // Refresh goes back to page 1, so the success handler clears the adapter before
                // adding.
                pageNum = 1;
                loadVouchers(pageNum);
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
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerText.setText("");
                footerArrow.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                // For example, after a refresh at page 1, the first push-up requests page 2 and
                // the next requests page 3.
                pageNum++;
                loadVouchers(pageNum);
            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                footerText.setText(enable ? "" : "");
                footerArrow.setVisibility(View.VISIBLE);
                // The arrow is drawn at 0 degrees when enable is true and flipped to 180 when it
                // is false.
                footerArrow.setRotation(enable ? 0 : 180);
                footerProgress.setVisibility(View.GONE);
            }
        });
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) footerView
                .findViewById(R.id.footer_image_view);
        footerText = (TextView) footerView
                .findViewById(R.id.footer_text_view);
        // The footer starts with the arrow shown and the progress bar hidden. onLoadMore swaps the
        // two, and onPushEnable swaps them back.
        footerProgress.setVisibility(View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText("上拉加载更多...");
        return footerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The first load asks for page 1 directly; pageNum already starts at 1.
        loadVouchers(1);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * page is final so the callback can compare it to 1 when the response arrives.
     */
    private void loadVouchers(final int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("versionSourceType", "" + sourceType);
        param.put("historyData", "1");
        param.put("pageNum", "" + page);
        // Every request asks for a fixed 8 items per page.
        param.put("pageSize", "" + 8);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/vouchers", getContext(), param, VoucherResp.class, new ApiCallback<VoucherResp>() {

            @Override
            public void onError(Exception e, int errorCode) {
                // A failure stops both spinners and hides the error layout. Vouchers already
                // loaded stay in the adapter.
                refreshLayout.setLoadMore(false);
                refreshLayout.setRefreshing(false);
                if (errorLayout != null){
                    errorLayout.hide();
                }
            }

            @Override
            public void onSuccess(VoucherResp response) {
                refreshLayout.setLoadMore(false);
                refreshLayout.setRefreshing(false);
                if (errorLayout != null){
                    errorLayout.hide();
                }
                if (null != response) {
                    if (response.getState() == 0) {
                        Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only page 1 clears the list. For example, a refresh clears and adds up
                        // to 8, and a following page 2 appends up to 8 more, giving up to 16.
                        if (page == 1){
                            adapter.clearVouchers();
                        }
                        // A null or empty page adds nothing, so the accumulated list stays as it
                        // was.
                        if (response.getAvailableVouchers() != null && response.getAvailableVouchers().size() > 0){
                            adapter.addVouchers(response.getAvailableVouchers());
                        }
                        // The no-coupon layout is hidden only when the accumulated list is
                        // non-empty; otherwise its visibility is left unchanged.
                        if (adapter.getVouchers() != null){
                            if (adapter.getVouchers().size() > 0) {
                                noCouponLayout.setVisibility(View.GONE);
                            }
                        }
                        // setupList only clears the group indicator. The adapter was set once in
                        // initViews and is not replaced here.
                        setupList();
                    }
                }
            }

        });
    }

    private void setupList() {
        orderListView.setGroupIndicator(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loadmore:
                errorLayout.setErrorType(2);
                // The load-more text requests page 1, which clears and reloads the adapter.
                loadVouchers(1);
                break;
        }
    }
}
