/*
 * Shows the signed-in user's orders in a ViewPager with four status tabs. onCreate builds the
 * views, registers a local broadcast receiver and calls showTab, which picks one of three layouts:
 * a no-network notice, a not-logged-in notice, or the tabbed order pager. Login and order-change
 * broadcasts call showTab with a tab index, which rebuilds the pager on that tab. The adapter
 * creates a fresh OrdersPager per page and keeps the most recently created one in currentListView,
 * whose list state is saved in onPause and restored in onResume. When launched with a "flag"
 * extra, leaving the screen also opens SNSMainActivity.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.CommonUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.OrdersPager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.OutsaleOrderActivity;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 我的订单
 */
public class OrderActivity extends BaseActivity {

    private ImageView backImg, loadingImage;
    private RelativeLayout noLoginLayout, noNetworkLayout;
    private LinearLayout dataLayout;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private TextView titleTView, retryButton, loginButton;
    /**
     * loginRequested is true only while the login button handler runs, so only that button makes
     * showTab open LoginActivity.
     */
    private boolean isInitialized, isLogined, loginRequested;

    /**
     * 加载中布局
     */
    private RelativeLayout loadingLayout;
    private AnimationDrawable loadingAnimation;

    /**
     * Position of the page most recently created by the adapter, which need not be the visible
     * page.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_order);
        initViews();
    }

    /**
     * 各个tab的View
     */
    private OrdersPager currentListView;

    private TextView bt_prepare;

    /**
     * Non-null only when the launching Intent has a "flag" extra; then the back icon becomes a
     * close icon and leaving starts SNSMainActivity.
     */
    private String sourceFlag;// 启动这个页面的来源

    /**
     * 初始化控件
     */
    private void initViews() {
        backImg = (ImageView) findViewById(R.id.back);
        titleTView = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        bt_prepare = (TextView) findViewById(R.id.bt_prepare);

        // The button stays hidden, but its click listener below opens OutsaleOrderActivity if it
        // is ever shown.
        bt_prepare.setVisibility(View.GONE);
        bt_prepare.setText("外卖订单");

        titleTView.setText("订单列表");
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs after initViews, so sourceFlag has already been read from the
                // Intent by then.
                if (sourceFlag != null) {
                    Intent intent = new Intent(OrderActivity.this, SNSMainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        bt_prepare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOutsaleOrder();

            }
        });

