/*
 * Lists a store's comments in a RecyclerView and ends the list with one load-more footer row.
 * getItemCount adds the footer only when there are comments, and getItemViewType marks the last
 * position as the footer (type 0) and every other position as a comment (type 1).
 * onCreateViewHolder and onBindViewHolder both branch on that type. Binding the footer stores its
 * holder so that setLoadMoreState can later switch it between the loading and end-of-list looks.
 * addComments and clear change the shared list and redraw everything, and tapping a comment's
 * thumbnail opens a pager over all of that comment's images.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.protocol.mall.Comment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<Comment> comments;
	private View footView;
	/**
	 * Set only when the footer row is bound; it stays null until then, so setLoadMoreState does
	 * nothing before the footer has appeared.
	 */
	private com.pelrerio.mobile.android.sns.holder.FooterViewHolder footHolder;

	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 0 is the footer, because getItemViewType gives 0 only to the last position.
		if (viewType == 0) {
			footView = View.inflate(context, R.layout.item_loadmore_foot, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			footView.setLayoutParams(params);
			return new FooterViewHolder(footView);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			View commentView = View.inflate(context, R.layout.item_store_comment, null);
			commentView.setLayoutParams(params);
			return new CommentViewHolder(commentView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only comment rows read the list; the footer sits at position comments.size(), which
		// would be out of range for get.
		int type = getItemViewType(position);
		if (type == 1) {
			CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
			final Comment comment = comments.get(position);
			commentViewHolder.nameView.setText(comment.getUserName());
			// The badge shows only when the flag is exactly 1, and null or any other value hides
			// it; both outcomes are set explicitly because holders are reused between comments.
			Integer isRecommend = comment.getIsRecommend();
			if(isRecommend==null){
				commentViewHolder.goodCommentView.setVisibility(View.GONE);
			}else {
				if(isRecommend!=null){
					if(isRecommend==1){
						commentViewHolder.goodCommentView.setVisibility(View.VISIBLE);
					}else {
						commentViewHolder.goodCommentView.setVisibility(View.GONE);
					}
				}
			}
			// The reply line joins the replier's name and the reply text with a full-width colon,
			// and it is hidden when the reply is null or empty.
			if(!TextUtils.isEmpty(comment.getReplyContent())){
				commentViewHolder.replyView.setVisibility(View.VISIBLE);
				commentViewHolder.replyView.setText(comment.getReplyUserName()+"："+comment.getReplyContent());
			}else {
				commentViewHolder.replyView.setVisibility(View.GONE);
			}
			String avatarUrl = comment.getUserLogo();
			// The query string asks the image server for a copy scaled to fit a 35dp square in
			// pixels, and Picasso then resizes to that same pixel size; the default header
			// drawable shows while loading and on failure.
			Picasso.with(context).load(avatarUrl + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 35.0F) + ",w_" + DisplayUtil.dpToPx(context, 35.0F))
					.resize(DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F))
					.placeholder(R.drawable.default_header)
					.error(R.drawable.default_header)
					.into(commentViewHolder.avatarView);
			// Keeps only the first ten characters of the creation time, so the string must be at
			// least that long.
			commentViewHolder.timeView.setText(comment.getCreatedTime().substring(0, 10));
			if (comment.getContent() != null && !"".equals(comment.getContent())) {
				commentViewHolder.contentView.setText(comment.getContent());
			} else {
				// Cleared explicitly so a recycled row does not keep the previous comment's text.
				commentViewHolder.contentView.setText("");
			}
			if (comment.getImages() == null || comment.getImages().size() == 0) {
				commentViewHolder.imageList.setVisibility(View.GONE);
			} else {
				commentViewHolder.imageList.setVisibility(View.VISIBLE);
				// A new horizontal layout manager and image adapter are built on every bind, so a
				// recycled row never shows another comment's pictures.
				LinearLayoutManager layoutManager = new LinearLayoutManager(context);
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				commentViewHolder.imageList.setLayoutManager(layoutManager);
				final CommentRecyclerAdapter imageAdapter = new CommentRecyclerAdapter(context, comment.getImages());
				imageAdapter.setOnItemClickListener(new CommentRecyclerAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Builds the pager list from the comment captured at bind time; the tapped
						// thumbnail index, not the comment's position, goes out as "location" so
						// the pager opens on that image.
						List<String> images = comment.getImages();
						List<CustomImageSizeModelImp> models = new ArrayList<>();
						for (String url : images) {
							models.add(new CustomImageSizeModelImp(url));
						}
						Intent intent = new Intent(context, ImagPagerActivity.class);
						models.toArray(new CustomImageSizeModelImp[models.size()]);
						// The cast holds because models was created as an ArrayList.
						intent.putParcelableArrayListExtra("datas", (ArrayList<CustomImageSizeModelImp>) models);
						intent.putExtra("location", position);
						context.startActivity(intent);
					}
				});
				commentViewHolder.imageList.setAdapter(imageAdapter);
			}
			// Scales the score by 20 before drawing the stars; for example, a score of 4 passes
			// 80.0.
			StarRatingView.showSmallStars(context, commentViewHolder.starContainer, comment.getScore() * 20d);
		} else {
			// Keeps the footer holder so that setLoadMoreState can change its views later.
			footHolder = (com.pelrerio.mobile.android.sns.holder.FooterViewHolder) holder;
		}
	}

	@Override
	public int getItemCount() {
		// One extra item for the load-more footer, none at all when there are no comments
		return comments != null && comments.size() != 0 ? comments.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with 3 comments the count is 4, so positions 0 to 2 are comments (type 1) and
		// position 3 is the footer (type 0); with no comments the count is 0 and no position is
		// asked for.
		return position < getItemCount() - 1 ? 1 : 0;
	}

	public void addComments(List<Comment> newComments) {
		// A null argument adds nothing, and a missing list is created so that later calls append
		// to the same list.
		if (newComments == null) newComments = new ArrayList<>();
		if (comments == null) comments = new ArrayList<>();
		comments.addAll(newComments);
		notifyDataSetChanged();
	}

	public void setLoadMoreState(boolean endOfHistory) {
		if (footHolder == null) return;
		// At the end of the history the progress bar and footer layout are hidden and the end text
		// and image are shown; otherwise the progress bar and the loading text are shown.
		if (endOfHistory) {
			footHolder.footerLayout.setVisibility(View.GONE);
			footHolder.progressBar.setVisibility(View.GONE);
			footHolder.footerText.setText("没有更多了");
			footHolder.footerImage.setVisibility(View.VISIBLE);
		} else {
			footHolder.progressBar.setVisibility(View.VISIBLE);
			footHolder.footerText.setText("加载中");
			footHolder.footerImage.setVisibility(View.GONE);
			footHolder.footerLayout.setVisibility(View.VISIBLE);
		}
	}

	public void clear() {
		// Empties the existing list object rather than replacing it, so the footer also disappears
		// because getItemCount drops to 0.
		if (comments != null) comments.clear();
		notifyDataSetChanged();
	}

	class CommentViewHolder extends RecyclerView.ViewHolder {
		RoundImageView avatarView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		LinearLayout starContainer;
		RecyclerView imageList;
		TextView goodCommentView;
		TextView replyView;

		public CommentViewHolder(View itemView) {
			super(itemView);
			avatarView = (RoundImageView) itemView.findViewById(R.id.iv_custom_image);
			nameView = (TextView) itemView.findViewById(R.id.tv_custom_name);
			contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
			timeView = (TextView) itemView.findViewById(R.id.tv_comment_time);
			starContainer = (LinearLayout) itemView.findViewById(R.id.ll_star_container);
			imageList = (RecyclerView) itemView.findViewById(R.id.imag_recycler);
			goodCommentView = (TextView) itemView.findViewById(R.id.tv_goodcomment);
			replyView = (TextView) itemView.findViewById(R.id.tv_revert);

		}
	}
}
