/*
 * Shows the user's own addresses from "address/addresses" in a RecyclerView through
 * AddressAdapter, marks defaultAddressId as current, and returns the picked address together with
 * the winUUID and prizeType it was started with. EmptyLayout reflects the loading state. It is
 * hidden when any response arrives, set to type 1 on failure (tapping it retries) and set to type
 * 6 when the list comes back empty. Both back paths return result code 0 with the original
 * defaultAddressId and, once an adapter exists, its addressDeleted flag. Adding an address opens
 * EditAddressActivity, and result code 1 reloads the list.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrerio.mobile.android.common.adapter.AddressAdapter;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserAddressListResp;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表
 *
 */
public class ReceiverAddressActivity_new extends BaseActivity implements View.OnClickListener {

    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Rebuilt on each successful load, holding available entries before unavailable ones.
     */
    private ArrayList<UserAddress> addressList;

    /**
     * Passed straight to AddressAdapter and defaults to 0 when the extra is missing.
     */
    private int source = 0;
    private String defaultAddressId;
    /**
     * Null until the first successful load, which is why both back paths check it before reading
     * addressDeleted.
     */
    private AddressAdapter addressAdapter;
    /**
     * Replaced by the intent extra in onCreate and echoed back unchanged in the selection result,
     * as is prizeType.
     */
    private String winUUID = "";
    private String prizeType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_address_new);
        source = getIntent().getIntExtra("source", 0);
        defaultAddressId = getIntent().getStringExtra("defaultAddressId");
        winUUID = getIntent().getStringExtra("winUUID");
        prizeType = getIntent().getStringExtra("prizeType");
        initViews();
        loadAddresses();

        // Records a view of this screen along with the current user id.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("", "收货地址列表", null, "收货地址列表", false, null, null, "", null, null, null, UserManager.getInstance().getUserId(), null, null, 0, null, null);

    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_add).setOnClickListener(this);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Type 2 is set before the first request, so the layout shows that state while loading.
        emptyLayout.setErrorType(2);
        // Tapping the layout starts a new request, which acts as a retry after a failure.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAddresses();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void loadAddresses() {
        // Sends no parameters; unlike the store variant, this screen only ever lists the user's
        // own addresses.
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "address/addresses", this, null,
                UserAddressListResp.class, new ApiCallback<UserAddressListResp>() {
                    @Override
                    public void onSuccess(UserAddressListResp result) {
                        // Hidden for every response, including a null result or another state,
                        // which the else branch then switches to type 1.
                        emptyLayout.hide();
                        if (result != null && result.getState() == 1) {
                            List<UserAddress> availableList = result.getAvailableAddresses();
                            List<UserAddress> unavailableList = result.getUnavailableAddresses();
                            addressList = new ArrayList<UserAddress>();

                            if (availableList != null) {
                                addressList.addAll(availableList);
                            }
                            if (unavailableList != null) {
                                addressList.addAll(unavailableList);
                            }

                            // A new adapter per load, told which address is current so it can mark
                            // it, with a listener that returns the chosen address.
                            addressAdapter = new AddressAdapter(ReceiverAddressActivity_new.this, addressList, source);
                            addressAdapter.setCurrentAddressId(defaultAddressId);
                            addressAdapter.setSelectListener(new AddressAdapter.OnAddressSelectListener() {
                                @Override
                                public void onAddressSelected(UserAddress address) {
                                    Intent data = new Intent();
                                    data.putExtra("addressId", address.getId());
                                    data.putExtra("name", address.getReceiverName());
                                    data.putExtra("phone", address.getPhoneNumber());
                                    data.putExtra("address", address.getAddress());
                                    data.putExtra("addresslocation", address.getLocation());
                                    data.putExtra("winUUID", winUUID);
                                    data.putExtra("prizeType", prizeType);
                                    // Both selecting and leaving use result code 0, so this flag
                                    // lets the caller tell a real selection apart.
                                    data.putExtra("isSelect", true);
                                    setResult(0, data);
                                    finish();
                                }
                            });
                            recyclerView.setAdapter(addressAdapter);

                            // Set after the adapter is attached, so an empty response ends on type
                            // 6 instead of staying hidden.
                            if (addressList.size() == 0) {
                                emptyLayout.setErrorType(6);
                            }

                        } else {
                            emptyLayout.setErrorType(1);
                        }
                    }

                    @Override
                    public void onError(Exception e, int tag) {
                        emptyLayout.setErrorType(1);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code reloads as long as the result code is 1.
        super.onActivityResult(requestCode, resultCode, data);
        // 重新加载地址列表
        if (resultCode == 1)
            loadAddresses();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Returns the id the screen was opened with rather than a picked one; isSelectDelete is
        // added only after an adapter exists.
        data.putExtra("addressId", defaultAddressId);
        if (addressAdapter != null) {
            data.putExtra("isSelectDelete", addressAdapter.addressDeleted);
        }
        setResult(0, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Builds the same result as onBackPressed, so both exits report alike.
                Intent data = new Intent();
                data.putExtra("addressId", defaultAddressId);
                if (addressAdapter != null) {
                    data.putExtra("isSelectDelete", addressAdapter.addressDeleted);
                }
                setResult(0, data);
                finish();
                break;
            case R.id.ll_add:
                Intent intent1 = new Intent(this, EditAddressActivity.class);
                intent1.putExtra("isNew", true);
                // New addresses are always created as the user's own, with no storeId.
                intent1.putExtra("isMine", true);
                startActivityForResult(intent1, 0);
                break;
        }
    }
}
