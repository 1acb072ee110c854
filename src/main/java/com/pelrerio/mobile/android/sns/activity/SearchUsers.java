/*
 * Runs a user search screen in one of two modes chosen by the search type stored in UserManager.
 * With type "1" it builds two AtUserFragment tabs in a ViewPager, and each search passes the raw
 * input text to both fragments. With any other type it shows a single RecyclerView inside a
 * SuperSwipeRefreshLayout. That list is filled by requestUsers, which pages through results ten at
 * a time using a cursor string kept in indication. Pull-to-refresh, push-to-load-more, the search
 * button and the Enter key all go through requestUsers. Its callback clears or appends adapter
 * rows and switches the EmptyLayout state.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.MyRecyclerView;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.ThreadUtil;
import com.pelrerio.mobile.android.sns.adapter.FollowUserAdapter;
import com.pelrerio.mobile.android.sns.adapter.TabPagerAdapter3;
import com.pelrerio.mobile.android.sns.fragment.AtUserFragment;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUsers extends BaseActivity {
    FollowUserAdapter adapter;
    /**
     * Mirrors the raw, untrimmed input text after every edit; searches read the EditText directly
     * instead.
     */
    public String searchKeyword;
    private ImageView backButton;
    private TextView searchButton;
    private EditText searchInput;

    private View titleLine;
    private View titleLine2;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private FrameLayout myFocusLayout;

    private MyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private SuperSwipeRefreshLayout refreshLayout;
    private EmptyLayout errorLayout;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    private TextView stateText;

    private ProgressBar footerProgressBar;
    private TextView footerTextView;
    private ImageView footerImageView;

    private AtUserFragment followFragment;
    private AtUserFragment allUsersFragment;

    /**
     * Comes from the "isAt" intent extra. It is passed both to the list adapter and to each tab
     * fragment's arguments.
     */
    private boolean atMode = false;

    /**
     * Size reported by the last non-empty page. Load-more only sends a request when this is at
     * least 10, the page size asked for.
     */
    private int lastPageSize;
    /**
     * Paging cursor returned by the server as toIndication and sent back on the next request.
     * Search actions reset it to empty so results start from the first page.
     */
    private String indication;
    /**
     * Only "1" selects tab mode; every other value, including the "0" default, selects list mode.
     */
    private String searchType = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_users);
        Intent intent = getIntent();
        if (null != intent) {
            // Must be read before initViews, because the adapter and fragments built there take
            // atMode.
            atMode = intent.getBooleanExtra("isAt", false);
        }
        searchType = UserManager.getInstance().getSearchType();
        Log.e("zb", "type = " + searchType);
        // An empty or null stored type falls back to "0", i.e. list mode.
        if (TextUtils.isEmpty(searchType)) {
            searchType = "0";
        }
        // Listeners are bound after the views exist; in list mode initViews has already fired the
        // first request.
        initViews();
        bindListeners();

        // Moving focus to the back button keeps the EditText from holding focus and raising the
        // keyboard on entry.
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        backButton.requestFocus();
        // 隐藏键盘
        try {
            // Any exception here is caught and logged, e.g. if there is no focused view to take a
            // window token from.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        searchButton = (TextView) findViewById(R.id.search_action);
        searchInput = (EditText) findViewById(R.id.search_condition);

        titleLine = findViewById(R.id.view_line_title);
        titleLine2 = findViewById(R.id.view_line_title2);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        myFocusLayout = (FrameLayout) findViewById(R.id.fl_my_fouce);

        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        errorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(2);
        // Tapping the error view retries from the first page with the current trimmed text.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUsers(searchInput.getText().toString().trim(), "0", 1);
            }
        });
        // Created before updateViewMode runs, because list mode sends a request at once and its
        // callback writes into this adapter.
        adapter = new FollowUserAdapter(null, this, "1", true, atMode);
        recyclerView.setAdapter(adapter);

        initPullRefresh();

        // Must come last in initViews, since list mode's first request uses the refresh layout and
        // error layout set up above.
        updateViewMode(searchType);
    }

    /**
     * Installs the pull header and load-more footer. It wires pull-down to reload page one
     * (refreshNew 1) and push-up to fetch the next page (refreshNew 0).
     */
    private void initPullRefresh() {
        View headview = View.inflate(this, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) headview.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateText = (TextView) headview.findViewById(R.id.tv_state);

        refreshLayout.setHeaderView(headview);

        refreshLayout.setNeedLoadMore(true);
        refreshLayout.setFooterView(createFooterView());
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerTextView.setText("正在加载...");
                footerImageView.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
                // While a pull refresh is running, load-more sends nothing; the footer still says
                // it is loading.
                if (!refreshLayout.isRefreshing()) {
                    // Example: a last page of 10 users fetches more, while a last page of 7 stops
                    // load-more and shows a "no more" toast.
                    if (lastPageSize >= 10) {
                        requestUsers(searchInput.getText().toString().trim(), "0", 0);
                    } else {
                        refreshLayout.setLoadMore(false);
                        ThreadUtil.showToast(SearchUsers.this, "没有更多了");
                    }
                }
            }

            @Override
            public void onPushEnable(boolean enable) {
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                // The arrow is upright (0°) when releasing will load, and flipped (180°) while the
                // pull is still too short.
                footerImageView.setRotation(enable ? 0 : 180);
                footerProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPushDistance(int distance) {
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                stateText.setText("正在刷新");
                pullAnimation.start();
                // A refresh passes refreshNew 1, so a successful reply replaces the list instead
                // of appending to it.
                requestUsers(searchInput.getText().toString().trim(), "0", 1);
            }

            @Override
            public void onPullEnable(boolean enable) {
                stateText.setText(enable ? "松开刷新" : "下拉刷新");
                pullAnimation.stop();
            }

            @Override
            public void onPullDistance(int distance) {
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != searchInput) {
                    // Clearing the cursor makes the new search begin at the first page.
                    indication = "";
                    if (searchType.equals("1")) {
                        // Tab mode hands the untrimmed text to both fragments; list mode below
                        // trims it and shows a progress indicator first.
                        followFragment.searchUsers(searchInput.getText().toString());
                        allUsersFragment.searchUsers(searchInput.getText().toString());
                    }else {
                        showProgress();
                        requestUsers(searchInput.getText().toString().trim(), "0", 1);
                    }
                }
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers the search, so one press does not
                // search twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    if (null != searchInput) {
                        indication = "";
                        if (searchType.equals("1")) {
                            followFragment.searchUsers(searchInput.getText().toString());
                            allUsersFragment.searchUsers(searchInput.getText().toString());
                        } else {
                            showProgress();
                            requestUsers(searchInput.getText().toString().trim(), "0", 1);
                        }
                    }
                }
                // Returning false lets the EditText go on with its normal Enter handling.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchKeyword = editable.toString();
            }
        });
    }

    /**
     * The footer starts in its idle state: down arrow shown, progress bar hidden, "pull up to load
     * more" text.
     */
    private View createFooterView() {
        View footerView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerImageView = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.drawable.down_arrow);
        footerTextView.setText("上拉加载更多...");
        return footerView;
    }

    private void updateViewMode(String searchType) {
        // Tab mode builds a fresh pair of fragments each time it runs. They differ only in their
        // "changetab" argument ("1" or "2").
        if (searchType.equals("1")) {
            //显示tab
            myFocusLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            titleLine2.setVisibility(View.VISIBLE);

            List<Fragment> fragments = new ArrayList<Fragment>();

            followFragment = new AtUserFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("changetab", "1");
            bundle1.putBoolean("isAt", atMode);
            followFragment.setArguments(bundle1);

            allUsersFragment = new AtUserFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("changetab", "2");
            bundle2.putBoolean("isAt", atMode);
            allUsersFragment.setArguments(bundle2);

            fragments.add(followFragment);
            fragments.add(allUsersFragment);

            String[] titles = new String[]{"我的关注", "全部用户"};

            TabPagerAdapter3 adapter = new TabPagerAdapter3(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // With two pages, a limit of 1 keeps the other page alive, so both fragments stay
            // created for the paired searchUsers calls.
            viewPager.setOffscreenPageLimit(1);

            tabLayout.setViewPager(viewPager);

        } else {
            //不显示tab
            myFocusLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            titleLine2.setVisibility(View.GONE);

            // List mode loads at once with the current input text, which is empty when called from
            // onCreate.
            requestUsers(searchInput.getText().toString().trim(), "0", 1);
        }
    }

    /**
     * Posts the name, the changetab value as "type", and a page parameter (refreshNew flag, size
     * 10, cursor) to the SNS host. refreshNew 1 means a first-page load and 0 means load-more. The
     * flag decides whether rows are cleared and how failures are shown.
     */
    private void requestUsers(String searchName, String changetab, final int refreshNew) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", searchName);
        params.put("type", changetab);

        FlowPageParam param = new FlowPageParam();
        param.setRefreshNew(refreshNew);
        // Must stay equal to the threshold of 10 used in onLoadMore, or load-more will stop early
        // or keep going on a short last page.
        param.setPageSize(10);
        param.setIndication(indication);
        params.put("pageParam", param);

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
                "snsCommunityInteraction/getFollowingUserInfos", this, params, SnsUsersResp.class,
                new ApiCallback<SnsUsersResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                        dismissProgress();
                        // A failed first-page load ends the refresh spinner and switches the error
                        // layout. A failed load-more only closes the footer and keeps the rows
                        // already shown.
                        if (refreshNew == 1) {
                            refreshLayout.setRefreshing(false);
                            errorLayout.setErrorType(1);
                        } else refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onSuccess(SnsUsersResp resp) {
                        dismissProgress();
                        // Both spinners are reset whichever request finished, so neither is left
                        // running.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoadMore(false);
                        if (resp.getState() == 1) {
                            // Rows are cleared only for a first-page reply; load-more replies
                            // append.
                            if (refreshNew == 1) {
                                adapter.clearUsers();
                            }
                            if (resp != null && resp.getUsers() != null && resp.getUsers().size() != 0) {
                                // The cursor and page size advance only when users came back. An
                                // empty reply keeps the old cursor.
                                indication = resp.getToIndication();
                                lastPageSize = resp.getSize();

                                errorLayout.hide();

                                adapter.addUsers(resp.getUsers());
                            } else {
                                // A zero size makes the next push-up show "no more" instead of
                                // sending a request.
                                lastPageSize = 0;
                                if (refreshNew == 1) {
                                    errorLayout.setErrorType(3);
                                } else errorLayout.hide();
                            }
                        } else {
                            // When the state is not 1, a first-page load shows the server message
                            // in the empty view, or a default text if the message is null. A toast
                            // with the message is shown in both cases.
                            if (refreshNew == 1) {
                                errorLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                                errorLayout.setErrorType(3);
                            }

                            ThreadUtil.showToast(SearchUsers.this, resp.getMsg());
                        }
                    }
                });
    }
}
