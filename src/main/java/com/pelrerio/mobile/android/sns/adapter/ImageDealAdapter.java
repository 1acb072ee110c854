/*
 * BaseAdapter that lists the chosen media as thumbnails, with a border that marks the selected
 * item. selectedPosition starts at 0. setSelectedPosition moves the highlight and redraws every
 * row. Photos are loaded from their file path with Glide, while videos show a thumbnail built from
 * the video file.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.BitmapconditionBean;
import com.pelrerio.mobile.android.sns.util.ImageUtils;

import java.io.File;
import java.util.List;

public class ImageDealAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BitmapconditionBean> bitmaps;
    private ImageDealCallback callback;
    /**
     * Index of the highlighted row. A value outside the list highlights no row.
     */
    private int selectedPosition = 0;
    private Context context;

    private static class ImageDealViewHolder {
        private ImageView imageView;
        private RelativeLayout borderLayout;
    }

    public ImageDealAdapter(Context context, List<BitmapconditionBean> bitmaps, ImageDealCallback callback) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.callback = callback;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps == null ? null : bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageDealViewHolder holder = null;
        if (convertView == null) {
            holder = new ImageDealViewHolder();
            convertView = inflater.inflate(R.layout.item_imagedeal, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_list_item);
            holder.borderLayout = (RelativeLayout) convertView.findViewById(R.id.rl_imageborder);
            convertView.setTag(holder);
        } else {
            holder = (ImageDealViewHolder) convertView.getTag();
        }
        final ImageDealViewHolder capturedHolder = holder;
        BitmapconditionBean bean = bitmaps.get(position);
        // The border's tag records which position this row, possibly recycled, shows now; the
        // click handler compares it with the position it captured.
        holder.borderLayout.setTag(position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the row has since been rebound to another position, the two differ and the
                // click leaves the border alone. This selection is only visual: selectedPosition
                // changes only through setSelectedPosition, so the next redraw restores the stored
                // highlight.
                if ((Integer) capturedHolder.borderLayout.getTag() == position) {
                    capturedHolder.borderLayout.setSelected(true);
                }

            }
        });
        // Both branches set the state explicitly so a recycled row does not keep the previous
        // item's highlight.
        if (position == selectedPosition) {
            holder.borderLayout.setSelected(true);
        } else {
            holder.borderLayout.setSelected(false);
        }
        if (!bean.isvideo()) {
            // A photo is shown only when its bean carries a bitmap, but the picture itself is read
            // from the file path. Glide caches both the source and the resized version on disk.
            if (bean.getBitmap() != null) {
                File url = new File(bean.getFilepath());
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
            }
        } else {
            // The video thumbnail comes from ImageUtils.createVideoThumbnail, given the file path
            // and the application's stored screen width.
            holder.imageView.setImageBitmap(ImageUtils.createVideoThumbnail(bean.getFilepath(), MyApplication.getInstance().screenWidth));
        }
        return convertView;
    }

    /**
     * Call with the tapped index. notifyDataSetChanged rebinds all rows so that only that row
     * shows the selected border.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface ImageDealCallback {
    }

}
