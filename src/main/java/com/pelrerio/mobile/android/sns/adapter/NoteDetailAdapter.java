/*
 * Feeds a RecyclerView that shows one blog note's detail page: a cover row with the owner's info
 * and a follow button, a row for each media block, a tip (reward) row, and, when hot comments
 * exist, a comment-count header followed by those comments. The constructor flattens the
 * SnsBlogResp into the mixed items list. getItemViewType picks a row type from each item's class,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it in.
 * Clicks are passed either to the BlogActionListener or straight to other activities. setFollowing
 * changes the held response and rebinds every row so the follow button shows the new state.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagView;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagViewLeft;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagViewRight;
import com.pelrerio.mobile.android.mall.adapter.RewardAdapter;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyGridLayoutManager;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.RoundImageView;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.activity.NoteDetailActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.activity.WebVideoPlayActivity;
import com.pelrerio.mobile.android.sns.normalbean.CommentHeadBean;
import com.pelrerio.mobile.android.sns.normalbean.RewardBean;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.sns.BlogTipRecord;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;
import com.pelrerio.mobile.protocol.sns.SnsBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsTextLabelTypeEnum;
import com.pelrerio.mobile.protocol.sns.TextLabel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created from the constructor's context and used for most row layouts.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared by every bind. The cover, comment-header and comment-entry rows read the blog and its
     * owner from here instead of from items, and setFollowing writes into it.
     */
    private SnsBlogResp blogResp;
    /**
     * Mixed list of MediaContent, RewardBean, CommentHeadBean, SnsBlogComment or List elements.
     * The element's class alone decides which row type draws it.
     */
    private List<Object> items;
    /**
     * Read once at construction. Used to turn label x fractions into pixel margins for cover tags.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Display density, used to turn the 15dp tag offsets into pixels.
     */
    private float density;
    /**
     * Receives video-play, follow and reward clicks that this adapter does not handle itself.
     */
    private NoteDetailActivity.BlogActionListener listener;
    /**
     * onBindViewHolder switches on the literal numbers 0 to 6 rather than on these fields, so
     * changing any of these values also means changing the matching case label.
     */
    private int typeCover = 0;
    private int typeMedia = 1;
    private int typeReward = 2;
    private int typeRecommend = 3;
    private int typeCommentHead = 4;
    private int typeComment = 5;


    /**
     * Builds items in a fixed order: cover, media contents, one reward row, then the comment
     * header and hot comments. For example, a blog with a cover, two media blocks and three hot
     * comments gives eight items: cover at 0, media at 1 and 2, reward at 3, header at 4 and
     * comments at 5 to 7.
     */
    public NoteDetailAdapter(Context context, SnsBlogResp blogResp, NoteDetailActivity.BlogActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.blogResp = blogResp;
        this.listener = listener;

        items = new ArrayList<>();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;

        // A null blog adds no media rows. Position 0 then holds the reward row.
        SnsBlog blog = blogResp.getSnsBlog();

        if(blog != null) {

            // When there is no cover media but there are media contents, the first media content
            // lands at position 0 and is drawn as the cover.
            if(blog.getCoverMedia() != null) {
                items.add(blog.getCoverMedia());
            }

            if (blog.getMediaContents() != null) {
                items.addAll(blog.getMediaContents());
            }

        }

        //创建打赏数据
        RewardBean rewardItem = new RewardBean();
        // The reward row is added even without a blog. In that case its bean keeps whatever
        // defaults RewardBean has.
        if(blog != null) {
            rewardItem.setBlogTipRecords(blog.getTipRecords());
            rewardItem.setCount(blog.getTipCount());
        }

        //添加打赏item
        items.add(rewardItem);


        //添加评论数据
        List<SnsBlogComment> comments = blogResp.getHotComments();

        // The header and comments are added only when there is at least one hot comment, so an
        // empty list also shows no comment count.
        if(comments != null && comments.size() > 0) {

            items.add(new CommentHeadBean());
            items.addAll(comments);
        }
    }

    /**
     * Stores the new follow flag on the blog owner and redraws every row. The cover binding then
     * reads the flag again to set the button's text and selected state, where 1 means following.
     */
    public void setFollowing(int following) {
        blogResp.getSnsBlog().getOwner().setCurrentUserIsFollowing(following);

        // 更新关注信息
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a MediaContent at position 0 is treated as the cover. The same class at any other
        // position is an ordinary media row.
        if(position == 0 && items.get(position) instanceof MediaContent) {
            return typeCover;
        } else {

            Object item = items.get(position);

            if(item instanceof MediaContent) {
                return typeMedia;
            } else if(item instanceof RewardBean) {
                return typeReward;
            }else if(item instanceof SnsBlogComment) {
                return typeComment;
            }else if(item instanceof CommentHeadBean) {
                return typeCommentHead;
            }else if(item instanceof List) {
                // Any List element is drawn as the related-notes grid.
                return typeRecommend;
            }
        }

        // An item of any other class falls back to 0, the cover type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type is paired with its own layout and holder class.
        RecyclerView.ViewHolder holder = null;

        if(viewType == typeCover) {
            holder = new CoverViewHolder(inflater.inflate(R.layout.item_notedetail_cover, parent, false));
        } else if(viewType == typeMedia) {
            holder = new MediaViewHolder(inflater.inflate(R.layout.item_mediacontent, parent, false));
        } else if(viewType == typeReward) {
            holder = new RewardViewHolder(inflater.inflate(R.layout.item_reward, parent, false));
        }else if(viewType == typeCommentHead) {
            holder = new CommentCountViewHolder(inflater.inflate(R.layout.item_commenthead, parent, false));
        }else if(viewType == typeComment) {
            holder = new CommentViewHolder(inflater.inflate(R.layout.item_comment, parent, false));
        }else if(viewType == typeRecommend) {
            // Inflates the related-notes row without attaching it to the parent, and uses the
            // parent's context rather than the adapter's inflater.
            holder = new RelatedNotesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notedetailrecommend, null));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The case labels are the numeric values of the type fields: 0 cover, 1 media, 2 reward, 3
        // recommend, 4 comment header, 5 comment. Case 6 handles CommentEntryViewHolder.
        switch (getItemViewType(position)) {
            case 0:
                final MediaContent media = (MediaContent) items.get(position);

                RelativeLayout tagParent = ((CoverViewHolder)holder).coverLayout;
                // Removes the tag views a recycled holder may still carry from an earlier bind. It
                // walks from the last child down because removeViewAt shifts the indices of later
                // children, and a forward walk would skip views.
                for (int ti = tagParent.getChildCount() - 1; ti >= 0; ti--) {
                    if (tagParent.getChildAt(ti) instanceof TagView) {
                        tagParent.removeViewAt(ti);
                    }
                }

                // A video cover is given a fixed 16:9 height, and tapping it hands the video and
                // its image to the listener. Non-video covers get the tag overlays instead.
                if(media.getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {

                    int scaledW16_9 = ImageUtils.getScaledWidth(context, 0, "16:9");
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaledW16_9);
                    ((CoverViewHolder)holder).coverImage.setLayoutParams(lp);

                    ((CoverViewHolder)holder).videoFlag.setVisibility(View.VISIBLE);

                    ((CoverViewHolder)holder).coverLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onVideoPlay(media.getVideo(),media.getImage());
                        }
                    });
                } else {
                    ((CoverViewHolder)holder).videoFlag.setVisibility(View.GONE);

                    // Turns each text label into a TagInfo. Align 0 points the tag left and any
                    // other value points it right. ADDRESS labels map to LocationPoint, PEOPLE to
                    // TimePoint and all others to OfficalPoint.
                    if(media.getTextLabels() != null && media.getTextLabels().size() > 0) {
                        List<TagInfo> tags = new ArrayList<>();

                        for(TextLabel label : media.getTextLabels()) {
                            TagInfo t = new TagInfo();

                            t.pic_x = label.getPositionX();
                            t.pic_y = label.getPositionY();
                            t.bname = label.getTitle();
                            t.direct = label.getAlign() == 0 ? TagInfo.Direction.Left : TagInfo.Direction.Right;

                            if(label.getType() == SnsTextLabelTypeEnum.ADDRESS.ordinal()) {
                                t.type = TagInfo.Type.LocationPoint;
                            } else if(label.getType() == SnsTextLabelTypeEnum.PEOPLE.ordinal()) {
                                t.type = TagInfo.Type.TimePoint;
                            } else {
                                t.type = TagInfo.Type.OfficalPoint;
                            }

                            tags.add(t);
                        }


                        for(TagInfo tag : tags) {

                            TagView v = null;
                            // The label's x is scaled by screen width and its y by the 16:9 height
                            // from ImageUtils. The 15dp offset lines the tag's dot up with that
                            // point. Example: screenWidth 1080, density 3, pic_x 0.5 gives xPx
                            // 540, so a left tag gets leftMargin 540 − 45 = 495 and a right tag
                            // gets rightMargin 1080 − 540 − 45 = 495.
                            double xPx = tag.pic_x * screenWidth;
                            double yPx = tag.pic_y * ImageUtils.getScaledWidth(context, 0, "16:9");

                            switch (tag.direct) {
                                case Left:
                                    v = new TagViewLeft(context, null);

                                    tag.leftMargin = (int)(xPx - 15 * density) ;
                                    tag.topMargin = (int)(yPx - 15 * density);
                                    tag.rightMargin = 0;
                                    tag.bottomMargin = 0;
                                    break;
                                case Right:
                                    v = new TagViewRight(context, null);

                                    tag.leftMargin = 0;
                                    tag.topMargin = (int)(yPx - 15 * density);
                                    tag.rightMargin = screenWidth - (int) xPx - (int)(15 * density);
                                    tag.bottomMargin = 0;
                                    break;
                            }

                            // v is set only by the Left and Right cases, and these are the only
                            // two values the loop above assigns to direct.
                            v.setData(tag);

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);

                            lp.setMargins(tag.leftMargin, tag.topMargin, tag.rightMargin, tag.bottomMargin);

                            ((CoverViewHolder)holder).coverLayout.addView(v, lp);

                        }
                    }


                }

                // Asks for the image resized to screen width and a 16:9 height. Multiplication and
                // division bind tighter than the string concatenation, so a 1080px screen requests
                // h_607 (9720 / 16, truncated). The cast requires the adapter's context to be an
                // Activity.
                if(media.getImage() != null && !"".equals(media.getImage())) {
                    Picasso.with(context).load(media.getImage() + "?x-oss-process=image/resize,m_lfit,w_" + AppUtils.getScreenWidth((Activity) context) + ",h_" +  AppUtils.getScreenWidth((Activity) context) * 9/16)
                            .placeholder(R.drawable.default_image)
                            .config(Bitmap.Config.RGB_565)
                            .into(((CoverViewHolder)holder).coverImage);
                }

                // Falls back to the login name when the nickname is null or empty.
                if(blogResp.getSnsBlog().getOwner().getNickName() == null || "".equals(blogResp.getSnsBlog().getOwner().getNickName())) {
                    ((CoverViewHolder)holder).nickname.setText(blogResp.getSnsBlog().getOwner().getLoginName());
                } else {
                    ((CoverViewHolder)holder).nickname.setText(blogResp.getSnsBlog().getOwner().getNickName());
                }

                // An empty avatar string is loaded as null instead of a resize URL. A failed load
                // shows default_image.
                Picasso.with(context)
                        .load("".equals(blogResp.getSnsBlog().getOwner().getAvatarImage()) ? null : blogResp.getSnsBlog().getOwner().getAvatarImage() + "?x-oss-process=image/resize,m_lfit,w_" +  DisplayUtil.dpToPx(context, 40.0F)+ ",h_" +  DisplayUtil.dpToPx(context, 40.0F))
                        .config(Bitmap.Config.RGB_565)
                        .error(R.drawable.default_image)
                        .into(((CoverViewHolder)holder).avatar);

                ((CoverViewHolder)holder).avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserDetailActivity.class);

                        // The tapped user's id is sent to UserDetailActivity under the "userId"
                        // key.
                        intent.putExtra("userId", blogResp.getSnsBlog().getOwner().getId());
                        context.startActivity(intent);
                    }
                });

                // An empty or null title hides the description view. Otherwise the title is shown
                // with HTML entities unescaped.
                if(blogResp.getSnsBlog().getTitle() == null || "".equals(blogResp.getSnsBlog().getTitle())) {
                    ((CoverViewHolder)holder).coverDesc.setVisibility(View.GONE);
                } else {
                    ((CoverViewHolder)holder).coverDesc.setText(ImageUtils.unescapeHtml(blogResp.getSnsBlog().getTitle()));
                }

                ((CoverViewHolder)holder).publishTime.setText(blogResp.getSnsBlog().getCreatedTime());
                ((CoverViewHolder)holder).scanCount.setText(blogResp.getSnsBlog().getReadCount() + "人浏览");

                ((CoverViewHolder)holder).focusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's selected state, set below from the owner's following flag,
                        // decides whether the tap asks the listener to unfollow or to follow.
                        if(((CoverViewHolder)holder).focusButton.isSelected()) {
                            listener.onFollowClick("unfocus", blogResp.getSnsBlog().getOwner().getId());
                        } else { //点击“+关注”
                            listener.onFollowClick("focus", blogResp.getSnsBlog().getOwner().getId());
                        }

                    }
                });
                // Hides the follow button when the signed-in user owns the note. This requires
                // UserManager to return a user id.
                if (UserManager.getInstance().getUserId().equals(blogResp.getSnsBlog().getOwner().getId())){
                    ((CoverViewHolder)holder).focusButton.setVisibility(View.GONE);
                }else {
                    ((CoverViewHolder)holder).focusButton.setVisibility(View.VISIBLE);
                    // Sets the selected state that the click handler above reads. setFollowing
                    // followed by a rebind is how it changes after a tap.
                    if(blogResp.getSnsBlog().getOwner().getCurrentUserIsFollowing() == 1) {
                        ((CoverViewHolder)holder).focusButton.setSelected(true);
                        ((CoverViewHolder)holder).focusButton.setText("已关注");
                    } else {
                        ((CoverViewHolder)holder).focusButton.setSelected(false);
                        ((CoverViewHolder)holder).focusButton.setText("关注");
                    }
                }


                break;
            case 1:
                MediaViewHolder mHolder = (MediaViewHolder)holder;
                final MediaContent mediaContent = (MediaContent) items.get(position);

                // Both video kinds get a centred 16:9 image area. The 20 passed to getScaledWidth
                // matches the 10 + 10 side spacing of the media row.
                if(mediaContent.getType() == SnsMediaTypeEnum.VIDEO.ordinal() || mediaContent.getType() == SnsMediaTypeEnum.OUT_VIDEO.ordinal()) {
                    int scaledW16_9 = ImageUtils.getScaledWidth(context, 10+10, "16:9");
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaledW16_9);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                    mHolder.image.setLayoutParams(lp);
                    mHolder.videoFlag.setVisibility(View.VISIBLE);


                    mHolder.picLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // External videos open in WebVideoPlayActivity at the item's jump URL.
                            // In-app videos go through the listener.
                            if(mediaContent.getType() == SnsMediaTypeEnum.OUT_VIDEO.ordinal()) {

                                Intent i = new Intent(context, WebVideoPlayActivity.class);
                                i.putExtra("url", mediaContent.getJumpUrl());
                                i.putExtra("title", "视频播放");
                                context.startActivity(i);

                            } else {

                                listener.onVideoPlay(mediaContent.getVideo(),mediaContent.getImage());
                            }
                        }
                    });
                }else{
                    // A picture row clears the click listener and restores the image size saved
                    // when the holder was built. Without this, a recycled holder that last showed
                    // a video would keep its 16:9 size and its play action.
                    mHolder.videoFlag.setVisibility(View.GONE);
                    mHolder.picLayout.setOnClickListener(null);
                    mHolder.image.setLayoutParams(mHolder.imageParams);
                }

                if (!TextUtils.isEmpty(mediaContent.getImage())) {
                    mHolder.picLayout.setVisibility(View.VISIBLE);
                    // The target width is the screen width minus 20dp. Images hosted on
                    // aliyuncs.com are asked for at that width, or half of it for GIFs, through
                    // ImageUrlUtils. Images on other hosts are loaded as they are.
                    int imageWidth = AppUtils.getScreenWidth((Activity) context)-ImageUtils.dpToPx(context,20.0F);
                    // Any URL containing ".gif" anywhere is loaded as an animated GIF through
                    // Glide. All other images go through ImageUtils.loadImage.
                    if (mediaContent.getImage() != null && mediaContent.getImage().contains(".gif")) {
                        try {
                            if (!TextUtils.isEmpty(mediaContent.getImage())) {
                                if (mediaContent.getImage().contains("aliyuncs.com")) {
                                    Glide.with(context).load(ImageUrlUtils.getResizeUrl(mediaContent.getImage(), imageWidth / 2, 0))
                                            .asGif().placeholder(R.drawable.default_image).into(mHolder.image);
                                } else {
                                    Glide.with(context).load(mediaContent.getImage()).asGif().placeholder(R.drawable.default_image).into(mHolder.image);
                                }
                            }
                        } catch (Exception e) {
                            // A load failure is only logged, and the row stays bound without that
                            // image.
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(mediaContent.getImage())) {
                                if (mediaContent.getImage().contains("aliyuncs.com")) {
                                    ImageUtils.loadImage(context, ImageUrlUtils.getResizeUrl(mediaContent.getImage(), imageWidth, 0), mHolder.image);
                                } else {
                                    ImageUtils.loadImage(context, mediaContent.getImage(), mHolder.image);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    ((MediaViewHolder)holder).picLayout.setVisibility(View.GONE);
                }
                ((MediaViewHolder)holder).description.setText(mediaContent.getContent()==null?"":ImageUtils.unescapeHtml(mediaContent.getContent()));

                break;
            case 2:
                // Trims the tip list in place only when it holds more entries than the column
                // count reported by ImageUtils. The loop then drops every index above 7, keeping
                // the first eight. Example: column count 5 and 12 tips removes indices 11 down to
                // 8, leaving 8.
                RewardBean reward = (RewardBean) items.get(position);
                List<BlogTipRecord> tips = reward.getBlogTipRecords();

                // The column count from ImageUtils decides whether the tip list is trimmed.
                int rewardRowCount = ImageUtils.getColumnCount(context);

                if(tips != null && tips.size() > rewardRowCount) {
                    for(int i = tips.size() - 1; i > 0; i--) {
                        if(i > 7) {
                            tips.remove(i);
                        }
                    }
                }


                ((RewardViewHolder)holder).rewardCount.setText(reward.getCount() + "个打赏");
                // A zero tip count shows the "no reward" view in place of the list.
                if (reward.getCount()==0){
                    ((RewardViewHolder)holder).noReward.setVisibility(View.VISIBLE);
                }else{
                    ((RewardViewHolder)holder).noReward.setVisibility(View.GONE);
                }
                ((RewardViewHolder)holder).cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRewardClick();
                    }
                });

                ((RewardViewHolder)holder).rewardList.setAdapter(new RewardAdapter(context, tips, blogResp.getSnsBlog() == null ? null : blogResp.getSnsBlog().getId()));

                break;
            // Binds the List item to a RecommendNoteAdapter, which the holder lays out in a
            // two-column grid.
            case 3:
                List list = (List) items.get(position);
                ((RelatedNotesViewHolder)holder).relatedList.setAdapter(new RecommendNoteAdapter(context,list));
                Log.i("sssss","sssssss");
                break;
            // The count comes from the blog's comment total, not from the number of hot comments
            // in items.
            case 4:
             ((CommentCountViewHolder)holder).commentCount.setText(blogResp.getSnsBlog().getCommentCount()+"条评论");
                break;
            case 5:
                SnsBlogComment comment = (SnsBlogComment) items.get(position);

                // An empty avatar cancels any pending Picasso load on the recycled view before
                // setting the default image, so an earlier request cannot replace it later.
                if(comment.getOwner().getAvatarImage() != null && !"".equals(comment.getOwner().getAvatarImage())) {
                    Picasso.with(context).load(comment.getOwner().getAvatarImage())
                            .config(Bitmap.Config.RGB_565)
                            .into(((CommentViewHolder)holder).avatar);
                } else {
                    Picasso.with(context).cancelRequest(((CommentViewHolder)holder).avatar);
                    ((CommentViewHolder)holder).avatar.setImageResource(R.drawable.default_image);
                }
                ((CommentViewHolder)holder).nickname.setText(comment.getOwner().getNickName());
                ((CommentViewHolder)holder).timeText.setText(FormatUtils.formatRelativeTime(comment.getCreatedTime()));
                ((CommentViewHolder)holder).likeCount.setText("" + comment.getLikeCount());
                ((CommentViewHolder)holder).content.setText(comment.getContent());

                int replyCount = comment.getReplyCount();

                ((CommentViewHolder)holder).repliesLayout.removeAllViews();
                if(replyCount > 0) {
                    ((CommentViewHolder)holder).repliesLayout.setVisibility(View.VISIBLE);
                    // One row is inflated for each reply actually present in getReplies(), which
                    // can be fewer than getReplyCount().
                    int realReplyCount = comment.getReplies().size();


                    for(int ii = 0; ii < realReplyCount; ii++) {
                        View replyItem = LayoutInflater.from(context).inflate(R.layout.view_notedetail_replytoreply, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so these 10s are not scaled by density.
                        layoutParams.setMargins(10, 10, 10, 0);
                        replyItem.setLayoutParams(layoutParams);

                        SnsBlogComment reply = (SnsBlogComment) comment.getReplies().get(ii);

                        TextView user1 = (TextView)replyItem.findViewById(R.id.user1);
                        user1.setText(reply.getOwner().getNickName());

                        TextView replycontent = (TextView)replyItem.findViewById(R.id.replycontent);

                        // Reply text is set only when the reply has a target. A null target
                        // nickname is shown as an empty name.
                        if(reply.getReplyTo() != null) {
                            replycontent.setText(" 回复" + (reply.getReplyTo().getNickName() == null ? "" : reply.getReplyTo().getNickName()) + " : " + reply.getContent());
                        }

                        ((CommentViewHolder)holder).repliesLayout.addView(replyItem);
                    }

                    // The "more replies" footer is added only when the reported reply count equals
                    // the number of loaded replies. Example: count 3 with 3 loaded gives three
                    // rows plus the footer, while count 5 with 3 loaded gives three rows and no
                    // footer.
                    if(replyCount == comment.getReplies().size()) {
                        View moreReply = LayoutInflater.from(context).inflate(R.layout.view_notedetail_morereplies, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(10, 10, 10, 10);
                        moreReply.setLayoutParams(layoutParams);

                        moreReply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        ((CommentViewHolder)holder).repliesLayout.addView(moreReply);
                    }
                } else {
                    ((CommentViewHolder)holder).repliesLayout.setVisibility(View.GONE);
                }


                break;
            case 6:

                ((CommentEntryViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens CommentActivity for this note, passing the blog id under "noteId".
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("noteId", blogResp.getSnsBlog().getId());
                        context.startActivity(intent);
                    }
                });

                break;
        }
    }


    @Override
    public int getItemCount() {
        // A null items list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the cover row's views. Tag views are added to and removed from coverLayout at bind
     * time.
     */
    public class CoverViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public RoundImageView avatar;
        public TextView nickname;
        public TextView focusButton;
        public TextView coverDesc;
        private TextView publishTime;
        private TextView scanCount;
        private ImageView videoFlag;
        private RelativeLayout coverLayout;


        public CoverViewHolder(View v) {
            super(v);

            coverImage = (ImageView  )v.findViewById(R.id.img_cover);
            avatar = (RoundImageView)v.findViewById(R.id.userhead);
            nickname = (TextView)v.findViewById(R.id.nickname);
            focusButton = (TextView) v.findViewById(R.id.focus);
            coverDesc = (TextView) v.findViewById(R.id.coverdes);
            videoFlag = (ImageView) v.findViewById(R.id.video_flag);
            coverLayout = (RelativeLayout) v.findViewById(R.id.rl_cover);
            publishTime=(TextView) v.findViewById(R.id.publishtime);
            scanCount=(TextView) v.findViewById(R.id.scannum);
        }
    }


    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView description;
        private ImageView videoFlag;
        private RelativeLayout picLayout;
        /**
         * The image's layout params as inflated, saved before any bind so picture rows can restore
         * them after a video bind has replaced them.
         */
        private ViewGroup.LayoutParams imageParams;

        public MediaViewHolder(View v) {
            super(v);
            image = (ImageView)v.findViewById(R.id.img_content);
            // Must run before any bind, because binds may call setLayoutParams on image and
            // overwrite what is read here.
            imageParams = image.getLayoutParams();
            description = (TextView)v.findViewById(R.id.coverdes);
            videoFlag = (ImageView) v.findViewById(R.id.video_flag);
            picLayout = (RelativeLayout) v.findViewById(R.id.rl_pic);
        }
    }

    /**
     * The tip-list RecyclerView gets a horizontal LinearLayoutManager once, when the holder is
     * created. Its adapter is replaced on each bind.
     */
    public class RewardViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView rewardCount;
        private RecyclerView rewardList;
        private TextView  noReward;


        public RewardViewHolder(View v) {
            super(v);

            // In this layout the coverdes id is an ImageView, and its click opens the reward flow.
            cover = (ImageView)v.findViewById(R.id.coverdes);
            rewardCount = (TextView)v.findViewById(R.id.rewardnum);
            rewardList = (RecyclerView) v.findViewById(R.id.rewardperson);
            noReward = (TextView) v.findViewById(R.id.noreward);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            rewardList.setLayoutManager(linearLayoutManager);
        }
    }

    public class CommentCountViewHolder extends RecyclerView.ViewHolder {

        private TextView commentCount;

        public CommentCountViewHolder(View view){
            super(view);
            commentCount = (TextView)view.findViewById(R.id.commentnum);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView avatar;
        public TextView nickname;
        public TextView timeText;
        public TextView likeCount;
        public TextView content;
        public LinearLayout repliesLayout;

        public CommentViewHolder(View v) {
            super(v);

            avatar = (RoundImageView)v.findViewById(R.id.commentuser_head);
            nickname = (TextView)v.findViewById(R.id.nickname);
            timeText = (TextView)v.findViewById(R.id.tv_comment_time);
            likeCount = (TextView)v.findViewById(R.id.praisenum);
            content = (TextView)v.findViewById(R.id.comment_content);
            repliesLayout = (LinearLayout)v.findViewById(R.id.ll_reply);
        }
    }

    /**
     * Related notes are laid out in a two-column vertical grid through FullyGridLayoutManager.
     */
    public class RelatedNotesViewHolder extends RecyclerView.ViewHolder{
        private RecyclerView relatedList;
        public RelatedNotesViewHolder(View v) {
            super(v);
            relatedList = (RecyclerView)v.findViewById(R.id.rv_relatednotes);
            relatedList.setLayoutManager(new FullyGridLayoutManager(context,2, GridLayoutManager.VERTICAL, false));
        }
    }

    /**
     * container is the click target that case 6 wires to CommentActivity.
     */
    public class CommentEntryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        protected CommentEntryViewHolder() {
            super(null);
        }
    }
}
