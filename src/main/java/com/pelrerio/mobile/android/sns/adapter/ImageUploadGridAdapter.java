/*
 * Backs a grid for picking images to upload, made of square cells sized from the screen width and
 * normally ended by a blank ImageUpload that serves as the empty slot. addUris and addCameraImage
 * route each new image through addUpload, which keeps the list at no more than nine entries.
 * getView loads each entry either through DraweeImageLoader or as a local file via a Fresco
 * request. The delete button's onClick removes an entry and re-adds a blank slot when none is
 * left. getUploads drops the blank slot from the shared list before returning it.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.ImageUpload;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadGridAdapter extends BaseAdapter implements View.OnClickListener {
    private List<ImageUpload> uploads = new ArrayList<ImageUpload>();
    private LayoutInflater inflater = null;
    private final int displayWidth;
    private Context context;


    @Override
    public Object getItem(int position) {
        return getUploadAt(position);
    }


    public ImageUploadGridAdapter(Context context, boolean addEnd) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The default display's width in pixels is read once here and used by getView to size
        // every cell.
        displayWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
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
        // 去掉最后一个空格
        if (hasEmptySlot()) {
            // Only the last entry is removed, even though hasEmptySlot matches a blank anywhere.
            // Because the returned list is the adapter's own, the grid loses its slot too: [a, b,
            // blank] becomes [a, b] for both.
            uploads.remove(uploads.size() - 1);
        }
        return (ArrayList<ImageUpload>) uploads;
    }

    public void addCameraImage(String imagePath) {
        if (imagePath != null) {
            ImageUpload upload = new ImageUpload();
            upload.setUri(imagePath);
            // The upload is flagged as a camera image before the same addUpload path that gallery
            // paths use.
            upload.setIsCamer(true);
            addUpload(upload);
            notifyDataSetChanged();
        }
    }

    /**
     * With at most eight entries, the image is inserted before the last entry, keeping the blank
     * slot at the end. From nine entries on, it overwrites the last entry and returns true. For
     * example, 7 images plus a blank gives 8 entries, so the new image is inserted and there are 9
     * entries. 8 images plus a blank gives 9, so the blank is replaced and no slot remains. An
     * empty list would give index -1 and throw.
     */
    private boolean addUpload(ImageUpload imageUpload) {
        boolean flag = false;
        if (uploads.size() <= 8) {
            uploads.add(uploads.size() - 1, imageUpload);
        } else {
            uploads.set(uploads.size() - 1, imageUpload);
            flag = true;
        }
        return flag;

    }

    /**
     * Each path becomes its own upload through addUpload, so the nine-entry limit still applies.
     * The grid is refreshed once, after the loop.
     */
    public void addUris(List<String> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ImageUpload upload = new ImageUpload();
                upload.setUri(list.get(i));
                addUpload(upload);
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
        View view = inflater.inflate(R.layout.comm_detail_gridview, null);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.home_service_list_img);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The cell side is a quarter of the width left after 50dp. With displayWidth 1080 and
        // dpToPx returning 150, that is (1080 - 150) / 4 = 232 px for both width and height.
        layoutParams.width = (displayWidth - DensityUtils.dpToPx(50f, context)) / 4;
        layoutParams.height = (displayWidth - DensityUtils.dpToPx(50f, context)) / 4;
        image.setLayoutParams(layoutParams);
        ImageView delete = (ImageView) view.findViewById(R.id.comm_imageupload_item_delete);
        image.setAspectRatio(1);
        ImageUpload mods = uploads.get(arg0);
        if (TextUtils.isEmpty(mods.getUri())) {
            delete.setVisibility(View.GONE);
        } else {
            // A uri with the "=网络" marker is loaded from the part before the first '=' through
            // DraweeImageLoader. Any other non-empty uri is treated as a file path.
            if (mods.getUri().contains("=网络")) {
                String[] split = mods.getUri().split("=");
                DraweeImageLoader.getInstance().displayImage(context, split[0], image);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(this);
                delete.setTag(mods);
            } else {
                ImageRequest imageRequest =
                        ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse("file://" + mods.getUri()))
                                .setResizeOptions(new ResizeOptions(200, 200))
                                .build();
                // Passing the image's current controller as the old one lets Fresco reuse it
                // instead of building a fresh one.
                PipelineDraweeController controller =
                        (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                .setOldController(image.getController())
                                .setImageRequest(imageRequest)
                                .build();
                image.setController(controller);
                delete.setVisibility(View.VISIBLE);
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
                // Removes the tapped upload and, if no blank entry remains, appends one so the
                // grid again offers an empty slot. Unlike the group adapter, no event is posted.
                uploads.remove(stu);
                if (!hasEmptySlot()) {
                    uploads.add(new ImageUpload());
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any entry, at any position, has a null or empty uri.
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
