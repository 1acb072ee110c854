/*
 * Lists receiving addresses, either for the signed-in user (isMine) or for a store. In store mode
 * the server splits addresses into usable and unusable groups, shown in two lists. Tapping a
 * usable address in store mode returns its id to the caller with result code 1. The add button
 * opens EditAddressActivity, and a result code 1 from it reloads the lists. Each exit also reports
 * result code 1, with an addressId extra only when an address was picked.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.ReceiveAddressAdapter;
import com.pelrerio.mobile.android.outsale.callback.CompletionCallback;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserAddressListResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于显示某个用户的订单地址。(可能是我们商城的，也可能是店铺的）
 *
 */
public class ReceiverAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the combined list in isMine mode, otherwise only the usable addresses.
     */
    private ChildListView addressList;
    /**
     * Used only in store mode, for the addresses the server marks unusable.
     */
    private ChildListView unavailableList;
    private TextView unavailableHint;
    private HttpClient client;

    private Context context = this;
    /**
     * Taken from the launcher's isMine extra, false by default. It decides the endpoint, the list
     * layout and whether item taps select an address.
     */
    private boolean isMine;

    /**
     * Every loaded address, with the usable ones first. Because they lead, a position in
     * addressList in store mode is also the index of the same address here, which the item click
     * relies on.
     */
    private List<UserAddress> addresses;

    private String storeId;

    private RelativeLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_address);
        Intent temp = getIntent();
        isMine = temp.getBooleanExtra("isMine", false);

        if (!isMine) {// 如果不是显示我的收货地址，就一定要传一个storeId
            storeId = temp.getStringExtra("storeId");
        }

        client = HttpClient.getInstance();

        // initViews reads isMine, so the intent must be parsed before it runs.
        initViews();
        loadAddresses();
    }

    /**
     * 加载收货地址
     *
     */
    private void loadAddresses() {
        // Shown before the request; every callback path, success or failure, dismisses it.
        showProgress();
        Map<String, String> params = new HashMap<String, String>();

        String url = "";
        if (isMine) {// 获取“我的收货地址”
            url = "address/addresses";
        } else {// 按店铺获取收货地址
            url = "address/addressesByStore";
            params.put("storeId", storeId);

        }
        client.request(url, context, params, UserAddressListResp.class, new ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((UserAddressListResp) result);
            }

            @Override
            public void onFailed(IOException e) {

                dismissProgress();
            }

            @Override
            public void onJsonError(JsonSyntaxException jsonObj) {

                dismissProgress();
            }

            @Override
            public void onError(int code) {

                dismissProgress();
            }

            public void handleResponse(UserAddressListResp resp) {
                dismissProgress();
                if (resp != null) {
                    // State 1 marks success. Any other state shows the empty layout, and error
                    // code "501" also sends the user to login and stores the logged-out flag.
                    if (resp.getState() == 1) {

                        List<UserAddress> availableAddresses = resp.getAvailableAddresses();
                        List<UserAddress> unavailableAddresses = resp.getUnavailableAddresses();
                        // Rebuilt on every load, so a reload after adding an address starts from
                        // an empty list rather than appending.
                        addresses = new ArrayList<UserAddress>();
                        if (isMine) {
                            if (availableAddresses != null)
                                addresses.addAll(availableAddresses);
                            if (unavailableAddresses != null)
                                addresses.addAll(unavailableAddresses);

                            // 获取“我的收货地址”
                            addressList.setAdapter(new ReceiveAddressAdapter(ReceiverAddressActivity.this, addresses, isMine, true));
                            unavailableHint.setVisibility(View.GONE);
                        } else {
                            if (availableAddresses != null) {
                                addresses.addAll(availableAddresses);
                                addressList.setAdapter(new ReceiveAddressAdapter(ReceiverAddressActivity.this, availableAddresses, isMine,
                                        true));
                            }

                            if (unavailableAddresses != null && unavailableAddresses.size() > 0) {
                                addresses.addAll(unavailableAddresses);
                                unavailableHint.setVisibility(View.VISIBLE);
                                ReceiveAddressAdapter adapter = new ReceiveAddressAdapter(ReceiverAddressActivity.this, unavailableAddresses, isMine,
                                        false);
                                // When the unusable adapter calls this back, the hint above its
                                // list is hidden.
                                adapter.setEmptyListener(new CompletionCallback() {

                                    @Override
                                    public void onComplete() {
                                        unavailableHint.setVisibility(View.GONE);
                                    }
                                });
                                unavailableList.setAdapter(adapter);
                            } else {
                                unavailableHint.setVisibility(View.GONE);
                            }

                        }

                        // The empty-state decision uses the combined count. For example, 0 usable
                        // plus 2 unusable addresses still hides the empty layout.
                        if (addresses.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    } else {

                        emptyLayout.setVisibility(View.VISIBLE);
                        if ("501".equals(resp.getErrorCode())) {

                            startActivity(new Intent(ReceiverAddressActivity.this, LoginActivity.class));
                            // The login flag is cleared through the shared preferences helper and
                            // committed, so the stored state changes along with the login screen
                            // opening.
                            OutsalePreferences pref = MyApplication.getOutsaleHelper();
                            pref.setLogin(false);
                            pref.commit();
                        }

                    }
                }
            }

        });
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        addressList = (ChildListView) findViewById(R.id.lv_receive);
        unavailableList = (ChildListView) findViewById(R.id.lv_receive1);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no);
        unavailableHint = (TextView) findViewById(R.id.tv_un);

        findViewById(R.id.ll_add).setOnClickListener(this);

        // Only store mode selects an address; in isMine mode, taps on the list do nothing here.
        if (!isMine) {
            addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("addressId", addresses.get(position).getId());
                    // Result code 1 with an addressId extra. The back paths also use code 1, but
                    // without this extra.
                    setResult(1, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports result 1 with no data, so the caller receives no addressId.
        setResult(1);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(1);
                finish();
                break;
            case R.id.ll_add:
                Intent intent = new Intent(context, EditAddressActivity.class);
                intent.putExtra("isNew", true);
                intent.putExtra("isMine", isMine);
                if (!isMine) {
                    intent.putExtra("storeId", storeId);
                }
                // Request code 0. onActivityResult does not check it and reacts only to result
                // code 1, which triggers a full reload.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            // 新添加地址，要刷新数据
            loadAddresses();
        }
    }
}
