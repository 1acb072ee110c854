/*
 * Drives a product search screen where text edits and taps switch between a hot-words/history
 * panel, a suggestion list, a result list and an empty-result panel. Searches and the hot-key
 * request go out through ApiClient, and their callbacks post Messages to MyHandler, which updates
 * the views for what=1 (hot keys) and what=2 (products). Shared state decides whether a text
 * change starts a search and whether results replace or extend the list: the isChangetext/isSearch
 * flags, the current sortBy/sortOrder and the loadMore mode. onCreate builds the handler before
 * requesting hot keys, because the request's callback posts to it. Search history is a list of at
 * most 10 strings kept in memory, shown as tags in a flow layout and written to preferences after
 * each change.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.JumpUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.ProductAdapter;
import com.pelrerio.mobile.android.mall.adapter.SimpleStringAdapter;
import com.pelrerio.mobile.android.mall.cache.SearchHistoryCache;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.HistoryListAdapter;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.HotKey;
import com.pelrerio.mobile.protocol.mall.HotKeyResp;
import com.pelrerio.mobile.protocol.mall.HotWordsResp;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.mall.param.SortParamEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the product adapter as its load-more listener in initListView, so reaching the
 * footer calls onLoadMore with the current text and sort settings.
 */
public class MallSearchActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener {

