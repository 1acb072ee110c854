/*
 * Backs a grid of image thumbnails whose list can end with a blank ImageUpload that acts as an
 * empty slot. When the constructor's addEnd is true, that slot is added first. addUploads copies
 * incoming entries in ahead of it, and getView draws each entry, deciding from its uri whether a
 * delete button appears. onClick removes the tapped entry, restores a blank slot if none remains,
 * and posts a DeleteEvent on the default EventBus. Every method works on the one uploads list,
 * which getUploads returns directly.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.ImageUpload;
import com.pelrerio.mobile.android.sns.normalbean.event.DeleteEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageGroupGridAdapter extends BaseAdapter implements View.OnClickListener {
    private List<ImageUpload> uploads = new ArrayList<ImageUpload>();
    private LayoutInflater inflater = null;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getUploadAt(position);
    }

    /**
     * addEnd seeds the list with one ImageUpload whose uri is unset, so TextUtils.isEmpty treats
     * it as the empty slot that later inserts go in front of.
     */
    public ImageGroupGridAdapter(Context context, boolean addEnd) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (addEnd) {
            uploads.add(new ImageUpload());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return uploads == null ? 0 : uploads.size();
    }

    public ArrayList<ImageUpload> getUploads() {
        return (ArrayList<ImageUpload>) uploads;
    }

    /**
     * Inserts at size() - 1, just ahead of the last entry, so a trailing empty slot stays last. On
     * an empty list the index is -1 and add throws, so the list needs at least one entry first.
     * The flag is never changed here and is returned as false.
     */
    private boolean addUpload(ImageUpload modRestVo) {
        boolean flag = false;
        uploads.add(uploads.size() - 1, modRestVo);
        return flag;

    }

    /**
     * Each entry is copied into a new ImageUpload with only uri and id, so the list holds the
     * adapter's own objects rather than the caller's. The grid is refreshed once, after the whole
     * batch.
     */
    public void addUploads(List<ImageUpload> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ImageUpload mod = new ImageUpload();
                mod.setUri(list.get(i).getUri());
                mod.setId(list.get(i).getId());
                addUpload(mod);
            }
            notifyDataSetChanged();
        }
    }

    public ImageUpload getUploadAt(int at) {
        return uploads == null ? null : uploads.get(at);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // convertView is not reused; every call inflates a fresh cell.
        View view = inflater.inflate(R.layout.comm_detail_gridview_group, null);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.home_service_list_img);
        ImageView delete = (ImageView) view.findViewById(R.id.comm_imageupload_item_delete);
        ImageUpload mods = uploads.get(arg0);
        // A blank uri is the empty slot, so it gets no delete button.
        if (TextUtils.isEmpty(mods.getUri())) {
            delete.setVisibility(View.GONE);
        } else {
            if (mods.getUri().equals("defaultimage")) {
                image.setImageResource(R.drawable.default_header);
                delete.setVisibility(View.GONE);
            } else if (mods.getUri().contains(";mine")) {
                String[] split = mods.getUri().split(";");
                DraweeImageLoader.getInstance().displayImage(context, split[0], image);
                delete.setVisibility(View.GONE);
            } else {
                DraweeImageLoader.getInstance().displayImage(context, mods.getUri(), image);
                delete.setVisibility(View.VISIBLE);
                // The delete button carries its upload as its tag, and onClick uses that tag to
                // know which entry to remove.
                delete.setOnClickListener(this);
                delete.setTag(mods);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getTag() != null) {
                ImageUpload stu = (ImageUpload) v.getTag();
                // Removes the tagged upload from the list. If that took away the last blank entry,
                // a new empty slot is appended so the grid still offers one.
                uploads.remove(stu);
                if (!hasEmptySlot()) {
                    uploads.add(new ImageUpload());
                }
            }
            notifyDataSetChanged();
            // The event is posted even when the view had no tag, after the grid refresh, so
            // subscribers can react to the new list.
            EventBus.getDefault().post(new DeleteEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any entry, at any position, has a null or empty uri. It scans the whole
     * list, not only the last entry.
     */
    public boolean hasEmptySlot() {
        for (int i = 0; i < uploads.size(); i++) {
            if (TextUtils.isEmpty(uploads.get(i).getUri())) {
                return true;
            }
        }
        return false;

    }
}
