package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.CommonUtil;
import com.pelrerio.mobile.android.sns.activity.ReceiveDrinksActivity;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerRecommendViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutAltViewHolder;
import com.pelrerio.mobile.android.sns.holder.TimeCountViewHolder;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorStyleEnum;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.mall.SeckillTimescope;
import com.pelrerio.mobile.protocol.sns.SnsActivityPreEnrollResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter for the flash sale page. It maps floor, profile, user and card items to view types. It
 * also drives the session countdown through a single shared timer held in countDownTimer.
 */
public class SecondkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Object> items;


    /**
     * view holder
     */

    //秒杀场次
    private TimeCountViewHolder timescopeHolder;
    private TextView tipView;
    private ImageView coverView;
    public CountDownTimer countDownTimer;
    public BannerRecommendViewHolder clickHandler;
    private FlashSaleViewHolder countdownController;
    public BannerPagerViewHolder actionListener;
    /**
     * Seconds left until the running session ends, as last computed in updateStatus.
     */
    private int currentPosition;
    /**
     * Maps an integer key to a tab label.
     */
    public TreeMap<Integer, String> labelMap;
    private CountdownListener countdownListener;

    private String pageId;
    private String pageName;

    /**
     * Controls whether the trailing row is rendered as view type 4.
     */
    private boolean enableStickyTab = true;

    public static interface OnItemClickListener {
        void onItemClick2(View view, int position);
    }


    // Countdown 事件
    public static interface CountdownListener {
        /**
         * Receives the titleMap key of the clicked session tab, whatever the parameter name says.
         */
        public abstract void onCountdown(int timeRemaining);
    }


    // 场次选中的事件
    public static interface TimescopeListener {
        /**
         * Called with the session the user picked.
         */
        public abstract void onTimescopeSelected(SeckillTimescope timescope);
    }

    private TimescopeListener timescopeListener;

    public void setTimescopeListener(TimescopeListener listener) {
        this.timescopeListener = listener;
    }

    /**
     * 秒杀场次的内部类
     */
    class SeckillCountDownTimer extends CountDownTimer {

        public SeckillCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Cancelling here stops any further ticks before the ended state is shown.
            cancel();
            timescopeHolder.desState.setText("抢购已结束");
            timescopeHolder.timeCountLayout.setVisibility(View.GONE);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, e.g. 59999 ms left shows as 59 seconds.
            int countdown = (int) (millisUntilFinished / 1000);
            updateCountdown(countdown);
        }
    }

    /**
     * 更改时间
     * @param status
     * @param timescope
     */
    private void updateStatus(int status, SeckillTimescope timescope) {
        if (timescopeHolder != null) {
            // Status 0 means not started, 1 running, 2 ended; any other value leaves the views as
            // they are.
            if (status == 0) {
                timescopeHolder.desState.setText("抢购还未开始");
                timescopeHolder.timeCountLayout.setVisibility(View.GONE);
            } else if (status == 1) {
                // Even a running scope is shown as timed out once its end time has passed, and no
                // timer is started.
                boolean timeout = CommonUtil.isPastTime(timescope.getEndTime());
                if (timeout) {
                    timescopeHolder.desState.setText("活动已超时");
                    timescopeHolder.timeCountLayout.setVisibility(View.GONE);
                } else {
                    timescopeHolder.desState.setText("抢购中");
                    timescopeHolder.timeCountLayout.setVisibility(View.VISIBLE);
                    long nowTime = System.currentTimeMillis();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String now = format.format(nowTime);
                    // Seconds from the formatted current time until the scope's end time. This
                    // also drives the timer length, e.g. 90 seconds gives a 90000 ms timer ticking
                    // once a second.
                    currentPosition = CommonUtil.secondsBetween(now, timescope.getEndTime());
                    if (countDownTimer == null) {
                        countDownTimer = new SeckillCountDownTimer(currentPosition * 1000, 1000);
                    } else {
                        // The old timer is cancelled before it is replaced, so two timers never
                        // write to the same countdown views.
                        countDownTimer.cancel();
                        countDownTimer = new SeckillCountDownTimer(currentPosition * 1000, 1000);
                    }
                    countDownTimer.start();
                }
            } else if (status == 2) {
                timescopeHolder.desState.setText("抢购已结束");
                timescopeHolder.timeCountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits a second count into two-digit fields, e.g. 3725 gives "01", "02", "05". Hours are not
     * wrapped at 24, so 90000 seconds shows "25" hours. Zero or negative parts show "00".
     */
    private void updateCountdown(int currentPosition) {
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        seconds = currentPosition % 60;
        int amp = currentPosition / 60;
        minutes = amp % 60;
        amp = amp / 60;
        hours = amp;
        if (hours > 0) {
            if (("" + hours).length() == 1) {
                timescopeHolder.hours.setText("0" + hours);
            } else {
                timescopeHolder.hours.setText(hours + "");
            }
        } else {
            timescopeHolder.hours.setText("00");
        }
        if (minutes > 0) {
            if (("" + minutes).length() == 1) {
                timescopeHolder.minutes.setText("0" + minutes);
            } else {
                timescopeHolder.minutes.setText(minutes + "");
            }
        } else {
            timescopeHolder.minutes.setText("00");
        }
        if (seconds > 0) {
            if (("" + seconds).length() == 1) {
                timescopeHolder.seconds.setText("0" + seconds);
            } else {
                timescopeHolder.seconds.setText(seconds + "");
            }
        } else {
            timescopeHolder.seconds.setText("00");
        }
    }

    /**
     *  setup tab in viewHolder
     *
     * @param tabLayoutAltViewHolder tab viewHolder
     * @param floorEntity tab entity
     */
    private void bindTabs(Map<Integer,String> titleMap,TabLayoutAltViewHolder tabLayoutAltViewHolder,FloorEntity floorEntity){
        final List<ContentEntity> contentEntityList = floorEntity.getContents();

        if (null != contentEntityList && contentEntityList.size() > 0) {
            if (null != tabLayoutAltViewHolder.tabLayout) {

                // Clears tabs from an earlier bind so rebinding does not stack duplicates.
                tabLayoutAltViewHolder.tabLayout.removeAllTabs();
            }
            // Up to four tabs share the width in fixed mode; more tabs scroll, with a small left
            // padding.
            if (contentEntityList.size() <= 4) {
                tabLayoutAltViewHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayoutAltViewHolder.tabLayout.setPadding(0, 0, 0, 0);
            } else {
                tabLayoutAltViewHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayoutAltViewHolder.tabLayout.setPadding(10, 0, 0, 0);
            }
            for (int i = 0; i < contentEntityList.size(); i++) {
                TabLayout.Tab tab = tabLayoutAltViewHolder.tabLayout.newTab();
                tabLayoutAltViewHolder.tabLayout.addTab(tab);
                tab.setCustomView(createTabView(i, contentEntityList));
            }
            if (tabLayoutAltViewHolder.tabLayout.getTabCount() > 0) {
                TabLayout.Tab tab = tabLayoutAltViewHolder.tabLayout.getTabAt(0);
                // The first tab always starts selected after a rebind.
                tab.select();

            }


            for (int i = 0; i < tabLayoutAltViewHolder.tabLayout.getTabCount(); i++) {
                final TabLayout.Tab currentTab = tabLayoutAltViewHolder.tabLayout.getTabAt(i);

                if (currentTab != null && currentTab.getCustomView() != null) {
                    // The listener goes on the custom view's parent so the whole tab cell reacts
                    // to taps. Its index is stored as the tag.
                    View parentView = ((View) currentTab.getCustomView().getParent());
                    parentView.setTag(i);
                    parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TextView selectTextView =
                                    (TextView) currentTab.getCustomView().findViewById((R.id.tv_title_tab_id));

                                //执行秒杀场次方法
                                //调控制秒杀场次的界面
                                for (Map.Entry<Integer, String> entry : titleMap.entrySet()) {
                                    String key = entry.getValue();
                                    Integer position = entry.getKey();
                                    if (!TextUtils.isEmpty(selectTextView.getText()) && selectTextView.getText().equals(key)) {
                                        // The value passed is the titleMap key whose value equals
                                        // the clicked tab's hidden id text, not a time. Every
                                        // matching entry fires, and a tab with no match fires
                                        // nothing.
                                        countdownListener.onCountdown(position);
                                    }
                                }

                        }
                    });
                }
            }
        }
    }

    /**
     *  create view of the singal table
     *
     * @param position table postion
     * @param contentEntityList 单张图片的entity
     * @return view of tab
     */
    public View createTabView(final int position, final List<ContentEntity> contentEntityList) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView textTitle = (TextView) view.findViewById(R.id.tv_title_tab);
        ImageView imageTitle = (ImageView) view.findViewById(R.id.iv_icon_tab);
        TextView tv_title_tab_id = (TextView) view.findViewById(R.id.tv_title_tab_id);
        textTitle.setText(contentEntityList.get(position).getTitle());

        // The hidden id text holds the content's relId, which the tab click handler compares
        // against titleMap values.
        tv_title_tab_id.setText(contentEntityList.get(position).getRelId());
        // The location icon is set but kept hidden, so tabs show text only.
        imageTitle.setVisibility(View.GONE);
        imageTitle.setImageResource(R.drawable.icon_tab_location);

        return view;
    }

    /**
     *  刷新秒杀服务器时间
     */
    private void refreshServerTime(long time){
        // A time of zero or less is ignored, leaving the current countdown untouched.
        if (time > 0) {
            countdownController.countdownView.refreshTime(time);
        }
    }

    private void preEnroll(final int type, final String activityId){
        Map<String,String> map = new HashMap<>();

        map.put("activityId",activityId);

        Log.i("Parms",map.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),"snsactivity/activityPreEnroll", context, map, SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {
            @Override
            public void onError(Exception e, int resultCode) {
                Log.i("fail","服务器异常");
                if (context == null){

                }
            }

            @Override
            public void onSuccess(SnsActivityPreEnrollResp resp) {
                Log.i("success","请求成功");
                if (context == null){

                }else{
                    // State 0 is a rejection. The server message is shown, or a default text when
                    // it is null.
                    if (resp.getState() == 0){
                        Toast.makeText(context, resp.getMsg()==null ?"对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }else {
                        List<String> storeNames = resp.getStoreNames();
                        List<String>  storeIds = resp.getStoreIds();
                        int enrollLimitedCount = resp.getEnrollLimitedCount();
                        int requiredPoint = resp.getRequiredPoint();
                        String currentTime = resp.getCurrentTime();

                        Bundle bundle = new Bundle();
                        bundle.putString("activityId",activityId);
                        bundle.putString("requiredPoint",requiredPoint+"");
                        bundle.putString("enrollLimitedCount",enrollLimitedCount+"");
                        bundle.putString("currentTime",currentTime);

                        Gson gson = new Gson();
                        // Only the free-drink activity type opens a screen. Other types succeed
                        // silently.
                        if (type == SnsActivityTypeEnum.FREE_DRINK.ordinal()){
                            Intent intent = new Intent(context,ReceiveDrinksActivity.class);
                            intent.putExtra("activityId",activityId);
                            intent.putExtra("currentTime",currentTime);
                            intent.putExtra("enrollLimitedCount",enrollLimitedCount+"");
                            // The store lists are passed as JSON strings, so the receiving screen
                            // must parse them back with Gson.
                            intent.putExtra("storeNames",gson.toJson(storeNames));
                            intent.putExtra("storeIds",gson.toJson(storeIds));

                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        // One row beyond the list is reported on purpose, so the last position never indexes
        // items. A null or empty list gives 0 rather than 1, so no lone extra row appears.
        return items.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions before the last map onto items; the final position is the extra row added by
        // getItemCount and has no backing item.
        if (position < getItemCount() - 1) {
            Object object = items.get(position);
            if (object instanceof FloorEntity) {
                FloorEntity floorEntity = (FloorEntity) object;
                if (LayoutTypeEnum.BANNER.ordinal() == floorEntity.getType()) {
                    return 3;
                } else if (LayoutTypeEnum.ROW_LIST.ordinal() == floorEntity.getType()) {
                    return 29;
                } else if (LayoutTypeEnum.FUNCTION_BUTTON_FIVE.ordinal() == ((FloorEntity) object).getType()) {
                    return 30;
                } else if (LayoutTypeEnum.FLASH_SALE.ordinal() == floorEntity.getType()) {
                    return 31;
                } else if (LayoutTypeEnum.FUNCTION_BUTTON.ordinal() == floorEntity.getType()) {
                    return 5;
                } else if (LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal() == floorEntity.getType()) {
                    return 9;
                } else if (LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal() == floorEntity.getType()) {
                    return 7;
                } else if (LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal() == floorEntity.getType()) {
                    return 10;
                } else if (LayoutTypeEnum.CUBE.ordinal() == floorEntity.getType()) {
                    if (floorEntity.getStyle() == FloorStyleEnum.COLUMN1.ordinal())
                        return 11;
                    else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN2.ordinal())
                        return 12;
                    else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN3.ordinal())
                        return 13;
                    else if (floorEntity.getStyle() == FloorStyleEnum.COLUMN4.ordinal())
                        return 14;
                    else if (floorEntity.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT.ordinal())
                        return 15;
                    else
                        return 16;
                } else if (LayoutTypeEnum.SNS_TOPIC.ordinal() == floorEntity.getType()) {
                    return 32;
                } else if (LayoutTypeEnum.SNS_STATUS.ordinal() == floorEntity.getType()) {
                    return 33;
                } else if (LayoutTypeEnum.NOTICE.ordinal() == floorEntity.getType()) {
                    return 18;
                } else if (10000 == floorEntity.getType()) {
                    return 27;
                } else if (20000 == floorEntity.getType()) {
                    return 28;
                } else if (LayoutTypeEnum.NAVIGATION_BAR.ordinal() == floorEntity.getType()) {
                    return 34;
                } else if(LayoutTypeEnum.SECKILL_ACTIVITY.ordinal() == floorEntity.getType()){
                    return 35;
                } else if(LayoutTypeEnum.SECKILL_PRODUCT.ordinal() == floorEntity.getType()){
                    return 36;
                }else if (LayoutTypeEnum.SNS_CUBE.ordinal() == floorEntity.getType()) {
                    if (floorEntity.getStyle() != FloorStyleEnum.COLUMN3_ROW.ordinal() && floorEntity.getStyle() != FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal()
                            && floorEntity.getStyle() != FloorStyleEnum.COLUMN1_ROW.ordinal())
                        return 6;
                    else
                        return 26;
                } else if (floorEntity.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) {
                    return 22;
                } else if (floorEntity.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG.ordinal()) {
                    return 21;
                }
            } else if (object instanceof UserProfileResp) {
                return 20;
            } else if (object instanceof SnsMemberProfileRespNormal) {
                return 24;
            } else if (object instanceof Integer) {
                return 23;
            } else if (object instanceof SnsUser) {
                return 25;
            } else if (object instanceof SnsCard) {
                SnsCard snsCard = (SnsCard) object;
                if (snsCard.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal())
                    return 0;
                else if (snsCard.getType() == SnsCardTypeEnum.SNS_USER.ordinal() || snsCard.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    // A user or user-group card without sub-cards gets no type here and falls
                    // through to the 19 below.
                    if (snsCard.getSubCards() != null && snsCard.getSubCards().size() > 0)
                        return 2;
                } else if (snsCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal())
                    return 0;
                else
                    return 19;
            }

            return 19;
        }

        // The extra trailing row becomes type 4 only when there are more than three rows and
        // enableStickyTab is set; otherwise it falls back to type 19.
        return getItemCount() > 3 && enableStickyTab ? 4 : 19;
    }

    // 通过Jump link跳转支持
    private void bindJumpClick(View view, final JumpEntity jumpEntity, final ContentEntity contentEntity) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no jump entity the tap does nothing, and no tracking event is sent.
                if (null != jumpEntity) {
                    JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                    // The click is tracked after the jump, using the content's title and
                    // coordinates. contentEntity must therefore be non-null whenever jumpEntity
                    // is.
                    AnalticUtils.getInstance(context).trackClickMagicPage(pageId, pageName,
                            contentEntity.getTitle(),
                            contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jumpEntity.getUrl(), false);
                }
            }
        });

    }

}
