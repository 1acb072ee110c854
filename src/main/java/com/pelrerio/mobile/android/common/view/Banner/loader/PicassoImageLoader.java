/*
 * Loads banner images into stretched image views with Picasso in two modes. The normal mode fits
 * the image to the view as an RGB_565 bitmap. Full-width mode scales each bitmap to the screen
 * width given to the constructor, clamps its height and sends new layout params through the
 * handler so the banner takes that size. Only the two-argument constructor sets the width and the
 * banner that this mode needs.
 */
package com.pelrerio.mobile.android.common.view.Banner.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.common.view.Banner.Banner;
import com.pelrerio.mobile.android.outsale.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class PicassoImageLoader extends ImageLoader {

    private int screenWhith;
    private Banner banner;
	/**
	 * Applies the posted layout params to the banner on the handler's thread, because the
	 * transformation runs on a Picasso worker thread.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Pair<Banner,RelativeLayout.LayoutParams> obj = (Pair<Banner, RelativeLayout.LayoutParams>) msg.obj;
            obj.first.setLayoutParams(obj.second);
        }
    };

    public PicassoImageLoader(Banner banner,int screenWhith){
        this.screenWhith = screenWhith;
        this.banner = banner;
    }
    public PicassoImageLoader(){
    }

    @Override
    public void displayImage(Context context, Object path, final ImageView imageView) {
        String url = (String)path;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(context).load(url).fit().config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_image_mall).into(imageView);
    }

    @Override
    public void displayImage(Context context, Object path, final ImageView imageView, boolean isFullWidth) {
        String url = (String)path;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(isFullWidth) {
            // NO_CACHE and NO_STORE skip the memory cache for both reading and writing, so the
            // transformation and the banner resize run again each time.
            Picasso.with(context).load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {

                    int targetWidth = screenWhith;
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    // The height keeps the source aspect ratio and is then clamped to between 40%
                    // and 100% of the screen width; at width 1080, a 1000x500 source gives 540,
                    // 1000x2000 is capped at 1080 and 1000x200 is raised to 432.
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    if (targetHeight > screenWhith) {
                        targetHeight = screenWhith;
                    }
                    if(targetHeight < (screenWhith * 0.4)) {
                        targetHeight = (int) (screenWhith * 0.4);
                    }

                    // With a zero screen width, as after the no-argument constructor, the height
                    // is also zero, so the source is returned unscaled and the banner is not
                    // resized.
                    if (targetHeight != 0 && targetWidth != 0) {
                        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                        // Picasso requires a transformation that returns a new bitmap to recycle
                        // the source it was given.
                        if (result != source) {
                            source.recycle();
                        }

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWhith, targetHeight);
                        Pair<Banner,RelativeLayout.LayoutParams> paramsPair = new Pair<>(banner, params);
                        final Message msg = handler.obtainMessage();
                        msg.obj = paramsPair;
                        msg.sendToTarget();
                        return result;
                    } else {
                        return source;
                    }
                }

                @Override
                public String key() {
                    return "transformation" + " desiredWidth";
                }
            }).into(imageView);
        }else{
            Picasso.with(context).load(url).fit().config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        }

    }

}
