/*
 * Lists group notices in a RecyclerView, each row inflated from one item layout and showing only
 * the notice's content text. The array adapter base holds the data, and the holder just sets that
 * text on each bind.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupNotice;

public class TopNoticeAdapter extends RecyclerArrayAdapter<SnsUserGroupNotice> {

    private Context context;

    public TopNoticeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same single-text holder.
        return new TopNoticeViewHolder(parent);
    }

    class TopNoticeViewHolder extends BaseViewHolder<SnsUserGroupNotice> {

        private TextView contentText;

        public TopNoticeViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_top);
            contentText = $(R.id.tv_content);
        }

        @Override
        public void setData(SnsUserGroupNotice data) {
            // The text is replaced on every bind, so a recycled row never keeps an earlier
            // notice's content.
            contentText.setText(data.getContent());
        }
    }
}
