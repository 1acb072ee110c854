/*
 * start() turns the items into pages by calling the loader's createImageView and displayImage for
 * each one. It then gives the pager an adapter over that list and builds one indicator dot per
 * page. A main-thread Handler runs nextPage every DELAY_MS while autoPlay is on and there are at
 * least two pages. onPageSelected keeps the white dot on the current page for both manual and
 * automatic paging. Detaching from the window stops the timer, and startAutoPlay must be called to
 * resume it.
 */
package com.pelrerio.mobile.android.common.view.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelrerio.mobile.android.common.view.Banner.listener.OnBannerClickListener;
import com.pelrerio.mobile.android.common.view.Banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner: one page per item of setImages, each page made and filled by the image
 * loader, with a row of dots below and automatic paging every few seconds. Use:
 * banner.setImages(items).setImageLoader(loader).start().
 */
public class Banner extends FrameLayout {
    /**
     * The delay is in milliseconds, both before the first automatic turn and between turns.
     */
    private static final int DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * The handler is bound to the main looper, so page turns always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only start() fills this list. Items or a loader set afterwards change nothing shown until
     * start() runs again.
     */
    private final List<View> pages = new ArrayList<>();
    private List<?> items = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerClickListener listener;
    private boolean autoPlay = true;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // The runnable reschedules itself only while autoPlay is on and there is more than one
            // page. Once either fails, the chain ends.
            if (pages.size() > 1 && autoPlay) {
                // The modulo wraps around, so with 3 pages, page 2 moves to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Clipping is turned off on both the pager and the banner, so pages narrower than the
        // pager can draw the neighbouring pages' edges outside the pager's bounds.
        viewPager.setClipChildren(false);
        setClipChildren(false);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(6);
        indicator.setPadding(padding, padding, padding, padding);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public Banner setImages(List<?> images) {
        // A null list becomes an empty one, and start() then builds no pages.
        this.items = images == null ? new ArrayList<>() : images;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface loader) {
        this.imageLoader = loader;
        return this;
    }

    /** Pages built before this call get the listener too. */
    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        // Pages that already exist are rebound with their positions.
        for (int i = 0; i < pages.size(); i++) {
            listenOn(pages.get(i), i);
        }
        return this;
    }

    private void listenOn(View page, final int position) {
        // The listener is read at click time, so a later replacement is used. The position stays
        // fixed from when the page was bound.
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            }
        });
    }

    /** Width and height of each page, for a banner that shows the neighbouring pages' edges. */
    public Banner setViewpageWidth(int width, int height) {
        // This replaces the pager's layout params, centring a pager of the given size inside the
        // banner.
        LayoutParams params = new LayoutParams(width, height, Gravity.CENTER);
        viewPager.setLayoutParams(params);
        return this;
    }

    /** Turns automatic paging on or off. */
    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Before start() has built at least two pages, startAutoPlay schedules nothing.
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
        return this;
    }

    /** Builds the pages from the items with the loader and starts paging. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        pages.clear();
        // Without a loader, the banner ends up with zero pages and no dots.
        if (imageLoader != null) {
            for (int i = 0; i < items.size(); i++) {
                View page = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), items.get(i), page);
                if (listener != null) {
                    listenOn(page, i);
                }
                pages.add(page);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                // A page view may still belong to a container from a previous adapter. A view can
                // have only one parent, so it is detached before being added.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This only detaches the page. The view stays in pages and is added again when
                // needed.
                container.removeView((View) object);
            }
        });
        indicator.removeAllViews();
        // A single page gets no dots.
        if (pages.size() > 1) {
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                indicator.addView(dot, params);
            }
        }
        // With no dots, this does nothing.
        showDot(0);
        startAutoPlay();
        return this;
    }

    private void showDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white, and the others are white with alpha 0x80, about
            // half transparent.
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    public void startAutoPlay() {
        // Removing first means repeated calls never leave more than one turn pending.
        handler.removeCallbacks(nextPage);
        if (autoPlay && pages.size() > 1) {
            handler.postDelayed(nextPage, DELAY_MS);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(nextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }
}
