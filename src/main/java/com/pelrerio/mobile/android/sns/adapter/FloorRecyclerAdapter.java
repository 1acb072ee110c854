/*
 * Binds one floor's content entities as a strip of cards whose card and image sizes depend on
 * floorStyle, a FloorStyleEnum ordinal. Except in COLUMN3_ROUND_ROW, getItemCount adds one
 * trailing "查看全部" cell after the contents, and a click on it goes to the registered
 * OnItemClickListener. A click on a content card goes through JumpUtils using the entity's jump
 * data. Topic and special-detail URLs are also logged to SensorsAnalyticsUtils. pageName is read
 * when a topic card is clicked, so setPageName should come before that. getItemViewType returns
 * floorStyle, but onCreateViewHolder always inflates the same layout.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.view.customclass.PCircleTransform;
import com.pelrerio.mobile.android.common.view.customclass.RoundedTransformation;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorStyleEnum;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FloorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContentEntity> contents;
    private android.content.Context context;
    /**
     * Compared only with FloorStyleEnum ordinals, so it must hold an ordinal, not some other style
     * code.
     */
    private int floorStyle;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Stays null until setPageName is called; it is passed to analytics only for topic-URL clicks.
     */
    private String pageName;

    public FloorRecyclerAdapter(android.content.Context mActivity, List<ContentEntity> contents, int floorStyle) {
        this.context = mActivity;
        this.contents = contents;
        this.floorStyle = floorStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type gets the same item_rcy_common layout; only binding differs by style.
        View view = View.inflate(context, R.layout.item_rcy_common, null);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ItemViewHolder mHolder = (ItemViewHolder) holder;

        // Card size in px from dp: COLUMN1_ROW is 180x100, COLUMN3_ROUND_ROW is 60x60, and any
        // other style is 100x60. For example, a round-style card is 60dp wide.
        int width = 0, height = 0;
        if (floorStyle == FloorStyleEnum.COLUMN1_ROW.ordinal()) {
            width = DisplayUtil.dpToPx(context, 180);
            height = DisplayUtil.dpToPx(context, 100);
        } else if (floorStyle == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal()) {
            width = DisplayUtil.dpToPx(context, 60);
            height = DisplayUtil.dpToPx(context, 60);
        } else {
            width = DisplayUtil.dpToPx(context, 100);
            height = DisplayUtil.dpToPx(context, 60);
        }
        // 每项宽度随楼层样式而定，除第一项外左侧留出间距
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only cards after the first get a 10dp left margin, so the strip starts flush and cards
        // are spaced 10dp apart.
        if (position != 0) {
            itemParams.leftMargin = DisplayUtil.dpToPx(context, 10);
        }
        holder.itemView.setLayoutParams(itemParams);
        // Because && binds tighter than ||, this reads as (not round and not the last position) or
        // round. With a non-round style and 3 contents, the count is 4: positions 0 to 2 bind
        // entities, and position 3 falls to the else branch as the view-all cell. In round style
        // every position is an entity.
        if (floorStyle != FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal() && position < getItemCount() - 1 || floorStyle == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal()) {
            final ContentEntity entity = contents.get(position);

            mHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entity without jump data makes the card click do nothing.
                    if (entity.getJump() != null) {

                        // Topic URLs are logged under pageName and special-detail URLs under the
                        // fixed name "热门专题". Any other URL jumps without logging.
                        if (entity.getJump().getUrl().contains("toSnsTopic?")) {
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, null, entity.getTitle(), entity.getCoordinate_x(), entity.getCoordinate_y(), entity.getJump().getUrl(), false, "频道话题", "", entity.getChannelName(), entity.getJump().getJumptoType(), entity.getJump().getJumptoID());
                        } else if (entity.getJump().getUrl().contains("toSnsSpecialDetail?")) {
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage("热门专题", null, entity.getTitle(), entity.getCoordinate_x(), entity.getCoordinate_y(), entity.getJump().getUrl(), false, "热门专题", "", entity.getChannelName(), entity.getJump().getJumptoType(), entity.getJump().getJumptoID());
                        }
                        JumpUtils.jumpWithEntity(context, entity.getJump(), entity.getJump().getDesc());
                    }
                }
            });

            // Only an imageMask of exactly 1 shows the video badge; every other value hides it.
            if (entity.getImageMask() == 1) {
                mHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                mHolder.videoIcon.setVisibility(View.GONE);
            }

            // The image view takes the style's card size from above; for COLUMN1_ROW that is
            // 180x100dp, though the bitmap below is resized to 180x60dp.
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(width, height);
            mHolder.imageView.setLayoutParams(imageParams);
            // With no image only the round style gets the default header; other styles leave the
            // picture in the image view as it was.
            if (TextUtils.isEmpty(entity.getImage())) {
                mHolder.topicText.setVisibility(View.GONE);
                mHolder.imageView.setVisibility(View.VISIBLE);
                if (floorStyle == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal()) {
                    Picasso.with(context).load(R.drawable.default_header).resize(DisplayUtil.dpToPx(context, 60), DisplayUtil.dpToPx(context, 60)).transform(new PCircleTransform()).into(mHolder.imageView);
                }
            } else if (entity.getImage().startsWith("#")) {
                mHolder.topicText.setVisibility(View.VISIBLE);
                mHolder.topicText.setTextColor(Color.parseColor("#FFFFFF"));
                mHolder.topicText.setText(entity.getTitle());
                // Alpha 00 makes the text background fully transparent, so topicLayout's color
                // shows through.
                mHolder.topicText.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                mHolder.imageView.setVisibility(View.GONE);
                mHolder.nameText.setVisibility(View.GONE);
                mHolder.numberText.setVisibility(View.GONE);

                LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 100), DisplayUtil.dpToPx(context, 60));
                mHolder.topicLayout.setLayoutParams(linearParams2);
                mHolder.topicLayout.setBackgroundColor(Color.parseColor(entity.getImage()));
            } else {
                mHolder.imageView.setVisibility(View.VISIBLE);
                // titleStyle 1 overlays the title on the image over a translucent black background
                // and hides name and subtitle. Any other value shows the title and subtitle as
                // separate texts, each hidden when empty.
                if (entity.getTitleStyle() == 1) {
                    mHolder.topicText.setVisibility(View.VISIBLE);
                    mHolder.topicText.setTextColor(Color.parseColor("#FFFFFF"));
                    mHolder.topicText.setText(entity.getTitle());
                    mHolder.nameText.setVisibility(View.GONE);
                    mHolder.numberText.setVisibility(View.GONE);
                    mHolder.topicText.setBackgroundColor(Color.parseColor("#88000000"));
                } else {
                    mHolder.topicText.setVisibility(View.GONE);
                    mHolder.topicLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    if (!TextUtils.isEmpty(entity.getTitle())) {
                        mHolder.nameText.setVisibility(View.VISIBLE);
                        mHolder.nameText.setText(entity.getTitle());
                    } else {
                        mHolder.nameText.setVisibility(View.GONE);
                    }


                    if (!TextUtils.isEmpty(entity.getSubtitle())) {
                        mHolder.numberText.setVisibility(View.VISIBLE);
                        mHolder.numberText.setText(entity.getSubtitle());
                    } else {
                        mHolder.numberText.setVisibility(View.GONE);
                    }
                }


                // The round style centres its texts and shows the picture as a circle.
                if (floorStyle == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal()) {
                    mHolder.nameText.setGravity(Gravity.CENTER_HORIZONTAL);
                    mHolder.numberText.setGravity(Gravity.CENTER_HORIZONTAL);
                    mHolder.nameText.setTextSize(12);
                    if (TextUtils.isEmpty(entity.getImage())) {
                        Picasso.with(context).load(R.drawable.default_header).resize(DisplayUtil.dpToPx(context, 60), DisplayUtil.dpToPx(context, 60)).transform(new PCircleTransform()).into(mHolder.imageView);
                    } else {
                        // The URL is requested at 100x100dp through ImageUrlUtils, then
                        // center-cropped to 60x60dp and cut to a circle. default_header is shown
                        // while loading and on failure.
                        Picasso.with(context).
                                load(ImageUrlUtils.getResizeUrl(entity.getImage(), DisplayUtil.dpToPx(context, 100), DisplayUtil.dpToPx(context, 100))).
                                placeholder(R.drawable.default_header).
                                error(R.drawable.default_header).centerCrop().resize(DisplayUtil.dpToPx(context, 60), DisplayUtil.dpToPx(context, 60)).transform(new PCircleTransform()).into(mHolder.imageView);
                    }
                } else {
                    mHolder.nameText.setTextSize(14);
                    // The requested and displayed size is 180x60dp for COLUMN1_ROW and 100x60dp
                    // otherwise. RGB_565 uses 2 bytes per pixel and keeps no alpha.
                    // RoundedTransformation is given 3dp and 0.
                    Picasso.with(context)
                            .load(ImageUrlUtils.getResizeUrl(entity.getImage(), DisplayUtil.dpToPx(context, floorStyle == FloorStyleEnum.COLUMN1_ROW.ordinal() ? 180 : 100), DisplayUtil.dpToPx(context, 60)))
                            .config(Bitmap.Config.RGB_565)
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image)
                            .centerCrop().resize(DisplayUtil.dpToPx(context, floorStyle == FloorStyleEnum.COLUMN1_ROW.ordinal() ? 180 : 100), DisplayUtil.dpToPx(context, 60)).transform(new RoundedTransformation(DisplayUtil.dpToPx(context, 3), 0)).into(mHolder.imageView);
                }
            }
        } else {
            // position is captured at bind time; in non-round styles it equals contents.size() for
            // this cell, and the listener receives exactly that.
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            // The view-all block matches the card width of its style, 180dp for COLUMN1_ROW or
            // 100dp otherwise, and is 60dp high.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, floorStyle == FloorStyleEnum.COLUMN1_ROW.ordinal() ? 180 : 100), DisplayUtil.dpToPx(context, 60));
            mHolder.topicLayout.setLayoutParams(linearParams);
            mHolder.topicLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            mHolder.nameText.setVisibility(View.GONE);
            mHolder.numberText.setVisibility(View.GONE);
            mHolder.imageView.setVisibility(View.GONE);
            // Hides the image, texts and badge so a recycled entity card does not show stale
            // content in the view-all cell.
            mHolder.topicText.setText("查看全部");
            mHolder.topicText.setTextColor(Color.parseColor("#999999"));
            mHolder.topicText.setVisibility(View.VISIBLE);
            mHolder.topicText.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            mHolder.videoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {

        // Round style shows exactly the contents. Other styles add one view-all cell (5 contents
        // give 6 items), but an empty or null list gives 0, so a lone view-all cell never appears.
        if (floorStyle == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal()) {
            return contents != null ? contents.size() : 0;
        } else {
            return (contents == null || contents.size() == 0) ? 0 : contents.size() + 1;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position of one adapter has the same type, so all cards share one view pool.
        return floorStyle;
    }

    /**
     * Holds the card's child views, looked up once per inflated layout. Each cast requires the
     * matching view class in item_rcy_common.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView numberText;
        private ImageView imageView;
        private ImageView videoIcon;
        private ImageView vIcon;
        private TextView topicText;
        private RelativeLayout topicLayout;

        private LinearLayout rootLayout;

        public ItemViewHolder(View itemView) {

            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            numberText = (TextView) itemView.findViewById(R.id.tv_num);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            topicLayout = (RelativeLayout) itemView.findViewById(R.id.rl_topic);
            topicText = (TextView) itemView.findViewById(R.id.tv_topic);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            vIcon = (ImageView) itemView.findViewById(R.id.iv_v);
        }
    }

    //为了实现和AdapterView一样的点击监听，自定义监听器
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    /**
     * Null until setOnItemClickListener is called; until then, view-all clicks are ignored.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
