/*
 * Shows the details of one invoicing record. It reads recordId from the Intent, requests the
 * record from the mall host and fills a RecyclerView adapter and the header state views from the
 * first record returned. The EmptyLayout error type changes along each request path, and tapping
 * the layout sends the same request again. The screen stays registered on the default EventBus
 * from onCreate until onDestroy, so a RetryInvoicing event can swap in a new record without
 * another request. The contact-service button opens a web page when the user is logged in and the
 * login screen when they are not.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleInfo;
import com.pelrerio.mobile.android.sns.adapter.BillingDetailsAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.RetryInvoicing;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.MReceiptRecord;
import com.pelrerio.mobile.protocol.sns.ReceiptApplyStateEnum;
import com.pelrerio.mobile.protocol.sns.ReceiptRecordResp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description : 开票详情
 */

public class BillingDetailsActivity extends BaseActivity implements View.OnClickListener{
    private TextView stateText;
    private TextView infoText;
    private TextView contactServiceText;
    private ImageView backIcon,stateIcon;
    private  RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private BillingDetailsAdapter adapter;
    /**
     * Stays null when the Intent is missing or lacks the extra; requestRecord then posts a null
     * recordId.
     */
    private String recordId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_details);
        // Registration here is paired with unregister in onDestroy; between these two calls
        // onRetryInvoicing can receive events.
        EventBus.getDefault().register(this);
        bindViews();
        setListeners();
        initData();
    }

    private void bindViews(){
        backIcon = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.rv_billing_details);
        stateText = (TextView) findViewById(R.id.tv_billing_details_state);
        infoText = (TextView) findViewById(R.id.tv_billing_details_info);
        contactServiceText = (TextView) findViewById(R.id.tv_contact_customer_service);
        stateIcon = (ImageView) findViewById(R.id.iv_billing_details_state);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty);
    }

    private void setListeners(){
        backIcon.setOnClickListener(this);
        contactServiceText.setOnClickListener(this);
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null) {
            recordId = intent.getStringExtra("recordId");
        }
        // Set before the first request; onError later sets type 1, and the empty or failed reply
        // paths set type 3.
        emptyLayout.setErrorType(2);
        // Retrying reuses the recordId already read, so the layout repeats exactly the same
        // request.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecord();
            }
        });
        requestRecord();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_contact_customer_service:
                if(MyApplication.getOutsaleHelper().isLoggedIn()){
                    //在线客服
                    AnalticUtils.getInstance(BillingDetailsActivity.this).trackClickProductDetailBtn("在线客服");
                    OutsaleInfo outsaleInfo = MyApplication.getOutsaleHelper().getOutsaleInfo();
                    if(outsaleInfo!=null){
                        // The remark field of the outsale info is used as the page URL, and
                        // productId and orderId are passed as empty strings.
                        String symbol = outsaleInfo.getRemark();

                        Intent intent = new Intent(this, WebView_JSActivity.class);
                        intent.putExtra("productId", "");
                        intent.putExtra("orderId", "");
                        intent.putExtra("url", symbol);
                        startActivity(intent);
                    }
                }else{
                    // Only the login screen opens; the web page is not opened afterwards unless
                    // the user taps the button again.
                    startActivity(new Intent(BillingDetailsActivity.this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 开票记录详情
     */
    private void requestRecord(){
        Map<String,String> params = new HashMap<String,String>();
        params.put("recordId",recordId);
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "receipt/receiptRecordInfo",
                BillingDetailsActivity.this,
                params, ReceiptRecordResp.class,
                new ApiCallback<ReceiptRecordResp>() {
                    @Override
                    public void onError(Exception e,int code) {
                        emptyLayout.setErrorType(1);
                    }

                    @Override
                    public void onSuccess(ReceiptRecordResp resp) {
                        dismissProgress();
                        // Only state 1 with a non-empty record list counts as success, and from
                        // that list only the first record is shown.
                        if(resp.getState() == 1){
                            if(resp != null && resp.getMReceiptRecords() != null && resp.getMReceiptRecords().size() > 0){
                                emptyLayout.hide();
                                adapter = new BillingDetailsAdapter(resp.getMReceiptRecords().get(0),BillingDetailsActivity.this);
                                //接下来初始化RecyclerView
                                LinearLayoutManager layoutManager = new LinearLayoutManager(
                                        getApplicationContext());
                                recyclerView.setLayoutManager(layoutManager);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setAdapter(adapter);
                                updateStateViews(resp.getMReceiptRecords().get(0));
                            }else{
                                //...一般不能进到这里吧？
                                emptyLayout.setErrorType(3);
                            }
                        }else {
                            //得到错误的返回
                            emptyLayout.setNoDataContent((resp.getMsg() == null) ? "对不起，参数错误！" : resp.getMsg());
                            emptyLayout.setErrorType(3);
                        }
                    }
                });
    }

    /**
     * The record's state is compared with enum ordinals, so server values must match the enum's
     * declaration order. Any state other than APPLYING or SUCCESS, or a null record, leaves the
     * state text and icon as they were.
     */
    private void updateStateViews(MReceiptRecord record){
        if(record != null){
            if(record.getState() == ReceiptApplyStateEnum.APPLYING.ordinal()) {
                stateText.setText("开票中");
                infoText.setText("您的电子发票申请已提交，请稍后关注~");
                stateIcon.setBackground(getResources().getDrawable(R.drawable.invoice_loading));
            } else if(record.getState() == ReceiptApplyStateEnum.SUCCESS.ordinal()) {
                stateText.setText("开票成功");
                infoText.setText("您的电子发票已生成，欢迎下次光临~");
                stateIcon.setBackground(getResources().getDrawable(R.drawable.invoice_complete));
            }
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the handler can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetryInvoicing(RetryInvoicing event) {
        if(event.getReceiptRecordResp() != null && event.getReceiptRecordResp().getMReceiptRecords() != null
                && event.getReceiptRecordResp().getMReceiptRecords().size() > 0){
            // Updates the existing adapter in place, so this path needs an adapter created by an
            // earlier successful requestRecord.
            adapter.setReceiptRecord(event.getReceiptRecordResp().getMReceiptRecords().get(0));
            updateStateViews(event.getReceiptRecordResp().getMReceiptRecords().get(0));
        }else{
            // An event without records switches the layout to type 3 and leaves the current
            // adapter and state views unchanged.
            emptyLayout.setErrorType(3);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery after the views are gone, and it keeps the bus from
        // holding a reference to this screen.
        EventBus.getDefault().unregister(this);
    }
}
