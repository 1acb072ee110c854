/*
 * Shows a row of thumbnails for a list of image URLs and opens a full-size pager when one is
 * tapped. Each bind sizes the ImageView, loads a resized URL through Picasso, and sets the video
 * and GIF badges. A tap rebuilds imageModels from every URL and starts ImagPagerActivity with that
 * list and the tapped position.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModel;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片列表,点击图片进入大图浏览
 */
public class ImageAdapter extends RecyclerView.Adapter {
    private List<String> imageUrls;
    private Context      context;
    /**
     * 是否显示视频标识
     */
    private boolean      showVideoIcon;
    /**
     * Optional Picasso request tag; when it is non-null, every load carries it, so the caller can
     * pause, resume or cancel this adapter's requests as a group.
     */
    public Object		  tag ;
    private List<CustomImageSizeModel> imageModels = new ArrayList<>();

    public ImageAdapter(Context context, List<String> imageUrls, boolean showVideoIcon) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.showVideoIcon = showVideoIcon;
    }

    public ImageAdapter(Context context, List<String> imageUrls, boolean showVideoIcon,Object tag) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.showVideoIcon = showVideoIcon;
        this.tag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the item XML's root layout params, so wrap-content
        // params are set explicitly.
        View view = View.inflate(context, R.layout.item_sns_state_image, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that repeated taps don't append duplicates. The list then holds
                // one model per URL in the same order, so the position captured at bind time
                // indexes the tapped image under "location".
                imageModels.clear();
              for (String url : imageUrls) {
                  imageModels.add(new CustomImageSizeModelImp(url));
              }
                Intent intent = new Intent(context, ImagPagerActivity.class);
                CustomImageSizeModelImp[] strings = new CustomImageSizeModelImp[imageModels.size()];
                imageModels.toArray(strings);
                // The receiving activity reads the models under "datas", and
                // putParcelableArrayListExtra requires them to be Parcelable.
                intent.putParcelableArrayListExtra("datas", (ArrayList) imageModels);
                intent.putExtra("location",  position);
                context.startActivity(intent);
            }
        });
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        viewHolder.videoIcon.setVisibility(showVideoIcon ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams params;
        // Example: with one URL the image is 223dp wide. With three URLs, each image is 150dp wide
        // and the second and third get a 5dp left margin.
        if (imageUrls != null && imageUrls.size() == 1) {
            params = new FrameLayout.LayoutParams(
                    DisplayUtil.dpToPx(context, 223), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new FrameLayout.LayoutParams(
                    DisplayUtil.dpToPx(context, 150), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (position != 0) {
            params.leftMargin = DisplayUtil.dpToPx(context, 5);
        }
        viewHolder.imageView.setLayoutParams(params);
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The two Picasso chains differ only in the tag. The requested size is 150dp square in
        // pixels even for the 223dp view, and RGB_565 uses two bytes per pixel with no alpha.
        if(tag == null){
            Picasso.with(context)
                    .load(ImageUrlUtils.getResizeHasGifUrl(imageUrls.get(position), DisplayUtil.dpToPx(context, 150), DisplayUtil.dpToPx(context, 150)))
                    .error(R.drawable.default_image)
                    .placeholder(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .into(viewHolder.imageView);
        }else{
            Picasso.with(context)
                    .load(ImageUrlUtils.getResizeHasGifUrl(imageUrls.get(position), DisplayUtil.dpToPx(context, 150), DisplayUtil.dpToPx(context, 150)))
                    .error(R.drawable.default_image)
                    .placeholder(R.drawable.default_image)
                    .config(Bitmap.Config.RGB_565)
                    .tag(tag)
                    .into(viewHolder.imageView);
        }
        // The GIF badge checks only for a ".gif" or ".GIF" ending. For an empty or null URL, its
        // visibility is not changed in this bind.
        if(!TextUtils.isEmpty(imageUrls.get(position))){
            if(imageUrls.get(position).endsWith(".gif")||imageUrls.get(position).endsWith(".GIF")){
                viewHolder.gifFlagText.setVisibility(View.VISIBLE);
            }else{
                viewHolder.gifFlagText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so binding never reaches imageUrls.get.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private TextView gifFlagText;
        private ImageView imageView;
        private ImageView videoIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.tv_sns_state);
            gifFlagText = (TextView) itemView.findViewById(R.id.tv_flag_gif);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }
}
