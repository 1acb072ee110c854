package com.pelrerio.mobile.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.util.Pair;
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
import com.pelrerio.mobile.android.mall.activity.MallProductDetailActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.adapter.MemberMallGroupAdapter;
import com.pelrerio.mobile.android.mall.adapter.RowListAdapter;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.FloorRecyclerAdapter;
import com.pelrerio.mobile.android.sns.adapter.FunctionButtonAdapter;
import com.pelrerio.mobile.android.sns.adapter.HotTopicAdapter;
import com.pelrerio.mobile.android.sns.adapter.SnsStateImageAdapter;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.holder.ActivityHolder;
import com.pelrerio.mobile.android.sns.holder.AnnounceHolder;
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
import com.pelrerio.mobile.android.sns.holder.Type5ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type6ViewHolder;
import com.pelrerio.mobile.android.sns.holder.Type7ViewHolder;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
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
 * Binds one RecyclerView list holding mixed item classes, mainly FloorEntity but also SnsCard,
 * UserProfileResp, SnsMemberProfileRespNormal, SnsUser and Integer. Each view type draws one floor
 * layout.
 */
public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public interface ImageBindListener {
        void display(ImageView imageView, String url);
    }

    public interface PositionListener {
        void onPositionSelected(int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ImageView badgeImage;
    private ItemClickListener itemClickListener;

    private String keyword;


    private TextView depositText;
    private TextView buyButton;
    /**
     * These holder fields keep only the most recently bound holder of their type. Binding another
     * floor of the same type replaces the reference.
     */
    public BannerViewHolder topicBannerHolder;
    public BannerPagerViewHolder bannerHolder;
    private StarMemberViewHolder columnHolder;

    public BannerRecommendViewHolder cardHolder;

    private FooterViewHolder activityHolder;

    private Type3ViewHolder cubeHolder;

    private FlashSaleViewHolder flashSaleHolder;
    private long timestamp;
    private ItemClickCallback clickListener;
    private ImageView selectedImage;

    /**
     * When contentMap is null or empty, the tab floor of type 34 is hidden.
     */
    public TreeMap<Integer, String> contentMap;

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the adapter. A
     * message with what 0 must carry a Pair of TextView and Drawable, and sets that drawable above
     * the text on that thread.
     */
    private Handler drawableHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Pair<TextView, Drawable> arg = (Pair<TextView, Drawable>) msg.obj;
                    arg.first.setCompoundDrawables(null, arg.second, null, null);
                    break;
            }
        }
    };

    ClickListener viewClickListener = new ClickListener();

    private Context context;

    private List<Object> items;
    public boolean loading = false;
    private final int screenWidth;
    private int defaultHeight;
    private String emptyString = "";
    private String pageName;
    private String pageId;
    private TextView titleText;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind first installs a generic item click that reports the position as it was at
        // bind time. Branches 0, 27 and 28 later replace it with their own listener, and the last
        // call to setOnClickListener wins.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // The view type decides which holder class and item class are cast. If the type does not
        // match what items holds at this position, the cast throws ClassCastException.
        if (getItemViewType(position) == 0) {
            LongBlogHolder blogHolder = (LongBlogHolder) holder;
            SnsCard snsCard = (SnsCard) items.get(position);
            // Each action view is tagged with the adapter position so a click on it can be traced
            // back to its item.
            blogHolder.contentView.setTag(position);
            blogHolder.avatarView.setTag(position);
            blogHolder.likeView.setTag(position);
            blogHolder.commentView.setTag(position);
            blogHolder.shareView.setTag(position);
            snsCard.getUserGroup();
            blogHolder.tagView.setVisibility(View.GONE);
            bindCard(blogHolder, snsCard, position);
            blogHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = snsCard.getId();
                    // Status cards open MoodDetailActivity and all other card types open
                    // NoteBlogDetailActivity. Both receive the card id as "noteId".
                    if (snsCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                        Intent intent = new Intent(context, MoodDetailActivity.class);
                        intent.putExtra("noteId", id);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoteBlogDetailActivity.class);
                        intent.putExtra("noteId", id);
                        context.startActivity(intent);
                    }

                }
            });
        } else if (getItemViewType(position) == 3) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();

            bannerHolder = (BannerPagerViewHolder) holder;
            bannerHolder.banner.setTag(position);
            final List<String> images = new ArrayList<>();
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                // Keeps the floor's aspect ratio at full screen width. For example, 1080 px wide
                // and a 750 x 300 floor gives 1080 * 300 / 750 = 432. Both sides are checked for
                // zero first so the division cannot throw. screenWidth * height is computed in
                // int, so heights above about 1.98 million overflow at 1080 px.
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                bannerHolder.itemView.setLayoutParams(layoutParams);
                for (ContentEntity contentEntity : contents) {
                    // Each slide URL asks for an image at exactly the banner's on-screen size.
                    images.add(ImageUrlUtils.getResizeUrl(contentEntity.getImage(), screenWidth, resizeHeight));
                }
            } else {
                for (ContentEntity contentEntity : contents) {
                    images.add(ImageUrlUtils.getResizeUrl(contentEntity.getImage(), screenWidth, defaultHeight));
                }
            }

            bannerHolder.banner.setImages(images).setImageLoader(new PicassoImageLoader())
                    .start();
            bannerHolder.banner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Guards against a null list and against a banner page index beyond the
                    // contents, for example if the list shrank after binding.
                    if (contents != null && contents.size() > position) {
                        JumpEntity jump = contents.get(position).getJump();
                        if (jump != null) {


                            // The click is tracked first and the jump follows. The floor's model
                            // id is passed only on this banner path.
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), jump.getUrl(), false, "幻灯片", null, keyword, jump.getJumptoType(), jump.getJumptoID(), floorEntity.getModelId());
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 29) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            RecyclerViewHolder rowHolder = (RecyclerViewHolder) holder;
            // A new layout manager and adapter are created on every bind. Scroll position inside
            // the row is not carried over when the holder is reused.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rowHolder.recyclerView.setLayoutManager(linearLayoutManager);
            RowListAdapter rowListAdapter = new RowListAdapter(context, screenWidth, contents, pageId, keyword);
            rowListAdapter.setMagicPageName(pageName);
            rowHolder.recyclerView.setAdapter(rowListAdapter);
        } else if (getItemViewType(position) == 2) {
            columnHolder = (StarMemberViewHolder) holder;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            columnHolder.starMemberList.setLayoutManager(linearLayoutManager);
            bindSnsCards((SnsCard) items.get(position), position);
        } else if (getItemViewType(position) == 4) {
            activityHolder = (FooterViewHolder) holder;
        } else if (getItemViewType(position) == 5) {
            GridViewHolder gridHolder = (GridViewHolder) holder;

            List<ContentEntity> contents = ((FloorEntity) items.get(position)).getContents();
            // Function buttons are laid out four per row here, with adapter mode 1. Type 30 uses
            // five per row with mode 3.
            gridHolder.gridView.setNumColumns(4);
            FunctionButtonAdapter buttonAdapter = new FunctionButtonAdapter(context, contents, screenWidth, 1);
            gridHolder.gridView.setAdapter(buttonAdapter);
            buttonAdapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    // Button clicks without a jump do nothing and are not tracked.
                    if (contents != null && contents.size() > position) {
                        JumpEntity jump = contents.get(position).getJump();
                        if (jump != null) {
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), jump.getUrl(), false, "其他", null, keyword, jump.getJumptoType(), jump.getJumptoID());
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 30) {
            GridViewHolder gridHolder = (GridViewHolder) holder;
            final List<ContentEntity> contents = ((FloorEntity) items.get(position)).getContents();

            gridHolder.gridView.setNumColumns(5);
            FunctionButtonAdapter buttonAdapter = new FunctionButtonAdapter(context, contents, screenWidth, 3);
            gridHolder.gridView.setAdapter(buttonAdapter);
            buttonAdapter.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
                @Override
                public void onFunctionClick(View view, int position) {
                    if (contents != null && contents.size() > position) {
                        JumpEntity jump = contents.get(position).getJump();
                        if (jump != null) {
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), jump.getUrl(), false, "其他", null, keyword, jump.getJumptoType(), jump.getJumptoID());
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 31) {
            flashSaleHolder = (FlashSaleViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            // Flash sale floors need at least five contents. Indexes 0 to 4 are read with no size
            // check, and a shorter list throws IndexOutOfBoundsException.
            String imageUrl1 = contents.get(0).getImage();
            String imageUrl2 = contents.get(1).getImage();
            String imageUrl3 = contents.get(2).getImage();
            String imageUrl4 = contents.get(3).getImage();
            String imageUrl5 = contents.get(4).getImage();

            String realUrl1 = "";
            String realUrl2 = "";
            String realUrl3 = "";
            String realUrl4 = "";
            String realUrl5 = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                flashSaleHolder.itemView.setLayoutParams(layoutParams);
                // The row is split into 17 units: a 7-unit cell plus 5-unit cells at half height,
                // since 7 + 5 + 5 = 17. The division happens before the multiply, so 1080 px gives
                // 1080 / 17 = 63, then 63 * 7 = 441 and 63 * 5 = 315. That is slightly narrower
                // than the exact 444.7 and 317.6.
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, (screenWidth / 17) * 7, resizeHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, (screenWidth / 17) * 5, resizeHeight / 2);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, (screenWidth / 17) * 5, resizeHeight / 2);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, (screenWidth / 17) * 5, resizeHeight / 2);
                realUrl5 = ImageUrlUtils.getResizeUrl(imageUrl5, (screenWidth / 17) * 5, resizeHeight / 2);
            } else {
                // Without a floor size, the same 7/17 and 5/17 widths are used with defaultHeight,
                // and the four small cells are half of it.
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, (screenWidth / 17) * 7, defaultHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, (screenWidth / 17) * 5, defaultHeight / 2);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, (screenWidth / 17) * 5, defaultHeight / 2);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, (screenWidth / 17) * 5, defaultHeight / 2);
                realUrl5 = ImageUrlUtils.getResizeUrl(imageUrl5, (screenWidth / 17) * 5, defaultHeight / 2);
            }


            Glide.with(MyApplication.getInstance()).load(realUrl1).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(realUrl2).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(realUrl3).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageThree);
            Glide.with(MyApplication.getInstance()).load(realUrl4).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageFour);
            Glide.with(MyApplication.getInstance()).load(realUrl5).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(flashSaleHolder.imageFive);

            bindJumpClick(flashSaleHolder.imageOne, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(flashSaleHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(flashSaleHolder.imageThree, contents.get(2).getJump(), contents.get(2));
            bindJumpClick(flashSaleHolder.imageFour, contents.get(3).getJump(), contents.get(3));
            bindJumpClick(flashSaleHolder.imageFive, contents.get(4).getJump(), contents.get(4));
            // The whole countdown and next-round section runs only when the first content has an
            // ExtendField. Otherwise the count layout is hidden in the else branch that closes
            // this block.
            if (contents.get(0).getExtendField() != null
                    ) {
                flashSaleHolder.countLayout.setVisibility(View.VISIBLE);

            ExtendField extendField = contents.get(0).getExtendField();
            String time = extendField.getThisTime();
            if (!TextUtils.isEmpty(time)) {
                // thisTime is parsed as a long, and a non-numeric value throws
                // NumberFormatException. The field keeps only the value from the most recently
                // bound flash sale floor.
                timestamp = Long.valueOf(time);
                Calendar calendar = Calendar.getInstance();
                long currentTimeMillis = calendar.getTimeInMillis();
                flashSaleHolder.countdownView.setVisibility(View.VISIBLE);
                // The remaining time is thisTime minus now in milliseconds. It is negative once
                // thisTime has passed.
                trackExposure(timestamp - currentTimeMillis);
                flashSaleHolder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // When the countdown ends, a CountTimeEvent is posted on the default
                        // EventBus so subscribers can react to the end of the round.
                        EventBus.getDefault().post(new CountTimeEvent());
                    }
                });
            } else {
                flashSaleHolder.countdownView.setVisibility(View.GONE);
            }

            String next = extendField.getNextTime();
            if (TextUtils.isEmpty(next)) {
                flashSaleHolder.nextText.setVisibility(View.GONE);
            } else {
                flashSaleHolder.nextText.setVisibility(View.VISIBLE);
                long nextTime = Long.valueOf(next);
                String hour = "" + AppUtils.getHour(nextTime);
                String minutes = "" + AppUtils.getMinute(nextTime);
                // Only the minutes are zero-padded: 8 h 5 min shows as "8:05" and 14 h 30 min as
                // "14:30".
                minutes = AppUtils.getMinute(nextTime) < 10 ? "0" + minutes : minutes;
                flashSaleHolder.nextText.setText("下一场" + hour + ":" + minutes + "开始");
            }
            }else{
                flashSaleHolder.countLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 6) {
            final FloorEntity floorEntity = (FloorEntity) items.get(position);
            GridSectionViewHolder gridHolder = (GridSectionViewHolder) holder;
            if (!TextUtils.isEmpty(floorEntity.getTitle())) {
                gridHolder.title.setText(floorEntity.getTitle());

                // Only a floor whose title is exactly "热门话题" gets the arrow and a title that opens
                // TopicActivity. Other titles show the divider instead.
                if ("热门话题".equals(floorEntity.getTitle())) {
                    gridHolder.arrow.setVisibility(View.VISIBLE);
                    gridHolder.divider.setVisibility(View.GONE);
                    gridHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, TopicActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    gridHolder.arrow.setVisibility(View.GONE);
                    gridHolder.divider.setVisibility(View.VISIBLE);
                }
            }
            // The grid defaults to two columns. Only the COLUMN3 style switches it to three, and
            // the same count goes to HotTopicAdapter.
            int column = 2;
            if (floorEntity.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                column = 3;
            }
            gridHolder.gridView.setNumColumns(column);

            HotTopicAdapter hotTopicAdapter = new HotTopicAdapter(context, column, floorEntity.getContents());
            gridHolder.gridView.setAdapter(hotTopicAdapter);
            hotTopicAdapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The clicked position is used as an index with no range check. Only a null
                    // entry at that index is skipped.
                    if (floorEntity.getContents().get(position) != null) {
                        JumpEntity jump = floorEntity.getContents().get(position).getJump();
                        if (jump != null) {
                            jump.getUrl();
                            JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                        }
                    }
                }
            });

        } else if (getItemViewType(position) == 26) {
            final FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            StarMemberTitleViewHolder starMemberHolder = (StarMemberTitleViewHolder) holder;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            starMemberHolder.recyclerView.setLayoutManager(linearLayoutManager);
            starMemberHolder.title.setText(floorEntity.getTitle());
            // The floor style is passed through so FloorRecyclerAdapter can choose its item
            // layout.
            FloorRecyclerAdapter floorRecyclerAdapter = new FloorRecyclerAdapter(context, contents,floorEntity.getStyle());
            starMemberHolder.recyclerView.setAdapter(floorRecyclerAdapter);

            starMemberHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (floorEntity.getJump() != null) {
                        JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                    }

                }
            });
            floorRecyclerAdapter.setOnItemClickListener(new FloorRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Any item in this row opens the floor's own jump, not the tapped item's jump.
                    JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                }
            });
        } else if (getItemViewType(position) == 9) {
            AdvertiseViewHolder advertiseViewHolder = (AdvertiseViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            // Advertising floors need at least one content. A blank image URL skips loading but
            // still installs the click.
            String imageUrl = contents.get(0).getImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                String realUrl = "";
                if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                    int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                    advertiseViewHolder.itemView.setLayoutParams(layoutParams);
                    realUrl = ImageUrlUtils.getResizeUrl(imageUrl, screenWidth, resizeHeight);
                } else {
                    realUrl = ImageUrlUtils.getResizeUrl(imageUrl, screenWidth, defaultHeight);
                }
                Glide.with(MyApplication.getInstance()).load(realUrl).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(advertiseViewHolder.advertiseImage);
            }
            advertiseViewHolder.advertiseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the first content's jump and expects it to be present.
                    ContentEntity contentEntity = contents.get(0);
                    JumpEntity jump = contentEntity.getJump();
                    JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jump.getUrl(), false, "图片", null, keyword, jump.getJumptoType(), jump.getJumptoID());
                }
            });
        } else if (getItemViewType(position) == 7) {
            DivideViewHolder divideViewHolder = (DivideViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            // This floor is drawn only when it carries exactly three contents. Any other count
            // leaves the recycled views showing whatever they held before.
            if (contents != null && contents.size() == 3) {
                int screenItemWidth = screenWidth / 2;
                // Scales the floor height to half the screen. A zero floor width divides by
                // screenWidth / 2 instead, which cancels out to the raw floor height. For example,
                // 1080 px and height 300 gives 540 * 300 / 540 = 300.
                int resizeHeight = screenItemWidth * floorEntity.getHeight() / (floorEntity.getWidth() == 0 ? screenWidth / 2 : floorEntity.getWidth());
                // A zero result, for example from a zero floor height, falls back to 16:9 of half
                // the screen. Evaluated left to right, 1080 / 2 * 9 / 16 = 4860 / 16 = 303.
                resizeHeight = resizeHeight == 0 ? screenWidth / 2 * 9 / 16 : resizeHeight;
                String leftUrl = ImageUrlUtils.getResizeUrl(contents.get(0).getImage(), screenItemWidth, resizeHeight);
                String rightUpUrl = ImageUrlUtils.getResizeUrl(contents.get(1).getImage(), screenItemWidth, resizeHeight);
                String rightDownUrl = ImageUrlUtils.getResizeUrl(contents.get(2).getImage(), screenItemWidth, resizeHeight);
                i.b(MyApplication.getInstance()).a(leftUrl).a(b_2.ALL).a(R.drawable.default_image).b(R.drawable.default_image).a(divideViewHolder.leftDivide);
                i.b(MyApplication.getInstance()).a(rightUpUrl).a(b_2.ALL).a(R.drawable.default_image).b(R.drawable.default_image).a(divideViewHolder.rightUpDivide);
                i.b(MyApplication.getInstance()).a(rightDownUrl).a(b_2.ALL).a(R.drawable.default_image).b(R.drawable.default_image).a(divideViewHolder.rightDownDivide);
                bindJumpClick(divideViewHolder.leftDivide, contents.get(0).getJump(), contents.get(0));
                bindJumpClick(divideViewHolder.rightUpDivide, contents.get(1).getJump(), contents.get(1));
                bindJumpClick(divideViewHolder.rightDownDivide, contents.get(2).getJump(), contents.get(2));
            }
        } else if (getItemViewType(position) == 11) {
            Type1ViewHolder type1ViewHolder = (Type1ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            String imageUrl = contents.get(0).getImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                String realUrl = "";
                if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                    int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                    type1ViewHolder.itemView.setLayoutParams(layoutParams);
                    // The image view is sized as well as the item, so it fills the computed
                    // full-width height.
                    ViewGroup.LayoutParams layoutParams1 = type1ViewHolder.type1Image.getLayoutParams();
                    layoutParams1.width = screenWidth;
                    layoutParams1.height = resizeHeight;
                    type1ViewHolder.type1Image.setLayoutParams(layoutParams1);
                    realUrl = ImageUrlUtils.getResizeUrl(imageUrl, screenWidth, resizeHeight);
                } else {
                    realUrl = ImageUrlUtils.getResizeUrl(imageUrl, screenWidth, defaultHeight);
                }
                DraweeImageLoader.getInstance().displayImage(context, realUrl, type1ViewHolder.type1Image);
            }
            bindJumpClick(type1ViewHolder.type1Image, contents.get(0).getJump(), contents.get(0));
        } else if (getItemViewType(position) == 12) {
            Type2ViewHolder type2ViewHolder = (Type2ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<ContentEntity> contents = floorEntity.getContents();
            String leftImageUrl = contents.get(0).getImage();
            String rightImageUrl = contents.get(1).getImage();
            String realLeftUrl = "";
            String realRightUrl = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type2ViewHolder.itemView.setLayoutParams(layoutParams);
                // Each side gets half the screen width at the full floor height. For example, 1080
                // px gives 540 px per side.
                realLeftUrl = ImageUrlUtils.getResizeUrl(leftImageUrl, screenWidth / 2, resizeHeight);
                realRightUrl = ImageUrlUtils.getResizeUrl(rightImageUrl, screenWidth / 2, resizeHeight);
            } else {
                realLeftUrl = ImageUrlUtils.getResizeUrl(leftImageUrl, screenWidth / 2, defaultHeight);
                realRightUrl = ImageUrlUtils.getResizeUrl(rightImageUrl, screenWidth / 2, defaultHeight);
            }
            Glide.with(MyApplication.getInstance()).load(realLeftUrl).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(b_2.ALL).a(type2ViewHolder.leftImage);
            i.b(MyApplication.getInstance()).a(realRightUrl).a(b_2.ALL).a(R.drawable.default_image).b(R.drawable.default_image).a(type2ViewHolder.rightImage);
            bindJumpClick(type2ViewHolder.leftImage, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type2ViewHolder.rightImage, contents.get(1).getJump(), contents.get(1));
        } else if (getItemViewType(position) == 13) {
            cubeHolder = (Type3ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();

            String imageUrl1 = contents.get(0).getImage();
            String imageUrl2 = contents.get(1).getImage();
            String imageUrl3 = contents.get(2).getImage();

            String realUrl1 = "";
            String realUrl2 = "";
            String realUrl3 = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                cubeHolder.itemView.setLayoutParams(layoutParams);
                // Three equal cells use integer thirds: 1080 / 3 = 360, and a width of 1081 also
                // gives 360.
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 3, resizeHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 3, resizeHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 3, resizeHeight);
            } else {
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 3, defaultHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 3, defaultHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 3, defaultHeight);
            }
            Glide.with(MyApplication.getInstance()).load(realUrl1).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(cubeHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(realUrl2).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(cubeHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(realUrl3).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(cubeHolder.imageThree);
            bindJumpClick(cubeHolder.imageOne, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(cubeHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(cubeHolder.imageThree, contents.get(2).getJump(), contents.get(2));
        } else if (getItemViewType(position) == 14) {
            Type4ViewHolder type4ViewHolder = (Type4ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();

            String imageUrl1 = contents.get(0).getImage();
            String imageUrl2 = contents.get(1).getImage();
            String imageUrl3 = contents.get(2).getImage();
            String imageUrl4 = contents.get(3).getImage();

            String realUrl1 = "";
            String realUrl2 = "";
            String realUrl3 = "";
            String realUrl4 = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type4ViewHolder.itemView.setLayoutParams(layoutParams);
                // Four equal cells are a quarter of the width each: 1080 / 4 = 270.
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 4, resizeHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 4, resizeHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 4, resizeHeight);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, screenWidth / 4, resizeHeight);
            } else {
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 4, defaultHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 4, defaultHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 4, defaultHeight);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, screenWidth / 4, defaultHeight);
            }
            Glide.with(MyApplication.getInstance()).load(realUrl1).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type4ViewHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(realUrl2).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type4ViewHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(realUrl3).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type4ViewHolder.imageThree);
            Glide.with(MyApplication.getInstance()).load(realUrl4).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type4ViewHolder.imageFour);
            bindJumpClick(type4ViewHolder.imageOne, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type4ViewHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(type4ViewHolder.imageThree, contents.get(2).getJump(), contents.get(2));
            bindJumpClick(type4ViewHolder.imageFour, contents.get(3).getJump(), contents.get(3));
        } else if (getItemViewType(position) == 36) {
            Type5ViewHolder type5ViewHolder = (Type5ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();

            String imageUrl1 = contents.get(0).getImage();
            String imageUrl2 = contents.get(1).getImage();
            String imageUrl3 = contents.get(2).getImage();
            String imageUrl4 = contents.get(3).getImage();
            String imageUrl5 = contents.get(4).getImage();

            String realUrl1 = "";
            String realUrl2 = "";
            String realUrl3 = "";
            String realUrl4 = "";
            String realUrl5 = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type5ViewHolder.itemView.setLayoutParams(layoutParams);
                // Five equal cells are a fifth of the width each: 1080 / 5 = 216.
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 5, resizeHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 5, resizeHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 5, resizeHeight);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, screenWidth / 5, resizeHeight);
                realUrl5 = ImageUrlUtils.getResizeUrl(imageUrl5, screenWidth / 5, resizeHeight);
            } else {
                realUrl1 = ImageUrlUtils.getResizeUrl(imageUrl1, screenWidth / 5, defaultHeight);
                realUrl2 = ImageUrlUtils.getResizeUrl(imageUrl2, screenWidth / 5, defaultHeight);
                realUrl3 = ImageUrlUtils.getResizeUrl(imageUrl3, screenWidth / 5, defaultHeight);
                realUrl4 = ImageUrlUtils.getResizeUrl(imageUrl4, screenWidth / 5, defaultHeight);
                realUrl5 = ImageUrlUtils.getResizeUrl(imageUrl5, screenWidth / 5, defaultHeight);
            }
            Glide.with(MyApplication.getInstance()).load(realUrl1).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageOne);
            Glide.with(MyApplication.getInstance()).load(realUrl2).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageTwo);
            Glide.with(MyApplication.getInstance()).load(realUrl3).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageThree);
            Glide.with(MyApplication.getInstance()).load(realUrl4).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageFour);
            Glide.with(MyApplication.getInstance()).load(realUrl5).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type5ViewHolder.imageFive);
            bindJumpClick(type5ViewHolder.imageOne, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type5ViewHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(type5ViewHolder.imageThree, contents.get(2).getJump(), contents.get(2));
            bindJumpClick(type5ViewHolder.imageFour, contents.get(3).getJump(), contents.get(3));
            bindJumpClick(type5ViewHolder.imageFive, contents.get(4).getJump(), contents.get(4));
        } else if (getItemViewType(position) == 15) {
            Type6ViewHolder type6ViewHolder = (Type6ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            String leftImageUrl = contents.get(0).getImage();
            String rightUpImageUrl = contents.get(1).getImage();
            String rightDownImageUrl = contents.get(2).getImage();
            String realLeftUrl = "";
            String realRightUpUrl = "";
            String realRightDownUrl = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type6ViewHolder.itemView.setLayoutParams(layoutParams);
                // The left image takes the full height. The two right images each take half, for
                // example 432 / 2 = 216.
                realLeftUrl = ImageUrlUtils.getResizeUrl(leftImageUrl, screenWidth / 2, resizeHeight);
                realRightUpUrl = ImageUrlUtils.getResizeUrl(rightUpImageUrl, screenWidth / 2, resizeHeight / 2);
                realRightDownUrl = ImageUrlUtils.getResizeUrl(rightDownImageUrl, screenWidth / 2, resizeHeight / 2);
            } else {
                realLeftUrl = ImageUrlUtils.getResizeUrl(leftImageUrl, screenWidth / 2, defaultHeight);
                realRightUpUrl = ImageUrlUtils.getResizeUrl(rightUpImageUrl, screenWidth / 2, defaultHeight / 2);
                realRightDownUrl = ImageUrlUtils.getResizeUrl(rightDownImageUrl, screenWidth / 2, defaultHeight / 2);
            }
            // Both right-hand images share this one params object, with height 0 and weight 1, so
            // they split the column's height equally. Changing it for one image changes it for the
            // other.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            layoutParams.weight = 1;
            type6ViewHolder.rightUpImage.setLayoutParams(layoutParams);
            type6ViewHolder.rightDownImage.setLayoutParams(layoutParams);
            Glide.with(MyApplication.getInstance()).load(realLeftUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type6ViewHolder.leftImage);
            Glide.with(MyApplication.getInstance()).load(realRightUpUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type6ViewHolder.rightUpImage);
            Glide.with(MyApplication.getInstance()).load(realRightDownUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type6ViewHolder.rightDownImage);
            bindJumpClick(type6ViewHolder.leftImage, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type6ViewHolder.rightUpImage, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(type6ViewHolder.rightDownImage, contents.get(2).getJump(), contents.get(2));

        } else if (getItemViewType(position) == 16) {
            Type7ViewHolder type7ViewHolder = (Type7ViewHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            final List<ContentEntity> contents = floorEntity.getContents();
            String leftUpImageUrl = contents.get(0).getImage();
            String leftDownImageUrl = contents.get(1).getImage();
            String rightImageUrl = contents.get(2).getImage();
            String realLeftUpUrl = "";
            String realLeftDownUrl = "";
            String realRightUrl = "";
            if (floorEntity.getHeight() != 0 && floorEntity.getWidth() != 0) {
                int resizeHeight = screenWidth * floorEntity.getHeight() / floorEntity.getWidth();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, resizeHeight);
                type7ViewHolder.itemView.setLayoutParams(layoutParams);
                // This is the mirror of type 15: the two left images get half height each and the
                // right image gets the full height.
                realLeftUpUrl = ImageUrlUtils.getResizeUrl(leftUpImageUrl, screenWidth / 2, resizeHeight / 2);
                realLeftDownUrl = ImageUrlUtils.getResizeUrl(leftDownImageUrl, screenWidth / 2, resizeHeight / 2);
                realRightUrl = ImageUrlUtils.getResizeUrl(rightImageUrl, screenWidth / 2, resizeHeight);
            } else {
                realLeftUpUrl = ImageUrlUtils.getResizeUrl(leftUpImageUrl, screenWidth / 2, defaultHeight / 2);
                realLeftDownUrl = ImageUrlUtils.getResizeUrl(leftDownImageUrl, screenWidth / 2, defaultHeight / 2);
                realRightUrl = ImageUrlUtils.getResizeUrl(rightImageUrl, screenWidth / 2, defaultHeight);
            }
            // The same shared weight-1 params split the left column equally between the upper and
            // lower images.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, 0);
            layoutParams.weight = 1;
            type7ViewHolder.leftUpImage.setLayoutParams(layoutParams);
            type7ViewHolder.leftDownImage.setLayoutParams(layoutParams);
            Glide.with(MyApplication.getInstance()).load(realLeftUpUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type7ViewHolder.leftUpImage);
            Glide.with(MyApplication.getInstance()).load(realLeftDownUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type7ViewHolder.leftDownImage);
            Glide.with(MyApplication.getInstance()).load(realRightUrl).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(type7ViewHolder.rightImage);
            bindJumpClick(type7ViewHolder.leftUpImage, contents.get(0).getJump(), contents.get(0));
            bindJumpClick(type7ViewHolder.leftDownImage, contents.get(1).getJump(), contents.get(1));
            bindJumpClick(type7ViewHolder.rightImage, contents.get(2).getJump(), contents.get(2));

        } else if (getItemViewType(position) == 18) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            AnnounceHolder announceHolder = (AnnounceHolder) holder;
            announceHolder.titleText.setText(floorEntity.getTitle());
            final JumpEntity jump = floorEntity.getJump();
            announceHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An announcement with no jump shows its title but ignores taps.
                    if (jump != null) {
                        JumpUtils.jumpWithEntity(context, jump, jump.getDesc());
                    }
                }
            });
        } else if (getItemViewType(position) == 27) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            MallTwoItemHolder mallTwoItemHolder = (MallTwoItemHolder) holder;
            final ContentEntity contentEntity = floorEntity.getContentEntity();
            if (!TextUtils.isEmpty(contentEntity.getImage())) {
                // Product images are requested as a 186 dp square in pixels. For example, at
                // density 3 that is 558 x 558.
                String url = ImageUrlUtils.getResizeUrl(contentEntity.getImage(), DisplayUtil.dpToPx(context, 186), DisplayUtil.dpToPx(context, 186));
                i.b(MyApplication.getInstance()).a(url)
                        .a(R.drawable.default_image)
                        .a(mallTwoItemHolder.imageView);
            }
            // The watermark is shown first and hidden again when the content has no watermark URL.
            mallTwoItemHolder.waterMarkImage.setVisibility(View.VISIBLE);
            if (contentEntity != null && !TextUtils.isEmpty(contentEntity.getWaterMark())) {
                i.b(MyApplication.getInstance()).a(contentEntity.getWaterMark())
                        .a(R.drawable.default_image)
                        .a(mallTwoItemHolder.waterMarkImage);
            } else {
                mallTwoItemHolder.waterMarkImage.setVisibility(View.GONE);
            }
            mallTwoItemHolder.titleText.setText(contentEntity.getTitle());

            // Point-exchange, seckill point-exchange and point-group products show their price in
            // points. Everything else shows the money price.
            if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                mallTwoItemHolder.priceText.setText(contentEntity.getSalePoints() + "积分");
            } else {
                mallTwoItemHolder.priceText.setText("¥" + contentEntity.getPrice());

            }
                if (!TextUtils.isEmpty(contentEntity.getSubtitle())) {
                    mallTwoItemHolder.subtitleText.setVisibility(View.VISIBLE);
                    // The subtitle is shown as a struck-through price. setFlags replaces the paint
                    // flags, so anti-aliasing is set again in the same call.
                    mallTwoItemHolder.subtitleText.setText("¥" + contentEntity.getSubtitle());
                    mallTwoItemHolder.subtitleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    mallTwoItemHolder.subtitleText.getPaint().setAntiAlias(true);
                } else {
                    mallTwoItemHolder.subtitleText.setVisibility(View.GONE);
                }
                // Only an image mask value of exactly 2 shows the mask icon.
                if (2 == contentEntity.getImageMask()) {
                    mallTwoItemHolder.imageMaskIcon.setVisibility(View.VISIBLE);
                } else {
                    mallTwoItemHolder.imageMaskIcon.setVisibility(View.GONE);
                }

                boolean recommend = false;
                String listTitle = "";
                // The recommendation flag and list title are used only for click tracking.
                if (contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal()) {
                    recommend = true;
                    listTitle = "智能推荐列表";
                } else {
                    recommend = false;
                    listTitle = "商品列表";
                }
                final boolean finalRecomend = recommend;
                final String finalListTitle = listTitle;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpEntity jumpEntity = contentEntity.getJump();
                        // Group and point-group products leave through their jump and are not
                        // tracked. Other products are tracked and then open the product detail
                        // page by id.
                        if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                            JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                        } else {
                            // When there is no jump, "productId = " plus the id is reported in
                            // place of the URL, and empty strings in place of the jump type and
                            // id.
                            SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jumpEntity != null ? jumpEntity.getUrl() : "productId = " + contentEntity.getId(), finalRecomend, finalListTitle, null, keyword, jumpEntity != null ? jumpEntity.getJumptoType() : "", jumpEntity != null ? jumpEntity.getJumptoID() : "");


                            Intent intent = new Intent(context, MallProductDetailActivity.class);
                            intent.putExtra("productId", contentEntity.getId());
                            context.startActivity(intent);
                        }
                    }
                });

                // A quickAddToCart value of 0 hides the button, and any other value shows it.
                if (contentEntity.getQuickAddToCart() == 0) {
                    mallTwoItemHolder.quickAddButton.setVisibility(View.GONE);
                } else {
                    mallTwoItemHolder.quickAddButton.setVisibility(View.VISIBLE);
                    mallTwoItemHolder.quickAddButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // loading is set before the login check, so it is also true when the
                            // tap only opens the login screen.
                            loading = true;
                            if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                                // The tapped view is stored in badgeImage before loadProductDetail
                                // runs.
                                badgeImage = (ImageView) v;
                                loadProductDetail(contentEntity);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }

                setImageSetListener(new ImageBindListener() {
                    @Override
                    public void display(ImageView imageView, String url) {
                    }
                });

            }

            else if (getItemViewType(position) == 28) {
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final ContentEntity contentEntity = floorEntity.getContentEntity();
            if (!TextUtils.isEmpty(contentEntity.getImage())) {
                String url = ImageUrlUtils.getResizeUrl(contentEntity.getImage(), DisplayUtil.dpToPx(context, 186), DisplayUtil.dpToPx(context, 186));
                i.b(MyApplication.getInstance()).a(url)
                        .a(R.drawable.default_image)
                        .a(productViewHolder.productImage);
            }
            productViewHolder.productDes.setText(contentEntity.getTitle());

            // Unlike type 27, point-group products here show a money price. They still take the
            // jump path when clicked.
            if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
                productViewHolder.productMoney.setText(contentEntity.getSalePoints() + "积分");
            } else {
                productViewHolder.productMoney.setText("¥" + contentEntity.getPrice());
            }

            // An image mask value of 2 shows the saleOutLayout overlay.
            if (2 == contentEntity.getImageMask()) {
                productViewHolder.saleOutLayout.setVisibility(View.VISIBLE);
            } else {
                productViewHolder.saleOutLayout.setVisibility(View.GONE);
            }

            boolean recommend = false;
            String listTitle = "";
            if (contentEntity.getContentType() == ContentEntityTypeEnum.RECOMEND_PRODUCT.ordinal()) {
                recommend = true;
                listTitle = "智能推荐列表";
            } else {
                recommend = false;
                listTitle = "商品列表";
            }
            final boolean finalRecomend = recommend;
            final String finalListTitle = listTitle;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JumpEntity jumpEntity = contentEntity.getJump();
                    if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
                        JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                    } else {
                        SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jumpEntity != null ? jumpEntity.getUrl() : "productId = " + contentEntity.getId(), finalRecomend, finalListTitle, null, keyword, jumpEntity != null ? jumpEntity.getJumptoType() : "", jumpEntity != null ? jumpEntity.getJumptoID() : "");

                        Intent intent = new Intent(context, MallProductDetailActivity.class);
                        intent.putExtra("productId", contentEntity.getId());
                        context.startActivity(intent);
                    }
                }
            });

            if (contentEntity.getQuickAddToCart() == 0) {
                productViewHolder.purchaseButton.setVisibility(View.GONE);
            } else {
                productViewHolder.purchaseButton.setVisibility(View.VISIBLE);
                productViewHolder.purchaseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading = true;
                        if (MyApplication.getOutsaleHelper().isLoggedIn()) {
                            badgeImage = (ImageView) v;
                            loadProductDetail(contentEntity);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }

            setImageSetListener(new ImageBindListener() {
                @Override
                public void display(ImageView imageView, String url) {
                    if (context instanceof SNSMainActivity) {

                    }
                }
            });

        }
        else if (getItemViewType(position) == 10) {
            final FloorEntity floorEntity = (FloorEntity) items.get(position);
            List<FloorEntity> floors = floorEntity.getChildFloors();
            GridGroupHolder groupHolder = (GridGroupHolder) holder;
            // A null or empty list of child floors binds nothing, and the recycled holder keeps
            // its old grid.
            if (floors != null && floors.size() != 0) {
                final MemberMallGroupAdapter groupAdapter = new MemberMallGroupAdapter(context,floors,"two",null);
                // The initially highlighted tab comes from the floor's title select flag.
                groupAdapter.setSelectedIndex(floorEntity.getTitleSelectFlag());
                groupHolder.gridView.setAdapter(groupAdapter);
                // One column per child floor keeps all tabs on a single row. A single tab is
                // hidden entirely.
                groupHolder.gridView.setNumColumns(floors.size());
                if (floors.size() <= 1) {
                    groupHolder.gridView.setVisibility(View.GONE);
                }
                groupAdapter.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The highlight is moved and redrawn before the click is forwarded.
                        // itemClickListener has to be set by the time a tab is tapped.
                        groupAdapter.setSelectedIndex(position);
                        groupAdapter.notifyDataSetChanged();
                        itemClickListener.onItemClick(view,position);
                    }
                });
            }
        }
        else if (getItemViewType(position) == 20) {
            UserProfileResp user = (UserProfileResp) items.get(position);
            MemberHeaderHolder userHeaderHolder = (MemberHeaderHolder) holder;
            bindUserHeader(userHeaderHolder,  user);
        }
        else if (getItemViewType(position) == 24) {
            SnsMemberProfileRespNormal memberNormal = (SnsMemberProfileRespNormal) items.get(position);
            MemberInfoHolder infoHolder = (MemberInfoHolder) holder;
            bindMemberStats(infoHolder, memberNormal.getSnsMemberProfileResp());
        }
        else if (getItemViewType(position) == 22) {
            ActivityHolder activityViewHolder = (ActivityHolder) holder;
            final FloorEntity floorEntity = (FloorEntity) items.get(position);

            // The cover is 16:9 of the screen width minus 20 dp. At density 3 and 1080 px that is
            // (1080 - 60) * 9 / 16 = 573.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(((screenWidth)), (screenWidth - DisplayUtil.dpToPx
                    (context, 20)) * 9 / 16);
            layoutParams1.setMargins(DisplayUtil.dpToPx(context, 10), 0, DisplayUtil.dpToPx
                    (context, 10), 0);
            activityViewHolder.coverImage.setLayoutParams(layoutParams1);
            activityViewHolder.enrollLayout.setVisibility(View.VISIBLE);
            activityViewHolder.statusText.setVisibility(View.GONE);
            if (floorEntity.getContents() != null && floorEntity.getContents().size() > 0) {
                if (floorEntity.getContents().get(0).getProductType() == SnsActivityTypeEnum
                        .FREE_DRINK.ordinal()) {
                    // A free-drink activity shows a badge saying it has been claimed today (grey)
                    // when the user is enrolled, otherwise one saying it can be claimed today.
                    if (floorEntity.getContents().get(0).getCurrentUserEnrolled() == 1) {
                        activityViewHolder.statusText.setVisibility(View.VISIBLE);
                        activityViewHolder.statusText.setText("今日已领");
                        activityViewHolder.statusText.setTextColor(Color.parseColor("#999999"));
                        activityViewHolder.statusText.setBackgroundResource(R.drawable.had_currentenrolled_backround);
                    } else {
                        activityViewHolder.statusText.setVisibility(View.VISIBLE);
                        activityViewHolder.statusText.setText("今日可领");
                        activityViewHolder.statusText.setTextColor(Color.parseColor("#e94715"));
                        activityViewHolder.statusText.setBackgroundResource(R.drawable.currentenrolled_backround);
                    }

                    activityViewHolder.nameText.setVisibility(View.GONE);
                    activityViewHolder.subtitleText.setVisibility(View.GONE);
                    activityViewHolder.freeDrinkText.setVisibility(View.VISIBLE);
                    activityViewHolder.freeDrinkText.setText(floorEntity.getContents().get(0).getTitle());
                    activityViewHolder.priceLayout.setVisibility(View.GONE);
                } else {
                    activityViewHolder.priceLayout.setVisibility(View.VISIBLE);
                    activityViewHolder.nameText.setVisibility(View.VISIBLE);
                    activityViewHolder.subtitleText.setVisibility(View.VISIBLE);
                    activityViewHolder.freeDrinkText.setVisibility(View.GONE);
                    activityViewHolder.nameText.setText(floorEntity.getContents().get(0).getTitle());
                    activityViewHolder.subtitleText.setText(floorEntity.getContents().get(0).getSubtitle());
                }
            }
            activityViewHolder.enrollLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enroll area does nothing without contents, and free-drink activities
                    // never jump from it.
                    if (floorEntity.getContents() == null || floorEntity.getContents().size() <= 0) {
                        return;
                    }
                    if (floorEntity.getContents().get(0).getProductType() != SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        JumpUtils.jumpWithEntity(context, floorEntity.getJump(), floorEntity.getJump().getDesc());
                    }
                }
            });
            activityViewHolder.titleText.setText(floorEntity.getTitle());
            if (floorEntity.getContents() != null && floorEntity.getContents().size() > 0) {
                // Image mask values 3 to 6 pick the status icon. Any other value leaves whatever
                // icon the recycled holder last showed.
                if (floorEntity.getContents().get(0).getImageMask() == 3) {
                    activityViewHolder.statusIcon.setImageResource(R.drawable
                            .activity_foreshow);
                } else if (floorEntity.getContents().get(0).getImageMask() == 4) {
                    activityViewHolder.statusIcon.setImageResource(R.drawable
                            .activity_enrollment);
                } else if (floorEntity.getContents().get(0).getImageMask() == 5) {
                    activityViewHolder.statusIcon.setImageResource(R.drawable
                            .activity_ongoing);
                } else if (floorEntity.getContents().get(0).getImageMask() == 6) {
                    activityViewHolder.statusIcon.setImageResource(R.drawable
                            .activity_end);
                }

                // Customized activity products hide the points and enrollment counters and always
                // jump on action.
                if (floorEntity.getContents().get(0).getContentType() == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED.ordinal()) {
                    activityViewHolder.salePointsText.setVisibility(View.GONE);
                    activityViewHolder.maxCountText.setVisibility(View.GONE);
                    activityViewHolder.enrollCountText.setVisibility(View.GONE);
                    activityViewHolder.countView.setVisibility(View.GONE);
                    bindJumpClick(activityViewHolder.actionView, floorEntity.getContents().get(0).getJump(), floorEntity.getContents().get(0));
                    DraweeImageLoader.getInstance().displayImage(context, ImageUrlUtils.getResizeUrl(floorEntity.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200)), activityViewHolder.coverImage);
                } else {
                    activityViewHolder.salePointsText.setVisibility(View.VISIBLE);
                    activityViewHolder.maxCountText.setVisibility(View.VISIBLE);
                    activityViewHolder.enrollCountText.setVisibility(View.VISIBLE);
                    activityViewHolder.salePointsText.setText(floorEntity.getContents().get(0).getSalePoints() + "积分");
                    // Enrollment is shown as two texts, for example "12人" followed by "/50人".
                    activityViewHolder.maxCountText.setText("/" + floorEntity.getContents().get(0).getMaxEnrollCount() + "人");
                    activityViewHolder.enrollCountText.setText(floorEntity.getContents().get(0).getEnrollCount() + "人");
                    activityViewHolder.countView.setVisibility(View.VISIBLE);
                    DraweeImageLoader.getInstance().displayImage(context, ImageUrlUtils.getResizeUrl(floorEntity.getContents().get(0).getImage(), screenWidth, DisplayUtil.dpToPx(context, 200)), activityViewHolder.coverImage);

                    if (floorEntity.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        activityViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String url = floorEntity.getContents().get(0).getJump().getUrl();
                                String activityId = "";
                                // Pulls the activity id out of the jump URL only when it splits
                                // into exactly four parts on '='. For "a?x=1&id=42&y=3" the parts
                                // are "a?x", "1&id", "42&y" and "3"; part 2 cut at '&' gives "42".
                                // Any other shape leaves activityId as "".
                                if (url.split("=").length == 4) {
                                    activityId = url.split("=")[2].split("&")[0];
                                }
                                preEnrollActivity(floorEntity.getContents().get(0).getProductType(), activityId);
                            }
                        });
                    } else {
                        bindJumpClick(activityViewHolder.actionView, floorEntity.getContents().get(0).getJump(), floorEntity.getContents().get(0));
                    }
                }
            }
        }
        else if (getItemViewType(position) == 21) {
            TitleTypeHolder titleTypeHolder = (TitleTypeHolder) holder;
            FloorEntity floorEntity = (FloorEntity) items.get(position);
            titleTypeHolder.titleText.setText(floorEntity.getTitle());
        }
        else if (getItemViewType(position) == 23) {
            EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) holder;
            // The item here is a boxed Integer post count. A value of -1 turns this row into a
            // bold section header with no empty-state layout.
            final int cardCount = (Integer) items.get(position);
            if (cardCount == -1) {
                emptyStateViewHolder.cardCount.setText("新鲜事儿");
                emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                emptyStateViewHolder.cardCount.setTextSize(14);
                emptyStateViewHolder.cardCount.setTextColor(Color.parseColor("#333333"));
                emptyStateViewHolder.cardCount.setTypeface(
                        Typeface.DEFAULT_BOLD);
            } else {
                emptyStateViewHolder.cardCount.setTypeface(
                        Typeface.DEFAULT);
                emptyStateViewHolder.cardCount.setText("我的帖子（" + cardCount + "）");
                // The empty-state layout appears only when the count is exactly 0.
                if (cardCount == 0) {
                    emptyStateViewHolder.noLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyStateViewHolder.noLayout.setVisibility(View.GONE);
                }
            }

        }
        else if (getItemViewType(position) == 25) {
            final SnsUser user = (SnsUser) items.get(position);
            MineHeaderHolder mineHeaderHolder = (MineHeaderHolder) holder;
            // The profile part is bound only for a non-null user with a non-empty id.
            if (user != null && !TextUtils.isEmpty(user.getId())) {
                mineHeaderHolder.followingText.setText("" + user.getFollowingCount());
                mineHeaderHolder.followedText.setText("" + user.getFollowedCount());
                mineHeaderHolder.tipCountText.setText("" + user.getTipCount());
                mineHeaderHolder.summaryText.setText(TextUtils.isEmpty
                        (user.getSummery()) ? "亲，你还没有个性签名" : user.getSummery());
                // The user role type picks the verified badge. Common users and unknown types show
                // no badge.
                int type = user.getType();
                if (type == SnsUserRoleTypeEnum.COMMON.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.GONE);
                } else if (type == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED
                        .ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_gov)
                            .into(mineHeaderHolder.verifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_kol)
                            .into(mineHeaderHolder.verifiedIcon);
                } else if (type == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(R.drawable.v_pgc)
                            .into(mineHeaderHolder.verifiedIcon);
                } else {
                    mineHeaderHolder.verifiedIcon.setVisibility(View.GONE);
                }

                // The avatar and blurred background load only while logged in. An empty avatar URL
                // falls back to the default header image below.
                if (!TextUtils.isEmpty(user.getAvatarImage()) && MyApplication
                        .getOutsaleHelper().isLoggedIn()) {
                    // The avatar is decoded as RGB_565, which uses 2 bytes per pixel instead of 4,
                    // and is resized to a 55 dp square matching the requested URL size.
                    Picasso.with(context).load(ImageUrlUtils.getResizeUrl(user
                            .getAvatarImage(), DisplayUtil.dpToPx(context,
                            55), DisplayUtil.dpToPx(context, 55))).config(
                            Bitmap.Config.RGB_565)
                            .resize(DisplayUtil.dpToPx(context, 55),
                                    DisplayUtil.dpToPx(context, 55))
                            .into(mineHeaderHolder.avatarImage);

                    // The background is the avatar again, asked for at screen width and 200 dp
                    // high, then blurred with radius 30 and sigma 30. The parameters are appended
                    // with '?', so they only take effect when the avatar URL has no query string
                    // of its own.
                    Picasso.with(context).load(user
                            .getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 200) + ",w_" + screenWidth + "/blur,r_30,s_30")
                            .into(mineHeaderHolder.backgroundImage);
                    final List<String> avatarList = new ArrayList<>();
                    avatarList.add(user
                            .getAvatarImage());
                    mineHeaderHolder.avatarImage.setOnClickListener(new
                                                                            View
                                                                            .OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            List<CustomImageSizeModelImp> modelList = new ArrayList<>();
                                                                            for (String url : avatarList) {
                                                                                modelList.add(new CustomImageSizeModelImp(url));
                                                                            }
                                                                            Intent intent = new Intent(context, ImagPagerActivity.class);
                                                                            modelList.toArray(new CustomImageSizeModelImp[modelList.size()]);
                                                                            // modelList is an ArrayList, so the cast holds. Each
                                                                            // CustomImageSizeModelImp is passed as a Parcelable
                                                                            // extra together with start index 0.
                                                                            intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) modelList);
                                                                            intent.putExtra("location", 0);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }

                    );
                }
                if (TextUtils.isEmpty(user.getAvatarImage())) {
                    Picasso.with(context).load(R.drawable.default_header)
                            .into(mineHeaderHolder.avatarImage);
                }
            }
            // Logged-in users with an id see the profile buttons. Everyone else gets the default
            // background and a login button.
            if (MyApplication.getOutsaleHelper().isLoggedIn() && !TextUtils
                    .isEmpty(user.getId())) {
                mineHeaderHolder.userLayout.setVisibility(View.VISIBLE);
                mineHeaderHolder.loginButton.setVisibility(View.GONE);
                mineHeaderHolder.editButton.setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserInfoActivity
                                .class);
                        context.startActivity(intent);
                    }
                });
                mineHeaderHolder.rewardButton.setOnClickListener(new
                                                                         View
                                                                         .OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View v) {
                                                                         Intent intent = new Intent(context, RewardActivity.class);
                                                                         intent.putExtra("userId", user.getId());
                                                                         // The reward page is opened with type 2. The follow
                                                                         // page is opened with type 0 from the followers
                                                                         // button and type 1 from the following button.
                                                                         intent.putExtra("type", 2);
                                                                         context.startActivity(intent);
                                                                     }
                                                                 }

                );
                mineHeaderHolder.followersButton.setOnClickListener(new
                                                                            View
                                                                            .OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Intent intent = new Intent(context, FollowActivity.class);
                                                                            intent.putExtra("userId", user.getId());
                                                                            intent.putExtra("type", 0);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }

                );
                mineHeaderHolder.followingButton.setOnClickListener(new
                                                                            View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            Intent intent = new Intent(context, FollowActivity.class);
                                                                            intent.putExtra("userId", user.getId());
                                                                            intent.putExtra("type", 1);
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }

                );
            } else {
                mineHeaderHolder.userLayout.setVisibility(View.GONE);
                // The default background is resized to the same screen-width by 200 dp box as the
                // blurred one.
                Picasso.with(context).load(R.drawable.user_default_background)
                        .resize(screenWidth, DisplayUtil.dpToPx(context, 200))
                        .into(mineHeaderHolder.backgroundImage);
                mineHeaderHolder.loginButton.setVisibility(View.VISIBLE);
                mineHeaderHolder.loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }


            else if (getItemViewType(position) == 32) {
                topicBannerHolder = (BannerViewHolder) holder;
                FloorEntity floorEntity = (FloorEntity) items.get(position);
                final List<ContentEntity> contents = floorEntity.getContents();

                // Without contents the topic banner is hidden. Otherwise it starts with autoplay
                // on.
                if (contents != null && contents.size() > 0) {
                    topicBannerHolder.banner.setVisibility(View.VISIBLE);
                    topicBannerHolder.banner.setImages(contents).setImageLoader(new TopicLoader(context, pageId))
                            .start();
                    topicBannerHolder.banner.isAutoPlay(true);
                } else {
                    topicBannerHolder.banner.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == 33) {
                cardHolder = (BannerRecommendViewHolder) holder;
                FloorEntity floorEntity = (FloorEntity) items.get(position);
                final List<ContentEntity> contents = floorEntity.getContents();

                if (contents != null && contents.size() > 0) {
                    // A single content is drawn as one inline card, and two or more become a
                    // paging banner. A null content or a missing SnsEntity hides both.
                    if (contents.size() == 1) {
                        final ContentEntity contentEntity = contents.get(0);
                        if (contentEntity == null) {
                            cardHolder.banner.setVisibility(View.GONE);
                            cardHolder.allLayout.setVisibility(View.GONE);
                        } else {
                            final SnsEntity snsEntity = contentEntity.getSnsEntity();
                            if (snsEntity == null) {
                                cardHolder.banner.setVisibility(View.GONE);
                                cardHolder.allLayout.setVisibility(View.GONE);
                            } else {
                                cardHolder.allLayout.setVisibility(View.VISIBLE);
                                cardHolder.banner.setVisibility(View.GONE);
                                // Card height is a third of (screen width - 40 dp) plus 121 dp. At
                                // density 3 and 1080 px that is (1080 - 120) / 3 + 363 = 683.
                                int height = (screenWidth - DisplayUtil.dpToPx(context, 40)) / 3 + DisplayUtil.dpToPx(context, 121);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - DisplayUtil.dpToPx(context, 40), height);
                                params.leftMargin = DisplayUtil.dpToPx(context, 10);
                                cardHolder.allLayout.setLayoutParams(params);

                                //设置名字，简介，
                                cardHolder.name.setText(snsEntity.getUserName());
                                // Ten leading spaces indent the first line of the guide title.
                                cardHolder.recommendContent.setText("          " + snsEntity.getGuideTitle());
                                //设置评论数
                                cardHolder.comment.setText(snsEntity.getCommentCount() > 0 ? AppUtils.formatCount(snsEntity.getCommentCount()) + "  评论" : "0  评论");

                                cardHolder.allLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The card opens its content jump with an empty
                                        // description.
                                        JumpUtils.jumpWithEntity(context, contentEntity.getJump(), "");
                                    }
                                });
                                List<String> images = snsEntity.getSnsImages();
                                if (images != null && images.size() > 0) {
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    cardHolder.recyclerView.setLayoutManager(linearLayoutManager);
                                    // The thumbnail row height is a third of (screen width - 50
                                    // dp). At density 3 and 1080 px that is (1080 - 150) / 3 =
                                    // 310.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ((screenWidth) - DisplayUtil.dpToPx(context, 50)) / 3);
                                    cardHolder.recyclerView.setLayoutParams(layoutParams);
                                    cardHolder.recyclerView.setAdapter(new SnsStateImageAdapter(context, images, false, false, contentEntity.getJump()));
                                }
                            }
                        }
                    } else {//banner卡
                        cardHolder.allLayout.setVisibility(View.GONE);

                        cardHolder.banner.setVisibility(View.VISIBLE);
                        int height = (screenWidth - DisplayUtil.dpToPx(context, 40)) / 3 + DisplayUtil.dpToPx(context, 121);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                        cardHolder.banner.setLayoutParams(params);
                        // Each page is 40 dp narrower than the screen, and the banner uses the
                        // same height as the single card.
                        cardHolder.banner.setViewpageWidth(screenWidth - DisplayUtil.dpToPx(context, 40), ViewGroup.LayoutParams.MATCH_PARENT);
                        cardHolder.banner.setImages(contents).setImageLoader(new RecommendNoteLoader(context))
                                .start();

                        cardHolder.banner.isAutoPlay(true);
                    }
                } else {
                    cardHolder.banner.setVisibility(View.GONE);
                    cardHolder.allLayout.setVisibility(View.GONE);
                }
            }
        else if (getItemViewType(position) == 34) {
                TabLayoutAltViewHolder tabViewHolder = (TabLayoutAltViewHolder) holder;

                FloorEntity floorEntity = (FloorEntity) items.get(position);

                // Tabs are bound only when contentMap holds at least one entry. A null or empty
                // map hides the tab layout.
                if (contentMap != null) {
                    if (contentMap.size() == 0) {
                        tabViewHolder.tabLayout.setVisibility(View.GONE);
                    } else {
                        tabViewHolder.tabLayout.setVisibility(View.VISIBLE);
                        bindTabs(contentMap, tabViewHolder, floorEntity);
                    }

                } else {
                    tabViewHolder.tabLayout.setVisibility(View.GONE);
                }
            }else if (getItemViewType(position) == 35) {
            TabLayoutViewHolder tabViewHolder = (TabLayoutViewHolder) holder;
        }

        }
    }
