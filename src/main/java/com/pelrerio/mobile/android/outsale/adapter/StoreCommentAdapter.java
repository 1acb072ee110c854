/*
 * Binds one row per store comment: avatar, user name, date, text, a star rating and, when the
 * comment has images, a horizontal strip of thumbnails. Tapping a thumbnail opens
 * ImagPagerActivity with all of that comment's image URLs and the tapped index.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.adapter.CommentRecyclerAdapter;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.protocol.mall.Comment;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StoreCommentAdapter extends BaseAdapter
{
	/**
	 * Read by position on every bind; a null list shows no rows.
	 */
	private List<Comment> comments;
	private Activity activity;

	public StoreCommentAdapter(Activity activity, List<Comment> comments)
	{
		super();
		this.comments = comments;
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CommentViewHolder holder = null;
		// New rows are inflated and their views cached in a holder on the tag; on both paths the
		// holder is then read from the tag.
		if (convertView == null)
		{
			holder = new CommentViewHolder();
			convertView = View.inflate(activity, R.layout.item_store_comment, null);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_custom_image);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_custom_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.starContainer = (LinearLayout) convertView.findViewById(R.id.ll_star_container);
			holder.imageRecycler = (RecyclerView) convertView.findViewById(R.id.imag_recycler);
			convertView.setTag(holder);
		}
		final Comment comment = comments.get(position);
		holder = (CommentViewHolder) convertView.getTag();
		holder.userName.setText(comment.getUserName());
		Picasso.with(activity).load(comment.getUserLogo()).placeholder(R.drawable.usertemp).error(R.drawable.usertemp).into(holder.avatar);

		// Keeps the first ten characters of the creation time as the shown date; a string shorter
		// than ten characters makes substring throw.
		String date = comment.getCreatedTime().substring(0, 10);
		holder.time.setText(date);

		// Null or empty content still sets the text, so a recycled row never shows another
		// comment's words.
		if (comment.getContent() != null && !"".equals(comment.getContent()))
		{
			holder.content.setText(comment.getContent());
		}
		else
		{
			holder.content.setText("");
		}

		if (comment.getImages() == null || comment.getImages().size() == 0)
		{
			holder.imageRecycler.setVisibility(View.GONE);
		}
		else
		{
			holder.imageRecycler.setVisibility(View.VISIBLE);
			// Each bind with images gives the recycler a new horizontal layout manager and a new
			// adapter over this comment's image list.
			LinearLayoutManager mgr = new LinearLayoutManager(activity);
			mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
			holder.imageRecycler.setLayoutManager(mgr);
			CommentRecyclerAdapter adapter = new CommentRecyclerAdapter(activity, comment.getImages());
			adapter.setOnItemClickListener(new CommentRecyclerAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, int position)
				{
					// Wraps each image URL of the comment in order, so list indexes match the
					// tapped position.
					List<CustomImageSizeModelImp> list = new ArrayList<CustomImageSizeModelImp>();
					for (String imageUrl : comment.getImages())
					{
						list.add(new CustomImageSizeModelImp(imageUrl));
					}
					Intent intent = new Intent(activity, ImagPagerActivity.class);
					list.toArray(new CustomImageSizeModelImp[] {});
					// list was created as an ArrayList, so the cast succeeds; it is sent under the
					// key datas, with the tapped index under location.
					intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) list);
					intent.putExtra("location", position);
					activity.startActivity(intent);
				}
			});
			holder.imageRecycler.setAdapter(adapter);
		}

		// Scales the comment score by 20, so a score of 4 is drawn as 80.0, the kind of percentage
		// value SearchResultAdapter also passes with its percent text.
		StarRatingView.showSmallStars(activity, holder.starContainer, comment.getScore() * 20.0);
		return convertView;
	}

	class CommentViewHolder
	{
		RoundImageView avatar;
		TextView userName;
		TextView time;
		TextView content;
		LinearLayout starContainer;
		RecyclerView imageRecycler;
	}
}
