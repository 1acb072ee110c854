/*
 * Lists the group join-permission choices as text rows, with a check icon on the selected row, and
 * turns the selection into an auth-type code. The host sets the choice with setSelectedPosition,
 * which redraws every row so the icon moves. It then reads getAuthType to learn which option was
 * picked.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.AddType;
import com.pelrerio.mobile.protocol.sns.SnsGroupAuthTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 *  群组申请类型选择的适配器
 */
public class AddTypeAdapter extends BaseAdapter {
	private Context context;
    private LayoutInflater inflater;
	private List<AddType> types = new ArrayList<>(); //里面包装的东西 由AddType 进行包装
	/**
	 * Starts at 0, so the first row shows as selected and getAuthType returns the public code
	 * until another position is set.
	 */
	private int selectedPosition;  //选中的位置

	public AddTypeAdapter(Context context,List<AddType> types) {
		this.context=context;
		// The caller's list is kept by reference, so rows follow that list's contents and size.
		this.types=types;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddTypeViewHolder holder;   
			if (convertView == null) {
	            holder = new AddTypeViewHolder();
			convertView = inflater.inflate(R.layout.add_type_list, null);
	        holder.nameText = (TextView) convertView.findViewById(R.id.add_type_list_tv_name);
	        convertView.setTag(holder); //设置对象成viewholder
		}else{
			holder = (AddTypeViewHolder) convertView.getTag();
		}
		//取出当前位置的类型
		final AddType addType = types.get(position); 
		if(addType.getType() != 0){ //为0的话不进行设置
			holder.nameText.setText(addType.getTitle());
		}
		Drawable drawableRight = null;
		if(selectedPosition == position){
			drawableRight = context.getResources().getDrawable(R.drawable.icon_select_success); //选中的话 显示选中图标
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to the icon's own minimum size here.
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
		}
		// Passing null on unselected rows clears a check icon that a recycled row may still carry
		// from an earlier position.
		holder.nameText.setCompoundDrawables(null, null, drawableRight, null);  //设置右侧图标
		return convertView;
	}

	@Override
	public int getCount() {
		return types.size();
	}



	/**
	 * @Title: getAuthType 
	 * <p>Description: 创建类型的 获取类型</p>
	 * @return int
	 */
	public int getAuthType(){   //默认公开
		// Maps the row index to an enum ordinal: 0 gives PUBLIC, 1 gives APPROVE_ONLY and 2 gives
		// INVITE_ONLY. Any other index, such as 5 or -1, falls back to PUBLIC.
		return selectedPosition==0 ? SnsGroupAuthTypeEnum.PUBLIC.ordinal() : selectedPosition==1 ? 
				SnsGroupAuthTypeEnum.APPROVE_ONLY.ordinal() : selectedPosition==2 ? SnsGroupAuthTypeEnum.INVITE_ONLY.ordinal():SnsGroupAuthTypeEnum.PUBLIC.ordinal();
	}

	/**
	 * @Description 设置选中位置
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
		notifyDataSetChanged(); //刷新界面 重新绘制
	}
	
	private static class AddTypeViewHolder {
		private TextView nameText;

	}
}
