/*
 * Shows the signed-in user's vouchers in three tabs (unused, used, expired), with each tab title
 * carrying its count. refresh picks one of three panels: no network, not logged in, or the data
 * panel. Only the data case calls fetchVouchers, which loads all three lists in one request and
 * rebuilds the pager. A local broadcast receiver, registered in initViews and unregistered in
 * onDestroy, calls refresh(0) when the user logs in or out. The shared state is voucherResp and
 * tabTitles: fetchVouchers writes them before setting the adapter, and the pager reads them
 * whenever it builds a page or its title.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.CommonUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.GetCouponsActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.CouponPager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class CouponActivity extends BaseActivity {
    private LinearLayout dataLayout;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

    private RelativeLayout noLoginLayout;
    private RelativeLayout noNetworkLayout;
    private TextView loginButton;
    /**
     * True only during the login button's synchronous call to refresh, so refresh opens
     * LoginActivity only when the user tapped that button.
     */
    private boolean loginRequested;
    private TextView retryButton;
    private boolean isLoggedIn;
    /**
     * Both login and logout broadcasts trigger refresh(0), which shows the login panel or reloads
     * the data, and returns to the first tab.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("test", "11");
            if ("LoginSuccess".equals(intent.getAction())
                    || "ExitLogin".equals(intent.getAction())) {
                CouponActivity.this.refresh(0);
            }
        }
    };

    private VoucherResp voucherResp;
    /**
     * Fixed at three entries, one per tab, so the pager always has exactly three pages; the
     * entries stay null until the first successful fetch.
     */
    private String[] tabTitles = new String[3];
    private boolean viewsReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_coupon);
        initViews();
    }

    private void initViews() {
        // Find title bar items
        ImageView backImage = (ImageView) findViewById(R.id.back);
        TextView actionButton = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        TextView prepareTextView = (TextView) findViewById(R.id.bt_prepare);
        // The claim-coupon action is wired to open GetCouponsActivity, but the view is hidden, so
        // it cannot be tapped from this screen.
        prepareTextView.setVisibility(View.GONE);
        prepareTextView.setText("领券");

        actionButton.setText("我的优惠券");

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        prepareTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponActivity.this, GetCouponsActivity.class);
                startActivity(intent);
            }
        });
        // find layouts
        noLoginLayout = (RelativeLayout) findViewById(R.id.rl_noLogin);
        // check whether the user is logged in
        isLoggedIn = MyApplication.getInstance().isLogin();
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_nonetwork);
        // find the button to retry
        retryButton = (TextView) findViewById(R.id.bt_nonetwork);
        // set the refresh button
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh(0);
            }
        });
        loginButton = (TextView) findViewById(R.id.bt_noLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set just for this call: a not-logged-in user who taps here is sent
                // to LoginActivity, while retries and broadcasts only show the panel.
                loginRequested = true;
                refresh(0);
                loginRequested = false;
            }
        });

        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        tabIndicator = (TabPageIndicator) findViewById(R.id.order_tpi);
        viewPager = (ViewPager) findViewById(R.id.order_vp);

        // 检测登录
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginSuccess");
        filter.addAction("ExitLogin");
        // Registered on the application context's LocalBroadcastManager; onDestroy unregisters the
        // same receiver so the activity is not held after it is destroyed.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(loginReceiver, filter);

        viewsReady = true;
        // for the first time get the data
        initProgressDialog();
        refresh(0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(loginReceiver);
    }

    public void refresh(int pageIndex) {
        // The network check runs first, so with no connection the user gets the no-network panel
        // and a toast, whatever the login state.
        if (!CommonUtils.isNetworkAvailable(CouponActivity.this)) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            Toast.makeText(CouponActivity.this, "无法获取网络，请设置", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean login = MyApplication.getInstance().isLogin();
        noNetworkLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        // Logged in hides the login panel and loads data; logged out shows the login panel and
        // hides the data panel, overriding the VISIBLE set just above.
        if (login) {
            // change views
            noLoginLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            fetchVouchers(pageIndex);
        } else {
            // Login panel would being shown
            noLoginLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            if (loginRequested) {
                Intent intent = new Intent(this, LoginActivity.class);
                // Request code 25 is passed to startActivityForResult; the data is also reloaded
                // by the LoginSuccess broadcast.
                startActivityForResult(intent, 25);
            }
        }
    }

    public void fetchVouchers(final int pageIndex) {
        showProgress();
        // No parameters are posted; which user's vouchers come back is left to the API client and
        // server.
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/vouchers",
                CouponActivity.this, null, VoucherResp.class,
                new ApiCallback<VoucherResp>() {

                    @Override
                    public void onError(Exception e, int httpCode) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(VoucherResp result) {
                        dismissProgress();
                        // A state of 0 shows the message and returns early, so the pager keeps
                        // whatever it showed before.
                        if (result.getState() == 0) {
                            Toast.makeText(CouponActivity.this, result.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        voucherResp = result;
                        List<Voucher> usable = voucherResp.getAvailableVouchers();
                        List<Voucher> expired = voucherResp.getExpiredVouchers();
                        List<Voucher> used = voucherResp.getUsedVouchers();
                        // Each title is built from its list's count, with null counted as 0; four
                        // usable vouchers give "未使用(4)".
                        tabTitles[0] = "未使用(" + countVouchers(usable) + ")";
                        tabTitles[1] = "已使用(" + countVouchers(used) + ")";
                        tabTitles[2] = "已过期(" + countVouchers(expired) + ")";
                        // The adapter is set again on each successful fetch so pages are rebuilt
                        // from the new voucherResp; the current item is chosen next, and the
                        // indicator is attached last so it reads the current titles.
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(pageIndex);
                        tabIndicator.setViewPager(viewPager);
                    }
                });

    }

    /**
     * Returns 0 for a null list, so a missing category still yields a valid title.
     */
    private int countVouchers(List<Voucher> vouchers) {
        int size = 0;
        if (vouchers != null) {
            size += vouchers.size();
        }
        return size;
    }

    @Override
    public void showProgress() {
        if (pDialog != null) {
            pDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void initProgressDialog() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.pleasewait));
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        // Not cancelable, so the user cannot dismiss the dialog while a request is running; only
        // the fetch callbacks close it.
        pDialog.setCancelable(false);
    }

    /**
     * Each page's view is its own key object, which is why isViewFromObject compares by identity
     * and destroyItem removes the object directly as a View.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its tab title and the whole voucherResp, leaving the choice of list
            // to CouponPager.
            CouponPager page = new CouponPager(container.getContext(), tabTitles[position], voucherResp);
            container.addView(page.getView());
            return page.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The onPageStart and onPageEnd calls are given different numeric ids.
        AnalticUtils.getInstance(this).onPageStart(1048);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1049);
    }

}
