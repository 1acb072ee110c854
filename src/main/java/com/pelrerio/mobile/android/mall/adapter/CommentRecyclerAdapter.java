/*
 * Shows a list of image URLs as 86.5dp square ImageViews built in code, and every image after the
 * first gets a 10dp left margin. Picasso loads each URL with a server-side resize query appended
 * and also resizes the image on the client. Taps are forwarded with their position to the listener
 * set through setOnItemClickListener.
 */
package com.pelrerio.mobile.android.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                  context;
    private List<String> imageUrls;

    public CommentRecyclerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        return new CommentImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // setOnItemClickListener must be called before any tap, because listener is dereferenced
        // here without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound.
                listener.onItemClick(holder.itemView, position);
            }
        });
        CommentImageHolder imageHolder = (CommentImageHolder) holder;
        // Both sides are 86.5dp converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 86.5f),
                DisplayUtil.dpToPx(context, 86.5f));
        // Only gaps between images get a margin, so the first image sits flush.
        if (position != 0) {
            params.leftMargin = DisplayUtil.dpToPx(context, 10.0f);
        }
        imageHolder.image.setLayoutParams(params);
        // FIT_XY stretches the loaded bitmap to fill the square.
        imageHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        String url = imageUrls.get(position);
        // Appends an x-oss-process resize query that fits the image in the same pixel box, so the
        // URL must not already carry a query string. RGB_565 uses 2 bytes per pixel instead of
        // ARGB_8888's 4.
        Picasso.with(context).load(url + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 86.5f) + ",w_" + DisplayUtil.dpToPx(context, 86.5f)).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image).error(R.drawable.default_image).resize(DisplayUtil.dpToPx(context, 86.5f),
                DisplayUtil.dpToPx(context, 86.5f)).into(imageHolder.image);
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    /**
     * Null until setOnItemClickListener is called.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class CommentImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public CommentImageHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
