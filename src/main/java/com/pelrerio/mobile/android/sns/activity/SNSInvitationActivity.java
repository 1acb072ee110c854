/*
 * Shows a channel's posts split into category tabs. The channel id and title come from the
 * launching intent, and one request fetches the channel's categories. Each category becomes an
 * InvitationFragment page in a ViewPager, which is then bound to a TabLayout. The tab strip is
 * wired up only after the category response arrives, because setupTabs needs the adapter and the
 * tabs created by setupWithViewPager. A no-result layout covers failed requests and empty
 * channels, and analytics page start and end are reported in onResume and onPause with the same
 * page number.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.SnsCategoryPagerAdapter;
import com.pelrerio.mobile.android.sns.fragment.InvitationFragment;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.SnsCategoriesResp;
import com.pelrerio.mobile.protocol.sns.SnsCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNSInvitationActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;

    private ViewPager viewPager;

    private TextView titleView;

    private String title;
    private RelativeLayout noResultLayout;
    private String selectedCategoryId = null;

    private String channelId;

    /**
     * One page per category, rebuilt on every successful load and handed to the adapter in the
     * same order as the categories, so page i matches tab i.
     */
    private List<Fragment> fragments;
    private SnsCategoryPagerAdapter pagerAdapter;
    private EmptyLayout errorLayout;
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_invitation);

        // Either extra may be absent; a null channelId is still put into the request map as the
        // parameter value.
        channelId = getIntent().getStringExtra("channelId");
        title = getIntent().getStringExtra("title");
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Does not save instance state.
    }

    @Override
    protected void onResume() {
        super.onResume();
         // Page tracking is paired with onPause, which reports the end for the same page number,
         // so the two values must change together.
         AnalticUtils.getInstance(this).onPageStart(1010);
    }

    @Override
    protected void onPause() {
        super.onPause();
         AnalticUtils.getInstance(this).onPageEnd(1010);
    }


    private void initViews() {

        tabLayout = (TabLayout) findViewById(R.id.fragment_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleView = (TextView) findViewById(R.id.tv_title);
        noResultLayout = (RelativeLayout) findViewById(R.id.no_result);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);

        findViewById(R.id.back).setOnClickListener(this);

        // Without a title extra the title view keeps the text it has in the layout.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);

        // 加载频道的所有分类，根据此分类来生成tab
        loadCategories(channelId);

    }

    /**
     * Must run after setupWithViewPager, which creates the tabs from the adapter's pages; each tab
     * first gets the adapter's custom view and then its category title.
     */
    private void setupTabs(List<SnsCategory> categories) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }

        // getTabAt(i) is dereferenced directly, so this relies on the adapter exposing a page for
        // every category in the list.
        for (int i = 0; i < categories.size(); i++) {
            tabLayout.getTabAt(i).setText(categories.get(i).getTitle());
        }

        // Page 0 is selected before this runs and the listener below is installed afterwards, so
        // the first tab's highlight color has to be set here by hand.
        TextView title = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab);
        title.setTextColor(Color.parseColor("#E94715"));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab gets the highlight color and moves the pager to its position;
                // onTabUnselected returns the label to the regular text color.
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                title.setTextColor(Color.parseColor("#E94715"));
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                title.setTextColor(Color.parseColor("#333333"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Posts channelId to the SNS host and builds the pager from the reply. A state other than 1,
     * or a transport error, shows the no-result layout. State 1 with a null or empty list also
     * shows it, but still installs an adapter with zero fragments.
     */
    private void loadCategories(String channelId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channelId", channelId);
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "snspage/chanelCategory", this, params,
            SnsCategoriesResp.class, new ApiCallback<SnsCategoriesResp>() {

                @Override
                public void onError(Exception e, int id) {
                    // On a network failure only the no-result layout changes; the pager and tabs
                    // stay empty.
                    Log.i("test", "22");
                    noResultLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onSuccess(SnsCategoriesResp t) {
                    Log.i("test", "22");
                    if (t.getState() == 1) {
                        fragments = new ArrayList<Fragment>();
                        List<SnsCategory> categories = t.getCategories();
                        if (categories != null && categories.size() > 0) {
                            noResultLayout.setVisibility(View.GONE);

                            for (int i = 0; i < categories.size(); i++) {
                                InvitationFragment fragment = new InvitationFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("categoryId", categories.get(i).getId());
                                fragment.setArguments(bundle);

                                fragments.add(fragment);
                            }
                            // With a single category there is nothing to switch between, so the
                            // tab strip is hidden; for example, 1 category gives 1 fragment and no
                            // visible tabs.
                            if (categories != null && categories.size() < 2) {
                                tabLayout.setVisibility(View.GONE);

                            }

                        } else {
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                        // The adapter is built even for an empty list, so the pager always has an
                        // adapter after a state-1 response.
                        pagerAdapter =
                            new SnsCategoryPagerAdapter(getSupportFragmentManager(), fragments, categories,
                                SNSInvitationActivity.this);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(0);
                        tabLayout.setupWithViewPager(viewPager);
                        // setupTabs is skipped for an empty list because it reads tab 0
                        // unconditionally.
                        if (categories != null && categories.size() > 0) {
                            selectedCategoryId = categories.get(0).getId();
                            setupTabs(categories);
                        }
                    } else {
                        noResultLayout.setVisibility(View.VISIBLE);
                    }

                }
            });
    }

    /**
     * Only the back button is registered with this listener; tapping it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
}
