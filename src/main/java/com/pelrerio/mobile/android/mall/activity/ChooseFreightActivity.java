/*
 * Lets the user pick a freight voucher for one cart and apply it on the server, returning the
 * resulting order data to the screen that opened it. onCreate reads the cart id and the
 * already-applied voucher id from the launching intent, then initViews wires the list, the
 * empty-state view and the buttons, and starts loadVouchers. loadVouchers fills the adapter with
 * the cart's available vouchers. The confirm button reads the adapter's selection and passes it to
 * applyVoucher. applyVoucher posts the choice and, on success, returns the response as JSON and
 * closes.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.adapter.FreightCouponAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.protocol.common.user.Voucher;
import com.pelrerio.mobile.protocol.common.user.VoucherResp;
import com.pelrerio.mobile.protocol.mall.PrePlaceOrderProcessResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseFreightActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView prepareButton;

    /**
     * Sent as "cartId" by both loadVouchers and applyVoucher, so it must be set before initViews
     * runs.
     */
    private String cartId;
    /**
     * Read only once and handed to the adapter at construction; later selections live in the
     * adapter, not here.
     */
    private String appliedVoucherId;
    private FreightCouponAdapter freightAdapter;

    private EmptyLayout emptyLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_freight);

        // Both extras are read before initViews, because initViews builds the adapter from
        // appliedVoucherId and immediately calls loadVouchers, which sends cartId.
        cartId = getIntent().getStringExtra("cartId");
        appliedVoucherId = getIntent().getStringExtra("appliedvoucherId");

        initViews();
    }

    private void initViews() {
        TextView titleButton = (TextView) findViewById(com.djjie.mvpluglib.R.id.title);
        ImageView backImage = (ImageView) findViewById(R.id.back);
        backImage.setOnClickListener(this);
        titleButton.setText("运费券");

        prepareButton = (TextView) findViewById(R.id.bt_prepare);
        prepareButton.setVisibility(View.VISIBLE);
        prepareButton.setOnClickListener(this);
        prepareButton.setText("确定");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);

        // The empty layout is put in a state before the first request; tapping it calls
        // loadVouchers again, so it doubles as the retry control.
        emptyLayout.setErrorType(2);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVouchers();
            }
        });

        // The adapter starts with a null list and receives its data only in loadVouchers' success
        // callback.
        freightAdapter = new FreightCouponAdapter(this, null, appliedVoucherId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(freightAdapter);

        loadVouchers();
    }

    private void loadVouchers() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cartId", cartId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/freightVouchersByCart",
                this, params, VoucherResp.class,
                new ApiCallback<VoucherResp>() {

                    @Override
                    public void onError(Exception e, int httpCode) {
                        // A transport failure and a response whose state is not 1 set the same
                        // error type, so the user sees one error view for both.
                        emptyLayout.setErrorType(1);
                    }

                    @Override
                    public void onSuccess(VoucherResp voucherResp) {
                        // Three outcomes: state 1 with at least one voucher hides the empty view
                        // and shows the list; state 1 with an empty list sets type 6; any other
                        // state sets type 1.
                        if (voucherResp.getState() == 1) {
                            if (voucherResp.getAvailableVouchers().size() > 0) {
                                emptyLayout.hide();
                                freightAdapter.setVouchers(voucherResp.getAvailableVouchers());
                            } else {
                                emptyLayout.setErrorType(6);
                            }
                        } else {
                            emptyLayout.setErrorType(1);
                        }
                    }
                });
    }

    private void applyVoucher(Voucher voucher) {
        Map<String, String> params = new HashMap<String, String>();
        // A null voucher is sent as an empty voucherId, which is how the confirm button submits
        // "no voucher selected".
        String voucherId = voucher == null ? "" : voucher.getId();
        params.put("voucherId", voucherId);
        params.put("cartId", cartId);

        // The progress dialog is dismissed in both callbacks, so it never stays open after the
        // request ends.
        showCancelProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "order/freightVoucherAppled",
                this, params, PrePlaceOrderProcessResp.class,
                new ApiCallback<PrePlaceOrderProcessResp>() {

                    @Override
                    public void onError(Exception e, int httpCode) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(PrePlaceOrderProcessResp prePlaceOrderProcessResp) {
                        dismissProgress();
                        // State 0 shows the server message and keeps the screen open so the user
                        // can choose again.
                        if (prePlaceOrderProcessResp.getState() == 0) {
                            Toast.makeText(ChooseFreightActivity.this, prePlaceOrderProcessResp.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            String gsonStr = gson.toJson(prePlaceOrderProcessResp);
                            // The launching intent is reused as the result, so its original extras
                            // go back to the caller along with the JSON string.
                            Intent data = getIntent();
                            data.putExtra("prePlaceOrderProcessRespToGson", gsonStr);
                            // Result code 4 together with the "prePlaceOrderProcessRespToGson"
                            // extra is what the caller receives; finish returns control to it.
                            setResult(4, data);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_prepare:
                if (freightAdapter != null) {
                    int selectedIndex = freightAdapter.getSelectedIndex();
                    List<Voucher> freightVouchers = freightAdapter.getVouchers();
                    // An index of -1 means nothing is selected, and this still posts a request,
                    // with an empty voucher id.
                    if (selectedIndex == -1) {
                        applyVoucher(null);
                    } else if (freightVouchers != null && freightVouchers.size() > 0) {
                        applyVoucher(freightVouchers.get(selectedIndex));
                    } else {
                        ThreadUtil.showToast(this, "请选择一张运费券");
                    }
                }
                break;
            default:
                break;
        }
    }
}
