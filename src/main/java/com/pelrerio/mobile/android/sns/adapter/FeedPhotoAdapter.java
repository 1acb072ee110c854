/*
 * Shows feed photos in a list adapter as square image views, each showing the model's local
 * drawable resource. getView inflates item_feed_photo only when no recycled view is passed in. It
 * sizes the photo view to imageSize by imageSize and sets the image. ViewFinder caches child views
 * in a SparseArray kept as the row view's tag, so a recycled row finds its photo view without
 * another findViewById.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrerio.mobile.android.mall.model.FeedPhotoModel;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.base.ListBaseAdapter;

import java.util.List;

/**
 * Feed照片Adapter
 */

public class FeedPhotoAdapter extends ListBaseAdapter<FeedPhotoModel> {

    /**
     * Side length in pixels, written straight into both width and height of each photo's layout
     * params.
     */
    private int imageSize;
    private LayoutInflater inflater;

    public FeedPhotoAdapter(Activity activity, List<FeedPhotoModel> dList , int imageSize) {
        super(activity,dList);
        this.imageSize = imageSize;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FeedPhotoModel model = initData().get(position);
        if (view == null) {
            // With a null root, the layout_* attributes on the root of item_feed_photo are not
            // applied by the inflater.
            view=inflater.inflate(R.layout.item_feed_photo, null);
        }

        ImageView ivPhoto = ViewFinder.findView(view, R.id.iv_photo);
        //设置图片的宽度和高度
        ViewGroup.LayoutParams params = ivPhoto.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        ivPhoto.setLayoutParams(params);

        ivPhoto.setImageResource(model.getLocalRes());

        return view;
    }

    public static class ViewFinder {
        /**
         * 利用泛型避免类型转换，利用sparseArray存放view
         */
        @SuppressWarnings("unchecked")
        public static <T extends View> T findView(View convertView, int id) {
            // The row's tag must be null or a SparseArray; any other tag object makes this cast
            // throw ClassCastException.
            SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
            if (viewHolder == null) {
                viewHolder=  new SparseArray<View>();
                convertView.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            // A miss (never looked up, or stored as null because the id was not found) falls back
            // to findViewById and caches the result.
            if (childView == null) {
                childView = convertView.findViewById(id);
                viewHolder.put(id, childView);
            }
            // Unchecked cast: if the caller's T does not match the real view class, the
            // ClassCastException surfaces at the caller's assignment.
            return (T) childView;
        }
    }

}
