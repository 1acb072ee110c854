/*
 * Binds a list of comments to list rows, each showing the commenter's avatar, the comment text,
 * its creation time and a small star rating. getView inflates the row layout only when no recycled
 * view is passed in and caches the child views in a CommentViewHolder kept as the view's tag, so
 * rebinding a recycled row skips the lookups.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.protocol.mall.Comment;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<Comment> comments;
	private Context context;

	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return comments == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_productcomment, null);

			holder.avatar = (RoundImageView) convertView
					.findViewById(R.id.userhead);

			holder.contentText = (TextView) convertView
					.findViewById(R.id.comment);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.commenttime);
			holder.starsLayout = (LinearLayout) convertView
					.findViewById(R.id.stars);
			// Storing the holder as the tag lets the else branch below recover the cached views
			// when the list hands back a recycled row.
			convertView.setTag(holder);
		} else
			holder = (CommentViewHolder) convertView.getTag();
		Comment bean = comments.get(position);
		// Picasso shows the usertemp drawable both while the logo loads and when it fails to load,
		// and fit() scales the image to the avatar view's size.
		Picasso.with(context).load(bean.getUserLogo())
				.placeholder(R.drawable.usertemp).error(R.drawable.usertemp)
				.fit().into(holder.avatar);

		holder.contentText.setText(bean.getContent());
		holder.timeText
				.setText(CommonUtil.toDateString(bean.getCreatedTime()));

		// StarRatingView draws the stars for the comment's score into the stars layout.
		StarRatingView.showSmallStars(context, holder.starsLayout,
				bean.getScore());

		return convertView;
	}

	private class CommentViewHolder {
		private RoundImageView avatar;

		private TextView timeText;
		private TextView contentText;
		private LinearLayout starsLayout;

	}
}
