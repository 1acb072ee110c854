/*
 * Lists invoice application records with their amount, creation time and a state label, and opens
 * BillingDetailsActivity for the tapped record. The list given to the constructor is kept by
 * reference, so clearRecords also empties the caller's list and addRecords appends to it. Both
 * methods call notifyDataSetChanged, which redraws every row.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.BillingDetailsActivity;
import com.pelrerio.mobile.protocol.sns.MReceiptRecord;
import com.pelrerio.mobile.protocol.sns.ReceiptApplyStateEnum;

import java.util.ArrayList;
import java.util.List;

public class InvoiceRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<MReceiptRecord> records;

    public InvoiceRecordAdapter(List<MReceiptRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public void clearRecords() {
        if (records != null) {
            records.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored without notifying, and if the backing list is null it is created
     * on the first non-null add.
     */
    public void addRecords(List<? extends MReceiptRecord> list) {
        if (list != null) {
            if (this.records == null) {
                this.records = new ArrayList<MReceiptRecord>();
            }
            this.records.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context);
        return new RecordViewHolder(inflater.inflate(R.layout.item_invoice_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordViewHolder viewHolder = (RecordViewHolder) holder;
        final MReceiptRecord record = records.get(position);
        // Only the first row shows the top divider.
        if (position == 0) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        viewHolder.amountView.setText(record.getOrderAmount());
        viewHolder.timeView.setText(record.getOrderCreateTime());
        // State is compared with ReceiptApplyStateEnum ordinals; a value matching none of the
        // three leaves whatever text the recycled view already held.
        if (record.getState() == ReceiptApplyStateEnum.APPLYING.ordinal()) {
            viewHolder.stateView.setText("");
        } else if (record.getState() == ReceiptApplyStateEnum.SUCCESS.ordinal()) {
            viewHolder.stateView.setText("");
        } else if (record.getState() == ReceiptApplyStateEnum.FAILURE.ordinal()) {
            viewHolder.stateView.setText("");
        }
        // record is final, so the listener captures this row's record. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity work even when the context is not an Activity.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BillingDetailsActivity.class);
                intent.putExtra("recordId", record.getRecordId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return records == null ? 0 : records.size();
    }

    /**
     * Looks up its views once when it is created, so binding only has to set values.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView amountView;
        private TextView timeView;
        private TextView stateView;

        public RecordViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.div);
            amountView = (TextView) view.findViewById(R.id.tv_record_order_amount);
            timeView = (TextView) view.findViewById(R.id.tv_record_order_create_time);
            stateView = (TextView) view.findViewById(R.id.tv_record_state);
        }
    }
}
