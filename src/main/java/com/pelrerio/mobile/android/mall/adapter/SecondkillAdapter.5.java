package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.ClickableTouchListener;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.ImageAdapter;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.LongBlogHolder;
import com.pelrerio.mobile.android.sns.holder.TimeCountViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type3ViewHolder;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils2;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 秒杀
 */
public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean enabled;
    private final int screenWidth;


    private Type3ViewHolder type3Holder;

    private TextView titleText;
    private ImageView imageView;
    private View contentView;


    private FlashSaleViewHolder flashSaleHolder;
    private String currentTitle;
    private TimeCountViewHolder timeCountHolder;
    private ImageView iconView;
    private long timestamp;
    private TextView tipText;
    private int currentIndex;

    /**
     * TreeMap keeps the titles ordered by their integer key.
     */
    public TreeMap<Integer, String> titleMap;
    public BannerPagerViewHolder bannerPagerHolder;
    /**
     * A value of -1 means no item is selected.
     */
    private int selectedPosition = -1;
    public BannerRecommendViewHolder bannerRecommendHolder;
    public CountDownTimer countDownTimer;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick2(View view, int position);
    }

    public interface FeatureClickListener {
        void onFeatureClick(View view, int position);
    }

    public interface TimescopeListener {
        void onTimescopeSelected(SeckillTimescope timescope);
    }

    public interface CountdownListener {
        void onCountdown(int hour);
    }

        /**
         * An inner class, so each tick and the finish can reach timeCountHolder and
         * updateCountdown of this adapter.
         */
        class SeckillCountDownTimer extends CountDownTimer {

            public SeckillCountDownTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onFinish() {
                // Shows the ended status and hides the countdown digits, so timeCountHolder must
                // already be bound when the timer runs out.
                cancel();
                timeCountHolder.statusText.setText("抢购已结束");
                timeCountHolder.countdownLayout.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is truncated to whole seconds, so 59,999 ms reaches
                // updateCountdown as 59.
                long s = (millisUntilFinished / 1000);
                updateCountdown((int) s);
            }
        }

    /**
     * Binds one SnsCard into a LongBlogHolder; the position is stored in view tags and passed to
     * the like and menu handlers.
     */
    private void bindCard(final LongBlogHolder holder, final SnsCard card, final int position) {
        final SnsUser owner = card.getOwner();
        int width = screenWidth - DisplayUtil.dpToPx(context, 20.0F);
        // Height keeps a 16:9 ratio with integer division, for example a 1080 px screen at density
        // 3 gives width 1080 - 60 = 1020 and height 1020 * 9 / 16 = 573.
        int height = width * 9 / 16;
        if (owner != null) {
            if (!TextUtils.isEmpty(owner.getAvatarImage())) {
                Picasso
                        .with(context)
                        .load(ImageUrlUtils.getResizeUrl(owner.getAvatarImage(), DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F)))
                        .placeholder(R.drawable.default_header).error(R.drawable.default_header)
                        .resize(DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F))
                        .into(holder.avatarImage);
            } else {
                Picasso.with(context).load(R.drawable.default_header).into(holder.avatarImage);
            }
            // The nickname falls back to the login name; when both are empty the text is left as
            // it was.
            if (!TextUtils.isEmpty(owner.getNickName())) {
                holder.nickNameText.setText(owner.getNickName());
            } else if (!TextUtils.isEmpty(owner.getLoginName())) {
                holder.nickNameText.setText(owner.getLoginName());
            }

            int role = owner.getType();
            // Roles are matched by enum ordinal, so reordering SnsUserRoleTypeEnum changes which
            // badge is shown; any value outside the three certified roles hides the badge.
            if (role == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                holder.roleBadgeImage.setVisibility(View.GONE);
            } else if (role == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                holder.roleBadgeImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(holder.roleBadgeImage);
            } else if (role == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                holder.roleBadgeImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(holder.roleBadgeImage);
            } else if (role == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                holder.roleBadgeImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(holder.roleBadgeImage);
            } else {
                holder.roleBadgeImage.setVisibility(View.GONE);
            }
        }

        holder.createdTimeText.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));
        int likeStatus = card.getCurrentUserLike();
        int translateStatus = card.getCurrentUserCollect();
        int likeCount = card.getLikeCount();
        int translate = card.getCollectCount();
        // A positive count is shown as a number; zero or less shows the "点赞" label.
        if (likeCount > 0) {
            holder.likeCountText.setVisibility(View.VISIBLE);
            holder.likeCountText.setText("" + likeCount);
        } else {
            holder.likeCountText.setText("点赞");
        }


        // Read counts go through FormatUtils.formatCount; zero or less shows the "浏览" label.
        if (card.getReadCount() > 0) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(FormatUtils.formatCount(card.getReadCount()));
        } else {
            holder.readCountText.setText("浏览");
        }



        // Only a status of 1 counts as liked; any other value shows the unliked icon.
        holder.likeIcon.setImageResource(likeStatus == 1 ? R.drawable.praise : R.drawable.un_praise);
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Liking needs a logged-in user, otherwise the login screen opens; tracking sends
                // "2" for status cards and "1" for every other card type.
                if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                    toggleLike(card, position, holder.likeIcon, holder.likeCountText);
                    AnalticUtils.getInstance(context).trackLikePost(card.getId(), card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal() ? "2" : "1", card.getOwner().getId(), card.getTitle());
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", card.getOwner().getId());
                context.startActivity(intent);
            }
        });
        holder.nickNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", card.getOwner().getId());
                context.startActivity(intent);
            }
        });
        // The list is final so the label adapter below can read it, and a new layout manager and
        // adapter are set on every bind.
        final List<String> labels = card.getLabels();
        if (labels != null && labels.size() != 0) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.labelRecycler.setLayoutManager(layoutManager);
            holder.labelRecycler.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TextView label = new TextView(context);
                    label.setTextColor(Color.parseColor("#f08c1d"));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                    // A 5dp left margin separates neighbouring labels in the horizontal row.
                    layoutParams.setMargins(DisplayUtil.dpToPx(context, 5.0F), 0, 0, 0);
                    label.setLayoutParams(layoutParams);
                    label.setTextSize(14);

                    return new LabelViewHolder(label);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((LabelViewHolder) holder).labelText.setText(labels.get(position));
                }

                @Override
                public int getItemCount() {
                    return labels == null ? 0 : labels.size();
                }

                class LabelViewHolder extends RecyclerView.ViewHolder {
                    TextView labelText;

                    public LabelViewHolder(View itemView) {
                        super(itemView);
                        labelText = (TextView) itemView;
                    }
                }
            });
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }

        // The location is shown only when the address is not empty, and it is written as
        // city•address.
        if (card.getLocation() != null && !TextUtils.isEmpty(card.getLocation().getAddress())) {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(card.getLocation().getCity() + "•" + card.getLocation().getAddress());
        } else {
            holder.locationText.setVisibility(View.GONE);
        }
        final List<MediaContent> mediaContents = card.getMediaContents();

        if (TextUtils.isEmpty(card.getTitle())) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(ImageUtils2.unescapeHtml(card.getTitle()));
        }

        // Blog cards use a single 16:9 cover image, and the multi-image strip stays hidden.
        if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
            holder.readCountText.setTag(position);
            holder.likeCountText.setTag(position);
            holder.imageRecycler.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20.0F), height);

            holder.coverImage.setLayoutParams(layoutParams);
            // The cover is loaded only when the tag stored on coverImage equals this position, so
            // a recycled view tagged for another row shows the default image instead of a picture
            // from the wrong card.
            if (mediaContents != null && mediaContents.size() > 0 && (int) holder.coverImage.getTag() == position) {
                holder.coverImage.setVisibility(View.VISIBLE);
                String url = mediaContents.get(0).getImage();
                // The image is requested at the full screen width although the view is 20dp
                // narrower, and RGB_565 uses 2 bytes per pixel instead of 4 by dropping alpha.
                Picasso.with(context).load(ImageUrlUtils.getResizeUrl(url, screenWidth, height)).config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.coverImage);

                if (mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                    holder.videoPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoPlayIcon.setVisibility(View.GONE);
                }
            } else if (mediaContents != null && mediaContents.size() != 0) {
                Picasso.with(context).load(R.drawable.default_image).into(holder.coverImage);
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }
        } else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
            // Product references are left out of the picture list here; they are collected again
            // below and turned into content spans.
            List<String> contents = new ArrayList<>();
            if (mediaContents != null && mediaContents.size() > 0) {
                for (MediaContent item : mediaContents) {
                    if (item.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                        contents.add(item.getImage());
                    }
                }
            }
            if (mediaContents != null && mediaContents.size() > 0) {
                holder.videoPlayIcon.setVisibility(View.GONE);
                // More than one picture shows a horizontal strip 150dp tall, and the video flag
                // for the whole strip comes from the first media item only.
                if (contents.size() > 1) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.imageRecycler.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20.0F), DisplayUtil.dpToPx(context, 150.0F));

                    holder.imageRecycler.setLayoutParams(layoutParams);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.imageRecycler.setLayoutManager(layoutManager);
                    holder.imageRecycler.setAdapter(new ImageAdapter(context, contents, mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()));
                } else if (contents.size() == 1) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.imageRecycler.setVisibility(View.GONE);
                    if (mediaContents.get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                        // A single picture gets a square view whose side is the screen width less
                        // 20dp.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20.0F), screenWidth - DisplayUtil.dpToPx(context, 20.0F));

                        holder.coverImage.setLayoutParams(layoutParams);
                        if (!TextUtils.isEmpty(mediaContents.get(0).getImage())) {
                            holder.coverImage.setVisibility(View.VISIBLE);
                            String url = mediaContents.get(0).getImage();
                            // The square image is requested at screenWidth by screenWidth.
                            Picasso.with(context).load(ImageUrlUtils.getResizeUrl(url, screenWidth, screenWidth)).config(Bitmap.Config.RGB_565)
                                    .placeholder(R.drawable.default_image)
                                    .error(R.drawable.default_image)
                                    .into(holder.coverImage);
                        } else {
                            holder.coverImage.setVisibility(View.GONE);
                        }

                    } else if (mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20.0F), height);

                        holder.coverImage.setLayoutParams(layoutParams);

                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mediaContents.get(0).getImage())) {
                            String url = mediaContents.get(0).getImage();
                            Picasso.with(context).load(ImageUrlUtils.getResizeUrl(url, screenWidth, height)).config(Bitmap.Config.RGB_565).into(holder.coverImage);
                        }
                    } else {
                        holder.imageRecycler.setVisibility(View.GONE);
                        holder.coverImage.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageRecycler.setVisibility(View.GONE);
                    holder.coverImage.setVisibility(View.GONE);
                    holder.videoPlayIcon.setVisibility(View.GONE);
                }

            } else {
                holder.imageRecycler.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.videoPlayIcon.setVisibility(View.GONE);
            }

        }
        String content = ImageUtils2.unescapeHtml(card.getContent());

        // Product reference items are passed to MentionSpanUtils so they can appear inside the
        // text.
        List<MediaContent> productRefMedia = new ArrayList<>();
        if (mediaContents != null && mediaContents.size() > 0) {
            for (MediaContent item : mediaContents) {
                if (item.getType() == SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    productRefMedia.add(item);
                }
            }
        }
        SpannableString spannableString = MentionSpanUtils.buildContentSpan(context, content, productRefMedia, null);
        // Visibility follows the built span rather than the raw content, so content that yields an
        // empty span is hidden.
        if (TextUtils.isEmpty(spannableString)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
        holder.contentText.setText(spannableString);
        // LinkMovementMethod lets clickable spans respond to taps, and ClickableTouchListener is
        // given the card.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentText.setOnTouchListener(new ClickableTouchListener(card));
        // A comment count of zero shows the "评论" label instead of the number.
        holder.commentCountText.setText(card.getCommentCount() == 0 ? "评论" : card.getCommentCount() + "");
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening comments needs a logged-in user; the card id is sent as "noteId".
                if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("noteId", card.getId());
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // The owner id is read once here and used by the menu click below.
        final String id = card.getOwner().getId();

        // The position is stored on the button and passed with the owner id, card id and anchor
        // view to showPostMenu.
        holder.moreButton.setTag(position);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPostMenu(id, card.getId(), holder.moreButton, position);
            }
        });
    }


}
