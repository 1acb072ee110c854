/*
 * Shows the signed-in user's orders as four swipeable tabs, each an OrderListFragment whose index
 * 0 to 3 matches its title in tabTitles. onCreate sends the user to login and stops if nobody is
 * logged in; otherwise it finds the views, registers a local broadcast receiver and opens a tab
 * chosen from the intent extras. showTabs checks network availability and shows a no-network
 * layout instead of the tabs when there is none. setupTabs rebuilds every fragment, the adapter
 * and the tab views on each call. Order and login broadcasts reopen the list on the matching tab,
 * and a non-null flag extra makes leaving the screen start SNSMainActivity.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.CommonUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.fragment.OrderListFragment;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.FragmentTabAdapter;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;

import java.util.ArrayList;
import java.util.List;

public class MallOrderActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BroadcastReceiver statusReceiver;
    /**
     * Index i names the page built by OrderListFragment(this, i); the two must stay in the same
     * order.
     */
    private String[] tabTitles = {"待支付", "待收货", "已完成", "已取消"};
    /**
     * Value of the "flag" extra; when non-null the back icon becomes a close icon and leaving
     * starts SNSMainActivity.
     */
    private String flag;
    private List<Fragment> fragments;
    private LinearLayout resultLayout;
    private RelativeLayout noNetworkLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves every view null and the receiver unregistered,
        // which onDestroy depends on.
        if (!MyApplication.getOutsaleHelper().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.mall_order_activity);
        initViews();
        registerReceivers();
        // An explicit tabIndex extra wins; otherwise a non-empty "tag" extra opens tab 1, and
        // anything else opens tab 0.
        int position = getIntent().getIntExtra("tabIndex",  -1);
        if( position>=0 ){
            showTabs(position);
        } else if(!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
            showTabs(1);
        } else{
            showTabs(0);
        }
    }

    private void registerReceivers(){
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Maps each broadcast action to a tab: login, logout and order submit go to 0,
                // received and commented to 2, cancelled to 3, and the remaining two actions to 1.
                if( "LoginSuccess".equals(intent.getAction()) || "ExitLogin".equals(intent.getAction())
                        || "ordersubmit".equals(intent.getAction())){
                    showTabs(0);
                } else if( "OrderDetailReceived".equals(intent.getAction()) || "OrderComment".equals(intent.getAction())){
                    showTabs(2); // 已完成
                } else if( "OrderDetailCancelled".equals(intent.getAction())){
                    showTabs(3); //已取消
                } else if ("OrderSumbitActivity".equals(intent.getAction())
                        || "OrderDetailCancelling".equals(intent.getAction())){ // 待收货
                    showTabs(1);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginSuccess");
        filter.addAction("ExitLogin");
        filter.addAction("ordersubmit");
        filter.addAction("OrderDetailReceived");
        filter.addAction("OrderDetailCancelled");
        filter.addAction("OrderComment");
        filter.addAction("OrderSumbitActivity");
        filter.addAction("OrderDetailCancelling");

        // Registered with the application's local broadcast manager, so only broadcasts sent
        // through that same manager reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(statusReceiver, filter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tabLayout is set only when initViews ran, which happens only after the login check
        // passed and the receiver was registered.
        if(tabLayout!=null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(statusReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1050);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalticUtils.getInstance(this).onPageStart(1050);
    }


    private void initViews(){
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        TextView save = (TextView) findViewById(R.id.bt_prepare);
        save.setVisibility(View.GONE);
        title.setText("订单列表");
        back.setOnClickListener(this);
        flag = getIntent().getStringExtra("flag");
        if (flag!=null) back.setImageResource(R.drawable.close);
        resultLayout = (LinearLayout) findViewById(R.id.fl_result);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_nonetwork);
        TextView reload = ((TextView) findViewById(R.id.bt_nonetwork));
        reload.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.fragment_tab);

    }

    private void showTabs(int position){
        // Without a network the tabs are not built at all; the retry button in the no-network
        // layout calls setupTabs later.
        if (!CommonUtils.isNetworkAvailable(this)) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
            setupTabs(position);
        }
    }

    public void setupTabs(int position){
        // Each call makes four new fragments and a new adapter, so pages shown earlier are
        // replaced rather than refreshed.
        if( fragments==null ) fragments = new ArrayList<>();
        else fragments.clear();
        fragments.add(new OrderListFragment(this, 0));
        fragments.add(new OrderListFragment(this, 1));
        fragments.add(new OrderListFragment(this, 2));
        fragments.add(new OrderListFragment(this, 3));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTabAdapter adapter = new FragmentTabAdapter(fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets its own TextView: the tab at position is bold, 15 and black, the rest
        // normal, 14 and grey, matching the styles set by the listener below.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView tabView = new TextView(this);
            tabView.setGravity(Gravity.CENTER);
            tabView.setText(tabTitles[i]);
            tabView.setTextColor(Color.parseColor("#999999"));
            tabView.setTextSize(14);
            if( i==position ){
                tabView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                tabView.setTextSize(15);
                tabView.setTextColor(Color.parseColor("#000000"));
            }
            if( tab!=null ) tab.setCustomView(tabView);
        }
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(tabTitles[i]);
        }
        // Restyles the custom views on selection changes and moves the pager to the chosen page.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               TextView tabView = (TextView) tab.getCustomView();
                if( tabView!=null ){
                    tabView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                    tabView.setTextSize(15);
                    tabView.setTextColor(Color.parseColor("#000000"));
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabView = (TextView) tab.getCustomView();
                if( tabView!=null ){
                    tabView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tabView.setTextSize(14);
                    tabView.setTextColor(Color.parseColor("#999999"));
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        // With a limit of 3 the other three pages stay alive beside the current one, so all four
        // lists stay loaded.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Opened with a flag, back starts SNSMainActivity on its tab 3 in a new task
                // before this screen closes.
                if( flag!=null ) {
                    Intent intent = new Intent(this, SNSMainActivity.class);
                    intent.putExtra("tabIndex", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.bt_nonetwork:
                // A successful retry always opens tab 0, whatever tab was asked for first.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    noNetworkLayout.setVisibility(View.GONE);
                    setupTabs(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if( flag!=null ) {
            // Unlike the back button, this starts SNSMainActivity without a tabIndex extra.
            startActivity(new Intent(this, SNSMainActivity.class));
        }
        finish();
    }
}
