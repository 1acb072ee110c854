/*
 * Supplies the rows of an effect picker to an AdapterView from a list of EffectBean entries.
 * getView reuses row views through an EffectViewHolder stored as the view's tag. It then uses the
 * bean's flag string to decide how the icon is drawn: from a drawable resource id, as a filter
 * preview built by createFilterBitmap from a base drawable, or as a sticker image fetched with
 * Picasso. The label always ends up showing the bean's name, and it is hidden only for
 * stickercontent entries.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.filter.BitmapFilter;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.EffectBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 
 * 功能描述：滤镜、贴纸、标签布局Adapter
 * 
 */
public class EffectAdapter extends BaseAdapter {

	private Context context;

	/**
	 * This may be null; getCount then reports 0 and getItem returns null.
	 */
	private List<EffectBean> effects;

	public EffectAdapter(Context context, List<EffectBean> effects) {
		this.context = context;
		this.effects = effects;
	}

	public int getCount() {
		if (effects == null) {
			return 0;
		}
		return effects.size();
	}

	public Object getItem(int position) {
		if (effects == null) {
			return null;
		}
		return effects.get(position);
	}

	/**
	 * The position is used as the id.
	 */
	public long getItemId(int position) {
		if (effects == null) {
			return 0;
		}
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {
		EffectViewHolder holder = null;
		// A new row inflates item_effect and caches its two child views in the tag; a recycled row
		// reads them back from the tag instead of looking them up again.
		if (convertView == null) {
			holder = new EffectViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_effect, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_list_item);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_filterdes);
			convertView.setTag(holder);
		} else {
			holder = (EffectViewHolder) convertView.getTag();
		}
		EffectBean effectBean = effects.get(position);
		// A recycled row may still have a Picasso load pending for its previous entry. Cancelling
		// that load and clearing the image keep the old picture from appearing on this entry.
		Picasso.with(context).cancelRequest(holder.icon);
		holder.icon.setImageDrawable(null);
		// Each branch sets the icon background; any text a branch sets on the label is replaced by
		// the bean's name further down.
		if ("filter".equals(effectBean.getFlag())) {
			holder.icon.setBackgroundResource(effectBean.getId());
			holder.label.setText("滤镜");
		} else if ("sticker".equals(effectBean.getFlag())) {
			holder.icon.setBackgroundResource(effectBean.getId());
			holder.label.setText("贴纸");
		} else if ("tag".equals(effectBean.getFlag())) {
			holder.icon.setBackgroundResource(effectBean.getId());
			holder.label.setText("标签");
		} else if ("filtercontent".equals(effectBean.getFlag())) {
			// A new preview bitmap is built on every bind by decoding and filtering the base
			// drawable.
			Bitmap originalBM = createFilterBitmap(effectBean.getFiltertype());
			BitmapDrawable drawable = new BitmapDrawable(
					context.getResources(), originalBM);
			holder.icon.setBackground(drawable);
		} else if ("stickercontent".equals(effectBean.getFlag())) {
			// A null or empty URL falls back to the bean's resource id.
			if (effectBean.getImgurl() == null || "".equals(effectBean.getImgurl())) {
				holder.icon.setBackgroundResource(effectBean.getId());
			} else {
				// This clears any background left from a recycled row, because the sticker is
				// loaded into the image itself.
				holder.icon.setBackgroundResource(0);
				// RGB_565 适合小图片，节省内存
				Picasso.with(context).load(effectBean.getImgurl())
						.config(Bitmap.Config.RGB_565)
						.into(holder.icon);
			}
		} else {
			holder.icon.setBackgroundResource(effectBean.getId());
			holder.label.setText("剪切");
		}
		holder.label.setText(effectBean.getName());
		// Sticker content shows only its image. Every other flag sets the label visible again,
		// which is needed because rows are recycled.
		if ("stickercontent".equals(effectBean.getFlag())) {
			holder.label.setVisibility(View.GONE);
		} else {
			holder.label.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class EffectViewHolder {
		ImageView icon;
		TextView label;
	}

	/**
	 * 
	 * 功能描述：创建滤镜Bitmap
	 * 
	 * @param filtertype
	 * @return Bitmap
	 */
	private Bitmap createFilterBitmap(int filtertype) {
		Bitmap bitmap = null;
		// 原图
		Bitmap originalBM = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.filter_normal);
		switch (filtertype) {
		case 1:
			bitmap = BitmapFilter.applyFilter(originalBM, 1);
			break;
		case 2:
			bitmap = BitmapFilter.applyFilter(originalBM, 2);
			break;
		case 3:
			bitmap = BitmapFilter.applyFilter(originalBM, 3);
			break;
		case 4:
			bitmap = BitmapFilter.applyFilter(originalBM, 4);
			break;
		case 5:
			bitmap = BitmapFilter.applyFilter(originalBM, 5);
			break;
		case 6:
			bitmap = BitmapFilter.applyFilter(originalBM, 6);
			break;
		case 7:
			bitmap = BitmapFilter.applyFilter(originalBM, 7);
			break;
		case 8:
			bitmap = BitmapFilter.applyFilter(originalBM, 8);
			break;
		case 9:
			bitmap = BitmapFilter.applyFilter(originalBM, 9);
			break;
		case 10:
			bitmap = BitmapFilter.applyFilter(originalBM, 10);
			break;
		case 11:
			bitmap = BitmapFilter.applyFilter(originalBM, 11);
			break;
		case 12:
			bitmap = BitmapFilter.applyFilter(originalBM, 12);
			break;
		case 13:
			bitmap = BitmapFilter.applyFilter(originalBM, 13);
			break;
		case 14:
			bitmap = BitmapFilter.applyFilter(originalBM, 14);
			break;
		case 15:
			bitmap = BitmapFilter.applyFilter(originalBM, 15);
			break;
		}
		return bitmap;
	}
}
