/*
 * Binds a list of favorited items into a RecyclerView grid where each non-footer row holds one
 * kind of entry, chosen once by cardViewType: 0 for social cards (SnsCard) and 1 for mall products
 * (Product). A load-more footer is added as the last position. getItemCount and getItemViewType
 * together place the footer slot at items.size(), and onViewAttachedToWindow stretches that slot
 * across all staggered-grid columns. Card rows wire their like and collect buttons to toggleLike
 * and toggleCollect, which post to the server and, on success, update the card object and the same
 * views in place. The footer holder captured during binding is what setLoading later switches
 * between its two states.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.biz.LinkFormatter;
import com.pelrerio.mobile.android.sns.biz.LinkTouchListener;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCollectBlogResp;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Backing list of plain Objects; each entry is cast to SnsCard or Product according to
     * cardViewType, so every entry must match that one type or binding throws a
     * ClassCastException.
     */
    private List<Object> items;
    /**
     * Last inflated footer view, kept alongside its holder.
     */
    private View footerView;
    /**
     * Holder of the most recently bound footer; it stays null until a footer is bound, and until
     * then setLoading does nothing.
     */
    private FooterViewHolder footerHolder;
    /**
     * View type returned for every non-footer position: 0 creates card rows and 1 product rows,
     * while any other value is handled by the footer branches of onCreateViewHolder and
     * onBindViewHolder.
     */
    private int cardViewType;

    private final int screenWidth;

    /**
     * Width of one grid column: half the screen minus 7dp. For example, on a 1080px screen where
     * 7dp is 21px, this is 540 - 21 = 519px.
     */
    private final int itemWidth;

    /**
     * Keeps the caller's list by reference, so addItems and clearItems change that same list; the
     * screen and column widths are computed once here and are not updated later.
     */
    public FavoriteAdapter(Activity context, int cardViewType, List<Object> items) {
        this.context = context;
        this.items = items;
        this.cardViewType = cardViewType;
        screenWidth = AppUtils.getScreenWidth(context);
        itemWidth = screenWidth / 2 - DisplayUtil.dpToPx(context, 7);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated with a null parent, so their root layout parameters are not
        // applied; onBindViewHolder sets the row width itself.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_invitation_favorite, null);
            viewHolder = new SnsCardViewHolder(view);
        } else if (viewType == 1) {
            View view = View.inflate(context, R.layout.item_product_favorite, null);
            viewHolder = new ProductViewHolder(view);
        } else {
            // The footer fills the row width, wraps its height and is centred; the view is also
            // kept in footerView.
            footerView=View.inflate(context, R.layout.item_loadmore_foot, null);
            LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            footerView.setLayoutParams(params);
            viewHolder = new FooterViewHolder(footerView);
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only under a StaggeredGridLayoutManager: the last adapter position, the footer, spans
        // all columns and every other row spans one. Because the flag is set on each attach, a
        // reused view moved away from the footer slot is reset to a single column.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            boolean isFooter = holder.getLayoutPosition()==getItemCount()-1;
            p.setFullSpan(isFooter);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //设置内容
        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Every non-footer row is forced to itemWidth with a wrapping height before its
        // type-specific binding; the footer (type 3) keeps the full-width params set at creation.
        final int itemViewType = getItemViewType(position);
        if (itemViewType != 3){
            holder.itemView.setLayoutParams(params2);
        }

        if (itemViewType == 0) {
            final SnsCardViewHolder viewHolder = (SnsCardViewHolder) holder;
            // The tag records the position this image was bound for; bindCardItem checks it before
            // sizing and loading the picture.
            viewHolder.contentImageView.setTag(Integer.valueOf(position));
            bindCardItem(viewHolder, position);
        }else if (itemViewType==1){
            final ProductViewHolder viewHolder = (ProductViewHolder) holder;
            bindProductItem(viewHolder,position);
        } else {
            // Kept so setLoading can switch this footer's state later.
            footerHolder = (FooterViewHolder) holder;
        }
    }


    /**
     * Fills a product row with name, price, picture and click action; the row width has already
     * been set by onBindViewHolder.
     */
    private void bindProductItem(ProductViewHolder holder, final int position) {
        final Product product = (Product) items.get(position);
        holder.nameView.setText(product.getName());
        // Point-exchange, seckill point-exchange and point-group products show their redeem points
        // followed by a points suffix; every other type shows a yen price.
        if (product.getType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
                || product.getType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE
                .ordinal()
                || product.getType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
            holder.priceView.setText(product.getRedeemPoints() + "积分");
        } else {
            holder.priceView.setText("¥" + product.getPrice());
        }
        // The image is requested from a resize URL for a 186dp square and resized to that square;
        // with an empty image URL no load is started.
        if (!TextUtils.isEmpty(product.getImage())){
            Picasso
                    .with(context)
                    .load(ImageUrlUtils.getResizeUrl(product.getImage(), DisplayUtil.dpToPx(context,186), DisplayUtil.dpToPx(context,186)))
                    .resize(DisplayUtil.dpToPx(context,186), DisplayUtil.dpToPx(context,186))
                    .into(holder.imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group and point-group products open their jump URL; every other type opens the
                // product detail screen with the product id as the productId extra.
                if (product.getType()==ProductTypeEnum.GROUPPRODUCT.ordinal()||product.getType()==ProductTypeEnum.POINTGROUPPRODUCT.ordinal()){
                    JumpUtils.jumpToUrl(context, product.getJumpUrl(), "");
                }else {
                    Intent intent = new Intent(context, MallProductDetailActivity.class);
                    intent.putExtra("productId", product.getId());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer, but a null or empty list yields 0, so no footer shows
        // either. For example, 5 items give 6 positions, the last being the footer.
        return (items != null && items.size() != 0) ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, which equals items.size(), is the footer with type 3; with 5 items,
        // position 5 is the footer and positions 0 to 4 use cardViewType.
        if (position == getItemCount() - 1) {
            return 3;
        }else {
            return cardViewType;
        }
    }

    /**
     * Fills a social card row: the row click opens a detail screen, then come the owner avatar,
     * name and role badge, content and title, a cover image sized by media type, and the like and
     * collect counts, states and click handlers.
     */
    private void bindCardItem(SnsCardViewHolder holder, final int position) {
        final SnsCard card = (SnsCard) items.get(position);
        final List<MediaContent> mediaContents = card.getMediaContents();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id = card.getId();
                Intent intent = new Intent();
                // Blog cards open the blog detail screen and status cards the mood detail screen;
                // in both cases the card id travels as the noteId extra.
                if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal())
                    intent.setClass(context, NoteBlogDetailActivity.class);
                else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                    intent.setClass(context, MoodDetailActivity.class);
                }
                intent.putExtra("noteId",id);
                context.startActivity(intent);
            }
        });

        // 用户头像旁边昵称
        final SnsUser owner = card.getOwner();
        // Owner fields are filled only when the card has an owner; the avatar is loaded at 25dp
        // square, with a default header picture on error.
        if (owner != null) {
            if (!TextUtils.isEmpty(owner.getAvatarImage()))
                Picasso
                        .with(context)
                        .load(ImageUrlUtils.getResizeUrl(owner.getAvatarImage(), DisplayUtil.dpToPx(context, 25), DisplayUtil.dpToPx(context, 25)))
                        .resize(DisplayUtil.dpToPx(context, 25), DisplayUtil.dpToPx(context, 25))
                        .error(R.drawable.default_header).into(holder.avatarView);
            // The nickname takes priority over the login name; when both are empty the name view's
            // text is not changed.
            if (!TextUtils.isEmpty(owner.getNickName())) {
                holder.nicknameView.setText(owner.getNickName());
            } else if (!TextUtils.isEmpty(owner.getLoginName())){
                holder.nicknameView.setText(owner.getLoginName());
            }

            // The role ordinal selects the badge: common and unrecognised roles hide it, and each
            // of the three certified roles shows its own drawable.
            int type = owner.getType();
            if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                holder.verifiedBadge.setVisibility(View.GONE);
            } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED
                    .ordinal()) {
                holder.verifiedBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov)
                        .into(holder.verifiedBadge);
            } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED
                    .ordinal()) {
                holder.verifiedBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol)
                        .into(holder.verifiedBadge);
            } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED
                    .ordinal()) {
                holder.verifiedBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc)
                        .into(holder.verifiedBadge);
            } else {
                holder.verifiedBadge.setVisibility(View.GONE);
            }
        }

        final String content = card.getContent();
        final String title = ImageUtils.unescapeHtml(card.getTitle());
        // Non-empty content is formatted with LinkFormatter for the feed link type and gets a
        // LinkTouchListener so links react to touches; empty content hides the view.
        if (!TextUtils.isEmpty(content)) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(ImageUtils.unescapeHtml(card.getContent()));
            holder.contentView.setText(LinkFormatter.format(content,
                    LinkFormatter.LinkType.FEED));
            holder.contentView.setOnTouchListener(new LinkTouchListener());
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        // 标题
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // imgHeight stays 0 unless a branch below matches. Video media and blog images use a 16:9
        // box and status images a square; for example, an itemWidth of 519 gives 519 * 9 / 16 =
        // 291 after integer division.
        int imgHeight = 0;
        if (mediaContents != null && mediaContents.size() > 0) {
            holder.contentImageView.setVisibility(View.VISIBLE);
            // Only the first media entry decides the layout; the video marker is shown only for
            // video media.
            if (mediaContents.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {
                holder.videoImageView.setVisibility(View.VISIBLE);
                imgHeight = itemWidth * 9 / 16;
            } else if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()
                    && mediaContents.get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                holder.videoImageView.setVisibility(View.GONE);

                imgHeight = itemWidth * 9 / 16;
            } else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()
                    && mediaContents.get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                holder.videoImageView.setVisibility(View.GONE);
                imgHeight = itemWidth ;
            }
        } else {
            holder.videoImageView.setVisibility(View.GONE);
            holder.contentImageView.setVisibility(View.GONE);
        }
        // Sizes and loads the picture only while the tag set in onBindViewHolder still equals this
        // position.
        if ((Integer) holder.contentImageView.getTag() == position) {
            RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(itemWidth,
                    imgHeight);
            holder.contentImageView.setLayoutParams(params2);
            MediaContent mediaContent;
            // Images are decoded as RGB_565 and bypass Picasso's memory cache for both reading and
            // storing; the URL asks for an itemWidth by imgHeight copy.
            if (mediaContents != null && mediaContents.size() > 0 && !TextUtils.isEmpty(mediaContents.get(0).getImage())) {
                mediaContent = mediaContents.get(0);
                Picasso
                        .with(context)
                        .load(ImageUrlUtils.getResizeUrl(mediaContent.getImage(), itemWidth, imgHeight))
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE,
                                MemoryPolicy.NO_STORE).into(holder.contentImageView);
            } else if(mediaContents != null && mediaContents.size() != 0){
                // 有媒体但没有图片地址时显示默认图
                Picasso.with(context)
                        .load(R.drawable.default_image)
                        .config(Bitmap.Config.RGB_565)
                        .resize(itemWidth, imgHeight)
                        .memoryPolicy(MemoryPolicy.NO_CACHE,
                                MemoryPolicy.NO_STORE).into(holder.contentImageView);
            }else {
                // No media at all: both the picture and the video marker stay hidden.
                holder.videoImageView.setVisibility(View.GONE);
                holder.contentImageView.setVisibility(View.GONE);
            }
        }

        final int likeCount = card.getLikeCount();
        final int favoriteCount = card.getCollectCount();
        final int likeState = card.getCurrentUserLike();
        final int favoriteState = card.getCurrentUserCollect();
        // A count above zero shows the number; zero or less shows a label word instead of a
        // number.
        if (likeCount > 0) {
            holder.likeCountView.setVisibility(View.VISIBLE);
            holder.likeCountView.setText(likeCount + "");
        } else {
            holder.likeCountView.setText("点赞");
        }

        if (favoriteCount > 0) {
            holder.favoriteCountView.setVisibility(View.VISIBLE);
            holder.favoriteCountView.setText(favoriteCount + "");
        } else {
            holder.favoriteCountView.setText("收藏");
        }

        // Each control is tagged with its position; toggleLike and toggleCollect compare the count
        // view's tag with the position they are given before sending anything.
        holder.likeButton.setTag(Integer.valueOf(position));
        holder.likeCountView.setTag(Integer.valueOf(position));
        holder.favoriteButton.setTag(Integer.valueOf(position));
        holder.favoriteCountView.setTag(Integer.valueOf(position));

        // 设置点赞收藏状态
        holder.likeButton.setImageResource(likeState == 1 ? R.drawable.praise
                : R.drawable.un_praise);
        holder.favoriteButton
                .setImageResource(favoriteState == 1 ? R.drawable.collection_checked
                        : R.drawable.collection);

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users toggle right away; anyone else is sent to the login screen and
                // nothing is toggled.
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    toggleLike(card, position, holder.likeButton, holder.likeCountView);
                }else{
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        // Collect uses the same login check as like, but calls toggleCollect with the favorite
        // views.
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getOutsaleHelper().isLogin()) {
                    toggleCollect(card, position, holder.favoriteButton, holder.favoriteCountView);
                }else{
                    context.startActivity(new Intent(context,LoginActivity.class));
                }
            }
        });
    }


    /**
     * Appends to the backing list and creates the list first if needed. A null argument adds
     * nothing, but the whole list is still redrawn through notifyDataSetChanged.
     */
    public void addItems(List<? extends Object> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items != null){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, which also hides the footer because getItemCount returns
     * 0; with a null list nothing is notified.
     */
    public void clearItems(){
        if(items != null){
            items.clear();
            notifyDataSetChanged();
        }
    }
    //点赞收藏
    public void toggleCollect(final SnsCard card,
                                     final int position, final ImageView collectIcon,
                                     final TextView collectCountView) {
        // Proceeds only when the count view's tag still equals the position captured at bind time;
        // otherwise the tap is ignored. The current state picks the endpoint: 0 posts
        // snsblog/blogCollected and any other value snsblog/blogUnCollected, with the card id as
        // blogId.
        int pos = (Integer) collectCountView.getTag();
        if (pos == position) {
            final int currentState = card.getCurrentUserCollect();
            final int count = card.getCollectCount();
            Map<String,Object> params = new HashMap<>();
            params.put("blogId", card.getId());

                ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), currentState == 0 ? "snsblog/blogCollected" : "snsblog/blogUnCollected", context, params,
                        SnsCollectBlogResp.class, new ApiCallback<SnsCollectBlogResp>() {
                            @Override
                            public void onError(Exception e, int requestId) {
                                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(SnsCollectBlogResp resp) {
                                // State 1 means success: the count and flag are flipped from the
                                // values read before the request. For example, count 4 with state
                                // 0 becomes 5 and 1, and then the given icon and count view are
                                // redrawn; any other state shows the server's message.
                                if (resp.getState() == 1) {
                                    // 改变Card的收藏计数和状态
                                    card.setCollectCount(currentState == 1 ? count - 1 : count + 1);
                                    card.setCurrentUserCollect(currentState == 1 ? 0 : 1);
                                    int collectCount = card.getCollectCount();
                                    int collectState = card
                                            .getCurrentUserCollect();
                                    if (collectCount > 0) {
                                        collectCountView.setVisibility(View.VISIBLE);
                                        collectCountView.setText(collectCount + "");
                                    } else {
                                        collectCountView.setText("收藏");
                                    }

                                    // 设置点赞收藏状态
                                    collectIcon
                                            .setImageResource(collectState == 1 ? R.drawable.collection_checked
                                                    : R.drawable.collection);
                                } else {
                                    Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

        }
    }

    /**
     * Works like toggleCollect but for likes: the same position check, blogLiked when the state is
     * 0 and blogUnLiked otherwise, and an error toast when the request fails.
     */
    public void toggleLike(final SnsCard card,
                                  final int position, final ImageView likeIcon,
                                  final TextView likeCountView) {
        int pos = (Integer) likeCountView.getTag();
        if (pos == position) {
            final int currentState = card.getCurrentUserLike();
            final int count = card.getLikeCount();
            Map<String,Object> params = new HashMap<>();
            params.put("blogId", card.getId());
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), currentState == 0 ? "snsblog/blogLiked" : "snsblog/blogUnLiked", context, params,
                    SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                        @Override
                        public void onError(Exception e, int requestId) {
                            Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(SnsBlogResultResp resp) {
                            // On state 1 the change is computed from the snapshot taken before the
                            // request. For example, count 1 with state 1 becomes 0 and 0, so the
                            // view then shows the like label instead of a number.
                            if (resp.getState() == 1) {
                                // 改变Card的点赞计数和状态
                                card.setLikeCount(currentState == 1 ? count - 1 : count + 1);
                                card.setCurrentUserLike(currentState == 1 ? 0 : 1);
                                int likeCount = card.getLikeCount();
                                int likeState = card
                                        .getCurrentUserLike();

                                if (likeCount > 0) {
                                    likeCountView.setVisibility(View.VISIBLE);
                                    likeCountView.setText(likeCount + "");
                                } else {
                                    likeCountView.setText("点赞");
                                }

                                // 设置点赞收藏状态
                                likeIcon.setImageResource(likeState == 1 ? R.drawable.praise
                                        : R.drawable.un_praise);
                            } else {
                                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }
    }

    /**
     * Passing true hides footerLayout and shows footerImage, and false does the reverse; calls
     * made before any footer is bound have no effect.
     */
    public void setLoading(boolean isLoading1) {
        if (footerHolder != null) {
            if (isLoading1) {
                footerHolder.footerLayout.setVisibility(View.GONE);
                footerHolder.footerImage.setVisibility(View.VISIBLE);

            } else {
                footerHolder.footerImage.setVisibility(View.GONE);
                footerHolder.footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Looks up each view of a card row once by id, so binding does no repeated searches.
     */
    class SnsCardViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView nicknameView;
        private TextView contentView;
        private TextView likeCountView;
        private TextView favoriteCountView;
        private ImageView likeButton;
        private ImageView favoriteButton;
        private ImageView avatarView;
        private ImageView verifiedBadge;
        private ImageView contentImageView;
        private ImageView videoImageView;

        public SnsCardViewHolder(View itemView) {
            super(itemView);

            nicknameView = (TextView) itemView.findViewById(R.id.tv_username);

            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            likeCountView = (TextView) itemView.findViewById(R.id.prise_num);
            favoriteCountView = (TextView) itemView.findViewById(R.id.love_num);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_header);
            contentImageView = (ImageView) itemView.findViewById(R.id.iv_content);
            videoImageView = (ImageView) itemView.findViewById(R.id.iv_video_image);
            likeButton = (ImageView) itemView.findViewById(R.id.iv_prise);
            favoriteButton = (ImageView) itemView.findViewById(R.id.iv_love);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            verifiedBadge = (ImageView) itemView.findViewById(R.id.iv_v);
        }
    }

    /**
     * Looks up the price, name and picture views of a product row once by id.
     */
    class ProductViewHolder extends  RecyclerView.ViewHolder{
        private TextView priceView;
        private TextView nameView;
        private ImageView imageView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.money);
            nameView = (TextView) itemView.findViewById(R.id.des_product);
            imageView = (ImageView) itemView.findViewById(R.id.product_img);
        }
    }

}
