/*
 * Shows a feed of SnsCard items in a RecyclerView, using one of two row layouts chosen by card
 * type. Long blog rows show a thumbnail and counters. Status rows show the author, a like toggle,
 * a horizontal media strip and mention-formatted text. Both holders share the adapter's context,
 * screenWidth, pageType and picassoTag, so every image load they start carries the same Picasso
 * tag. A tap on the like area goes through toggleLike, which posts to the SNS host and changes the
 * card model and views only after the server reports success. The more icon opens showMoreMenu,
 * which hands a delete choice to moreListener or a hide choice to notInterestedListener. Both
 * actions check a position tag that setData stores on a view, so a recycled view whose row has
 * changed does nothing.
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

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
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
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.activity.SnsReportActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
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

public class SnsBlogAdapter extends RecyclerArrayAdapter {
    /**
     * Width of the default display in pixels. It is set in the constructor and re-read on each
     * long-blog bind, and status rows size their media strip from it.
     */
    private int screenWidth;
    /**
     * When this is empty or equals "1", status rows do not make the avatar and user name open the
     * user detail screen.
     */
    private String pageType;
    private String keyword;

    /**
     * Called with the row position and blog id when the card owner picks the delete entry in
     * showMoreMenu.
     */
    private OnMoreClickListener moreListener;
    private OnNotInterestedListener notInterestedListener;
    private BlogCallback callback;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Records the display width and the page type, and creates one tag object that every Picasso
     * request started by this adapter's holders carries.
     */
    public SnsBlogAdapter(Context context, String pageType) {
        super(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        this.pageType = pageType;
        this.context = context;
        picassoTag = new Object();
    }

    private Context context;

    /**
     * Maps a card's type ordinal to a view type: SNS_BLOG gives 1 and SNS_STATUS gives 2. For
     * example, a card whose type equals SNS_STATUS.ordinal() gets 2 and is bound by
     * StatusViewHolder. Anything else falls back to the base adapter's type.
     */
    @Override
    public int getViewType(int position) {
        Object object = getAllData().get(position);
        if (object instanceof SnsCard) {
            if (((SnsCard) object).getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
                return 1;
            } else if (((SnsCard) object).getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                return 2;
            }
        }
        return super.getViewType(position);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LongBlogViewHolder(parent);
        } else if (viewType == 2) {
            return new StatusViewHolder(parent);
        }
        return null;
    }


    /**
     * Binds an SNS_BLOG card into view_stub_sns_blog, showing its title, first image, video badge,
     * read count, comment count and relative time.
     */
    class LongBlogViewHolder extends BaseViewHolder<SnsCard> {
        private ImageView blogImage;
        private ImageView videoIcon;
        private TextView title;
        private TextView readNum;
        private TextView commentNum;
        private TextView time;

        public LongBlogViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_stub_sns_blog);
            blogImage = (ImageView) $(R.id.iv_blog);
            videoIcon = (ImageView) $(R.id.iv_video);
            title = (TextView) $(R.id.tv_title);
            readNum = (TextView) $(R.id.tv_read_num);
            commentNum = (TextView) $(R.id.tv_comment_num);
            time = (TextView) $(R.id.tv_time);
        }

        @Override
        public void setData(final SnsCard data) {
            WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Re-reading the width here updates the adapter-wide field, so status rows bound
            // afterwards use the current display width.
            screenWidth = winManager.getDefaultDisplay().getWidth();
            time.setText(FormatUtils.formatRelativeTime(data.getCreatedTime()));
            // A positive comment count is shown as a number, otherwise the fixed label. The read
            // count shows "0" for any non-positive value, so -1 shows "0".
            commentNum.setText(data.getCommentCount() > 0 ? data.getCommentCount() + "" : "评论");
            readNum.setText(data.getReadCount() > 0 ? data.getReadCount() + "" : 0 + "");
            title.setText(ImageUtils.unescapeHtml(data.getTitle()));
            List<MediaContent> medias = data.getMediaContents();
            // Only the first media item supplies the thumbnail. It is requested through a resize
            // URL at 134x95 dp, resized locally to the same size, and tagged with picassoTag.
            if (medias != null && medias.size() > 0) {
                Picasso.with(context).load(ImageUrlUtils.getResizeUrl(medias.get(0).getImage(),
                        DisplayUtil.dpToPx(context, 134f), DisplayUtil.dpToPx(context, 95f))).resize(DisplayUtil.dpToPx(context, 134f), DisplayUtil.dpToPx(context, 95f))
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image).tag(picassoTag).into(blogImage);
            } else {
                // With no media, any pending load on this recycled ImageView is cancelled before
                // it is cleared, so an image requested for an earlier row cannot appear here
                // later.
                Picasso.with(context).cancelRequest(blogImage);
                blogImage.setImageDrawable(null);
            }
            // The video badge depends only on the first media item's type.
            if (!(medias == null || medias.isEmpty()) && medias.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            // Tapping the comment count opens CommentActivity and passes the card id as "noteId".
            commentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("noteId", data.getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds an SNS_STATUS card into view_stub_sns_state, covering the author header, like state,
     * counters, media strip, formatted text and more menu.
     */
    class StatusViewHolder extends BaseViewHolder<SnsCard> {
        private ImageView avatar;
        private ImageView praiseIcon;
        private ImageView vIcon;
        private ImageView moreIcon;
        private TextView userName;
        private TextView commentCount;
        private TextView praiseCount;
        private TextView readCount;
        private TextView time;
        private TextView title;
        private TextView content;
        private RecyclerView mediaList;
        private LinearLayout praiseLayout;

        public StatusViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_stub_sns_state);
            avatar = (ImageView) $(R.id.user_header);
            praiseIcon = (ImageView) $(R.id.iv_prise);
            vIcon = (ImageView) $(R.id.iv_v);
            moreIcon = (ImageView) $(R.id.iv_more);
            userName = (TextView) $(R.id.tv_user_name);
            commentCount = (TextView) $(R.id.tv_comment_num);
            praiseCount = (TextView) $(R.id.tv_prise_num);
            readCount = (TextView) $(R.id.tv_read_num);
            time = (TextView) $(R.id.tv_time);
            title = (TextView) $(R.id.tv_title);
            content = (TextView) $(R.id.tv_content);
            mediaList = (RecyclerView) $(R.id.recyclerview);
            praiseLayout = (LinearLayout) $(R.id.ll_prise);
        }

        @Override
        public void setData(final SnsCard data) {
            // The like flag and like count are read once here, before any view is bound.
            int good = data.getCurrentUserLike();
            final int count = data.getLikeCount();
            SnsUser user = data.getOwner();
            if (user != null) {
                // The avatar is requested at 35x35 dp. When the card has no avatar URL, the
                // default header drawable is loaded instead.
                if (!TextUtils.isEmpty(user.getAvatarImage())) {
                    Picasso.with(context).load(ImageUrlUtils.getResizeUrl(user.getAvatarImage(),
                            DisplayUtil.dpToPx(context, 35f), DisplayUtil.dpToPx(context, 35f))).
                            placeholder(R.drawable.default_header).error(R.drawable.default_header).resize(DisplayUtil.dpToPx(context, 35f), DisplayUtil.dpToPx(context, 35f)).tag(picassoTag).into(avatar);
                } else {
                    Picasso.with(context).load(R.drawable.default_header).into(avatar);
                }
                // The nickname is preferred and the login name is the fallback. If both are empty,
                // the name view keeps its current text.
                if (!TextUtils.isEmpty(user.getNickName())) {
                    userName.setText(user.getNickName());
                } else {
                    if (!TextUtils.isEmpty(user.getLoginName())) {
                        userName.setText(user.getLoginName());
                    }
                }
                // The owner's role ordinal chooses the badge drawable. COMMON and any unmatched
                // value hide the badge.
                int type = user.getType();
                if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    vIcon.setVisibility(View.GONE);
                } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                    vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov).into(vIcon);
                } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol).into(vIcon);
                } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    vIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc).into(vIcon);
                } else {
                    vIcon.setVisibility(View.GONE);
                }
            }


            // A positive like count is shown as a number, otherwise the fixed label. toggleLike
            // applies the same rule after a successful change.
            if (count > 0) {
                praiseCount.setVisibility(View.VISIBLE);
                praiseCount.setText(count + "");
            } else {
                praiseCount.setText("点赞");
            }
            time.setText(FormatUtils.formatRelativeTime(data.getCreatedTime()));
            commentCount.setText(data.getCommentCount() > 0 ? data.getCommentCount() + "" : "评论");
            readCount.setText(data.getReadCount() > 0 ? data.getReadCount() + "" : 0 + "");
            title.setText(ImageUtils.unescapeHtml(data.getTitle()));
            // Visibility is decided from the raw title, before unescaping.
            title.setVisibility(TextUtils.isEmpty(data.getTitle()) ? View.GONE : View.VISIBLE);
            praiseIcon.setImageResource(good == 1 ? R.drawable.praise : R.drawable.un_praise);
            // The position stored here is compared with getLayoutPosition() inside toggleLike, so
            // a click on a view that has since been rebound to another row is ignored.
            praiseCount.setTag(getLayoutPosition());
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user gets the like toggle and an analytics event, with type "2"
                    // for status cards and "1" otherwise. The event is sent at click time, before
                    // the server answers. A user who is not logged in is sent to LoginActivity.
                    if (MyApplication.getOutsaleHelper().isLogin()) {
                    toggleLike(data, getLayoutPosition(), praiseIcon, praiseCount);
                    AnalticUtils.getInstance(context).trackLikePost(data.getId(), data.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal() ? "2" : "1",
                            data.getOwner() != null ? data.getOwner().getId() : null, data.getTitle());
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }
            });
            // The avatar and name taps open UserDetailActivity with the owner id. If the owner is
            // null when the tap happens, the tap does nothing.
            if (!TextUtils.isEmpty(pageType) && !pageType.equals("1")) {
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getOwner() == null) {
                            return;
                        }
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        intent.putExtra("userId", data.getOwner().getId());
                        context.startActivity(intent);
                    }
                });

                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getOwner() == null) {
                            return;
                        }
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        intent.putExtra("userId", data.getOwner().getId());
                        context.startActivity(intent);
                    }
                });

            }
            // Images from every media item except product references go into the strip. Product
            // references are collected below and passed to the text formatter instead.
            List<MediaContent> medias = data.getMediaContents();
            List<String> urls = new ArrayList<>();
            if (medias != null && medias.size() > 0) {
                for (MediaContent media : medias) {
                    if (media.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                        urls.add(media.getImage());
                    }
                }
            }

            // The strip scrolls horizontally and is screenWidth minus 20 dp wide. It is 150 dp
            // high for two or more images and 223 dp for exactly one. It is hidden when every
            // media item is a product reference. For example, medias = [image, product] gives urls
            // of size 1 and a 223 dp strip.
            if (medias != null && medias.size() > 0) {
                mediaList.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mediaList.setLayoutManager(manager);
                if (urls.size() > 1) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20f), DisplayUtil.dpToPx(context, 150f));
                    mediaList.setLayoutParams(layoutParams);
                } else if (urls.size() == 1) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 20f), DisplayUtil.dpToPx(context, 223f));
                    mediaList.setLayoutParams(layoutParams);
                    if (medias.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()
                            && !TextUtils.isEmpty(medias.get(0).getImage())) {
                    }
                } else {
                    mediaList.setVisibility(View.GONE);
                }

                // A new ImageAdapter is created on each bind. Its video flag comes from the first
                // media item's type.
                mediaList.setAdapter(new ImageAdapter(context, urls, medias.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal(), picassoTag));
            } else {
                mediaList.setVisibility(View.GONE);
            }
            String text = ImageUtils.unescapeHtml(data.getContent());
            List<MediaContent> productRefs = new ArrayList<>();
            if (medias != null && medias.size() > 0) {
                for (MediaContent content : medias) {
                    if (content.getType() == SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                        productRefs.add(content);
                    }
                }
            }
            // MentionSpanUtils builds the spannable text from the unescaped content, the product
            // references and the card's community users.
            SpannableString span = MentionSpanUtils.formatContent(context, text, productRefs, data.getCommunityUsers());
            if (TextUtils.isEmpty(span)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
            }
            content.setText(span);
            // LinkMovementMethod lets clickable spans in the text react to taps, and
            // ClickableTouchListener receives the card itself.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setOnTouchListener(new ClickableTouchListener(data));
            commentCount.setText(data.getCommentCount() > 0 ? data.getCommentCount() + "" : "评论");

            // The owner id is captured for the ownership check in showMoreMenu. It is null when
            // the card has no owner.
            final String id = data.getOwner() != null ? data.getOwner().getId() : null;

            // The position stored here lets showMoreMenu check whether this icon still shows the
            // row it was bound for.
            moreIcon.setTag(getLayoutPosition());

            moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(id, data.getId(), moreIcon, getLayoutPosition());
                }
            });
        }
    }

    /**
     * Shows the popup_card_more dialog for one card. If the viewer owns the card, the first entry
     * becomes a delete action and the report entry is hidden. Otherwise it becomes a
     * not-interested-and-hide action and report is shown. The entries get click handlers only when
     * the anchor's tag still matches the row position.
     */
    public void showMoreMenu(final String creatorId, final String blogId, View anchor, int position) {
        final Dialog dialog = new Dialog(this.context, R.style.testDialog);
        dialog.setContentView(R.layout.popup_card_more);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popup_card_more);
        TextView hide = (TextView) dialog.findViewById(R.id.tv_hide);
        final TextView report = (TextView) dialog.findViewById(R.id.tv_report);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_cancle);
        // only act if the anchor still belongs to the same list position
        if ((int) anchor.getTag() == position) {
            // Ownership is decided by comparing the current user id with creatorId. A null
            // creatorId never matches, so that card is treated as someone else's.
            if (UserManager.getInstance().getUserId().equals(creatorId)) {
                hide.setText("删帖");
                report.setVisibility(View.GONE);
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // moreListener is called before the dialog closes and receives the row
                        // position and blog id, leaving the removal to the listener.
                        moreListener.onMoreClick(v, position, blogId);
                        dialog.dismiss();
                    }
                });
            } else {
                hide.setText("不感兴趣并隐藏");
                hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Here the dialog closes first, and then the listener receives only the
                        // row position.
                        notInterestedListener.onNotInterested(v, position);
                    }
                });
                report.setVisibility(View.VISIBLE);
            }

            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report screen is opened without any card or user extras.
                    context.startActivity(new Intent(context, SnsReportActivity.class));
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Receives the owner's delete request from the more menu.
     */
    public interface OnMoreClickListener {
        void onMoreClick(View v, int position, String id);
    }

    /**
     * Receives a non-owner's hide request from the more menu.
     */
    public interface OnNotInterestedListener {
        void onNotInterested(View v, int position);
    }

    /**
     * Stored by setCallback. It declares no methods.
     */
    public interface BlogCallback {
    }

    public void setMoreListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setNotInterestedListener(OnNotInterestedListener notInterestedListener) {
        this.notInterestedListener = notInterestedListener;
    }

    public void setCallback(BlogCallback callback) {
        this.callback = callback;
    }

    /**
     * Public, so code outside the adapter can reach the same tag used by every image request from
     * the holders.
     */
    public Object picassoTag;

    public void toggleLike(final SnsCard cardModel, final int position, final ImageView imLike, final TextView tvCommentCount) {

        // only act if the view still belongs to the same list position
        if ((int) tvCommentCount.getTag() == position) {

            // The like flag and count are captured before the request. The success handler works
            // from these captured values, not from what the model holds when the response arrives.
            // A flag of 0 calls blogLiked, and any other value calls blogUnLiked.
            final int like = cardModel.getCurrentUserLike();
            final int count = cardModel.getLikeCount();
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("blogId", cardModel.getId());
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                    like == 0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked", context, paramMap, SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                        @Override
                        public void onError(Exception e, int responseCode) {
                            // On a transport error only a fixed toast is shown, and both the model
                            // and the views stay as they were.
                            Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(SnsBlogResultResp blogResultResp) {
                            // State 1 means success. The like flag flips and the count moves by
                            // one. For example, like=1 with count=5 becomes like=0 with count=4,
                            // and like=0 with count=0 becomes like=1 with count=1.
                            if (blogResultResp.getState() == 1) {
                                cardModel.setLikeCount(like == 1 ? count - 1 : count + 1);
                                cardModel.setCurrentUserLike(like == 1 ? 0 : 1);
                                int newCount = cardModel.getLikeCount();
                                int newLike = cardModel.getCurrentUserLike();
                                if (newCount > 0) {
                                    tvCommentCount.setVisibility(View.VISIBLE);
                                    tvCommentCount.setText(newCount + "");
                                } else {
                                    tvCommentCount.setText("点赞");
                                }
                                // The animation plays only when the card becomes liked. The icon
                                // scales to 1.2x around its centre while fading to half alpha,
                                // over 300 ms, and repeats once.
                                if (newLike == 1) {
                                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
                                    AnimationSet animationSet = new AnimationSet(true);
                                    animationSet.addAnimation(scaleAnimation);
                                    animationSet.addAnimation(alphaAnimation);
                                    animationSet.setDuration(300);
                                    animationSet.setRepeatCount(1);
                                    imLike.startAnimation(animationSet);
                                }
                                imLike.setImageResource(newLike == 1 ? R.drawable.praise : R.drawable.un_praise);
                            } else {
                                // Any other state shows the server's message, and the model and
                                // views stay unchanged.
                                Toast.makeText(context, blogResultResp.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

}
