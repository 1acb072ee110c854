/*
 * Builds on RecyclerArrayAdapter so that every item view reports clicks and long clicks with its
 * adapter position. Holders come from the subclass's createItemViewHolder. OnCreateViewHolder
 * attaches the listeners once per holder, and each listener reads the holder's current layout
 * position when it fires.
 */
package com.pelrerio.mobile.android.sns.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 统一RecyclerView的Item点击
 */
public abstract class ItemClickRecyclerAdapter<T> extends RecyclerArrayAdapter<T> {

    /**
     * Points at the most recently created holder; it is overwritten on every creation.
     */
    com.jude.easyrecyclerview.adapter.BaseViewHolder currentHolder;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View v, int position);
    }

    public ItemClickRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(final ViewGroup parent, int viewType) {
        currentHolder = createItemViewHolder(parent, viewType);
        bindClickListener(currentHolder);
        bindLongClickListener(currentHolder);
        return currentHolder;
    }

    /**
     * The long-click handler always returns true, consuming the gesture even when no listener is
     * registered.
     */
    private void bindLongClickListener(final com.jude.easyrecyclerview.adapter.BaseViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    // The position is read when the long click happens, not when the holder is
                    // bound, so it reflects any moves made since.
                    int pos = holder.getLayoutPosition();
                    itemLongClickListener.onItemLongClick(holder.itemView, pos);
                }
                return true;
            }
        });
    }

    private void bindClickListener(final com.jude.easyrecyclerview.adapter.BaseViewHolder holder) {
        // The listener is checked when the holder is created, so setOnItemClickListener must be
        // called before items are first laid out; holders made earlier never get a click handler.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    protected abstract com.jude.easyrecyclerview.adapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Replacing the listener later still works for holders that already have a handler, because
     * their handler reads the field each time it fires.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
