/*
 * Shows receiver addresses from the member host and returns the one the user taps to the caller.
 * It lists either the user's own addresses ("address/addresses") or those for a store
 * ("address/addressesByStore" with storeId). onCreate reads the intent extras, binds views, then
 * calls loadAddresses, whose callback rebuilds the shared addressList and sets adapters on the two
 * list views. Tapping a row in the first list returns result code 0 with that address, and leaving
 * returns code 3. Adding an address opens EditAddressActivity, and a result code of 1 from it
 * triggers a reload.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.adapter.ReceiveAddressAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.CompletionCallback;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.protocol.common.user.UserAddress;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserAddressListResp;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiverAddressActivity extends BaseActivity implements View.OnClickListener {
    private ChildListView listView;
    private ChildListView secondListView;
    private RelativeLayout emptyView;
    private TextView unavailableHint;
    private Context context = this;
    /**
     * Available entries followed by unavailable ones from the last successful load; stays null
     * until the first one, and item taps index into it.
     */
    private List<UserAddress> addressList;
    private ApiClient addressApi;
    /**
     * Defaults to true when the extra is absent; it picks the endpoint, whether storeId is sent,
     * and how the response is split across the two lists.
     */
    private boolean isMine;
    private String storeId;
    /**
     * Only decides whether rows in the first list accept taps.
     */
    private boolean isMall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_address);
        Intent intent = getIntent();
        isMine = intent.getBooleanExtra("isMine", true);
        isMall = intent.getBooleanExtra("isMall", false);
        storeId = intent.getStringExtra("storeId");
        addressApi = ApiClient.getInstance();
        // bindViews reads isMall, so the extras must be read first, and the view fields must exist
        // before the load callback uses them.
        bindViews();
        loadAddresses();
    }

    private void loadAddresses() {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        String url = "";
        if (isMine) {
            url = "address/addresses";
        } else {
            url = "address/addressesByStore";
            params.put("storeId", storeId);
        }
        addressApi.postParams(HostType.MEMBER_HOST.ordinal(), url, context, params, UserAddressListResp.class,
                new ApiCallback<UserAddressListResp>() {
                    @Override
                    public void onSuccess(UserAddressListResp result) {
                        dismissProgress();
                        if (result != null) {
                            // Only state 1 fills the lists; any other state shows the empty view
                            // and checks the error code.
                            if (result.getState() == 1) {
                                List<UserAddress> availableList = result.getAvailableAddresses();
                                List<UserAddress> unavailableList = result.getUnavailableAddresses();
                                // A fresh list on each load, so a reload replaces the entries
                                // instead of appending to them.
                                addressList = new ArrayList<UserAddress>();
                                if (isMine) {
                                    if (availableList != null) {
                                        addressList.addAll(availableList);
                                    }
                                    if (unavailableList != null) {
                                        addressList.addAll(unavailableList);
                                    }
                                    // For the user's own addresses, one list holds both kinds, and
                                    // the hint for unavailable ones stays hidden.
                                    listView.setAdapter(new ReceiveAddressAdapter(ReceiverAddressActivity.this, addressList, isMine, true));
                                    unavailableHint.setVisibility(View.GONE);
                                } else {
                                    if (availableList != null) {
                                        addressList.addAll(availableList);
                                        // The first list gets only the available entries, which
                                        // also open addressList, so a tapped position there points
                                        // at the same address in addressList.
                                        listView.setAdapter(new ReceiveAddressAdapter(ReceiverAddressActivity.this, availableList, isMine, true));
                                    }
                                    // Unavailable entries go to the second list with the last
                                    // adapter argument false; the hint shows until the adapter's
                                    // empty callback hides it.
                                    if (unavailableList != null && unavailableList.size() > 0) {
                                        addressList.addAll(unavailableList);
                                        unavailableHint.setVisibility(View.VISIBLE);
                                        ReceiveAddressAdapter childAdapter = new ReceiveAddressAdapter(ReceiverAddressActivity.this, unavailableList,
                                                isMine, false);
                                        childAdapter.setEmptyCallback(new CompletionCallback() {
                                            @Override
                                            public void onComplete() {
                                                unavailableHint.setVisibility(View.GONE);
                                            }
                                        });
                                        secondListView.setAdapter(childAdapter);
                                    } else {
                                        unavailableHint.setVisibility(View.GONE);
                                    }
                                }
                                // Uses the combined count, so 0 available and 2 unavailable still
                                // hide the empty view.
                                if (addressList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                // Error code "501" opens LoginActivity and clears and commits the
                                // stored login flag; this activity stays open.
                                if ("501".equals(result.getErrorCode())) {
                                    startActivity(new Intent(ReceiverAddressActivity.this, LoginActivity.class));
                                    OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                                    outsalePreferences.setLogin(false);
                                    outsalePreferences.commit();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, int tag) {
                        // A failed request only dismisses the progress indicator, leaving the
                        // lists and the empty view as they were.
                        dismissProgress();
                    }
                });
    }

    private void bindViews() {
        findViewById(R.id.back).setOnClickListener(this);
        listView = (ChildListView) findViewById(R.id.lv_receive);
        secondListView = (ChildListView) findViewById(R.id.lv_receive1);
        emptyView = (RelativeLayout) findViewById(R.id.rl_no);
        unavailableHint = (TextView) findViewById(R.id.tv_un);
        findViewById(R.id.ll_add).setOnClickListener(this);
        // Taps on the first list are enabled only when the caller passed isMall true.
        if (isMall) {
            listView.setEnabled(true);
        } else {
            listView.setEnabled(false);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes addressList, and result code 0 carries the id, name, phone,
                // address and location.
                data.putExtra("addressId", addressList.get(position).getId());
                data.putExtra("name", addressList.get(position).getReceiverName());
                data.putExtra("phone", addressList.get(position).getPhoneNumber());
                data.putExtra("address", addressList.get(position).getAddress());
                data.putExtra("addresslocation", addressList.get(position).getLocation());
                setResult(0, data);
                finish();
            }
        });
    }

	@Override
	public void onBackPressed() {
		// Backing out returns code 3 with an empty Intent, the same as the back button in onClick.
		setResult(3, new Intent());
		finish();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(3, new Intent());
                finish();
                break;
            case R.id.ll_add:
                Intent intent1 = new Intent(context, EditAddressActivity.class);
                intent1.putExtra("isNew", true);
                intent1.putExtra("isMine", isMine);
                if (!isMine) {
                    intent1.putExtra("storeId", storeId);
                }
                // Uses request code 0; onActivityResult ignores the request code and reloads only
                // for result code 1.
                startActivityForResult(intent1, 0);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            // 重新加载地址列表
            loadAddresses();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

		// Page tracking is started here and ended in onPause with the same page id, so every
		// visible stretch is recorded.
		AnalticUtils.getInstance(this).onPageStart(1065);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1065);
    }
}
