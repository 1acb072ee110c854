package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.Banner.listener.OnBannerClickListener;
import com.pelrerio.mobile.android.common.view.Banner.loader.PicassoImageLoader;
import com.pelrerio.mobile.android.common.view.Banner.loader.RecommendNoteLoader;
import com.pelrerio.mobile.android.common.view.Banner.loader.TopicLoader;
import com.pelrerio.mobile.android.common.view.MarqueeView;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.adapter.MemberMallGroupAdapter;
import com.pelrerio.mobile.android.mall.adapter.RowListAdapter;
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
import com.pelrerio.mobile.android.sns.holder.ActivityHolder;
import com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerViewHolder;
import com.pelrerio.mobile.android.sns.holder.DivideViewHolder;
import com.pelrerio.mobile.android.sns.holder.EmptyStateViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.FooterViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridGroupHolder;
import com.pelrerio.mobile.android.sns.holder.GridSectionViewHolder;
import com.pelrerio.mobile.android.sns.holder.GridViewHolder;
import com.pelrerio.mobile.android.sns.holder.LongBlogHolder;
import com.pelrerio.mobile.android.sns.holder.MallTwoItemHolder;
import com.pelrerio.mobile.android.sns.holder.MarqueeViewHolder;
import com.pelrerio.mobile.android.sns.holder.MemberHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.MemberInfoHolder;
import com.pelrerio.mobile.android.sns.holder.MineHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.ProductViewHolder;
import com.pelrerio.mobile.android.sns.holder.RecyclerViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberTitleViewHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutAltViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutViewHolder;
import com.pelrerio.mobile.android.sns.holder.TitleTypeHolder;
import com.pelrerio.mobile.android.sns.holder.Type1ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type2ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type3ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type4ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type6ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type7ViewHolder;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.CountTimeEvent;
import com.pelrerio.mobile.android.sns.reward.RewardActivity;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.ContentEntityTypeEnum;
import com.pelrerio.mobile.protocol.common.page.ExtendField;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorStyleEnum;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.SnsEntity;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for a mixed feed. items holds objects of different classes, such as SnsCard,
 * FloorEntity, UserProfileResp, SnsUser and Integer. The view type of each position decides which
 * class the item is cast to.
 */
