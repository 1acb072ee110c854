/*
 * Lists nearby stores split into two sections at deliverySplitIndex, the first store whose
 * getInDeliveryScope() is 0. getView marks the section start, getPinnedHeaderState derives header
 * states from the same index, and onScroll hands the first visible position to HeaderListView to
 * move its pinned header. setSelectedPosition highlights one row and refreshes the list.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.activity.StoreActivity;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.util.StarRatingView;
import com.pelrerio.mobile.android.outsale.view.HeaderListView;

import java.util.List;

public class NearbyStoreAdapter extends BaseAdapter implements AbsListView.OnScrollListener, HeaderListView.PinnedHeaderAdapter {
    private Context context;
    private List<StoreDetail> stores;
    int selectedPosition = -1;
    /**
     * Stays 0 when the list is null, empty or has no out-of-scope store.
     */
    int deliverySplitIndex = 0;

    public NearbyStoreAdapter(Context context, List<StoreDetail> stores) {
        this.context = context;
        this.stores = stores;
        if(stores != null){
            // Stops at the first out-of-scope store, e.g. scope values 1, 1, 0, 0 give index 2;
            // the index is computed only here, so later changes to the list's contents do not
            // update it.
            for(int i = 0 ; i < stores.size() ; i++){
                if(stores.get(i).getInDeliveryScope() == 0){
                    deliverySplitIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return stores == null ? 0 : stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyStoreViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new NearbyStoreViewHolder();
            convertView = View.inflate(context, R.layout.item_nearby_store, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_store_name);
            viewHolder.deliverView =  convertView.findViewById(R.id.deliver);
            viewHolder.starLayout = (LinearLayout) convertView.findViewById(R.id.ll_star);
            viewHolder.labelsLayout = (LinearLayout) convertView.findViewById(R.id.ll_lables);
            viewHolder.goodCommentView = (TextView) convertView.findViewById(R.id.tv_good_comment);
            viewHolder.monthSalesView = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.toStoreView = (TextView) convertView.findViewById(R.id.to_store);
            viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            viewHolder.isInView = (TextView) convertView.findViewById(R.id.tv_isIn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NearbyStoreViewHolder) convertView.getTag();
        }

        StoreDetail store = stores.get(position);
        viewHolder.nameView.setText(store.getName());
        viewHolder.addressView.setText(store.getAddress());
        // Shown as 距离 ('distance') plus the value and 'm', e.g. 距离350m.
        viewHolder.distanceView.setText("距离" + store.getDistance() + "m");
        String str = store.getName();
        double score = store.getScore();
        // A score above 0 is shown as the positive-review rate score%好评, and 0 or less falls back
        // to 100%; the stars get the same value, so 0.0 displays as 100%.
        viewHolder.goodCommentView.setText(score > 0.0 ? store.getScore() + "%好评" : "100%好评");
        StarRatingView.showSmallStars(context, viewHolder.starLayout, score > 0.0 ? score : 100.0);
        viewHolder.monthSalesView.setText("月售" + store.getHasSold() + "单/在售商品" + store.getProductsOnSale() + "件");

        // A new listener is set on every bind so a recycled row opens the store it now shows,
        // passed by id in the storeId extra.
        viewHolder.toStoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreActivity.class);
                intent.putExtra("storeId", store.getId());
                context.startActivity(intent);
            }
        });

        // deliverView is hidden on row 0 and at the section start and shown elsewhere; with no
        // out-of-scope store only row 0 hides it.
        if(position == 0 || position == deliverySplitIndex){
            viewHolder.deliverView.setVisibility(View.GONE);
        } else{
            viewHolder.deliverView.setVisibility(View.VISIBLE);
        }
        List<String> labels = store.getLabels();
        // Background is reset on every bind because rows are recycled; only the selected position
        // gets the tinted color.
        if (selectedPosition == position) {
            viewHolder.parentLayout.setBackgroundColor(Color.parseColor("#221F8AFF"));
        } else {
            viewHolder.parentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Old labels are cleared first because a recycled row still holds the previous store's
        // label views; the first label sits 5 dp from the left and the rest 2.5 dp apart.
        viewHolder.labelsLayout.removeAllViews();
        for (int index = 0; index < labels.size(); index++) {
            String label = labels.get(index);
            TextView labelTextView = new TextView(context);
            labelTextView.setText(label);
            labelTextView.setBackgroundResource(R.drawable.store_lable_background_red);
            labelTextView.setTextSize(10f);
            labelTextView.setTextColor(Color.parseColor("#E94715"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            if (index == 0) {
                layoutParams.leftMargin = DisplayUtil.dpToPx(context, 5f);
            } else {
                layoutParams.leftMargin = DisplayUtil.dpToPx(context, 2.5f);
            }
            labelTextView.setLayoutParams(layoutParams);
            labelTextView.setPadding(DisplayUtil.dpToPx(context, 2.5f), DisplayUtil.dpToPx(context, 1.5f), DisplayUtil.dpToPx(context, 2.5f), DisplayUtil.dpToPx(context, 1.5f));
            if (viewHolder.labelsLayout.getChildCount() < labels.size()) {
                viewHolder.labelsLayout.addView(labelTextView, index);
            }
        }
        // isInView shows only at the section start when that store is out of scope: scopes 1, 1, 0
        // show it at row 2, while all-1 scopes leave the index at 0, whose type is 1.
        if(getItemViewType(position) == 0 && position == deliverySplitIndex){
            viewHolder.isInView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isInView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        // Only an actual change triggers notifyDataSetChanged, avoiding a needless full rebind.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the scope value itself, so with getViewTypeCount of 2 it must be 0 or
        // 1; positions past the end report 1.
        return position < stores.size() ? stores.get(position).getInDeliveryScope() : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class NearbyStoreViewHolder {
        TextView nameView;
        LinearLayout starLayout;
        TextView goodCommentView;
        TextView monthSalesView;
        TextView addressView;
        TextView distanceView;
        LinearLayout labelsLayout;
        LinearLayout parentLayout;
        TextView toStoreView;
        TextView isInView;
        View deliverView;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Casts the list to HeaderListView, so this adapter may be registered as scroll listener only
     * on that view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ((HeaderListView)view).controlPinnedHeader(firstVisibleItem);
    }

    // Header state codes read by HeaderListView
    @Override
    public int getPinnedHeaderState(int position) {
        // 0 before the split or when empty, 2 at the split, 1 after: split 2 gives 0, 0, 2, 1 for
        // positions 0 to 3, and split 0 gives 2 at position 0.
        if (position < deliverySplitIndex || getCount() == 0) {
            return 0;
        } else {
            if (position == deliverySplitIndex) {
                return 2;
            }
            return 1;
        }
    }
}
