/*
 * Supplies the single sticky header above a comment list, a fixed-height bar that shows the
 * comment count. The decoration calls getHeaderId to group rows, then onCreateViewHolder and
 * onBindViewHolder, which pass on to createHeaderViewHolder and bindHeader.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

public class CommentHeaderAdapter implements com.jude.easyrecyclerview.decoration.StickyHeaderDecoration.IStickyHeaderAdapter {
	private Context context;
	/**
	 * Fixed at construction, so the header text changes only when a new adapter is made with
	 * another count.
	 */
	private int commentCount;
	
	@Override
	public long getHeaderId(int position) {
		 // Returning the same id for every position puts all rows under one header.
		 return 0;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		return createHeaderViewHolder(parent);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHeader((CommentHeaderViewHolder)holder, position);
	}
	
	public CommentHeaderAdapter(Context context, int commentCount) {
		this.context = context;
		this.commentCount = commentCount;
	}
	
	public CommentHeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
		View v = View.inflate(context, R.layout.activity_comment_header, null);
		// The height is a fixed 42.5dp converted to pixels for the screen density.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 42.5f));
		v.setLayoutParams(ll);
		return new CommentHeaderViewHolder(v);
	}
	
	public void bindHeader(CommentHeaderViewHolder holder, int position) {
		// The count is placed inside the full-width brackets, so 12 comments show as 活动评论（12）.
		holder.commentCountText.setText("活动评论（"+commentCount +"）");
	}
	
	class CommentHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentCountText;

        public CommentHeaderViewHolder(View view) {
            super(view);
            commentCountText = (TextView) view.findViewById(R.id.tv_comment_num);
        }
    }
}
