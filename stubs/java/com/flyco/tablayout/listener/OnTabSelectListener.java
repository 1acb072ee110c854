// Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout, not served for support-library ViewPagers).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
