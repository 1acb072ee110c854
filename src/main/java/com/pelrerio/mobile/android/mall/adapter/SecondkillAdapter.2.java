package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.activity.MoodDetailActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.TopicActivity;
import com.pelrerio.mobile.android.sns.activity.UserInfoActivity;
import com.pelrerio.mobile.android.sns.adapter.FloorRecyclerAdapter;
import com.pelrerio.mobile.android.sns.adapter.FunctionButtonAdapter;
import com.pelrerio.mobile.android.sns.adapter.HotTopicAdapter;
import com.pelrerio.mobile.android.sns.adapter.SnsStateImageAdapter;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
import com.pelrerio.mobile.android.sns.holder.ActivityHolder;
import com.pelrerio.mobile.android.sns.holder.AdvertiseViewHolder;
import com.pelrerio.mobile.android.sns.holder.AnnounceHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerViewHolder;
import com.pelrerio.mobile.android.sns.holder.ChildListViewHolder;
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
import com.pelrerio.mobile.android.sns.holder.TimeCountViewHolder;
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
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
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
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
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

public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<Object> items;
	private FooterViewHolder loadMoreHolder;

	private final int cardWidth;
	private final boolean hasHeader;
	private int bannerHeight;

	private String pageId;
	private String pageName;
	
	private ImageView cartImageView;

	private TextView titleText, subtitleView, depositView;

	private Type3ViewHolder cubeHolder;

	public BannerViewHolder topicHolder;
	private FlashSaleViewHolder countdownController;

	public BannerPagerViewHolder actionListener;
	public BannerRecommendViewHolder clickHandler;
	private View contentView;
	private long deadline;

	private ImageView coverView;
	private int purchaseLimit;

	public CountDownTimer countDownTimer;

	private StarMemberViewHolder cardBinding;

	private OnItemClickListener itemClickListener;
	private FeatureClickListener itemLongClickListener;
	private TimescopeListener timescopeListener;

	public TreeMap<Integer, String> labelMap;

	private TimeCountViewHolder timescopeHolder;
	private FloorEntity floor;

	private int currentPosition;

	class SeckillCountDownTimer extends CountDownTimer {

		public SeckillCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			cancel();
			timescopeHolder.desState.setText("");
			timescopeHolder.timeCountLayout.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			updateCountdown((int) (millisUntilFinished / 1000));
		}
	}

	public interface ImageLoadCallback {
		void load2(ImageView image, String url2);
	}

	private int selectedPosition = -1;
	private String emptyText = "";

	public interface OnItemClickListener {
		public void onItemClick2(View itemView, int position);
	}

	public interface FeatureClickListener {
		public void onFeatureClick(View itemView, int position);
	}

	public interface TimescopeListener {
		void onTimescopeSelected(SeckillTimescope scope);
	}

	public interface CountdownListener {
		void onCountdown(int remain);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position2) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick2(holder.itemView, position2);
				}
			}
		});
		if (getItemViewType(position2) == 0) {
			final LongBlogHolder longBlogHolder = (LongBlogHolder) holder;
			final SnsCard contentItem = (SnsCard) items.get(position2);
			longBlogHolder.likeLayout.setTag(position2);
			longBlogHolder.commentLayout.setTag(position2);
			longBlogHolder.shareLayout.setTag(position2);
			longBlogHolder.moreView.setTag(position2);
			longBlogHolder.followButton.setTag(position2);

			contentItem.getUserGroup();
			longBlogHolder.memberBadge.setVisibility(View.GONE);

			bindCard(longBlogHolder, contentItem, position2);
			longBlogHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String noteId = contentItem.getId();
					if (contentItem.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
						Intent intent = new Intent(context, MoodDetailActivity.class);
						intent.putExtra("noteId", noteId);
						context.startActivity(intent);

					} else {
						Intent intent = new Intent(context, NoteBlogDetailActivity.class);
						intent.putExtra("noteId", noteId);
						context.startActivity(intent);
					}

				}
			});

		} else if (getItemViewType(position2) == 3) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			actionListener = (BannerPagerViewHolder) holder;
			actionListener.banner.setTag(position2);
			List images = new ArrayList();
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				actionListener.itemView.setLayoutParams(params);

				for (int i = 0; i < contents.size(); i++) {
					images.add(ImageUrlUtils.getResizeUrl(contents.get(i).getImage(), cardWidth, h));
				}

			} else {
				for (int i = 0; i < contents.size(); i++) {
					images.add(ImageUrlUtils.getResizeUrl(contents.get(i).getImage(), cardWidth, bannerHeight));
				}
			}
			actionListener.banner.setImages(images).setImageLoader(new PicassoImageLoader()).start();

			actionListener.banner.setOnBannerClickListener(new OnBannerClickListener() {

				@Override
				public void OnBannerClick(int position) {
					if (contents.get(position).getJump() != null) {
						AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), contents.get(position).getJump().getUrl(), false);
						JumpUtils.jumpWithEntity(context, contents.get(position).getJump(), contents.get(position).getJump().getDesc());
					}
				}
			});

		} else if (getItemViewType(position2) == 29) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerViewHolder.recyclerView.setLayoutManager(linearLayoutManager);
			recyclerViewHolder.recyclerView.setAdapter(new RowListAdapter(context, cardWidth, contents, pageName, ""));
		} else if (getItemViewType(position2) == 2) {
			cardBinding = (StarMemberViewHolder) holder;
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			cardBinding.starMemberList.setLayoutManager(linearLayoutManager);
			bindCards((SnsCard) items.get(position2), position2);
		} else if (getItemViewType(position2) == 4) {
			loadMoreHolder = (FooterViewHolder) holder;
		} else if (getItemViewType(position2) == 5) {
			final GridViewHolder gridViewHolder = (GridViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			gridViewHolder.gridView.setNumColumns(4);
			final FunctionButtonAdapter functionButtonAdaper = new FunctionButtonAdapter(context, contents, cardWidth,
					1);
			gridViewHolder.gridView.setAdapter(functionButtonAdaper);
			functionButtonAdaper.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
				@Override
				public void onFunctionClick(View v, int position) {
					JumpEntity jumpEntity = contents.get(position).getJump();
					JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
					AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), contents.get(position).getJump().getUrl(), false);
				}
			});
		} else if (getItemViewType(position2) == 30) {
			final GridViewHolder gridViewHolder = (GridViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			gridViewHolder.gridView.setNumColumns(5);
			final FunctionButtonAdapter functionButtonAdaper = new FunctionButtonAdapter(context, contents, cardWidth,
					3);
			gridViewHolder.gridView.setAdapter(functionButtonAdaper);
			functionButtonAdaper.setOnFunctionClickListener(new FunctionButtonAdapter.OnFunctionClickListener() {
				@Override
				public void onFunctionClick(View v, int position) {
					JumpEntity jumpEntity = contents.get(position).getJump();
					JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
					AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contents.get(position).getTitle(), contents.get(position).getCoordinate_x(), contents.get(position).getCoordinate_y(), contents.get(position).getJump().getUrl(), false);
				}
			});
		} else if (getItemViewType(position2) == 31) {
			countdownController = (FlashSaleViewHolder) holder;
			FloorEntity contentItem = (FloorEntity) items.get(position2);
			List<ContentEntity> contents = contentItem.getContents();
			String picUrl0 = contents.get(0).getImage();
			String picUrl1 = contents.get(1).getImage();
			String picUrl2 = contents.get(2).getImage();
			String picUrl3 = contents.get(3).getImage();
			String picUrl4 = contents.get(4).getImage();
			String resUrl0 = null;
			String resUrl1 = null;
			String resUrl2 = null;
			String resUrl3 = null;
			String resUrl4 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				countdownController.itemView.setLayoutParams(params);
				resUrl0 = ImageUrlUtils.getResizeUrl(picUrl0, (cardWidth / 17) * 7, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(picUrl1, (cardWidth / 17) * 5, h / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(picUrl2, (cardWidth / 17) * 5, h / 2);
				resUrl3 = ImageUrlUtils.getResizeUrl(picUrl3, (cardWidth / 17) * 5, h / 2);
				resUrl4 = ImageUrlUtils.getResizeUrl(picUrl4, (cardWidth / 17) * 5, h / 2);
			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(picUrl0, (cardWidth / 17) * 7, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(picUrl1, (cardWidth / 17) * 5, bannerHeight / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(picUrl2, (cardWidth / 17) * 5, bannerHeight / 2);
				resUrl3 = ImageUrlUtils.getResizeUrl(picUrl3, (cardWidth / 17) * 5, bannerHeight / 2);
				resUrl4 = ImageUrlUtils.getResizeUrl(picUrl4, (cardWidth / 17) * 5, bannerHeight / 2);
			}
			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageOne);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageTwo);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageThree);

			Glide.with(MyApplication.getInstance()).load(resUrl3).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageFour);

			Glide.with(MyApplication.getInstance()).load(resUrl4).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(countdownController.imageFive);

			bindJumpClick(countdownController.imageOne, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(countdownController.imageTwo, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(countdownController.imageThree, contents.get(2).getJump(), contents.get(2));
			bindJumpClick(countdownController.imageFour, contents.get(3).getJump(), contents.get(3));
			bindJumpClick(countdownController.imageFive, contents.get(4).getJump(), contents.get(4));

			ExtendField extendField = contents.get(0).getExtendField();
			if (extendField != null) {
				countdownController.countLayout.setVisibility(View.VISIBLE);
				String duration = extendField.getThisTime();
				if (!TextUtils.isEmpty(duration)) {
					deadline = Long.valueOf(duration);
					Calendar calendar = Calendar.getInstance();
					long remain = deadline - calendar.getTimeInMillis();
					countdownController.countdownView.setVisibility(View.VISIBLE);
					refreshServerTime(remain);
					countdownController.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
						@Override
						public void onEnd(CountdownView cv) {
							EventBus.getDefault().post(new CountTimeEvent());
						}
					});
				} else {
					countdownController.countdownView.setVisibility(View.GONE);
				}

				String nextSkStartTime = extendField.getNextTime();
				if (TextUtils.isEmpty(nextSkStartTime)) {
					countdownController.nextText.setVisibility(View.GONE);
				} else {
					countdownController.nextText.setVisibility(View.VISIBLE);
					String hour = "", minute = "";
					long time = Long.valueOf(nextSkStartTime);
					hour = "" + AppUtils.getHourOfDay(time);
					minute = "" + AppUtils.getMinuteOfHour(time);
					if (AppUtils.getMinuteOfHour(time) < 10) {
						countdownController.nextText.setText("" + hour + ":0" + minute + "");
					} else {
						countdownController.nextText.setText("" + hour + ":" + minute + "");
					}
				}

			} else {
				countdownController.countLayout.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position2) == 6) {// 热门话题
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final GridSectionViewHolder recommendTopicViewHolder = (GridSectionViewHolder) holder;
			if (!TextUtils.isEmpty(contentItem.getTitle())) {
				recommendTopicViewHolder.title.setText(contentItem.getTitle());

				if ("".equals(contentItem.getTitle())) {
					recommendTopicViewHolder.arrow.setVisibility(View.VISIBLE);
					recommendTopicViewHolder.divider.setVisibility(View.GONE);
					recommendTopicViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context, TopicActivity.class));
						}
					});

				} else {
					recommendTopicViewHolder.arrow.setVisibility(View.GONE);
					recommendTopicViewHolder.divider.setVisibility(View.VISIBLE);
				}
			}
			int col;
			if (contentItem.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
				col = 3;
			} else {
				col = 2;
			}
			recommendTopicViewHolder.gridView.setNumColumns(col);

			final HotTopicAdapter hotTopicAdapter = new HotTopicAdapter(context, col, contentItem.getContents());
			recommendTopicViewHolder.gridView.setAdapter(hotTopicAdapter);
			hotTopicAdapter.setOnItemClickListener(new HotTopicAdapter.HotTopicItemClickListener() {

				@Override
				public void onItemClick(View view, int selectPosition) {
					if (contentItem.getContents().get(selectPosition) != null) {
						JumpEntity jumpEntity = contentItem.getContents().get(selectPosition).getJump();
						if (jumpEntity != null) {
							jumpEntity.getUrl();
							JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());

						}
					}
				}
			});

		} else if (getItemViewType(position2) == 26) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			final StarMemberTitleViewHolder viewHolder = (StarMemberTitleViewHolder) holder;
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
			viewHolder.title.setText(contentItem.getTitle());
			final FloorRecyclerAdapter floorRecyclerAdapter = new FloorRecyclerAdapter(context, contents,
					contentItem.getStyle());
			viewHolder.recyclerView.setAdapter(floorRecyclerAdapter);
			viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (contentItem.getJump() != null) {
								JumpUtils.jumpWithEntity(context, contentItem.getJump(),
										contentItem.getJump().getDesc());

							}
						}

					});
			floorRecyclerAdapter.setOnItemClickListener(new FloorRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					JumpUtils.jumpWithEntity(context, contentItem.getJump(), contentItem.getJump().getDesc());
				}
			});

		} else if (getItemViewType(position2) == 9) {
			final AdvertiseViewHolder advertiseViewHolder = (AdvertiseViewHolder) holder;

			FloorEntity contentItem = (FloorEntity) items.get(position2);
			String picUrl = contentItem.getContents().get(0).getImage();

			if (!TextUtils.isEmpty(picUrl)) {
				String resUrl = null;
				if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
					int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
					advertiseViewHolder.itemView.setLayoutParams(params);

					resUrl = ImageUrlUtils.getResizeUrl(picUrl, cardWidth, h);
				} else {
					resUrl = ImageUrlUtils.getResizeUrl(picUrl, cardWidth, bannerHeight);
				}
				Glide.with(MyApplication.getInstance()).load(resUrl).placeholder(R.drawable.default_image)
						.error(R.drawable.default_image).into(advertiseViewHolder.advertiseImage);
			}
			bindJumpClick(advertiseViewHolder.advertiseImage, contentItem.getContents().get(0).getJump(),
					contentItem.getContents().get(0));

		} else if (getItemViewType(position2) == 7) {
			final DivideViewHolder divideViewHolder = (DivideViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			List<ContentEntity> contents = contentItem.getContents();
			if (contents != null && contents.size() == 3) {
				int w = cardWidth / 2;
				int h = w * contentItem.getHeight() / (contentItem.getWidth() == 0 ? w : contentItem.getWidth());
				if (h == 0) {
					h = w * 9 / 16;
				}

				String leftDivideUrl = ImageUrlUtils.getResizeUrl(contents.get(0).getImage(), cardWidth / 2, h);
				String rightUpDivideUrl = ImageUrlUtils.getResizeUrl(contents.get(1).getImage(), cardWidth / 2, h);
				String rightDownDivideUrl = ImageUrlUtils.getResizeUrl(contents.get(2).getImage(), cardWidth / 2, h);
				Glide.with(MyApplication.getInstance()).load(leftDivideUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.default_image).error(R.drawable.default_image)
						.into(divideViewHolder.leftDivide);

				Glide.with(MyApplication.getInstance()).load(rightUpDivideUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.default_image).error(R.drawable.default_image)
						.into(divideViewHolder.rightUpDivide);

				Glide.with(MyApplication.getInstance()).load(rightDownDivideUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.default_image).error(R.drawable.default_image)
						.into(divideViewHolder.rightDownDivide);

				bindJumpClick(divideViewHolder.leftDivide, contents.get(0).getJump(), contents.get(0));
				bindJumpClick(divideViewHolder.rightUpDivide, contents.get(1).getJump(), contents.get(1));
				bindJumpClick(divideViewHolder.rightDownDivide, contents.get(2).getJump(), contents.get(2));
			}

		} else if (getItemViewType(position2) == 11) {

			final Type1ViewHolder typeViewHolder = (Type1ViewHolder) holder;
			FloorEntity contentItem = (FloorEntity) items.get(position2);
			List<ContentEntity> contents = contentItem.getContents();
			String picUrl = contents.get(0).getImage();
			if (!TextUtils.isEmpty(picUrl)) {
				String resUrl = null;
				if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
					int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
					typeViewHolder.itemView.setLayoutParams(params);

					ViewGroup.LayoutParams params2 = typeViewHolder.type1Image.getLayoutParams();
					params2.width = cardWidth;
					params2.height = h;
					typeViewHolder.type1Image.setLayoutParams(params2);

					resUrl = ImageUrlUtils.getResizeUrl(picUrl, cardWidth, h);
				} else {
					resUrl = ImageUrlUtils.getResizeUrl(picUrl, cardWidth, bannerHeight);
				}
				DraweeImageLoader.getInstance().displayImage(context, resUrl, typeViewHolder.type1Image);
			}
			bindJumpClick(typeViewHolder.type1Image, contents.get(0).getJump(), contents.get(0));
		} else if (getItemViewType(position2) == 12) {
			final Type2ViewHolder typeViewHolder = (Type2ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String leftImage = contents.get(0).getImage();
			String rightImage = contents.get(1).getImage();

			String resUrl0 = null, resUrl1 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {

				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				typeViewHolder.itemView.setLayoutParams(params);

				resUrl0 = ImageUrlUtils.getResizeUrl(leftImage, cardWidth / 2, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(rightImage, cardWidth / 2, h);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(leftImage, cardWidth / 2, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(rightImage, cardWidth / 2, bannerHeight);
			}

			Glide.with(MyApplication.getInstance()).load(resUrl0)
					.placeholder(R.drawable.default_image).error(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(typeViewHolder.leftImage);
			Glide.with(MyApplication.getInstance()).load(resUrl1).diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.default_image).error(R.drawable.default_image)
					.into(typeViewHolder.rightImage);

			bindJumpClick(typeViewHolder.leftImage, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(typeViewHolder.rightImage, contents.get(1).getJump(), contents.get(1));
		} else if (getItemViewType(position2) == 13) {
			cubeHolder = (Type3ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String imageOne = contents.get(0).getImage();
			String imageTwo = contents.get(1).getImage();
			String imageThree = contents.get(2).getImage();
			String resUrl0 = null, resUrl1 = null, resUrl2 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {

				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				cubeHolder.itemView.setLayoutParams(params);

				resUrl0 = ImageUrlUtils.getResizeUrl(imageOne, cardWidth / 3, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(imageTwo, cardWidth / 3, h);
				resUrl2 = ImageUrlUtils.getResizeUrl(imageThree, cardWidth / 3, h);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(imageOne, cardWidth / 3, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(imageTwo, cardWidth / 3, bannerHeight);
				resUrl2 = ImageUrlUtils.getResizeUrl(imageThree, cardWidth / 3, bannerHeight);
			}

			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(cubeHolder.imageOne);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(cubeHolder.imageTwo);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(cubeHolder.imageThree);

			bindJumpClick(cubeHolder.imageOne, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(cubeHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(cubeHolder.imageThree, contents.get(2).getJump(), contents.get(2));

		} else if (getItemViewType(position2) == 14) {
			final Type4ViewHolder typeViewHolder = (Type4ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String imageOne = contents.get(0).getImage();
			String imageTwo = contents.get(1).getImage();
			String imageThree = contents.get(2).getImage();
			String imageFour = contents.get(3).getImage();
			String resUrl0 = null, resUrl1 = null, resUrl2 = null, resUrl3 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {

				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				typeViewHolder.itemView.setLayoutParams(params);

				resUrl0 = ImageUrlUtils.getResizeUrl(imageOne, cardWidth / 4, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(imageTwo, cardWidth / 4, h);
				resUrl2 = ImageUrlUtils.getResizeUrl(imageThree, cardWidth / 4, h);
				resUrl3 = ImageUrlUtils.getResizeUrl(imageFour, cardWidth / 4, h);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(imageOne, cardWidth / 4, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(imageTwo, cardWidth / 4, bannerHeight);
				resUrl2 = ImageUrlUtils.getResizeUrl(imageThree, cardWidth / 4, bannerHeight);
				resUrl3 = ImageUrlUtils.getResizeUrl(imageFour, cardWidth / 4, bannerHeight);
			}

			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.imageOne);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.imageTwo);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.imageThree);

			Glide.with(MyApplication.getInstance()).load(resUrl3).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.imageFour);
			bindJumpClick(typeViewHolder.imageOne, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(typeViewHolder.imageTwo, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(typeViewHolder.imageThree, contents.get(2).getJump(), contents.get(2));
			bindJumpClick(typeViewHolder.imageFour, contents.get(3).getJump(), contents.get(3));

		} else if (getItemViewType(position2) == 15) {
			final Type6ViewHolder typeViewHolder = (Type6ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String leftImage = contents.get(0).getImage();
			String rightUpImage = contents.get(1).getImage();
			String rightDownImage = contents.get(2).getImage();
			String resUrl0 = null, resUrl1 = null, resUrl2 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				typeViewHolder.itemView.setLayoutParams(params);

				resUrl0 = ImageUrlUtils.getResizeUrl(leftImage, cardWidth / 2, h);
				resUrl1 = ImageUrlUtils.getResizeUrl(rightUpImage, cardWidth / 2, h / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(rightDownImage, cardWidth / 2, h / 2);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(leftImage, cardWidth / 2, bannerHeight);
				resUrl1 = ImageUrlUtils.getResizeUrl(rightUpImage, cardWidth / 2, bannerHeight / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(rightDownImage, cardWidth / 2, bannerHeight / 2);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth / 2, 0);
			params.weight = 1.0f;
			typeViewHolder.rightUpImage.setLayoutParams(params);
			typeViewHolder.rightDownImage.setLayoutParams(params);

			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.leftImage);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.rightUpImage);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.rightDownImage);

			bindJumpClick(typeViewHolder.leftImage, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(typeViewHolder.rightUpImage, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(typeViewHolder.rightDownImage, contents.get(2).getJump(), contents.get(2));
		} else if (getItemViewType(position2) == 16) {
			final Type7ViewHolder typeViewHolder = (Type7ViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<ContentEntity> contents = contentItem.getContents();
			String leftUpImage = contents.get(0).getImage();
			String leftDownImage = contents.get(1).getImage();
			String rightImage = contents.get(2).getImage();
			String resUrl0 = null, resUrl1 = null, resUrl2 = null;
			if (contentItem.getHeight() != 0 && contentItem.getWidth() != 0) {
				int h = cardWidth * contentItem.getHeight() / contentItem.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, h);
				typeViewHolder.itemView.setLayoutParams(params);

				resUrl0 = ImageUrlUtils.getResizeUrl(leftUpImage, cardWidth / 2, h / 2);
				resUrl1 = ImageUrlUtils.getResizeUrl(leftDownImage, cardWidth / 2, h / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(rightImage, cardWidth / 2, h);

			} else {
				resUrl0 = ImageUrlUtils.getResizeUrl(leftUpImage, cardWidth / 2, bannerHeight / 2);
				resUrl1 = ImageUrlUtils.getResizeUrl(leftDownImage, cardWidth / 2, bannerHeight / 2);
				resUrl2 = ImageUrlUtils.getResizeUrl(rightImage, cardWidth / 2, bannerHeight);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth / 2, 0);
			params.weight = 1.0f;
			typeViewHolder.leftUpImage.setLayoutParams(params);
			typeViewHolder.leftDownImage.setLayoutParams(params);

			Glide.with(MyApplication.getInstance()).load(resUrl0).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.leftUpImage);

			Glide.with(MyApplication.getInstance()).load(resUrl1).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.leftDownImage);

			Glide.with(MyApplication.getInstance()).load(resUrl2).placeholder(R.drawable.default_image)
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image)
					.into(typeViewHolder.rightImage);

			bindJumpClick(typeViewHolder.leftUpImage, contents.get(0).getJump(), contents.get(0));
			bindJumpClick(typeViewHolder.leftDownImage, contents.get(1).getJump(), contents.get(1));
			bindJumpClick(typeViewHolder.rightImage, contents.get(2).getJump(), contents.get(2));
		} else if (getItemViewType(position2) == 18) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			AnnounceHolder viewHolder = (AnnounceHolder) holder;

			viewHolder.announceText.setText(contentItem.getTitle());
			final JumpEntity jumpEntity = contentItem.getJump();
			viewHolder.announceText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (jumpEntity != null) {
						JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
					}
				}
			});
		} else if (getItemViewType(position2) == 27) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			MallTwoItemHolder holder1 = (MallTwoItemHolder) holder;

			final ContentEntity contentEntity = contentItem.getContentEntity();

			if (!TextUtils.isEmpty(contentEntity.getImage())) {
				String url = ImageUrlUtils.getResizeUrl(contentEntity.getImage(),
						DisplayUtil.dpToPx(context, 186.0F), DisplayUtil.dpToPx(context, 186.0F));
				Glide.with(MyApplication.getInstance()).load(url).placeholder(R.drawable.default_image)
						.into(holder1.productImage);
			}

			holder1.waterMarkImage.setVisibility(View.VISIBLE);
			if (contentEntity != null && !TextUtils.isEmpty(contentEntity.getWaterMark())) {
				Glide.with(MyApplication.getInstance()).load(contentEntity.getWaterMark())
						.placeholder(R.drawable.default_image).into(holder1.waterMarkImage);
			} else {
				holder1.waterMarkImage.setVisibility(View.GONE);
			}

			holder1.titleText.setText(contentEntity.getTitle());
			String textPrice;
			if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
					|| contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal() || contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
				textPrice = contentEntity.getSalePoints() + "";
				holder1.priceText.setText(textPrice);
			} else {
				textPrice = contentEntity.getPrice() + "";
				holder1.priceText.setText(textPrice);
			}
			if (!TextUtils.isEmpty(contentEntity.getSubtitle())) {
				holder1.marketPriceText.setVisibility(View.VISIBLE);
				holder1.marketPriceText.setText(contentEntity.getSubtitle() + "");
				holder1.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder1.marketPriceText.getPaint().setAntiAlias(true);
			} else {
				holder1.marketPriceText.setVisibility(View.GONE);
			}

			if (2 == contentEntity.getImageMask()) {
				holder1.saleOutLayout.setVisibility(View.VISIBLE);
			} else {
				holder1.saleOutLayout.setVisibility(View.GONE);
			}

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal()
							||contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
						JumpUtils.jumpWithEntity(context, contentEntity.getJump(), contentEntity.getJump().getDesc());
					} else {
						AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contentEntity.getTitle(),
								contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(),
								contentEntity.getJump() != null ? contentEntity.getJump().getUrl() : "productId = " + contentEntity.getId(), false);

						Intent intent = new Intent(context, MallProductDetailActivity.class);
						intent.putExtra("productId", contentEntity.getId());
						context.startActivity(intent);
					}

				}
			});

			if (contentEntity.getQuickAddToCart() == 0) {
				holder1.cartButton.setVisibility(View.GONE);
			} else {
				holder1.cartButton.setVisibility(View.VISIBLE);
				holder1.cartButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!MyApplication.getSNSHelper().isLogin()) {
							context.startActivity(new Intent(context, LoginActivity.class));
						} else {
							cartImageView = (ImageView) v;
							AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contentEntity.getTitle(),
									contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(),
									contentEntity.getJump() != null ? contentEntity.getJump().getUrl() : "addToCart = " + contentEntity.getId(), false);
							loadProductDetail(contentEntity);
						}
					}
				});
			}

			setImageListener(new ImageLoadCallback() {

				@Override
				public void load2(ImageView image, String url2) {
				}
			});

		} else if (getItemViewType(position2) == 28) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);

			final ProductViewHolder holder1 = (ProductViewHolder) holder;

			final ContentEntity contentEntity = contentItem.getContentEntity();

			if (!TextUtils.isEmpty(contentEntity.getImage())) {
				String url = ImageUrlUtils.getResizeUrl(contentEntity.getImage(),
						DisplayUtil.dpToPx(context, 186.0F), DisplayUtil.dpToPx(context, 186.0F));
				Glide.with(MyApplication.getInstance()).load(url).placeholder(R.drawable.default_image)
						.into(holder1.productImage);
			}

			holder1.productDes.setText(contentEntity.getTitle());
			String textPrice;
			if (contentEntity.getProductType() == ProductTypeEnum.POINT_EXCHANGE.ordinal()
					|| contentEntity.getProductType() == ProductTypeEnum.SECKILL_POINT_EXCHANGE.ordinal()) {
				textPrice = contentEntity.getSalePoints() + "";
				holder1.productMoney.setText(textPrice);
			} else {
				textPrice = contentEntity.getPrice() + "";
				holder1.productMoney.setText(textPrice);
			}

			if (2 == contentEntity.getImageMask()) {
				holder1.saleOutLayout.setVisibility(View.VISIBLE);
			} else {
				holder1.saleOutLayout.setVisibility(View.GONE);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentEntity.getProductType() == ProductTypeEnum.GROUPPRODUCT.ordinal()
							||contentEntity.getProductType() == ProductTypeEnum.POINTGROUPPRODUCT.ordinal()) {
						JumpUtils.jumpWithEntity(context, contentEntity.getJump(), contentEntity.getJump().getDesc());
					} else {
						AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contentEntity.getTitle(),
								contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(),
								contentEntity.getJump() != null ? contentEntity.getJump().getUrl() : "productId = " + contentEntity.getId(), false);

						Intent intent = new Intent(context, MallProductDetailActivity.class);
						intent.putExtra("productId", contentEntity.getId());
						context.startActivity(intent);
					}

				}
			});

			if (contentEntity.getQuickAddToCart() == 0) {
				holder1.purchaseButton.setVisibility(View.GONE);
			} else {
				holder1.purchaseButton.setVisibility(View.VISIBLE);
				holder1.purchaseButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!MyApplication.getSNSHelper().isLogin()) {
							context.startActivity(new Intent(context, LoginActivity.class));
						} else {
							cartImageView = (ImageView) v;
							AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName, contentEntity.getTitle(),
									contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(),
									contentEntity.getJump() != null ? contentEntity.getJump().getUrl() : "addToCart = " + contentEntity.getId(), false);
							loadProductDetail(contentEntity);
						}
					}
				});
			}

			setImageListener(new ImageLoadCallback() {

				@Override
				public void load2(ImageView image, String url2) {
					if (context instanceof SNSMainActivity) {
					}
				}
			});

		} else if (getItemViewType(position2) == 10) {
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			final List<FloorEntity> contents = contentItem.getChildFloors();
			final GridGroupHolder holder1 = (GridGroupHolder) holder;
			if (contents == null || contents.size() == 0) {
				return;
			}
			final MemberMallGroupAdapter groupAdapter = new MemberMallGroupAdapter(context, contents, "two", null);
			groupAdapter.setSelectedIndex(contentItem.getTitleSelectFlag());
			holder1.groupGrid.setAdapter(groupAdapter);
			holder1.groupGrid.setNumColumns(contents.size());
			if (contents.size() <= 1) {
				holder1.groupGrid.setVisibility(View.GONE);
			}
			groupAdapter.setOnGroupClickListener(new MemberMallGroupAdapter.OnGroupClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					groupAdapter.setSelectedIndex(position);
					groupAdapter.notifyDataSetChanged();
					itemLongClickListener.onFeatureClick(v, position);
				}
			});

		} else if (getItemViewType(position2) == 20) {
			final UserProfileResp resp = (UserProfileResp) items.get(position2);
			bindProfile((MemberHeaderHolder) holder, resp);
		} else if (getItemViewType(position2) == 24) {
			final SnsMemberProfileRespNormal snsNoraml = (SnsMemberProfileRespNormal) items.get(position2);

			bindStats((MemberInfoHolder) holder, snsNoraml.getSnsMemberProfileResp());

		} else if (getItemViewType(position2) == 22) {
			ActivityHolder viewHolder = (ActivityHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardWidth,
					(cardWidth - DisplayUtil.dpToPx(context, 20.0F)) * 9 / 16);
			params.setMargins(DisplayUtil.dpToPx(context, 10.0F), 0, DisplayUtil.dpToPx(context, 10.0F), 0);
			viewHolder.activityImage.setLayoutParams(params);
			viewHolder.coverLayout.setVisibility(View.VISIBLE);
			viewHolder.enrollTag.setVisibility(View.GONE);

			if (contentItem.getContents() != null && contentItem.getContents().size() >= 0) {

				if (contentItem.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
					if (contentItem.getContents().get(0).getCurrentUserEnrolled() == 1) {
						viewHolder.enrollTag.setVisibility(View.VISIBLE);
						viewHolder.enrollTag.setText("");
						viewHolder.enrollTag.setTextColor(Color.parseColor(""));
						viewHolder.enrollTag.setBackgroundResource(R.drawable.had_currentenrolled_backround);
					}else{
						viewHolder.enrollTag.setVisibility(View.VISIBLE);
						viewHolder.enrollTag.setText("");
						viewHolder.enrollTag.setTextColor(Color.parseColor(""));
						viewHolder.enrollTag.setBackgroundResource(R.drawable.currentenrolled_backround);
					}
					viewHolder.contentTitle.setVisibility(View.GONE);
					viewHolder.subtitleText.setVisibility(View.GONE);
					viewHolder.freeTitleText.setVisibility(View.VISIBLE);
					viewHolder.freeTitleText.setText(contentItem.getContents().get(0).getTitle());
					viewHolder.infoLayout.setVisibility(View.GONE);
				} else {
					viewHolder.infoLayout.setVisibility(View.VISIBLE);
					viewHolder.contentTitle.setVisibility(View.VISIBLE);
					viewHolder.subtitleText.setVisibility(View.VISIBLE);
					viewHolder.freeTitleText.setVisibility(View.GONE);
					viewHolder.contentTitle.setText(contentItem.getContents().get(0).getTitle());
					viewHolder.subtitleText.setText(contentItem.getContents().get(0).getSubtitle());
				}

			}

			viewHolder.coverLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (contentItem.getContents() != null && contentItem.getContents().size() >= 0) {
						if (contentItem.getContents().get(0).getProductType() != SnsActivityTypeEnum.FREE_DRINK
								.ordinal()) {
							JumpUtils.jumpWithEntity(context, contentItem.getJump(), contentItem.getJump().getDesc());
						}
					}
				}
			});

			viewHolder.titleText.setText(contentItem.getTitle());
			
			//活动状态
			if (contentItem.getContents() != null && contentItem.getContents().size() >= 0) {
				if(contentItem.getContents().get(0).getImageMask() == 3){
					
					viewHolder.statusImage.setImageResource(R.drawable.activity_foreshow);
					
				}else if(contentItem.getContents().get(0).getImageMask() == 4){
					viewHolder.statusImage.setImageResource(R.drawable.activity_enrollment);
				
				}else if(contentItem.getContents().get(0).getImageMask() == 5){
	
					viewHolder.statusImage.setImageResource(R.drawable.activity_ongoing);
					
				}else if(contentItem.getContents().get(0).getImageMask() == 6){
					
					viewHolder.statusImage.setImageResource(R.drawable.activity_end);
				}
				
				if (contentItem.getContents().get(0).getContentType() == ContentEntityTypeEnum.SNS_ACTIVITY_PRODUCT_CUSTOMIZED
						.ordinal()) {
					viewHolder.pointsText.setVisibility(View.GONE);
					viewHolder.maxEnrollText.setVisibility(View.GONE);
					viewHolder.enrollCountText.setVisibility(View.GONE);
					viewHolder.enrollLayout.setVisibility(View.GONE);
					bindJumpClick(viewHolder.actionLayout, contentItem.getContents().get(0).getJump(),
							contentItem.getContents().get(0));
					DraweeImageLoader.getInstance().displayImage(context, ImageUrlUtils.getResizeUrl(
							contentItem.getContents().get(0).getImage(), cardWidth, DisplayUtil.dpToPx(context, 200.0F)),
							viewHolder.activityImage);
				} else {
					viewHolder.pointsText.setVisibility(View.VISIBLE);
					viewHolder.maxEnrollText.setVisibility(View.VISIBLE);
					viewHolder.enrollCountText.setVisibility(View.VISIBLE);
					viewHolder.pointsText.setText(contentItem.getContents().get(0).getSalePoints() + "");
					viewHolder.maxEnrollText.setText("/" + contentItem.getContents().get(0).getMaxEnrollCount() + "");
					viewHolder.enrollCountText.setText(contentItem.getContents().get(0).getEnrollCount() + "");

					viewHolder.enrollLayout.setVisibility(View.VISIBLE);
					DraweeImageLoader.getInstance().displayImage(context,
							ImageUrlUtils.getResizeUrl(contentItem.getContents().get(0).getImage(), cardWidth,
									DisplayUtil.dpToPx(context, 200.0F)),
							viewHolder.activityImage);
					if (contentItem.getContents().get(0).getProductType() == SnsActivityTypeEnum.FREE_DRINK
							.ordinal()) {
						viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String url = contentItem.getContents().get(0).getJump().getUrl();
								// the activity product id is the third "=" part of the jump url, up to "&"
								String activityProductId = "";
								if (url.split("=").length == 4) {
									activityProductId = url.split("=")[2];
									activityProductId = url.split("=")[2].split("&")[0];
								}
								preEnroll(contentItem.getContents().get(0).getProductType(), activityProductId);
							}
						});
					} else {
						bindJumpClick(viewHolder.actionLayout, contentItem.getContents().get(0).getJump(),
								contentItem.getContents().get(0));

					}

				}

			}
		} else if (getItemViewType(position2) == 21) {

			TitleTypeHolder viewHolder = (TitleTypeHolder) holder;
			FloorEntity contentItem = (FloorEntity) items.get(position2);

			viewHolder.titleText.setText(contentItem.getTitle());
		} else if (getItemViewType(position2) == 23) {
			EmptyStateViewHolder viewHolder = (EmptyStateViewHolder) holder;
			int item = (Integer) items.get(position2);
			if (item == -1) {
				viewHolder.cardCount.setText("");
				viewHolder.noLayout.setVisibility(View.GONE);
				viewHolder.cardCount.setTextSize(14.0F);
				viewHolder.cardCount.setTextColor(Color.parseColor(""));
				viewHolder.cardCount.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				viewHolder.cardCount
						.setTypeface(Typeface.DEFAULT);
				viewHolder.cardCount.setText(""+item+"");
				if (item == 0) {
					viewHolder.noLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.noLayout.setVisibility(View.GONE);
				}
			}
		} else if (getItemViewType(position2) == 25) {
			final SnsUser snsUser = (SnsUser) items.get(position2);
			final MineHeaderHolder viewHolder = (MineHeaderHolder) holder;
			if (snsUser != null && !TextUtils.isEmpty(snsUser.getId())) {
				viewHolder.followingCount.setText("" + snsUser.getFollowingCount());
				viewHolder.followerCount.setText("" + snsUser.getFollowedCount());
				viewHolder.tipCount.setText("" + snsUser.getTipCount());
				String des = snsUser.getSummery();
				viewHolder.summaryText.setText(TextUtils.isEmpty(des)
						? "\u4eb2\uff0c\u4f60\u8fd8\u6ca1\u6709\u4e2a\u6027\u7b7e\u540d" : des);

				int userType = snsUser.getType();
				if (userType == SnsUserRoleTypeEnum.COMMON.ordinal()) {

					viewHolder.roleBadge.setVisibility(View.GONE);

				} else if (userType == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {

					viewHolder.roleBadge.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_gov).into(viewHolder.roleBadge);

				} else if (userType == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {

					viewHolder.roleBadge.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_kol).into(viewHolder.roleBadge);
				} else if (userType == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {

					viewHolder.roleBadge.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.v_pgc).into(viewHolder.roleBadge);
				} else {

					viewHolder.roleBadge.setVisibility(View.GONE);

				}
				String url;
				if (!TextUtils.isEmpty(snsUser.getAvatarImage())) {
					if (MyApplication.getSNSHelper().isLogin()) {

						url = ImageUrlUtils.getResizeUrl(snsUser.getAvatarImage(), DisplayUtil.dpToPx(context, 55.0F),
								DisplayUtil.dpToPx(context, 55.0F));
						Picasso.with(context).load(url).config(Bitmap.Config.RGB_565)
								.resize(DisplayUtil.dpToPx(context, 55.0F), DisplayUtil.dpToPx(context, 55.0F))
								.into(viewHolder.avatarImage);

						String backgroundUrl = snsUser.getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_"
								+ DisplayUtil.dpToPx(context, 200.0F) + "" + cardWidth + "/blur,r_30,s_30";
						Picasso.with(context).load(backgroundUrl).into(viewHolder.backgroundImage);
						final List<String> list = new ArrayList<String>();
						list.add(snsUser.getAvatarImage());
						viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								List<CustomImageSizeModelImp> othersList = new ArrayList<CustomImageSizeModelImp>();
								for (String imgUrl : list) {
									CustomImageSizeModelImp model = new CustomImageSizeModelImp(imgUrl);
									othersList.add(model);
								}
								Intent intent = new Intent(context, ImagPagerActivity.class);
								CustomImageSizeModelImp[] datas = new CustomImageSizeModelImp[othersList.size()];
								othersList.toArray(datas);
								intent.putParcelableArrayListExtra("datas", (ArrayList<? extends Parcelable>) othersList);
								intent.putExtra("location", 0);
								context.startActivity(intent);

							}
						});

					}

				}
				if (TextUtils.isEmpty(snsUser.getAvatarImage())) {
					Picasso.with(context).load(R.drawable.default_header).into(viewHolder.avatarImage);
				}

			}
			if (MyApplication.getSNSHelper().isLogin() && !TextUtils.isEmpty(snsUser.getId())) {

				viewHolder.userLayout.setVisibility(View.VISIBLE);
				viewHolder.loginButton.setVisibility(View.GONE);

				viewHolder.editInfoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, UserInfoActivity.class));
					}
				});

				viewHolder.rewardLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, RewardActivity.class);
						intent.putExtra("userId", snsUser.getId());
						intent.putExtra("type", 2);
						context.startActivity(intent);
					}
				});
				viewHolder.followingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FollowActivity.class);
						intent.putExtra("userId", snsUser.getId());
						intent.putExtra("type", 0);
						context.startActivity(intent);
					}
				});
				viewHolder.fansLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FollowActivity.class);
						intent.putExtra("userId", snsUser.getId());
						intent.putExtra("type", 1);
						context.startActivity(intent);
					}
				});
			} else {
				viewHolder.userLayout.setVisibility(View.GONE);

				Picasso.with(context).load(R.drawable.user_default_background)
						.resize(cardWidth, DisplayUtil.dpToPx(context, 200.0F)).into(viewHolder.backgroundImage);

				viewHolder.loginButton.setVisibility(View.VISIBLE);
				viewHolder.loginButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				});
			}

		} else if (getItemViewType(position2) == 32) {
			topicHolder = (BannerViewHolder) holder;
			List<ContentEntity> list = ((FloorEntity) items.get(position2)).getContents();
			if (list != null && list.size() > 0) {
				topicHolder.banner.setVisibility(View.VISIBLE);
				topicHolder.banner.setImages(list).setImageLoader(new TopicLoader(context, pageName)).start();
				topicHolder.banner.isAutoPlay(true);
			} else {
				topicHolder.banner.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position2) == 33) {
			clickHandler = (BannerRecommendViewHolder) holder;
			List<ContentEntity> list = ((FloorEntity) items.get(position2)).getContents();
			int temp = cardWidth - DisplayUtil.dpToPx(context, 40.0F);// Padding
			int bannerHeight = temp / 3 + DisplayUtil.dpToPx(context, 121.0F);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
			clickHandler.banner.setLayoutParams(layoutParams);
			if (list != null && list.size() > 0) {
				if(list.size()==1){
					final ContentEntity snsEntity1 = list.get(0);

					if(snsEntity1!=null){
						final SnsEntity snsEntity2=snsEntity1.getSnsEntity();
						if(snsEntity2!=null){
							clickHandler.allLayout.setVisibility(View.VISIBLE);
							clickHandler.banner.setVisibility(View.GONE);
							RelativeLayout.LayoutParams allParams=new RelativeLayout.LayoutParams(cardWidth-DisplayUtil.dpToPx(context, 40.0F),bannerHeight);

							allParams.leftMargin=DisplayUtil.dpToPx(context, 10.0F);
							clickHandler.allLayout.setLayoutParams(allParams);
							clickHandler.name.setText(snsEntity2.getUserName());
							// 推荐理由的词
							clickHandler.recommendContent.setText("          "+snsEntity2.getGuideTitle());
							clickHandler.comment.setText(
									snsEntity2.getCommentCount()>0 ? AppUtils.formatCount(snsEntity2.getCommentCount())+"":  "");
							clickHandler.allLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									JumpUtils.jumpWithEntity(context,snsEntity1.getJump(), "");
								}
							});
							List<String> images=snsEntity2.getSnsImages();
							if(images!=null&&images.size()>0){
								LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
								linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
								clickHandler.recyclerView.setLayoutManager(linearLayoutManager);
								RelativeLayout.LayoutParams imageLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(cardWidth-DisplayUtil.dpToPx(context, 50.0F))/3);
								clickHandler.recyclerView.setLayoutParams(imageLayoutParams);
								SnsStateImageAdapter stateImageAdapter=new SnsStateImageAdapter(context, images,false,false,snsEntity1.getJump());
								clickHandler.recyclerView.setAdapter(stateImageAdapter);
							}

						}else{
							clickHandler.banner.setVisibility(View.GONE);
							clickHandler.allLayout.setVisibility(View.GONE);
						}


					}else{
						clickHandler.banner.setVisibility(View.GONE);
						clickHandler.allLayout.setVisibility(View.GONE);
					}



				}else{
					clickHandler.allLayout.setVisibility(View.GONE);
					clickHandler.banner.setVisibility(View.VISIBLE);
					clickHandler.banner.setViewpageWidth(cardWidth - DisplayUtil.dpToPx(context, 40.0F), -1);
					clickHandler.banner.setImages(list).setImageLoader(new RecommendNoteLoader(context)).start();
					clickHandler.banner.isAutoPlay(true);
				}

			} else {
				clickHandler.banner.setVisibility(View.GONE);
				clickHandler.allLayout.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position2) == 34) {
			final TabLayoutAltViewHolder recyclerViewHolder = (TabLayoutAltViewHolder) holder;
			final FloorEntity contentItem = (FloorEntity) items.get(position2);
			if (labelMap == null) {
				recyclerViewHolder.tabLayout.setVisibility(View.GONE);
			} else if (labelMap.size() == 0) {
				recyclerViewHolder.tabLayout.setVisibility(View.GONE);
			} else {
				recyclerViewHolder.tabLayout.setVisibility(View.VISIBLE);
				bindTabs(labelMap, recyclerViewHolder, contentItem);

			}
		} else if (getItemViewType(position2) == 35) {
			timescopeHolder = (TimeCountViewHolder) holder;
			final List<ContentEntity> contents = ((FloorEntity) items.get(position2)).getContents();
			if (contents == null || contents.size() <= 0) {
				return;
			}
			timescopeHolder.gridView.setNumColumns(contents.size());
			final SeckillTimeAdapter timeAdapter = new SeckillTimeAdapter(context, contents);
			timescopeHolder.gridView.setAdapter(timeAdapter);
			timescopeHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					timeAdapter.setSelectedIndex(position);
					selectedPosition = position;
					timeAdapter.notifyDataSetChanged();
					ContentEntity selectedEntity = contents.get(position);
					updateStatus(timeAdapter.getSelectedState(), selectedEntity.getSeckillTimescope());

					if (timescopeListener != null) {
						timescopeListener.onTimescopeSelected(selectedEntity.getSeckillTimescope());
					}
				}
			});

			if (selectedPosition != -1) {
				timeAdapter.setSelectedIndex(selectedPosition);
				timeAdapter.notifyDataSetChanged();
			}
			updateStatus(timeAdapter.getSelectedState(), contents.get(timeAdapter.getSelectedIndex())
					.getSeckillTimescope());
		} else if (getItemViewType(position2) == 36) {
			 final ChildListViewHolder childListViewHolder = (ChildListViewHolder)holder;
			 FloorEntity floorEntity1 = (FloorEntity) items.get(position2);
			 if (floor == null) {
			 floor = floorEntity1;
			 }
			 SecKillProductAdapter childAdapter = new SecKillProductAdapter(context,floor.getContents(),floor.getSkcKillState());
		     childListViewHolder.childListView.setAdapter(childAdapter);
		}
	}

}
