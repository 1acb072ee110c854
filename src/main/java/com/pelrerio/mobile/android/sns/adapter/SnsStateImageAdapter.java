/*
 * Shows a row of square thumbnails for a post's image URLs, with an optional video icon and a GIF
 * tag chosen per URL. Each tile's size comes from the app's screen width, split into three.
 * Tapping a tile either opens ImagPagerActivity on the full list at that tile's index or, when
 * preview is off, follows the post's jump entity.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.ImagPagerActivity;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModel;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.common.page.JumpEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SnsStateImageAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Rebuilt from imageUrls on each preview tap and handed to the pager as a parcelable list.
     */
    private List<CustomImageSizeModel> imageModels = new ArrayList<>();
    private List<String> imageUrls;
    private boolean showVideoIcon;
    private boolean openPreview = true;
    /**
     * Read once when the adapter is created; every tile size is derived from it.
     */
    private int screenWidth = MyApplication.getInstance().screenWidth;
    private JumpEntity jumpEntity;

    public SnsStateImageAdapter(Context context, List<String> imageUrls, boolean showVideoIcon, boolean openPreview, JumpEntity jumpEntity) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.showVideoIcon = showVideoIcon;
        // Replaces the field's default of true.
        this.openPreview = openPreview;
        this.jumpEntity = jumpEntity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_sns_state_image, null);
        // Wrap-content params are set because inflating with a null parent drops the layout root's
        // own params; the image's size is set at bind time.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SmallImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openPreview) {
                    // Cleared first so that repeated taps don't pile up duplicate models.
                    imageModels.clear();
                    for (String url: imageUrls) {
                        CustomImageSizeModelImp imageSize = new CustomImageSizeModelImp(url);
                        imageModels.add(imageSize);
                    }
                    Intent intent = new Intent(context, ImagPagerActivity.class);
                    CustomImageSizeModelImp[] models = new CustomImageSizeModelImp[imageModels.size()];
                    imageModels.toArray(models);
                    // The cast holds because the field initializer makes imageModels an ArrayList.
                    intent.putParcelableArrayListExtra("datas", (ArrayList) imageModels);
                    // Index of the tapped tile, so the pager opens on that image.
                    intent.putExtra("location", position);
                    context.startActivity(intent);
                } else {
                    // Every tile jumps to the same target, whichever image was tapped.
                    JumpUtils.jumpWithEntity(context, jumpEntity, "");
                }
            }
        });

        SmallImageHolder smallImageHolder = (SmallImageHolder) holder;
        smallImageHolder.videoIcon.setVisibility(showVideoIcon ? View.VISIBLE: View.GONE);

        FrameLayout.LayoutParams layoutParams;
        // Both branches give the same square: one third of the screen width less 50dp. With
        // screenWidth 1080 and dpToPx(50) = 150, each side is (1080 - 150) / 3 = 310 px.
        if (imageUrls != null && imageUrls.size() == 1) {
            layoutParams = new FrameLayout.LayoutParams((screenWidth - DisplayUtil.dpToPx(context, 50)) / 3,
                    (screenWidth - DisplayUtil.dpToPx(context, 50)) / 3);
        } else {
            layoutParams = new FrameLayout.LayoutParams((screenWidth - DisplayUtil.dpToPx(context, 50)) / 3,
                    (screenWidth - DisplayUtil.dpToPx(context, 50)) / 3);
        }
        // Every tile after the first gets a 5dp gap on its left.
        if (position != 0)
            layoutParams.leftMargin = DisplayUtil.dpToPx(context, 5);
        smallImageHolder.imageView.setLayoutParams(layoutParams);
        smallImageHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL asks for the tile's pixel size; RGB_565 stores 2 bytes per pixel instead of 4
        // and keeps no alpha, and the default image covers both loading and failure.
        Picasso.with(context)
                .load(ImageUrlUtils.getResizeHasGifUrl(imageUrls.get(position), (screenWidth - DisplayUtil.dpToPx(context, 50)) / 3, (screenWidth - DisplayUtil.dpToPx(context, 50)) / 3))
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .config(Bitmap.Config.RGB_565)
                .into(smallImageHolder.imageView);

        // A GIF is detected only by an all-lowercase or all-uppercase suffix, so a mixed-case
        // ending such as .Gif is not flagged.
        if (imageUrls.get(position).endsWith(".gif") || imageUrls.get(position).endsWith(".GIF")) {
            smallImageHolder.gifFlag.setVisibility(View.VISIBLE);
        } else {
            smallImageHolder.gifFlag.setVisibility(View.GONE);
        }
    }

    class SmallImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView gifFlag;
        private ImageView videoIcon;

        public SmallImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.tv_sns_state);
            gifFlag = (TextView) itemView.findViewById(R.id.tv_flag_gif);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        return imageUrls == null ? 0 : imageUrls.size();
    }
}
