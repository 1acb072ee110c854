/*
 * Shows a list of locations, one row per entry, reusing each row's views through a holder stored
 * in its tag. The first row is styled as the current location, with darker text and nowView shown.
 */
package com.pelrerio.mobile.android.outsale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.poi.OutsaleLocation;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<OutsaleLocation> addresses;


    public AddressAdapter(Context context, List<OutsaleLocation> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed; code needing a location reads the list it passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; otherwise the holder cached by
        // setTag is reused, saving the view lookups.
        if (convertView == null) {
            viewHolder = new AddressViewHolder();
            convertView = View.inflate(context, R.layout.item_more_address, null);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.buildingView = (TextView) convertView.findViewById(R.id.tv_building);
            viewHolder.nowView = (TextView) convertView.findViewById(R.id.tvnow);
            convertView.setTag(viewHolder);
        } else viewHolder = (AddressViewHolder) convertView.getTag();

        // Both branches set color and visibility because a recycled row may have been shown at
        // position 0 before.
        if (position == 0) {
            viewHolder.addressView.setTextColor(Color.parseColor("#353535"));
            viewHolder.nowView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressView.setTextColor(Color.parseColor("#999999"));
            viewHolder.nowView.setVisibility(View.GONE);
        }

        OutsaleLocation address = addresses.get(position);
        // addressView shows the district and buildingView the city.
        viewHolder.addressView.setText(address.getDistrict());
        viewHolder.buildingView.setText(address.getCity());

        return convertView;
    }


    class AddressViewHolder {
        TextView addressView;
        TextView buildingView;
        TextView nowView;
    }


}