    private ImageView backButton;
    private TextView search_button;
    private EditText search_conditionText;
    private EasyRecyclerView searchProductsList;
    private RelativeLayout searchResultLayout;
    private ImageView deleteText;
    private ListView linkWordListView;
    private ScrollView scrollview_hotwords_history;
    private ImageView clearsearch_history;
    private HistoryListAdapter historyAdapter;
    private FlowLayout searchhis_flowlayout;
    private FlowLayout hotsearch_flowlayout;
    private RelativeLayout linkword_content;
    private RelativeLayout rl_noSearchResult;
    private TextView de_sreasult;
    /**
     * In-memory search history, newest first, loaded from preferences and changed in place by
     * saveSearchHistory and the clear button; null when nothing was stored, until the first save
     * creates it.
     */
    private List<String> hislist_search;
    /**
     * True while the pending search is a next-page request; the handler reads it to append instead
     * of clearing, and to skip the empty-result panel.
     */
    private boolean loadMore;
    private TextView tv_default;
    private TextView tv_picsale;
    private TextView tv_price;
    private ImageView image3;
    /**
     * Flips on each tap of the price tab so sortOrder alternates between 0 and 1 under the price
     * sort.
     */
    private boolean pricesort_flag;
    private MallSearchActivity.MyHandler myhander;
    /**
     * Sort settings of the last search; pull-to-refresh and load more reuse them so later pages
     * follow the same order.
     */
    private int sortOrder;
    private int sortBy;
    private LinearLayout searchhis;
    private ProductAdapter adapter;
    /**
     * Keyword actually sent, after the placeholder phrase is mapped to an empty string; also used
     * to word the empty-result message.
     */
    private String keyword;
    private MyOnClickListener mOnlclickListener;
    /**
     * When true, the next non-empty text change only shows the delete icon and runs no search; set
     * before text is written by code, such as the intent keyword or the default hot key.
     */
    private boolean isChangetext;
    /**
     * Asks the text watcher to search on the next non-empty change; every non-empty change clears
     * it, so one programmatic setText triggers at most one search.
     */
    private boolean isSearch;
    private Context context=this;
    /**
     * isClickhis and hotkeys are passed to the search analytics call to report whether the search
     * came from a history or suggestion tap, or from a hot-key tag; isClickhis is reset by the
     * search button.
     */
    private boolean isClickhis=false;
    private  boolean hotkeys=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mall_new);
        initView();
        initListView();
        initMyOnclickListener();
        initMyHandler();
        initHistory();
        initHotKeys();
        init_searchtop_Clickeffect();
        initSwipeLayout();
    }



    private void initView() {
        backButton = (ImageView) findViewById(R.id.back);
        search_button = (TextView) findViewById(R.id.search_action);//搜索按钮搜索按钮
        search_conditionText = (EditText) findViewById(R.id.search_condition);//描述搜索框
        deleteText = (ImageView) findViewById(R.id.textdelete);//删除搜索内容
        scrollview_hotwords_history = (ScrollView) findViewById(R.id.sl_search_condition);
        clearsearch_history = (ImageView) findViewById(R.id.clearhis);//清空搜索历史
        searchhis_flowlayout = (FlowLayout) findViewById(R.id.hissearch_flowlayout);
        hotsearch_flowlayout = (FlowLayout) findViewById(R.id.hotsearch_flowlayout);
        searchResultLayout = (RelativeLayout) findViewById(R.id.rl_searchresult);// 搜索的结果列表
        rl_noSearchResult = (RelativeLayout) findViewById(R.id.rl_nosearchresult);//搜索结果为空
        searchProductsList = (EasyRecyclerView) findViewById(R.id.lv_searchresult);//搜索的结果
        linkword_content = (RelativeLayout) findViewById(R.id.search_linkword);//搜索结果输入联想时框
        de_sreasult = (TextView) findViewById(R.id.nosearchresult_des);
        linkWordListView = (ListView) findViewById(R.id.linkword_content);//搜索结果输入联想时候内容列表
        searchhis = (LinearLayout) findViewById(R.id.hissearch);

    }

    private void initListView() {
        // ProductAdapter holds the results; setMore installs the view_more footer with this
        // activity as load-more listener.
        adapter = new ProductAdapter(context);
        searchProductsList.setAdapter(adapter);
        searchProductsList.setLayoutManager(new LinearLayoutManager(context));
        adapter.setMore(R.layout.view_more, this);
    }

    private void initMyOnclickListener() {

        mOnlclickListener = new MyOnClickListener();
        backButton.setOnClickListener(mOnlclickListener);//返回按钮
        search_button.setOnClickListener(mOnlclickListener);//搜索按钮，点击搜索
        deleteText.setOnClickListener(mOnlclickListener);
        clearsearch_history.setOnClickListener(mOnlclickListener);//清空历史搜索数据
        search_conditionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves the IME's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) MallSearchActivity.this.getSystemService(MallSearchActivity.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state; here it closes the keyboard that
                    // is open while typing.
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    String str_search = search_conditionText.getText().toString();
                    // Empty text is still searched but is not added to history.
                    if (!TextUtils.isEmpty(str_search)) {
                        saveSearchHistory(str_search);
                    }
                    // A keyboard search always restarts at page 1 with the default sort and order
                    // 1, and selects the first tab to match.
                    sortOrder = 1;
                    sortBy = SortParamEnum.COMMON.ordinal();

                    searchProducts(str_search, false, "1", sortBy, sortOrder);
                    tv_default.setSelected(true);
                    tv_picsale.setSelected(false);
                    tv_price.setSelected(false);
                }
                return false;
            }
        });


        search_conditionText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the isChangetext/isSearch flags to tell a tap-driven change from typing.
                // Example: a history tag tap sets isChangetext=false and isSearch=true, so its
                // setText lands here, searches with the default sort, saves history and clears
                // isSearch; plain typing leaves isSearch false, so only the delete icon appears.
                String changetext = s.toString();

                if (!"".equals(changetext)) {
                    Log.i("isSearch", "--------" + isChangetext + "-------" + isSearch);
                    if (!isChangetext) {
                        isChangetext = false;

                        if (isSearch) {

                            sortOrder = 1;
                            sortBy = SortParamEnum.COMMON.ordinal();

                            searchProducts(changetext, false, "1", sortBy, sortOrder);
                            tv_default.setSelected(true);
                            tv_picsale.setSelected(false);
                            tv_price.setSelected(false);

                            // History is saved after the request is sent; saving moves the term to
                            // the front of the tags.
                            saveSearchHistory(changetext);
                        }
                        // Cleared so later keystrokes in the same text do not search again.
                        isSearch = false;
                        deleteText.setVisibility(View.VISIBLE);

                    } else {

                        // Text written by code with isChangetext set consumes the pending isSearch
                        // without searching; isChangetext stays true until the search button,
                        // delete button or a tag or suggestion tap sets it false.
                        isSearch = false;
                        deleteText.setVisibility(View.VISIBLE);

                    }

                } else {
                    //初始化界面
                    scrollview_hotwords_history.setVisibility(View.VISIBLE);
                    linkword_content.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.GONE);
                    rl_noSearchResult.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void initMyHandler() {
        myhander = new MyHandler();
        Intent intent = getIntent();
        // A keyword passed by the caller under "keywordId" is prefilled.
        String keywords = intent.getStringExtra("keywordId");
        if (keywords != null && !"".equals(keywords)) {

            isSearch = true;

            // Both flags true means the watcher shows the delete icon but runs no search, which
            // also keeps it away from the sort tabs that init_searchtop_Clickeffect has not bound
            // yet.
            isChangetext = true;

            search_conditionText.setText(keywords);
            Editable etable = search_conditionText.getText();
            // Moves the cursor to the end of the inserted text; the same pattern follows every
            // programmatic setText.
            Selection.setSelection(etable, etable.length());
        }
    }

    private void initHistory() {
        // Reads the saved list from the outsale preferences; if it is null the history row is not
        // shown until saveSearchHistory creates the list.
        hislist_search = MyApplication.getOutsaleHelper().getHisSearchList();

        if (hislist_search != null) {
            historyAdapter = new HistoryListAdapter(this, hislist_search);
            showSearchHistory(hislist_search);
        }
    }

    private void initHotKeys() {
        requestHotKeys();
    }

    /**
     * Binds the three sort tabs. Each tap selects its tab, deselects the others and searches page
     * 1 of the trimmed text with a new sortBy/sortOrder; only the price tab gives the arrow image
     * its selector drawable.
     */
    public void init_searchtop_Clickeffect() {
        RelativeLayout moveRel1 = (RelativeLayout) findViewById(R.id.rl_one);
        RelativeLayout moveRel2 = (RelativeLayout) findViewById(R.id.rl_two);
        RelativeLayout moveRel3 = (RelativeLayout) findViewById(R.id.rl_three);
        tv_default = (TextView) findViewById(R.id.tittle1);
        tv_picsale = (TextView) findViewById(R.id.tittle2);
        tv_price = (TextView) findViewById(R.id.tittle3);
        image3 = (ImageView) findViewById(R.id.image3);
        moveRel1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_default.setSelected(true);
                tv_picsale.setSelected(false);
                tv_price.setSelected(false);
                image3.setBackgroundResource(R.drawable.icon_normal);

                // The default and sales tabs both use order 1 and reset the arrow icon, but leave
                // pricesort_flag as it is.
                sortOrder = 1;
                sortBy = SortParamEnum.COMMON.ordinal();
                searchProducts(search_conditionText.getText().toString().trim(), false, "1", sortBy, sortOrder);
            }
        });
        moveRel2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_default.setSelected(false);
                tv_picsale.setSelected(true);
                tv_price.setSelected(false);
                image3.setBackgroundResource(R.drawable.icon_normal);

                sortOrder = 1;
                sortBy = SortParamEnum.SALES.ordinal();

                searchProducts(search_conditionText.getText().toString().trim(), false, "1", sortBy, sortOrder);

            }
        });
        moveRel3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_default.setSelected(false);
                tv_picsale.setSelected(false);
                tv_price.setSelected(true);
                image3.setBackgroundResource(R.drawable.selector_productlistdivide_mall);

                // Alternates on each tap: with the flag false it sends order 0 with the arrow
                // unselected and sets the flag; the next tap sends order 1 with the arrow selected
                // and clears it.
                if (!pricesort_flag) {
                    image3.setSelected(false);

                    pricesort_flag = true;
                    sortOrder = 0;
                    sortBy = SortParamEnum.PRICES.ordinal();

                    searchProducts(search_conditionText.getText().toString().trim(), false, "1", sortBy, sortOrder);
                } else {
                    pricesort_flag = false;
                    image3.setSelected(true);

                    sortOrder = 1;
                    sortBy = SortParamEnum.PRICES.ordinal();

                    searchProducts(search_conditionText.getText().toString().trim(), false, "1", sortBy, sortOrder);
                }
            }
        });


    }

    private void initSwipeLayout() {
        mSwipe_refresh = (SuperSwipeRefreshLayout) findViewById(R.id.refresh);

        // The header inflated here holds an AnimationDrawable that plays while a refresh runs.
        View headerView = View.inflate(context, R.layout.pull_header_view, null);
        pull_anime = (ImageView) headerView.findViewById(R.id.pull_anime);
        mAnimation = (AnimationDrawable) pull_anime.getDrawable();
        refreshText = (TextView) headerView.findViewById(R.id.tv_state);

        mSwipe_refresh.setHeaderView(headerView);
        // Only pull-down refresh is used; paging is handled by the adapter footer.
        mSwipe_refresh.setNeedLoadMore(false);
        mSwipe_refresh.setTargetScrollWithLayout(true);
        mSwipe_refresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 with the current sort; isloadMore is false, so the result
                // replaces the list.
                refreshText.setText("");
                mAnimation.start();
                searchProducts(search_conditionText.getText().toString().trim(), false, "1", sortBy, sortOrder);
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                refreshText.setText(enable ? "" : "");
                // The header animation stops whenever the pull-enabled state changes.
                mAnimation.stop();
            }
        });

        searchProductsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(-1) is false only when the list is at its top, and only then
                // may the swipe layout start a pull refresh; scrolling away from the top cancels
                // any refresh indicator.
                if (!recyclerView.canScrollVertically(-1)) {
                    mSwipe_refresh.setIsChildScrollToTop(true);
                } else {
                    mSwipe_refresh.setRefreshing(false);
                    mSwipe_refresh.setIsChildScrollToTop(false);
                }

            }
        });


    }

    @Override
    protected void onResume() {
        // Page start and end analytics are paired in onResume and onPause with the same page id.
        AnalticUtils.getInstance(this).onPageStart(1007);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AnalticUtils.getInstance(this).onPageEnd(1007);
        super.onPause();
    }


    /**
     * Appends one tag per entry in list order; callers must call removeAllViews first or tags are
     * duplicated. The history row is made visible even for an empty list.
     */
    private void showSearchHistory(final List<String> list) {

        searchhis.setVisibility(View.VISIBLE);
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                final String itemstr = list.get(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixel values, not dp.
                lp.leftMargin = 9;
                lp.rightMargin = 9;
                lp.topMargin = 12;
                lp.bottomMargin = 12;

                final TextView tv_item = new TextView(this);
                tv_item.setText(itemstr);
                tv_item.setSingleLine(true);
                tv_item.setBackground(getResources().getDrawable(R.drawable.shap_hotwords));
                tv_item.setTextColor(getResources().getColor(R.color.grey_text_2));
                tv_item.setPadding(18, 14, 18, 14);
                tv_item.setLayoutParams(lp);
                tv_item.setTextSize(12);
                tv_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tap writes its text with isChangetext false and isSearch true, so
                        // the text watcher runs the search; isClickhis marks it as history-driven
                        // for analytics.
                        isChangetext = false;
                        isSearch = true;
                        isClickhis = true;
                        search_conditionText.setText(tv_item.getText().toString());
                        Editable etable = search_conditionText.getText();
                        Selection.setSelection(etable, etable.length());
                        Log.i("sss", isSearch + "");
                    }
                });
                searchhis_flowlayout.addView(tv_item);
            }
        }

    }

    /**
     * Keeps history unique, newest first, at most 10 entries: a matching term moves to index 0, a
     * new one is inserted at 0. Example: with 10 entries, a new term causes index 9 to be removed
     * before the insert, leaving 10. After each change the tags are rebuilt and the list is
     * persisted.
     */
    private void saveSearchHistory(String searchData) {
        if (hislist_search != null) {
            int size = hislist_search.size();
            boolean isExist = true;

            for (int i = 0; i < size; i++) {
                // Matching uses String.equals, so it is exact and case-sensitive; surrounding
                // spaces make a different entry.
                if (searchData.equals(hislist_search.get(i))) {
                    String itemdata = hislist_search.get(i);
                    hislist_search.remove(i);
                    hislist_search.add(0, itemdata);
                    searchhis_flowlayout.removeAllViews();
                    showSearchHistory(hislist_search);
                    // The move-to-front path persists through the SearchHistoryCache from
                    // getMallHelper, while the insert paths below write through getOutsaleHelper.
                    SearchHistoryCache searchHistoryCache = MyApplication.getMallHelper();
                    searchHistoryCache.saveSearchList(hislist_search);
                    searchHistoryCache.commit();
                    // isExist stays true only when no entry matched; it gates the insert block
                    // below.
                    isExist = false;
                    break;
                }
            }


            if (isExist) {
                // At 10 entries the oldest, at index 9, is dropped first, so inserts through this
                // method never grow the list past 10.
                if (hislist_search.size() == 10) {

                    hislist_search.remove(9);//移除10条记录

                }
                hislist_search.add(0, searchData);
                searchhis_flowlayout.removeAllViews();
                showSearchHistory(hislist_search);
                OutsalePreferences hsPreferences  = MyApplication.getOutsaleHelper();
                hsPreferences.setHisSearchList(hislist_search);
                hsPreferences.commit();
            }

        } else {
            // The first save, when no history was loaded, creates the list.
            hislist_search = new ArrayList<String>();
            hislist_search.add(searchData);
            searchhis_flowlayout.removeAllViews();
            showSearchHistory(hislist_search);
            OutsalePreferences hsPreferences  = MyApplication.getOutsaleHelper();
            hsPreferences.setHisSearchList(hislist_search);
            hsPreferences.commit();
        }

    }


    /**
     * Posts with no params to search/hotKeys on the mall host; a non-null response is passed to
     * the UI thread as what=1. Errors are only logged, leaving the hot-search area empty.
     */
    private void requestHotKeys() {


        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "search/hotKeys", this, null, HotKeyResp.class, new ApiCallback<HotKeyResp>() {
            @Override
            public void onError(Exception ex, int requestId) {
                Log.i("networkfail", "");
            }

            @Override
            public void onSuccess(HotKeyResp obj) {
                Log.i("networkonsSucces", "网络连接成功");
                if (obj != null) {
                    Message message = myhander.obtainMessage();
                    message.what = 1;
                    message.obj = obj;
                    myhander.sendMessage(message);
                }
            }
        });

    }

    /**
     * Sets loadMore before the request so the handler knows whether to append, and calls
     * showProgress only for first-page searches. The placeholder phrase that case 1 writes into
     * the box when the server has no default key is sent as an empty keyword.
     */
    private void searchProducts(String searchData, boolean isloadMore, String pageNum, int sortBy, int sortOrder) {
        loadMore = isloadMore;
        if (!isloadMore) {
            showProgress();
        }
        if ("让嘴巴去旅行".equals(searchData)) {
            keyword = "";
        } else {
            keyword = searchData;
        }

        Map<String, String> map = new HashMap<String, String>();
        SortParam sp = new SortParam();
        sp.setSortBy(sortBy);
        sp.setSortOrder(sortOrder);
        // The page size of 20 must match checkNoMore's threshold and the division in onLoadMore.
        map.put("pageSize", "20");
        map.put("pageNumber", pageNum);
        map.put("keyword", keyword);
        // sortParam is the SortParam serialized by Gson, carrying sortBy as a SortParamEnum
        // ordinal and sortOrder.
        map.put("sortParam", new Gson().toJson(sp));
        Log.i("Parms", map.toString());
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "search/productsInStore", this, map, ProductResp.class, new ApiCallback<ProductResp>() {

            @Override
            public void onError(Exception ex, int requestId) {
                // On failure the refresh indicator and progress are stopped and the list keeps its
                // previous contents.
                mSwipe_refresh.setRefreshing(false);
                dismissProgress();
                Log.i("networkfail", "");
            }

            @Override
            public void onSuccess(ProductResp obj) {
                mSwipe_refresh.setRefreshing(false);

                dismissProgress();
                // State 0 counts as failure and shows the server message or a fixed fallback text;
                // any other state goes to the handler as what=2, which renders only state 1.
                if (obj.getState() == 0) {
                    Toast.makeText(context, obj.getMsg() == null ? "对不起，搜索失败！" : obj.getMsg(), Toast.LENGTH_SHORT).show();
                } else {

                    Message message = myhander.obtainMessage();
                    message.obj = obj;
                    message.what = 2;
                    myhander.sendMessage(message);
                }
            }
        });
    }

    /**
     * A page shorter than 20 is taken as the last: the footer switches to view_nomore, load more
     * stops and true is returned. Example: 13 products end paging, while 20 allow another page.
     */
    public boolean checkNoMore(int size) {
        boolean flag = false;
        if (size < 20) {
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onLoadMore() {
        // The next page is derived from items already shown: 40 items give 40/20 = 2, so page 3 is
        // requested, appending with the current text and sort.
        int currentPage = adapter.getCount() / 20;
        int nextPage = currentPage + 1;
        searchProducts(search_conditionText.getText().toString().trim(), true, nextPage + "", sortBy, sortOrder);
    }

    /**
     * Created in onCreate on the main thread, so network callbacks reach the views through it;
     * what 0 is suggestions, 1 hot keys and 2 products.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // Suggestions that arrive after the box was emptied are ignored, and the hot
                    // words and history panel is restored.
                    if ("".equals(search_conditionText.getText().toString().trim())) {
                        scrollview_hotwords_history.setVisibility(View.VISIBLE);
                        linkword_content.setVisibility(View.GONE);
                        searchResultLayout.setVisibility(View.GONE);
                        linkword_content.postInvalidate();
                        break;
                    }
                    HotWordsResp hrp = (HotWordsResp) msg.obj;
                    final List<String> hotWords = hrp.getHotWords();
                    scrollview_hotwords_history.setVisibility(View.GONE);
                    linkword_content.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                    linkword_content.postInvalidate();
                    if (hotWords != null && hotWords.size() > 0) {
                        linkWordListView.setAdapter(new SimpleStringAdapter(MallSearchActivity.this, hotWords));
                        linkWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Same flag pattern as a history tag: the setText below triggers a
                                // search through the text watcher.
                                isSearch = true;
                                isClickhis = true;
                                isChangetext = false;
                                String itemstr = hotWords.get(position);
                                search_conditionText.setText(itemstr.toString().trim());
                                Editable  etable  = search_conditionText.getText();
                                Selection.setSelection(etable,etable.length());
                            }
                        });
                    } else {
                        linkWordListView.setAdapter(new SimpleStringAdapter(MallSearchActivity.this, null));
                    }
                    break;
                case 1:
                    HotKeyResp hkp = (HotKeyResp) msg.obj;
                    List<HotKey> hotKeyList = hkp.getHotKeyList();
                    String defaultSearchKey = hkp.getDefaultSearchKey();
                    // Both flags are set, so the setText shows the default key without searching;
                    // it overwrites any text already in the box, including an intent keyword.
                    isSearch = true;
                    isChangetext = true;
                    if (!TextUtils.isEmpty(defaultSearchKey)) {
                        search_conditionText.setText(defaultSearchKey);
                    } else {
                        // This placeholder appears when the server sends no default key;
                        // searchProducts maps the same phrase to an empty keyword.
                        search_conditionText.setText("让嘴巴去旅行");
                    }
                    Editable ptext = search_conditionText.getText();
                    Selection.setSelection(ptext, ptext.length());
                    if (hotKeyList != null && hotKeyList.size() > 0) {
                        int size = hotKeyList.size();
                        for (int i = 0; i < size; i++) {

                            HotKey hotkey = hotKeyList.get(i);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.leftMargin = 9;
                            lp.rightMargin = 9;
                            lp.topMargin = 12;
                            lp.bottomMargin = 12;

                            final TextView tv_item = new TextView(MallSearchActivity.this);
                            tv_item.setText(hotkey.getHotKeyWord());
                            // HighLight 1 selects the highlight drawable; any other value uses the
                            // normal drawable and grey text.
                            if (hotkey.getHighLight() == 1) {
                                tv_item.setTextColor(Color.parseColor(""));
                                tv_item.setBackground(getResources().getDrawable(R.drawable.shap_hotwords_highlight));
                            } else {
                                tv_item.setBackground(getResources().getDrawable(R.drawable.shap_hotwords));
                                tv_item.setTextColor(getResources().getColor(R.color.grey_text_2));
                            }
                            tv_item.setPadding(18, 14, 18, 14);
                            tv_item.setLayoutParams(lp);
                            tv_item.setTextSize(12);

                            tv_item.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // hotkeys marks the search as coming from a hot-key tag for
                                    // analytics; the search itself runs in the text watcher.
                                    isSearch = true;
                                    isChangetext = false;
                                    hotkeys = true;
                                    search_conditionText.setText(tv_item.getText().toString());
                                    Editable etable = search_conditionText.getText();
                                    Selection.setSelection(etable, etable.length());

                                    Log.i("sss", isSearch + "");
                                }
                            });
                            hotsearch_flowlayout.addView(tv_item);
                        }


                    }
                    break;
                case 2:

                    ProductResp pr = (ProductResp) msg.obj;
                    // Only state 1 is rendered; other states that reach here change nothing.
                    if (pr.getState() == 1) {
                        // The empty-result panel is shown only for a first-page search; an empty
                        // load-more page falls to the else branch, where checkNoMore(0) ends
                        // paging.
                        if (!loadMore && (pr == null || pr.getProducts() == null || pr.getProducts().size() == 0)) {
                            rl_noSearchResult.setVisibility(View.VISIBLE);
                            scrollview_hotwords_history.setVisibility(View.GONE);
                            linkword_content.setVisibility(View.GONE);
                            searchResultLayout.setVisibility(View.GONE);
                            de_sreasult.setText("".equals(keyword) ? "对不起，暂无搜索结果！" : "真对不住，没有找到" + keyword + "");
                            SensorsAnalyticsUtils.getInstance(context).trackSearch(1, search_button.getText().toString(), false,isClickhis,hotkeys);

                        } else {
                            SensorsAnalyticsUtils.getInstance(context).trackSearch(1, search_button.getText().toString(), true,isClickhis,hotkeys);

                            scrollview_hotwords_history.setVisibility(View.GONE);
                            linkword_content.setVisibility(View.GONE);
                            rl_noSearchResult.setVisibility(View.GONE);
                            searchResultLayout.setVisibility(View.VISIBLE);
                            if (!loadMore) {
                                // A first page replaces the list; load-more pages append.
                                adapter.clear();
                            }
                            List<Product> productlist = new ArrayList<Product>();
                            List<Product> products = pr.getProducts();
                            if (products != null && products.size() > 0) {
                                int pagesize = products.size();
                                for (int i = 0; i < pagesize; i++) {
                                    // Products with an empty id are dropped, so the size given to
                                    // checkNoMore can be smaller than the page the server
                                    // returned.
                                    if (!TextUtils.isEmpty(products.get(i).getId())) {
                                        productlist.add(products.get(i));
                                    }
                                }
                                adapter.addAll(productlist);
                                // The listener is set again after every page. Group and
                                // point-group products open their jump URL; all other types open
                                // MallProductDetailActivity with the product id.
                                adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int pos) {
                                        Product item = adapter.getItem(pos);

                                        if(item.getType() != ProductTypeEnum.GROUPPRODUCT.ordinal() && item.getType() != ProductTypeEnum.POINTGROUPPRODUCT.ordinal()){
                                            Intent intent =new Intent(context, MallProductDetailActivity.class);
                                            intent.putExtra("productId",item.getId());
                                            startActivity(intent);
                                        }else {
                                            JumpUtils.jumpToUrl(context, item.getJumpUrl(), "");
                                        }
                                    }
                                });
                            }
                            if (productlist != null) {
                                checkNoMore(productlist.size());
                            }


                        }
                    }
                    break;
            }
        }

    }

    private class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    MallSearchActivity.this.finish();
                    break;
                case R.id.search_action://搜索按钮搜索按钮

                    // The search button clears isChangetext and isClickhis, saves non-empty text
                    // and restarts at page 1 with the default sort; like the keyboard action it
                    // sends the text untrimmed, while the sort tabs trim it.
                    isChangetext = false;
                    String searchData = search_conditionText.getText().toString();
                    isClickhis = false;
                    if (!"".equals(searchData)) {
                        saveSearchHistory(searchData);
                    }
                    sortOrder = 1;
                    sortBy = SortParamEnum.COMMON.ordinal();
                    searchProducts(searchData, false, "1", sortBy, sortOrder);
                    tv_default.setSelected(true);
                    tv_picsale.setSelected(false);
                    tv_price.setSelected(false);
                    break;
                case R.id.textdelete://删除搜索内容
                    isChangetext = false;
                    // setText(null) fires the watcher's empty branch, which already restores the
                    // panel; the calls below repeat that and also clear old results.
                    search_conditionText.setText(null);
                    scrollview_hotwords_history.setVisibility(View.VISIBLE);
                    linkword_content.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.GONE);
                    rl_noSearchResult.setVisibility(View.GONE);
                    adapter.clear();
                    InputMethodManager manager = (InputMethodManager) MallSearchActivity.this.getSystemService(MallSearchActivity.INPUT_METHOD_SERVICE);

                    // Toggles the soft keyboard after clearing, as the keyboard search action
                    // does.
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.clearhis://清空搜索历史
                    if (hislist_search == null || hislist_search.size() == 0) {
                        Toast.makeText(MallSearchActivity.this, "暂无历史记录！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The list is cleared in place so hislist_search stays non-null for later
                        // saves; the empty list is persisted and the history row hidden.
                        hislist_search.clear();

                        OutsalePreferences hsPreferences =MyApplication.getOutsaleHelper();
                        hsPreferences.setHisSearchList(hislist_search);
                        hsPreferences.commit();
                        searchhis_flowlayout.removeAllViews();
                        searchhis.setVisibility(View.GONE);
                    }

                    break;

            }
        }
    }


    /**
     * Swipe layout and header parts bound in initSwipeLayout; searchProducts' callbacks use
     * mSwipe_refresh, so initSwipeLayout must run before any search result arrives.
     */
    private SuperSwipeRefreshLayout mSwipe_refresh;
    private TextView refreshText;
    private ImageView pull_anime;
    private AnimationDrawable mAnimation;
}
