/*
 * Backs a list of invoice titles where each row shows the type (personal or company), the title
 * text, a default marker, and delete and edit buttons. Setting a default or deleting posts the
 * receipt id to the mall host under a blocking progress dialog. On success the adapter swaps in
 * the full list returned by the server. Editing opens NewInvoiceActivity, and in pick mode tapping
 * a row hands that receipt back to the calling activity and closes it.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.activity.ApplyForInvoiceActivity;
import com.pelrerio.mobile.android.sns.activity.NewInvoiceActivity;
import com.pelrerio.mobile.protocol.mall.ReceiptTitleTypeEnum;
import com.pelrerio.mobile.protocol.sns.MReceiptTitle;
import com.pelrerio.mobile.protocol.sns.ReceiptTitleResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//发票夹Adapter
//这个Adapter里面有一些例外：当是增加发票的时候，点击这个发票要返回该发票到上一个页面
public class ControlOverInvoicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Recreated from the application context on every onCreateViewHolder call.
     */
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * May be null until data arrives. The constructor stores the caller's list itself, so
     * clearReceipts and addReceipts change that same list until a server response or setReceipts
     * replaces the reference.
     */
    private List<MReceiptTitle> receipts;
    private SweetAlertDialog progressDialog;
    /**
     * When true, a row tap returns the receipt as a result instead of doing nothing.
     */
    private boolean pickMode =false;

    public ControlOverInvoicesAdapter(List<MReceiptTitle> sReceiptTitles, Activity activity,boolean pickMode) {
        this.receipts = sReceiptTitles;
        this.activity = activity;
        this.pickMode=pickMode;
        // The dialog is built once here and reads resources from the activity, so the activity
        // must be non-null.
        initProgressDialog();
    }

    public List<MReceiptTitle> getReceipts(){
        return receipts;
    }

    public void clearReceipts(){
        if(receipts!=null){
            receipts.clear();
        }
        // Notifies even when there was no list, which is harmless since the count is then 0.
        notifyDataSetChanged();
    }
    /**
     * A null argument is ignored with no refresh; a missing list is created on first add.
     */
    public void addReceipts( List<? extends MReceiptTitle> sReceiptTitles){
        if(sReceiptTitles!=null){
            if(receipts==null){
                receipts= new ArrayList<>();
            }
            receipts.addAll(sReceiptTitles);
            notifyDataSetChanged();
        }
    }

    public void setReceipts(List<? extends MReceiptTitle> sReceiptTitles) {
        if(sReceiptTitles!=null){
            // A null argument keeps the current list. The cast is unchecked, and the given list
            // becomes the backing list without a copy.
            this.receipts = (List<MReceiptTitle>) sReceiptTitles;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater=LayoutInflater.from(activity.getApplicationContext());
        // Passing the parent with attach set to false applies the parent's layout params without
        // adding the row to it.
        View view=inflater.inflate(R.layout.item_control_over_invoices,parent,false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InvoiceViewHolder invoiceViewHolder = (InvoiceViewHolder)holder;
        final MReceiptTitle receipt = receipts.get(position);
        //当receiptTitle是PERSONAL的时候，显示个人
        if(receipt.getReceiptType()== ReceiptTitleTypeEnum.PERSONAL.ordinal()){
            invoiceViewHolder.typeView.setText("个人");
        }
        else if(receipt.getReceiptType()== ReceiptTitleTypeEnum.COMPANY.ordinal()){
            invoiceViewHolder.typeView.setText("公司");
        }
        invoiceViewHolder.headView.setText(receipt.getInvoiceTitle());

        // A value of 0 shows the unselected icon; any other value shows the selected icon.
        if(receipt.getIsDefault()==0){
            invoiceViewHolder.defaultView.setBackground(activity.getResources().getDrawable(R.drawable.unchoose));
        }
        else{
            invoiceViewHolder.defaultView.setBackground(activity.getResources().getDrawable(R.drawable.choose));
        }

        invoiceViewHolder.defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound.
                setDefaultReceipt(receipt.getReceiptId(),position);
            }
        });

        invoiceViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeReceipt(receipt.getReceiptId(),position);
            }
        });

        invoiceViewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(receipt!=null){
                    Intent intent=new Intent(activity,NewInvoiceActivity.class);
                    // isNew false tells the edit screen it is changing an existing title. The
                    // whole receipt object travels as an extra.
                    intent.putExtra("isNew",false);
                    intent.putExtra("isDefault",receipt.getIsDefault());
                    intent.putExtra("mMReceiptTitle",receipt);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });

        invoiceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pickMode){
                    Intent pickIntent=new Intent();
                    // The result code passed is ApplyForInvoiceActivity.requestCode, which the
                    // caller receives as resultCode together with the receipt under the key
                    // "MReceiptTitle".
                    pickIntent.putExtra("MReceiptTitle",(Serializable) receipts.get(position));
                    activity.setResult(ApplyForInvoiceActivity.requestCode,pickIntent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Shows the dialog, then posts only the receipt id. The callback always hides the dialog
     * before acting on the response.
     */
    private void setDefaultReceipt(String receiptId,final int position){
        showProgress();
        final Map<String, Object> args = new HashMap<String, Object>();
        args.put("receiptId", receiptId);
        ApiClient
                .getInstance()
                .postParams(HostType.MALL_HOST.ordinal(),
                        "receipt/setReceiptTitleDefault",
                        activity,
                        args, ReceiptTitleResp.class,
                        new ApiCallback<ReceiptTitleResp>() {
                            @Override
                            public void onSuccess(ReceiptTitleResp receiptTitleResp) {
                                hideProgress();
                                // A state of 1 is success; the server sends back the whole updated
                                // list rather than a single change.
                                if (receiptTitleResp.getState() == 1) {
                                    //获取到新的发票列表并刷新
                                    receipts = receiptTitleResp.getMReceiptTitles();
                                    notifyDataSetChanged();
                                }
                                else {
                                    if(!TextUtils.isEmpty(receiptTitleResp.getMsg())){
                                        // Prefers the server's message; the fallback text means
                                        // the setting failed.
                                        ThreadUtil.showToast(activity.getApplicationContext(), receiptTitleResp.getMsg());
                                    }
                                    else{
                                        ThreadUtil.showToast(activity.getApplicationContext(), "设置失败");
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e, int requestCode) {
                                // A network error only closes the dialog and shows no message.
                                hideProgress();
                            }
                        });
    }

    private void removeReceipt(String receiptId,int position){
        // With no rows there is nothing to delete, and the dialog is never shown.
        if(receipts==null||receipts.size()==0){
            return;
        }
        showProgress();
        final Map<String, Object> args = new HashMap<String, Object>();
        args.put("receiptId", receiptId);
        // The row's default flag is sent as text, e.g. 1 becomes "1".
        args.put("isDefault", receipts.get(position).getIsDefault() + "");
        ApiClient
                .getInstance()
                .postParams(HostType.MALL_HOST.ordinal(),
                        "receipt/receiptTitleRemove",
                        activity,
                        args, ReceiptTitleResp.class,
                        new ApiCallback<ReceiptTitleResp>() {
                            @Override
                            public void onSuccess(ReceiptTitleResp receiptTitleResp) {
                                hideProgress();
                                if (receiptTitleResp.getState() == 1) {
                                    //获取到新的发票列表并刷新
                                    receipts = receiptTitleResp.getMReceiptTitles();
                                    notifyDataSetChanged();
                                }
                                else {
                                    if(!TextUtils.isEmpty(receiptTitleResp.getMsg())){
                                        ThreadUtil.showToast(activity.getApplicationContext(), receiptTitleResp.getMsg());
                                    }
                                    else{
                                        // The fallback text means the delete failed.
                                        ThreadUtil.showToast(activity.getApplicationContext(), "删除失败");
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e, int requestCode) {
                                // As with setting a default, an error only closes the dialog.
                                hideProgress();
                            }
                        });
    }

    @Override
    public int getItemCount() {
        return receipts == null ? 0 : receipts.size();
    }

    /**
     * Looks up the five row views once per inflated row so binding can reuse them.
     */
    class InvoiceViewHolder extends RecyclerView.ViewHolder{
        private TextView typeView;
        private TextView headView;
        private ImageView defaultView;
        private ImageView deleteView;
        private ImageView editView;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView)itemView.findViewById(R.id.tv_invoice_type);
            deleteView = (ImageView)itemView.findViewById(R.id.iv_delect_invoices);
            editView = (ImageView)itemView.findViewById(R.id.iv_edit_invoices);
            headView = (TextView)itemView.findViewById(R.id.tv_invoice_head_up);
            defaultView = (ImageView)itemView.findViewById(R.id.iv_set_usual);
        }
    }
    private void initProgressDialog() {
        // Built once per adapter and reused for every request.
        progressDialog = new SweetAlertDialog(activity,
                5);
        progressDialog.setTitleText(activity.getResources().getString(
                R.string.pleasewait));
        progressDialog.getProgressHelper().setBarColor(
                activity.getResources().getColor(
                        R.color.blue_btn_bg_color));
        // Not cancelable, so the user cannot dismiss it while a request is running.
        progressDialog.setCancelable(false);
    }

    public void showProgress() {
        if (progressDialog != null) {
            // Activity.isDestroyed was added in API level 17. This check calls it only above 17,
            // so on 17 and below the dialog is shown without checking the activity.
            if(Build.VERSION.SDK_INT>17){
                if(!activity.isDestroyed()){
                    progressDialog.show();
                }
            }else{
                progressDialog.show();
            }
        }
    }

    public void hideProgress() {
        // Dismisses without checking whether the activity is still alive.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
