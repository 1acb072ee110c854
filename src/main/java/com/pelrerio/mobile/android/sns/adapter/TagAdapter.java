/*
 * Feeds label templates to an AdapterView, one row per label, showing the label's name, its usage
 * count and an icon chosen by the current tag type. Rows reuse convertView with a holder stored in
 * the view's tag, so findViewById runs only when a row is first inflated. setTagType changes the
 * icon for every row at once and asks the view to redraw.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.media.LabelTemplate;

import java.util.List;

public class TagAdapter extends BaseAdapter{

    private Context context;
    private List<LabelTemplate> labels;
    private String tagType;

    public TagAdapter(Context context, List<LabelTemplate> labels, String tagType) {
        this.context = context;
        this.labels = labels;
        this.tagType = tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
        // Every row reads tagType when bound, so the refresh makes all visible icons follow the
        // new type.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so getView is never asked for a row.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels == null ? null : labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return labels == null ? 0 : position;
    }
    /**
     * Context.getDrawable is only available from API 21, so this method must not run on older
     * devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        if (convertView == null) {
            holder = new TagViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_tag);
            holder.tagName = (TextView) convertView.findViewById(R.id.tag);
            holder.userCount = (TextView) convertView.findViewById(R.id.user_amount);
            convertView.setTag(holder);
        }
        else {
            // A recycled row already carries its holder, so its views are reused without another
            // lookup.
            holder = (TagViewHolder) convertView.getTag();
        }
        LabelTemplate labelTemplate = labels.get(position);
        holder.tagName.setText(labels.get(position).getName());
        // tagType must not be null here because equals is called on it. Any value other than time
        // or location gets the common icon.
        if (tagType.equals("time")) {
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.tag_time));
        } else if (tagType.equals("location")) {
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.location_normal));
        } else {
            holder.icon.setImageDrawable(context.getDrawable(R.drawable.tag_common));
        }
        // The usage count is joined to a fixed suffix, so a count of 12 shows 12 immediately
        // followed by that suffix text.
        holder.userCount.setText(labels.get(position).getUsedCount() + "个人在使用");
        return convertView;
    }

    private class TagViewHolder {

        private ImageView icon;
        private TextView tagName;
        private TextView userCount;
    }
}
