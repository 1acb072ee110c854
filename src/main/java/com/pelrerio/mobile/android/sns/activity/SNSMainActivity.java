/*
 * Runs the app's main tabbed screen: five bottom-bar buttons switch between fragments kept in one
 * list, and the screen handles the launch work around them. Start-up flows from onCreate through
 * permissions and a network check into loadMainData, which builds the fragments and fires the
 * config requests. The version check comes next, or after the first-run guide chain ends; any
 * outcome other than an update prompt goes on to loadPopups, and closing the update dialog does
 * too. The fragments list, currentTabIndex and cartCount are shared by the tab, back-key and badge
 * code. Local broadcasts, EventBus events, clipboard codes and a 30-second polling task feed
 * changes back into this state.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.CommonUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.UpdateDialog;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.download.AppPreferences;
import com.pelrerio.mobile.android.common.download.ApkDownloadManager;
import com.pelrerio.mobile.android.common.fragment.CommunityFragment;
import com.pelrerio.mobile.android.common.fragment.MineCenterFragment;
import com.pelrerio.mobile.android.common.view.DialogUtils;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.mall.model.CartEntryItem;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.location.LocationResultState;
import com.pelrerio.mobile.android.outsale.util.DeviceInfo;
import com.pelrerio.mobile.android.outsale.util.Md5Util;
import com.pelrerio.mobile.android.outsale.util.PreferenceUtil;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.sns.fragment.CartFragment;
import com.pelrerio.mobile.android.sns.fragment.MainActivityFragment;
import com.pelrerio.mobile.android.sns.fragment.MallFragment;
import com.pelrerio.mobile.android.sns.fragment.MemberFragment;
import com.pelrerio.mobile.android.sns.normalbean.event.ChangTabEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.MallBuyGuideEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ShowMainDialogEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdatePersonEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CleanLeakUtils;
import com.pelrerio.mobile.android.sns.utils.GetSHA1;
import com.pelrerio.mobile.android.sns.utils.PopupPageMessage;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.util.ForegroundChecker;
import com.pelrerio.mobile.android.sns.widget.Guide;
import com.pelrerio.mobile.android.sns.widget.GuideBuilder;
import com.pelrerio.mobile.android.sns.widget.JumpToPriceActivityEvent;
import com.pelrerio.mobile.android.sns.widget.SimpleComponentActivitybutton;
import com.pelrerio.mobile.android.sns.widget.SimpleComponentBuybutton;
import com.pelrerio.mobile.protocol.common.AppConfigResp;
import com.pelrerio.mobile.protocol.common.IBaseResp;
import com.pelrerio.mobile.protocol.common.VersionResp;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.PopupPage;
import com.pelrerio.mobile.protocol.common.page.PopupPageResp;
import com.pelrerio.mobile.protocol.common.page.SellingPoints;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.ReviewCount;
import com.pelrerio.mobile.protocol.mall.SmallCart;
import com.pelrerio.mobile.protocol.mall.SmallCartResp;
import com.pelrerio.mobile.protocol.sns.WrodsActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the tab buttons and the retry buttons wired in bindViews. It also
 * answers the cart callbacks that CartFragment relies on (noData, refreshCartFragmentUI,
 * onCartAddOrReduceBtnClicked).
 */
