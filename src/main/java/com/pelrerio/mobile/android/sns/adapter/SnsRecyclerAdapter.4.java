package com.pelrerio.mobile.android.sns.adapter;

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
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.ReceiveDrinksActivity;
import com.pelrerio.mobile.android.sns.holder.BadgeHolder;
import com.pelrerio.mobile.android.sns.holder.BannerHolder;
import com.pelrerio.mobile.android.sns.holder.CardHolder;
import com.pelrerio.mobile.android.sns.holder.TabLayoutHolder;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SnsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TextView titleView;
    private List<Object> items;
    private ImageView iconView;


    public TreeMap<Integer, String> tabTitles;
    private String commentButton;
    private String footerText;
    private String labelRecycler;
    private Context context;
    private BadgeHolder badgeHelper;
    private IndexCallback positionCallback;

    public BannerHolder bannerHolderSource;
    public CardHolder cardListener;

    public boolean cartRequested = false;
    /**
     * When this is true, the footer row can use the floating-navigation type.
     */
    private boolean showFloatingNav = true;

    public interface ImageLoadCallback {
        void loadImage(ImageView imageView, String url);
    }



    public interface ItemClickListener {
        // 参数：当前点击的view，点击的index
        public void onItemClick3(View view, int position);

    }


    public static interface IndexCallback {
        public void onIndexSelected(int index);
    };


    /**
     * 绑定Tab数据 设置监听 设置默认选中项目
     * 客户端支持 手动创建新的tab，自定义tab样式，与tabItem（TabLayout.Tab）自定义view
     */
    private void bindTabLayout(final Map<Integer, String> tabTitles, TabLayoutHolder tabLayoutHolder, final FloorEntity entity) {
        List<ContentEntity> contents = entity.getContents();
        if (contents != null && contents.size() > 0) {
            if (tabLayoutHolder.tabLayout != null) {
                // Clear old tabs first, because a recycled holder is bound again and would
                // otherwise keep adding duplicate tabs.
                tabLayoutHolder.tabLayout.removeAllTabs();
            }
            //四个及以内固定排列，超过四个可滚动
            if (contents.size() <= 4) {
                tabLayoutHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayoutHolder.tabLayout.setPadding(0, 0, 0, 0);
            } else {
                tabLayoutHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayoutHolder.tabLayout.setPadding(10, 0, 0, 0);
            }
            for (int i = 0; i < contents.size(); i++) {
                TabLayout.Tab tab = tabLayoutHolder.tabLayout.newTab();
                tabLayoutHolder.tabLayout.addTab(tab);
                // The custom view is set after addTab, and the click wiring below reaches its
                // parent, the tab's own view.
                tab.setCustomView(createTabView(i, contents));
            }
            if (tabLayoutHolder.tabLayout.getTabCount() > 0) {
                // The first tab is selected on every bind, so any earlier selection is lost.
                tabLayoutHolder.tabLayout.getTabAt(0).select();
            }
            for (int i = 0; i < tabLayoutHolder.tabLayout.getTabCount(); i++) {
                final TabLayout.Tab currentTab = tabLayoutHolder.tabLayout.getTabAt(i);
                if (currentTab != null) {
                    if (currentTab.getCustomView() != null) {
                        View tabView = (View) currentTab.getCustomView().getParent();
                        tabView.setTag(i);
                        tabView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This hidden text view holds the content's relId, not the visible
                                // title. tabTitles values are matched against that id.
                                TextView tvTitle = (TextView) currentTab.getCustomView().findViewById(R.id.tv_title_tab_id);
                                Iterator iterator = tabTitles.entrySet().iterator();
                                // Every entry whose value matches fires the callback, so duplicate
                                // values produce several calls, in map iteration order.
                                // positionCallback must already be set through
                                // setTabSelectListener before any tab is clicked.
                                while (iterator.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iterator.next();
                                    String value = (String) entry.getValue();
                                    Integer key = (Integer) entry.getKey();
                                    if (!TextUtils.isEmpty(tvTitle.getText()) && tvTitle.getText().equals(value)) {
                                        positionCallback.onIndexSelected(key);
                                    }
                                }
                            }
                        });
                    }
                }

            }
        }
    }


    /**
     * 自定义tab布局
     */
    public View createTabView(int position, List<ContentEntity> contents) {
        // The view is inflated with no parent and is attached later as the tab's custom view.
        // position must be a valid index into contents.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title_tab);
        ImageView iconImg = (ImageView) view.findViewById(R.id.iv_icon_tab);
        TextView idTv = (TextView) view.findViewById(R.id.tv_title_tab_id);
        titleText.setText(contents.get(position).getTitle());
        idTv.setText(contents.get(position).getRelId());
        // The location icon is loaded but kept hidden.
        iconImg.setVisibility(View.GONE);
        iconImg.setImageResource(R.drawable.icon_tab_location);
        return view;
    }


    /**
     * 设置tab点击后的回调
     *
     * @param callback 收到与所点tab标题对应的key
     */
    public void setTabSelectListener(IndexCallback callback) {
        this.positionCallback = callback;
    }


    /**
     * Ids of zero or below are ignored. badgeHelper must be set before a positive id arrives.
     */
    private void reportUserId(long customerID) {
        if (customerID > 0) {
            badgeHelper.countdownView.update(customerID);
        }
    }

    /**
     * Only activityId is sent to the server. activityType is used only on success, to choose where
     * to go next.
     */
    private void enrollActivity(final int activityType, final String activityId) {
        Map<String, String> params = new HashMap<>();

        params.put("activityId", activityId);
        Log.i("Parms", params.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snsactivity/activityPreEnroll", context, params, SnsActivityPreEnrollResp.class, new ApiCallback<SnsActivityPreEnrollResp>() {

            @Override
            public void onError(Exception e, int resultCode) {
                Log.i("fail", "服务器异常");
                // The callback can run after the adapter has lost its context. In that case
                // nothing is shown.
                if (context == null) {
                    return;
                }
            }

            @Override
            public void onSuccess(SnsActivityPreEnrollResp object) {
                Log.i("success", "请求成功");
                if (context == null) {
                    return;
                }
                // State 0 means the request was refused. The server message is shown, or a fixed
                // fallback text when the message is null.
                if (object.getState() == 0) {
                    Toast.makeText(context, object.getMsg() == null ? "对不起，参数错误！" : object.getMsg(), Toast.LENGTH_SHORT).show();

                } else {
                    List<String> storeListName = object.getStoreNames();
                    List<String> storeListId = object.getStoreIds();
                    int enrollLimitedCount = object.getEnrollLimitedCount();
                    int requiredPoint = object.getRequiredPoint();
                    String currentTime = object.getCurrentTime();

                    Bundle bunlde = new Bundle();
                    bunlde.putString("activityId", activityId);
                    bunlde.putString("requiredPoint", requiredPoint + "");
                    bunlde.putString("enrollLimitedCount", enrollLimitedCount + "");
                    bunlde.putString("currentTime", currentTime);

                    Gson mGson = new Gson();

                    // Only free-drink activities open a screen. Other types do nothing more after
                    // a successful request.
                    if (activityType == SnsActivityTypeEnum.FREE_DRINK.ordinal()) {
                        Intent intent = new Intent(context, ReceiveDrinksActivity.class);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("currentTime", currentTime);
                        // The count is passed as a string. Both store lists are passed as JSON
                        // arrays, so the receiving screen must parse them back.
                        intent.putExtra("enrollLimitedCount", enrollLimitedCount + "");
                        intent.putExtra("storeNames", mGson.toJson(storeListName));
                        intent.putExtra("storeIds", mGson.toJson(storeListId));
                        context.startActivity(intent);
                    }


                }

            }


        });
    }

    @Override
    public int getItemCount() {
        // A non-empty list gets one extra row after the last item, used as a footer. A null or
        // empty list yields zero rows, so no footer is shown either. For example, 5 items give a
        // count of 6.
        return items == null || items.size() == 0 ? 0 : items.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Only positions before the final row index into items. The final row is the footer and
        // has no backing element.
        if (position < getItemCount() - 1) {
            Object object = items.get(position);
            if (object instanceof FloorEntity) {
                FloorEntity fe = (FloorEntity) object;
                if (fe.getType() == LayoutTypeEnum.BANNER.ordinal()) {
                    return 3;
                } else if (fe.getType() == LayoutTypeEnum.ROW_LIST.ordinal()) {
                    return 29;
                } else if (fe.getType() == LayoutTypeEnum.FUNCTION_BUTTON_FIVE.ordinal()) {
                    return 30;
                } else if (fe.getType() == LayoutTypeEnum.FLASH_SALE.ordinal()) {
                    return 31;
                } else if (fe.getType() == LayoutTypeEnum.FUNCTION_BUTTON.ordinal()) {
                    return 5;
                } else if (fe.getType() == LayoutTypeEnum.ACTIVITY_BIG_IMG.ordinal()) {
                    return 9;
                } else if (fe.getType() == LayoutTypeEnum.IMAGE_3_PRODUCT.ordinal()) {
                    return 7;
                } else if (fe.getType() == LayoutTypeEnum.RPODUCT_LIST_GROUP.ordinal()) {
                    return 10;
                } else if (fe.getType() == LayoutTypeEnum.CUBE.ordinal()) {
                    if (fe.getStyle() == FloorStyleEnum.COLUMN1.ordinal()) {
                        return 11;
                    } else if (fe.getStyle() == FloorStyleEnum.COLUMN2.ordinal()) {
                        return 12;
                    } else if (fe.getStyle() == FloorStyleEnum.COLUMN3.ordinal()) {
                        return 13;
                    } else if (fe.getStyle() == FloorStyleEnum.COLUMN4.ordinal()) {
                        return 14;
                    } else if (fe.getStyle() == FloorStyleEnum.COLUMM3_2_LEFT.ordinal()) {
                        return 15;
                    }
                    // A CUBE floor whose style is not one of the listed columns still gets its own
                    // type, 16, rather than the generic 19.
                    return 16;
                } else if (fe.getType() == LayoutTypeEnum.SNS_TOPIC.ordinal()) {
                    return 32;
                } else if (fe.getType() == LayoutTypeEnum.SNS_STATUS.ordinal()) {
                    return 33;
                } else if (fe.getType() == LayoutTypeEnum.NOTICE.ordinal()) {
                    return 18;
                } else if (fe.getType() == 10000) {
                    return 27;
                } else if (fe.getType() == 20000) {
                    return 28;
                } else if (fe.getType() == LayoutTypeEnum.NAVIGATION_BAR.ordinal()) {
                    return 34;
                } else if (fe.getType() == LayoutTypeEnum.RECOMMEND_TILTE.ordinal()){
                    return 35;
                }
                else if (fe.getType() == LayoutTypeEnum.SNS_CUBE.ordinal()) {

                    if (fe.getStyle() == FloorStyleEnum.COLUMN3_ROW.ordinal() || fe.getStyle() == FloorStyleEnum.COLUMN3_ROUND_ROW.ordinal() || fe.getStyle() == FloorStyleEnum.COLUMN1_ROW.ordinal()) {
                        return 26;
                    }
                    return 6;
                } else if (fe.getType() == LayoutTypeEnum.SNS_ACTIVITY_BIG_IMG.ordinal()) {
                    return 22;
                } else if (fe.getType() == LayoutTypeEnum.SNS_ACTIVITY_SMALL_IMG.ordinal()) {
                    return 21;
                }


                // 19 is the catch-all for any floor, card or object type not listed above.
                return 19;
            } else if (object instanceof UserProfileResp) {
                return 20;
            } else if (object instanceof SnsMemberProfileRespNormal) {
                return 24;
            } else if (object instanceof Integer) {
                return 23;
            } else if (object instanceof SnsUser) {
                return 25;
            } else if (object instanceof SnsCard) {
                SnsCard card = (SnsCard) object;
                if (card.getType() == SnsCardTypeEnum.SNS_BLOG.ordinal()) {
                    return 0;
                } else if (card.getType() == SnsCardTypeEnum.SNS_USER.ordinal() || card.getType() == SnsCardTypeEnum.SNS_USERGROUP.ordinal()) {
                    // User and user-group cards render as type 2 only when they have at least one
                    // sub-card. An empty or null list drops them to the generic type.
                    if (card.getSubCards() != null && card.getSubCards().size() > 0) {
                        return 2;
                    } else {
                        return 19;
                    }

                } else if (card.getType() == SnsCardTypeEnum.SNS_STATUS.ordinal()) {
                    return 0;
                } else {
                    return 19;
                }
            }
            return 19;
        }

        // The footer gets type 4 only when the count exceeds 3, which means at least 3 real items,
        // and showFloatingNav is on. Otherwise it falls back to the generic type 19.
        if (getItemCount() > 3 && showFloatingNav) {
            return 4;
        } else {
            return 19;
        }


    }


    private void setJumpClickListener(View view, final JumpEntity jumpEntity, final ContentEntity contentEntity, final String labelTrack) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no jump entity does nothing. When one is present, contentEntity
                // must not be null, because its title and coordinates feed the tracking call that
                // runs after the jump starts.
                if (jumpEntity != null) {
                    JumpUtils.jumpWithEntity(context, jumpEntity, jumpEntity.getDesc());
                    SensorsAnalyticsUtils.getInstance(context).trackClickMagicPage(footerText, commentButton, contentEntity.getTitle(), contentEntity.getCoordinate_x(), contentEntity.getCoordinate_y(), jumpEntity.getUrl(), false, "魔方", null, labelRecycler, jumpEntity.getJumptoType(), jumpEntity.getJumptoID(), labelTrack);
                }

            }
        });
    }

}
