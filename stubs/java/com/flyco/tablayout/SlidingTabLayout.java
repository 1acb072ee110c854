// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout; the served one takes androidx's ViewPager): a
// scrolling row of tabs, one per page title of a ViewPager's adapter, with a line under the selected tab. A tab tap
// turns the pager and reports the selection; turning the pager moves the selection. A tab can show an unread dot.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xff333333, UNSELECTED_COLOR = 0xff999999, INDICATOR_COLOR = 0xffe94715;
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final float mDensity;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private int mTextBold;
    private final SparseArray<float[]> mDots = new SparseArray<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no XML attributes, so colours, text size, indicator size and tab padding are
     * fixed below; the library's SlidingTabLayout sets them from its tl_ layout attributes.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * mDensity)));
        mIndicatorPaint.setColor(INDICATOR_COLOR);
        mDotPaint.setColor(0xffff3b30);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mCurrentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // A pager with no adapter simply gives no tabs in this stub, while the library's
        // setViewPager throws IllegalStateException for a null pager or adapter.
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) (10 * mDensity);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab == position) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    }
                }
            });
            // Every tab gets an equal share of the width here; the library's tabs wrap their
            // titles plus padding unless equal spacing is turned on by attribute.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabStyles();
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        if (mViewPager != null) mViewPager.setCurrentItem(currentTab);
        updateTabStyles();
    }

    /** Shows a dot (an unread marker) by the tab's title. */
    public void showDot(int position) {
        mDots.put(position, mDots.get(position, new float[]{0, 0}));
        invalidate();
    }

    /** Moves the tab's dot right of the title by leftPadding dp and up by bottomMargin dp. */
    public void setMsgMargin(int position, float leftPadding, float bottomMargin) {
        if (mDots.get(position) != null) mDots.put(position, new float[]{leftPadding, bottomMargin});
        invalidate();
    }

    public void hideMsg(int position) {
        mDots.remove(position);
        invalidate();
    }

    /** 0: no tab bold, 1: the selected tab bold, 2: every tab bold. */
    public void setTextBold(int textBold) {
        mTextBold = textBold;
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(mTextBold == 2 || (mTextBold == 1 && selected) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mDots.size(); i++) {
            TextView dotted = (TextView) mTabsContainer.getChildAt(mDots.keyAt(i));
            if (dotted == null) continue;
            float[] margin = mDots.valueAt(i);
            float textWidth = dotted.getPaint().measureText(dotted.getText().toString());
            float radius = 3 * mDensity;
            float x = dotted.getLeft() + (dotted.getWidth() + textWidth) / 2 + radius + margin[0] * mDensity;
            float y = (dotted.getHeight() - dotted.getTextSize()) / 2 + radius - margin[1] * mDensity;
            canvas.drawCircle(x, Math.max(radius, y), radius, mDotPaint);
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) return;
        float height = 2 * mDensity;
        canvas.drawRect(tab.getLeft() + tab.getWidth() / 4f, getHeight() - height,
                tab.getRight() - tab.getWidth() / 4f, getHeight(), mIndicatorPaint);
    }

    /**
     * This stub leaves it empty, so the indicator only jumps once a page is selected; the
     * library's SlidingTabLayout follows the page drag with both its indicator and its scroll
     * position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
