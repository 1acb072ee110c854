package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerViewHolder;
import com.pelrerio.mobile.android.sns.holder.MemberHeaderHolder;
import com.pelrerio.mobile.android.sns.holder.MemberInfoHolder;
import com.pelrerio.mobile.android.sns.holder.StarMemberViewHolder;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.user.UserLevelEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.common.user.UserSignInResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SnsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ImageView iconView;
    private TextView labelView;
    public TreeMap<Integer, String> tabTitles;
    public BannerViewHolder bannerHolderSource;
    public BannerRecommendViewHolder cardListener;
    private StarMemberViewHolder cardViewHolder;
    public boolean cartRequested = false;
    private Context context;
    private List<Object> items;
    private int currentIndex;

    public interface ImageLoadCallback {
        void onLoadImage(ImageView imageView, String url);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(View view, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Name, level and logo pass through String.valueOf before Uri.encode, so a null becomes the
     * text "null" and spaces or Chinese characters are percent-encoded. The level id and rank are
     * numbers and are appended as they are.
     */
    private String buildBenefitsUrl(UserProfileResp profile) {
        return "https://sns.shop.example/static/benefits/index.html?name=" + Uri.encode(String.valueOf(profile.getName()))
            + "&level=" + Uri.encode(String.valueOf(profile.getUserLevel())) + "&levelId=" + profile.getUserLevelId()
            + "&rank=" + profile.getPointRank() + "&avatar=" + Uri.encode(String.valueOf(profile.getLogo()));
    }

    /**
     * When profile is null, only the sign button listener is set and every other view keeps its
     * previous content.
     */
    private void bindMemberCard(final MemberHeaderHolder holder, final UserProfileResp profile) {
        if (profile != null) {
            holder.nameText.setText(profile.getName());
            holder.levelText.setText(profile.getUserLevel());
           
            // The new-task flag lets startActivity run even when context is not an Activity.
            holder.levelEntry.setOnClickListener(

                new OnClickListener() {
                   
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MemberLevelactivity.class);
                        intent.putExtra("url", buildBenefitsUrl(profile));
                        intent.putExtra("title", "会员权益");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }

                });
            holder.avatarImage.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MemberLevelactivity.class);
                      
                       
                        intent.putExtra("url", buildBenefitsUrl(profile));
                         intent.putExtra("title", "会员权益");
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         context.startActivity(intent);

                    }

                });
           
            // Badges are chosen by comparing the level id with enum ordinals, so the order of the
            // UserLevelEnum constants must match the ids the server sends. An id that matches none
            // of them leaves the badge unchanged.
            if (profile.getUserLevelId() == UserLevelEnum.DIAMOND.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.diamond_member);
            } else if (profile.getUserLevelId() == UserLevelEnum.GOLD.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.gold_member);
            } else if (profile.getUserLevelId() == UserLevelEnum.SILVER.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.silver_member);
            } else if (profile.getUserLevelId() == UserLevelEnum.BRONZE.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.bronze_member);
            } else if (profile.getUserLevelId() == UserLevelEnum.BASIC.ordinal()) {
                holder.levelBadge.setImageResource(R.drawable.basic_member);
            }
            // Only 0 and 1 are drawn, and any other value leaves the sign icon and text as they
            // were.
            if (profile.getHasSignIn() == 0) {//未签到0
                holder.signIcon.setBackgroundResource(R.drawable.icon_sign);
                holder.signText.setText("签到");
                holder.signText.setTextColor(Color.parseColor("#e94715"));
            } else if (profile.getHasSignIn() == 1) {//已签到1
                holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                holder.signText.setText("已签");
                holder.signText.setTextColor(Color.parseColor("#999999"));
            }
            DraweeImageLoader.getInstance().displayImage(context, profile.getLogo(), holder.avatarImage);

            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0x111)
                        return;
                }
            };

            new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 0x111;
                    handler.sendMessage(msg);
                }

            }.start();

        }
        holder.signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tap is tracked before the login check, so taps by logged-out users are
                // counted too.
                AnalticUtils.getInstance(context).trackGetScole(2, 1, 1);
                doSignIn(holder);
            }
        });

    }

    /**
     * Signing in needs a logged-in user, and otherwise the login screen opens. On the logged-in
     * path context is cast to SNSMainActivity, so the adapter must have been created with that
     * activity.
     */
    private void doSignIn(final MemberHeaderHolder holder) {
        boolean isloginVal = MyApplication.getOutsaleHelper().initAnalytics();
        if (isloginVal == true) {// if already login
            final Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("time", "2016");
            ((SNSMainActivity) context).showProgress();
            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context, parameters, UserSignInResp.class, new ApiCallback<UserSignInResp>() {

                @Override
                public void onError(Exception e, int requestId) {
                    Log.i("test", "11");
                    ((SNSMainActivity) context).dismissProgress();
                    AppUtils.showAppToast("签到失败");

                }

                @Override
                public void onSuccess(UserSignInResp resp) {
                    String msg = resp.getMsg();
                    ((SNSMainActivity) context).dismissProgress();
                    if (resp != null) {
                        // State 0 only shows the server message. Any other state also switches the
                        // header to the signed-in look directly, without rebinding the card.
                        if (resp.getState() == 0) {
                            AppUtils.showAppToast(msg);

                        } else {
                            AppUtils.showAppToast(msg);
                            holder.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                            holder.signText.setText("已签");
                            holder.signText.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                }

            });

        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }



    private void bindStatsCard(final MemberInfoHolder infoHolder, final UserProfileResp profile) {
        // The counts are turned into text by concatenating them with an empty string, so they are
        // shown exactly as the profile returns them.
        infoHolder.pointsText.setText(profile.getSalePoints() + "");
        infoHolder.cardAmountText.setText(profile.getCardAmount() + "");
        infoHolder.voucherCountText.setText(profile.getAvailableVoucherSize() + "");
        // When extra data is present it must be a StoreDetail. When it is absent, the
        // nearest-store text keeps whatever it showed before, which matters for a recycled holder.
        Object extraDistance = getExtraData();
        if (extraDistance != null) {
            StoreDetail extraStoreBean = (StoreDetail) extraDistance;
            infoHolder.nearestStoreText.setText("最近门店约" + FormatUtils.formatDistanceShort(extraStoreBean.getDistance()));
        }

        // Both -1 and any rank above 500000 show as "50w+". For example, 500000 shows "500000" but
        // 500001 shows "50w+".
        if (profile.getPointRank() == -1) {
            infoHolder.rankText.setText("50w+");
        } else {
            if (profile.getPointRank() > 500000) {
                infoHolder.rankText.setText("50w+");
            } else
                infoHolder.rankText.setText(profile.getPointRank() + "");
        }
        // Login state is read once at bind time, and the click handlers below keep this value. A
        // login that happens later only takes effect here after the card is bound again.
        final boolean isloginVal = MyApplication.getOutsaleHelper().initAnalytics();
        infoHolder.qrCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                context.startActivity(new Intent(context, QRCodeActivity.class));

            }
        });

        infoHolder.nearbyStoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                context.startActivity(new Intent(context, MallNearbyActivity.class));

            }
        });

        infoHolder.storeValueButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isloginVal == true) {// if already login
                    Intent intent = new Intent(context, StoreValueActivity.class);
                    intent.putExtra("value", profile.getCardAmount() + "");
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        infoHolder.couponButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isloginVal == true) {// if already login
                    Intent intent = new Intent(context, CouponActivity_new.class);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        infoHolder.scoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isloginVal == true) {
                    Intent intent = new Intent(context, ScoreActivity.class);
                    intent.putExtra("score", profile.getSalePoints() + "");
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        infoHolder.rankRuleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemberLevelactivity.class);
                intent.putExtra("url", "https://sns.shop.example/static/benefits/benefits_rank.html?backBtn=hidden");
                intent.putExtra("title", "排名规则");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
       
    }

    /**
     * This writes into the shared cardViewHolder field, so that field must be set before this is
     * called. SNS_USERGROUP cards get the group layout and title, and any other type value is
     * treated as a user recommendation.
     */
    private void bindSnsCards(final SnsCard card, final int position) {
        final List<SnsCard> subCards = card.getSubCards();
        SnsRecyclerItemAdapter snsRecyclerItemAdapter;
        if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
            snsRecyclerItemAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USERGROUP.ordinal());

            cardViewHolder.title.setText("社群推荐");
        } else {
            snsRecyclerItemAdapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USER.ordinal());

            cardViewHolder.title.setText("达人推荐");
        }
        snsRecyclerItemAdapter.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the inner adapter, and it indexes the same subCards list
                // that adapter was built with. Group cards open by the group id, and other cards
                // open the owner's user page.
                if (card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    String id = subCards.get(position).getUserGroup().getId();
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("id", id);
                    context.startActivity(intent);

                } else {
                    String userid = subCards.get(position).getOwner().getId();
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", userid);
                    context.startActivity(intent);
                }
            }
        });
        cardViewHolder.starMemberList.setAdapter(snsRecyclerItemAdapter);
        snsRecyclerItemAdapter.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {

            @Override
            public void onEmpty() {
                // drop the whole card once its list has run empty
                items.remove(position);

                notifyItemRemoved(position);
                // items.size() is read after the removal, so this rebinds every row that shifted
                // up. For example, with 10 items and position 3, 9 remain and rows 3 to 8 (6 rows)
                // are refreshed.
                notifyItemRangeChanged(position, items.size() - position);

            }
        });

    }

}
