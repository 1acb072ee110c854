/*
 * Coupon centre screen: on creation it records a screen view and loads the vouchers the user can
 * claim into a RecyclerView through CouponRecyclerAdapter. EmptyLayout shows the loading, empty or
 * error state, and tapping it reloads. Tapping a coupon claims that single voucher, and the "全部领取"
 * button claims all of them. Both kinds of claim show a cancelable progress dialog. A successful
 * claim sends the local notifyCoupons broadcast, so other screens can refresh their coupon data.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.adapter.CouponRecyclerAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;

import java.util.HashMap;
import java.util.Map;

public class ReceiveCouponsActivity extends BaseActivity implements View.OnClickListener{
    private TextView receiveAllButton;
    private CouponRecyclerAdapter voucherAdapter;
    private RecyclerView voucherList;
    private EmptyLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_coupons);
        // Records the screen view with the current user id from UserManager before the views are
        // built.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("领券中心", "领券中心", "store.m.shop.example/click/functionId=toGetCouponCenter","领券中心", false, null, null, "App", null, null, null, UserManager.getInstance().getUserId(),null,null, 0,null, null);
        initViews();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        title.setText("领券中心");
        receiveAllButton = (TextView) findViewById(R.id.bt_prepare);
        receiveAllButton.setVisibility(View.VISIBLE);
        receiveAllButton.setOnClickListener(this);
        receiveAllButton.setText("全部领取");
        voucherList = (RecyclerView) findViewById(R.id.recyclerview);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // EmptyLayout starts in type 2 until loadVouchers replaces it. Tapping the layout calls
        // loadVouchers again, which retries after a failure.
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVouchers();
            }
        });
        // Starts with no vouchers; setVouchers fills it once the request succeeds.
        voucherAdapter = new CouponRecyclerAdapter(this,null);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        voucherList.setLayoutManager(manager);
        voucherList.setAdapter(voucherAdapter);
        voucherAdapter.setOnCouponClickListener(new CouponRecyclerAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(Voucher voucher) {
                receiveVoucher(voucher);
            }
        });
        loadVouchers();

    }

    /**
     * 获得可领取的优惠券
     */
    private void loadVouchers() {
        // Sends no parameters. The result picks the EmptyLayout state: state 1 with at least one
        // voucher hides it and fills the list, state 1 with none sets type 6, and any other state
        // or a network error sets type 1.
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/vouchersCanRequested", this, null, VoucherResp.class, new ApiCallback<VoucherResp>() {
            @Override
            public void onError(Exception e, int placeId) {
                emptyLayout.setErrorType(1);
            }

            @Override
            public void onSuccess(VoucherResp resp) {
                if(resp.getState() == 1){
                    if(resp.getAvailableVouchers().size() > 0){
                        emptyLayout.hide();
                        voucherAdapter.setVouchers(resp.getAvailableVouchers());
                    }else {
                        emptyLayout.setErrorType(6);
                    }
                }else{
                    emptyLayout.setErrorType(1);
                }
            }
        });
    }

    /**
     * 领取优惠券
     */
    private void receiveVoucher(Voucher voucher){
        Map map = new HashMap();
        // A null voucher still sends the request, with empty strings for all three fields.
        map.put("activityId",voucher == null ? "" : voucher.getActivityId());
        map.put("typeId", voucher == null ? "" : voucher.getTypeId());
        map.put("takeAway",voucher == null ? "" : voucher.getTakeAway());
        showCancelProgress();
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/voucherRequested", this, map, PrePlaceOrderProcessResp.class, new ApiCallback<PrePlaceOrderProcessResp>() {
            @Override
            public void onError(Exception e, int placeId) {
                dismissProgress();
            }
            @Override
            public void onSuccess(PrePlaceOrderProcessResp resp) {
                dismissProgress();
                // State 0 is a failure and shows the server message. Any other state is treated as
                // success, which broadcasts notifyCoupons; this screen's own list is not reloaded.
                if(resp.getState() == 0){
                    Toast.makeText(ReceiveCouponsActivity.this, resp.getMsg(),Toast.LENGTH_SHORT).show();
                }else{
                    notifyCouponsChanged();
                    Toast.makeText(ReceiveCouponsActivity.this,"领取成功",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送 notifyCoupons 广播，通知优惠券信息已更新
     */
    private void notifyCouponsChanged(){
        // Sent through the application-scoped LocalBroadcastManager, so only receivers in this
        // process registered for notifyCoupons get it.
        Intent intent = new Intent("notifyCoupons");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * 领取全部优惠券
     */
    private void receiveAllVouchers(){
        Map map = new HashMap();
        showCancelProgress();
        // The request carries no parameters. A network error only dismisses the dialog and logs,
        // with nothing shown to the user.
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "voucher/voucherAllRequested", this, null, VoucherResp.class, new ApiCallback<VoucherResp>() {
            @Override
            public void onError(Exception e, int placeId) {
                dismissProgress();
                Log.i("networkfail","网络连接失败！");
            }
            @Override
            public void onSuccess(VoucherResp resp) {
                dismissProgress();
                // As with a single claim, state 0 shows the server message. Any other state
                // broadcasts notifyCoupons and shows an alert that closes when tapped.
                if(resp.getState() == 0){
                    Toast.makeText(ReceiveCouponsActivity.this,resp.getMsg(), Toast.LENGTH_SHORT).show();
                }else{
                    notifyCouponsChanged();
                    showAlert("领取成功！", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The back icon closes the screen, and the header button R.id.bt_prepare, relabelled in
        // initViews, claims all vouchers.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.bt_prepare:
                receiveAllVouchers();
                break;
            default:
                break;
        }
    }
}
