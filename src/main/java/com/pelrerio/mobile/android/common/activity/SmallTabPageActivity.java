/*
 * Shows a channel's navigator pages: it posts the intent's channelId to the mall host's
 * "homepage/loadNavigatorPages" and turns the response into one SmallPageFragment per tab inside a
 * ViewPager linked to a TabLayout. The flow runs onCreate, initViews, loadPages, then the success
 * callback, showFloorList and setupTabs. The fields fragments, tabEntities, selectedTab and
 * keyword carry state between these steps and the click and tab listeners. The response is also
 * stored in MyApplication's floorList for the first page. The header shows either a plain title or
 * a search bar, depending on the response's SearchEntity.
 */
package com.pelrerio.mobile.android.common.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.MallSearchActivity;
import com.pelrerio.mobile.android.mall.fragment.SmallPageFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.page.FloorListResp;
import com.pelrerio.mobile.protocol.common.page.TabEntity;
import com.pelrerio.mobile.protocol.mall.SearchEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener, handling the back button by finishing and the search bar by
 * opening MallSearchActivity.
 */
public class SmallTabPageActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private TextView titleView;
    private TextView keywordView;
    private String title;
    private View searchView;
    private String channelId;
    private String showCart;
    private EmptyLayout emptyLayout;
    /**
     * Last selected page index, written by both the tab listener and the page change listener.
     */
    private int currentPosition;
    /**
     * Parallel to fragments: index i of both lists describes the same page, and both are handed to
     * TabPagerAdapter together.
     */
    private List<TabEntity> tabEntities;
    /**
     * Starts as an empty string, so the search intent still carries a non-null extra when the
     * response had no visible search entity.
     */
    private String keyword = "";
    /**
     * Page shown first after loading; it defaults to 0 and is overwritten by tabs flagged as
     * selected.
     */
    private int selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_tab_page);
        initViews();
    }

    /**
     * Views are bound before loadPages runs, because the network callbacks write straight into
     * these fields.
     */
    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.fragment_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleView = (TextView) findViewById(R.id.tv_title);
        keywordView = (TextView) findViewById(R.id.tv_key);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);

        // The empty layout gets an initial error type before the request and is switched to type 1
        // when loading fails.
        emptyLayout.setErrorType(2);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_search).setOnClickListener(this);
        searchView = findViewById(R.id.rl_search);
        // If the intent has no "channelId" extra, null is put into the request map as-is.
        channelId = getIntent().getStringExtra("channelId");

        // Retry loading when the error layout is tapped
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPages();
            }
        });
        loadPages();
    }

    private void loadPages() {

        HashMap<String, String> map = new HashMap<>();
        map.put("channelId", channelId);
        // Both callbacks update the UI; onError puts the empty layout into its error state, while
        // onSuccess builds the pages and then picks the header style.
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "homepage/loadNavigatorPages", this, map, FloorListResp.class, new ApiCallback<FloorListResp>() {
            @Override
            public void onError(Exception e, int errorCode) {
                emptyLayout.setErrorType(1);
                emptyLayout.setErrorMessage("网络异常，请重试！");
                // Any exception thrown while showing the toast is swallowed, so the error handler
                // still ends normally after the layout has been updated.
                try {
                    Toast.makeText(SmallTabPageActivity.this, "网络异常，请重试！", Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                }
            }

            @Override
            public void onSuccess(FloorListResp resp) {
                // Pages are built before the header is chosen; an error state from showFloorList
                // does not stop the header update below.
                showFloorList(resp);
                SearchEntity searchEntity = resp.getSearchEntity();
                // Only showOrNot == 1 switches to the search bar; a null entity or any other value
                // such as 0 shows resp's title instead.
                if (searchEntity != null && searchEntity.getShowOrNot() == 1) {
                    keyword = searchEntity.getKeyWord();
                    titleView.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                    keywordView.setText(searchEntity.getKeyWord() + "");
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    titleView.setText(resp.getTitle());
                }
            }
        });
    }

    /**
     * Turns a response into fragments and tabs; a null response leaves the current UI unchanged.
     */
    private void showFloorList(FloorListResp resp) {
        if (getSupportFragmentManager() == null) {
            return;
        }
        if (resp != null) {
            // State 0 is handled as a failure: the server message is toasted (or a default text
            // when msg is null) and the error layout is shown again.
            if (resp.getState() == 0) {
                Toast.makeText(this, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                emptyLayout.setErrorType(1);
                emptyLayout.setErrorMessage("网络异常，请重试！");
            } else {
                emptyLayout.hide();
                // The list is rebuilt on every successful load, so a retry after an error does not
                // append duplicate pages.
                fragments = new ArrayList<Fragment>();

                tabEntities = resp.getTabList();
                if (tabEntities != null && tabEntities.size() > 0) {
                    // If several tabs are flagged as selected, the last one wins; with tabs A, B
                    // and C where B and C are selected, selectedTab ends at 2.
                    selectedTab = 0;
                    // Only the first tab is tracked here; later page changes are tracked by
                    // onPageSelected in setupTabs.
                    AnalticUtils.getInstance(SmallTabPageActivity.this).trackViewMallIndex(tabEntities.get(0).getName());
                    for (int i = 0; i < tabEntities.size(); i++) {
                        TabEntity tabEntity = tabEntities.get(i);
                        SmallPageFragment fragment = new SmallPageFragment();
                        Bundle arg = new Bundle();
                        arg.putString("tabId", tabEntity.getId());
                        arg.putString("channelId", channelId);
                        arg.putString("pageName", tabEntity.getName());
                        arg.putString("pageId", tabEntity.getPageId());
                        arg.putString("tabName", tabEntity.getName());
                        arg.putString("title", title);
                        arg.putString("showcart", showCart);
                        // Only the first fragment is marked isFirst and has the whole response
                        // stored in MyApplication's floorList; the others get only their ids and
                        // names.
                        if (i == 0) {
                            Log.i("fragment", fragment + "");
                            Log.i("floorListResp", resp + "");
                            arg.putBoolean("isFirst", true);
                            MyApplication.getInstance().floorList = resp;
                        } else {
                            arg.putBoolean("isFirst", false);
                        }
                        fragment.setArguments(arg);
                        fragments.add(fragment);
                        if(tabEntity.isSelected()) {
                            selectedTab = i;
                        }
                    }
                    setupTabs();
                } else {
                    // With no tabs, one fragment receives the response serialized in its
                    // arguments, and a placeholder TabEntity with an empty name keeps tabEntities
                    // the same size as fragments.
                    tabLayout.setVisibility(View.GONE);
                    SmallPageFragment fragment = new SmallPageFragment();
                    Bundle arg = new Bundle();
                    arg.putString("tabId", "");
                    arg.putBoolean("isFirst", true);
                    arg.putString("pageId", "");
                    arg.putSerializable("floorListResp", resp);
                    fragment.setArguments(arg);
                    MyApplication.getInstance().floorList = resp;
                    tabEntities = new ArrayList<>();
                    TabEntity entity = new TabEntity();
                    entity.setName("");
                    tabEntities.add(entity);
                    fragments.add(fragment);

                    // This path wires the adapter directly, without setupTabs, so it adds no
                    // custom tab views, colours or listeners.
                    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabEntities, this);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        }
    }

    /**
     * Order matters: the adapter must be set before setupWithViewPager, which creates the tabs
     * from the adapter, and only then is the starting page selected.
     */
    private void setupTabs() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabEntities, this);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selectedTab);
        // A single tab hides the tab strip while its page stays visible.
        if (tabEntities.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // Each tab gets its custom view from the adapter, and the tab's parent view is tagged with
        // its index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
            if (tab.getCustomView() != null) {
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(i);
            }
        }
        // Tab texts come from tabEntities, whose size matches the tab count because the adapter
        // was built from the same list.
        for (int i = 0; i < tabEntities.size(); i++) {
            tabLayout.getTabAt(i).setText(tabEntities.get(i).getName());
        }
        // The listener below is added after the initial selection, so the starting tab would not
        // be highlighted without this; the count check keeps selectedTab within range.
        if (tabLayout.getTabCount() > selectedTab)
            ((TextView) tabLayout.getTabAt(selectedTab).getCustomView().findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#E94715"));
        // Selected tabs get the highlight colour and unselected ones revert to "#333333"; tabs
        // without a custom view are ignored.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                int pos = tab.getPosition();
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#E94715"));
                viewPager.setCurrentItem(pos);

                if (tabEntities != null && !tabEntities.isEmpty()) {
                    if (tabEntities.size() > pos) {
                    }
                    TabEntity tabEntity = tabEntities.get(pos);
                }
                currentPosition = pos;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#333333"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Page changes from swiping report the new tab name to analytics, with a bounds check
        // against tabEntities.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabEntities != null && !tabEntities.isEmpty() && tabEntities.size() > position) {
                    TabEntity tabEntity = tabEntities.get(position);
                    AnalticUtils.getInstance(SmallTabPageActivity.this).trackViewMallIndex(
                            tabEntity.getName());
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * On a rotation isFinishing is false, so nothing is launched; only a real finish while
     * SNSMainActivity is not running starts SplashActivity in a new, cleared task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isFinishing() && !ImageUtils.isActivityRunning(this, SNSMainActivity.class)) {
            Intent backToMain = new Intent(this, SplashActivity.class);
            backToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backToMain);
        }
    }

    /**
     * The search bar forwards the keyword from the last successful load, or an empty string if
     * none was shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_search:
                Intent intent = new Intent(this, MallSearchActivity.class);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
