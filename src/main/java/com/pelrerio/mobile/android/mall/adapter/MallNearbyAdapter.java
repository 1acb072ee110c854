/*
 * Lists nearby stores in a RecyclerView, one row per StoreDetail, each showing name, address,
 * formatted distance, the promotion names joined by commas, tag labels and an action button. The
 * action button either opens the store's near-store URL through JumpUtils or, when navigation mode
 * is on, shows one shared popup offering two map apps plus cancel. The popup is built once in the
 * constructor from the context cast to Activity, and it is shown against the view given to
 * setAnchorView. Showing it dims the window to 0.6 alpha, and its dismiss listener restores full
 * alpha. A row click records the selected position, which tints that row and rebinds every row,
 * then tells the optional item listener.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.util.FormatUtils;
import com.pelrerio.mobile.protocol.mall.PromotionContent;
import com.pelrerio.mobile.protocol.mall.StoreDetail;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MallNearbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StoreDetail> stores;
    /**
     * Read at bind time to pick the button label, but read again at click time, so changing it
     * without a rebind switches the click behavior while the old label stays.
     */
    private boolean showNavigation = false;
    /**
     * -1 means no row is highlighted, because adapter positions start at 0.
     */
    int selectedPosition = -1;
    private PopupWindow popupWindow;
    private View anchorView;
    /**
     * Written by each action-button click and read later by the popup's map buttons, so the popup
     * always uses the store of the row that last opened it.
     */
    private String storeName;
    private OnItemClickListener itemClickListener;

    /**
     * The list is stored as the same reference, so addStores appends into the caller's list when
     * one was given; the context must be an Activity because initPopupWindow casts it.
     */
    public MallNearbyAdapter(Context context, List<StoreDetail> stores) {
        this.context = context;
        this.stores = stores;
        initPopupWindow();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set by hand to make each row fill
        // the list width.
        View view = View.inflate(context, R.layout.item_mall_nearby, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        StoreViewHolder storeViewHolder = new StoreViewHolder(view);
        return storeViewHolder;
    }

    /**
     * 判断应用是否已经安装
     */
    private boolean isPackageInstalled(String packagename) {
        // Reports installed when the package manager knows the package.
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates StoreViewHolder, so this cast holds for every row.
        StoreViewHolder viewHolder = ((StoreViewHolder) holder);
        // The listener captures the position of this bind; because setSelectedPosition calls
        // notifyDataSetChanged, every row is rebound after a selection.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        final StoreDetail store = stores.get(position);
        viewHolder.storeName.setText(store.getName());
        viewHolder.address.setText(store.getAddress());
        viewHolder.distance.setText(FormatUtils.formatDistance(store.getDistance()));
        ((StoreViewHolder)holder).labels.setTag(Integer.valueOf(position));
        List<PromotionContent> promotionContents = store.getPromotionContents();
        String promotion = "";
        // Names are joined with a comma and two spaces, with none after the last; for promotions
        // A, B and C the text is "A,  B,  C".
        if (promotionContents != null && promotionContents.size() > 0) {
            for (int i = 0; i < promotionContents.size(); i++) {
                if (i < promotionContents.size() - 1) {
                    promotion += promotionContents.get(i).getPromName() + ",  ";
                } else {
                    promotion += promotionContents.get(i).getPromName();
                }
            }
        }
        // A null or empty promotion list leaves the text empty, which hides the promotion line
        // instead of leaving a blank gap.
        if(TextUtils.isEmpty(promotion))
            viewHolder.promotion.setVisibility(View.GONE);
        else{
            viewHolder.promotion.setVisibility(View.VISIBLE);
            viewHolder.promotion.setText(promotion);
        }
        viewHolder.toStore.setText(showNavigation ? "导航" : "去逛逛");
        viewHolder.toStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field because the popup's buttons run later and need the name of the
                // store whose button was pressed.
                storeName = "示例商店" + store.getName();
                if (showNavigation) {
                    // The window is dimmed to 0.6 alpha only once the popup reports that it is
                    // showing; the dismiss listener set in initPopupWindow brings it back to 1.
                    popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                    //弹出隐藏效果
                    if (popupWindow.isShowing()) {
                        lp.alpha = 0.6f;
                        ((Activity) context).getWindow().setAttributes(lp);
                    }
                } else {
                    JumpUtils.jumpToUrl(context, store.getNearStoreUrl(), "");
                }
            }
        });
        if (((Integer) viewHolder.labels.getTag() == position)) {
            List<String> lables = stores.get(position).getLabels();
            // Holders are recycled, so old label views are cleared first; without this a reused
            // row would keep the previous store's labels.
            viewHolder.labels.removeAllViews();
            if (lables != null && lables.size() > 0) {
                for (int i = 0; i < lables.size(); i++) {
                    // Since the container was just cleared, the count checks let each label be
                    // added exactly once; with 3 labels the views go in at indices 0, 1 and 2.
                    if (viewHolder.labels.getChildCount() >= lables.size()) {
                        break;
                    }
                    String label = lables.get(i);
                    TextView lableView = new TextView(context);
                    lableView.setText(label);

                    lableView.setBackgroundResource(R.drawable.store_lable_background_red);
                    lableView.setTextSize(10);
                    lableView.setMaxLines(1);
                    lableView.setTextColor(Color.parseColor("#E94715"));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    // Only labels after the first get a 5dp left margin, spacing them apart
                    // without indenting the first.
                    if (i != 0) {
                        lp.leftMargin = DisplayUtil.dpToPx(context, 5);
                    }
                    lableView.setLayoutParams(lp);
                    lableView.setPadding(DisplayUtil.dpToPx(context, 2.5f), DisplayUtil.dpToPx(context, 1.5f),
                            DisplayUtil.dpToPx(context, 2.5f), DisplayUtil.dpToPx(context, 1.5f));
                    if (viewHolder.labels.getChildCount() < lables.size())
                        viewHolder.labels.addView(lableView, i);
                }
            }
        }
        // Both branches set a color because a recycled row may still carry the highlight from
        // another position.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#221F8AFF"));
        } else
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    private void initPopupWindow(){
        // Built with the Activity's inflater, which is why the constructor needs an Activity
        // context.
        View popupView = ((Activity) context).getLayoutInflater().inflate(R.layout.popup_photo, null);
       popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, focus and outside touch together let a tap outside or the back
        // key close the popup, and every such close goes through the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ProductKindAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Restores full alpha however the popup closes, whether by a button, back key or outside
        // tap, undoing the dimming done when it was shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        Button item_popupwindows_camera = popupView.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_camera.setText("高德地图");
        Button item_popupwindows_Photo = popupView.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_Photo.setText("百度地图");
        Button item_popupwindows_cancel = popupView.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_cancel.setText("取消");
        item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData below replaces the URI given here, so the intent actually sent is the
                // poi search whose keywords are storeName, limited to the package set next.
                Intent intent = new Intent("android.intent.action.VIEW",
                        android.net.Uri.parse("androidamap://navi?sourceApplication=应用名称&lat=&dev=0"));
                intent.setPackage("com.autonavi.minimap");
                intent.setData(Uri.parse("androidamap://poi?sourceApplication=softname&keywords=" + storeName));
                // The activity is started only if the package is installed, otherwise a toast is
                // shown; the popup is dismissed in both cases.
                if (isPackageInstalled("com.autonavi.minimap")) {
                    context.startActivity(intent);
                    Log.e("GasStation", "高德地图客户端已经安装");
                } else {
                    Toast.makeText(context, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
            }
        });
        item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                try {
                    // parseUri turns the intent: URI into an intent with its own scheme and target
                    // package, with storeName as the destination.
                    intent = Intent
                            .parseUri(
                                    "intent://map/direction?origin=latlng:0,0|name:我的位置&destination="
                                            + storeName
                                            + "&mode=drivingion=城市&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                    0);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Same check as the other map button: launch if the package exists, otherwise a
                // toast, then close the popup either way.
                if (isPackageInstalled("com.baidu.BaiduMap")) {
                    context.startActivity(intent);
                    Log.e("GasStation", "百度地图客户端已经安装");
                } else {
                    Toast.makeText(context, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
                }
                popupWindow.dismiss();
            }
        });

        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which matches addStores creating the list lazily.
        return stores == null ? 0 : stores.size();
    }

    /**
     * No refresh is triggered, so button labels change only when rows are next bound.
     */
    public void setShowNavigation(boolean showNavigation){
        this.showNavigation = showNavigation;
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        private TextView storeName;
        private TextView distance;
        private TextView promotion;
        private TextView toStore;
        private TextView address;
        private LinearLayout labels;
        public StoreViewHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.tv_store_name);
            distance = itemView.findViewById(R.id.tv_distance);
            promotion = itemView.findViewById(R.id.tv_promotion);
            toStore = itemView.findViewById(R.id.tv_to_store);
            address = itemView.findViewById(R.id.tv_address);
            labels = itemView.findViewById(R.id.ll_lables);
        }
    }

    public void setAnchorView(View anchorView){
        this.anchorView = anchorView;
    }
    /**
     * Creates the list if none exists, appends a non-null batch and refreshes all rows; a null
     * batch only refreshes.
     */
    public void addStores(List<StoreDetail> stores){
        if(this.stores == null){
            this.stores = new ArrayList<StoreDetail>();
        }
        if(stores != null)
            this.stores.addAll(stores);
        notifyDataSetChanged();
    }


    /**
     * Choosing the already selected position is ignored, which skips a redundant full rebind.
     */
    public void setSelectedPosition(int pos){
        if(pos != selectedPosition){
            selectedPosition = pos;
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * pos is the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener{
        void onItemClick(View v, int pos);
    }
}