        sourceFlag = getIntent().getStringExtra("flag");
        if (sourceFlag != null) {
            backImg.setImageResource(R.drawable.close);
        }
        noLoginLayout = (RelativeLayout) findViewById(R.id.rl_noLogin);
        isLogined = MyApplication.getInstance().isLoggedIn();

        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingImage = (ImageView) findViewById(R.id.homefrag_anime);
        // The cast requires the layout's image drawable to be an AnimationDrawable, or a
        // ClassCastException is thrown.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_nonetwork);
        retryButton = (TextView) findViewById(R.id.bt_nonetwork);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新ListView
                showTab(0);
            }
        });

        loginButton = (TextView) findViewById(R.id.bt_noLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is reset right after the call, so the retry button and broadcasts still
                // reach the not-logged-in branch without launching login.
                loginRequested = true;
                showTab(0);
                loginRequested = false;
            }
        });
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        tabIndicator = (TabPageIndicator) findViewById(R.id.order_tpi);
        viewPager = (ViewPager) findViewById(R.id.order_vp);

        // With four tabs, a limit of three keeps every other page within range of any position, so
        // once created no page is destroyed until the adapter is replaced.
        viewPager.setOffscreenPageLimit(3);

        // Registered before the first showTab so no broadcast sent from here on is missed;
        // onDestroy unregisters it.
        registBroadCast();
        isInitialized = true;

        //初始化 dialog
        initProgressDialog();

        // showTab runs first on tab 0; a non-empty "tag" extra then rebuilds the pager again on
        // tab 1.
        showTab(0);

        String tag = getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(tag)) {
            showTab(1);
        }

    }

    /***
     * 注册一个广播，用于接受登陆后，刷新订单列表对信息
     */
    private void registBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginSuccess");
        intentFilter.addAction("ExitLogin");
        intentFilter.addAction("ordersubmit");
        intentFilter.addAction("OrderDetailReceived");
        intentFilter.addAction("OrderDetailCancelled");
        intentFilter.addAction("OrderComment");
        intentFilter.addAction("OrderSumbitActivity");
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(actionReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(actionReceiver);
    }

    /**
     * 处理监听各种订单状态的广播
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Login, logout and order submission go to tab 0, received or commented orders to tab
            // 2, cancelled to tab 3, and "OrderSumbitActivity" to tab 1; each call rebuilds the
            // pager.
            if ("LoginSuccess".equals(intent.getAction()) || "ExitLogin".equals(intent.getAction())
                    || "ordersubmit".equals(intent.getAction())) {
                showTab(0);

            } else if ("OrderDetailReceived".equals(intent.getAction()) || "OrderComment".equals(intent.getAction())) {
                showTab(2);

            } else if ("OrderDetailCancelled".equals(intent.getAction())) {
                showTab(3);

            } else if ("OrderSumbitActivity".equals(intent.getAction())) {
                showTab(1);

            }

        }
    };

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; the main screen is then started only
        // when sourceFlag is set.
        super.onBackPressed();

        if (sourceFlag != null) {
            Intent intent = new Intent(this, SNSMainActivity.class);
            startActivity(intent);
        }
        this.finish();
    }


    /**
     * ViewPager的适配器
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // tabTitles is assigned in the constructor after this adapter object, but getCount is
            // only called later, once it holds four titles.
            return tabTitles == null ? 0 : tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets its tab title as its second constructor argument and replaces
            // currentListView, so with all four pages built it points at the last one created.
            currentListView = new OrdersPager(container.getContext(), tabTitles[position]);

            currentPosition = position;
            container.addView(currentListView.getRootView());
            return currentListView.getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the root view returned by instantiateItem, which also lets
            // isViewFromObject compare by identity.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    };

    /**
     * ViewPager的标题
     */
    String[] tabTitles = new String[]{"待支付", "待收货", "已完成", "已取消"};

    /**
     * 展示tab对应的订单信息
     *
     * @param tab 要显示的tab位置
     */
    public void showTab(final int tab) {
        // The network check comes first, so without a connection neither the login state nor the
        // pager is touched.
        if (!CommonUtils.isNetworkAvailable(OrderActivity.this)) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            Toast.makeText(this, "无法获取网络，请设置", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean logined = MyApplication.getInstance().isLoggedIn();

        noNetworkLayout.setVisibility(View.GONE);
        if (logined) {

            noLoginLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);

            // Setting the adapter again makes ViewPager drop the existing pages and create new
            // ones, so every showTab reloads the lists before jumping to the tab.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(tab);
            // The indicator is re-bound after the adapter swap so its tabs follow the new adapter
            // and current item.
            tabIndicator.setViewPager(viewPager);
        } else {
            noLoginLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            if (loginRequested) {
                // Request code 25 identifies this login request in any result callback.
                startActivityForResult(new Intent(OrderActivity.this, LoginActivity.class), 25);
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the page held in currentListView has its list state saved here and restored in
        // onResume.
        if (currentListView != null) currentListView.saveListState();
        // Page id 1050 matches the onPageStart call in onResume, so each visible period is tracked
        // as one page view.
        AnalticUtils.getInstance(this).onPageEnd(1050);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentListView != null) currentListView.restoreListState();
        AnalticUtils.getInstance(this).onPageStart(1050);
    }

    @Override
    public void showProgress() {
        // pDialog is created in initProgressDialog during onCreate; the check covers calls made
        // before that.
        if(pDialog!=null){
            pDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if(pDialog!=null) {
            pDialog.dismiss();
        }
    }

    private void initProgressDialog() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.pleasewait));
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.blue_btn_bg_color));
        // Not cancelable, so the user cannot dismiss the progress dialog while work is pending.
        pDialog.setCancelable(false);
    }

    private void openOutsaleOrder() {
        startActivity(new Intent(OrderActivity.this, OutsaleOrderActivity.class));
    }

}
