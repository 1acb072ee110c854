/*
 * Feeds a RecyclerView with a list of social cards, each shown either as a compact blog row or as
 * a richer status row, with an optional header view at position 0 and an optional footer view at
 * the end. getItemCount and getItemViewType map adapter positions to rows: card rows read cards at
 * position - 1. onCreateViewHolder and onBindViewHolder then build and fill the matching holder.
 * Row actions (like, delete, hide) call the SNS API or change the shared cards list and then
 * refresh the list, so positions captured in listeners get rebound. The header and footer are
 * attached through the add methods, and appendCards grows the list for paging.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.ClickableTouchListener;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.SnsReportActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.holder.BlogHolder;
import com.pelrerio.mobile.android.sns.holder.CommentViewHolder;
import com.pelrerio.mobile.android.sns.holder.PlaceholderViewHolder;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for a mixed feed; the cards list is shared with the caller and is mutated in place by
 * hide, delete and append.
 */
public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SnsCard> cards;
    private View headerView;
    /**
     * Distinct view-type ids for the four row kinds; getItemViewType returns one of them and
     * onCreateViewHolder branches on it.
     */
    private int blogType = 999;
    private int stateType =1000;
    private View footerView;
    private int headerType = 1001;
    private int footerType = 1002;
    /**
     * Screen width in pixels, read once and used to size the image strip in status rows.
     */
    private int screenWidth ;
    /**
     * The context must be an Activity, because it is cast to Activity to measure the screen; any
     * other Context throws ClassCastException here.
     */
    public ActivityAdapter(List<SnsCard> cards, Context context) {
        this.cards = cards;
        this.context = context;
        screenWidth = AppUtils.getScreenWidth((Activity) context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer rows reuse the single stored view inside a PlaceholderViewHolder; only
        // card rows are inflated from layouts.
        View view = null;
        RecyclerView.ViewHolder holder = null;
        if (viewType == headerType) {
            holder = new PlaceholderViewHolder(headerView);
            return holder;
        }else if(viewType == footerType){
            holder = new PlaceholderViewHolder(footerView);
            return holder;
        } else if (viewType == blogType) {
            view = LayoutInflater.from(context).inflate(R.layout.view_stub_sns_blog, parent, false);
            // Blog rows get a fixed 125dp height, while status rows below wrap their content
            // because their text and image strip vary in size.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 125)));
            holder = new BlogHolder(view);
            return holder;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_stub_sns_state, parent, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new CommentViewHolder(view);
            return holder;
        }

    }

    /**
     * Fills a recycled blog row with relative time, comment and read counts, title and a thumbnail
     * of the first media item. It also makes the comment count open the comment screen for this
     * card.
     */
    private void bindBlogCard(BlogHolder blogHolder, SnsCard snsCard, int position) {
        ((BlogHolder) blogHolder).time.setText(FormatUtils.formatRelativeTime(snsCard.getCreatedTime()));
        ((BlogHolder) blogHolder).commentNum.setText(snsCard.getCommentCount() > 0 ? snsCard.getCommentCount() + "" : "评论");
        ((BlogHolder) blogHolder).readNum.setText(snsCard.getReadCount() > 0 ? snsCard.getReadCount() + "" : "");
        ((BlogHolder) blogHolder).title.setText(ImageUtils.unescapeHtml(snsCard.getTitle()));
        // The thumbnail is requested at 134x95dp, both in the resized URL and in Picasso's resize,
        // so the download and the decoded bitmap match the slot.
        List<MediaContent> mediaContentList = snsCard.getMediaContents();
        if (mediaContentList != null && mediaContentList.size() > 0) {
            Picasso.with(context).load(ImageUrlUtils.getResizeUrl(mediaContentList.get(0).getImage(), DisplayUtil.dpToPx(context, 134), DisplayUtil.dpToPx(context, 95))).resize(DisplayUtil.dpToPx(context, 134), DisplayUtil.dpToPx(context, 95)).placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(((BlogHolder) blogHolder).image);
        }
        // The video badge is set explicitly in both branches because holders are recycled; without
        // the else a badge from an earlier video card would remain.
        if(mediaContentList != null && mediaContentList.size() > 0 && mediaContentList.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()){
            ((BlogHolder) blogHolder).videoIcon.setVisibility(View.VISIBLE);
        }else{
            ((BlogHolder) blogHolder).videoIcon.setVisibility(View.GONE);
        }
        ((BlogHolder) blogHolder).commentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("noteId", snsCard.getId());
                context.startActivity(intent);
            }
        });
    }


    /**
     * Binds a recycled status row: owner avatar, name and certification badge, like state, counts,
     * title, image strip, rich content text and all click handlers. The position argument is
     * captured by the like and more-menu listeners and later used to locate the card in cards.
     */
    private void bindStateCard(final CommentViewHolder stateViewHolder, final SnsCard snsCard, final int position) {
        SnsUser user = snsCard.getOwner();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getAvatarImage())) {
                // Avatar is requested at 35x35dp; when the owner has no avatar URL the default
                // header drawable is loaded instead, so a recycled row never keeps another user's
                // face.
                Picasso.with(context).load(ImageUrlUtils.getResizeUrl(user.getAvatarImage(), DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 35))).placeholder(R.drawable.default_header).error(R.drawable.default_header).resize(DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 35)).into(stateViewHolder.userHeader);
            } else {
                Picasso.with(context).load(R.drawable.default_header).into(stateViewHolder.userHeader);
            }
            // Display name prefers the nickname and falls back to the login name; if both are
            // empty the view keeps whatever text it had.
            if (!TextUtils.isEmpty(user.getNickName())) {
                stateViewHolder.userName.setText(user.getNickName());
            } else if (!TextUtils.isEmpty(user.getLoginName())) {
                stateViewHolder.userName.setText(user.getLoginName());
            }
            // The user type is compared with enum ordinals, so the numbers sent by the server must
            // follow the declaration order of SnsUserRoleTypeEnum. Each certified type gets its
            // own badge, and common or unknown types hide it.
            int userType = user.getType();
            if (userType == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                stateViewHolder.vIcon.setVisibility(View.GONE);
            } else if (userType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                stateViewHolder.vIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(stateViewHolder.vIcon);
            } else if (userType == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                Picasso.with(context).load(R.drawable.v_kol).into(stateViewHolder.vIcon);
                stateViewHolder.vIcon.setVisibility(View.VISIBLE);
            } else if (userType == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                Picasso.with(context).load(R.drawable.v_pgc).into(stateViewHolder.vIcon);
                stateViewHolder.vIcon.setVisibility(View.VISIBLE);
            } else {
                stateViewHolder.vIcon.setVisibility(View.GONE);
            }

        }
        int currentUserLike = snsCard.getCurrentUserLike();
        // A positive like count is shown as a number; zero shows placeholder label text instead of
        // "0".
        int priseNumber = snsCard.getLikeCount();
        if(priseNumber > 0){
            stateViewHolder.priseNum.setVisibility(View.VISIBLE);
            stateViewHolder.priseNum.setText(priseNumber+"");
        }else{
            stateViewHolder.priseNum.setText("点赞");
        }

        stateViewHolder.time.setText(FormatUtils.formatRelativeTime(snsCard.getCreatedTime()));
        stateViewHolder.commentNum.setText(snsCard.getCommentCount() > 0 ? snsCard.getCommentCount() + "" : "评论");

        stateViewHolder.readNum.setText(snsCard.getReadCount() > 0 ? snsCard.getReadCount() + "" : "");

        stateViewHolder.title.setText(ImageUtils.unescapeHtml(snsCard.getTitle()));

        // The title view is hidden when the raw title is empty, so untitled statuses take no
        // vertical space.
        stateViewHolder.title.setVisibility(TextUtils.isEmpty(snsCard.getTitle()) ? View.GONE: View.VISIBLE);

        // A currentUserLike value of 1 means the viewer already liked the card; any other value
        // shows the unliked icon.
        stateViewHolder.priseIcon.setImageResource(currentUserLike == 1 ? R.drawable.praise : R.drawable.un_praise);
        stateViewHolder.priseNum.setTag(position);
        // Liking needs a session. Logged-in users toggle the like and emit an analytics event with
        // type "2" for status cards and "1" otherwise; guests are sent to the login screen.
        stateViewHolder.priseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    toggleLike(snsCard, position, stateViewHolder.priseIcon, stateViewHolder.priseNum);
                    AnalticUtils.getInstance(context).trackLikePost(snsCard.getId(), snsCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()?"2":"1", snsCard.getOwner() != null ? snsCard.getOwner().getId() : null, snsCard.getTitle());
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

            }
        });

        // Avatar and name both open the owner's profile; a card without an owner ignores these
        // taps.
        stateViewHolder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snsCard.getOwner() == null) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", snsCard.getOwner().getId());
                context.startActivity(intent);
            }
        });
        stateViewHolder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snsCard.getOwner() == null) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", snsCard.getOwner().getId());
                context.startActivity(intent);
            }
        });
        List<MediaContent> mediaContentList = snsCard.getMediaContents();

        // The image strip only gets non-product media; product references are kept aside below and
        // turned into spans in the content text.
        List<String> imageList = new ArrayList<>();
        if (mediaContentList != null && mediaContentList.size() > 0) {
            for (MediaContent mediaContent : mediaContentList) {
                if (mediaContent.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    imageList.add(mediaContent.getImage());
                }
            }
        }
        // The strip is shown whenever the card has any media, even if all items were product
        // references, in which case the adapter gets an empty list.
        if (mediaContentList != null && mediaContentList.size() > 0) {
            stateViewHolder.recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            stateViewHolder.recyclerView.setLayoutManager(llm);
            // Several images use a 150dp tall strip and a single image uses 223dp. Both use the
            // screen width minus 20dp; for example, at 1080px wide and density 3 this is 1080 - 60
            // = 1020px.
            if (imageList.size() > 1) {

                FrameLayout.LayoutParams layoutParams =  new FrameLayout.LayoutParams(screenWidth-DisplayUtil.dpToPx(context, 20),DisplayUtil.dpToPx(context, 150));
                stateViewHolder.recyclerView.setLayoutParams(layoutParams);
            }else if(imageList.size() ==1){
                FrameLayout.LayoutParams layoutParams =  new FrameLayout.LayoutParams(screenWidth-DisplayUtil.dpToPx(context, 20),DisplayUtil.dpToPx(context, 223));
                stateViewHolder.recyclerView.setLayoutParams(layoutParams);
                if(mediaContentList.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal() && !TextUtils.isEmpty(mediaContentList.get(0).getImage())){

                }
            }
            // The video flag given to ImageAdapter depends only on the type of the first media
            // item, not on each image.
            ImageAdapter imageAdapter = new ImageAdapter(context,imageList,mediaContentList.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal());
            stateViewHolder.recyclerView.setAdapter(imageAdapter);
        } else {
            stateViewHolder.recyclerView.setVisibility(View.GONE);
        }

        String title = snsCard.getContent();
        title = ImageUtils.unescapeHtml(title);
        List<MediaContent> productContents = new ArrayList<>();
        if (mediaContentList != null && mediaContentList.size() > 0) {
            for (MediaContent mediaContent : mediaContentList) {
                if (mediaContent.getType() == SnsMediaTypeEnum.PRODUCT_REF.ordinal() ) {
                    productContents.add(mediaContent);
                }
            }
        }
        // Builds the body text from the HTML-unescaped content plus the product references, so
        // mentions and product links become clickable spans.
        SpannableString spannableString = MentionSpanUtils.buildContentSpan(context, title, productContents,null);
        if(TextUtils.isEmpty(spannableString)){
            stateViewHolder.content.setVisibility(View.GONE);
        }else{
            stateViewHolder.content.setVisibility(View.VISIBLE);
        }
        stateViewHolder.content.setText(spannableString);
        // LinkMovementMethod is needed for the spans to receive taps. The custom touch listener
        // receives the card, so touches outside a span can still be handled for this card.
        stateViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
        stateViewHolder.content.setOnTouchListener(new ClickableTouchListener(snsCard));

        stateViewHolder.commentNum.setText(snsCard.getCommentCount() == 0 ? "评论" : snsCard.getCommentCount() + "");
        stateViewHolder.commentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("noteId", snsCard.getId());
                context.startActivity(intent);
            }
        });
        // Owner id is resolved once at bind time. The more menu compares it with the logged-in
        // user to choose between delete and hide.
        final String targetId = snsCard.getOwner() == null ? null : snsCard.getOwner().getId();
        // The tag stores the bound position; showMoreDialog checks it against the position it is
        // passed before wiring the dialog buttons.
        stateViewHolder.moreIcon.setTag(position);
        stateViewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(targetId, snsCard.getId(), stateViewHolder.moreIcon, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header and footer rows need no binding. Card rows map to cards.get(position - 1),
        // because position 0 is taken by the header.
        if (blogType == getItemViewType(position)) {
            final SnsCard snsCard = cards.get(position -1);
            BlogHolder blogHolder = (BlogHolder) holder;
            bindBlogCard(blogHolder, snsCard, position);
            // Tapping a blog row opens the blog detail screen, and tapping a status row opens the
            // mood detail screen; both pass the card id as "noteId".
            blogHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                    intent.putExtra("noteId", snsCard.getId());
                    context.startActivity(intent);
                }
            });
        } else if (stateType == getItemViewType(position)) {
            final SnsCard snsCard = cards.get(position-1);
            CommentViewHolder stateHolder = (CommentViewHolder) holder;
            bindStateCard(stateHolder, snsCard, position);
            stateHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoodDetailActivity.class);
                    intent.putExtra("noteId", snsCard.getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Total rows equal the cards plus one for each attached header or footer. For example, a
     * header, 3 cards and a footer give 5 rows; a null list counts as zero cards.
     */
    @Override
    public int getItemCount() {
        int count = (cards == null ? 0 : cards.size());
        if(footerView != null){
            count++;
        }
        if (headerView != null) {
            count++;
        }
        return count;

    }

    /**
     * Resolves row kinds in order: header at 0, footer at the last index, otherwise the card at
     * position - 1. With a header, 3 cards and a footer, positions 1 to 3 read cards 0 to 2 and
     * position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeaderView() && position == 0) {
            return headerType;
        }
        if (hasFooterView() && position == getItemCount() - 1) {
            return footerType;
        }
        // card rows are offset by one for the header row
        int viewType = cards.get(position-1).getType() == SnsCardTypeEnum.SNS_BLOG.ordinal() ? blogType : stateType;
        return viewType;
    }

    /**
     * Shows the per-card action dialog. The card owner sees a delete option and no report button;
     * anyone else sees hide and report. Each option closes the dialog.
     */
    public void showMoreDialog(final String targetUserId, final String blogId, final View view, final int position) {
        final Dialog userDialog = new Dialog(context, R.style.testDialog);
        userDialog.setContentView(R.layout.popup_card_more);
        userDialog.show();
        // The content view is set again on the window after show, and the buttons are looked up
        // afterwards, so the lookups find views in the layout that is actually displayed.
        userDialog.getWindow().setContentView(R.layout.popup_card_more);
        TextView hideCard = (TextView) userDialog.findViewById(R.id.tv_hide);
        TextView report = (TextView) userDialog.findViewById(R.id.tv_report);
        TextView cancle = (TextView) userDialog.findViewById(R.id.tv_cancle);
        // Listeners are attached only when the anchor view's tag equals the given position;
        // otherwise the dialog opens with no working buttons.
        if ((Integer) view.getTag() == position) {
            if (UserManager.getInstance().getUserId().equals(targetUserId)) {
                hideCard.setText("删帖");
                report.setVisibility(View.GONE);
                hideCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteBlog(position, blogId);
                        userDialog.dismiss();
                    }
                });
            } else {
                hideCard.setText("不感兴趣并隐藏");
                hideCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding is local only: the card is removed from the shared list without a
                        // server call. The bounds check keeps a stale position from removing the
                        // wrong index or throwing.
                        userDialog.dismiss();
                        if(cards != null && position > 0 && cards.size() > position - 1){
                            cards.remove(position - 1);
                            notifyDataSetChanged();
                        }
                    }
                });
                report.setVisibility(View.VISIBLE);

            }
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SnsReportActivity.class));
                    userDialog.dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userDialog.dismiss();
                }
            });
        }
    }

    /**
     * Asks the server to delete the blog. Only a response with state 1 removes the card at
     * position - 1 and refreshes the whole list; errors are just logged, so the card stays.
     */
    private void deleteBlog(final int position, final String blogId) {
        final Map<String , Object> params = new HashMap<>();
        params.put("blogId",blogId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context, params, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
            @Override
            public void onError(Exception e, int code) {
                Log.i("test","11");
            }
            @Override
            public void onSuccess(SnsBlogResultResp snsBlogResultResp) {
                if (snsBlogResultResp.getState() == 1) {
                    if(cards != null && position > 0 && cards.size() > position - 1){
                        cards.remove(position - 1);
                        notifyDataSetChanged();
                    }

                }
            }

        });
    }


    /**
     * Toggles the viewer's like on a card. targetStatus holds the current state: 0 calls the like
     * endpoint and 1 calls the unlike endpoint. The card model and the passed views are updated
     * only after the server reports state 1.
     */
    public void toggleLike(final SnsCard snsCard, final int position, final ImageView imageView, final TextView countView) {
        final int targetStatus = snsCard.getCurrentUserLike();
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", snsCard.getId());
        final int currentLikeCount = snsCard.getLikeCount();
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                targetStatus == 0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked",
                context, params,
                SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    // Network failures leave the card model and the icon unchanged, so the row
                    // still shows the state from before the tap.
                    @Override
                    public void onError(Exception e, int code) {
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp snsBlogResultResp) {
                        if (snsBlogResultResp.getState() == 1) {
                            // The new count comes from the count captured before the request. For
                            // example, 5 likes while unliked becomes 6 and liked; 1 like while
                            // liked becomes 0, which shows the placeholder label.
                            int currentCount = targetStatus == 1 ? currentLikeCount - 1 : currentLikeCount + 1;
                            snsCard.setLikeCount(currentCount);
                            snsCard.setCurrentUserLike(targetStatus == 1 ? 0 : 1);
                            int likeCount = snsCard.getLikeCount();
                            int status = snsCard.getCurrentUserLike();
                            if(likeCount > 0){
                                countView.setVisibility(View.VISIBLE);
                                countView.setText(likeCount+"");
                            } else {
                                countView.setText("点赞");
                            }
                            if (status == 1) {
                                // A newly liked icon pulses: it scales from 1.0 to 1.2 around its
                                // centre while fading to half opacity over 300ms, with one repeat,
                                // before the liked drawable is set.
                                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.5f);
                                AnimationSet animationSet = new AnimationSet(true);
                                animationSet.addAnimation(scaleAnimation);
                                animationSet.addAnimation(alphaAnimation);
                                animationSet.setDuration(300);
                                animationSet.setRepeatCount(1);
                                imageView.startAnimation(animationSet);
                            }
                            imageView.setImageResource(status == 1 ? R.drawable.praise : R.drawable.un_praise);

                        } else {
                            // A non-success state shows the server's message and leaves the model
                            // untouched.
                            Toast.makeText(context, snsBlogResultResp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }


    /**
     * Only one header is allowed, and a second call throws. The header fills the width, and
     * inserting at 0 shifts every card row down by one.
     */
    public void addHeaderView(View view) {
        if (hasHeaderView()) {
            throw new IllegalStateException("hearview has already exists!");
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView = view;
        notifyItemInserted(0);
    }

    /**
     * Only one footer is allowed. It is set before notifying, so getItemCount() - 1 is already the
     * footer's index; this variant uses a 68dp height.
     */
    public void addFooterView(View view) {
        if (hasFooterView()) {
            throw new IllegalStateException("hearview has already exists!");
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 68)));
        footerView = view;
        notifyItemInserted(getItemCount()-1);
    }

    /**
     * Same as addFooterView but with a shorter 60dp footer; the two methods share the single
     * footer slot.
     */
    public void addCompactFooterView(View view){
        if (hasFooterView()) {
            throw new IllegalStateException("hearview has already exists!");
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 60)));
        footerView = view;
        notifyItemInserted(getItemCount()-1);
    }

    private boolean hasHeaderView() {
        return headerView != null;
    }

    private boolean hasFooterView() {
        return footerView != null;
    }

    /**
     * Appends a page of cards, creating the list on first use; a null page is ignored. The full
     * refresh rebinds every row, including the footer position.
     */
    public void appendCards(List<SnsCard> cardList) {
        if (cardList != null) {
            if (cards == null) {
                cards = new ArrayList<>();
            }
            cards.addAll(cardList);
            notifyDataSetChanged();
        }
    }

}
