/*
 * Shows the user's activities as cards, each with a title, a first image and a time line. The
 * activityType string given at construction picks the labels and which count and location rows
 * stay visible. Tapping a card's comment view opens PublishingDynamicsActivity. The intent carries
 * a reduced copy of the activity serialised to JSON and, for three known types, a topic built from
 * the type tag and the activity title.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.PublishingDynamicsActivity;
import com.pelrerio.mobile.protocol.sns.SnsActivity;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.squareup.picasso.Picasso;

public class MyActivityAdapter extends RecyclerArrayAdapter<SnsActivity> {
    private Context context;
    private String activityType;

    public MyActivityAdapter(Context context, String activityType) {
        super(context);
        this.context = context;
        this.activityType = activityType;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(parent);
    }

    class DetailViewHolder extends BaseViewHolder<SnsActivity> {
        private TextView timeView, numView, locationView,timeTitle,numTitle,locationTitle;
        private ImageView activityImage;
        private TextView titleView;
        private RelativeLayout locationLayout;

        private TextView commentView;

        public DetailViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_activity);
            timeTitle=(TextView) $(R.id.tv_tim_title);
            numTitle=(TextView) $(R.id.tv_num_title);
            locationTitle=(TextView) $(R.id.tv_location_title);
            activityImage = (ImageView) $(R.id.iv_activity);
            titleView = (TextView) $(R.id.tv_title);
            numView = (TextView) $(R.id.tv_num);
            locationView = (TextView) $(R.id.tv_location);
            timeView = (TextView) $(R.id.tv_time);
            locationLayout = (RelativeLayout) $(R.id.rl_location);
            commentView = (TextView) $(R.id.tv_comment);
        }

        @Override
        public void setData(final SnsActivity object) {
            // activityType must be non-null here because equals is called on it, unlike the click
            // handler, which checks it with TextUtils.isEmpty first. It is matched against the
            // ordinal as decimal text; for example, ordinal 0 matches "0".
            if(activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal()+"")){
                timeTitle.setText("活动时间:");
                // An empty start time leaves the time text untouched, so a recycled holder keeps
                // the previous activity's time.
                if (!TextUtils.isEmpty(object.getActivityStartTime())) {
                    timeView.setText(AppUtils.formatMillisTimestamp(object.getActivityStartTime()));
                }
                numView.setText(object.getHasEnrolledCount() + "");

                if (object.getLocation() != null) {
                    if (object.getLocation().getCity() == null) {
                        locationView.setVisibility(View.GONE);
                    } else {
                        locationView.setVisibility(View.VISIBLE);
                        locationView.setText(object.getLocation().getCity());
                    }
                } else {
                    locationLayout.setVisibility(View.GONE);
                }
                locationLayout.setVisibility(View.GONE);

            }else{
                // Non-local cards label the time as application time and hide the count and
                // location rows.
                timeTitle.setText("申请时间:");
                locationLayout.setVisibility(View.GONE);
                numView.setVisibility(View.GONE);
                numTitle.setVisibility(View.GONE);
                locationTitle.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(object.getActivityStartTime())) {
                    timeView.setText(AppUtils.formatMillisTimestamp(object.getActivityStartTime()));
                }
            }
            // Only the first image is shown, resized to fit 90 dp high by 130 dp wide. ARGB_4444
            // uses two bytes per pixel instead of ARGB_8888's four. A null or empty list leaves
            // the image view as it was.
            if (object.getImages() != null && object.getImages().size() > 0) {
                Picasso.with(context).load(object.getImages().get(0) + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 90) + ",w_" + DisplayUtil.dpToPx(context, 130)).config(Bitmap.Config.ARGB_4444)
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image).into(activityImage);
            }
            titleView.setText(object.getTitle());

            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only title, type and id are copied, so the JSON extra carries just those
                    // three fields; all other fields stay as the no-arg constructor leaves them.
                    SnsActivity snsActivity = new SnsActivity();
                    snsActivity.setTitle(object.getTitle());
                    snsActivity.setType(object.getType());
                    snsActivity.setId(object.getId());

                    Intent intent = new Intent(context, PublishingDynamicsActivity.class);
                    intent.putExtra("flag", "image");
                    intent.putExtra("tag", "image");
                    // The topic joins a type tag and the title. For example, a local activity
                    // titled "Tea" gets "#会员活动##Tea#". A type matching none of the three branches
                    // adds no topic extra.
                    if (!TextUtils.isEmpty(activityType)) {
                        if (activityType.equals(SnsActivityTypeEnum.LOCAL.ordinal()+"")) {
                            intent.putExtra("topic", "#会员活动#" + "#" + object.getTitle() + "#");
                        } else if (activityType.equals(SnsActivityTypeEnum.FORETASTE.ordinal()+"")) {
                            intent.putExtra("topic", "#会员试吃#" + "#" + object.getTitle() + "#");
                        } else if (activityType.equals(SnsActivityTypeEnum.PRODUCT_CUSTOMIZED.ordinal()+"")) {
                            intent.putExtra("topic", "#商品定制#" + "#" + object.getTitle() + "#");
                        }
                    }
                    // Gson serialises the reduced copy built above, so the receiving screen gets
                    // the title, type and id as a JSON string under "commentOnActivity".
                    intent.putExtra("commentOnActivity", new Gson().toJson(snsActivity));

                    context.startActivity(intent);
                }
            });
        }
    }
}
