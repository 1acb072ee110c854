/*
 * Supplies a view pager with fragments and a tab strip with matching custom tab views. getItem and
 * getCount read only the fragment list, while getTabView reads the category list at the same index
 * to build a label and an icon, so a tab layout that asks for one tab view per page gets them in
 * pager order. Each getTabView call inflates a new custom_tab view, loads the category icon
 * through Picasso at 23dp square, and fixes the tab width at one eighth of the screen. Both lists
 * are kept by reference, not copied.
 */
package com.pelrerio.mobile.android.sns.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.sns.SnsCategory;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pager adapter that pairs each fragment with a category. The two lists must share indexes,
 * because getTabView reads the category at the same position that getItem uses for the fragment.
 */
public class SnsCategoryPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<SnsCategory> categories;
    private Context context;

    public SnsCategoryPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<SnsCategory> categories, Context context) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
        this.context=context;
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes the list directly, so position must lie in 0..getCount()-1 and fragments must
        // not be null when this is called.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives an empty pager instead of a crash.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Builds a custom tab view for one position. context must be an Activity, because it is cast
     * to one to read the screen width.
     */
    public View getTabView(int position) {
        // Inflating with a null parent discards the layout root's own size attributes, which is
        // why explicit LayoutParams are set on the view before it is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tab);
        textView.setText(categories.get(position).getTitle());
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_iamg);
        // The same dpToPx(23) value goes into the URL's size query and into Picasso's resize, so
        // the fetched bitmap already matches the target size. RGB_565 in both branches stores two
        // bytes per pixel instead of four and drops transparency.
        if (categories!=null&&!TextUtils.isEmpty(categories.get(position).getImage())) {
            // the image service scales the icon down to the tab size before download
            Picasso.with(context).load(categories.get(position).getImage()+"?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 23) + ",w_" + DisplayUtil.dpToPx(context, 23)).placeholder(R.drawable.default_image)
                    .resize(DisplayUtil.dpToPx(context, 23), DisplayUtil.dpToPx(context, 23))
                    .config(Bitmap.Config.RGB_565).into(imageView);
        } else {
            // With no image URL, the placeholder itself is drawn at the same 23dp size, so every
            // tab keeps an equal icon size.
            Picasso.with(context).load(R.drawable.default_image).resize(DisplayUtil.dpToPx(context, 23), DisplayUtil.dpToPx(context, 23))
                    .config(Bitmap.Config.RGB_565).into(imageView);
        }
        // Each tab is one eighth of the screen width, e.g. a 1080 px wide screen gives 135 px
        // tabs.
        view.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.getScreenWidth((Activity) context) / 8, ViewGroup.LayoutParams.WRAP_CONTENT));


        // Nothing is cached: calling this twice for one position yields two separate views with
        // two separate image loads.
        return view;
    }
}
