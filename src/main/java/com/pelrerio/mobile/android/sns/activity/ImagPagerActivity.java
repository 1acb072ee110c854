/*
 * Shows a swipeable full-screen gallery of the images passed in the launching Intent and lets the
 * user save the shown one to shared storage. onCreate binds views, wires listeners, then reads the
 * "datas" list and "location" index. ImagePagerAdapter inflates one page per image, and loadImage
 * picks either a GIF request or a custom-size Glide request for it. The activity-level
 * currentPosition is kept 1-based and is shared by the index label and the save button. Saving
 * checks storage permission, then an AsyncTask downloads the original through Glide, copies it
 * into the Pictures directory and asks the media scanner to index it.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrerio.mobile.android.common.CommonUtils;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.utils.CustomImageModelLoader;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModel;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImagPagerActivity extends BaseActivity implements OnClickListener {

    private ViewPager pager;

    /**
     * 1-based index of the shown page; the label prints it directly and onClick subtracts one to
     * index images.
     */
    private int currentPosition;

    private TextView indexText;

    private ImageView backButton;

    private ImageView saveButton;

    
    /**
     * Filled only by loadData from the Intent; every adapter method and the index label read it,
     * so it must be set before the adapter is attached.
     */
    private List<CustomImageSizeModelImp> images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imag_pager);
        // Order matters: listeners need the bound views, and loadData writes into indexText and
        // pager, so both steps must run before it.
        bindViews();
        setListeners();
        loadData();
    }

    private void bindViews() {
        pager = (ViewPager) findViewById(R.id.vp_image);
        indexText = (TextView) findViewById(R.id.tv_img_current_index);
        backButton = (ImageView) findViewById(R.id.back);
        saveButton = (ImageView) findViewById(R.id.iv_save);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Asks the pager's parent views not to intercept touch events, so swipes and zoom gestures
        // reach the pager and its pages.
        pager.requestDisallowInterceptTouchEvent(true);

        pager.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based page to the 1-based counter; selecting page 2 of 5 shows
                // "3/5".
                currentPosition = position + 1;
                indexText.setText(String.format("%d/%d", currentPosition, images.size()));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void loadData() {
        images = getIntent().getParcelableArrayListExtra("datas");
        // Example: location 2 with five images gives currentPosition 3, label "3/5", and
        // setCurrentItem(2) below; a missing extra falls back to the first page.
        currentPosition = getIntent().getIntExtra("location", 0) + 1;
        indexText.setText(String.format("%d/%d", currentPosition, images.size()));
        // The adapter must be attached before setCurrentItem, otherwise the pager has no items to
        // move to.
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(currentPosition - 1);
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The identity check works because instantiateItem returns the page view itself as the
            // key object.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in createPage so pages that leave the pager's range don't
            // stay in the container.
            container.removeView((View) object);
        }

        public View createPage(ViewGroup group, int position) {
            // Inflated without attaching so the next line adds it explicitly; the pager expects
            // the page to be in the container when instantiateItem returns.
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.activity_image_detial,
                    group, false);
            group.addView(view);
            View wheelView = view.findViewById(R.id.progress_wheel);
            PhotoView photoView1 = (PhotoView) view.findViewById(R.id.iv1);
            RelativeLayout rlImage = (RelativeLayout) view.findViewById(R.id.rl_image);
            photoView1.setScaleType(ScaleType.FIT_CENTER);
            photoView1.enable(); // 启用图片缩放功能

            // The image area fills the page width and wraps its content in height.
            rlImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            

            loadImage(images.get(position), photoView1, wheelView);

            return view;
        }
        
        

        void loadImage(CustomImageSizeModel imageModle, PhotoView image,
                final View wheelView) {
            // Only an exact lowercase ".gif" or uppercase ".GIF" suffix takes an animated path; a
            // URL ending in ".Gif" falls to the normal-image branch.
            if (imageModle != null && imageModle.getBaseUrl() != null
                    && imageModle.getBaseUrl().endsWith(".gif")) {
                if (!TextUtils.isEmpty(imageModle.getBaseUrl())) {
                    // Source caching keeps the original GIF bytes on disk; the placeholder shows
                    // until the animation arrives.
                    Glide.with(ImagPagerActivity.this).load(imageModle.getBaseUrl()).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().crossFade()
                            .placeholder(R.drawable.default_image)
                            .listener(new RequestListener<String, GifDrawable>() {

                                @Override
                                public boolean onException(Exception e, String model,
                                        Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, String model,
                                        Target<GifDrawable> target, boolean isFromMemoryCache,
                                        boolean isFirstResource) {
                                    // The progress wheel is hidden only on success; on failure
                                    // onException leaves it visible.
                                    wheelView.setVisibility(View.GONE);
                                    // Returning false lets Glide still put the resource into the
                                    // PhotoView itself.
                                    return false;
                                }
                            }).into(image);
                }
            } else if (imageModle != null && imageModle.getBaseUrl() != null
                    && imageModle.getBaseUrl().endsWith(".GIF")) {
                // Same request as the lowercase branch, for the uppercase suffix.
                Glide.with(ImagPagerActivity.this).load(imageModle.getBaseUrl()).asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().crossFade()
                        .placeholder(R.drawable.default_image)
                        .listener(new RequestListener<String, GifDrawable>() {

                            @Override
                            public boolean onException(Exception e, String model,
                                    Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, String model,
                                    Target<GifDrawable> target, boolean isFromMemoryCache,
                                    boolean isFirstResource) {
                                wheelView.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(image);
            } else {
                // 加载普通图片
                DrawableRequestBuilder<String> thumbnailRequest = Glide.with(image.getContext()).load(new CustomImageSizeModelImp(imageModle.getBaseUrl()).requestCustomSizeUrl(100, 50)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE);
                // The full image is loaded from the model through CustomImageModelLoader, while
                // thumbnailRequest, built from the same base URL via requestCustomSizeUrl(100,
                // 50), can show first; both skip the memory cache and keep source data on disk.
                Glide.with(ImagPagerActivity.this).using(new CustomImageModelLoader(image.getContext())).load(imageModle)
                        .listener(new RequestListener<CustomImageSizeModel, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, CustomImageSizeModel model,
                                    Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource,
                                    CustomImageSizeModel model, Target<GlideDrawable> target,
                                    boolean isFromMemoryCache, boolean isFirstResource) {
                              wheelView.setVisibility(View.GONE);
                                return false;
                            }
                            
                        }).thumbnail(thumbnailRequest).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
            }
            // Tapping the image closes the viewer, just like tapping the pager.
            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.iv_save:
            // Without storage permission, a request is made and this tap ends without saving.
            if(!CommonUtils.checkStoragePermission(this)){
                requestStoragePermission();
                return;
            }
            // currentPosition is 1-based, so one is subtracted to pick the shown image.
            String imgUrl = images.get(currentPosition - 1).getBaseUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                saveImage(imgUrl);
            }
            break;
        }

    }
    
    public void saveImage( final String url){
        // The progress shown here is dismissed in onSaved, on both success and failure.
        showProgress();
        new AsyncTask<Void, Integer, File>(){
            @Override
            protected File doInBackground(Void... params) {
                return saveInBackground(params);
            }

            @Override
            protected void onPostExecute(File result) {
                onSaved(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                updateProgress(values);
            }
            
            protected File saveInBackground(Void... params){
                File file = null;
                try {
                    // get() blocks until Glide has the original-size file in its disk cache, which
                    // is why this runs in doInBackground.
                    file =
                            Glide.with(ImagPagerActivity.this)
                                    .load(url).downloadOnly(Target.SIZE_ORIGINAL,
                                            Target.SIZE_ORIGINAL).get();

                    File exterDir =
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                    // Saved under a fixed subfolder of the public Pictures directory, created on
                    // first use.
                    File saveDir = new File(exterDir, "示例商店");
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // Named by the current time in milliseconds; GIF URLs keep a .gif extension,
                    // and everything else is saved as .jpg.
                    String saveFileName = System.currentTimeMillis() 
                            + ".jpg";;
                    if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                        saveFileName = System.currentTimeMillis() 
                                + ".gif";
                    }
                    File saveFile =
                            new File(saveDir, saveFileName);
                    ImagPagerActivity.copyFile(file, saveFile);

                    // Tells the media scanner about the new file so it shows up in the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(new File(saveFile.getPath()))));

                    
                }catch (Exception e) {
                    // Any failure in the download, the directory lookup or the copy yields null,
                    // which onSaved reports as a failed save.
                    file = null;
                }
                
                // On success this is Glide's cached download rather than the copy; onSaved only
                // checks whether it is null.
                return file;
                
            }
            
            protected void updateProgress(Integer... values) {
                super.onProgressUpdate(values);
            }
            
            // A null result means the download or copy failed.
            protected void onSaved(File result){
                dismissProgress();
                if (result == null) {
                    showToast("图片保存失败");
                    return;
                }
                showToast("图片已保存 (手机相册>示例商店)");
            }
            
        }.execute();
    }
    

    /**
     * Copies in 1024-byte chunks until read returns -1; errors while opening, reading or writing
     * propagate to the caller, while errors closing either stream are ignored so the other one
     * still gets closed.
     */
    public static void copyFile(File input, File output) throws IOException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(input);
            fos = new FileOutputStream(output);
            byte[] cache = new byte[1024];
            int i;
            while ((i = fis.read(cache)) != -1) {
                fos.write(cache, 0, i);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
   }

    public void requestStoragePermission(){
        // Runtime permission requests exist only from Android M on; on earlier versions the
        // permission is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Request code 1 identifies this request in the permission result callback.
                requestPermissions(permissions, 1);
            }
        }
    }
    
    private void showToast(String text){
        Toast t = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        // Centers the toast on screen instead of the default bottom position.
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
}
