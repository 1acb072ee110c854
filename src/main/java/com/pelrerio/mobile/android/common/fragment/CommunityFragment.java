/*
 * Builds its whole view in code: a 44dp TabLayout above a ViewPager. The pager's adapter serves
 * the two pages held in the pages array. While the tab views are built, each title TextView is
 * recorded in tabTitles and the follow tab's red dot in followDot. Selecting a tab recolours the
 * titles, and selecting the follow tab also hides the dot. updateMessageDot, updateLoginState and
 * onTabReselected are called from outside. They read these fields and return early while
 * onCreateView has not run yet.
 */
package com.pelrerio.mobile.android.common.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;

/**
 * The community tab of the main screen: a tab bar over two pages, "推荐" (the community home:
 * floors and recommended cards, CommunityRecommendFragment type 0) and "关注" (what the followed
 * users post, type 1, shown after login). A dot on "关注" tells of new posts by followed users.
 */
public class CommunityFragment extends Fragment {
    /**
     * Tab positions index both TITLES and pages, so the two must stay in the same order.
     */
    private static final int TAB_RECOMMEND = 0;
    private static final int TAB_FOLLOW = 1;
    private static final String[] TITLES = {"推荐", "关注"};
    /**
     * One colour is shared by the selected title, the tab indicator and the follow dot.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#E94715");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    public View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * These entries are replaced in instantiateItem by the fragments the child FragmentManager
     * actually attaches. They are therefore the live pages once the pager has laid them out.
     */
    private final CommunityRecommendFragment[] pages = new CommunityRecommendFragment[TITLES.length];
    private final TextView[] tabTitles = new TextView[TITLES.length];
    private View followDot;
    /**
     * FragmentPagerAdapter tags its fragments with the container's id. The pager therefore keeps
     * one id across view rebuilds and recreation, so restored child fragments find their container
     * again.
     */
    private static final String STATE_PAGER_ID = "community_pager_id";
    private int pagerId = View.NO_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        tabLayout = new TabLayout(getActivity());
        tabLayout.setSelectedTabIndicatorColor(COLOR_SELECTED);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(getActivity(), 44)));

        viewPager = new ViewPager(getActivity());
        // A field that is already set means this same instance is rebuilding its view. Only a
        // fresh instance reads the saved id.
        if (pagerId == View.NO_ID && savedInstanceState != null) {
            pagerId = savedInstanceState.getInt(STATE_PAGER_ID, View.NO_ID);
        }
        if (pagerId == View.NO_ID) {
            pagerId = View.generateViewId();
        }
        viewPager.setId(pagerId);
        // A height of 0 with weight 1 lets the pager fill all the space left below the tab bar.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // New page objects are made on every view build. When the child FragmentManager already
        // holds a page, the adapter returns that one instead and getItem is not called.
        pages[TAB_RECOMMEND] = new CommunityRecommendFragment(null, 0, TITLES[TAB_RECOMMEND]);
        pages[TAB_FOLLOW] = new CommunityRecommendFragment("followed", 1, TITLES[TAB_FOLLOW]);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                pages[position] = (CommunityRecommendFragment) item;
                return item;
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // This creates one tab per page from getPageTitle. It must run before the loop below,
        // because getTabAt finds no tabs earlier.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // createTabView also fills tabTitles and, for the follow tab, followDot.
                tab.setCustomView(createTabView(i));
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The title colours change on every selection, whether it comes from a tap or from
                // a swipe.
                showSelected(tab.getPosition());
                if (tab.getPosition() == TAB_FOLLOW) {
                    followDot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                CommunityFragment.this.onTabReselected();
            }
        });
        // Gives the first tab its selected colour on a fresh build, since no selection event fires
        // for it.
        showSelected(TAB_RECOMMEND);
        rootView = root;
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so a recreated instance gives its pager the same id, as onCreateView reads it
        // back.
        outState.putInt(STATE_PAGER_ID, pagerId);
    }

    private View createTabView(int position) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        TextView title = new TextView(getActivity());
        title.setText(TITLES[position]);
        title.setTextSize(16);
        view.addView(title);
        tabTitles[position] = title;
        // Only the follow tab gets a dot. For example, 6dp becomes a 6dp circle with a 3dp left
        // margin, top-aligned next to the title and hidden at first.
        if (position == TAB_FOLLOW) {
            int size = DisplayUtil.dpToPx(getActivity(), 6);
            followDot = new View(getActivity());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(COLOR_SELECTED);
            followDot.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.gravity = Gravity.TOP;
            view.addView(followDot, params);
            followDot.setVisibility(View.GONE);
        }
        return view;
    }

    private void showSelected(int position) {
        for (int i = 0; i < tabTitles.length; i++) {
            // Titles stay null until their tab views are built, so the early calls skip them.
            if (tabTitles[i] != null) {
                tabTitles[i].setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    /**
     * The recommend page reports whether followed users have posted anything new (1); the dot
     * shows then, unless "关注" is open or nobody is logged in.
     */
    public void updateMessageDot(int followingUserStatus) {
        // Before onCreateView there is no dot, and the report is dropped.
        if (followDot == null) {
            return;
        }
        // For example, status 1, logged in and page 0 shown gives a visible dot. The same report
        // while page 1 is open leaves it hidden. Any status other than 1 hides it.
        boolean show = followingUserStatus == 1 && MyApplication.getOutsaleHelper().isLogin()
                && viewPager.getCurrentItem() != TAB_FOLLOW;
        followDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Login or logout: after a logout there is nothing new to tell of. */
    public void updateLoginState(int tabIndex) {
        // Only a logout changes the dot here. A login leaves it hidden until the next
        // updateMessageDot.
        if (followDot != null && !MyApplication.getOutsaleHelper().isLogin()) {
            followDot.setVisibility(View.GONE);
        }
    }

    /** The tab was tapped again: the open page goes back to its top. */
    public void onTabReselected() {
        // Before the view exists there is no page to scroll.
        if (viewPager == null) {
            return;
        }
        CommunityRecommendFragment page = pages[viewPager.getCurrentItem()];
        // The page's recyclerView may still be null before that page's view is built.
        if (page != null && page.recyclerView != null) {
            // Stopping a running fling first keeps it from carrying the list away from the top
            // after the jump.
            page.recyclerView.stopScroll();
            page.recyclerView.scrollToPosition(0);
        }
    }
}
