package com.pelrerio.mobile.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.pelrerio.mobile.android.sns.adapter.ImageAdapter;
import com.pelrerio.mobile.android.sns.activity.CommentActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.CardViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.LongBlogHolder;
import com.pelrerio.mobile.android.sns.holder.Type3ViewHolder;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.util.ImageUtils2;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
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

public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public  interface ItemClickListener {
      void  onItemClick(View view, int position);
    }

    public interface   ImageBindListener{
        void display(ImageView imageView, String url);
    }

    public   interface PositionListener
    {
        void onPositionSelected(int position);
    }

    private ImageView headerImage;
    private TextView headerText;
    public TreeMap<Integer, String> contentMap;
    public BannerPagerViewHolder bannerHolder;
    public CardViewHolder cardHolder;
    private FooterViewHolder footerHolder;
    private Type3ViewHolder type3Holder;
    private FlashSaleViewHolder flashSaleHolder;
    private long timestamp;
    private String title;
    private TextView logo;
    private String pageName;
    private String pageId;
    public boolean loading = false;
    private String keyword = "";
    ClickListener clickListener = new ClickListener();
    private Context context;
    private List<Object> items;
    private final int screenWidth;
    private int defaultHeight;


    /**
     * Binds one card into a LongBlogHolder: author header, counters, labels, location, title,
     * media area, content spans and click handlers. Click handlers capture the position given
     * here, so the card must be rebound whenever its position changes. The card's owner must be
     * non-null, because the owner id is read unconditionally further down.
     */
    private void bindCard(final LongBlogHolder holder, final SnsCard dataCard, final int position) {
        SnsUser user = dataCard.getOwner();
        int w = screenWidth - DisplayUtil.dpToPx(context, 20.0F);
        // Media height is 16:9 of the inner width. For example, a 1080 px screen at density 3
        // gives w = 1080 - 60 = 1020 and height 1020 * 9 / 16 = 573, using integer division.
        final int imageHeight = w * 9 / 16;


        if (user != null) {
            if (!TextUtils.isEmpty(user.getAvatarImage())){
                // The avatar is sized to 35dp twice: once in the requested URL, so the server
                // sends a small image, and once locally through resize.
                Picasso.with(context)
                        .load(ImageUrlUtils.getResizeUrl(user.getAvatarImage(),
                                DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F)))
                        .placeholder(R.drawable.default_header)
                        .error(R.drawable.default_header)
                        .resize(DisplayUtil.dpToPx(context, 35.0F), DisplayUtil.dpToPx(context, 35.0F))
                        .into(holder.avatarImage);
            }else Picasso.with(context).load(R.drawable.default_header).into(holder.avatarImage);

            // The nickname wins over the login name. If both are empty, nameText keeps whatever
            // text it already had.
            if (!TextUtils.isEmpty(user.getNickName())) {
                holder.nameText.setText(user.getNickName());
            } else if (!TextUtils.isEmpty(user.getLoginName())) {
                holder.nameText.setText(user.getLoginName());
            }
            int type = user.getType();
            // The user type is matched against enum ordinals, so the declaration order of
            // SnsUserRoleTypeEnum must match the integers in the data. Any unknown type hides the
            // badge.
            if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                holder.roleBadge.setVisibility(View.GONE);
            } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                holder.roleBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_gov).into(holder.roleBadge);
            } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                holder.roleBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_kol).into(holder.roleBadge);
            } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                holder.roleBadge.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.drawable.v_pgc).into(holder.roleBadge);
            }else
                holder.roleBadge.setVisibility(View.GONE);

        }

        holder.timeText.setText(FormatUtils.formatRelativeTime(dataCard.getCreatedTime()));

        final int likeCurrent = dataCard.getCurrentUserLike();
        final int likeCount = dataCard.getLikeCount();
        int collectCount = dataCard.getCollectCount();
        int collectCurrent = dataCard.getCurrentUserCollect();
        // A zero count shows a text label in place of a number. The read and comment counters
        // below follow the same rule.
        if (likeCount > 0) {
            holder.likeCountText.setVisibility(View.VISIBLE);
            holder.likeCountText.setText(likeCount + "");
        } else {
            holder.likeCountText.setText("点赞");
        }
        if (dataCard.getReadCount() > 0) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(FormatUtils.formatCount(dataCard.getReadCount()));
        } else {
            holder.readCountText.setText("浏览");
        }
        // A value of 1 means the current user has liked the card; any other value shows the
        // unliked icon.
        holder.likeIcon.setImageResource(likeCurrent == 1 ? R.drawable.praise : R.drawable.un_praise);
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking requires a login; otherwise the login screen is opened and nothing is
                // toggled.
                if(MyApplication.getOutsaleHelper().isLoggedIn()) {
                    toggleLike( dataCard, position, holder.likeIcon, holder.likeCountText);
                    // The analytics post type is "2" for status cards and "1" for every other card
                    // type.
                    AnalticUtils.getInstance(context).trackLikePost(dataCard.getId(),""+(dataCard.getType()==
                            SnsCardTypeEnum.SNS_STATUS.ordinal()?"2":"1"),dataCard.getOwner().getId(),dataCard.getTitle());
                }
                else
                    context.startActivity(new Intent(context, LoginActivity.class));

            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, UserDetailActivity.class);
                in.putExtra("userId", dataCard.getOwner().getId());
                context.startActivity(in);
            }
        });


        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, UserDetailActivity.class);
                in.putExtra("userId", dataCard.getOwner().getId());
                context.startActivity(in);
            }
        });


        final List<String> labels = dataCard.getLabels();

        // A null or empty label list hides the row. Otherwise a new horizontal adapter is built on
        // every bind.
        if (labels==null||labels.size()==0){
            holder.labelLayout.setVisibility(View.GONE);
       }else{
            holder.labelLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager lmm = new LinearLayoutManager(context);
            lmm.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder. labelList.setLayoutManager(lmm);
            holder.labelList.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
                    TextView textView = new TextView(context);
                    textView.setTextColor(Color.parseColor("#f08c1d"));
                    LinearLayout.LayoutParams lp=
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(DisplayUtil.dpToPx(context,5.0F),0,0,0);
                    textView.setLayoutParams(lp);
                    textView.setTextSize(14);
                  LabelViewHolder labelViewHolder = new LabelViewHolder(textView);
                    return labelViewHolder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                             int position) {
                    ((LabelViewHolder)holder).label.setText(labels.get(position));

                }
                @Override
                public int getItemCount() {
                    // Null guard on labels, even though the branch above only runs for a non-empty
                    // list.
                    return labels == null ? 0 : labels.size();
                }

                class LabelViewHolder extends RecyclerView.ViewHolder {
                    TextView label;
                    public LabelViewHolder(View itemView) {
                        super(itemView);
                        label = (TextView)itemView;
                    }
                }
            });
        }

        // Only the address is checked. The city is concatenated as-is, with a bullet separator.
        if(dataCard.getLocation()!=null&&!TextUtils.isEmpty(dataCard.getLocation().getAddress())){
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(dataCard.getLocation().getCity() +"\u2022"+ dataCard.getLocation().getAddress());
        }else holder.locationText.setVisibility(View.GONE);

        final List<MediaContent> mediaContentList = dataCard.getMediaContents();

        if(!TextUtils.isEmpty(dataCard.getTitle())) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(ImageUtils2.unescapeHtml(dataCard.getTitle()));
        }else holder.titleText.setVisibility(View.GONE);



        // Blog cards always use a single 16:9 cover and never the image list.
        if (dataCard.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
            // Position tags are set here so other code can map these views back to the card.
            holder.readCountText.setTag(position);
            holder.likeCountText.setTag(position);
            holder.imageList.setVisibility(View.GONE);

            FrameLayout.LayoutParams leps = new FrameLayout .LayoutParams(screenWidth-
                    DisplayUtil.dpToPx(context,20.0F), imageHeight);
            holder.coverImage.setLayoutParams(leps);

            if (mediaContentList != null && mediaContentList.size() > 0) {
                // Requires the cover's tag to be an Integer set before this bind. The image only
                // loads when that tag equals this position; otherwise the placeholder is shown.
                if ( (int) holder.coverImage.getTag() == position) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(ImageUrlUtils.getResizeUrl(mediaContentList.get(0)
                                    .getImage(), screenWidth, imageHeight))
                            .config(Bitmap.Config.RGB_565)
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image)
                            .into(holder.coverImage);

                    // The play icon depends only on the first media item.
                    if (mediaContentList.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal())
                        holder.playIcon.setVisibility(View.VISIBLE);
                     else holder.playIcon.setVisibility(View.GONE);
                } else {
                    if (mediaContentList.size() == 0)
                        holder.coverImage.setVisibility(View.GONE);
                    else {
                        Picasso.with(context)
                                .load(R.drawable.default_image).into(holder.coverImage);
                    }
                }
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }

        } else if (dataCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
            // pics holds every media image except product references. Those are rendered inside
            // the content text below.
            List<String> pics = new ArrayList<String>();
            //获取商品引用之外的图片
            if (mediaContentList != null && mediaContentList.size() > 0) {

                for (MediaContent mediaContent :mediaContentList) {
                    if (mediaContent.getType()!= SnsMediaTypeEnum.PRODUCT_REF.ordinal())
                        pics.add(mediaContent.getImage());
                }
            }
            //根据类型显示
            if (mediaContentList != null && mediaContentList.size() > 0) {
                // Hidden up front; only the single-video branch turns it back on.
                holder.playIcon.setVisibility(View.GONE);
                // Two or more pictures go into a 150dp-high horizontal list. The video flag passed
                // to ImageAdapter comes from the first media item, not from pics.
                if (pics.size() > 1) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.imageList.setVisibility(View.VISIBLE);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

                    FrameLayout .LayoutParams le = new FrameLayout .LayoutParams(screenWidth-
                            DisplayUtil.dpToPx(context,20.0F), DisplayUtil.dpToPx(context,150.0F));
                    holder.imageList.setLayoutParams(le);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    holder.imageList.setLayoutManager(linearLayoutManager);
                    ImageAdapter imageAdapter = new ImageAdapter(context, pics, mediaContentList.get(0)
                            .getType() == SnsMediaTypeEnum.VIDEO.ordinal());
                    holder.imageList.setAdapter(imageAdapter);
                } else if (pics.size() == 1) {
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.imageList.setVisibility(View.GONE);

                    // A single image is shown square: its width equals the inner width, while the
                    // URL requests screenWidth by screenWidth.
                    if (mediaContentList.get(0).getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                        FrameLayout .LayoutParams le = new FrameLayout .LayoutParams(screenWidth-
                                DisplayUtil.dpToPx(context,20.0F), screenWidth-DisplayUtil.dpToPx(context,20.0F));
                        holder.coverImage.setLayoutParams(le);

                        if (!TextUtils.isEmpty(mediaContentList.get(0).getImage())) {
                            holder.coverImage.setVisibility(View.VISIBLE);
                            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which
                            // halves bitmap memory at the cost of alpha.
                            Picasso.with(context)
                                    .load(ImageUrlUtils.getResizeUrl(mediaContentList.get(0)
                                            .getImage(), screenWidth, screenWidth))
                                    .config(Bitmap.Config.RGB_565)
                                    .placeholder(R.drawable.default_image)
                                    .error(R.drawable.default_image)
                                    .into(holder.coverImage);

                        } else
                            holder.coverImage.setVisibility(View.GONE);

                    } else if (mediaContentList.get(0).getType() == SnsMediaTypeEnum.VIDEO.ordinal()) {

                        // A single video uses the same 16:9 box as blog covers and shows the play
                        // icon. No placeholder is set, so the view keeps its previous drawable
                        // until the load completes.
                        FrameLayout .LayoutParams le = new FrameLayout .LayoutParams(screenWidth-
                                DisplayUtil.dpToPx(context,20.0F), imageHeight);
                        holder.coverImage.setLayoutParams(le);
                        holder.playIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mediaContentList.get(0).getImage())) {
                            Picasso.with(context)
                                    .load(ImageUrlUtils.getResizeUrl(mediaContentList.get(0)
                                            .getImage(), screenWidth, imageHeight))
                                    .config(Bitmap.Config.RGB_565)
                                    .into(holder.coverImage);
                        }
                    } else {
                        holder.imageList.setVisibility(View.GONE);
                        holder.coverImage.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageList.setVisibility(View.GONE);
                    holder.coverImage.setVisibility(View.GONE);
                    holder.playIcon.setVisibility(View.GONE);
                }

            } else {
                holder.imageList.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            }
        }

        String content = dataCard.getContent();
        content = ImageUtils2.unescapeHtml(content);


        // Product references are collected separately and handed to the span builder. This is why
        // they are filtered out of pics above.
        List<MediaContent> productRef = new ArrayList<MediaContent>();
        if(mediaContentList != null && mediaContentList.size()>0) {
            for (MediaContent media : mediaContentList) {
                    if (media.getType()== SnsMediaTypeEnum.PRODUCT_REF.ordinal()) {
                        productRef.add(media);
                }
            }
        }

        SpannableString builder = MentionSpanUtils.buildSpan(
                context, content, productRef, null);
        // The view is hidden when the built span is empty, but the text is still set so a recycled
        // view never shows stale content.
        if( TextUtils.isEmpty(builder))
            holder. contentText.setVisibility(View.GONE);
        else
            holder.contentText.setVisibility(View.VISIBLE);
        holder.contentText.setText(builder);
        // LinkMovementMethod is needed for the clickable spans, such as mentions and product refs,
        // to receive taps. ClickableTouchListener is attached afterwards so the card itself can
        // still react to touches.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentText.setOnTouchListener(new ClickableTouchListener(dataCard));


        int commentCount = dataCard.getCommentCount();
        holder.commentCountText.setText((commentCount == 0) ? "评论" : commentCount + "");


        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.getOutsaleHelper().isLoggedIn())
                {
                    Intent intent = new Intent(context,CommentActivity.class);
                    intent.putExtra("noteId",dataCard.getId());
                    context.startActivity(intent);
                }
                else
                    context.startActivity(new Intent(context, LoginActivity.class));

            }
        });

        // Read outside the click handler, so a card without an owner fails here during bind rather
        // than on tap.
        final String ownerId = dataCard.getOwner().getId();

            // The position tag lets showMoreMenu's caller identify which row the menu belongs to.
            holder.moreButton.setTag(position);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    showMoreMenu(ownerId,dataCard.getId(), holder.moreButton, position);
                }
            });


    }


}
