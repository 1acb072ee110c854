/*
 * Lets the user create a delivery address or edit an existing one, and sends it to the server.
 * onCreate reads the intent extras, initViews fills the form, and focusing or tapping the address
 * field opens a search screen whose result fills the address and detail fields through
 * onActivityResult. Tapping the confirm view checks the phone, address, detail and contact name,
 * then posts to the add or update endpoint. On success the screen closes with result code 1; every
 * failure callback only hides the progress indicator and leaves the form open.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.network.networkbean.UserAddressResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.outsale.util.InputValidator;
import com.pelrerio.mobile.android.outsale.util.ShopDefaults;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText detailAddressEdit;

    /**
     * Picks the title, the endpoint, and whether addressId and cityCode are sent.
     */
    private boolean isNew;
    private String name;
    private String phone;
    private String address;
    /**
     * Set only in edit mode; it is the addressId sent with an update.
     */
    private String addressId;
    private String location;
    /**
     * Read only when isMine is false; otherwise it stays null and null is passed on to
     * MoreAddressActivity.
     */
    private String storeId;
    private boolean isMine;
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        Intent intent = getIntent();
        isNew = intent.getBooleanExtra("isNew", false);
        isMine = intent.getBooleanExtra("isMine", false);
        if (!isMine)
            storeId = intent.getStringExtra("storeId");
        // A new address has no existing values, so name, phone, address, addressId and location
        // stay null.
        if (!isNew) {
            name = intent.getStringExtra("name");
            phone = intent.getStringExtra("phone");
            address = intent.getStringExtra("address");
            addressId = intent.getStringExtra("addressId");
            location = intent.getStringExtra("location");
        }
        initViews();
        setupAddressListeners();
    }

    /**
     * The field listens for both focus and click, so tapping a field that already has focus still
     * opens the search.
     */
    private void setupAddressListeners() {
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openAddressSearch(addressEdit.getText().toString().trim());
                }
            }
        });

        addressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressSearch(addressEdit.getText().toString().trim());
            }
        });

    }

    /**
     * Empty text opens MoreAddressActivity to pick an address, with isGetAddress, storeId and
     * isMine. Otherwise ChooseReceiptAddressActivity searches on the text as keyWords. Both use
     * request code 2, which onActivityResult matches.
     */
    private void openAddressSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            Intent intent = new Intent(EditAddressActivity.this, MoreAddressActivity.class);
            intent.putExtra("isGetAddress", true);
            intent.putExtra("storeId", storeId);
            intent.putExtra("isMine", isMine);
            startActivityForResult(intent, 2);
        } else {
            final Intent intent = new Intent(EditAddressActivity.this, ChooseReceiptAddressActivity.class);
            intent.putExtra("keyWords", text);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any data returned under request code 2 is applied.
        if (requestCode == 2 && data != null) {
            String tempAddress = data.getStringExtra("address");
            // This local shadows the location field, so the field keeps the value from the intent.
            String location = data.getStringExtra("location");
            addressEdit.setText(tempAddress);
            addressEdit.postInvalidate();
            // Moves the cursor to the end of the new text.
            Editable etext = addressEdit.getText();
            if (etext instanceof Spannable) {
                Spannable spanText = (Spannable) etext;
                Selection.setSelection(spanText, etext.length());
            }
            // The detail field is overwritten only when a location came back, so text the user
            // typed stays.
            if (!TextUtils.isEmpty(location)) {
                detailAddressEdit.setText(location);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressEdit = (EditText) findViewById(R.id.et_address);
        detailAddressEdit = (EditText) findViewById(R.id.et_detail_address);

        titleView.setText(isNew ? "新增地址" : "编辑收货地址");

        // Edit mode fills the form from the intent extras; the detail field takes the location
        // extra.
        if (!isNew) {
            nameEdit.setText(name);
            nameEdit.postInvalidate();
            Editable etext = nameEdit.getText();
            if (etext instanceof Spannable) {
                Spannable spanText = (Spannable) etext;
                Selection.setSelection(spanText, etext.length());
            }

            addressEdit.setText(address);
            phoneEdit.setText(phone);
            detailAddressEdit.setText(location);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_sure:

                // Checks run in the order phone, address, detail, name. The first failure shows a
                // toast and returns before any request is made.
                String phoneStr = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    Toast.makeText(EditAddressActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!InputValidator.isMobileNumber(phoneStr)) {
                    Toast.makeText(EditAddressActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                String addrStr = addressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(addrStr)) {
                    Toast.makeText(EditAddressActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String detailAddr = detailAddressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(detailAddr)) {
                    Toast.makeText(EditAddressActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                String nameStr = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    Toast.makeText(EditAddressActivity.this, "联系人不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                final HttpClient client = HttpClient.getInstance();
                final String url = isNew ? "address/addressAdd" : "address/addressUpdate";
                Map<String, Object> params = new HashMap<String, Object>();
                // Name, phone and address are sent untrimmed, while location is trimmed. lg and
                // lat come from ShopDefaults, not from the chosen search result.
                params.put("receiverName", nameEdit.getText().toString());
                params.put("receiverPhoneNumber", phoneEdit.getText().toString());
                params.put("address", addressEdit.getText().toString());
                params.put("lg", "" + ShopDefaults.getLongitude());
                params.put("lat", "" + ShopDefaults.getLatitude());

                params.put("location", detailAddressEdit.getText().toString().trim());
                if (isNew) {
                    params.put("addressId", addressId);
                    params.put("cityCode", ShopDefaults.getAdCode());
                } else {
                    params.remove("addressId");
                    params.remove("cityCode");
                }
                // In the final map, a new entry sends addressId "" plus cityCode, for example
                // isNew true gives addressId "" and the stored adCode. An edit sends the intent's
                // addressId and no cityCode.
                params.put("addressId", isNew ? "" : addressId);

                // The progress indicator is shown before the call, and each of the four callbacks
                // dismisses it.
                showProgress();
                client.request(url, this, params, UserAddressResp.class, new ResponseCallback<UserAddressResp>() {

                    @Override
                    public void onSuccess(UserAddressResp response) {
                        dismissProgress();
                        // Result code 1 is the only result this screen sets; leaving through back
                        // finishes without one.
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode) {
                        dismissProgress();
                    }

                    @Override
                    public void onFailed(IOException exception) {
                        dismissProgress();
                    }

                    @Override
                    public void onJsonError(com.google.gson.JsonSyntaxException jsonException) {
                        dismissProgress();
                    }

                });
                break;
            default:
                break;
        }
    }

}
