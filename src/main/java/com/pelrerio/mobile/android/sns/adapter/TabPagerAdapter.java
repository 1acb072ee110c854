/*
 * Pages a list of fragments in a ViewPager and builds a custom view for each tab from the matching
 * TabEntity. getItem and getCount read the fragment list, while getTabView reads tabEntities at
 * the same index, so the two lists must line up index by index. finishUpdate catches a
 * NullPointerException from the base class and only logs it.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.utils.ImageUrlUtils;
import com.pelrerio.mobile.protocol.common.page.TabEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<TabEntity> tabEntities;
    
    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<TabEntity> tabEntities, Context context) {
        super(fm);
        this.fragments = fragments;
        this.tabEntities = tabEntities;
        this.context = context;
    }
    
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so the pager never asks getItem for a position.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //总是返回空的标题
        return null;
    }
    
    /**
     * 这个方法主要为了捕获到NPE的Exception
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // Exceptions other than NullPointerException still propagate to the caller.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Log.d("Exception", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
    
    /**
     * Needs tabEntities to hold an entry at this position. The tab layout is inflated without a
     * parent, and a new view is built on each call.
     */
    public View getTabView(int position) {
        TabEntity tabEntity = tabEntities.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab_mall, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_tab);
        ImageView ivimg = (ImageView) view.findViewById(R.id.tab_iamg);
        // An image URL takes precedence over the name. The image is requested through
        // ImageUrlUtils at 53 by 35 dp converted to pixels, decoded as RGB_565, which uses 2 bytes
        // per pixel with no alpha instead of 4 for ARGB_8888, and shows a placeholder while it
        // loads. Without an image, the text tab shows the entity's name.
        if(tabEntities!=null&&!TextUtils.isEmpty(tabEntities.get(position).getImage())){
        	tv.setVisibility(View.GONE);
        	ivimg.setVisibility(View.VISIBLE);
            Picasso.with(context).load(ImageUrlUtils.getResizeUrl(tabEntities.get(position).getImage(), DisplayUtil.dpToPx(context, 53.0F), DisplayUtil.dpToPx(context, 35.0F))).placeholder(R.drawable.default_image).config(Bitmap.Config.RGB_565).into(ivimg);
        }else{
        	tv.setVisibility(View.VISIBLE);
        	ivimg.setVisibility(View.GONE);
        	tv.setText(tabEntity.getName());
        }
        return view;
    }
    
}
