/*
 * Supplies the comment list rows for each tab: every item is cast to SnsBlogComment, mapped to one
 * view type, and bound through a MyCommentItemBinding wrapped in a MyCommentDataViewHolder.
 */
package com.pelrerio.mobile.android.sns.mydata;

import android.content.Context;
import android.view.ViewGroup;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugViewHolder;
import com.pelrerio.mobile.android.outsale.databinding.MyCommentItemBinding;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;

public class CommentAdapter extends MVPlugAdapter {

    Context context;
    public CommentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int GetItemViewType(Object item, int positon) {
        SnsBlogComment comment = (SnsBlogComment) item;
        return viewTypeFor(comment, positon);
    }

    /**
     * Returns 0 for every comment, so all rows share a single view type and one row layout.
     */
    public int viewTypeFor(SnsBlogComment comment, int position) {
        return 0;
    }

    @Override
    public MVPlugViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToParent is false because the recycler view adds the row to itself.
        MyCommentItemBinding binding = MyCommentItemBinding.inflate(inflater, parent, false);
        return new MyCommentDataViewHolder(context,binding);
    }

}