public class SnsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public BannerViewHolder bannerHolderSource;
    public BannerRecommendViewHolder cardListener;
    public BannerPagerViewHolder bannerHolder;
    /**
     * Titles for the tab row of type 34, ordered by key. A null or empty map hides the row.
     */
    public TreeMap<Integer, String> tabTitles;
    /**
     * Set to true by the quick add-to-cart buttons of types 27 and 28. Nothing in this file resets
     * it.
     */
    public boolean cartRequested = false;
    private Object contextHolder;
    private IndexCallback positionCallback;
    private FlashSaleViewHolder badgeHelper;
    private String commentButton;
    private String footerText;
    private long endTime;
    private String labelRecycler;
    /**
     * Screen width in pixels. All row widths, resize requests and aspect-ratio heights are
     * computed from it.
     */
    private final int screenWidth;
    private int bannerHeight;
    private Context context;
    private List<Object> items;
    private ImageView addToCartView;
    private TextView titleView;
    private ImageView cartIcon;
    private TextView depositView;
    private Type3ViewHolder cubeHolder;
    private ItemLongClickListener itemClickListener;
    private StarMemberViewHolder cardViewHolder;
    CardClickListener clickListener = new CardClickListener();
    private ItemClickListener itemClickListener2;
    private FooterViewHolder footerHolder;

    public interface IndexCallback {
        void onIndexSelected(int index);
    }

    /**
     * Called when a group tab in a type 10 row is tapped, with the index of the tapped child
     * floor.
     */
    public interface ItemClickListener {
        void onItemClick3(View view, int pos);
    }

    public interface ImageLoadCallback {
        void loadImage(ImageView imageView, String url);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This listener is set for every row before the type branches. Types 0, 27 and 28 replace
        // it with their own itemView listener further down. The position it reports is the one
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(holder.itemView, position);
                }
            }
        });

        // Every branch casts both the holder and items.get(position) to a fixed class. If a view
        // type is paired with the wrong holder or item class, a ClassCastException is thrown here.
        if (getItemViewType(position) == 0) { // sns 长文信息流
            LongBlogHolder longBlogHolder = (LongBlogHolder) holder;
            final SnsCard card = (SnsCard) items.get(position);
            longBlogHolder.avatarView.setTag(position);
            longBlogHolder.contentView.setTag(position);
            longBlogHolder.likeView.setTag(position);
            longBlogHolder.commentView.setTag(position);
            longBlogHolder.shareView.setTag(position);
            card.getUserGroup();
            longBlogHolder.groupIconView.setVisibility(View.GONE);

            bindCard(longBlogHolder, card, position);

            longBlogHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String entityId = card.getId();
                    // The card type is an int compared with the enum ordinal. The enum's
                    // declaration order must therefore match the numbers in the data. Anything
                    // other than SNS_STATUS opens the blog detail screen.
                    if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                        Intent intent = new Intent(context, MoodDetailActivity.class);
                        intent.putExtra("noteId", entityId);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                        intent.putExtra("noteId", entityId);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (getItemViewType(position) == 3) { //广告位
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            // These holder fields keep only the most recently bound holder of their type. With
            // several rows of the same type, only the last one bound is reachable.
            bannerHolder = (BannerPagerViewHolder) holder;
            bannerHolder.banner.setTag(position);
            List<String> images = new ArrayList<>();
            // Both dimensions must be non-zero. A zero width would divide by zero, and a zero
            // height would give a zero-height row. Otherwise the images are requested at
            // bannerHeight and the row keeps its existing layout params.
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                // The row height scales the floor's width/height ratio to the full screen width.
                // With screenWidth 1080 and a 750x300 floor, 1080 * 300 / 750 = 432 px.
                // Multiplying before dividing keeps integer precision.
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                bannerHolder.itemView.setLayoutParams(params);
                for (int i = 0; i < contents.size(); i++) {
                    String temUrl = ImageUrlUtils.getResizeUrl(contents.get(i).getImage(), screenWidth, tempImageHeight);
                    images.add(temUrl);
                }
            } else {
                for (int i = 0; i < contents.size(); i++) {
                    String temUrl = ImageUrlUtils.getResizeUrl(contents.get(i).getImage(), screenWidth, bannerHeight);
                    images.add(temUrl);
                }
            }


            bannerHolder.banner.setImages(images).setImageLoader(new PicassoImageLoader()).start();
            bannerHolder.banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The banner's own page index shadows the adapter position here. It is checked
                    // against contents before indexing, and a page whose content has no jump does
                    // nothing.
                    if (contents != null && contents.size() > position) {
                        JumpEntity jumpEntity = contents.get(position).getJump();
                        if (jumpEntity != null) {
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                    commentButton, contents.get(position).getTitle(),
                                    contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(),
                                    jumpEntity.getUrl(), false, "幻灯片",
                                    null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(),
                                    mFloorEntiy.getModelId());
                            JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                        }
                    }
                }
            });


        } else if (getItemViewType(position) == 29) {
            List<ContentEntity> contents = ((FloorEntity) items.get(position)).getContents();
            RecyclerViewHolder recycView = (RecyclerViewHolder) holder;
            //设置 Recycler 对齐方式
            LinearLayoutManager manager = new LinearLayoutManager(context);
            //设置为横向布局
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycView.recyclerView.setLayoutManager(manager);
            // A new row adapter and layout manager are built on every bind, so the horizontal
            // scroll offset of this row resets whenever it is rebound.
            RowListAdapter adapter = new RowListAdapter(context, screenWidth, contents, commentButton, labelRecycler);
            adapter.setMagicPageName(footerText);
            recycView.recyclerView.setAdapter(adapter);
        } else if (getItemViewType(position) == 2) {

            cardViewHolder = (StarMemberViewHolder) holder;
            //设置 Recycler 对齐方式
            LinearLayoutManager manager = new LinearLayoutManager(context);
            //设置为横向布局
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            cardViewHolder.recyclerView.setLayoutManager(manager);
            SnsCard card = (SnsCard) items.get(position);
            bindSnsCards(card, position);
        } else if (4 == getItemViewType(position)) {
            footerHolder = (FooterViewHolder) holder;
        } else if (5 == getItemViewType(position)) {
            GridViewHolder onWeChat = (GridViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            // Type 5 and type 30 share the grid holder. They differ only in column count (4 or 5)
            // and in the last FunctionButtonAdapter argument (1 or 3).
            onWeChat.gridView.setNumColumns(4);
            FunctionButtonAdapter adapter = new FunctionButtonAdapter(context, contents, screenWidth,1);
            onWeChat.gridView.setAdapter(adapter);
            adapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    // The tapped grid index is range-checked before use. The jump is performed
                    // before the click is tracked.
                    if (contents != null && contents.size() > position) {
                        JumpEntity jumpEntity = contents.get(position).getJump();
                        if (jumpEntity != null) {
                            JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                    commentButton, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(),
                                    contents.get(position).getCoordinate_y(), jumpEntity.getUrl(), false,
                                    "其他", null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(),mFloorEntiy.getModelId());
                        }
                    }

                }
            });




        } else if (getItemViewType(position) == 30) {
            GridViewHolder onWeChat = (GridViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            onWeChat.gridView.setNumColumns(5);
            FunctionButtonAdapter adapter = new FunctionButtonAdapter(context, contents, screenWidth,3);
            onWeChat.gridView.setAdapter(adapter);
            adapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    if (contents != null && contents.size() > position) {
                        JumpEntity jumpEntity = contents.get(position).getJump();
                        if (jumpEntity != null) {
                            JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                    commentButton, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(),
                                    contents.get(position).getCoordinate_y(), jumpEntity.getUrl(), false,
                                    "其他", null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(),mFloorEntiy.getModelId());
                        }
                    }

                }
            });



        } else if (31 == getItemViewType(position)) { //新多宫格
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            badgeHelper = (FlashSaleViewHolder) holder;
            // This layout needs at least five contents. Entries 0 to 4 are read with no size
            // check, so a shorter list throws IndexOutOfBoundsException. Entry 0 is the large
            // image and also carries the countdown fields.
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            String url4 = contents.get(3).getImage();
            String url5 = contents.get(4).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                badgeHelper.itemView.setLayoutParams(params);
                // The grid is seventeen units wide: the large image takes seven and each small one
                // takes five. Integer division happens first, so with screenWidth 1080 it is 1080
                // / 17 = 63, which gives 441 px for the large image and 315 px for each small one.
                // The small images get half the row height because they sit two above two.
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 17 * 7, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 17 * 5, tempImageHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 17 * 5, tempImageHeight / 2);
                url4 = ImageUrlUtils.getResizeUrl(url4, screenWidth / 17 * 5, tempImageHeight / 2);
                url5 = ImageUrlUtils.getResizeUrl(url5, screenWidth / 17 * 5, tempImageHeight / 2);

            } else {

                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 17 * 7, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 17 * 5, bannerHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 17 * 5, bannerHeight / 2);
                url4 = ImageUrlUtils.getResizeUrl(url4, screenWidth / 17 * 5, bannerHeight / 2);
                url5 = ImageUrlUtils.getResizeUrl(url5, screenWidth / 17 * 5, bannerHeight / 2);

            }


            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.largeImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.smallImage1);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.smallImage2);
            Glide.with(MyApplication.getInstance()).load(url4)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.smallImage3);
            Glide.with(MyApplication.getInstance()).load(url5)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall).into(badgeHelper.smallImage4);
            setJumpClickListener(badgeHelper.largeImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(badgeHelper.smallImage1, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(badgeHelper.smallImage2, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());
            setJumpClickListener(badgeHelper.smallImage3, contents.get(3).getJump(), contents.get(3), mFloorEntiy.getModelId());
            setJumpClickListener(badgeHelper.smallImage4, contents.get(4).getJump(), contents.get(4), mFloorEntiy.getModelId());

            ExtendField extendField = contents.get(0).getExtendField();
            if (extendField != null) {
                badgeHelper.timeLayout.setVisibility(View.VISIBLE);
                String thisTime = extendField.getThisTime();
                if (!TextUtils.isEmpty(thisTime)) {
                    // thisTime is read as epoch milliseconds, the same unit as
                    // Calendar.getTimeInMillis. Text that is not a number throws
                    // NumberFormatException here. The difference passed on is negative if the end
                    // time has already passed.
                    endTime = Long.valueOf(thisTime);
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    badgeHelper.countdownView.setVisibility(View.VISIBLE);
                    reportUserId(endTime - nowTime);
                    badgeHelper.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // When the countdown reaches zero, a CountTimeEvent is posted on the
                            // default EventBus so subscribers can react. The adapter does nothing
                            // else itself.
                            EventBus.getDefault().post(new CountTimeEvent());
                        }
                    });
                } else {
                    badgeHelper.countdownView.setVisibility(View.GONE);
                }
                String nextTime = extendField.getNextTime();
                if (TextUtils.isEmpty(nextTime)) {
                    badgeHelper.nextTimeText.setVisibility(View.GONE);
                } else {
                    badgeHelper.nextTimeText.setVisibility(View.VISIBLE);
                    long nextNowTime = Long.valueOf(nextTime);
                    String hour = "" + AppUtils.getHourOfDay(nextNowTime);
                    String minitue = "" + AppUtils.getMinuteOfHour(nextNowTime);
                    // Minutes below 10 get a leading zero but hours do not. For example, 9:05
                    // shows as "9:05" and 14:30 as "14:30". nextTime must also parse as a long or
                    // this throws.
                    badgeHelper.nextTimeText.setText("下一场" + hour + ":" + (AppUtils.getMinuteOfHour(nextNowTime) < 10 ? "0" + minitue : minitue) + "开始");
                }
            } else {
                badgeHelper.timeLayout.setVisibility(View.GONE);
            }

        } else if (6 == getItemViewType(position)) {
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            GridSectionViewHolder titleBarHolder = (GridSectionViewHolder) holder;
            if (!TextUtils.isEmpty(mFloorEntiy.getTitle())) {
                titleBarHolder.titleText.setText(mFloorEntiy.getTitle());
                // The "more topics" link appears only when the title equals this exact text, so a
                // change to the title in the data removes the link. An empty title leaves both the
                // link and the divider as last bound.
                if ("热门话题".equals(mFloorEntiy.getTitle())) {
                    titleBarHolder.topicMoreLayout.setVisibility(View.VISIBLE);
                    titleBarHolder.bottomLine.setVisibility(View.GONE);
                    titleBarHolder.topicMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, TopicActivity.class));
                        }
                    });
                } else {
                    titleBarHolder.topicMoreLayout.setVisibility(View.GONE);
                    titleBarHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
            // Any style other than COLUMN3 gets two columns. The same count is passed to
            // HotTopicAdapter so its item sizing matches the grid.
            int numColumns = 2;
            if (mFloorEntiy.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                numColumns = 3;
            }
            titleBarHolder.gridView.setNumColumns(numColumns);
            HotTopicAdapter adapter = new HotTopicAdapter(context, numColumns, mFloorEntiy.getContents());
            titleBarHolder.gridView.setAdapter(adapter);
            adapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The callback position indexes the floor's contents directly. A position
                    // outside the list throws instead of returning null.
                    if (mFloorEntiy.getContents().get(position) != null) {
                        JumpEntity jumpEntity = mFloorEntiy.getContents().get(position).getJump();
                        if (jumpEntity != null) {
                            jumpEntity.getUrl();
                            JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                        }
                    }
                }
            });
        } else if (26 == getItemViewType(position)) {
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            StarMemberTitleViewHolder titleBarHolder = (StarMemberTitleViewHolder) holder;
            LinearLayoutManager manager = new LinearLayoutManager(context);
            //设置为横向布局
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            titleBarHolder.recyclerView.setLayoutManager(manager);
            titleBarHolder.titleText.setText(mFloorEntiy.getTitle());
            final MemberProductAdapter productAdapter = new MemberProductAdapter(context, contents, mFloorEntiy.getStyle());
            titleBarHolder.recyclerView.setAdapter(productAdapter);
            titleBarHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFloorEntiy.getJump() != null) {
                        JumpUtils.jumpWithEntity(context, mFloorEntiy.getJump(),mFloorEntiy.getJump().getDesc());
                    }
                }
            });
            // Every product in this row opens the floor's own jump, not the jump of the tapped
            // product. The floor jump must be non-null here, because unlike the more button there
            // is no check.
            productAdapter.setOnItemClickListener(new MemberProductAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    JumpUtils.jumpWithEntity(context, mFloorEntiy.getJump(),mFloorEntiy.getJump().getDesc());
                }
            });
        } else if (9 == getItemViewType(position)) { //广告展示类型
            AdvertiseViewHolder advertiseHolders = (AdvertiseViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            // At least one content entry is required. With an empty URL no load is issued, so the
            // image view keeps its previous drawable. The click below still needs a non-null jump
            // on entry 0.
            String url = mFloorEntiy.getContents().get(0).getImage();
            if (!TextUtils.isEmpty(url)) {
                if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                    int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                    advertiseHolders.itemView.setLayoutParams(params);
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, tempImageHeight);

                } else {
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, bannerHeight);
                }
                Glide.with(MyApplication.getInstance()).load(url)
                        .placeholder(R.drawable.default_image_mall)
                        .error(R.drawable.default_image_mall)
                        .into(advertiseHolders.imageView);

            }
            advertiseHolders.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentEntity content = mFloorEntiy.getContents().get(0);
                    JumpEntity jumpEntity = content.getJump();
                    JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                            commentButton, content.getTitle(), content.getCoordinate_x(),
                            content.getCoordinate_y(), jumpEntity.getUrl(), false,
                            "图片", null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(),mFloorEntiy.getModelId());
                }
            });


        } else if (7 == getItemViewType(position)) {
            DivideViewHolder divideHolder = (DivideViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            // Only a list of exactly three contents is bound. Any other size, or null, leaves the
            // recycled holder showing whatever it was last bound with.
            if (contents != null && contents.size() == 3) { // 验证一下是否为三个
                String url1 = contents.get(0).getImage();
                String url2 = contents.get(1).getImage();
                String url3 = contents.get(2).getImage();
                int tempWidth = screenWidth / 2;
                // Each tile is half the screen wide, and the height keeps the floor's aspect ratio
                // at that width. With screenWidth 1080, floor 375x300 gives 300 * 540 / 375 = 432.
                // A width of 0 divides by 540 instead, so the height becomes the floor height
                // unchanged. A height of 0 falls back below to 540 * 9 / 16 = 303, a 16:9 tile.
                int tempHeight = mFloorEntiy.getHeight() * tempWidth / (mFloorEntiy.getWidth() == 0 ? screenWidth / 2 : mFloorEntiy.getWidth());
                if (tempHeight == 0) {
                    tempHeight = screenWidth / 2 * 9 / 16;
                }
                // 增加裁剪
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, tempHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, tempHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, tempHeight);
                Glide.with(MyApplication.getInstance()).load(url1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_image_mall)
                        .error(R.drawable.default_image_mall)
                        .into(divideHolder.firstImage);
                Glide.with(MyApplication.getInstance()).load(url2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_image_mall)
                        .error(R.drawable.default_image_mall)
                        .into(divideHolder.secondImage);
                Glide.with(MyApplication.getInstance()).load(url3)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_image_mall)
                        .error(R.drawable.default_image_mall)
                        .into(divideHolder.thirdImage);


                setJumpClickListener(divideHolder.firstImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
                setJumpClickListener(divideHolder.secondImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
                setJumpClickListener(divideHolder.thirdImage, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());

            }
        } else if (getItemViewType(position) == 11) {
            Type1ViewHolder type1 = (Type1ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url = contents.get(0).getImage();
            if (!TextUtils.isEmpty(url)) {
                if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                    int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                    type1.itemView.setLayoutParams(params);
                    ViewGroup.LayoutParams layoutParams = type1.imageView.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = tempImageHeight;
                    type1.imageView.setLayoutParams(layoutParams);
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, tempImageHeight);

                } else {
                    url = ImageUrlUtils.getResizeUrl(url, screenWidth, bannerHeight);
                }

                DraweeImageLoader.getInstance().displayImage(context, url, type1.imageView);
            }

            setJumpClickListener(type1.imageView, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());

        } else if (getItemViewType(position) == 12) {
            Type2ViewHolder type2 = (Type2ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            // A value of 0 marks the "no floor size" case. The Glide override below then uses
            // bannerHeight instead.
            int tempImageHeight = 0;
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                type2.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, tempImageHeight);
            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, bannerHeight);

            }
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(screenWidth / 2, tempImageHeight == 0 ? bannerHeight : tempImageHeight)
                    .into(type2.leftImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .override(screenWidth / 2, tempImageHeight == 0 ? bannerHeight : tempImageHeight)
                    .into(type2.rightImage);
            setJumpClickListener(type2.leftImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(type2.rightImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
        } else if (13 == getItemViewType(position)) {

            cubeHolder = (Type3ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                cubeHolder.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 3, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 3, tempImageHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 3, tempImageHeight);
            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 3, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 3, bannerHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 3, bannerHeight);

            }
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(cubeHolder.leftImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(cubeHolder.middleImage);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(cubeHolder.rightImage);
            setJumpClickListener(cubeHolder.leftImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(cubeHolder.middleImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(cubeHolder.rightImage, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());

        } else if (14 == getItemViewType(position)) {
            Type4ViewHolder type4 = (Type4ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            String url4 = contents.get(3).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                type4.itemView.setLayoutParams(params);
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 4, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 4, tempImageHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 4, tempImageHeight);
                url4 = ImageUrlUtils.getResizeUrl(url4, screenWidth / 4, tempImageHeight);

            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 4, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 4, bannerHeight);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 4, bannerHeight);
                url4 = ImageUrlUtils.getResizeUrl(url4, screenWidth / 4, bannerHeight);

            }
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(type4.firstImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(type4.secondImage);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(type4.thirdImage);
            Glide.with(MyApplication.getInstance()).load(url4)
                    .placeholder(R.drawable.default_image_mall)
                    .error(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(type4.fourthImage);
            setJumpClickListener(type4.firstImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(type4.secondImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(type4.thirdImage, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());
            setJumpClickListener(type4.fourthImage, contents.get(3).getJump(), contents.get(3), mFloorEntiy.getModelId());
        } else if (15 == getItemViewType(position)) {
            Type6ViewHolder type6 = (Type6ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                type6.itemView.setLayoutParams(params);
                // Content 0 is the full-height image. Contents 1 and 2 are the stacked pair, each
                // requested at half the row height.
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, tempImageHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, tempImageHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, tempImageHeight / 2);
            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, bannerHeight);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, bannerHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, bannerHeight / 2);
            }
            // The two stacked images share one params object: half the screen wide, height 0 and
            // weight 1. In a vertical LinearLayout they split the available height equally.
            LinearLayout.LayoutParams rnparams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            rnparams.weight = 1;
            type6.topImage.setLayoutParams(rnparams);
            type6.bottomImage.setLayoutParams(rnparams);
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type6.largeImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type6.topImage);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type6.bottomImage);

            setJumpClickListener(type6.largeImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(type6.topImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(type6.bottomImage, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());
        } else if (16 == getItemViewType(position)) {
            Type7ViewHolder type7 = (Type7ViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            List<ContentEntity> contents = mFloorEntiy.getContents();
            String url1 = contents.get(0).getImage();
            String url2 = contents.get(1).getImage();
            String url3 = contents.get(2).getImage();
            if (mFloorEntiy.getHeight() != 0 && mFloorEntiy.getWidth() != 0) {
                int tempImageHeight = screenWidth * mFloorEntiy.getHeight() / mFloorEntiy.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, tempImageHeight);
                type7.itemView.setLayoutParams(params);
                // This is the mirror of type 15. Contents 0 and 1 are the stacked half-height
                // pair, and content 2 is the full-height image.
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, tempImageHeight / 2);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, tempImageHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, tempImageHeight);

            } else {
                url1 = ImageUrlUtils.getResizeUrl(url1, screenWidth / 2, bannerHeight / 2);
                url2 = ImageUrlUtils.getResizeUrl(url2, screenWidth / 2, bannerHeight / 2);
                url3 = ImageUrlUtils.getResizeUrl(url3, screenWidth / 2, bannerHeight);

            }
            LinearLayout.LayoutParams rnparams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            rnparams.weight = 1;
            type7.topImage.setLayoutParams(rnparams);
            type7.bottomImage.setLayoutParams(rnparams);
            Glide.with(MyApplication.getInstance()).load(url1)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type7.topImage);
            Glide.with(MyApplication.getInstance()).load(url2)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type7.bottomImage);
            Glide.with(MyApplication.getInstance()).load(url3)
                    .placeholder(R.drawable.default_image_mall)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_image_mall)
                    .into(type7.largeImage);
            setJumpClickListener(type7.topImage, contents.get(0).getJump(), contents.get(0), mFloorEntiy.getModelId());
            setJumpClickListener(type7.bottomImage, contents.get(1).getJump(), contents.get(1), mFloorEntiy.getModelId());
            setJumpClickListener(type7.largeImage, contents.get(2).getJump(), contents.get(2), mFloorEntiy.getModelId());
        } else if (getItemViewType(position) == 18) {
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            MarqueeViewHolder marqueeHolder = (MarqueeViewHolder) holder;
            marqueeHolder.marqueeView.startWithText(mFloorEntiy.getTitle());
            final JumpEntity jumpEntity = mFloorEntiy.getJump();
            marqueeHolder.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int index, TextView textView) {
                    if (jumpEntity != null) {
                        JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                    }
                }
            });
        } else if (27 == getItemViewType(position)) {
            MallTwoItemHolder productHolder = (MallTwoItemHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            // Product floors carry a single content entity rather than a list, and it is
            // dereferenced before any null check.
            final ContentEntity contentEntity = mFloorEntiy.getContentEntity();
            if (!TextUtils.isEmpty(contentEntity.getImage())) {
                Glide.with(MyApplication.getInstance())
                        .load(ImageUrlUtils.getResizeUrl(contentEntity.getImage(), DisplayUtil.dpToPx(context, 186), DisplayUtil.dpToPx(context, 186)))
                        .placeholder(R.drawable.default_image_mall)
                        .into(productHolder.productImage);
            }
            // The watermark is made visible first, then hidden again when there is no watermark
            // URL. This way a recycled row never keeps a stale visibility.
            productHolder.waterMarkImage.setVisibility(View.VISIBLE);
            if (null != contentEntity && !TextUtils.isEmpty(contentEntity.getWaterMark())) {
                Glide.with(MyApplication.getInstance())
                        .load(contentEntity.getWaterMark())
                        .placeholder(R.drawable.default_image)
                        .into(productHolder.waterMarkImage);
            } else {
                productHolder.waterMarkImage.setVisibility(View.GONE);
            }
            productHolder.titleText.setText(contentEntity.getTitle());
            // Unlike type 28, this layout also shows POINTGROUPPRODUCT in points rather than in
            // currency.
            if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()
                    || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                productHolder.priceText.setText(contentEntity.getSalePoints() + "积分");
            } else {
                productHolder.priceText.setText("¥" + contentEntity.getPrice());
            }
            if (!TextUtils.isEmpty(contentEntity.getSubtitle())) {
                productHolder.originalPriceText.setVisibility(View.VISIBLE);
                productHolder.originalPriceText.setText("¥" + contentEntity.getSubtitle());
                // 添加删除线
                productHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // 设置抗锯齿
                productHolder.originalPriceText.getPaint().setAntiAlias(true);
            } else {
                productHolder.originalPriceText.setVisibility(View.GONE);
            }
            if (2 == contentEntity.getImageMask()) {
                productHolder.maskView.setVisibility(View.VISIBLE);
            } else {
                productHolder.maskView.setVisibility(View.GONE);
            }
            boolean fromRecommendFlag = false;
            String resource = "商品列表";
            // Recommended products change both the tracking flag and the source label sent with
            // the click.
            if (contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal()) {
                fromRecommendFlag = true;
                resource = "智能推荐列表";
            }
            final boolean recommendFlag = fromRecommendFlag;
            final String sourceTitle = resource;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpEntity jumpEntity = contentEntity.getJump();
                    // Group products follow their jump entity, which must be non-null here. All
                    // other products are tracked and then open the detail screen by id. If there
                    // is no jump, tracking records "productId = <id>" in place of a URL.
                    if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                        JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                    } else {
                        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                commentButton, contentEntity.getTitle(), contentEntity.getCoordinate_x(),
                                contentEntity.getCoordinate_y(), jumpEntity != null ? jumpEntity.getUrl() : "productId = " + contentEntity.getId(), recommendFlag,
                                sourceTitle, null, labelRecycler, jumpEntity != null ? jumpEntity.getJumptoType() : "",
                                jumpEntity != null ? jumpEntity.getJumptoID() : "", mFloorEntiy.getModelId());
                        Intent intent = new Intent(context, MallProductDetailActivity.class);
                        intent.putExtra("productId", contentEntity.getId());
                        context.startActivity(intent);
                    }
                }
            });
            // A quickAddToCart value of 0 hides the cart button. Any other value shows it and
            // rebinds its listener.
            if (contentEntity.getQuickAddToCart() == 0) {
                productHolder.addCartButton.setVisibility(View.GONE);
            } else {
                productHolder.addCartButton.setVisibility(View.VISIBLE);
                productHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cartRequested is set before the login check, so it is true even when the
                        // user is sent to the login screen instead.
                        cartRequested = true;
                        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            // The tapped button is kept so the later add-to-cart steps can refer
                            // to it.
                            addToCartView = (ImageView) v;
                            loadProductDetail(contentEntity);
                        }
                    }
                });
            }
        } else if (28 == getItemViewType(position)) {
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            ProductViewHolder productHolder = (ProductViewHolder) holder;
            final ContentEntity contentEntity = mFloorEntiy.getContentEntity();
            if (!TextUtils.isEmpty(contentEntity.getImage())) {
                Glide.with(MyApplication.getInstance())
                        .load(ImageUrlUtils.getResizeUrl(contentEntity.getImage(), DisplayUtil.dpToPx(context, 186), DisplayUtil.dpToPx(context, 186)))
                        .placeholder(R.drawable.default_image_mall)
                        .into(productHolder.productImage);
            }
            productHolder.titleText.setText(contentEntity.getTitle());
            // Only the two point-exchange types show points here. POINTGROUPPRODUCT is shown as a
            // price in this layout.
            if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                productHolder.priceText.setText(contentEntity.getSalePoints() + "积分");
            } else {
                productHolder.priceText.setText("¥" + contentEntity.getPrice());
            }
            if (2 == contentEntity.getImageMask()) {
                productHolder.maskView.setVisibility(View.VISIBLE);
            } else {
                productHolder.maskView.setVisibility(View.GONE);
            }
            boolean fromRecommendFlag = false;
            String resource = "商品列表";
            if (contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal()) {
                fromRecommendFlag = true;
                resource = "智能推荐列表";
            }
            final boolean recommendFlag = fromRecommendFlag;
            final String sourceTitle = resource;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpEntity jumpEntity = contentEntity.getJump();
                    if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                        JumpUtils.jumpWithEntity(context, jumpEntity,jumpEntity.getDesc());
                    } else {
                        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText,
                                commentButton, contentEntity.getTitle(), contentEntity.getCoordinate_x(),
                                contentEntity.getCoordinate_y(), jumpEntity != null ? jumpEntity.getUrl() : "productId = " + contentEntity.getId(), recommendFlag,
                                sourceTitle, null, labelRecycler, jumpEntity != null ? jumpEntity.getJumptoType() : "",
                                jumpEntity != null ? jumpEntity.getJumptoID() : "", mFloorEntiy.getModelId());
                        Intent intent = new Intent(context, MallProductDetailActivity.class);
                        intent.putExtra("productId", contentEntity.getId());
                        context.startActivity(intent);
                    }
                }
            });
            if (contentEntity.getQuickAddToCart() == 0) {
                productHolder.addCartButton.setVisibility(View.GONE);
            } else {
                productHolder.addCartButton.setVisibility(View.VISIBLE);
                productHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cartRequested = true;
                        if (!MyApplication.getOutsaleHelper().isLoggedIn()) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            addToCartView = (ImageView) v;
                            loadProductDetail(contentEntity);
                        }
                    }
                });
            }
        } else if (getItemViewType(position) == 10) {
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<FloorEntity> contents = mFloorEntiy.getChildFloors();
            GridGroupHolder oneViewHolder = (GridGroupHolder) holder;
            // One grid column is created per child floor. With a single child floor the selector
            // is hidden, because there is nothing to choose.
            if (contents != null && contents.size() != 0) {
                MemberMallGroupAdapter productAdapter = new MemberMallGroupAdapter(context, contents, "two", null);
                // The initial highlighted tab comes from the floor's titleSelectFlag.
                productAdapter.setSelectedIndex(mFloorEntiy.getTitleSelectFlag());
                oneViewHolder.gridView.setAdapter(productAdapter);
                oneViewHolder.gridView.setNumColumns(contents.size());
                if (contents.size() <= 1) {
                    oneViewHolder.gridView.setVisibility(View.GONE);
                }
                productAdapter.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The highlight is moved and redrawn before the outside listener hears of
                        // it. itemClickListener2 must have been set, because it is called without
                        // a null check.
                        productAdapter.setSelectedIndex(position);
                        productAdapter.notifyDataSetChanged();
                        itemClickListener2.onItemClick3(v, position);
                    }
                });
            }
        } else if (getItemViewType(position) == 20) {
            bindMemberCard((MemberHeaderHolder) holder, (UserProfileResp) items.get(position));
        } else if (getItemViewType(position) == 24) {
            SnsMemberProfileRespNormal snsMemberProfileRespNormal = (SnsMemberProfileRespNormal) items.get(position);
            MemberInfoHolder memberInfoHolder = (MemberInfoHolder) holder;
            bindStatsCard(memberInfoHolder, snsMemberProfileRespNormal.getSnsMemberProfileResp());

        } else if (getItemViewType(position) == 22) {
            ActivityHolder activityHolder = (ActivityHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            // The cover fills the width minus 10 dp margins at 16:9. At density 3 this is (1080 -
            // 60) * 9 / 16 = 573 px high.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, (screenWidth - DisplayUtil.dpToPx(context, 20)) * 9 / 16);
            param.setMargins(DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx(context, 10), 0);
            activityHolder.coverImage.setLayoutParams(param);
            activityHolder.headerLayout.setVisibility(View.VISIBLE);
            activityHolder.enrolledTagText.setVisibility(View.GONE);
            if (mFloorEntiy.getContents() != null && mFloorEntiy.getContents().size() > 0) {
                // 根据活动类型
                if (mFloorEntiy.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {  // 活动类型
                    if (mFloorEntiy.getContents().get(0).getCurrentUserEnrolled() == 1) { // 当天是否已经领取
                        activityHolder.enrolledTagText.setVisibility(View.VISIBLE);
                        activityHolder.enrolledTagText.setText("今日已领");
                        activityHolder.enrolledTagText.setTextColor(Color.parseColor("#999999"));
                        activityHolder.enrolledTagText.setBackgroundResource(R.drawable.had_currentenrolled_backround);
                    } else {
                        activityHolder.enrolledTagText.setVisibility(View.VISIBLE);
                        activityHolder.enrolledTagText.setText("今日可领");
                        activityHolder.enrolledTagText.setTextColor(Color.parseColor("#e94715"));
                        activityHolder.enrolledTagText.setBackgroundResource(R.drawable.currentenrolled_backround);
                    }
                    activityHolder.titleText.setVisibility(View.GONE);
                    activityHolder.subtitleText.setVisibility(View.GONE);
                    activityHolder.freeDrinkTitleText.setVisibility(View.VISIBLE);
                    activityHolder.freeDrinkTitleText.setText(mFloorEntiy.getContents().get(0).getTitle());
                    activityHolder.infoLayout.setVisibility(View.GONE);
                } else {
                    activityHolder.infoLayout.setVisibility(View.VISIBLE);
                    activityHolder.titleText.setVisibility(View.VISIBLE);
                    activityHolder.subtitleText.setVisibility(View.VISIBLE);
                    activityHolder.freeDrinkTitleText.setVisibility(View.GONE);
                    activityHolder.titleText.setText(mFloorEntiy.getContents().get(0).getTitle());
                    activityHolder.subtitleText.setText(mFloorEntiy.getContents().get(0).getSubtitle());

                }
            }
            activityHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFloorEntiy.getContents() != null && mFloorEntiy.getContents().size() > 0) {
                        // The header opens the floor jump only for non-free-drink activities. The
                        // floor jump must then be non-null.
                        if (mFloorEntiy.getContents().get(0).getProductType() != SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                            JumpUtils.jumpWithEntity(context, mFloorEntiy.getJump(),mFloorEntiy.getJump().getDesc());
                        }
                    }
                }
            });
            activityHolder.floorTitleText.setText(mFloorEntiy.getTitle());
            if (mFloorEntiy.getContents() != null && mFloorEntiy.getContents().size() > 0) {
                if (mFloorEntiy.getContents().get(0).getImageMask() == 3) {
                    activityHolder.statusImage.setImageResource(R.drawable.activity_foreshow);

                } else if (mFloorEntiy.getContents().get(0).getImageMask() == 4) {
                    activityHolder.statusImage.setImageResource(R.drawable.activity_enrollment);

                } else if (mFloorEntiy.getContents().get(0).getImageMask() == 5) {
                    activityHolder.statusImage.setImageResource(R.drawable.activity_ongoing);

                } else if (mFloorEntiy.getContents().get(0).getImageMask() == 6) {
                    activityHolder.statusImage.setImageResource(R.drawable.activity_end);

                }

                // Customized activities hide points and enrollment counts, and their content area
                // follows the content's own jump.
                if (mFloorEntiy.getContents().get(0).getContentType() == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED.ordinal()) {  // 定制化活动
                    activityHolder.pointsText.setVisibility(View.GONE);
                    activityHolder.maxEnrollText.setVisibility(View.GONE);
                    activityHolder.enrollCountText.setVisibility(View.GONE);
                    activityHolder.enrollLayout.setVisibility(View.GONE);
                    setJumpClickListener(activityHolder.contentLayout, mFloorEntiy.getContents().get(0).getJump(),
                            mFloorEntiy.getContents().get(0), mFloorEntiy.getModelId());
                    // The cover is requested at screenWidth by 200 dp, even though the view itself
                    // is laid out at 16:9.
                    String url = ImageUrlUtils.getResizeUrl(mFloorEntiy.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200));
                    DraweeImageLoader.getInstance().displayImage(context, url, activityHolder.coverImage);
                } else {
                    activityHolder.pointsText.setVisibility(View.VISIBLE);
                    activityHolder.maxEnrollText.setVisibility(View.VISIBLE);
                    activityHolder.enrollCountText.setVisibility(View.VISIBLE);
                    activityHolder.pointsText.setText(mFloorEntiy.getContents().get(0).getSalePoints() + "积分");
                    activityHolder.maxEnrollText.setText("/" + mFloorEntiy.getContents().get(0).getMaxEnrollCount() + "人");
                    activityHolder.enrollCountText.setText(mFloorEntiy.getContents().get(0).getEnrollCount() + "人");
                    activityHolder.enrollLayout.setVisibility(View.VISIBLE);
                    String url = ImageUrlUtils.getResizeUrl(mFloorEntiy.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200));
                    DraweeImageLoader.getInstance().displayImage(context, url, activityHolder.coverImage);
                    // Free-drink activities enroll directly from the list instead of following the
                    // jump. Their jump and its URL must be non-null.
                    if (mFloorEntiy.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        activityHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 从跳转链接中解析活动id
                                String url = mFloorEntiy.getContents().get(0).getJump().getUrl();
                                String enrollId = "";
                                // The activity id is cut out of the jump URL by position.
                                // Splitting on "=" must give exactly four pieces, so the URL holds
                                // exactly three "=". The third piece, up to its first "&", is
                                // taken as the id. Example: "a?x=1&id=42&y=3" splits into "a?x",
                                // "1&id", "42&y" and "3", which gives "42". If the URL has any
                                // other number of "=", the id stays an empty string and is still
                                // passed to enrollActivity.
                                if (url.split("=").length == 4) {
                                    enrollId = url.split("=")[2].split("&")[0];
                                    enrollId = url.split("=")[2].split("&")[0];
                                }
                                enrollActivity(mFloorEntiy.getContents().get(0).getProductType(), enrollId);
                            }
                        });
                    } else {
                        setJumpClickListener(activityHolder.contentLayout, mFloorEntiy.getContents().get(0).getJump(),
                                mFloorEntiy.getContents().get(0), mFloorEntiy.getModelId());
                    }

                }
            }
        } else if (getItemViewType(position) == 21) {


            TitleTypeHolder typeTitleBarHolder = (TitleTypeHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            // Title rows only set the text, and a null title clears it.
            typeTitleBarHolder.titleText.setText(mFloorEntiy.getTitle());
        } else if (23 == getItemViewType(position)) {
            EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) holder;
            // Items of this type are boxed Integers. A value of -1 shows the plain section header
            // with no empty view. Any other value is a post count, and 0 shows the empty view.
            int count = (int) items.get(position);
            if (count == -1) {
                emptyStateViewHolder.titleText.setText("新鲜事儿");
                // 隐藏
                emptyStateViewHolder.emptyView.setVisibility(View.GONE);
                // setTextSize(float) takes scaled pixels, so this is 14 sp.
                emptyStateViewHolder.titleText.setTextSize(14f);
                emptyStateViewHolder.titleText.setTextColor(Color.parseColor("#333333"));
                emptyStateViewHolder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                emptyStateViewHolder.titleText.setTypeface(Typeface.DEFAULT);
                // The count is wrapped in full-width parentheses to match the surrounding text.
                emptyStateViewHolder.titleText.setText("我的帖子" + "（" + count + "）");
                if (count == 0) {
                    emptyStateViewHolder.emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyStateViewHolder.emptyView.setVisibility(View.GONE);
                }

            }
        } else if (getItemViewType(position) == 25) {
            final SnsUser snsUser = (SnsUser) items.get(position);
            MineHeaderHolder onethHolder = (MineHeaderHolder) holder;
            // Stats, signature and certification are filled in only for a user with an id.
            // Otherwise those views keep their previous content.
            if (snsUser != null && !TextUtils.isEmpty(snsUser.getId())) {
                onethHolder.followingCountText.setText("" + snsUser.getFollowingCount());
                onethHolder.followedCountText.setText("" + snsUser.getFollowedCount());
                onethHolder.tipCountText.setText("" + snsUser.getTipCount());
                onethHolder.summaryText.setText(TextUtils.isEmpty(snsUser.getSummery()) ? "亲，你还没有个性签名" : snsUser.getSummery());
                int type = snsUser.getType();
                // The role type is compared by ordinal. COMMON and any unknown value hide the
                // badge.
                if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    onethHolder.certifiedIcon.setVisibility(View.GONE);
                } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
                    onethHolder.certifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov).into(onethHolder.certifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    onethHolder.certifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol).into(onethHolder.certifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    onethHolder.certifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc).into(onethHolder.certifiedIcon);
                } else {
                    onethHolder.certifiedIcon.setVisibility(View.GONE);
                }
                // The avatar is loaded only for a logged-in user. An empty avatar URL falls back
                // to the default image below, whatever the login state.
                if (!TextUtils.isEmpty(snsUser.getAvatarImage()) && MyApplication.getOutsaleHelper().isLoggedIn()) {
                    // RGB_565 uses half the memory of ARGB_8888 and has no alpha. The image is
                    // requested and resized to 55 dp square.
                    Picasso.with(context).load(ImageUrlUtils.getResizeUrl(snsUser.getAvatarImage(), DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55))).config(Bitmap.Config.RGB_565).resize(DisplayUtil.dpToPx(context, 55), DisplayUtil.dpToPx(context, 55)).into(onethHolder.avatarImage);
                    // The background asks the OSS image service for a copy fitted to screenWidth
                    // by 200 dp and blurred. The query string is appended, so the avatar URL must
                    // not already carry one.
                    Picasso.with(context).load(snsUser.getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 200) + ",w_" + screenWidth + "/blur,r_30,s_30").into(onethHolder.backgroundImage);

                    final List avatars = new ArrayList();
                    avatars.add(snsUser.getAvatarImage());
                    onethHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            List imageModels = new ArrayList();
                            for (int i = 0; i < avatars.size(); i++) {
                                imageModels.add(new CustomImageSizeModelImp((String) avatars.get(i)));
                            }
                            Intent intent = new Intent(context, ImagPagerActivity.class);
                            // 图片url,激活大图的position
                            imageModels.toArray(new CustomImageSizeModelImp[imageModels.size()]);
                            // The single avatar is wrapped in a list so the image pager can open
                            // it at index 0.
                            intent.putParcelableArrayListExtra("datas", (ArrayList) imageModels);
                            intent.putExtra("location", 0);
                            context.startActivity(intent);
                        }
                    });
                }
                if (TextUtils.isEmpty(snsUser.getAvatarImage())) {
                    Picasso.with(context).load(R.drawable.default_header).into(onethHolder.avatarImage);
                }
            }
            // A logged-out user, or one without an id, sees the login button and a default
            // background of the same 200 dp height. The user info block is hidden.
            if (!MyApplication.getOutsaleHelper().isLoggedIn() || TextUtils.isEmpty(snsUser.getId())) {
                onethHolder.userInfoLayout.setVisibility(View.GONE);
                Picasso.with(context).load(R.drawable.user_default_background).resize(screenWidth, DisplayUtil.dpToPx(context, 200)).into(onethHolder.backgroundImage);
                onethHolder.loginButton.setVisibility(View.VISIBLE);
                onethHolder.loginButton.setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View view) {
                                                         context.startActivity(new Intent(context, LoginActivity.class));
                                                     }
                                                 }
                );
            } else {
                onethHolder.userInfoLayout.setVisibility(View.VISIBLE);
                onethHolder.loginButton.setVisibility(View.GONE);
                onethHolder.editInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, UserInfoActivity.class));
                    }
                });
                onethHolder.rewardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RewardActivity.class);
                        // The reward screen gets the user id with type 2. Following and followed
                        // both open the follow screen and are told apart only by the type extra, 0
                        // or 1.
                        intent.putExtra("userId", snsUser.getId());
                        intent.putExtra("type", 2);
                        context.startActivity(intent);
                    }
                });
                onethHolder.followingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FollowActivity.class);
                        intent.putExtra("userId", snsUser.getId());
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    }
                });
                onethHolder.followedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FollowActivity.class);
                        intent.putExtra("userId", snsUser.getId());
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                });
            }
        } else if (getItemViewType(position) == 33) {
            cardListener = (BannerRecommendViewHolder) holder;
            final FloorEntity mFloorEntiy = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEntiy.getContents();
            if (contents != null && contents.size() > 0) {
                // A single card is shown statically. A null content or a missing SnsEntity hides
                // both the card and the banner.
                if (contents.size() == 1) { // 只有一个广告我就不让他轮播了
                    final ContentEntity contentEntity = contents.get(0);
                    if (contentEntity == null) {
                        cardListener.banner.setVisibility(View.GONE);
                        cardListener.singleCardLayout.setVisibility(View.GONE);
                    } else {
                        SnsEntity snsEntity = contentEntity.getSnsEntity();
                        if (snsEntity == null) {
                            cardListener.banner.setVisibility(View.GONE);
                            cardListener.singleCardLayout.setVisibility(View.GONE);
                        } else {
                            cardListener.singleCardLayout.setVisibility(View.VISIBLE);
                            cardListener.banner.setVisibility(View.GONE);
                            // The card is the screen width minus 40 dp, with a 10 dp left margin.
                            // Its height is one third of that width plus 121 dp. At density 3:
                            // (1080 - 120) / 3 + 363 = 683 px.
                            int height = (screenWidth - DisplayUtil.dpToPx(context, 40)) / 3 + DisplayUtil.dpToPx(context, 121);
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 40), height);
                            param.setMargins(DisplayUtil.dpToPx(context, 10), 0, 0, 0);
                            cardListener.singleCardLayout.setLayoutParams(param);
                            cardListener.userNameText.setText(snsEntity.getUserName());
                            // The ten leading spaces indent the first line of the guide title.
                            cardListener.guideTitleText.setText("          " + snsEntity.getGuideTitle());
                            // Counts above zero go through AppUtils.formatCount. Zero or a
                            // negative count shows "0".
                            cardListener.commentCountText.setText(snsEntity.getCommentCount() > 0 ? AppUtils.formatCount(snsEntity.getCommentCount()) + "  评论" : "0  评论");
                            cardListener.singleCardLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // page跳转
                                    JumpUtils.jumpWithEntity(context, contentEntity.getJump(),"");
                                }
                            });
                            List<String> snsImages = snsEntity.getSnsImages();
                            if (snsImages != null && snsImages.size() > 0) {
                                LinearLayoutManager manager = new LinearLayoutManager(context);
                                //设置为横向布局
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                cardListener.imageRecycler.setLayoutManager(manager);
                                // 设置宽度和高度
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (screenWidth - DisplayUtil.dpToPx(context, 50)) / 3);
                                cardListener.imageRecycler.setLayoutParams(params);
                                cardListener.imageRecycler.setAdapter(new SnsStateImageAdapter(context, snsImages, false, false, contentEntity.getJump()));

                            }
                        }
                    }
                } else {
                    cardListener.singleCardLayout.setVisibility(View.GONE);
                    // With two or more contents the banner is shown instead. It has the same
                    // height as the single card, and each page is screen width minus 40 dp.
                    cardListener.banner.setVisibility(View.VISIBLE);
                    int height = (screenWidth - DisplayUtil.dpToPx(context, 40)) / 3 + DisplayUtil.dpToPx(context, 121);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    cardListener.banner.setLayoutParams(param);
                    cardListener.banner.setViewpageWidth(screenWidth - DisplayUtil.dpToPx(context, 40), ViewGroup.LayoutParams.MATCH_PARENT);
                    cardListener.banner.setImages(contents).setImageLoader(new RecommendNoteLoader(context)).start();
                    cardListener.banner.isAutoPlay(true);
                }
            } else {
                cardListener.banner.setVisibility(View.GONE);
                cardListener.singleCardLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 32) {
            bannerHolderSource = (BannerViewHolder) holder;
            final FloorEntity mFloorEnity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = mFloorEnity.getContents();
            // An empty or null content list hides the banner rather than starting it with no
            // pages.
            if (contents != null && contents.size() > 0) {
                bannerHolderSource.banner.setVisibility(View.VISIBLE);
                // The topic loader is given commentButton along with the context.
                bannerHolderSource.banner.setImages(contents).setImageLoader(new TopicLoader(context, commentButton)).start();
                bannerHolderSource.banner.isAutoPlay(true);
            } else {
                bannerHolderSource.banner.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 34) {
            final TabLayoutAltViewHolder tabAltHolder = (TabLayoutAltViewHolder) holder;
            final FloorEntity mFloorEnity = (FloorEntity) items.get(position);
            // The tab row is hidden when tabTitles is null or empty. TreeMap keeps the titles
            // ordered by their integer keys.
            if (tabTitles != null) {
                if (tabTitles.size() == 0) {
                    tabAltHolder.tabLayout.setVisibility(View.GONE);
                } else {
                    tabAltHolder.tabLayout.setVisibility(View.VISIBLE);
                    bindTabLayout(tabTitles, tabAltHolder, mFloorEnity);
                }
            } else {
                // 不让他显示
                tabAltHolder.tabLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 35) {
            // This type needs no data binding.
            TabLayoutViewHolder memberTabViewHolder = (TabLayoutViewHolder) holder;
        }

    }
}
