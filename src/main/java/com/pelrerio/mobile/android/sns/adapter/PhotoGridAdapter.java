/*
 * Shows media items as square image tiles for a grid, each a third of the screen width less a
 * margin. getView builds or reuses an ImageView, clears its old picture and loads the item's file
 * through the local image loader. A tap on a tile starts ClipPictureActivity with the file path in
 * the "path" extra. setMediaList replaces the items in place and refreshes the grid.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.activity.ClipPictureActivity;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.util.LocalImageLoader;
import com.pelrerio.mobile.android.sns.util.ScreenUtils;

import java.util.ArrayList;

/**
 * Three-column grid of photos; tapping one opens it for clipping.
 */
public class PhotoGridAdapter extends BaseAdapter
{

    private ArrayList<MediaBean> mediaList = null;

    private Context context;

    private final int thumbSize;

    private LocalImageLoader imageLoader;


    /**
     * The context must be an Activity, because the tile size is computed through casts to
     * Activity.
     */
    public PhotoGridAdapter(Context context, ArrayList<MediaBean> mediaList) {
        this.context = context;

        this.mediaList = mediaList;
        imageLoader = new LocalImageLoader(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // Gives the width of each of three columns after the 20 margin is taken off; e.g. with a
        // 1080 wide screen and a margin of 60 pixels, (1080 - 60) / 3 = 340 per side, and integer
        // division drops any remainder.
        thumbSize = (AppUtils.getScreenWidth((Activity) context)- DisplayUtil.dpToPx((Activity)context,20))/3;
    }

    /**
     * Copies the new items into the list object held since construction, so the constructor must
     * have been given a non-null list.
     */
    public void setMediaList(ArrayList<MediaBean> mediaList){
        this.mediaList.clear();
        this.mediaList.addAll(mediaList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        	if(convertView==null){
        		view = new ImageView(context);
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(thumbSize,thumbSize);
                view.setLayoutParams(lp);
        	}else {
        		view = convertView;
			}

        ((ImageView)view).setImageDrawable(null);
        final MediaBean mediaBean = mediaList.get(position);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ((ImageView)view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ClipPictureActivity.class);
                intent.putExtra("path",mediaBean.getFilepath());
                context.startActivity(intent);
            }
        });

            ((ImageView)view).setTag(mediaBean.getFilepath());
                imageLoader.displayImage(4, mediaBean.getFilepath(), (ImageView)view);

        return view;
    }

}
