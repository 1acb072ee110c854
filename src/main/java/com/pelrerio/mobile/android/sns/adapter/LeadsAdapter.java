/*
 * Shows a feed of media items as text, image or vote cards, choosing the card by the item's type
 * ordinal. For each of these three types, a bind sets the visibility of all three views, so a
 * recycled holder shows only the current kind. Image views with known source dimensions are sized
 * to the screen width minus 20dp and requested at a resized URL. Tapping an image or a vote card
 * goes to the item's jump URL through JumpUtils.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.squareup.picasso.Picasso;

public class LeadsAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<MediaContent> {

    private Context context;
    /**
     * Screen width in pixels, read once in the constructor and used for every image size.
     */
    private final int screenWidth;
    /**
     * Fallback height for images without size data. With a 1080px screen and 20dp = 60px, this
     * gives (1080-60)*9/16 = 573 after integer division.
     */
    private int imageHeight;

    public LeadsAdapter(Context context) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        //默认按16:9计算图片高度
        imageHeight = (screenWidth - DisplayUtil.dpToPx(context, 20.0F)) * 9 / 16;
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeadViewHolder(parent);
    }

    class LeadViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<MediaContent> {

        private TextView contentView = (TextView) $(R.id.tv_content);
        private ImageView imageView = (ImageView) $(R.id.iv_iamge);

        private final CardView voteCard = (CardView) $(R.id.item_note_blog_detail_vote);
        private final ImageView voteLeftIcon = (ImageView) $(R.id.ll_vote_left);
        private final TextView voteContentView = (TextView) $(R.id.vote_content);
        private final TextView voteLimitView = (TextView) $(R.id.vote_limit_time);
        private final TextView joinVoteView = (TextView) $(R.id.tv_join_vote);

        public LeadViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_top_lead);
        }

        @Override
        public void setData(final MediaContent content) {
            // TEXT items render their content as HTML. When the content is empty the text view is
            // hidden too, leaving the row without visible content.
            if (content.getType() == SnsMediaTypeEnum.TEXT.ordinal()) {
                if (!TextUtils.isEmpty(content.getContent())) {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(Html.fromHtml(content.getContent()));
                } else {
                    contentView.setVisibility(View.GONE);
                }
                imageView.setVisibility(View.GONE);
                voteCard.setVisibility(View.GONE);
            } else if (content.getType() == SnsMediaTypeEnum.IMAGE.ordinal()) {
                imageView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                voteCard.setVisibility(View.GONE);
                // Known dimensions keep the source aspect ratio at the display width; a 600x400
                // source in a 1020px-wide slot gets a height of 1020*400/600 = 680.
                if (content.getWidth() > 0 && content.getHeight() > 0) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = screenWidth - DensityUtils.dip2px(20.0F, context);
                    //图片高度
                    params.height = (screenWidth - DisplayUtil.dpToPx(context, 20.0F))
                            * content.getHeight()
                            / content.getWidth();
                    imageView.setLayoutParams(params);
                    // Never requests more pixels than the source has. The 600x400 case (680 > 400)
                    // loads at 600x400, while a 2000x1000 source (510 <= 1000) loads at 1020x510.
                    // RGB_565 uses two bytes per pixel instead of four.
                    if (params.height > content.getHeight()) {
                        //源图太小，按原图尺寸加载
                        Picasso.with(context).load(ImageUrlUtils.getResizeUrl(content.getImage(),
                                content.getWidth(), content.getHeight()))
                                .config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image).into(imageView);
                    } else {
                        //原图大，按显示尺寸加载
                        Picasso.with(context).load(ImageUrlUtils.getResizeUrl(content.getImage(),
                                params.width, params.height))
                                .config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image).into(imageView);
                    }
                } else {
                    // Without a positive width and height, the image is requested at screenWidth
                    // by the 16:9 fallback height, and the view keeps its layout size.
                    Picasso.with(context).load(ImageUrlUtils.getResizeUrl(content.getImage(),
                            screenWidth, imageHeight))
                            .config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image).into(imageView);
                }
                // Tapping the image goes to the item's jump URL.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.jumpToUrl(context, content.getJumpUrl(), null);
                    }
                });
            } else if (content.getType() == SnsMediaTypeEnum.VOTE_REF.ordinal()) {
                imageView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                voteCard.setVisibility(View.VISIBLE);
                // With no vote attached, the card is shown but left unfilled and gets no click
                // listener.
                if (content.getVote() != null) {
                    String image = content.getImage();
                    // Only an image without an existing x-oss-process query gets a width-110
                    // resize query appended, and GIF URLs are left as they are.
                    if (!TextUtils.isEmpty(image) && !image.contains("?x-oss-process")) {
                        if (image.contains("aliyuncs.com") || image.contains("")) {
                            if (!image.endsWith(".gif")) {
                                image = image + "?x-oss-process=image/resize,m_lfit,w_110";
                            }
                        }
                    }
                    // Glide crops the icon to fill the view and shows the placeholder while it
                    // loads.
                    com.bumptech.glide.Glide.with(context).load(image).placeholder(R.drawable.default_image).centerCrop().into(voteLeftIcon);
                    voteContentView.setText(content.getVote().getVoteTitle());
                    voteLimitView.setText(content.getVote().getStartTime() + "" + content.getVote().getEndTime());
                    joinVoteView.setBackground(context.getResources().getDrawable(R.drawable.store_lable_background_red));
                    joinVoteView.setTextColor(Color.parseColor(""));
                    // Tapping the card goes to the item's jump URL.
                    voteCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtils.jumpToUrl(context, content.getJumpUrl(), "");
                        }
                    });
                }
            }
        }
    }
}
