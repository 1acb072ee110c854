/*
 * Shows the member center tab. onCreateView inflates the layout, stores the host activity, and
 * bindClickListeners hides header parts and registers this fragment as the click listener for the
 * row layouts. onClick then routes by view id to the orders, address, coupon or settings screens.
 * Of these, only the address row checks the login state first, and it sends users who are not
 * logged in to LoginActivity.
 */
package com.pelrerio.mobile.android.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.ReceiverAddressActivity_new;
import com.pelrerio.mobile.android.common.activity.SettingActivity;
import com.pelrerio.mobile.android.common.fragment.BaseFragment;
import com.pelrerio.mobile.android.mall.activity.MallOrderListActivity;
import com.pelrerio.mobile.android.outsale.R;

/**
 * 会员中心
 *
 */
public class MemberCenterFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;
    /**
     * Cached from getActivity() in onCreateView and used as the Intent context in onClick, so
     * clicks rely on onCreateView having run.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent; the fragment framework attaches the returned
        // view to the container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_membercenter_mall, null);
        activity = getActivity();
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
        ImageView backViewView=(ImageView) rootView.findViewById(R.id.back);
        // The shared header's back icon and prepare button are hidden on this screen.
        backViewView.setVisibility(View.GONE);
        TextView centerTextView=(TextView) rootView.findViewById(com.djjie.mvpluglib.R.id.title);
        centerTextView.setText("");
        TextView prepareView=(TextView) rootView.findViewById(R.id.bt_prepare);
        prepareView.setVisibility(View.GONE);
        LinearLayout orderlinear=(LinearLayout) rootView.findViewById(R.id.order_ll);
        orderlinear.setOnClickListener(this);

        LinearLayout addrssLinear=(LinearLayout) rootView.findViewById(R.id.address_ll);
        addrssLinear.setOnClickListener(this);

        LinearLayout couponLinear=(LinearLayout) rootView.findViewById(R.id.coupon_ll);
        couponLinear.setOnClickListener(this);

        LinearLayout settingLinear=(LinearLayout) rootView.findViewById(R.id.setting_ll);
        settingLinear.setOnClickListener(this);

        LinearLayout postLinear=(LinearLayout) rootView.findViewById(R.id.post_ll);
        postLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.order_ll:
                // The orders, coupons and settings screens open without any login check.
                startActivity(new Intent(activity, MallOrderListActivity.class));
                break;
            case R.id.address_ll:
                // The address screen needs a logged-in user; otherwise the login screen opens
                // instead and the address screen is not started.
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(activity, ReceiverAddressActivity_new.class);
                    // ReceiverAddressActivity_new reads these two extras, so their keys and values
                    // must match what that activity expects.
                    intent.putExtra("isMine", true);
                    intent.putExtra("source", 0);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.coupon_ll:
                startActivity(new Intent(activity, CouponActivity_new.class));
                break;
            case R.id.setting_ll:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
        }
    }
}
