/*
 * RecyclerArrayAdapter that shows MediaContent images at full screen width less 20 dp. When an
 * image's size is known, its aspect ratio is kept. Screen width is read once in the constructor,
 * and a 16:9 fallback height is derived from it. The holder's setData chooses between the two
 * sizing paths and loads the image with Picasso.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.squareup.picasso.Picasso;

public class MediaPhotoAdapter extends RecyclerArrayAdapter<MediaContent> {


    private Context context;
    private final int screenWidth;
    private int defaultHeight;


    public MediaPhotoAdapter(Context context) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        // 16:9 fallback height, for example 1080 * 9 / 16 = 607 px on a 1080 px screen.
        defaultHeight = screenWidth * 9 / 16;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(parent);
    }


    class MediaViewHolder extends BaseViewHolder<MediaContent> {


        private ImageView imageView;

        public MediaViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_groupannouncechild);
            // $ is the EasyRecyclerView BaseViewHolder shortcut for finding a view inside the
            // inflated item.
            imageView = (ImageView) $(R.id.sv_image);

        }

        @Override
        public void setData(MediaContent entity) {
            try {
                // When the image is empty, nothing is loaded and the view is left as it was.
                if (!TextUtils.isEmpty(entity.getImage())) {
                    // Known size: the width is the screen less 20 dp and the height keeps the
                    // ratio. On a 1080 px screen with 20 dp = 40 px the width is 1040, and an 800
                    // x 600 image gets 1040 * 600 / 800 = 780 px of height.
                    if (entity.getWidth() > 0 && entity.getHeight() > 0) {
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = screenWidth - DensityUtils.dpToPx(20, context);

                        params.height = ((screenWidth - DisplayUtil.dpToPx(context, 20)) * entity.getHeight()
                                / entity.getWidth());

                        imageView.setLayoutParams(params);

                        Picasso.with(context).load(entity.getImage()).placeholder(R.drawable.default_image)
                                .error(R.drawable.default_image).config(Bitmap.Config.RGB_565)
                                .resize(params.width, params.height).into(imageView);
                    } else {
                        // Unknown size: the image is cropped to fill screenWidth by defaultHeight.
                        Picasso.with(context).load(entity.getImage()).placeholder(R.drawable.default_image).centerCrop()
                                .error(R.drawable.default_image).config(Bitmap.Config.RGB_565)
                                .resize(screenWidth, defaultHeight).into(imageView);
                    }
                }
            } catch (Exception e) {
                // Any exception while binding, such as a NullPointerException from a null entity,
                // is printed, and the row keeps its earlier content.
                e.printStackTrace();
            }
        }
    }

}
