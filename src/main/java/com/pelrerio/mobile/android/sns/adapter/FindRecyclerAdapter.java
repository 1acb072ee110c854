/*
 * Shows a feed of social cards in a RecyclerView whose header and footer handling comes from the
 * base class. Each SnsCard in dataList is bound to a card view with the owner's avatar, name and
 * badge, the counts, the title, a horizontal image strip and text with mention links. Taps open
 * the detail, profile, login or report screens. The like button and the more menu post to the SNS
 * host through ApiClient and change the card and the list in their callbacks. The position seen at
 * bind time is also stored as a view tag, so toggleLike and showMoreMenu can ignore a view that
 * has been recycled to another row.
 */
package com.pelrerio.mobile.android.sns.adapter;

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
import android.view.Window;
import android.view.WindowManager;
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
import com.pelrerio.mobile.android.mall.util.MentionSpanUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.SnsReportActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.adapter.base.HeaderFooterRecyclerAdapter;
import com.pelrerio.mobile.android.sns.holder.CommentViewHolder;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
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
 * The base class drives the data rows through getDataItemViewType, onCreateDataViewHolder and
 * onBindDataViewHolder, working from the dataList it holds.
 */
public class FindRecyclerAdapter extends HeaderFooterRecyclerAdapter {
    /**
     * View type codes returned by getDataItemViewType; only viewTypeCard gets a holder in
     * onCreateDataViewHolder.
     */
    private final int viewTypeCard = 10;
    private final int viewTypeOther = 11;

    /**
     * Display width in pixels, read once when the adapter is built and used to size the image
     * strip.
     */
    private final int screenWidth;
    private int imageHeight;

    /**
     * One shared tag object given to every Picasso request here and to each ImageAdapter, so code
     * holding the adapter can pause, resume or cancel all of those loads together through
     * Picasso's tag calls.
     */
    public Object picassoTag;

