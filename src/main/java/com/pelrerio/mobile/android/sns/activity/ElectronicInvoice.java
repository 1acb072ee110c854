/*
 * Shows the electronic invoice hub and makes sure the user has accepted the invoicing agreement
 * before using it. onCreate binds the views, routes every click to this activity's onClick, then
 * loads the shared preferences helper and posts a request for the agreement. If the server reports
 * success and the agreement is unsigned, a modal dialog shows the agreement text. Declining closes
 * the screen, while agreeing posts a sign request that closes the dialog once the server confirms
 * it. The invoice hint text from the same response is stored and committed to preferences, and a
 * failed agreement request closes the screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.sns.ApplyReceiptResp;

public class ElectronicInvoice extends BaseActivity implements View.OnClickListener
{
    private ImageView backButton;
    private TextView billingInstructionsView;
    private RelativeLayout applyInvoiceLayout;
    private RelativeLayout invoiceRecordLayout;
    private RelativeLayout controlInvoicesLayout;
    private Dialog dialog;
    private View dialogView;
    /**
     * Stays null until initData runs, so the agreement callback relies on initData assigning it
     * before the request is sent.
     */
    private OutsalePreferences invoicePresenter=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_electronic_invoice);
        initViews();
        bindClickListeners();
        initData();
    }

    private void initViews() {
        backButton=(ImageView)findViewById(R.id.iv_back);
        billingInstructionsView=(TextView)findViewById(R.id.tv_billing_instructions);
        applyInvoiceLayout=(RelativeLayout)findViewById(R.id.rl_apply_for_invoice);
        invoiceRecordLayout=(RelativeLayout)findViewById(R.id.rl_invoice_record);
        controlInvoicesLayout=(RelativeLayout)findViewById(R.id.rl_control_over_invoices);
    }

    /**绑定单击事件监听器*/
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        billingInstructionsView.setOnClickListener(this);
        applyInvoiceLayout.setOnClickListener(this);
        invoiceRecordLayout.setOnClickListener(this);
        controlInvoicesLayout.setOnClickListener(this);
    }

    /**初始化网络请求数据*/
    private void initData() {
        invoicePresenter = MyApplication.getOutsaleHelper();
        // Must come after the assignment above, because the success callback writes invoice
        // content through invoicePresenter.
        requestAgreement();
    }

    /**发送申请开票说明网络请求*/
    private void requestAgreement() {
        showProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "receipt/getAgreement", ElectronicInvoice.this, null, ApplyReceiptResp.class, new ApiCallback<ApplyReceiptResp>() {
            @Override
            public void onError(Exception error, int id){
               // A transport error shows a short toast and closes the screen, so the hub never
               // stays open without agreement data.
               dismissProgress();
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void onSuccess(ApplyReceiptResp r){
                dismissProgress();
                // State 1 means the request succeeded, and any other state goes to the error
                // branch, which also finishes the activity.
                if(r.getState()==1){
                    // An agreeOrNot of 0 means the agreement is not signed yet, so the dialog
                    // appears, and any other value skips it.
                    if(r!=null&&r.getAgreeOrNot()==0){
                        showBillingDialog(r.getAgreementContent());
                    }
                    //发票提示文本
                    invoicePresenter.setInvoiceContent(r.getInvoiceContent());
                    //提交内容
                    invoicePresenter.commit();
                } else {
                    // Prefers the server's own message and falls back to a fixed failure text when
                    // the message is empty or null.
                    if (!TextUtils.isEmpty(r.getMsg())) {
                        Toast.makeText(getApplicationContext(), r.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "开票说明获取失败", Toast.LENGTH_SHORT).show();
                    }
                   finish();
                }
            }
        });
    }

    /**监听单击事件的发生*/
    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_billing_instructions:
                Intent intent=new Intent(this,WebView_JSActivity.class);
                // The web page address is passed under the "url" extra for the web view activity
                // to load.
                intent.putExtra("url","http://sns.example/static/snsblog/invoice_notice.html");
                startActivity(intent);
                break;
            case R.id.rl_apply_for_invoice:
                startActivity(new Intent(ElectronicInvoice.this, ApplyForInvoiceActivity.class));
                break;
            case R.id.rl_invoice_record:
                startActivity(new Intent(ElectronicInvoice.this, InvoiceRecordActivity.class));
                break;
            case R.id.rl_control_over_invoices:
                startActivity(new Intent(ElectronicInvoice.this,ControlOverInvoicesActivity.class));
                break;
        }
    }

    /**展示开票说明对话框*/
    private void showBillingDialog(String content) {
        // Each call builds a new dialog and overwrites the field, and signAgreement's callback
        // dismisses whatever dialog the field holds at that time.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(this).inflate(R.layout.billing_instructions,null);
        TextView noAgreeView=(TextView)dialogView.findViewById(R.id.tv_no_agree_billing_instructions);
        TextView agreeView=(TextView)dialogView.findViewById(R.id.tv_agree_billing_instructions);
        TextView tv_agreement_content=(TextView)dialogView.findViewById(R.id.tv_agreement_content);
        if(!TextUtils.isEmpty(content)){
            tv_agreement_content.setText(content);
        }
        dialog.setContentView(dialogView);
        // Together with the next call, this leaves the two buttons as the only way out of the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);//不允许点击边界消失
        dialog.setCancelable(false);//不允许返回键消失
        //调整dialog大小
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The fixed 310 by 490 dp size is converted to pixels for the window attributes, and the
        // dialog stays centered.
        layoutParams.width = DisplayUtil.dpToPx(this,310);
        layoutParams.height = DisplayUtil.dpToPx(this,490);
        window.setAttributes(layoutParams);
        // isDestroyed exists from API 17, and the check stops the dialog from being shown on an
        // activity destroyed before the response arrived. Because the test is strictly greater
        // than 17, API 17 itself takes the unchecked branch.
        if (Build.VERSION.SDK_INT > 17) {
            if (!isDestroyed()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }

        //不同意按钮的监听
        noAgreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining dismisses the dialog and leaves the invoice screen as well.
                dialog.dismiss();
                finish();
            }
        });
        //同意按钮的监听
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意：签署协议
                signAgreement();
            }
        });
    }

    /**发送签署开票说明网络请求*/
    private void signAgreement() {
        showProgress();
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "receipt/signAgreement", ElectronicInvoice.this, null, ApplyReceiptResp.class, new ApiCallback<ApplyReceiptResp>() {
            @Override
            public void onError(Exception error, int id){
                // On error only the progress indicator is removed, so the dialog stays open and
                // the user can tap agree again.
                dismissProgress();
            }
            @Override
            public void onSuccess(ApplyReceiptResp r){
                dismissProgress();
                // The dialog closes only when the server confirms agreeOrNot is 1, and any other
                // reply leaves it on screen.
                if(r!=null&&r.getAgreeOrNot()==1){
                    dialog.dismiss();
                }
            }
        });
    }
}
