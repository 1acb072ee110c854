package com.pelrerio.mobile.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.CouponActivity_new;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.activity.StoreValueActivity;
import com.pelrerio.mobile.android.mall.activity.MallNearbyActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.ScoreActivity;
import com.pelrerio.mobile.android.sns.adapter.SnsRecyclerItemAdapter;
import com.pelrerio.mobile.android.sns.activity.GroupDetailActivity;
import com.pelrerio.mobile.android.sns.activity.MemberLevelactivity;
import com.pelrerio.mobile.android.sns.activity.QRCodeActivity;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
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

public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int defaultHeight;
    public boolean loading = false;
    public TreeMap<Integer, String> contentMap;
    public BannerRecommendViewHolder cardHolder;
    private StarMemberViewHolder columnHolder;
    public BannerPagerViewHolder bannerHolder;
    private ImageView icon;
    private TextView titleView;
    private List<Object> items;

    public interface PositionListener {
        void onPositionSelected(int position);
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos);
    }

    public interface ImageBindListener {
        void display(ImageView imageView, String url);
    }

     /**
      * Fills the member header from the profile and wires the benefits links, level icon and
      * sign-in state. Everything except the sign button listener is skipped when user is null.
      */
     private void bindUserHeader(final MemberHeaderHolder header, final UserProfileResp user) {
         if(user!=null){
             header.nameText.setText(user.getName());
             header.levelText.setText(user.getUserLevel());
             header.benefitsEntry.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Intent intent = new Intent(context,MemberLevelactivity.class);
                     String url =  "http://sns.store.example/static/benefits/index.html?"
                             + "name="
                             + user.getName()
                             + "&level="
                             + user.getUserLevel()
                             + "&levelId="
                             + user.getUserLevelId()
                             + "&rank="
                             + user.getPointRank() + "&avatar=" + user.getLogo();
                     intent.putExtra("url",url);
                     intent.putExtra("title","会员权益");
                     // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                     // Activity.
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(intent);

                 }
             });
             header.avatar.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Intent intent = new Intent(context,MemberLevelactivity.class);
                     String url =  "http://sns.store.example/static/benefits/index.html?"
                             + "name="
                             + user.getName()
                             + "&level="
                             + user.getUserLevel()
                             + "&levelId="
                             + user.getUserLevelId()
                             + "&rank="
                             + user.getPointRank() + "&avatar=" + user.getLogo();
                     intent.putExtra("url",url);
                     intent.putExtra("title","会员权益");
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(intent);

                 }
             });

             // The level id is compared with UserLevelEnum ordinals, so server ids must follow the
             // enum's declaration order. An id matching none of them leaves the icon as it was,
             // which on a recycled holder is the previous user's icon.
             if (user.getUserLevelId() == UserLevelEnum.DIAMOND.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.diamond_member);

             } else if (user.getUserLevelId() == UserLevelEnum.GOLD.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.gold_member);

             } else if (user.getUserLevelId() == UserLevelEnum.SILVER.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.silver_member);

             } else if (user.getUserLevelId() == UserLevelEnum.BRONZE.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.bronze_member);

             } else if (user.getUserLevelId() == UserLevelEnum.BASIC.ordinal()) {
                 header.levelIcon.setImageResource(R.drawable.basic_member);

             }


             //是否签到 0没有签到 1是已经签到
             if (user.getHasSignIn() == 0) {
                 header.signIcon.setBackgroundResource(R.drawable.icon_sign);
                 header.signText.setText("签到");
                 header.signText.setTextColor(Color.parseColor("#e94715"));

             } else if (user.getHasSignIn() == 1) {
                 header.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                 header.signText.setText("已签");
                 header.signText.setTextColor(Color.parseColor("#999999"));

             }
             DraweeImageLoader.getInstance().displayImage(context,user.getLogo(), header.avatar);
             final Handler handler = new Handler() {
                 @Override
                 public void handleMessage(Message msg) {
                     if (msg.what == 0x111) {
                     }
                 }
             };


             new Thread() {
                 @Override
                 public void run() {
                     Message msg = new Message();
                     msg.what = 0x111;
                     handler.sendMessage(msg);
                 }

             }.start(); //别忘了开启线程
         }

         // This is set even when user is null. signIn does its own login check, so the button
         // still leads to login.
         header.signButton.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View view) {
                 AnalticUtils.getInstance(context).trackGetScole(2,1,1);
                 signIn(header);

             }
         });
     }

    /**
     * user must be non-null here; unlike bindUserHeader, there is no null check before the
     * getters.
     */
    private void bindMemberStats(MemberInfoHolder memberInfoHolder, final UserProfileResp user) {
        // Appending "" turns the number into a String, so setText(CharSequence) is used. A bare
        // int would go to setText(int), which treats it as a string resource id.
        memberInfoHolder.pointsText.setText(user.getSalePoints() + "");
        memberInfoHolder.cardAmountText.setText(user.getCardAmount() + "");
        memberInfoHolder.voucherCountText.setText(user.getAvailableVoucherSize() + "");

        // The nearest-store text is only written when a store is available. Otherwise the text
        // from an earlier bind stays. The result is cast to StoreDetail.
        Object o = getNearbyStore();
        if(o!=null){
            StoreDetail storeInfo = (StoreDetail) o;
            memberInfoHolder.nearestStoreText.setText("最近门店约" + FormatUtils.formatDistanceShort(storeInfo.getDistance()));
        }


        // Both -1 and any rank above 500000 show the capped "50w+" label, and every other rank is
        // shown as a plain number.
        if (user.getPointRank() == -1) {
            memberInfoHolder.rankText.setText("50w+");
        } else {
            if (user.getPointRank() > 500000) {
                memberInfoHolder.rankText.setText("50w+");
            } else {
                memberInfoHolder.rankText.setText(user.getPointRank() + "");

            }
        }
        // Login state is read once at bind time, so these click handlers keep that value until the
        // holder is bound again.
        final boolean logined =MyApplication.getOutsaleHelper().isLoggedIn();

        memberInfoHolder.qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,QRCodeActivity.class);
                context.startActivity(intent);
            }
        });
        memberInfoHolder.nearbyStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MallNearbyActivity.class);
                context.startActivity(intent);
            }
        });
        memberInfoHolder.storeValueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(logined){
                    // The card amount is passed as a String extra under "value".
                    Intent intent = new Intent(context,StoreValueActivity.class);
                    intent.putExtra("value", user.getCardAmount()+"");
                    context.startActivity(intent);
                }else{
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        memberInfoHolder.couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (logined) {
                    context.startActivity(new Intent(context, CouponActivity_new.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));

                }
            }
        });

        memberInfoHolder.pointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(logined){
                    // The point balance is passed as a String extra under "score".
                    Intent intent = new Intent(context,ScoreActivity.class);
                    intent.putExtra("score", user.getSalePoints()+"");
                    context.startActivity(intent);
                }else{
                    context.startActivity(new Intent(context,LoginActivity.class));
                }
            }
        });
        memberInfoHolder.rankRulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MemberLevelactivity.class);
                String url =  "https://sns.store.example/static/benefits/benefits_rank.html?backBtn=hidden";
                intent.putExtra("url",url);
                intent.putExtra("title","排名规则");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


    }

    /**
     * Requires context to be an SNSMainActivity because of the progress casts. When not logged in,
     * no request is sent and the login screen opens instead.
     */
    private void signIn(final MemberHeaderHolder header) {
        if (MyApplication.getOutsaleHelper().isLoggedIn()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("time", "2016");
            ((SNSMainActivity) context).showProgress();

            ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(), "userProfile/userSignIn", context, map, UserSignInResp.class, new ApiCallback<UserSignInResp>() {

                @Override
                public void onError(Exception e, int type) {
                    Log.i("test", "11");
                    ((SNSMainActivity) context).dismissProgress();
                    AppUtils.showAppToast("签到失败");
                }

                @Override
                public void onSuccess(UserSignInResp item) {
                    String msg = item.getMsg();

                    ((SNSMainActivity) context).dismissProgress();
                    // State 0 only shows the server message and leaves the header unsigned. Any
                    // other state shows the message and switches the header to the signed look.
                    if(item!=null&&item.getState()==0){
                        AppUtils.showAppToast(msg);
                    }else{
                        AppUtils.showAppToast(msg);
                        header.signIcon.setBackgroundResource(R.drawable.icon_hassign);
                        header.signText.setText("已签");
                        header.signText.setTextColor(Color.parseColor("#999999"));
                    }
                }

            });
        } else {
            context.startActivity(new Intent(context,LoginActivity.class));
        }

    }



    /**
     * Binds into the shared columnHolder rather than a holder for this position. SNS_USERGROUP
     * cards get the group layout, and every other type falls back to the user layout.
     */
    private void bindSnsCards(final  SnsCard card, final int position) {

        List<SnsCard> subCards = card.getSubCards();
        SnsRecyclerItemAdapter adapter = null;
        if(card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
            adapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USERGROUP.ordinal());
            columnHolder.title.setText("社群推荐");
        }else{
            adapter = new SnsRecyclerItemAdapter(context, subCards, SnsCardTypeEnum.SNS_USER.ordinal());
            columnHolder.title.setText("达人推荐");
        }
        adapter.setItemClickListener(new SnsRecyclerItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if(card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    // pos indexes subCards, the same list handed to the nested adapter, so both
                    // stay in step.
                    String userGroupId = subCards.get(pos).getUserGroup().getId();
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("id",userGroupId);
                    context.startActivity(intent);
                }else{
                    String userId = subCards.get(pos).getOwner().getId();
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId",userId);
                    context.startActivity(intent);
                }

            }
        });
        columnHolder.starMemberList.setAdapter(adapter);
        adapter.setEmptyListener(new SnsRecyclerItemAdapter.OnEmptyListener() {
            @Override
            public void onEmpty() {
                // Removes this floor once the nested list reports it is empty. The position was
                // captured at bind time, so it must still be this floor's index in items when
                // onEmpty fires. The range change then rebinds the floors that moved up, so each
                // one captures its new index. For example, with 5 items and removal at 2, size
                // becomes 4 and the range (2, 2) refreshes indices 2 and 3.
                items.remove(position);
                FloorAdapter.this.notifyItemRemoved(position);
                FloorAdapter.this.notifyItemRangeChanged(position, items.size() - position);

            }
        });
    }

}
