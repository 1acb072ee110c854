// Stand-in for MVPlug's MVPlugAdapter (com.djjie.mvpluglib, not served by any registry): a RecyclerView adapter over
// a list that is replaced on refresh and grown page by page; binding its last row tells its load-more listener.
package com.djjie.mvpluglib.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.djjie.mvpluglib.view.MVPlugViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class MVPlugAdapter<T> extends RecyclerView.Adapter<MVPlugViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected final LayoutInflater inflater;
    private final List<T> datas = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;

    public MVPlugAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract MVPlugViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int GetItemViewType(T itemModel, int position) {
        return 0;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public List<T> getAllDatas() {
        return datas;
    }

    public void refreshDatas(List<? extends T> list) {
        datas.clear();
        addMoreDatas(list);
    }

    public void addMoreDatas(List<? extends T> list) {
        if (list != null) datas.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return GetItemViewType(datas.get(position), position);
    }

    @Override
    public MVPlugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MVPlugViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) itemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(MVPlugViewHolder holder, int position) {
        holder.setData(datas.get(position), position);
        if (position == datas.size() - 1 && loadMoreListener != null) {
            // asked after the layout pass, as the reply changes the adapter
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }
}
