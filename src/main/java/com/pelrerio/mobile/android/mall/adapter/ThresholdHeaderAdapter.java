/*
 * Supplies sticky section headers for a RecyclerView using StickyHeaderDecoration, splitting rows
 * at the threshold given to the constructor. Rows before the threshold share header id 0 and the
 * rest share id 1. Header rows are inflated at a fixed height, and bindHeaderViewHolder sets their
 * title by group.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

public class ThresholdHeaderAdapter implements com.jude.easyrecyclerview.decoration.StickyHeaderDecoration.IStickyHeaderAdapter {

    private int threshold;
    private Context context;

    public ThresholdHeaderAdapter(Context context, int threshold) {
        this.context = context;
        this.threshold = threshold;
    }

    @Override
    public long getHeaderId(int position) {
        // With threshold 4, positions 0 to 3 give 0 and position 4 onward gives 1. A threshold of
        // 0 or less puts every row under id 1.
        return position < threshold ? 0l : 1l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((HeaderViewHolder) holder, position);
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = View.inflate(context, R.layout.listview_item_header, null);
        // The height of 42.5 dp is converted to pixels and set explicitly because the view is
        // inflated without a parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 42.5f));
        view.setLayoutParams(params);
        return new HeaderViewHolder(view);
    }

    public void bindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {
        if (getHeaderId(position) == 0l) {
            viewHolder.titleView.setText("");
        } else {
            viewHolder.titleView.setText("");
        }
    }

    /**
     * Looks up the title view once per inflated header.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_isIn);
        }
    }
}