public class SNSMainActivity extends BaseActivity
        implements
        View.OnClickListener {
    /**
     * The order matters: the EventBus subscription and delayHandler must exist before anything
     * posts to them. appSha1 and channelId are filled in after the poll is scheduled, which works
     * only because the first poll runs 30 seconds later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dropping this key stops the support FragmentManager from re-creating the old tab
        // fragments. initFragments then builds a fresh set, and the fragments list matches what is
        // attached. onSaveInstanceState below does the same from the other side.
        if (savedInstanceState != null) {
            // Remove the saved support fragments state.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_main);
        // Needed so the @Subscribe onEvent methods receive ChangTabEvent, ShowMainDialogEvent and
        // MallBuyGuideEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Created before pollReviewCountTask is posted and before the back key can reach
        // handleExit, since both use this handler.
        delayHandler = new DelayedExitHandler();
        // Runs before views are bound because it only starts other screens and reads no view of
        // this one.
        handleLaunchIntent();
        setTranslucentStatus(this);
        bindViews();
        initPushAndNetwork();
        registerReceivers();
        pluginInterface = new JPluginPlatformInterface( getApplicationContext() );

        //定时轮询回复数
        delayHandler.postDelayed( pollReviewCountTask, 30 * 1000 );

        // Both values become part of the hashed input in pollReviewCountTask, and they stay empty
        // strings until this point.
        channelId = DeviceInfo.getChannelId( getApplication() );
        appSha1 = GetSHA1.sHA1(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards the activity lifecycle to the JPush plugin object created in onCreate, so
        // pluginInterface is never null here.
        pluginInterface.onStart( this );
    }

    @Override
    public void onStop() {
        super.onStop();
        pluginInterface.onStop( this );
    }

    /**
     * A non-empty "jump" extra is read as a JSON JumpEntity and navigated to at once; a missing or
     * empty extra skips this. The launch URI's deep link is handled after that, so both can fire
     * from one intent.
     */
    private void handleLaunchIntent() {
        String stringExtra = getIntent().getStringExtra( "jump" );
        if (!TextUtils.isEmpty( stringExtra )) {
            jumpEntity = new Gson().fromJson( stringExtra, JumpEntity.class );
            if (jumpEntity != null) {
                JumpUtils.jumpWithEntity( this, jumpEntity, "" );
            }
        }

        handleDeepLink( getIntent().getData() );

    }



    /**
     * On API 21 and up it adds FLAG_LAYOUT_IN_OVERSCAN; on 19 and 20 it sets
     * FLAG_TRANSLUCENT_STATUS; older versions are left alone. It is static so any activity can use
     * it.
     */
    @TargetApi(19)
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN );
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
        }
    }

    /**
     * Every view given this as listener lands in onClick, which acts only on the ids it has cases
     * for.
     */
    private void bindViews() {
        tabFirstBtn = (TextView) findViewById( R.id.tab_first_btn );
        tabFirstBtn.setOnClickListener( this );
        tabSecondBtn = (TextView) findViewById( R.id.tab_second_btn );
        tabSecondBtn.setOnClickListener( this );
        tabThirdBtn = (TextView) findViewById( R.id.tab_third_btn );
        tabThirdBtn.setOnClickListener( this );
        tabForthBtn = (TextView) findViewById( R.id.tab_forth_btn );
        tabForthBtn.setOnClickListener( this );
        tabFifthBtn = (TextView) findViewById( R.id.tab_fifth_btn );
        tabFifthBtn.setOnClickListener( this );
        barcodeImage = (ImageView) findViewById( R.id.sns_main_navi_barcode );
        barcodeImage.setOnClickListener( this );
        cartNumberText = (TextView) findViewById( R.id.tv_cart_number );
        snsNumberText = (TextView) findViewById( R.id.tv_sns_number );
        successLayout = (RelativeLayout) findViewById( R.id.success_ll );
        noNetworkLayout = (RelativeLayout) findViewById( R.id.rl_nonetwork );
        locFailLayout = (RelativeLayout) findViewById( R.id.ll_locfail );
        btnNoNetwork = (TextView) findViewById( R.id.bt_nonetwork );
        btnLocFail1 = (TextView) findViewById( R.id.bt_locfail1 );
        btnLocFail = (TextView) findViewById( R.id.bt_locfail );
        btnNoNetwork.setOnClickListener( this );
        btnLocFail1.setOnClickListener( this );
        btnLocFail.setOnClickListener( this );

    }

    /**
     * If phone and storage permission are missing, it only requests them, and the rest of start-up
     * continues in onRequestPermissionsResult. Otherwise it registers the JPush alias under the
     * device UUID, then either shows the no-network layout or loads data.
     */
    private void initPushAndNetwork() {
        if (!CommonUtils.checkPhoneAndStoragePermission( this )) {
            checkPermissions();
        } else {
            // The middle argument is a sequence number taken from the current time; the alias
            // itself is the device UUID.
            JPushInterface.setAlias( this, (int) System.currentTimeMillis() / 10000, DeviceInfo.getUuid( this ) );

            Log.e("UUID","UUID = "+DeviceInfo.getUuid( this ));
            File path = new File("LLPZ/fresco");
            if (!path.exists()) {
                path.mkdir();
            }

            // Without a network nothing is loaded, and the fragments list stays empty. The user
            // then starts loading with the bt_nonetwork button.
            if (!CommonUtils.isNetworkAvailable( this )) {
                showNetworkState( LocationResultState.SHOWNETWORKFAIL );
            } else {//网络可用，加载网络数据

                loadMainData();
            }
        }
    }

    /**
     * The fragments are always created. Configs are fetched only while needMallGuide is still
     * true. If the buy guide was already seen in an earlier session (the flag is set in
     * onDestroy), the version check runs right away and the flag is cleared. On a first session
     * the check waits for ShowMainDialogEvent, or for the guide chain started by
     * MallBuyGuideEvent, which ends in checkVersion.
     */
    private void loadMainData() {
        initFragments();
        if (needMallGuide) {
            loadConfigs();
            if (PreferenceUtil.getBooleanPreference( this, "isGuide_mall_buy" )) {
                checkVersion();
                needMallGuide = false;
            }


        }
    }

    /**
     * Only API 23 and up can ask at runtime, and it asks only when either permission is denied,
     * using request code 1.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            int phoneStatePermission = checkSelfPermission( "android.permission.READ_PHONE_STATE" );
            int storagePermission = checkSelfPermission( "android.permission.WRITE_EXTERNAL_STORAGE" );
            if (phoneStatePermission == PackageManager.PERMISSION_DENIED || storagePermission == PackageManager.PERMISSION_DENIED) {
                requestPermissions( new String[]{ "android.permission.READ_PHONE_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE" }, 1 );
            }
        }
    }

    /**
     * The request code and the grant results are not checked, so loading goes on whether or not
     * the user granted anything, as long as the network is up.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!CommonUtils.isNetworkAvailable( this )) {
            showNetworkState( LocationResultState.SHOWNETWORKFAIL );
        } else {
            // A failure to set the alias is swallowed so that loadMainData still runs.
            try {
                JPushInterface.setAlias( this, (int) System.currentTimeMillis() / 10000, DeviceInfo.getUuid( this ) );
            } catch (Exception e) {
                // alias registration failures are ignored
            }
            loadMainData();
        }
    }

    /**
     * All three receivers use the application-wide LocalBroadcastManager, so only in-process
     * broadcasts reach them. onDestroy unregisters each one.
     */
    private void registerReceivers() {

        IntentFilter filter = new IntentFilter( );
        filter.addAction( "LoginSuccess" );
        filter.addAction( "ExitLogin" );
        filter.addAction( "ShowDialog" );
        LocalBroadcastManager.getInstance( MyApplication.getInstance() ).registerReceiver( loginReceiver, filter );
        LocalBroadcastManager.getInstance( MyApplication.getInstance() ).registerReceiver( cartChangedReceiver,
                new IntentFilter( "com.pelrerio.broadcast.cartproductchanged" ) );
        LocalBroadcastManager.getInstance( MyApplication.getInstance() ).registerReceiver( newMsgReceiver,
                new IntentFilter( "new_msg_coming" ) );
    }

    /**
     * ExitLogin clears every cart badge and zeroes cartCount before refreshing the fragments with
     * 0. LoginSuccess either follows a voucher jump or loads popups, then refreshes
     * recommendations, the cart count and the fragments with 1.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ExitLogin".equals( intent.getAction() )) {
                hideCartBadge();
                cartCount = 0;
                refreshTabs( 0 );
            } else if ("LoginSuccess".equals( intent.getAction() )) {

                String tag = intent.getStringExtra( "tag" );
                String jumpUrl = intent.getStringExtra( "jumpUrl" );
                // isEmpty is checked first, so tag.equals never runs on null. Only the "voucher"
                // tag together with a non-empty jumpUrl navigates; every other login falls through
                // to the popup request.
                if(!TextUtils.isEmpty(tag) && tag.equals( "voucher" ) && !TextUtils.isEmpty(jumpUrl)) {

                    Log.i("LoginSuccess","跳转"+jumpUrl);
                    JumpUtils.jumpToUrl(SNSMainActivity.this, jumpUrl, "");


                }else{
                    loadPopups();

                }



                loadCartRecommend();

                refreshCartCount();// 刷新购物车数量
                refreshTabs( 1 );
            }
        }
    };

    /**
     * Any new_msg_coming broadcast pushes the value 1 to every fragment whose view exists, without
     * looking at the intent's extras.
     */
    private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log( "onReceive " + intent.getAction() );
            refreshTabs( 1 );
        }
    };

    /**
     * 刷新购物车角标
     */
    private BroadcastReceiver cartChangedReceiver = new BroadcastReceiver() {
        // Reloads the cart list inside CartFragment and re-queries the server for the badge count.
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCartFragmentUI();
            refreshCartCount();
        }
    };

    public MyRecyclerView recyclerView;

    public FloatingActionButton fabButton;

    /**
     * 点击健回退
     */
    @Override
    public void onBackPressed() {
        // Once initFragments has filled the list, every back press takes the exit path. The branch
        // that returns to the first tab runs only while the list is empty, as after a failed
        // network check. Example: no network and the fourth tab selected gives a first press that
        // selects tabFirstBtn; the next press reaches handleExit.
        if (tabFirstBtn.isSelected() || fragments.size() > 0) {
            handleExit();
        } else {
            showFragment( 0 );
            selectTab( tabFirstBtn );
        }

    }

    // 退出应用App
    public void handleExit() {
        /**
         * 3秒内按两次返回键则退出.
         */
        if (!delayHandler.getExitArmed()) {
            // The first press arms the handler's flag, shows a toast and schedules a reset 3000 ms
            // later. A second press inside that window sees the flag set, flushes Sensors
            // analytics and finishes.
            backPressedOnce = true;
            Toast.makeText( this, "再按一次退出示例商店", Toast.LENGTH_SHORT ).show();
            // The handler's exitArmed field is what handleExit reads; backPressedOnce only mirrors
            // it.
            delayHandler.setExitArmed( backPressedOnce );
            // 此处为了重置armed变量
            delayHandler.sendEmptyMessageDelayed( DelayedExitHandler.WHAT_RESET_ARGS, 3000 );
        } else {
            // Sends any queued analytics events before the activity goes away.
            SensorsDataAPI.sharedInstance( this ).flush();
            finish();
        }
    }

    // 用于二次退出应用App，结合Handler使用
    private boolean backPressedOnce;

    /**
     * A static nested class, so it holds no implicit reference to the activity. It carries the
     * exit flag and also runs the posted pollReviewCountTask runnable.
     */
    private static class DelayedExitHandler extends Handler {


        /**
         * Used only as the "what" of the reset message; handleMessage does not look at it.
         */
        private static final int WHAT_RESET_ARGS = 0;

        private boolean exitArmed;

        public boolean getExitArmed() {
            return exitArmed;
        }

        public void setExitArmed(boolean exitArmed) {
            this.exitArmed = exitArmed;
        }

        /**
         * Any message at all clears the flag. Posted Runnables such as pollReviewCountTask run as
         * callbacks instead and never reach this method.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            exitArmed = false;
        }

    }

    /**
     * Each field is filled only while it is still null and the type matches, so the first attached
     * fragment of a type wins. Instances that initFragments already assigned are never replaced.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (cartListFragment == null && fragment instanceof CartFragment) {
            cartListFragment = (CartFragment) fragment;
        } else if (indexFragment == null && fragment instanceof MainActivityFragment) {
            indexFragment = (MainActivityFragment) fragment;
        } else if (homeFragment == null && fragment instanceof CommunityFragment) {
            homeFragment = (CommunityFragment) fragment;
        } else if (contentFragment == null && fragment instanceof MemberFragment) {
            contentFragment = (MemberFragment) fragment;
        } else if (userFragment == null & fragment instanceof MineCenterFragment) {
            userFragment = (MineCenterFragment) fragment;
        } else if (shoppingFragment == null && fragment instanceof MallFragment) {
            shoppingFragment = (MallFragment) fragment;
        }
    }

    /**
     * The list order fixes the tab indices used everywhere: 0 indexFragment, 1 homeFragment, 2
     * shoppingFragment, 3 cartListFragment, 4 userFragment. showFragment, selectTabIndex and the
     * intent's tabIndex all depend on this order.
     */
    private void initFragments() {
        homeFragment = new CommunityFragment();
        indexFragment = new MainActivityFragment();
        cartListFragment = CartFragment.newInstance();
        userFragment = new MineCenterFragment();
        contentFragment = MemberFragment.newInstance();
        shoppingFragment = MallFragment.newInstance();

        fragments.add( indexFragment );
        fragments.add( homeFragment );
        fragments.add( shoppingFragment );
        fragments.add( cartListFragment );
        fragments.add( userFragment );


        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Puts the mall fragment into the container so tab 2 is visible at start, matching
        // currentTabIndex's initial value of 2. Its tag is not "TAG2", but showFragment still
        // finds it through isAdded() and takes its show branch.
        beginTransaction.add( R.id.container, shoppingFragment, indexFragment.getClass().getName() ).show( indexFragment ).commitAllowingStateLoss();
        selectTab( tabThirdBtn );

        // A logged-out user gets no badge request; the badge stays as laid out until a login
        // broadcast arrives.
        if (MyApplication.getOutsaleHelper().isLogin()) {
            refreshCartCount();
        }
    }

    /**
     * Works together with the key removal in onCreate, so no fragment state outlives the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // fragment state is not saved
    }

    /**
     * The switch runs inside try/finally so the Sensors click aspect receives the join point even
     * when a case throws. The outer catch passes any Throwable on unchanged through rethrow.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP( clickJoinPoint, this, this, v );
            try {
                switch (v.getId()) {
                    case R.id.tab_first_btn:
                        selectTab( tabFirstBtn );
                        // selectTab comes before showFragment, so currentTabIndex still holds the
                        // old tab here. Only a tap on the tab that is already showing scrolls to
                        // the top.
                        if (currentTabIndex == 0 && indexFragment != null) {
                            indexFragment.scrollToTop();
                        }
                        SensorsAnalyticsUtils.getInstance( SNSMainActivity.this ).trackClickMagicPage( "活动", null, "活动", 0, 0, "",
                                false, "底部导航", "store.m.shop.example/click/functionId=toHomePage", null, "其他", null );
                        showFragment( 0 );

                        break;
                    case R.id.tab_second_btn:
                        selectTab( tabSecondBtn );
                        // Same reselect test as the first tab, but here CommunityFragment's own
                        // reselect handling runs instead of a scroll.
                        if (currentTabIndex == 1 && homeFragment != null) {
                            homeFragment.onTabReselected();
                        }
                        SensorsAnalyticsUtils.getInstance( SNSMainActivity.this ).trackClickMagicPage( "发现", null, "发现", 0, 0,
                                "sns.m.shop.example/click/functionId=toHomePage", false, "底部导航",
                                "sns.m.shop.example/click/functionId=toHomePage", null, "其他", null );
                        showFragment( 1 );
                        // Hides the new-content badge on the discovery tab, which loadSnsConfig
                        // shows when newStatus is 1.
                        snsNumberText.setVisibility( View.GONE );
                        break;
                    case R.id.tab_third_btn:
                        showFragment( 2 );
                        selectTab( tabThirdBtn );
                        SensorsAnalyticsUtils.getInstance( SNSMainActivity.this ).trackClickMagicPage( "购买", null, "购买", 0, 0,
                                "sns.m.shop.example/click/functionId=toHomePage", false, "底部导航",
                                "sns.m.shop.example/click/functionId=toHomePage", null, "其他", null );
                        break;
                    case R.id.tab_forth_btn:
                        // The cart tab needs a login. A logged-out tap opens LoginActivity with
                        // changetab "0" and leaves the current tab as it is.
                        if (MyApplication.getOutsaleHelper().isLogin()) {

                            showFragment( 3 );
                            selectTab( tabForthBtn );
                            SensorsAnalyticsUtils.getInstance( SNSMainActivity.this ).trackClickMagicPage( "购物车", null, "购物车", 0, 0, "", false,
                                    "底部导航", "", null, "其他", null );
                        } else {
                            Intent intent = new Intent( this, LoginActivity.class );
                            intent.putExtra( "changetab", "0" );
                            startActivity( intent );
                        }
                        break;
                    case R.id.tab_fifth_btn:
                        AnalticUtils.getInstance( SNSMainActivity.this ).trackViewMyIndex();
                        showFragment( 4 );
                        selectTab( tabFifthBtn );
                        // Subscribers refresh the profile data on every visit to the fifth tab.
                        EventBus.getDefault().post( new UpdatePersonEvent() );
                        SensorsAnalyticsUtils.getInstance( SNSMainActivity.this ).trackClickMagicPage( "我的", null, "我的", 0, 0,
                                "m.shop.example/click/functionId=toUserPage", false, "底部导航",
                                "m.shop.example/click/functionId=toUserPage", null, "其他", null );
                        break;
                    case R.id.bt_nonetwork: {
                        // Retry: when the network is back, the success layout returns and the full
                        // load runs; otherwise only a toast appears.
                        if (CommonUtils.isNetworkAvailable( this )) {
                            showNetworkState( LocationResultState.SUCCESS );
                            loadMainData();
                        } else {
                            Toast.makeText( this, "无法获取网络，请设置", Toast.LENGTH_SHORT ).show();
                        }
                    }
                    break;
                }
            } finally {
                // Always runs after the case body, so every click is reported, including clicks on
                // views with no case.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP( joinPoint );
            }
        } catch (Throwable throwable) {
            // rethrow passes checked throwables on without declaring them, so onClick keeps its
            // plain signature.
            throw rethrow( throwable );
        }
    }

    @Subscribe
    public void onEvent(ChangTabEvent event) {
        // Switches straight to the cart tab without the login check that the cart button does.
        showFragment( 3 );
        selectTab( tabForthBtn );
    }

    @Subscribe
    public void onEvent(ShowMainDialogEvent event) {
        // Ends the wait on the guide: the version check runs and loadMainData will not fetch
        // configs again.
        checkVersion();
        needMallGuide = false;
    }

    @Subscribe
    public void onEvent(MallBuyGuideEvent event) {
        // Starts the two-step guide when the tab view exists. Otherwise it goes straight to the
        // version check that the guide chain would end in.
        if (tabThirdBtn != null) {
            showBuyGuide( tabThirdBtn );
        } else {
            checkVersion();
            needMallGuide = false;
        }
    }

    private void showNetworkState(LocationResultState result) {
        // Only these two states change the layouts; any other LocationResultState leaves both as
        // they are.
        switch (result) {
            case SHOWNETWORKFAIL:
                successLayout.setVisibility( View.GONE );
                noNetworkLayout.setVisibility( View.VISIBLE );
                break;
            case SUCCESS:
                successLayout.setVisibility( View.VISIBLE );
                noNetworkLayout.setVisibility( View.GONE );
                break;
        }

    }

    /**
     * The three requests run on their own and may finish in any order. Each callback reads the
     * stored OutsaleInfo again, sets only its own fields and commits, so the results add up as
     * long as the callbacks do not overlap. The catch covers only exceptions thrown while the
     * requests are issued.
     */
    private void loadConfigs() {
        try {
            loadSnsConfig();
            loadMallConfig();
            loadAppConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadAppConfig() {
        ApiClient.getInstance().postParams( HostType.MEMBER_HOST.ordinal(), "config/appConfig", this, null,
                AppConfigResp.class,
                new ApiCallback<AppConfigResp>() {
                    @Override
                    public void onError(Exception e, int state) {
                        Log.i( "networkfail", "网络连接失败！" );
                    }

                    @Override
                    public void onSuccess(AppConfigResp result) {

                        // A state of 0 counts as failure, and nothing is stored.
                        if (result == null || result.getState() == 0) {
                            return;
                        }

                        OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                        OutsaleInfo outInfo = outsalePreferences.getAppConfigBean();

                        if (outInfo == null) {
                            outInfo = new OutsaleInfo();
                        }


                        // The URLs go into fields whose names do not match: title holds the
                        // food-life URL, subtitle the points policy, address the privacy page,
                        // phone the protocol page, remark and shareUrl the two customer-service
                        // links. Code that reads them must use the same mapping.
                        outInfo.setTitle( result.getFoodLifeUrl() );
                        outInfo.setSubtitle( result.getPointPolicyUrl() );
                        outInfo.setAddress( result.getRegisterPrivacyUrl() );
                        outInfo.setPhone( result.getRegisterProtocolUrl() );
                        outInfo.setRemark( result.getCustomerServiceUrl() );
                        outInfo.setShareUrl( result.getCustomerServiceNewUrl() );
                        outsalePreferences.setOutsaleInfo( outInfo );
                        outsalePreferences.commit();
                    }
                } );

    }

    public void loadSnsConfig() {
        ApiClient.getInstance().postParams( HostType.SNS_HOST.ordinal(), "config/appConfig", this, null,
                AppConfigResp.class,
                new ApiCallback<AppConfigResp>() {
                    @Override
                    public void onError(Exception e, int state) {
                        // A failed request hides the discovery badge instead of leaving an old
                        // value showing.
                        snsNumberText.setVisibility( View.GONE );
                    }

                    @Override
                    public void onSuccess(AppConfigResp result) {

                        if (result == null || result.getState() == 0) {
                            return;
                        }
                        // Caches the user's avatar, type (turned into a string) and nickname. An
                        // empty nickname falls back to the default member name.
                        if (result.getUser() != null) {
                            UserManager.getInstance().setAvatar( result.getUser().getAvatarImage() );
                            UserManager.getInstance().setType( result.getUser().getType() + "" );
                            UserManager.getInstance().setNickName( TextUtils.isEmpty( result.getUser().getNickName() ) ? "示例会员" : result.getUser()
                                    .getNickName() );
                        }

                        OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                        OutsaleInfo outInfo = outsalePreferences.getAppConfigBean();


                        // With no stored bean (the first run) nothing can be compared, so no
                        // incoming popup message is marked new.
                        if (outInfo == null) {
                            outInfo = new OutsaleInfo();
                        } else {
                            //查询弹出消息是否有更新消息
                            try {
                                // Must run before setPopupMessages at the next step overwrites the
                                // stored list, because it compares the old stored messages with
                                // the incoming ones.
                                markNewPopupMessages( result, outInfo );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The incoming lists replace the stored ones, and the popup messages now
                        // carry any new flags set above.
                        outInfo.setFunctionButtons( result.getBlogFunctionButtons() );
                        outInfo.setPropertyChoices( result.getCustomizedProductactivityChoices() );
                        outInfo.setTipGifts( result.getSnsTipGifts() );
                        outInfo.setPopupMessages( result.getPopupPageMessages() );

                        outsalePreferences.setOutsaleInfo( outInfo );
                        outsalePreferences.commit();

                        // A newStatus of 1 shows the discovery tab badge; any other value hides
                        // it.
                        if (result.getNewStatus() == 1) {
                            snsNumberText.setVisibility( View.VISIBLE );
                        } else {
                            snsNumberText.setVisibility( View.GONE );
                        }
                    }
                } );

    }

    /**
     * For every stored and incoming message that share a type and both have a non-empty image URL,
     * a different URL marks the incoming one new. Example: stored type 4 "a.png" and incoming type
     * 4 "b.png" sets isNew on the incoming entry; equal URLs leave its flag as the server sent it.
     * Incoming messages with no stored message of the same type are never marked, and nothing
     * happens if either list is empty.
     */
    private void markNewPopupMessages(AppConfigResp result, OutsaleInfo outInfo) {
        List<PopupPageMessage> localPopupPageMessages = outInfo.getPopupMessages();
        List<PopupPageMessage> serverPopupPageMessages = result.getPopupPageMessages();

        if (localPopupPageMessages != null && localPopupPageMessages.size() > 0) {
            if (serverPopupPageMessages != null && serverPopupPageMessages.size() > 0) {

                for (int i = 0; i < localPopupPageMessages.size(); i++) {
                    for (int j = 0; j < serverPopupPageMessages.size(); j++) {
                        if (localPopupPageMessages.get( i ).getType() == serverPopupPageMessages.get( j ).getType()) {
                            if (!TextUtils.isEmpty( localPopupPageMessages.get( i ).getImageUrl() )
                                    && !TextUtils.isEmpty( serverPopupPageMessages.get( j ).getImageUrl() )) {
                                //比较弹窗图片地址，不同则说明是新的弹窗
                                if (!localPopupPageMessages.get( i ).getImageUrl().equals( serverPopupPageMessages.get( j ).getImageUrl() )) {
                                    serverPopupPageMessages.get( j ).setNew( true );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the order-cancel reasons are taken from the mall config, and errors are ignored.
     */
    public void loadMallConfig() {

        ApiClient.getInstance().postParams( HostType.MALL_HOST.ordinal(), "config/appConfig", this, null,
                AppConfigResp.class,
                new ApiCallback<AppConfigResp>() {
                    @Override
                    public void onError(Exception e, int state) {
                    }

                    @Override
                    public void onSuccess(AppConfigResp result) {
                        if (SNSMainActivity.this == null) {
                            return;
                        }
                        if (result == null || result.getState() == 0) {
                            return;
                        }

                        OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                        OutsaleInfo outInfo = outsalePreferences.getAppConfigBean();

                        if (outInfo == null) {
                            outInfo = new OutsaleInfo();
                        }

                        outInfo.setCancelReasons( result.getCancelOrderReasonForMall() );
                        outsalePreferences.setOutsaleInfo( outInfo );

                        outsalePreferences.commit();
                    }
                } );
    }

    /**
     * Every outcome other than a new version leads on to loadPopups, so popups always come after
     * the version check. A null response stops without popups. hasNewVersion 1 hands over to
     * handleUpdate, whose dialog calls loadPopups when it closes; any other value shows nothing.
     */
    private void checkVersion() {

        ApiClient.getInstance().postParams( HostType.MEMBER_HOST.ordinal(), "version/currentVersion", this, null,
                VersionResp.class,
                new ApiCallback<VersionResp>() {
                    @Override
                    public void onError(Exception e, int state) {

                        loadPopups();

                    }

                    @Override
                    public void onSuccess(VersionResp result) {

                        if (result == null) {
                            return;
                        }
                        if (result != null && result.getState() == 0) {
                            loadPopups();
                            return;
                        }
                        int hasNewVersion = result.getHasNewVersion();
                        if (hasNewVersion == 0) {
                            loadPopups();
                        } else if (1 == hasNewVersion) {
                            MyApplication application = (MyApplication) SNSMainActivity.this.getApplication();
                            application.inited = true;
                            handleUpdate( SNSMainActivity.this.getApplicationContext(), result, "shopApp" + result.getNextVersionCode() );
                        }
                    }
                } );

    }

    /**
     * Looks up the download id stored by the updater; -1 means none. SUCCESSFUL opens the dialog
     * as type "1" with the downloader, so the finished file can be used. RUNNING only shows a
     * toast, so neither a dialog nor popups follow. FAILED, any other status, or no id opens a
     * fresh type "0" dialog.
     */
    private void handleUpdate(Context context, VersionResp result, String versionId) {
        long downloadId = AppPreferences.getInstance().getLong( "extra_download_id", -1L );
        if (downloadId != -1L) {
            ApkDownloadManager downloader = ApkDownloadManager.getInstance( context );
            int downloadStatus = downloader.getDownloadStatus( downloadId );
            Logger.log( "isDownloaded status = " + downloadStatus );
            Logger.log( "isDownloaded DownloadManager.STATUS_SUCCESSFUL = " + DownloadManager.STATUS_SUCCESSFUL );
            Logger.log( "isDownloaded DownloadManager.STATUS_FAILED = " + DownloadManager.STATUS_FAILED );
            if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                showUpdateDialog( result, "1", downloader, downloadId );
            } else if (DownloadManager.STATUS_FAILED == downloadStatus) {
                showUpdateDialog( result, "0", null, downloadId );
            } else if (DownloadManager.STATUS_RUNNING == downloadStatus) {
                Toast.makeText( context, "正在进行版本更新", Toast.LENGTH_SHORT ).show();
            } else {
                showUpdateDialog( result, "0", null, downloadId );
            }
        } else {
            showUpdateDialog( result, "0", null, downloadId );
        }
    }

    /**
     * Fetches the popup pages from the SNS host. A failure or state 0 ends quietly with nothing
     * shown.
     */
    public void loadPopups() {


        ApiClient.getInstance().postParams( HostType.SNS_HOST.ordinal(), "snspage/popupPage", this, null,
                PopupPageResp.class, new ApiCallback<PopupPageResp>() {

                    @Override
                    public void onError(Exception e, int state) {
                    }

                    @Override
                    public void onSuccess(PopupPageResp result) {

                        if (result == null || result.getState() == 0) {
                            return;
                        }

                        List<PopupPage> data = result.getPopupPages();

                        showPopups( data );


                    }
                } );
    }

    /**
     * Each page is handled in turn, so one response can open several dialogs or jumps. needLogin
     * 0: a URL containing toEnrollSnsActivity navigates directly, another non-empty URL goes
     * through showPopupAt, and an empty URL shows nothing. needLogin 1 and logged in: the same URL
     * test, but the dialog opens directly. needLogin 1 and logged out: the dialog always opens.
     * Other needLogin values are skipped.
     */
    private void showPopups(List<PopupPage> popupPages) {
        if (popupPages == null || popupPages.size() <= 0) {
            return;
        }

        for (int i = 0; i < popupPages.size(); i++) {
            String popupJumpUrl = popupPages.get( i ).getActionUrl();
            int needLogin = popupPages.get( i ).getNeedLogin();
            int openNotification = popupPages.get( i ).getOpenNotification();

            if (needLogin == 0) {//any
                if (!TextUtils.isEmpty( popupJumpUrl ) && popupJumpUrl.contains( "toEnrollSnsActivity" )) {
                    JumpUtils.jumpToUrl( SNSMainActivity.this, popupPages.get( i ).getActionUrl(), "" );
                } else {
                    if (!TextUtils.isEmpty( popupJumpUrl ) && !popupJumpUrl.contains( "toEnrollSnsActivity" )) {
                        try {
                            // A failure while building one popup is caught here, so the later
                            // pages in the loop are still handled.
                            showPopupAt( popupPages, i, openNotification );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            } else if (1 == needLogin) {
                if (MyApplication.getOutsaleHelper().isLogin()) { //需登录，已登录
                    if (!TextUtils.isEmpty( popupJumpUrl ) && popupJumpUrl.contains( "toEnrollSnsActivity" )) {
                        JumpUtils.jumpToUrl( SNSMainActivity.this, popupPages.get( i ).getActionUrl(), "" );
                    } else {
                        if (!TextUtils.isEmpty( popupJumpUrl ) && !popupJumpUrl.contains( "toEnrollSnsActivity" )) {

                            DialogUtils.showActivityDialog( SNSMainActivity.this, popupPages.get( i ), 0 );
                        }
                    }
                } else {
                    DialogUtils.showActivityDialog( SNSMainActivity.this, popupPages.get( i ), 0 );//需登录，未登录
                }
            }
        }
    }

    private void showPopupAt(final List<PopupPage> popupPages, int i, int openNotification) {
        // openNotification 1 sends the page through the stored popup messages; with no stored
        // bean, nothing is shown. Any other value opens the dialog as it came.
        if (1 == openNotification) {
            OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
            OutsaleInfo outsaleInfo = outsalePreferences.getAppConfigBean();
            if (outsaleInfo != null) {
                List<PopupPageMessage> popupPageMessages = outsaleInfo.getPopupMessages();
                showNotificationPopup( popupPages, i, outsalePreferences, outsaleInfo, popupPageMessages );
            }
        } else {
            DialogUtils.showActivityDialog( SNSMainActivity.this, popupPages.get( i ), 0 );
        }
    }

    private void showNotificationPopup(List<PopupPage> popupPages, int i, OutsalePreferences outsalePreferences, OutsaleInfo outsaleInfo,
                                       List<PopupPageMessage> popupPageMessageList) {
        // With no stored messages the page is not shown at all, even though it asked for the
        // notification style.
        if (popupPageMessageList == null || popupPageMessageList.size() <= 0) {
            return;
        }
        for (PopupPageMessage popupPageMessage : popupPageMessageList) {
            // Only type 4 messages take part. Each one overwrites the page's image and button
            // title, so the last type 4 message in the list wins.
            if (popupPageMessage.getType() == 4) {
                popupPages.get( i ).setBackgroundImage( popupPageMessage.getImageUrl() );
                popupPages.get( i ).setActionButtonTitle( popupPageMessage.getButtonTitle() );
                popupPages.get( i ).setOpenNotification( 1 );
                // A new message is shown only when ForegroundChecker reports the app is not in the
                // foreground. It then clears the new flag, saves the bean and sets the pushed
                // flag.
                if (popupPageMessage.isNew()) {
                    //新的弹出消息，立即推送
                    if (!ForegroundChecker.isAppInForeground(getApplicationContext())) {
                        DialogUtils.showActivityDialog( SNSMainActivity.this, popupPages.get( i ), 0 );
                        popupPageMessage.setNew( false );
                        outsalePreferences.setOutsaleInfo( outsaleInfo );
                        //已经推送，设置推送标志位
                        outsalePreferences.setMainMessagePushNotification( true );
                        outsalePreferences.commit();
                    }
                } else {
                    //旧的弹出消息，推送一次
                    if (!outsalePreferences.isMainMessagePushNotification()&&!ForegroundChecker.isAppInForeground(getApplicationContext())) {
                        DialogUtils.showActivityDialog(SNSMainActivity.this, popupPages.get(i), 0);
                        outsalePreferences.setMainMessagePushNotification(true);
                        outsalePreferences.commit();
                    }
                }
            }
        }
    }

    /**
     * status "1" means the package is already downloaded; "0" means it still has to be fetched.
     * Closing and cancelling both load popups and call AppUtils.startAppUpdate, so the popup chain
     * goes on after this dialog.
     */
    private void showUpdateDialog(final VersionResp result, String status, final ApkDownloadManager downloader, final long downloadId) {
        final UpdateDialog dialog = new UpdateDialog( this );
        dialog.setVersionInfo( result );
        dialog.setUpdateType( status );
        dialog.setDownloader( downloader );
        dialog.setDownloadId( downloadId );

        dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loadPopups();
                AppUtils.startAppUpdate( result, SNSMainActivity.this );

            }
        } );

        dialog.setCloseListener( new UpdateDialog.OnCloseListener() {
            @Override
            public void onClose() {
                // The close listener dismisses the dialog itself; the cancel path is already
                // dismissing when it runs.
                dialog.dismiss();
                loadPopups();
                AppUtils.startAppUpdate( result, SNSMainActivity.this );
            }
        } );
        // On API 18 and up the dialog is skipped once the activity is destroyed, because the
        // response can arrive after that. Older versions show it without this check.
        if (Build.VERSION.SDK_INT > 17) {
            if (!isDestroyed()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    private JumpEntity jumpEntity;
    private RelativeLayout successLayout;
    private RelativeLayout noNetworkLayout;
    private TextView btnNoNetwork;
    /**
     * Cached by onResume and reused by clearClipboard.
     */
    private ClipboardManager clipboardManager;

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume while isForcedLogon is false, a clip with at least one item is checked
        // for a code. This is the last step, so the early return skips only the clipboard work.
        if (!isForcedLogon) {
            clipboardManager = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE );
            if (clipboardManager == null || clipboardManager.getPrimaryClip() == null || clipboardManager.getPrimaryClip().getItemCount() <= 0) {
                return;
            }
            readClipboard();
        }
    }

    /**
     * Takes the first clip item's text and pulls the first text between corner brackets, using a
     * non-greedy match. Example: "abc「XYZ」def「Q」" yields "XYZ". Text without a bracket pair is
     * only logged.
     */
    private void readClipboard() {
        ClipData clipData = clipboardManager.getPrimaryClip();
        ClipData.Item item = clipData.getItemAt( 0 );
        CharSequence sequence = item.getText();
        if (sequence == null) {
            return;
        }
        if (TextUtils.isEmpty( sequence.toString() )) {
            return;
        }
        String cmdWords = sequence.toString();

        Pattern pattern = Pattern.compile( "「(.*?)」", Pattern.CASE_INSENSITIVE );
        Matcher m = pattern.matcher( cmdWords );


        if (m.find()) {
            Logger.log( m.group( 1 ) );
            handleClipboardCode( m.group( 1 ) );
        } else {
            Logger.log( "非法口令！" );
        }

    }

    /**
     * Counts every code lookup, retries included, for the life of the activity and is never reset.
     * After five calls, later clipboard codes are ignored until the activity is re-created.
     */
    private int retryCount = 0;

    /**
     * A network error calls this method again at once with the same code, so a run of failures
     * uses up the shared limit of five.
     */
    private void handleClipboardCode(final String code) {


        if (retryCount < 5) {
            retryCount++;
        } else {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put( "cmdWord", code );
        ApiClient.getInstance().postParams( HostType.SNS_HOST.ordinal(), "snsactivity/queryWordsAct", this, params, WrodsActivity.class,
                new ApiCallback<WrodsActivity>() {
                    @Override
                    public void onError(Exception e, int state) {
                        handleClipboardCode( code );
                    }

                    @Override
                    public void onSuccess(WrodsActivity result) {
                        if (result == null) {
                            return;
                        }

                        // State 0 shows the server's message, if any, and clears the clipboard so
                        // the same code is not sent again on the next resume.
                        if (result == null || result.getState() == 0) {
                            if (!TextUtils.isEmpty( result.getMsg() )) {
                                Toast.makeText( SNSMainActivity.this, result.getMsg(), Toast.LENGTH_LONG ).show();
                            }
                            clearClipboard();
                            return;
                        }

                        // Navigates, tracks the code with its selling point (null-safe), then
                        // clears the clipboard. A successful reply without a JumpEntity leaves the
                        // clipboard as it is, so the next resume queries the code again.
                        if (result != null && result.getJumpEntity() != null) {
                            //埋点
                            SellingPoints sellingPoints = result.getSellingPoints();
                            JumpUtils.jumpWithEntity( SNSMainActivity.this, result.getJumpEntity(), null );
                            SensorsAnalyticsUtils.getInstance( SNSMainActivity.this ).trackAppCode( result.getWordsContent(),
                                    result.getJumpEntity().getUrl(), result.getJumpEntity().getJumptoType(),
                                    sellingPoints == null ? null : sellingPoints.getName(),
                                    sellingPoints == null ? null : sellingPoints.getId() );
                            clearClipboard();
                        }
                    }
                } );
    }

    /**
     * Replaces the clip with one whose text is null. readClipboard returns early on such a clip,
     * so a used code is not read again. The lookup of the service covers the case where no resume
     * cached it.
     */
    private void clearClipboard() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE );
        }
        ClipData newPlainText = ClipData.newPlainText( "text", null );
        clipboardManager.setPrimaryClip( newPlainText );
    }

    /**
     * Passes the same int to every fragment, but only to those whose rootView exists, meaning
     * their views were created. Login sends 1 and logout sends 0.
     */
    private void refreshTabs(int tabIndex) {
        if (indexFragment != null && indexFragment.rootView != null) {
            indexFragment.updateMessageCount( tabIndex );
        }
        if (shoppingFragment != null && shoppingFragment.rootView != null) {
            shoppingFragment.fetchUnreadCount( tabIndex );
        }
        if (homeFragment != null && homeFragment.rootView != null) {
            homeFragment.updateLoginState( tabIndex );
        }
        if (userFragment != null && userFragment.rootView != null) {
            userFragment.refreshUnreadCount( tabIndex );
        }
    }

    /**
     * Runs when an existing instance receives a new intent. The deep link is handled first, then
     * the tab extras. The "jump" extra read in handleLaunchIntent is not handled again here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent( intent );
        handleDeepLink( intent.getData() );
        handleIntentTab( intent );
    }

    /**
     * The URL comes from the "url" query parameter. One containing toSnsActivity gets the
     * activityId parameter appended. Example: url "x?toSnsActivity" with activityId 7 becomes
     * "x?toSnsActivity&activityId=7". A missing activityId is added as the text "null".
     */
    private void handleDeepLink(Uri data) {
        if (data != null) {
            String url = data.getQueryParameter( "url" );
            if (!TextUtils.isEmpty( url ) && url.contains( "toSnsActivity" )) {
                url = url + "&activityId=" + data.getQueryParameter( "activityId" );
            }
            if (!TextUtils.isEmpty( url )) {
                JumpUtils.jumpToUrl( this, url, "" );
            }
        }
    }

    private void handleIntentTab(Intent intent) {
        // Both extras default to 0, so a new intent without tabIndex switches to the first tab
        // unless it is already showing.
        int tabIndex = intent.getIntExtra( "tabIndex", 0 );
        int snsTabIndex = intent.getIntExtra( "snsTabIndex", 0 );
        // main tabIndex
        if (currentTabIndex != tabIndex) {
            selectTabIndex( tabIndex );
        }

        // sns tabIndex
        if (tabIndex == 1 && snsTabIndex == 2) {
            JumpToPriceActivityEvent event = new JumpToPriceActivityEvent( snsTabIndex );
            EventBus.getDefault().post( event );
            try {
                Thread.sleep( 500 );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects 0 to 4. showFragment reads fragments.get(tabIndex), so an index outside that range
     * throws once the list is filled. Choosing the second tab also hides its badge.
     */
    public void selectTabIndex(int tabIndex) {
        showFragment( tabIndex );
        if (tabIndex == 0) {
            selectTab( tabFirstBtn );
        } else if (tabIndex == 1) {
            selectTab( tabSecondBtn );
            snsNumberText.setVisibility( View.GONE );
        } else if (tabIndex == 2) {
            selectTab( tabThirdBtn );
        } else if (tabIndex == 3) {
            selectTab( tabForthBtn );
        } else if (tabIndex == 4) {
            selectTab( tabFifthBtn );
        }
    }

    /**
     * Requests page 1 with 30 items and no product id. The result replaces app.products only when
     * it is non-empty, so an empty reply keeps the earlier list.
     */
    public void loadCartRecommend() {

        final MyApplication app = (MyApplication) getApplication();
        Map<String, String> params = new HashMap<>();
        params.put( "productId", null );
        params.put( "pageSize", "30" );
        params.put( "pageNumber", "1" );
        ApiClient.getInstance().postParams( HostType.MALL_HOST.ordinal(), "product/queryRecommendInCart", this, params,
                ProductResp.class,
                new ApiCallback<ProductResp>() {
                    @Override
                    public void onError(Exception e, int state) {

                    }

                    @Override
                    public void onSuccess(ProductResp result) {

                        List<Product> products = result.getProducts();
                        if (products == null || products.isEmpty()) {
                            return;
                        }
                        app.products = products;
                    }
                } );

    }

    private DelayedExitHandler delayHandler;
    private MineCenterFragment userFragment;
    public CommunityFragment homeFragment;
    public MainActivityFragment indexFragment;
    private MemberFragment contentFragment;
    public MallFragment shoppingFragment;
    public TextView tabFirstBtn;
    public TextView tabSecondBtn;
    public TextView tabThirdBtn;
    public TextView tabForthBtn;
    public TextView tabFifthBtn;
    private TextView cartNumberText;
    private TextView snsNumberText;
    private CartFragment cartListFragment;
    private List<Fragment> fragments = new ArrayList<>();
    public String tag;

    private ImageView barcodeImage;
    private RelativeLayout locFailLayout;
    private TextView btnLocFail;
    private TextView btnLocFail1;
    /**
     * Both stay empty until onCreate fills them, and they prefix the hashed input in
     * pollReviewCountTask.
     */
    private String appSha1 = "";
    private String channelId = "";

    /**
     * Asks the mall cart endpoint with indexOrNot "1". An error or any state other than 1 hides
     * every badge; a success hands the reply to updateCartBadge.
     */
    public void refreshCartCount() {//刷购物车数量


        Map<String, String> params = new HashMap<>();
        params.put( "indexOrNot", "1" );
        ApiClient.getInstance().postParams( HostType.MALL_HOST.ordinal(), "cart/cart", this, params, SmallCartResp.class,
                new ApiCallback<SmallCartResp>() {
                    @Override
                    public void onError(Exception e, int state) {
                        hideCartBadge();
                    }

                    @Override
                    public void onSuccess(SmallCartResp result) {
                        if (result == null || result.getState() != 1) {
                            hideCartBadge();
                            return;
                        }

                        updateCartBadge(result);
                    }
                } );

    }

    /**
     * Hides the bottom-bar badge and the copies in the mall and index fragments. Each copy is
     * touched only if its view exists.
     */
    private void hideCartBadge() {
        cartNumberText.setVisibility( View.GONE );
        if (shoppingFragment != null && shoppingFragment.cartBadgeText != null) {
            shoppingFragment.cartBadgeText.setVisibility( View.GONE );
        }

        if (indexFragment != null && indexFragment.cartCountText != null) {
            indexFragment.cartCountText.setVisibility( View.GONE );
        }
    }

    /**
     * A cart with price drops always shows the bottom badge with the down icon. Example:
     * totalProducts 0 and priceDownNumber 2 first hides every badge, then makes the bottom one
     * visible again with its earlier text. With no price drop, a count of 5 shows "5" everywhere
     * and 0 hides everything.
     */
    private void updateCartBadge(SmallCartResp result) {
        cartCount = result.getTotalProducts();
        SmallCart cart = result.getCart();

        if (cart != null && cart.getPriceDownNumber() > 0) {
            if (cartCount > 0) {
                showCartBadge();
            } else {
                hideCartBadge();
            }
            cartNumberText.setVisibility( View.VISIBLE );
            cartNumberText.setBackgroundResource( R.drawable.down_icon );
        } else if (cartCount > 0) {//显示角标数
            showCartBadge();
        } else {
            hideCartBadge();
        }
    }

    /**
     * Counts above 99 are capped in the text. Example: 150 shows "99+" and 42 shows "42", the same
     * on all three badges.
     */
    private void showCartBadge() {
        cartNumberText.setVisibility( View.VISIBLE );
        if (shoppingFragment != null && shoppingFragment.cartBadgeText != null) {
            shoppingFragment.cartBadgeText.setVisibility( View.VISIBLE );
        }

        if (indexFragment != null && indexFragment.cartCountText != null) {
            indexFragment.cartCountText.setVisibility( View.VISIBLE );
        }
        if (cartCount > 99) {
            //角标99+显示
            cartNumberText.setText( "99+" );
            if (shoppingFragment != null && shoppingFragment.cartBadgeText != null) {
                shoppingFragment.cartBadgeText.setText( "99+" );
            }

            if (indexFragment != null && indexFragment.cartCountText != null) {
                indexFragment.cartCountText.setText( "99+" );
            }
        } else {
            //角标具体数字显示
            cartNumberText.setText( "" + cartCount );
            if (shoppingFragment != null && shoppingFragment.cartBadgeText != null) {
                shoppingFragment.cartBadgeText.setText( "" + cartCount );
            }

            if (indexFragment != null && indexFragment.cartCountText != null) {
                indexFragment.cartCountText.setText( "" + cartCount );
            }
        }
    }

    /**
     * Written by updateCartBadge and reset by the logout broadcast; the badge methods read it.
     */
    public int cartCount = 0;
    /**
     * An index into the fragments list. It starts at 2 because initFragments shows the mall
     * fragment first.
     */
    public int currentTabIndex = 2;

    /**
     * 选中Fragment的方法
     */
    private void showFragment(int viewId) {
        // Hides the current fragment and shows the target. A fragment that is not yet added and
        // has no "TAG"+index is first added under that tag. When the target is already current,
        // the hide and show cancel out and it stays visible. An empty list skips everything, and
        // currentTabIndex stays as it is.
        if (fragments != null && fragments.size() > 0) {
            Fragment currentFragment = fragments.get( currentTabIndex );
            Fragment fragment = fragments.get( viewId );
            // 开启Fragment事务
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded() && null == getSupportFragmentManager().findFragmentByTag( "TAG" + viewId )) {
                if (currentFragment != null) {
                    transaction.hide( currentFragment ).add( R.id.container, fragment, "TAG" + viewId );
                } else {
                    transaction.add( R.id.container, fragment, "TAG" + viewId );
                }
            } else if (currentFragment != null) {
                transaction.hide( currentFragment ).show( fragment );
            } else {
                transaction.show( fragment );
            }
            // commitAllowingStateLoss avoids the exception a commit would throw after state was
            // saved. executePendingTransactions applies it at once, so the fragment is attached
            // before the caller goes on.
            if (!isFinishing()) {
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
            // 记录当前Fragment的位置
            currentTabIndex = viewId;
        }
        // Runs even when the list is empty, so the discovery badge is hidden on every switch to
        // tab 1.
        if (viewId == 1) {
            snsNumberText.setVisibility( View.GONE );
        }
    }

    /**
     * 根据点击选择View
     */
    public void selectTab(TextView textView) {
        // Clears all five buttons before selecting one, so exactly one is selected. onBackPressed
        // relies on that when it reads tabFirstBtn.isSelected().
        tabFirstBtn.setSelected( false );
        tabSecondBtn.setSelected( false );
        tabThirdBtn.setSelected( false );
        tabForthBtn.setSelected( false );
        tabFifthBtn.setSelected( false );
        textView.setSelected( true );

    }

    @Override
    public void noData(List<CartEntryItem> list) {
        // Passes the cart items to CartFragment so it can switch between its content and its empty
        // view; this does nothing before the fragment exists.
        if (cartListFragment != null) {
            cartListFragment.updateContentVisibility( list );
        }
    }

    @Override
    public void refreshCartFragmentUI() {
        // Reloads the cart with false and leaves edit mode. This is also what the cart-changed
        // broadcast runs.
        if (cartListFragment != null) {
            cartListFragment.loadCart( false );
            cartListFragment.setEditMode( false );
        }
    }

    @Override
    public void onCartAddOrReduceBtnClicked(int isRefresh) {
    }

    private Runnable pollReviewCountTask = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so the early returns below still keep the 30-second loop
            // going.
            delayHandler.postDelayed( pollReviewCountTask, 30 * 1000 );

            List<ReviewCount> list = UserManager.getInstance().getReviewCounts();
            String gsonCounts = new Gson().toJson( list );
            // The signature is the MD5 of appSha1, then channelId, then the JSON of the counts.
            // The same counts in a later tick give the same hash and are not sent twice.
            String countHash = Md5Util.md5( appSha1 + channelId + gsonCounts );
            // Skips when the hash equals the last one sent or there are no counts. A null list
            // serializes to "null" before this test and then stops here.
            if (lastReviewHash.equals( countHash ) || list == null || list.size() == 0) {
                return;
            }

            for (ReviewCount rc : list) {
                Log.e( "ReadTimes", "getStatusId = " + rc.getStatusId() + ", getTotalCount = " + rc.getTotalCount() );
            }

            // The hash is recorded and the counts cleared before the request goes out, so they are
            // not sent again even if the request fails. gsonCounts was taken before the clear, so
            // the report still holds them.
            lastReviewHash = countHash;
            if (list != null) {
                list.clear();
                UserManager.getInstance().setReviewCounts( list );
            }
            reportReadTimes( gsonCounts, countHash );
        }
    };

    /**
     * Sends the JSON list with the hash as its "sign". The result is only logged, and nothing
     * retries a failure.
     */
    private void reportReadTimes(String dataList, String countHash) {
        Map<String, String> params = new HashMap<>();
        params.put( "dataList", dataList );
        params.put( "sign", countHash );
        ApiClient.getInstance().postParams( HostType.SNS_HOST.ordinal(), "snsblog/addReadTimes", this, params, IBaseResp.class,
                new ApiCallback<IBaseResp>() {
                    @Override
                    public void onError(Exception e, int state) {
                        Log.e( "ReadTimes", "Exception = " + e );
                    }

                    @Override
                    public void onSuccess(IBaseResp result) {
                        Log.e( "ReadTimes", "state = " + result.getState() );
                    }
                } );
    }

    private String lastReviewHash = "";

    /**
     * True until the version check has been triggered once. loadMainData reads it to decide
     * whether to fetch configs and check the version.
     */
    private boolean needMallGuide = true;

    /**
     * 显示购买按钮的引导。
     */
    public void showBuyGuide(final TextView target) {
        // An alpha of 178 out of 255 gives a dim layer of about 70% opacity over everything except
        // the target. Outside touches are ignored, so the user has to dismiss the guide itself.
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView( target ).setAlpha( 178 ).setHighTargetGraphStyle( 3 ).setOverlayTarget( false ).setExitAnimationId(
                android.R.anim.fade_out ).setOutsideTouchable( false );
        builder.setOnVisibilityChangedListener( new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Closing the buy guide moves on to the activity guide on the first tab; without
                // that view it goes straight to the version check.
                if (tabFirstBtn != null) {
                    showActivityGuide( tabFirstBtn );
                } else {
                    checkVersion();
                    needMallGuide = false;
                }
            }
        } );
        builder.addComponent( new SimpleComponentBuybutton() );
        Guide guide = builder.createGuide();
        // Turns off the guide's window-position check for the target view.
        guide.setShouldCheckLocInWindow( false );
        guide.show( this );
    }

    /**
     * 活动的引导。
     */
    public void showActivityGuide(final TextView target) {
        // The last guide step; closing it runs the version check and clears needMallGuide.
        final GuideBuilder builder = new GuideBuilder();
        builder.setTargetView( target ).setAlpha( 178 ).setHighTargetGraphStyle( 3 ).setOverlayTarget( false ).setExitAnimationId(
                android.R.anim.fade_out ).setOutsideTouchable( false );
        builder.setOnVisibilityChangedListener( new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                checkVersion();
                needMallGuide = false;
            }
        } );
        builder.addComponent( new SimpleComponentActivitybutton() );
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow( false );
        guide.show( this );
    }

    private JPluginPlatformInterface pluginInterface;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only results with request code 10001 are passed to the JPush plugin.
        if (requestCode==10001) {
            pluginInterface.onActivityResult(this, requestCode, resultCode, data );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops the self-rescheduling poll from running on the handler
        // after the activity is gone.
        delayHandler.removeCallbacks( pollReviewCountTask );
        EventBus.getDefault().unregister( this );

        // 移除注册的广播
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance( MyApplication.getInstance() ).unregisterReceiver( loginReceiver );
        }
        if (cartChangedReceiver != null) {
            LocalBroadcastManager.getInstance( MyApplication.getInstance() ).unregisterReceiver( cartChangedReceiver );
        }
        if (newMsgReceiver != null) {
            LocalBroadcastManager.getInstance( MyApplication.getInstance() ).unregisterReceiver( newMsgReceiver );
        }

        CleanLeakUtils.fixFocusedViewLeak( this.getApplication() );
        // Marks the buy guide as seen after the first session ends, whether or not it was shown.
        // The next launch's loadMainData then checks the version directly.
        if (!PreferenceUtil.getBooleanPreference( this, "isGuide_mall_buy" )) {
            PreferenceUtil.putPreference( this, "isGuide_mall_buy", true );
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts throwing a
        // checked Throwable. The cast is erased, so the original object is thrown unchanged. The
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Describes onClick once for the whole class. onClick combines it with the clicked view into a
     * JoinPoint on each call.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Builds a method-execution signature for public onClick(View v) returning void; the modifier
     * string "1" is the public flag.
     */
    private static void initJoinPoints() {
        final Factory factory = new Factory( "SNSMainActivity.java", SNSMainActivity.class );
        clickJoinPoint = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "onClick", "com.pelrerio.mobile.android.sns.activity.SNSMainActivity",
                "android.view.View", "v", "", "void" ), 554 );
    }
}
