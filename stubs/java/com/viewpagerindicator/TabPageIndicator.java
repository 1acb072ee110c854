// Stand-in for ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator; only an apklib is served): a row of tabs
// for a ViewPager's page titles, the same tab row as the SlidingTabLayout stand-in.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * Extends SlidingTabLayout, whereas the library's TabPageIndicator is a HorizontalScrollView that
 * implements PageIndicator.
 */
public class TabPageIndicator extends SlidingTabLayout {
    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
