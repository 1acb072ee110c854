/*
 * Binds each SnsActivityStore into a row showing the store name with a status suffix, its address,
 * and its enrollment and activity date ranges. Row styling is applied in three passes that
 * overwrite each other in order. First comes a default look with black text on a grey frame, then
 * a highlight when the row's layout position equals selectedPosition, then a grey look for six
 * closed or not-yet-open states. A store in one of those six states therefore never shows as
 * highlighted, even when selected.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.sns.SnsActivityStore;
import com.pelrerio.mobile.protocol.sns.SnsActivityStoreStateEnum;

/**
 * 活动店铺列表
 */
public class ActivityStoreAdapter extends RecyclerArrayAdapter<SnsActivityStore> {
    /**
     * Holds the layout position of the highlighted row, and -1 matches no row because layout
     * positions start at 0. Writing this public field directly does not rebind visible rows, but
     * setSelectedPosition does.
     */
    public int                        selectedPosition    = -1;
    private Context                   context;
    private SparseBooleanArray        checkedStates  = new SparseBooleanArray();


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ActivityStoreAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int i) {
        return new ActivityStoreViewHolder(parent);
    }

    /**
     * notifyDataSetChanged makes every visible row rerun setData, so the old highlight is cleared
     * in the same pass that draws the new one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class ActivityStoreViewHolder extends BaseViewHolder<SnsActivityStore> {

        private TextView shopNameText, addressText, timeText, activityTimeText, addressTitle, timeTitle, activityTimeTitle;
        private LinearLayout container;


        public ActivityStoreViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_activity_shop);

            shopNameText = (TextView) $(R.id.tv_shop_name);
            addressText = (TextView) $(R.id.tv_addres);
            timeText = (TextView) $(R.id.tv_time);
            activityTimeText = (TextView) $(R.id.tv_activity_time);
            container = (LinearLayout) $(R.id.ll_all);
            addressTitle = (TextView) $(R.id.address_title);
            timeTitle = (TextView) $(R.id.time_title);
            activityTimeTitle = (TextView) $(R.id.act_time_title);


        }

        @Override
        public void setData(SnsActivityStore data) {
            addressText.setText(data.getUserAddress());
            // Both bounds must be non-empty and at least 10 characters long, because each is cut
            // to its first 10 characters before formatting. If either check fails, timeText is not
            // written in this call. Otherwise the two cut values each go through
            // AppUtils.formatShortDateTime and are joined as "start-end".
            if (!TextUtils.isEmpty(data.getEnrollStartTime()) && !TextUtils.isEmpty(data.getEnrollEndTime()) && data.getEnrollStartTime().length()
                                                                                                                >= 10 && data.getEnrollEndTime()
                                                                                                                                                .length() >= 10) {
                String enrollStatime = data.getEnrollStartTime().substring(0, 10);
                String enrollEndtTime = data.getEnrollEndTime().substring(0, 10);
                timeText.setText(AppUtils.formatShortDateTime(enrollStatime) + "-" + AppUtils.formatShortDateTime(enrollEndtTime));
            }


            // Same rule as the enrollment range, applied to the activity start and end times.
            if (!TextUtils.isEmpty(data.getActivityStartTime()) && !TextUtils.isEmpty(data.getActivityEndTime()) && data.getActivityStartTime().length
                                                                                                                                   () >= 10 && data
                    .getActivityEndTime().length() >= 10) {
                String actStartTime = data.getActivityStartTime().substring(0, 10);
                String actEndTime = data.getActivityEndTime().substring(0, 10);
                activityTimeText.setText(AppUtils.formatShortDateTime
                                                          (actStartTime) + "-" + AppUtils.formatShortDateTime(
                        actEndTime));
            }


            // Resets the frame and all seven text colors first, because holders are reused across
            // rows and would otherwise keep a previous row's highlight or grey colors.
            container.setBackgroundResource(R.drawable.comm_frame_select_gary_bg);
            shopNameText.setTextColor(Color.parseColor("#000000"));
            timeText.setTextColor(Color.parseColor("#000000"));
            activityTimeText.setTextColor(Color.parseColor("#000000"));
            addressTitle.setTextColor(Color.parseColor("#000000"));
            timeTitle.setTextColor(Color.parseColor("#000000"));
            activityTimeTitle.setTextColor(Color.parseColor("#000000"));
            addressText.setTextColor(Color.parseColor("#000000"));


            // getLayoutPosition is read at bind time, so the highlight follows a position in the
            // list, not a particular store object.
            if (selectedPosition == getLayoutPosition()) {
                container.setBackgroundResource(R.drawable.comm_frame_red_select_bg);
                shopNameText.setTextColor(Color.parseColor("#e94715"));
                timeText.setTextColor(Color.parseColor("#e94715"));
                activityTimeText.setTextColor(Color.parseColor("#e94715"));
                addressTitle.setTextColor(Color.parseColor("#e94715"));
                timeTitle.setTextColor(Color.parseColor("#e94715"));
                activityTimeTitle.setTextColor(Color.parseColor("#e94715"));
                addressText.setTextColor(Color.parseColor("#e94715"));
            }

            // States are compared by enum ordinal, so getActivityStoreState must return the int
            // that matches SnsActivityStoreStateEnum's declaration order, and reordering the enum
            // changes which stores are greyed. ENROLL_START and NOT_ENABLED are not in this set
            // and keep the default or highlight styling.
            if (data.getActivityStoreState() == SnsActivityStoreStateEnum.ENROLL_CLOSE.ordinal() ||
                        data.getActivityStoreState() == SnsActivityStoreStateEnum.ENROLL_END.ordinal() ||
                        data.getActivityStoreState() == SnsActivityStoreStateEnum.ENROLL_FULL.ordinal() ||
                        data.getActivityStoreState() == SnsActivityStoreStateEnum.ENROLL_NOTICE.ordinal() ||
                        data.getActivityStoreState() == SnsActivityStoreStateEnum.ACTIVITY_START.ordinal() ||
                        data.getActivityStoreState() == SnsActivityStoreStateEnum.EFFECTIVE_ACTIVITY.ordinal()

                    ) {
                container.setBackgroundResource(R.drawable.comm_frame_select_gary_bg);
                shopNameText.setTextColor(Color.parseColor("#999999"));
                timeText.setTextColor(Color.parseColor("#999999"));
                activityTimeText.setTextColor(Color.parseColor("#999999"));
                addressTitle.setTextColor(Color.parseColor("#999999"));
                timeTitle.setTextColor(Color.parseColor("#999999"));
               activityTimeTitle.setTextColor(Color.parseColor("#999999"));
                addressText.setTextColor(Color.parseColor("#999999"));

            }


            // Picks the name suffix from the same ordinal-coded state. This chain is separate from
            // the grey-out check, so EFFECTIVE_ACTIVITY is greyed without a suffix, and
            // NOT_ENABLED gets a suffix without being greyed.
            int activityStoreState = data.getActivityStoreState();
            if (activityStoreState == SnsActivityStoreStateEnum.NOT_ENABLED.ordinal()) {
                shopNameText.setText(data.getStoreName() + "(活动未启用)");
            }else if(activityStoreState == SnsActivityStoreStateEnum.ENROLL_FULL.ordinal()){
                shopNameText.setText(data.getStoreName() + "(名额已满)");
            }else if(activityStoreState == SnsActivityStoreStateEnum.ENROLL_CLOSE.ordinal()){
                shopNameText.setText(data.getStoreName() + "(报名截止)");
            }else if(activityStoreState == SnsActivityStoreStateEnum.ENROLL_END.ordinal()){
                shopNameText.setText(data.getStoreName() + "(报名已结束)");
            }else if(activityStoreState == SnsActivityStoreStateEnum.ENROLL_NOTICE.ordinal()){
                shopNameText.setText(data.getStoreName() + "(预告中)");
            }else if(activityStoreState == SnsActivityStoreStateEnum.ENROLL_START.ordinal()){
                shopNameText.setText(data.getStoreName() + "(报名中)");
            }else if(activityStoreState == SnsActivityStoreStateEnum.ACTIVITY_START.ordinal()){
                shopNameText.setText(data.getStoreName() + "(活动已开始)");
            }else{
                // Any state not matched above, including EFFECTIVE_ACTIVITY, shows the bare store
                // name.
                shopNameText.setText(data.getStoreName());
            }


        }
    }

}
