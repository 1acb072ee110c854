package com.pelrerio.mobile.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelrerio.mobile.android.common.GoActivityUtils;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.ReceiveDrinksActivity;
import com.pelrerio.mobile.android.sns.holder.TabLayoutAltViewHolder;
import com.pelrerio.mobile.android.sns.holder.BannerPagerViewHolder;
import com.pelrerio.mobile.android.sns.holder.FlashSaleViewHolder;
import com.pelrerio.mobile.android.sns.holder.SnsItemViewHolder;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.page.FloorStyleEnum;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.pelrerio.mobile.protocol.common.page.LayoutTypeEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityPreEnrollResp;
import com.pelrerio.mobile.protocol.sns.SnsActivityTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> items;
    private PositionListener pageChangeListener;
    private ImageView iconView;
    private TextView titleView;
    private Context context;
    private String pageName;
    private String pageId;
    private String keyword;
    public TreeMap<Integer, String> contentMap;
    public BannerPagerViewHolder bannerHolder;
    public SnsItemViewHolder snsItemHolder;
    private FlashSaleViewHolder flashSaleHolder;

    private boolean hasMore = true;
    public boolean loading = false;

    /**
     * Rebuilds all tabs from the floor's contents and wires each tab's click to the page listener.
     * A floor with null or empty contents leaves the existing tabs untouched.
     */
    private void bindTabs(final Map<Integer, String> contentMap, TabLayoutAltViewHolder holder, FloorEntity feed) {
        final TabLayoutAltViewHolder viewHolder = holder;
        final List<ContentEntity> contents = feed.getContents();
        if (null != contents && contents.size() > 0) {
                if (null != viewHolder.tabLayout) {
                    viewHolder.tabLayout.removeAllTabs();
                }
                if (contents.size() <= 4) {
                    viewHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    viewHolder.tabLayout.setPadding(0, 0, 0, 0);
                } else {
                    viewHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    // Past four tabs they scroll instead of sharing the width equally; the small
                    // left inset applies only in scrolling mode.
                    viewHolder.tabLayout.setPadding(10, 0, 0, 0);
                }
                for (int j = 0; j < contents.size(); j++) {
                    TabLayout.Tab tab = viewHolder.tabLayout.newTab();
                    viewHolder.tabLayout.addTab(tab);
                    View tabView = createTabView(j, contents);
                    tab.setCustomView(tabView);
                }
                if (viewHolder.tabLayout.getTabCount() > 0) {
                    // The first tab is selected before the click listeners below are attached.
                    viewHolder.tabLayout.getTabAt(0).select();
                }
            for (int k = 0; k < viewHolder.tabLayout.getTabCount(); k++) {
                final TabLayout.Tab tabItem = viewHolder.tabLayout.getTabAt(k);
                if (tabItem != null && tabItem.getCustomView() != null) {
                    // The listener goes on the custom view's parent so the whole tab area takes
                    // the click, not only the inflated layout. The tag holds the tab's index.
                    View view = (View) tabItem.getCustomView().getParent();
                    view.setTag(k);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView tv = ((TextView) tabItem.getCustomView().findViewById(R.id.tv_title_tab_id));
                            // Matches the text of the tab's id view, which createTabView fills
                            // with the content's relId rather than its title, against every value
                            // in contentMap. The listener gets the map key, not the tab index.
                            // Each equal value fires the listener again, so duplicate values give
                            // several calls per click.
                            for (Map.Entry<Integer, String> value : contentMap.entrySet()) {
                                String tabTitle = value.getValue();
                                Integer pageId = value.getKey();
                                // A tab whose id text is empty never notifies the listener.
                                if (!TextUtils.isEmpty(tv.getText())) {
                                    if (tv.getText().equals(tabTitle)) {
                                        pageChangeListener.onPositionSelected(pageId);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public View createTabView(int i, List<ContentEntity> contents) {
        // Inflated without a parent because TabLayout attaches it as the tab's custom view.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title_tab);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon_tab);
        TextView id = (TextView) convertView.findViewById(R.id.tv_title_tab_id);
        title.setText(contents.get(i).getTitle());
        // This text is what the tab click handler matches against contentMap values.
        id.setText(contents.get(i).getRelId());
        icon.setVisibility(View.GONE);
        icon.setImageResource(R.drawable.icon_tab_location);
        return convertView;
    }

    private void trackExposure(long startTime) {
        // A start time of zero or less leaves the countdown untouched. flashSaleHolder must
        // already be set, or this call throws.
        if (startTime > 0) {
            flashSaleHolder.countdownView.setTime(startTime);
        }
    }

    /**
     * Posts the activity id to the SNS pre-enrolment endpoint. On success it may open the
     * receiving screen for that activity type.
     */
    private void preEnrollActivity(final int typeValue, final String activityId) {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityPreEnroll", context, params, SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {
            @Override
            public void onError(Exception e, int responseCode) {
                Log.i("fail", "服务器异常");
                if (context == null) {

                }
            }

            @Override
            public void onSuccess(SnsActivityPreEnrollResp response) {
                Log.i("success", "请求成功");
                if (context == null) {

                } else {
                    // State 0 means the pre-enrolment was refused: show the server's message, or a
                    // fixed text when it is null.
                    if (response.getState() == 0) {
                        Toast.makeText(context, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        List<String> storeNames = response.getStoreNames();
                        List<String> storeIds = response.getStoreIds();
                        int enrollLimitedCount = response.getEnrollLimitedCount();
                        int requiredPoint = response.getRequiredPoint();
                        String currentTime = response.getCurrentTime();
                        Bundle bunlde = new Bundle();
                        bunlde.putString("activityId", activityId);
                        bunlde.putString("requiredPoint", requiredPoint + "");
                        bunlde.putString("enrollLimitedCount", enrollLimitedCount + "");
                        bunlde.putString("currentTime", currentTime);
                        Gson gson = new Gson();
                        // Only the free-drink activity type opens a screen; any other type
                        // succeeds without visible effect.
                        if (typeValue == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                            Intent intent = new Intent(context, ReceiveDrinksActivity.class);
                            intent.putExtra("activityId", activityId);
                            intent.putExtra("currentTime", currentTime);
                            intent.putExtra("enrollLimitedCount", enrollLimitedCount + "");
                            // The store lists go into the intent as JSON strings, and the counts
                            // as decimal strings, so the receiving screen must parse them back.
                            intent.putExtra("storeNames", gson.toJson(storeNames));
                            intent.putExtra("storeIds", gson.toJson(storeIds));
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // one extra slot for the footer
        return items == null || items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer slot added by getItemCount; every earlier position maps
        // one-to-one onto items.
        if (position < getItemCount() - 1) {
            Object item = items.get(position);
            if (item instanceof FloorEntity) {
                FloorEntity floor = (FloorEntity) item;
                // Types and styles are compared against enum ordinals, so reordering
                // LayoutTypeEnum or FloorStyleEnum changes which view type a floor gets.
                if (floor.getType() == LayoutTypeEnum.BANNER.ordinal()) {
                    return 3;
                } else if (floor.getType() == LayoutTypeEnum.ROW_LIST.ordinal()) {
                    return 29;
                } else if (floor.getType() == LayoutTypeEnum.FUNCTION_BUTTON_FIVE.ordinal()) {
                    return 30;
                } else if (floor.getType() == LayoutTypeEnum.FLASH_SALE.ordinal()) {
                    return 31;
                } else if (floor.getType() == LayoutTypeEnum.FUNCTION_BUTTON.ordinal()) {
                    return 5;
                } else if (floor.getType() == LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal()) {
                    return 9;
                } else if (floor.getType() == LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal()) {
                    return 7;
                } else if (floor.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {
                    return 10;
                } else if (floor.getType() == LayoutTypeEnum.CUBE.ordinal()) {
                    if (floor.getStyle() == FloorStyleEnum.COLUMN1.ordinal()) {
                        return 11;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN2.ordinal()) {
                        return 12;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                        return 13;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN4.ordinal()) {
                        return 14;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMN5_ROW.ordinal()) {
                        return 36;
                    } else if (floor.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT.ordinal()) {
                        return 15;
                    } else {
                        return 16;
                    }
                } else if (floor.getType() == LayoutTypeEnum.SNS_TOPIC.ordinal()) {
                    return 32;
                } else if (floor.getType() == LayoutTypeEnum.SNS_STATUS.ordinal()) {
                    return 33;
                } else if (floor.getType() == LayoutTypeEnum.NOTICE.ordinal()) {
                    return 18;
                } else if (floor.getType() == 10000) {
                    return 27;
                } else if (floor.getType() == 20000) {
                    return 28;
                } else if (floor.getType() == LayoutTypeEnum.NAVIGATION_BAR.ordinal()) {
                    return 34;
                } else if (floor.getType() == LayoutTypeEnum.RECOMMEND_TILTE.ordinal()) {
                    return 35;
                } else if (floor.getType() == LayoutTypeEnum.SNS_CUBE.ordinal()) {
                    // Three SNS cube row styles share view type 26; every other SNS cube style
                    // uses 6.
                    if (floor.getStyle() == FloorStyleEnum.COLUMN3_ROW.ordinal() || floor.getStyle() == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal() || floor.getStyle() == FloorStyleEnum.COLUMN1_ROW.ordinal()) {
                        return 26;
                    }
                    return 6;
                } else if (floor.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) {
                    return 22;
                } else if (floor.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG.ordinal()) {
                    return 21;
                } else {
                    return 19;
                }

            } else if (item instanceof UserProfileResp) {
                return 20;
            } else if (item instanceof SnsMemberProfileRespNormal) {
                return 24;
            } else if (item instanceof Integer) {
                return 23;
            } else if (item instanceof SnsUser) {
                return 25;
            } else if (item instanceof SnsCard) {
                SnsCard snsCard = (SnsCard) item;
                if (snsCard.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
                    return 0;
                } else if (snsCard.getType() == SnsCardTypeEnum.SNS_USER.ordinal() || (snsCard.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal())) {
                    // A user or user-group card with no sub-cards has nothing to show and drops to
                    // the fallback type 19.
                    if (snsCard.getSubCards() == null || snsCard.getSubCards().size() <= 0) {
                        return 19;
                    } else {
                        return 2;
                    }
                } else if (snsCard.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                    // Status cards share view type 0 with blog cards.
                    return 0;
                } else {
                    return 19;
                }
            } else {
                return 19;
            }
        } else {
            // The footer becomes view type 4 only while hasMore is set and there are at least
            // three real items (more than three slots). Otherwise it uses 19, the same type every
            // unrecognised item falls back to.
            return getItemCount() > 3 && hasMore ? 4 : 19;
        }
    }

    private void bindJumpClick(View convertView, final JumpEntity item, final ContentEntity contentEntity) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null jump target makes the click a no-op. When it is non-null, contentEntity
                // must be non-null too, because its title and coordinates go into the click
                // tracking.
                if (item != null) {
                    GoActivityUtils.goAcitvityWithJumpEntity(context, item, item.getDesc());
                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(pageName, pageId, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), item.getUrl(), false, "魔方", null,keyword,item.getJumptoType(),item.getJumptoID());
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface PositionListener {
        /**
         * Receives the contentMap key of the clicked tab, not its position in the tab strip.
         */
        void onPositionSelected(int position);
    }

    public interface ImageBindListener {
        void display(ImageView image, String imgUrl);
    }
}
