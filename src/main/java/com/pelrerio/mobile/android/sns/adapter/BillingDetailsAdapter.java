/*
 * Shows one receipt record in a RecyclerView: row 0 holds the order summary and each later row
 * shows one sub-record's invoice details, so sub-record i appears at position i+1.
 * onCreateViewHolder picks a holder by the view type from getItemViewType, and onBindViewHolder
 * fills it from the shared receiptRecord field, which setReceiptRecord replaces before redrawing
 * the list. Tapping a row's button either asks again for a failed invoice through
 * requestRetryInvoicing or starts a download service for a finished invoice's PDF link.
 * requestRetryInvoicing shows the blocking loading dialog built in the constructor and hides it
 * when the call returns. A successful retry is posted on the default EventBus as a RetryInvoicing
 * event rather than applied here.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.normalbean.event.RetryInvoicing;
import com.pelrerio.mobile.android.sns.utils.DownloadFile.DownloadServices;
import com.pelrerio.mobile.android.sns.holder.SpacerViewHolder;
import com.pelrerio.mobile.protocol.mall.ReceiptTitleTypeEnum;
import com.pelrerio.mobile.protocol.sns.MReceiptRecord;
import com.pelrerio.mobile.protocol.sns.MReceiptSubRecord;
import com.pelrerio.mobile.protocol.sns.ReceiptApplyStateEnum;
import com.pelrerio.mobile.protocol.sns.ReceiptRecordResp;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BillingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The record whose order fields and sub-records make up every row; when it is null,
     * getItemCount reports no rows.
     */
    private MReceiptRecord receiptRecord;
    /**
     * Non-cancelable progress dialog created once in initDialog and reused for every retry
     * request.
     */
    private SweetAlertDialog loadingDialog;
    private Activity activity;

    public BillingDetailsAdapter(MReceiptRecord receiptRecord, Activity activity) {
        this.receiptRecord = receiptRecord;
        this.activity = activity;
        // The dialog is built up front from this activity, so later showLoading calls only need to
        // display it.
        initDialog();
    }

    /**
     * A null argument is ignored, so a missing result never clears the rows already shown; a
     * non-null record triggers a full rebind because any number of sub-records may have changed.
     */
    public void setReceiptRecord(MReceiptRecord receiptRecord) {
        if (receiptRecord != null) {
            this.receiptRecord = receiptRecord;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: 0 is the summary header and 1 an invoice row; any
        // other value gets an empty spacer view, so a holder is always returned.
        switch (viewType) {
            default:
                holder = new SpacerViewHolder(new View(activity.getApplicationContext()));
                break;
            case 0:
                // Inflated without a parent, so the layout params are set here to fill the width
                // and wrap the height.
                View billingView = View.inflate(activity.getApplicationContext(), R.layout.item_billing_details, null);
                billingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new BillingDetailsHolder(billingView);
                break;
            case 1:
                View invoiceView = View.inflate(activity.getApplicationContext(), R.layout.item_invoice_information, null);
                invoiceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                holder = new InvoiceInformationHolder(invoiceView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Header row: copies the order fields straight into the text views, with the amount
        // prefixed by the yuan sign, so an amount of 12.5 shows as ￥12.5.
        if (getItemViewType(position) == 0) {
            BillingDetailsHolder billingDetailsHolder = (BillingDetailsHolder) holder;
            billingDetailsHolder.orderChannelView.setText(receiptRecord.getOrderChannel());
            billingDetailsHolder.orderCodeView.setText(receiptRecord.getOrderCode());
            billingDetailsHolder.createTimeView.setText(receiptRecord.getOrderCreateTime());
            billingDetailsHolder.amountView.setText("￥" + receiptRecord.getOrderAmount());
            billingDetailsHolder.mailView.setText(receiptRecord.getMail());
        } else if (getItemViewType(position) == 1) {
            // Invoice rows are only filled when the sub-record list exists and is non-empty, since
            // every lookup below indexes into it.
            if (receiptRecord != null && receiptRecord.getSubRecords() != null && receiptRecord.getSubRecords().size() != 0) {
                InvoiceInformationHolder invoiceInformationHolder = (InvoiceInformationHolder) holder;

                // Position 1 maps to sub-record 0, position 2 to sub-record 1, and so on, because
                // position 0 is the header; the type, title and state label are only set when the
                // sub-record has a title.
                if (receiptRecord.getSubRecords().get(position - 1).getMReceiptTitle() != null) {
                    // The receipt type is compared with enum ordinals: personal titles hide the
                    // tax-number row, company titles fill in the tax number and show it.
                    if (receiptRecord.getSubRecords().get(position - 1).getMReceiptTitle().getReceiptType() == ReceiptTitleTypeEnum.PERSONAL.ordinal()) {
                        invoiceInformationHolder.receiptTypeView.setText("个人");
                        invoiceInformationHolder.taxNumberLayout.setVisibility(View.GONE);
                    } else if (receiptRecord.getSubRecords().get(position - 1).getMReceiptTitle().getReceiptType() == ReceiptTitleTypeEnum.COMPANY.ordinal()) {
                        invoiceInformationHolder.receiptTypeView.setText("公司");
                        invoiceInformationHolder.taxNumberView.setText(receiptRecord.getSubRecords().get(position - 1).getMReceiptTitle().getInvoiceTaxNumber());
                        invoiceInformationHolder.taxNumberLayout.setVisibility(View.VISIBLE);
                    }
                    invoiceInformationHolder.invoiceTitleView.setText(receiptRecord.getSubRecords().get(position - 1).getMReceiptTitle().getInvoiceTitle());
                    // The button label follows the apply state: in progress, succeeded (download)
                    // or failed (apply again); any other state leaves the label as it was.
                    if (receiptRecord.getSubRecords().get(position - 1).getState() == ReceiptApplyStateEnum.APPLYING.ordinal()) {
                        invoiceInformationHolder.viewInvoiceButton.setText("开票中");
                    } else if (receiptRecord.getSubRecords().get(position - 1).getState() == ReceiptApplyStateEnum.SUCCESS.ordinal()) {
                        invoiceInformationHolder.viewInvoiceButton.setText("下载发票");
                    } else if (receiptRecord.getSubRecords().get(position - 1).getState() == ReceiptApplyStateEnum.FAILURE.ordinal()) {
                        invoiceInformationHolder.viewInvoiceButton.setText("重新申请");
                    }
                }
                invoiceInformationHolder.amountView.setText("￥" + receiptRecord.getSubRecords().get(position - 1).getAmount());
                // The listener re-reads the sub-record's state when it is clicked, so the action
                // matches the data at that moment.
                invoiceInformationHolder.viewInvoiceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (receiptRecord != null && receiptRecord.getSubRecords() != null && receiptRecord.getSubRecords().size() != 0) {
                            // Failed sub-records retry using the record id plus the sub-record's
                            // order id; succeeded ones with a non-empty PDF link start
                            // DownloadServices with that link and a target folder; rows in any
                            // other state do nothing when clicked.
                            if (receiptRecord.getSubRecords().get(position - 1).getState() == ReceiptApplyStateEnum.FAILURE.ordinal()) {
                                requestRetryInvoicing(receiptRecord.getRecordId(), receiptRecord.getSubRecords().get(position - 1).getOmsOrderId());
                            } else if (!TextUtils.isEmpty(receiptRecord.getSubRecords().get(position - 1).getPdfDa()) && receiptRecord.getSubRecords().get(position - 1).getState() == ReceiptApplyStateEnum.SUCCESS.ordinal()) {
                                Intent intent = new Intent(activity, DownloadServices.class);
                                intent.putExtra("url", receiptRecord.getSubRecords().get(position - 1).getPdfDa());
                                intent.putExtra("file_path", "/sdcard/download");
                                activity.startService(intent);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; every later row is an invoice row.
        if (position == 0)
            return 0;
        else
            return 1;
    }


    @Override
    public int getItemCount() {
        // One header row plus one row per sub-record: a record with 3 sub-records gives 4 rows, a
        // null list gives only the header, and no record gives 0.
        if (receiptRecord == null)
            return 0;
        else
            return receiptRecord.getSubRecords() == null ? 1 : receiptRecord.getSubRecords().size() + 1;
    }

    /**
     * The dialog is shown before posting, and both callbacks hide it, so the screen is not left
     * blocked after the call returns either way.
     */
    private void requestRetryInvoicing(String recordId, String omsOrderId) {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("recordId", recordId);
        params.put("omsOrderId", omsOrderId);
        // Posts recordId and omsOrderId to the mall host's receipt/applyRetry endpoint and parses
        // the reply as ReceiptRecordResp.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(),
                "receipt/applyRetry",
                activity.getApplicationContext(),
                params, ReceiptRecordResp.class,
                new ApiCallback<ReceiptRecordResp>() {

                    @Override
                    public void onError(Exception e, int i) {
                        // Errors only dismiss the dialog; no message is shown to the user.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(ReceiptRecordResp receiptRecordResp) {
                        hideLoading();
                        // 请求成功
                        if (receiptRecordResp.getState() == 1) {
                            // 发票重试申请成功
                            EventBus.getDefault().post(new RetryInvoicing(receiptRecordResp));
                        } else {
                            // Any state other than 1 shows the server's message as a toast,
                            // falling back to a fixed retry-failed text when the message is empty.
                            if (!TextUtils.isEmpty(receiptRecordResp.getMsg())) {
                                ThreadUtil.showToast(activity.getApplicationContext(), receiptRecordResp.getMsg());
                            } else {
                                ThreadUtil.showToast(activity.getApplicationContext(), "重试失败");
                            }

                        }
                    }
                });
    }

    /**
     * Holds the header row's five text views, looked up once when the holder is created.
     */
    class BillingDetailsHolder extends RecyclerView.ViewHolder {

        public TextView orderChannelView;
        public TextView orderCodeView;
        public TextView createTimeView;
        public TextView amountView;
        public TextView mailView;


        public BillingDetailsHolder(View itemView) {
            super(itemView);
            orderChannelView = (TextView) itemView.findViewById(R.id.tv_billing_order_channel);
            orderCodeView = (TextView) itemView.findViewById(R.id.tv_billing_order_code);
            createTimeView = (TextView) itemView.findViewById(R.id.tv_billing_order_create_time);
            amountView = (TextView) itemView.findViewById(R.id.tv_billing_order_amount);
            mailView = (TextView) itemView.findViewById(R.id.tv_mail);
        }
    }

    /**
     * Holds one invoice row's views; taxNumberLayout wraps the tax number so that the whole line
     * can be hidden for personal titles.
     */
    class InvoiceInformationHolder extends RecyclerView.ViewHolder {

        public TextView receiptTypeView;
        public TextView invoiceTitleView;
        public TextView taxNumberView;
        public TextView amountView;
        public LinearLayout taxNumberLayout;
        /**
         * Declared as a TextView, but it serves as the row's action button and its label changes
         * with the invoice state.
         */
        public TextView viewInvoiceButton;


        public InvoiceInformationHolder(View itemView) {
            super(itemView);
            receiptTypeView = (TextView) itemView.findViewById(R.id.tv_information_receipt_type);
            invoiceTitleView = (TextView) itemView.findViewById(R.id.tv_information_invoice_title);
            taxNumberView = (TextView) itemView.findViewById(R.id.tv_information_invoicetaxnumber);
            amountView = (TextView) itemView.findViewById(R.id.tv_information_amount);
            taxNumberLayout = (LinearLayout) itemView.findViewById(R.id.ll_information_invoicetaxnumber);
            viewInvoiceButton = (TextView) itemView.findViewById(R.id.tv_view_invoice);
        }
    }


    /**
     * Progress-style dialog with the please-wait title and the blue bar colour;
     * setCancelable(false) stops users from dismissing it while a request is running.
     */
    private void initDialog() {
        loadingDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText(activity.getResources().getString(R.string.pleasewait));
        loadingDialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.blue_btn_bg_color));
        loadingDialog.setCancelable(false);

    }

    public void showLoading() {
        if (loadingDialog != null) {
            // Activity.isDestroyed exists only above API 17, so older versions show the dialog
            // without that check; on newer ones the check keeps the dialog off a destroyed
            // activity.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    loadingDialog.show();
                }
            } else {
                loadingDialog.show();
            }
        }
    }

    /**
     * Only dismisses when the dialog was created.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
