/*
 * Binds a list of Comment objects, one row per comment, into reused row views whose child views
 * are cached in a CommentViewHolder stored as the view's tag. Each bind fills the author name and
 * avatar, the date, the text, an optional recommend badge and an optional reply, and passes a
 * scaled score to the star container. When the comment has images, each bind also builds a
 * horizontal RecyclerView backed by a new CommentRecyclerAdapter. Tapping one of those images
 * opens ImagPagerActivity with every image of the comment and the index of the tapped one.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.protocol.mall.Comment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2 extends BaseAdapter {

	/**
	 * Held as passed, not copied; a null list yields a count of zero.
	 */
	private List<Comment> comments;
	private Activity activity;

	public CommentAdapter2(Activity activity,List<Comment> comments) {
		this.comments = comments;
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		// Child views are looked up only when a row is first inflated. A recycled row brings its
		// holder in its tag, which is read just below for both cases.
		if (convertview == null) {
			final CommentViewHolder holder = new CommentViewHolder();
			convertview = View.inflate(activity,
					R.layout.item_store_comment
					, null);
			holder.avatar = (RoundImageView) convertview
					.findViewById(R.id.iv_custom_image);
			holder.nameView = (TextView) convertview
					.findViewById(R.id.tv_custom_name);
			holder.imageRecycler=(RecyclerView)convertview.findViewById(R.id.imag_recycler);
			holder.contentView = (TextView) convertview
					.findViewById(R.id.tv_comment_content);
			holder.timeView = (TextView) convertview
					.findViewById(R.id.tv_comment_time);
			holder.starContainer = (LinearLayout) convertview
					.findViewById(R.id.ll_star_container);
			holder.goodCommentView = (TextView) convertview
					.findViewById(R.id.tv_goodcomment);
			holder.replyView = (TextView) convertview
					.findViewById(R.id.tv_revert);
			convertview.setTag(holder);

		}

		final Comment comment = comments.get(position);
		final CommentViewHolder holder = (CommentViewHolder) convertview
				.getTag();
		// Only the value 1 shows the recommend badge. Null or any other value hides it, which also
		// clears the badge left on a recycled row.
		Integer isRecommend=comment.getIsRecommend();
		if(isRecommend==null){
			holder.goodCommentView.setVisibility(View.GONE);
		}else if(isRecommend!=null){
			if(isRecommend==1){
				holder.goodCommentView.setVisibility(View.VISIBLE);
			}else{
				holder.goodCommentView.setVisibility(View.GONE);
			}
		}
		if (TextUtils.isEmpty(comment.getReplyContent())) {
			holder.replyView.setVisibility(View.GONE);
		} else {
			holder.replyView.setVisibility(View.VISIBLE);
			// The reply is shown as the reply author, a full-width colon, then the reply text. A
			// null or empty reply hides the view.
			holder.replyView.setText(comment.getReplyUserName() + "："
					+ comment.getReplyContent());
		}

		holder.nameView.setText(comment.getUserName());

		// Picasso shows default_header while the avatar loads and also when the load fails.
		Picasso.with(activity).load(comment.getUserLogo())
				.placeholder(R.drawable.default_header)
				.error(R.drawable.default_header).into(holder.avatar);
		// Keeps the first ten characters of the creation time. The value must be at least ten
		// characters long, or substring throws.
		holder.timeView.setText(comment.getCreatedTime().substring(0, 10));

		// Null or empty content is set as an empty string, so a recycled row does not keep the
		// previous comment's text.
		if (comment.getContent() != null
				&& !"".equals(comment.getContent())) {
			holder.contentView.setText(comment.getContent());
		} else {
			holder.contentView.setText("");
		}
		if(comment.getImages()==null||comment.getImages().size()==0){
			holder.imageRecycler.setVisibility(View.GONE);
		}else {
			holder.imageRecycler.setVisibility(View.VISIBLE);
			// A new layout manager and adapter are attached on every bind. This makes a recycled
			// row show this comment's images rather than the images of the row it last held.
			LinearLayoutManager manager=new LinearLayoutManager(activity);
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			holder.imageRecycler.setLayoutManager(manager);
			CommentRecyclerAdapter adapter=new CommentRecyclerAdapter(activity,comment.getImages());
			holder.imageRecycler.setAdapter(adapter);
			adapter.setOnItemClickListener(new CommentRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					List<CustomImageSizeModelImp> imageUrls=new ArrayList<>();
					for(String item:comment.getImages()){
						imageUrls.add(new CustomImageSizeModelImp(item));
					}
					Intent intent=new Intent(activity,ImagPagerActivity.class);
					CustomImageSizeModelImp[] imags=new CustomImageSizeModelImp[imageUrls.size()];
					imageUrls.toArray(imags);
					// The pager receives every image of the comment, in list order, wrapped in
					// CustomImageSizeModelImp under the key datas.
					intent.putParcelableArrayListExtra("datas",(ArrayList)imageUrls);
					intent.putExtra("location",position);
					activity.startActivity(intent);
				}
			});
		}

		// The score is scaled by 20 before it is passed on; for example, a score of 4 is passed as
		// 80.0.
		StarRatingView.showSmallStars(activity,
				holder.starContainer, comment.getScore() * 20.0);

		return convertview;
	}

	/**
	 * Caches a row's child views so that each bind skips the findViewById lookups.
	 */
	class CommentViewHolder {
		RoundImageView avatar;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		LinearLayout starContainer;
		RecyclerView imageRecycler;
		TextView goodCommentView;
		TextView replyView;
	}

}
