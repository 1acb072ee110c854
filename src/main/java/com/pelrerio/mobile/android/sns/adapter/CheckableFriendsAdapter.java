/*
 * Binds each CityBean row to a name, a circular avatar or a fixed logo, and a checkbox whose state
 * lives in a SparseBooleanArray keyed by position. The checkbox and the rest of the row both
 * toggle that state, and getSelectedCities reads it back in list order. setCities and
 * replaceCities both swap the data, but only replaceCities clears the selections.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.view.customclass.CircleTransform;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.CityBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * City list with a checkbox on each row. Check state is stored in the adapter by position, not in
 * the views, so recycled rows still show the right state.
 */
public class CheckableFriendsAdapter extends RecyclerView.Adapter<CheckableFriendsAdapter.CheckableViewHolder> {

    protected Context context;
    protected List<CityBean> cities;
    /**
     * Built once from the context in the constructor and reused for every row.
     */
    protected LayoutInflater inflater;


    @Override
    public CheckableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation and binding go through the public inflateViewHolder and bindItem, which a
        // subclass can override.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CheckableViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Looks up the row's views once per inflated row; the ids must exist in item_friends2.
     */
    public static class CheckableViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView cityName;
        ImageView avatar;
        View content;

        public CheckableViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            cityName = (TextView) itemView.findViewById(R.id.tvCity);
            avatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            content = itemView.findViewById(R.id.content);
        }
    }

    public CheckableFriendsAdapter(Context context, List<CityBean> cities) {
        this.context = context;
        // The list is kept by reference, so later changes to it show up once the adapter is
        // notified.
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter for chaining; it neither notifies the list nor clears the check states.
     */
    public CheckableFriendsAdapter setCities(List<CityBean> cities) {
        this.cities = cities;
        return this;
    }

    public CheckableViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        CheckableViewHolder vh = new CheckableViewHolder(inflater.inflate(R.layout.item_friends2, parent, false));
        return vh;
    }

    public void bindItem(final CheckableViewHolder holder, final int position) {
        final CityBean city = cities.get(position);
        holder.cityName.setText(city.getCity());
        // Rows without a URL get the fixed logo, and setting it in this branch also replaces an
        // avatar left over from a reused row.
        if (city.getUrl()!=null){
            Picasso.with(this.context)
                    .load(city.getUrl())
                    .transform(new CircleTransform())
                    .into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.map_logo);
        }
        // Restored on every bind because a row view is reused for other positions.
        holder.checkBox.setChecked(isChecked(position));
        // A click on the checkbox already flips its own visual state, so only the stored state is
        // toggled here.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override   //AspectJ方法注入
            public void onClick(View v) {
                if (isChecked(position)) {
                    setChecked(position, false);
                } else {
                    setChecked(position, true);
                }
            }
        });

        // A tap elsewhere on the row leaves the checkbox as it was, so notifyItemChanged rebinds
        // it from the stored state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked(position)) {
                    setChecked(position, false);
                } else {
                    setChecked(position, true);
                }
                notifyItemChanged(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cities != null ? cities.size() : 0;
    }

    /**
     * Check states are keyed by position, so they are reset whenever the list is replaced;
     * otherwise old selections would land on new cities at the same indexes. setCities keeps the
     * old states.
     */
    public void replaceCities(List<CityBean> cities) {
        this.cities = cities;
        checkedStates = new SparseBooleanArray();
    }

    /**
     * Returns the checked cities in list order. Requires a non-null list.
     */
    public List<CityBean> getSelectedCities() {
        List<CityBean> selected = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            if (isChecked(i)) {
                selected.add(cities.get(i));
            }
        }
        return selected;
    }

    /**
     * Declared after its first uses, but like every field initializer it runs before the
     * constructor body, so it exists before any bind.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * Does not refresh the row, so a caller setting this from outside should also notify the
     * adapter.
     */
    public void setChecked(int position, boolean checked) {
        checkedStates.put(position, checked);
    }

    private boolean isChecked(int position) {
        // Positions that were never set count as unchecked.
        return checkedStates.get(position, false);
    }

    private boolean selectMode = false;
}
