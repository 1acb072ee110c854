/*
 * Shows up to six ContentEntity items as product tiles, each with a square image, a title and a
 * price. A tap on a tile sends that entity's jump data to JumpUtils. Point-exchange and
 * point-group products show their sale points followed by a points label; all others show a ¥
 * price.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.common.page.ContentEntity;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductRecommendAdapter2 extends BaseAdapter {

    private Context context;
    private List<ContentEntity> contents;
    /**
     * Screen width minus 6dp, taken when the adapter is created.
     */
    private int itemWidth;

    public ProductRecommendAdapter2(Context context, List<ContentEntity> contents) {
        this.context = context;
        this.contents = contents;
        itemWidth = MyApplication.getInstance().screenWidth - DensityUtils.dpToPx(6, context);
    }

    @Override
    public int getCount() {
        // Caps the list at six entries: ten items give 6, four give 4, and null gives 0. Entries
        // after the sixth are never bound.
        int count = 0;
        if (contents == null) {
            count = 0;
        } else {
            if (contents.size() <= 6) {
                count = contents.size();
            } else {
                count = 6;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Child views are found once per inflated row and then reused through the view's tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_product_recommend, null);

            holder.image = (ImageView) convertView
                    .findViewById(R.id.iv_product);
            holder.nameView = (TextView)convertView
                    .findViewById(R.id.product_name);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.product_price);
            holder.activityPriceView = (TextView) convertView
                    .findViewById(R.id.tv_product_activity_price);
            convertView.setTag(holder);
        }

        final ContentEntity content = contents.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.nameView.setText(content.getTitle());
        // Product types are compared by enum ordinal, so this depends on the declaration order of
        // ProductTypeEnum matching the numbers stored in ContentEntity.
        if(content.getProductType()== ProductTypeEnum.POINT_EXCHANGE.ordinal() || content.getProductType()== ProductTypeEnum.POINTGROUPPRODUCT.ordinal()){
            holder.priceView.setText(content.getSalePoints() + "积分");
        }else {
            holder.priceView.setText("¥" + content.getPrice());
        }
        // The original-price view is always hidden in this list.
        holder.activityPriceView.setVisibility(View.GONE);
        // Image loads request a URL for a 123dp square and resize to that size. An empty URL
        // starts no load.
        if (!TextUtils.isEmpty(content.getImage())) {
            Picasso.with(context).load(ImageUrlUtils.getResizeUrl(content.getImage(), DisplayUtil.dpToPx(context, 123),
                    DisplayUtil.dpToPx(context, 123))).resize(DisplayUtil.dpToPx(context, 123),
                    DisplayUtil.dpToPx(context, 123)).error(R.drawable.default_image)
                    .placeholder(R.drawable.default_image).into(holder.image);
        }
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        // Images are squares with a side of one third of itemWidth; for example, 1062px gives
        // 354px.
        params.width = itemWidth / 3;
        params.height = itemWidth / 3;
        holder.image.setLayoutParams(params);

        // The listener is replaced on every bind so it captures this row's content rather than a
        // recycled row's. The third argument is passed as an empty string.
        convertView.setOnClickListener(new View.OnClickListener() {//点击事件
            @Override
            public void onClick(View view) {
                JumpUtils.jumpWithEntity(context, content.getJump(), "");
            }
        });

        return convertView;
    }

    /**
     * Caches a tile's child views.
     */
    class ViewHolder  {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView activityPriceView;
    }

}