    public FindRecyclerAdapter(Context context) {
        super(context);

        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = window.getDefaultDisplay().getWidth();
        imageHeight = screenWidth * 9 / 16;
        picassoTag = new Object();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than viewTypeCard.
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeCard) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_stub_sns_state, parent, false);
            // The inflated layout params are replaced by full width and content height.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new CommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only card rows are bound; position indexes dataList directly.
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentHolder = ((CommentViewHolder) holder);

            final SnsCard card = (SnsCard) this.dataList.get(position);
            bindCard(commentHolder, card, position);
            // Tapping anywhere on the row opens MoodDetailActivity with the card id under the key
            // noteId.
            commentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, MoodDetailActivity.class);
                    i.putExtra("noteId", card.getId());
                    context.startActivity(i);
                }
            });
        }
    }

    /**
     * Fills every view of a recycled holder from the card and sets every listener again on each
     * bind, because the old listeners would still hold the previous row's card and position.
     */
    private void bindCard(CommentViewHolder holder, final SnsCard card, final int position) {
        SnsUser user = card.getOwner();
        // With a null owner the avatar, name and badge keep whatever an earlier bind left in them.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getAvatarImage())) {
                // The same 35dp square is sent to the resize URL and to Picasso's resize, so the
                // requested and decoded sizes match; the default header image covers both loading
                // and failure.
                Picasso.with(context)
                        .load(ImageUrlUtils.getResizeUrl(user.getAvatarImage(), DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 35)))
                        .placeholder(R.drawable.default_header)
                        .error(R.drawable.default_header)
                        .resize(DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 35))
                        .tag(picassoTag)
                        .into(holder.userHeader);
            } else {
                Picasso.with(context).load(R.drawable.default_header).into(holder.userHeader);
            }
            // Falls back to loginName; when both names are empty the text from an earlier bind
            // stays.
            if (!TextUtils.isEmpty(user.getNickName())) {
                holder.userName.setText(user.getNickName());
            } else {
                if (!TextUtils.isEmpty(user.getLoginName())) {
                    holder.userName.setText(user.getLoginName());
                }
            }

            // The integer type is matched against enum ordinals, so the server codes must follow
            // SnsUserRoleTypeEnum's declaration order; any code not listed hides the badge, as
            // COMMON does.
            int type = user.getType();
            if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                holder.vIcon.setVisibility(View.GONE);
            } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                holder.vIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(holder.vIcon);
            } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                holder.vIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(holder.vIcon);
            } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                holder.vIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(holder.vIcon);
            } else {
                holder.vIcon.setVisibility(View.GONE);
            }

        }

        // A value of 1 means the current user has liked the card; the icon below and toggleLike
        // both use that rule.
        int priseOrNot = card.getCurrentUserLike();
        int priseNum = card.getLikeCount();
        // A count of zero or less shows the fixed like label instead of a number.
        if (priseNum > 0) {
            holder.priseNum.setVisibility(View.VISIBLE);
            holder.priseNum.setText(priseNum + "");
        } else {
            holder.priseNum.setText("点赞");
        }
        holder.time.setText(FormatUtils.formatRelativeTime(card.getCreatedTime()));
        String str = "评论";
        // A zero comment count shows the fixed comment label; the read count is always shown as a
        // number.
        holder.commentNum.setText(card.getCommentCount() > 0 ? card.getCommentCount() + "" : str);
        holder.readNum.setText(card.getReadCount() + "");
        holder.title.setText(ImageUtils.unescapeHtml(card.getTitle()));
        // Visibility is decided from the raw title, before unescaping.
        holder.title.setVisibility(TextUtils.isEmpty(card.getTitle()) ? View.GONE : View.VISIBLE);
        holder.priseIcon.setImageResource(priseOrNot == 1 ? R.drawable.praise : R.drawable.un_praise);

        // toggleLike reads this tag back to check that the view still belongs to this position.
        holder.priseNum.setTag(position);
        holder.priseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A logged-out tap only opens the login screen; the like is not sent, so the user
                // must tap again afterwards.
                if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    toggleLike(card, position, holder.priseIcon, holder.priseNum);
                    // The analytics call fires on the tap, before the server answers, for likes
                    // and unlikes alike. It passes "2" for status cards and "1" for all other
                    // types.
                    AnalticUtils.getInstance(context).trackLikePost(card.getId(),
                            card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal() ? "2" : "1",card.getOwner() != null ? card.getOwner().getId() : null, card.getTitle());
                }
            }
        });
        // The avatar and the name both open the owner's profile; the null check is repeated at
        // click time because the card may have no owner.
        holder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getOwner() == null) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", card.getOwner().getId());
                context.startActivity(intent);
            }
        });
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getOwner() == null) {
                    return;
                }
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", card.getOwner().getId());
                context.startActivity(intent);
            }
        });

        // Collects the image of every media entry that is not a product reference; product
        // references are handed to the mention span further down.
        List<MediaContent> mediaContents = card.getMediaContents();
        List<String> images = new ArrayList<>();
        if (mediaContents != null && mediaContents.size() > 0) {
            for (MediaContent content : mediaContents) {
                if (content.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    images.add(content.getImage());
                }
            }
        }
        // Whether the strip is shown depends on mediaContents, but its size depends on the image
        // count. More than one image gives a 150dp strip, exactly one gives 223dp, and none (all
        // products) hides it, although an adapter is still attached.
        if (mediaContents != null && mediaContents.size() > 0) {
            holder.recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            if (images.size() > 1) {
                // The width is the screen width minus 20dp, so on a 1080px screen where 20dp is
                // 60px the strip is 1020px wide.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 150));
                holder.recyclerView.setLayoutParams(layoutParams);
            } else if (images.size() == 1) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 223));
                holder.recyclerView.setLayoutParams(layoutParams);
            } else {
                holder.recyclerView.setVisibility(View.GONE);
            }
            // The video flag comes from the first media entry only, even when that entry is a
            // product reference.
            ImageAdapter imageAdapter = new ImageAdapter(context, images, mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal(), picassoTag);
            holder.recyclerView.setAdapter(imageAdapter);
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }
        // The unescaped content, the product references and the card's community users are
        // combined into one span, with links for mentions and products.
        String commentStr = ImageUtils.unescapeHtml(card.getContent());
        List<MediaContent> productContents = new ArrayList<>();
        if (mediaContents != null && mediaContents.size() > 0) {
            for (MediaContent content : mediaContents) {
                if (content.getType() == SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                    productContents.add(content);
                }
            }
        }
        SpannableString ss = MentionSpanUtils.buildMentionSpan(context, commentStr,
                productContents, card.getCommunityUsers());
        // An empty span hides the text view; the text is still set, so no stale text from a
        // recycled row remains.
        if (TextUtils.isEmpty(ss)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
        }
        holder.content.setText(ss);
        // LinkMovementMethod is needed for the clickable spans to react to taps;
        // ClickableTouchListener receives the card as well.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        holder.content.setOnTouchListener(new ClickableTouchListener(card));

        String cstr = "评论";
        holder.commentNum.setText(card.getCommentCount() > 0 ? card.getCommentCount() + "" : cstr);
        // The owner id is taken at bind time so the menu compares it with the logged-in user.
        final String ownerId = card.getOwner() != null ? card.getOwner().getId() : null;
        holder.moreIcon.setTag(position);
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(ownerId, card.getId(), holder.moreIcon, position);
            }
        });
    }

    /**
     * Picks the endpoint from the like state at the moment of the tap: 0 posts to blogLiked,
     * anything else to blogUnLiked. The card and views change only when the response state is 1;
     * other states show the server message, and errors are ignored.
     */
    public void toggleLike(final SnsCard card, final int position,
                           final ImageView imageView, final TextView textView) {
        // 视图已被复用到其他位置时不处理
        int tag = (Integer) textView.getTag();
        if (tag != position)
            return;

        // These values are captured before the request and used in the callback. For example,
        // currentLike 0 and count 4 become liked with 5; currentLike 1 and count 1 become unliked
        // with 0, which shows the label.
        final int currentLike = card.getCurrentUserLike();
        final int oldLikeCount = card.getLikeCount();

        Map<String, Object> params = new HashMap<>();
        params.put("blogId", card.getId());

        ApiClient.getInstance()
                .postParams(HostType.SNS_HOST.ordinal(), currentLike == 0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked", context, params, SnsBlogResultResp.class,
                        new ApiCallback<SnsBlogResultResp>() {
                            @Override
                            public void onError(Exception ex, int statusCode) {
                            }

                            @Override
                            public void onSuccess(SnsBlogResultResp response) {
                                if (response.getState() == 1) {
                                    // The event is sent only when liking. The author is the
                                    // nickname, or the login name when the nickname is empty, and
                                    // is left out when there is no owner.
                                    if (currentLike == 0) {
                                        Map<String, String> eventParamsMap = new HashMap<>();
                                        eventParamsMap.put("articleId", card.getId());
                                        eventParamsMap.put("articleTitle", card.getTitle());
                                        eventParamsMap.put("articleType", card.getType()+"");
                                        if(card.getOwner() != null){
                                            if(!TextUtils.isEmpty(card.getOwner().getNickName())){
                                                eventParamsMap.put("articleAuthor", card.getOwner().getNickName());
                                            }else{
                                                eventParamsMap.put("articleAuthor", card.getOwner().getLoginName());
                                            }
                                        }
                                        AnalticUtils.getInstance(context).onEvent(
                                                10121002, eventParamsMap);
                                    }
                                    // The new count is worked out from the captured count, not
                                    // from the card's current value.
                                    int likeCount = currentLike == 1 ? oldLikeCount - 1 : oldLikeCount + 1;
                                    card.setLikeCount(likeCount);
                                    card.setCurrentUserLike(currentLike == 1 ? 0 : 1);
                                    int priseNum = card.getLikeCount();
                                    int priseOrNot = card.getCurrentUserLike();
                                    if (priseNum > 0) {
                                        textView.setVisibility(View.VISIBLE);
                                        textView.setText(priseNum + "");
                                    } else {
                                        textView.setText("点赞");
                                    }
                                    // Only a change to liked plays the animation: the icon scales
                                    // from 1 to 1.2 around its centre while fading to half opacity
                                    // over 300ms, then repeats once.
                                    if (priseOrNot == 1) {
                                        ScaleAnimation translateAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f,
                                                Animation.RELATIVE_TO_SELF, .5f,
                                                Animation.RELATIVE_TO_SELF, .5f);
                                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
                                        AnimationSet animationSet = new AnimationSet(true);
                                        animationSet.addAnimation(translateAnimation);
                                        animationSet.addAnimation(alphaAnimation);
                                        animationSet.setDuration(300);
                                        animationSet.setRepeatCount(1);
                                        imageView.startAnimation(animationSet);
                                    }
                                    // The icon is swapped after the animation starts, so it shows
                                    // the new state while it pulses.
                                    imageView.setImageResource(priseOrNot == 1 ? R.drawable.praise : R.drawable.un_praise);
                                } else {
                                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    @Override
    public int getDataItemViewType(int position) {
        // Any object in dataList that is not an SnsCard gets viewTypeOther.
        return dataList.get(position) instanceof SnsCard ? viewTypeCard : viewTypeOther;
    }

    @Override
    public List<Object> getDataList() {
        return this.dataList;
    }


    /**
     * The dialog is shown before its views are looked up. The buttons get listeners only while the
     * icon's tag still equals position; otherwise the dialog is shown with no listeners on its
     * buttons.
     */
    public void showMoreMenu(final String userId, final String cardId, View moreIcon, final int position) {
        final Dialog dialog = new Dialog(context, R.style.testDialog);

        dialog.setContentView(R.layout.popup_card_more);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popup_card_more);
        final TextView hide = (TextView) dialog.findViewById(R.id.tv_hide);
        final TextView report = (TextView) dialog.findViewById(R.id.tv_report);
        final TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle);

        int tag = (Integer) moreIcon.getTag();
        if (tag == position) {
            // The equals call is made on the logged-in user's id, so a null ownerId counts as
            // someone else's card. The owner sees hide relabelled as delete and no report option.
            if (UserManager.getInstance().getUserId().equals(userId)) {
                hide.setText("删帖");
                report.setVisibility(View.GONE);
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting goes through the server, and the row is removed only in
                        // deleteBlog's success callback.
                        deleteBlog(position, cardId);
                        dialog.dismiss();
                    }
                });
            } else {
                // For other users' cards, hide only removes the row locally and sends no request.
                hide.setText("不感兴趣并隐藏");
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (dataList != null) {
                            // Removes the item at the position captured at bind time, then
                            // notifies the removal and a full refresh.
                            dataList.remove(position);
                            FindRecyclerAdapter.this.notifyItemRemoved(position);
                            FindRecyclerAdapter.this.notifyDataSetChanged();
                        }
                    }
                });

                report.setVisibility(View.VISIBLE);
            }
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report screen is opened with no extras attached to the intent.
                    context.startActivity(new Intent(context, SnsReportActivity.class));
                    dialog.dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Removes the row only after the server returns state 1, and only if position is still inside
     * dataList; errors are only logged.
     */
    private void deleteBlog(final int position, final String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("blogId", id);

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsblog/blogDeleted", context, params, SnsBlogResultResp.class,
                new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onError(Exception ex, int statusCode) {
                        Log.i("test", "11");
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp response) {
                        if (response.getState() == 1) {
                            if (dataList != null && dataList.size() > position) {
                                dataList.remove(position);
                                FindRecyclerAdapter.this.notifyItemRemoved(position);
                                FindRecyclerAdapter.this.notifyDataSetChanged();
                            }

                        }
                    }
                }
        );
    }
}
