// Stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude.easyrecyclerview, not served by any registry):
// a RecyclerView adapter over a list, with header and footer views, item clicks, and a load-more footer that
// shows the "more", "no more" or "error" view and calls back when shown or clicked.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int STATUS_HIDDEN = 0, STATUS_MORE = 1, STATUS_NOMORE = 2, STATUS_ERROR = 3;
    private static final int TYPE_MORE = -9001, TYPE_NOMORE = -9002, TYPE_ERROR = -9003; // apart from the types rows use

    protected List<T> mObjects;
    private final Context mContext;
    private boolean mNotifyOnChange = true;
    private final ArrayList<ItemView> headers = new ArrayList<>();
    private final ArrayList<ItemView> footers = new ArrayList<>();
    private final SparseArray<ItemView> itemViewTypes = new SparseArray<>();
    private int nextItemViewType = -1000;
    private OnItemClickListener mItemClickListener;

    private int moreRes, noMoreRes, errorRes;
    private OnLoadMoreListener moreListener;
    private OnNoMoreListener noMoreListener;
    private OnErrorListener errorListener;
    private int status = STATUS_HIDDEN;
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects;
    }

    public Context getContext() {
        return mContext;
    }

    // ---- data ----

    public void add(T object) {
        mObjects.add(object);
        dataAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        int count = collection == null ? 0 : collection.size();
        if (count > 0) mObjects.addAll(collection);
        dataAdded(count);
    }

    /** Adds the given rows after those shown (callers make a new adapter to start over). */
    public void setItems(Collection<? extends T> collection) {
        addAll(collection);
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        dataAdded(1);
    }

    public void remove(T object) {
        mObjects.remove(object);
        changed();
    }

    public void clear() {
        mObjects.clear();
        status = STATUS_HIDDEN;
        loadingMore = false;
        changed();
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    private void dataAdded(int count) {
        if (moreListener != null) {
            // an empty page ends the paging; a page with rows makes the "more" footer show again
            if (count > 0) status = STATUS_MORE;
            else if (status == STATUS_HIDDEN || status == STATUS_MORE) status = STATUS_NOMORE;
        }
        loadingMore = false;
        changed();
    }

    private void changed() {
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    // ---- headers and footers ----

    public void addHeader(ItemView view) {
        headers.add(view);
        itemViewTypes.put(nextItemViewType--, view);
        changed();
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        itemViewTypes.put(nextItemViewType--, view);
        changed();
    }

    public void removeAllHeader() {
        headers.clear();
        changed();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    // ---- load more ----

    public void setMore(int res, OnLoadMoreListener listener) {
        moreRes = res;
        moreListener = listener;
        if (getCount() > 0 && status == STATUS_HIDDEN) {
            status = STATUS_MORE;
            changed();
        }
    }

    public void setNoMore(int res) {
        noMoreRes = res;
    }

    public void setNoMore(int res, OnNoMoreListener listener) {
        noMoreRes = res;
        noMoreListener = listener;
    }

    public void setError(int res, OnErrorListener listener) {
        errorRes = res;
        errorListener = listener;
    }

    /** No more pages: the "no more" view replaces the "more" view. */
    public void stopMore() {
        setStatus(STATUS_NOMORE);
    }

    /** Loading a page failed: the error view replaces the "more" view. */
    public void pauseMore() {
        setStatus(STATUS_ERROR);
    }

    /** Shows the "more" view again, which asks for the next page once it is on screen. */
    public void resumeMore() {
        setStatus(STATUS_MORE);
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        loadingMore = false;
        notifyDataSetChanged();
    }

    private int statusType() {
        if (status == STATUS_MORE && moreRes != 0) return TYPE_MORE;
        if (status == STATUS_NOMORE && noMoreRes != 0) return TYPE_NOMORE;
        if (status == STATUS_ERROR && errorRes != 0) return TYPE_ERROR;
        return 0;
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    // ---- RecyclerView.Adapter ----

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    @Override
    public final int getItemCount() {
        return headers.size() + getCount() + footers.size() + (statusType() != 0 ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headers.size()) return itemViewTypes.keyAt(itemViewTypes.indexOfValue(headers.get(position)));
        position -= headers.size();
        if (position < getCount()) return getViewType(position);
        position -= getCount();
        if (position < footers.size()) return itemViewTypes.keyAt(itemViewTypes.indexOfValue(footers.get(position)));
        return statusType();
    }

    private boolean isSpecial(int viewType) {
        return viewType == TYPE_MORE || viewType == TYPE_NOMORE || viewType == TYPE_ERROR || itemViewTypes.get(viewType) != null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View special = null;
        ItemView itemView = itemViewTypes.get(viewType);
        if (itemView != null) {
            special = itemView.onCreateView(parent);
        } else if (viewType == TYPE_MORE || viewType == TYPE_NOMORE || viewType == TYPE_ERROR) {
            int res = viewType == TYPE_MORE ? moreRes : viewType == TYPE_NOMORE ? noMoreRes : errorRes;
            special = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
            if (viewType != TYPE_MORE) {
                final boolean error = viewType == TYPE_ERROR;
                special.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (error && errorListener != null) errorListener.onErrorClick();
                        if (!error && noMoreListener != null) noMoreListener.onNoMoreClick();
                    }
                });
            }
        }
        if (special != null) return new BaseViewHolder(special) {
        };
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition() - headers.size();
                    if (mItemClickListener != null && position >= 0 && position < getCount()) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        ItemView itemView = itemViewTypes.get(viewType);
        if (itemView != null) {
            itemView.onBindView(holder.itemView);
        } else if (viewType == TYPE_MORE || viewType == TYPE_NOMORE || viewType == TYPE_ERROR) {
            onStatusShown(holder.itemView, viewType);
        } else {
            holder.setData(getItem(position - headers.size()));
        }
    }

    /** The footer's callbacks run after the layout pass, as they change the adapter again. */
    private void onStatusShown(View view, final int viewType) {
        if (viewType == TYPE_MORE && (loadingMore || moreListener == null)) return;
        if (viewType == TYPE_MORE) loadingMore = true;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (viewType == TYPE_MORE && status == STATUS_MORE) moreListener.onLoadMore();
                if (viewType == TYPE_NOMORE && status == STATUS_NOMORE && noMoreListener != null) noMoreListener.onNoMoreShow();
                if (viewType == TYPE_ERROR && status == STATUS_ERROR && errorListener != null) errorListener.onErrorShow();
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isSpecial(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecial(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
