/*
 * Shows two favorites pages in a ViewPager linked to a TabLayout, starting on the page given by
 * the intent's "type" extra (default 0). Each tab gets a custom TextView. The selected one is bold
 * at 15sp and the others are plain at 14sp, and a tab listener swaps these styles as the selection
 * changes. onResume and onPause report page start and end with the same id 1051 through
 * AnalticUtils. Setup runs in a fixed order: views, then pager, then tabs, because tabs exist only
 * after the pager is attached.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.FavoritePagerAdapter;
import com.pelrerio.mobile.android.sns.fragment.MyFavoriteFragment;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;

import java.util.ArrayList;
import java.util.List;

public class SnsMyFavoriteActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Initial page index; it is used for both setCurrentItem and the initial tab styling, so it
     * must be 0 or 1 to match the two pages.
     */
    private int selectedType;
    /**
     * setupTabs indexes this by tab position, so it needs one entry per fragment.
     */
    private String[] tabTitles = { "" , "" };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        selectedType = getIntent().getIntExtra("type", 0);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause using the same id, so each visible stretch is reported
        // once.
        AnalticUtils.getInstance(this).onPageStart(1051);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalticUtils.getInstance(this).onPageEnd(1051);
    }

    private void setupViews() {
        tabLayout = (TabLayout) findViewById(R.id.fragment_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragments = new ArrayList<Fragment>();
        // The constructor argument chooses which favorites each page shows; list order fixes the
        // tab order.
        fragments.add(new MyFavoriteFragment(0));
        fragments.add(new MyFavoriteFragment(1));

        setupPager();
    }

    private void setupPager() {
        FavoritePagerAdapter adapter = new FavoritePagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The current item is set before setupWithViewPager, so the tab created for that page
        // starts selected.
        viewPager.setCurrentItem(selectedType);
        tabLayout.setupWithViewPager(viewPager);

        setupTabs();
    }

    private void setupTabs() {
        // One tab exists for each pager page, created by setupWithViewPager just before this.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab=tabLayout.getTabAt(i);
            TextView textView=new TextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setText(tabTitles[i]);
            textView.setTextColor(Color.parseColor(""));
            textView.setTextSize(14.0f);
            // The tab is already selected before the listener below is attached, so its selected
            // style is applied by hand here.
            if (i == selectedType){
                textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                textView.setTextSize(15.0f);
                textView.setTextColor(Color.parseColor(""));
            }
            if (tab != null) {
                tab.setCustomView(textView);
            }
        }
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        // onTabSelected moves the pager itself, so a tab tap always switches pages while it
        // restyles the text.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                                @Override
                                                public void onTabSelected(TabLayout.Tab tab) {
                                                    TextView textView = (TextView) tab.getCustomView();
                                                    if (textView != null) {
                                                        textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                                                        textView.setTextSize(15.0f);
                                                        textView.setTextColor(Color.parseColor(""));
                                                    }
                                                    viewPager.setCurrentItem(tab.getPosition());
                                                }

                                                @Override
                                                public void onTabUnselected(TabLayout.Tab tab) {
                                                    // Reverses the selected styling so that only one tab
                                                    // looks active at a time.
                                                    TextView textView = (TextView) tab.getCustomView();
                                                    if (textView != null) {
                                                        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                                                        textView.setTextSize(14.0f);
                                                        textView.setTextColor(Color.parseColor(""));
                                                    }
                                                }

                                                @Override
                                                public void onTabReselected(TabLayout.Tab tab) {

                                                }
                                            }
        );
        // With one page kept on each side, both favorites pages stay alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(1);
    }
}
