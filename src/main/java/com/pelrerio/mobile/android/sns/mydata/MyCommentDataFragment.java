/*
 * Shows two tabbed pages of comment lists in a ViewPager, each page a binding that holds a
 * pull-to-refresh layout, a recycler view, an empty view and an error view. onCreateView builds
 * the pages and tabs, and onActivityCreated then gives each page its layout manager and
 * CommentAdapter. User actions go to the presenter: a pull calls onRefresh, and a page change or a
 * retry tap calls startTask. The presenter answers through the show and refreshing methods, each
 * of which addresses one page by its tab index.
 */
package com.pelrerio.mobile.android.sns.mydata;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.view.MVPlugLvViewImpl;
import com.pelrerio.mobile.android.common.view.RecycleViewDivider;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.FragmentMyCommentDataBinding;
import com.pelrerio.mobile.android.outsale.databinding.ViewCommonRecyclerviewBinding;
import com.pelrerio.mobile.protocol.sns.SnsBlogComment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyCommentDataFragment extends MVPlugLvViewImpl<MyCommentDataPresenter> implements MyCommentContract.MyCommentView {

    private FragmentMyCommentDataBinding binding;
    private MyCommentDataActivity activity;
    /**
     * One binding per tab, with the list index equal to the tab position; the pager adapter holds
     * this same list.
     */
    private List<ViewCommonRecyclerviewBinding> pageBindings;
    /**
     * Static, so every instance shares it; onCreateView clears and refills it, and both the tab
     * listener and the pager titles read it.
     */
    static List<String> tabTitles = new ArrayList<String>();
    {
        pageBindings = new ArrayList<ViewCommonRecyclerviewBinding>();
    }
    @Override
    public void showComments(List<SnsBlogComment> comments, boolean refresh, int tabIndex) {
        if(refresh) {
            showListView(tabIndex);
            MVPlugAdapter adapter = (MVPlugAdapter) getAdapterList().get(tabIndex);
            adapter.refreshDatas(comments);
        } else {
            ((MVPlugAdapter) getAdapterList().get(tabIndex)).addMoreDatas(comments);
        }
    }

    private void showListView(int tabIndex) {
        pageBindings.get(tabIndex).refreshLayout.setVisibility(View.VISIBLE);
        pageBindings.get(tabIndex).emptyView.setVisibility(View.GONE);
        pageBindings.get(tabIndex).errorView.setVisibility(View.GONE);
    }

    public static MyCommentDataFragment newInstance() {
        return new MyCommentDataFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMyCommentDataBinding.inflate(inflater, container, false);
        // Calling removeAll with the list itself empties it, so indices start at 0 again when the
        // view is recreated; the tabs are removed for the same reason.
        pageBindings.removeAll(pageBindings);
        tabTitles.removeAll(tabTitles);
        binding.tabLayout.removeAllTabs();
        tabTitles.add("我收到的");
        tabTitles.add("我发表的");

        // Creates one page per title, so tab i and page i share index i.
        for(int i=0;i<tabTitles.size();i++) {
            ViewCommonRecyclerviewBinding pageBinding = ViewCommonRecyclerviewBinding.inflate(inflater,binding.viewPager,false);
            pageBindings.add(pageBinding);
            // The colour is ARGB: alpha 0x50 over a light grey gives a translucent header
            // background.
            pageBinding.refreshLayout.setHeaderViewBackgroundColor(0x50BFBFBF);
            pageBinding.refreshLayout.setHeaderView(createPullHeader(inflater));
            pageBinding.refreshLayout.setLoadMore(false);
            pageBinding.refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

                @Override
                public void onRefresh() {
                    // Refreshes whichever tab is current, which is not necessarily the page this
                    // listener was made for.
                    presenter.onRefresh(getCurrenTabIndex());
                }

                @Override
                public void onPullDistance(int distance) {

                }

                @Override
                public void onPullEnable(boolean enable) {
                    // pullAnimation holds the header from the last createPullHeader call, so every
                    // page's listener starts that same animation.
                    pullAnimation.start();
                }
            });
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(tabTitles.get(i)));
        }
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(pageBindings);

        binding.viewPager.setAdapter(pagerAdapter);

        binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Links the tabs to the pager, and the tab titles then come from the adapter's
        // getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        binding.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the tab back to a page by finding its text in tabTitles, so the titles must
                // be unique.
                binding.viewPager.setCurrentItem(MyCommentDataFragment.tabTitles.indexOf(tab.getText().toString()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Posted so that it runs after the tab layout has created its tab views; any failure is
        // only logged.
        binding.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try{
                    applyTabPadding(binding.tabLayout,60,60);
                }catch (Exception e){
                    com.pelrerio.mobile.android.common.view.imagedeal.Logger.log(e.toString());
                }
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                setCurrentTabIndex(position);
                presenter.startTask(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        return binding.getRoot();
    }

    /**
     * Reads TabLayout's private mTabStrip field by reflection and gives each tab view zero width,
     * weight 1 and the given side margins, so the tabs share the width equally. For example, 60 dp
     * at a density of 2.0 becomes a 120 px margin on each side. If the field cannot be read, the
     * method fails and the caller's catch logs the error.
     */
    public void applyTabPadding(final TabLayout tabLayout,int margin_left,int margin_right) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; the int cast drops any fraction.
        int margin_left_value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin_left, Resources.getSystem().getDisplayMetrics());
        int margin_right_value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin_right, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = margin_left_value;
            params.rightMargin = margin_right_value;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MyCommentDataActivity) getActivity();
        setupRecyclerViews();
    }

    /**
     * Runs after onCreateView has filled pageBindings. For each tab it sets a vertical list, a
     * divider of size 1 in the grey_line colour and a new CommentAdapter, and it registers that
     * adapter with the base class through enableLoadMore.
     */
    private void setupRecyclerViews() {
        for(int i=0;i<tabTitles.size();i++) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            pageBindings.get(i).recyclerView.setLayoutManager(layoutManager);
            pageBindings.get(i).recyclerView.addItemDecoration(new RecycleViewDivider(activity
                    .getApplicationContext(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.grey_line)));

            MVPlugAdapter adapter = new CommentAdapter(activity);
            pageBindings.get(i).recyclerView.setAdapter(adapter);
            enableLoadMore(i, adapter);
        }
    }

    /**
     * Both fields are overwritten on each createPullHeader call, so they always refer to the
     * header created last.
     */
    private ImageView pullAnimeView;

    private AnimationDrawable pullAnimation;

    private View createPullHeader(LayoutInflater inflater) {
        // Inflated with a null root, so the view has no layout params until the refresh layout
        // adds it.
        View view = inflater.inflate(R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) view.findViewById(R.id.pull_anime);
        // The cast requires the pull_anime image in pull_header_view to carry an
        // AnimationDrawable.
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        return view;
    }

    @Override
    public void onRefresh(int tabIndex) {
        super.onRefresh(tabIndex);
    }

    @Override
    public void showEmtyView(int tabIndex) {
        // Hides the list and shows the empty view; the error view keeps whatever visibility it
        // already had.
        pageBindings.get(tabIndex).refreshLayout.setVisibility(View.GONE);
        pageBindings.get(tabIndex).emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showServerErrorView(final int tabIndex) {
        pageBindings.get(tabIndex).refreshLayout.setVisibility(View.GONE);
        pageBindings.get(tabIndex).errorView.setVisibility(View.VISIBLE);
        View retryView = pageBindings.get(tabIndex).errorView.findViewById(R.id.bt_data_error);
        // Each call replaces the retry listener, which reloads this tab only if the presenter has
        // not marked it as fetched.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startTask(tabIndex);
            }
        });
    }

    @Override
    public void showBadInternetView(int tabIndex) {
        // A network failure shows the same error page and retry button as a server error.
        showServerErrorView(tabIndex);
    }

    @Override
    public void stopRefreshing(int tabIndex) {
        pageBindings.get(tabIndex).refreshLayout.setRefreshing(false);
    }

    @Override
    public void startRefreshing(int tabIndex) {
        pageBindings.get(tabIndex).refreshLayout.setRefreshing(true);
    }


    /**
     * Each page is created once in onCreateView, and this adapter only adds it to or removes it
     * from the pager container. Because the page view itself is the key object, isViewFromObject
     * compares by identity.
     */
    static class TabPagerAdapter extends PagerAdapter {
        private List<ViewCommonRecyclerviewBinding> pageBindings;

        public TabPagerAdapter(List<ViewCommonRecyclerviewBinding> pageBindings) {
            this.pageBindings = pageBindings;
        }

        @Override
        public int getCount() {
            return pageBindings.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageBindings.get(position).pageView);
            return pageBindings.get(position).pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageBindings.get(position).pageView);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
