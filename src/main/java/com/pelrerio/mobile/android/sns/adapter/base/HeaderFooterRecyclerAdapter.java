/*
 * Wraps a subclass's data list with header views in front and an optional single footer at the
 * end, all in one RecyclerView. Adapter positions are laid out as headers, then data, then footer.
 * getItemViewType assigns headers their map keys and the footer type 3, and onCreateViewHolder
 * resolves those types back to holders. Subclasses supply data view types, holders and binding in
 * data-list coordinates. A GridLayoutManager gets a span lookup so the first header and the footer
 * take the full row.
 */
package com.pelrerio.mobile.android.sns.adapter.base;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelrerio.mobile.android.sns.widget.FooterView;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only data items; every adapter position is offset from it by the current header count.
     */
    protected List dataList = new ArrayList();
    /**
     * Headers are keyed by their view type; keys are added in increasing order, so index i in the
     * array is also header position i.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<View>();
    private FooterView footerView;
    /**
     * One holder instance wraps the footer view and is returned for every request of type 3.
     */
    private FooterViewHolder footerAdapter;
    /**
     * Added to getItemCount; stays 0 until setFooterView is called and goes up by one on each
     * call.
     */
    public int footerCount = 0;

    public int getFooterCount() {
        return footerCount;
    }

    protected Context context;

    public HeaderFooterRecyclerAdapter(Context c) {
        this.context = c;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen until setDataList runs again.
     */
    public void setDataList(List data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void clearDataList(){
        if(dataList != null){
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    public List<Object> getDataList() {
        return this.dataList;
    }

    /**
     * Header keys are checked first, then footer type 3, and anything else goes to the subclass,
     * so subclasses must not use 3 or any header key as a data view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerView = null;

        headerView = headerViews.get(viewType);

        if (headerView != null) {
            return new HeaderViewHolder(headerView);
        }
        if(viewType == 3){
            return footerAdapter ;
        }else {
            return onCreateDataViewHolder(parent, viewType);
        }
    }

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position);

    public abstract int getDataItemViewType(final int position);

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int realPosition = getRealPosition(position);
        onBindDataViewHolder(holder, realPosition);
    }

    @Override
    public int getItemCount() {
        // For example, 10 data items, 2 headers and one footer give 13 positions.
        return dataList.size() + headerViews.size()+footerCount;
    }

    public void addHeaderView(View view) {
        // Keys start at 100000, clear of the footer's type 3 and the subclasses' data types. The
        // new header sits at position size - 1.
        headerViews.put(headerViews.size() + 100000, view);
        notifyItemInserted(headerViews.size() - 1);
    }
    public void setFooterView(FooterView view) {
        // The footer is always inserted as the last position, after any data already present.
        footerView = view;
        footerCount++ ;
        footerAdapter = new FooterViewHolder(view);
        notifyItemInserted(getItemCount() - 1);
    }
    @Override
    public int getItemViewType(int position) {

        // With 2 headers, 5 items and a footer, positions 0 and 1 get their header keys, position
        // 7 gets 3, and positions 2 to 6 ask the subclass with indices 0 to 4.
        if (position < headerViews.size()) {
            return headerViews.keyAt(position);
        } else if (position == getItemCount() - 1 && footerView != null) {
            return 3;
        } else {
            int realPosition = getRealPosition(position);
            return getDataItemViewType(realPosition);
        }
    }

    private int getRealPosition(int position) {
        return position - headerViews.size();
    }
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Does nothing until a footer has been set.
     */
    public void setFooterState(int footerState){
        if(footerAdapter != null ){
            footerView.setState(footerState);
        }
    }
    /**
     * Must be called after setFooterView, because it uses footerView without a null check.
     */
    public void setOnErrorListener(FooterView.ErrorListener listener){
        footerView.setOnErrorListener(listener);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches, so the layout manager must be assigned first.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, position 0 takes all 3 columns when any header
                    // exists, the last position takes 3 when a footer is set, and every other
                    // position takes 1.
                    return (position == 0 && (headerViews != null && headerViews.size() > 0) )? gridManager.getSpanCount() : (position == getItemCount() - 1 && (footerView != null && footerCount > 0 ) )? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public int getFooterStatus(){
        // Returns 0 when no footer has been set.
        return footerView != null?footerView.getStatus():0 ;
    }

}
