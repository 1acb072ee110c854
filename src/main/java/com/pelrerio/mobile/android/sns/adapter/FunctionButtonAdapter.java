/*
 * Fills an AbsListView with function buttons built from ContentEntity items, each cell showing a
 * title, a 26dp icon and an optional watermark badge loaded with Picasso. Cells are reused through
 * a ButtonViewHolder stored as the view's tag, and cell size and child layout params are set only
 * when a cell is first inflated, based on layoutType and the width value. Clicks go to an
 * OnFunctionClickListener and, when one is set, also send an analytics event built from the shown
 * title. While binding in layout types 1 and 3, the icon views of entries with certain fixed
 * titles are kept in fields, two of them public for outside code.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FunctionButtonAdapter extends BaseAdapter {
    private Context context;
    private List<ContentEntity> entities;
    /**
     * Not a column count: the cell width is this value divided by 4 or 5, so it acts as the total
     * row width in pixels; for example 1080 gives 270px cells for types 1 and default, 216px for
     * type 3.
     */
    private int columns;
    /**
     * 3 means five cells per row at 78dp high, 1 means four cells at 70dp, any other value four
     * cells at 85dp; types 1 and 3 also reposition the icon, badge and icon container.
     */
    private int layoutType =0;
    public View checkInView;  //签到
    private View memberCodeView; //会员码
    private View pointsMallView;   //积分商城
     private View takeoutView;   //外卖
    public View fruitGardenView;  //果园

    public FunctionButtonAdapter(Context context, List<ContentEntity> entities, int columns) {
        super();
        this.context = context;
        this.entities = entities;
        this.columns = columns;
    }

    public FunctionButtonAdapter(Context context, List<ContentEntity> entities, int columns, int layoutType) {
        super();
        this.context = context;
        this.entities = entities;
        this.columns = columns;
        this.layoutType = layoutType;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    class ButtonViewHolder {
        private TextView title;
        private ImageView icon;
        private ImageView badge;
        private RelativeLayout iconContainer;
        private RelativeLayout root;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }
    private OnFunctionClickListener clickListener;
    private boolean highlighted =false;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Sizing and view lookups happen only for a new cell; a recycled convertView keeps the
        // params it got when first inflated.
        if (convertView == null) {
            final ButtonViewHolder holder = new ButtonViewHolder();
            convertView = View.inflate(context, R.layout.item_function_button, null);
             AbsListView.LayoutParams params =null;
            if (layoutType==3){
                // Width is in pixels while height goes through dpToPx, e.g. layoutType 3 with 1080
                // gives a 216px by 78dp cell.
                params=  new AbsListView.LayoutParams(columns / 5, DisplayUtil.dpToPx(context, 78));
            }else if (layoutType==1){
                params=  new AbsListView.LayoutParams(columns / 4, DisplayUtil.dpToPx(context, 70));
            }else {
                params=  new AbsListView.LayoutParams(columns / 4, DisplayUtil.dpToPx(context, 85));
            }
            // These fixed sizes are only applied when layoutType is 1 or 3; other types keep the
            // sizes from the item layout.
            RelativeLayout.LayoutParams  iconBox= new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 40), DisplayUtil.dpToPx(context, 40));
            RelativeLayout.LayoutParams  badgeBox= new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 35), DisplayUtil.dpToPx(context, 22));
            RelativeLayout.LayoutParams  iconContainerBox= new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 68), DisplayUtil.dpToPx(context, 45));
            convertView.setLayoutParams(params);
            holder.title = (TextView) convertView.findViewById(R.id.tv_fb);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_fb);
            holder.badge = (ImageView) convertView.findViewById(R.id.iv_small_image);
            holder.iconContainer = (RelativeLayout) convertView.findViewById(R.id.rl_fb);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_all);
            // The icon sits centred at the bottom of its container and the badge in the
            // container's top-right corner, with 5dp above and below the container.
            if (layoutType == 1 || layoutType == 3) {
                iconBox.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconBox.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                badgeBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                badgeBox.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconContainerBox.topMargin = DisplayUtil.dpToPx(context, 5);
                iconContainerBox.bottomMargin = DisplayUtil.dpToPx(context, 5);
                iconContainerBox.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.icon.setLayoutParams(iconBox);
                holder.badge.setLayoutParams(badgeBox);
                holder.iconContainer.setLayoutParams(iconContainerBox);
            }
            convertView.setTag(holder);
        }
        // Read for new and recycled cells alike, since the branch above stores the holder as the
        // tag.
        final ButtonViewHolder holder = (ButtonViewHolder) convertView.getTag();
        final ContentEntity entity = entities.get(position);
        if (entity != null) {
            // An empty title or image leaves whatever the cell already shows.
            if (!TextUtils.isEmpty(entity.getTitle())) {
                holder.title.setText(entity.getTitle());
            }
            if (!TextUtils.isEmpty(entity.getImage())) {
                Picasso.with(context)
                        .load(entity.getImage())
                        .resize(DisplayUtil.dpToPx(context, 26), DisplayUtil.dpToPx(context, 26))
                        .into(holder.icon);
            }
        }
        // Visibility is set on every bind, shown first and hidden when there is no watermark, so a
        // recycled cell does not keep an earlier entry's badge state.
        holder.badge.setVisibility(View.VISIBLE);
        if (entity != null && !TextUtils.isEmpty(entity.getWaterMark())) {
            Picasso.with(context)
                    .load(entity.getWaterMark())
                    .resize(DisplayUtil.dpToPx(context, 23), DisplayUtil.dpToPx(context, 14))
                    .into(holder.badge);
        } else {
            holder.badge.setVisibility(View.GONE);
        }


        // Set on every bind so the listener carries this cell's current position and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFunctionClick(v, position);
                    // The analytics label uses the text on screen, so it carries the entity's
                    // title or, if that was empty, the text the cell already had.
                    SensorsAnalyticsUtils.getInstance(context).ClickMyIndexBtn("全部应用-"+ holder.title.getText().toString());
                }
            }
        });

        // remember the icon views of special entries, matched by their title
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getTitle())) {
                String title = entity.getTitle();
                // Only layout types 1 and 3 record these views; a later bind with the same title
                // replaces the stored view.
                if (layoutType == 3 || layoutType == 1) {
                    if (title.equals("签到有礼")) {
                        checkInView = holder.icon;
                    } else if (title.equals("会员码")) {
                        memberCodeView = holder.icon;
                    } else if (title.equals("积分商城")) {
                        pointsMallView = holder.icon;
                    } else if (title.equals("良品外卖")) {
                        takeoutView = holder.icon;
                    } else if (title.equals("良品果园")) {
                        fruitGardenView = holder.icon;
                    }
                }

            }
        }


        return convertView;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * With no listener set, taps do nothing and no analytics event is sent.
     */
    public void setOnFunctionClickListener(OnFunctionClickListener l) {
        this.clickListener = l;
    }

    public interface OnFunctionClickListener {
        /**
         * The position is the adapter position the cell was bound with in getView.
         */
        void onFunctionClick(View convertView, int position);
    }

}
