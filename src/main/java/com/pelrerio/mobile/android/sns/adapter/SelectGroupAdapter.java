/*
 * Lists user groups with a cover image, title, member count and a check box, and keeps a
 * single-choice selection in a SparseBooleanArray keyed by list position. Tapping either the check
 * box or the row clears every selection and sets the tapped position to the opposite of its old
 * state. It then calls notifyDataSetChanged so every visible check box is rebound from the stored
 * states. getSelectedGroups reads those states back against the current groups list.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存选中的组的adapter
 */
public class SelectGroupAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected List<SnsUserGroup> groups;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindGroupViewHolder((SelectGroupViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGroupViewHolder(viewGroup, i);
    }

    /**
     * Keyed by position, not by group, so after setGroups swaps the list the same positions stay
     * checked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private boolean selectAll = false;

    public SelectGroupAdapter(Context context, List<SnsUserGroup> groups) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns this for chaining and does not notify the view, so the caller must refresh the list.
     */
    public SelectGroupAdapter setGroups(List<SnsUserGroup> groups) {
        this.groups = groups;
        return this;
    }

    public SelectGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        SelectGroupViewHolder cityCountryViewHolder = new SelectGroupViewHolder(inflater.inflate(R.layout.item_selectgroup, parent, false));
        return cityCountryViewHolder;
    }

    public void bindGroupViewHolder(SelectGroupViewHolder vh, final int position) {
        SnsUserGroup groupBean = groups.get(position);
        vh.cityText.setText(groupBean.getTitle());
        vh.countText.setText(groupBean.getMemberCount() + "个成员");
        DraweeImageLoader.getInstance().displayImage(context, groupBean.getCoverImage(), vh.image);
        // Set from the stored state on every bind, so recycled holders do not keep another row's
        // check mark.
        vh.checkBox.setChecked(isChecked(position));
        vh.checkBox.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空前先记下当前状态,以便切换选中
                boolean checked = isChecked(position);
                clearSelection(null);
                if (checked) {
                    setChecked(position, false);
                } else {
                    setChecked(position, true);
                }
                // The box toggles its own checked state when tapped. This rebind then overwrites
                // that state from checkedStates and unchecks every other box.
                notifyDataSetChanged();
            }
        });
        vh.itemView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gives the same result as the check box path. Example: with position 2 checked,
                // tapping row 4 leaves only 4 checked, and tapping row 4 again leaves none
                // checked.
                if (isChecked(position)) {
                    clearSelection(null);
                } else {
                    clearSelection(null);
                    setChecked(position, true);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    public void clearSelection(List<SnsUserGroup> groups) {
        // Replaces the map with an empty one, and nothing is redrawn until notifyDataSetChanged
        // runs.
        checkedStates = new SparseBooleanArray();
    }

    /**
     * Walks groups in order and collects each checked position, returning an empty list when none
     * is checked. Through the click handlers, at most one group is checked.
     */
    public List<SnsUserGroup> getSelectedGroups() {
        List<SnsUserGroup> selected = new ArrayList<SnsUserGroup>();
        for (int i = 0; i < groups.size(); i++) {
            if (isChecked(i))
                selected.add(groups.get(i));
        }
        return selected;
    }

    public void setChecked(int position, boolean state) {
        checkedStates.put(position, state);
    }

    private boolean isChecked(int position) {
        // SparseBooleanArray.get returns false for positions that were never set.
        return checkedStates.get(position);
    }

    public static class SelectGroupViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView cityText;
        private SimpleDraweeView image;
        private TextView countText;
        private View content;

        public SelectGroupViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
            cityText = (TextView) itemView.findViewById(R.id.tvCity);
            content = itemView.findViewById(R.id.content);
            image = (SimpleDraweeView) itemView.findViewById(R.id.gride_item_image);
            countText = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
