/*
 * Shows a list of CityBean entries in a RecyclerView, one row per entry, writing each entry's city
 * text into the row and passing taps on the row's content view to an OnItemClickListener.
 * onCreateViewHolder and onBindViewHolder only delegate to the public inflateViewHolder and
 * bindItem. The adapter reads the list it was given directly, so replacing or changing it needs a
 * notify call from the caller before rows redraw.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.CityBean;

import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {

    protected Context context;
    /**
     * Held by reference, not copied; a null list counts as zero items.
     */
    protected List<CityBean> cities;
    protected LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        bindItem(holder, position);
    }


    public static class FriendViewHolder extends RecyclerView.ViewHolder {

        TextView cityName;
        ImageView avatar;
        View content;

        public FriendViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.tvCity);
            avatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            content = itemView.findViewById(R.id.content);
        }
    }

    public FriendsAdapter(Context context, List<CityBean> cities) {
        this.context = context;
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    public List<CityBean> getCities() {
        return cities;
    }

    /**
     * Returns this so calls can be chained; it does not notify the RecyclerView itself.
     */
    public FriendsAdapter setCities(List<CityBean> cities) {
        this.cities = cities;
        return this;
    }

    public FriendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself and
        // would fail on a view that already has a parent.
        FriendViewHolder vh = new FriendViewHolder(inflater.inflate(R.layout.item_friends, parent, false));
        return vh;
    }

    public void bindItem(final FriendViewHolder holder, final int position) {
        // The position is captured at bind time, so the click reports the position the row had
        // when it was last bound.
        final CityBean city = cities.get(position);
        holder.cityName.setText(city.getCity());
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override   //AspectJ方法注入
            public void onClick(View view) {
                itemClickListener.onItemClick(holder.content, position);
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    @Override
    public int getItemCount() {
        // Guards against a null list so an adapter built or reset with null shows an empty list.
        return cities != null ? cities.size() : 0;
    }
}
