/*
 * Rebuilds a LinearLayout with one inflated row per promotion group. Each row has a short tag,
 * whose text and background follow the group's type, and a content line joined from the group's
 * contents.
 */
package com.pelrerio.mobile.android.outsale.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.mall.PromotionGroup;

import java.util.List;

public class PromotionViews {
	
	public static void showPromotionGroups(Context context,LinearLayout li_activities_item,List<PromotionGroup> promotionGroups){
		// Existing rows are removed first, so repeated calls replace rather than append; a null
		// list leaves the layout empty.
		li_activities_item.removeAllViews();
		if (promotionGroups != null) {
			int size = promotionGroups.size();
			for (int i = 0; i < size; i++) {
				PromotionGroup promGp = promotionGroups.get(i);
		           View convertView = LayoutInflater.from(context).inflate(R.layout.pub_activities_text, null);
		           TextView tv_name = (TextView)convertView.findViewById(R.id.tag);
		           TextView tv_content = (TextView)convertView.findViewById(R.id.content);
				// Types are compared with the constant on the left, so a null type raises no
				// exception.
				if ("DISCOUNT_BY_THRESHOLD".equals(promGp.getType())) {
					tv_name.setText("减");
					Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shap_jian, null);
					tv_name.setBackground(drawable);
				} else if ("GIFT_BY_QUANTITY".equals(promGp.getType())) {
					tv_name.setText("返");
					Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shap_fan, null);
					tv_name.setBackground(drawable);
				} else if ("GIFT_BY_THRESHOLD".equals(promGp.getType())) {
					tv_name.setText("赠");
					Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shap_zeng, null);
					tv_name.setBackground(drawable);
				} else if ("PERCENT_DISCOUNT_BY_THRESHOLD".equals(promGp.getType())) {
					tv_name.setText("折");
					Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shap_zhe, null);
					tv_name.setBackground(drawable);
				} else if (!"".equals(promGp.getType())) {
					// an empty type gets no tag
					tv_name.setText("其");
					// A null type also ends up here, because "".equals(null) is false and the
					// negation lets it through to the catch-all tag.
					Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shap_qita, null);
					tv_name.setBackground(drawable);
				}
				// Without contents, the content view keeps whatever text the inflated layout gives
				// it.
				if (promotionGroups.get(i).getContents() != null) {
					int countentSize=promotionGroups.get(i).getContents().size();
					String content="";
					// Items are joined with no separator, so contents A and B show as AB.
					for (int j = 0; j < countentSize; j++) {
						content+=promotionGroups.get(i).getContents().get(j);
					}
					tv_content.setText(content);
				}
				// Rows are added in the list's order.
				li_activities_item.addView(convertView);
			}
		}
	}

}
