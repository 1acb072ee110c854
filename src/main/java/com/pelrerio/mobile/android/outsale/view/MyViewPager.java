/*
 * setData copies the items into the pager's own list and installs a fresh RollAdapter that reads
 * from that list. setAutoRoll starts or stops rollTask, which reposts itself on the view's
 * handler. Each page is an ImageView loaded with Picasso.
 */
package com.pelrerio.mobile.android.outsale.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: one image page per RollItem, turning to the next page every few seconds while
 * auto-roll is on. A tap on a page is a click on the pager, so its OnClickListener can read
 * getCurrentItem().
 */
public class MyViewPager extends ViewPager {
    private static final long ROLL_INTERVAL_MS = 3000;

    /**
     * Shared by rollTask and RollAdapter. It changes only in setData, which also sets a new
     * adapter so the pager sees the new count.
     */
    private final List<RollItem> items = new ArrayList<RollItem>();
    private boolean autoRoll;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // Stops when auto-roll is off or there is at most one page, and then stays stopped
            // until setAutoRoll is called again. The modulo wraps the last page to the first: with
            // 3 pages, index 2 goes to 0.
            if (autoRoll && items.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % items.size(), true);
                postDelayed(this, ROLL_INTERVAL_MS);
            }
        }
    };

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given pages; null shows none. */
    public void setData(List<? extends RollItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        setAdapter(new RollAdapter());
    }

    public void setAutoRoll(boolean autoRoll) {
        this.autoRoll = autoRoll;
        // Removing first keeps a single pending task, so repeated calls do not speed up the roll.
        removeCallbacks(rollTask);
        if (autoRoll) {
            postDelayed(rollTask, ROLL_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the repost loop when the view leaves the window; auto-roll does not restart on
        // reattach unless setAutoRoll is called again.
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    private class RollAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = items.get(position).getImageUrl();
            // A null or empty URL leaves the page blank.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(container.getContext()).load(url).into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
