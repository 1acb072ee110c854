/*
 * Backs a list or grid of picture cells with the image addresses of media items, leaving out
 * product-reference entries. The constructor copies the image address of each kept item into its
 * own list once. getView reuses or inflates a cell and has Picasso load the address that
 * ImageUrlUtils.getResizeHasGifUrl gives for a 150 dp square. It then shows a GIF badge when the
 * address ends in ".gif" or ".GIF".
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MediaPicAdapter extends BaseAdapter {

    private Context context;
    private List<String> imageUrls = new ArrayList<String>();


    public MediaPicAdapter(Context context, List<MediaContent> imageUrls) {
        super();
        // Holding the application context rather than the caller's keeps no activity alive through
        // this adapter; the same context inflates cells and feeds Picasso.
        this.context = context.getApplicationContext();
        for (MediaContent content : imageUrls) {
            // Types are compared as ordinal numbers, so entries whose type equals PRODUCT_REF's
            // ordinal are dropped and adapter positions count only the kept images; a null list
            // argument throws here.
            if (content.getType() != SnsMediaTypeEnum.PRODUCT_REF.ordinal())
                this.imageUrls.add(content.getImage());
        }
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {

        return imageUrls == null ? null : imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return imageUrls == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PicViewHolder holder = null;
        // A recycled cell already carries its PicViewHolder as its tag, so the inflate and id
        // lookups run only for new cells.
        if (convertView == null) {
            holder = new PicViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mooddetailpic, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.pic_content);
            holder.gifFlag = (TextView) convertView.findViewById(R.id.tv_flag_gif);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        Picasso.with(context).load(ImageUrlUtils.getResizeHasGifUrl(imageUrls.get(position), DisplayUtil.dpToPx(context, 150),
                DisplayUtil.dpToPx(context, 150))).placeholder(R.drawable.default_image).config
                (Bitmap.Config.RGB_565).into(holder.picView);
        // The badge is set both ways because a recycled cell keeps whatever visibility it had for
        // its previous image.
        if (imageUrls.get(position).endsWith(".gif") || imageUrls.get(position).endsWith(".GIF")) {
            holder.gifFlag.setVisibility(View.VISIBLE);
        } else {
            holder.gifFlag.setVisibility(View.GONE);
        }

        return convertView;
    }


    private class PicViewHolder {
        ImageView picView;
        TextView gifFlag;
    }
}
