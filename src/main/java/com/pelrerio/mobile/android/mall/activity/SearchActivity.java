/*
 * Runs the mall's product search screen. It shows saved search history and server hot keywords as
 * tappable chips, posts keyword searches to the mall host, and pages the results into a recycler
 * list. Network callbacks never touch views directly. They post Messages to MyHandler: what 1
 * carries hot keys and what 2 carries a product page. The handler switches between the history
 * panel, the link-word list, the result list and the no-result panel. searchProducts records
 * loadingMore and lastKeyword before each request, and the handler reads them when the response
 * arrives. onCreate must call initViews before initData, because initData writes into views that
 * initViews looks up.
 */
package com.pelrerio.mobile.android.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.adapter.ProductAdapter;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.HistoryListAdapter;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.mall.HotKeyResp;
import com.pelrerio.mobile.protocol.mall.HotWordsResp;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.mall.param.SortParamEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnLoadMoreListener so the adapter's "more" footer, registered in initViews, calls
 * onLoadMore when the list is scrolled to its end.
 */
public class SearchActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Alias for the activity, used by callbacks, adapters and analytics. It is assigned only here,
     * so the callbacks' null checks on it pass while the object exists.
     */
    private Context context = this;
    private MyOnClickListener clickListener;
    private EditText searchInput;
    
    private TextView noResultText;
    /**
     * True when the input text came from a history chip, hot-key chip or link word. The search
     * button sets it back to false, but the keyboard search action leaves it unchanged. It is
     * passed to both analytics trackers.
     */
    private boolean keywordSearch;
    /**
     * Keyword of the latest request, used to word the no-result message.
     */
    private String lastKeyword;
    /**
     * Set only by tapping a hot-key chip and never cleared in this class, so once set it stays
     * true for every later search tracked by SensorsAnalyticsUtils.
     */
    private boolean hotKeywordSet = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mall);
        // initViews must run first: initData adds chips to historyLayout and writes to
        // searchInput.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
	protected void onResume() {
    	// Uses the same page id as onPause, so each start is paired with a matching end.
    	AnalticUtils.getInstance(SearchActivity.this).onPageStart(1007);
    	super.onResume();
	}

    
    @Override
	protected void onPause() {
    	AnalticUtils.getInstance(SearchActivity.this).onPageEnd(1007);
    	super.onPause();
	}
    //初始化需要的数据
    private void initData() {
        // The stored history may be null, for example before any search. In that case no adapter
        // or chips are built, and saveKeyword creates the list on the first search.
        searchHistory = MyApplication.getOutsaleHelper().getHisSearchList();
        // The handler is created on the main thread before loadHotKeys, whose success callback
        // posts to it. handleMessage therefore runs on the main thread and may update views.
        handler = new MyHandler();
        if (searchHistory != null) {
            historyAdapter = new HistoryListAdapter(this, searchHistory);
            showHistory(searchHistory);
        }

        loadHotKeys();

        // A "keywordId" extra only fills the input and moves the cursor to the end; it does not
        // start a search.
        String keyId = getIntent().getStringExtra("keywordId");
        if (keyId != null && !"".equals(keyId)) {
            keywordSet = true;
            searchInput.setText(keyId);
            Editable ea = searchInput.getText();
            Selection.setSelection(ea, ea.length());
        }

    }

    /**
     * Appends one chip per entry, in list order, to historyLayout without removing the old ones.
     * Callers that redraw call removeAllViews first so chips are not duplicated. Margins and
     * padding are raw pixel values, and the text size of 12 is in sp.
     */
    private void showHistory(List<String> strList) {
        if (strList != null && strList.size() > 0) {
            int len = strList.size();
            for (int i = 0; i < len; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 9;
                params.rightMargin = 9;
                params.topMargin = 12;
                params.bottomMargin = 12;
                final TextView textView = new TextView(this);
                textView.setText(strList.get(i));
                textView.setBackground(getResources().getDrawable(R.drawable.shap_hotwords));
                textView.setTextColor(getResources().getColor(R.color.grey_text));
                textView.setPadding(18, 14, 18, 14);
                textView.setLayoutParams(params);
                textView.setTextSize(12);
                // Tapping a chip only copies its text into the input and sets the flags. The user
                // still has to press search.
                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        keywordSet = true;
                        keywordSearch = true;
                        searchInput.setText(textView.getText().toString());
                        Editable ea = searchInput.getText();
                        Selection.setSelection(ea, ea.length());
                        Log.i("sss", "" + keywordSet);
                    }
                });
                historyLayout.addView(textView);
            }

        }
    }

    /**
     * Posts to search/hotKeys with no parameters. On success the response goes to the handler as
     * what 1. Errors are only logged, so the hot-key area stays empty; exceptions thrown by
     * postParams are caught and printed.
     */
    private void loadHotKeys() {
        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "search/hotKeys", context,
                    null, HotKeyResp.class, new ApiCallback<HotKeyResp>() {

                        @Override
                        public void onError(Exception e, int ajaxStatus) {
                            if (context != null) {
                                Log.i("networkfail", "");
                            }
                        }

                        @Override
                        public void onSuccess(HotKeyResp response) {
                            if (context != null) {
                                Log.i("networkonsSucces", "网络连接成功");
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = response;
                                handler.sendMessage(msg);
                            }

                        }

                    });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Binds the layout views. Back, search, delete-text and clear-history clicks all go through
     * one MyOnClickListener that switches on the view id.
     */
    private void initViews() {
        clickListener = new MyOnClickListener();

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);

        searchButton = (TextView) findViewById(R.id.search_action);
        searchButton.setOnClickListener(clickListener);

        searchInput = (EditText) findViewById(R.id.search_condition);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Keyboard search action: hides the keyboard, shows a toast and stops on empty
                // input, and otherwise saves the keyword and requests page "1" as a fresh search.
                // It returns false in every case, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                            0, InputMethodManager.HIDE_NOT_ALWAYS);
                    String keyword = searchInput.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(SearchActivity.this, "", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    saveKeyword(keyword);
                    searchProducts(keyword, false, "1");
                }
                return false;
            }

        });

        deleteButton = (ImageView) findViewById(R.id.textdelete);
        deleteButton.setOnClickListener(clickListener);

        historyScroll = (ScrollView) findViewById(R.id.sl_search_condition);

        clearHistoryButton = (ImageView) findViewById(R.id.clearhis);
        clearHistoryButton.setOnClickListener(clickListener);

        historyLayout = (FlowLayout) findViewById(R.id.hissearch_flowlayout);

        hotKeyLayout = (FlowLayout) findViewById(R.id.hotsearch_flowlayout);

        resultLayout = (RelativeLayout) findViewById(R.id.rl_searchresult);

        noResultLayout = (RelativeLayout) findViewById(R.id.rl_nosearchresult);

        resultList = (EasyRecyclerView) findViewById(R.id.lv_searchresult);
        linkWordLayout = (RelativeLayout) findViewById(R.id.search_linkword);
        noResultText = (TextView) findViewById(R.id.nosearchresult_des);
        linkWordList = (ListView) findViewById(R.id.linkword_content);
        productAdapter = new ProductAdapter(context);
        resultList.setAdapter(productAdapter);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        
        // Registers view_more as the footer and this activity as the listener, which drives
        // onLoadMore paging.
        productAdapter.setMore(R.layout.view_more, this);
        

    }

    /**
     * Dispatches on message.what: 0 fills the link-word list, 1 builds hot-key chips, 2 shows a
     * product page. Any other value is ignored.
     */
    private class MyHandler extends Handler {
        public void handleMessage(Message message) {
            switch (message.what) {
            case 0: {
                // With blank trimmed input the history panel is shown instead of suggestions.
                // Otherwise the HotWordsResp words fill linkWordList. An empty or null word list
                // gets an adapter over null, which has a count of 0.
                if ("".equals(searchInput.getText().toString().trim())) {

                    historyScroll.setVisibility(View.VISIBLE);
                    linkWordLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    linkWordLayout.postInvalidate();
                } else {
                    HotWordsResp resp = (HotWordsResp) message.obj;
                    final List<String> hotWords = resp.getHotWords();
                    historyScroll.setVisibility(View.GONE);
                    linkWordLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                    linkWordLayout.postInvalidate();
                    if (hotWords != null && hotWords.size() > 0) {
                        linkWordList.setAdapter(new KeywordAdapter(SearchActivity.this, hotWords));
                        linkWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Selecting a suggestion fills the input and sets the flags, as a
                                // chip tap does, without searching.
                                keywordSet = true;
                                keywordSearch = true;
                                String hotWordText = hotWords.get(position);
                                searchInput.setText(hotWordText.toString().trim());
                                Editable ea = searchInput.getText();
                                Selection.setSelection(ea, ea.length());
                            }
                        });
                    } else {
                        linkWordList.setAdapter(new KeywordAdapter(SearchActivity.this, null));
                    }
                }
                break;
            }
            case 1:
                // Builds chips like showHistory but adds them to hotKeyLayout, and tapping them
                // also sets hotKeywordSet. Chips are appended without clearing, so each hot-key
                // response adds to the ones already shown.
                HotKeyResp resp = (HotKeyResp) message.obj;
                final List<String> hotKeys = resp.getHotKeys();
                if (hotKeys != null && hotKeys.size() > 0) {
                    int len = hotKeys.size();
                    for (int i = 0; i < len; i++) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = 9;
                        params.rightMargin = 9;
                        params.topMargin = 12;
                        params.bottomMargin = 12;
                        final TextView textView = new TextView(SearchActivity.this);
                        textView.setText(hotKeys.get(i));
                        textView.setBackground(getResources().getDrawable(R.drawable.shap_hotwords));
                        textView.setTextColor(getResources().getColor(R.color.grey_text));
                        textView.setPadding(18, 14, 18, 14);
                        textView.setLayoutParams(params);
                        textView.setTextSize(12);
                        textView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                hotKeywordSet = true;
                                keywordSet = true;
                                keywordSearch = true;
                                searchInput.setText(textView.getText().toString());
                                Editable ea = searchInput.getText();
                                Selection.setSelection(ea, ea.length());
                                Log.i("sss", "" + keywordSet);
                            }
                        });
                        hotKeyLayout.addView(textView);
                    }

                }
                break;
            case 2:
                ProductResp productResp = (ProductResp) message.obj;
                //接口成功
                if(productResp.getState()==1){
                    {
                        AnalticUtils.getInstance(context).trackSearch(1, searchInput.getText().toString(), true, keywordSearch);
                        // Load-more responses always take this branch, even when empty, so
                        // existing items stay. A fresh search takes it only if it returned
                        // products. For example, a first page with 0 products shows the no-result
                        // panel, while an empty page 3 keeps the list and stops paging.
                        if(loadingMore || (productResp!=null && productResp.getProducts()!=null && productResp.getProducts().size()!=0) ){
                        	//神策上传搜索关键词打点
                            //hotKeywordSet表示是否点击了热门关键词
                            SensorsAnalyticsUtils.getInstance(context).trackSearch(0,searchButton.getText().toString(), true, keywordSearch, hotKeywordSet);
                            
                            historyScroll.setVisibility(View.GONE);
                            linkWordLayout.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.GONE);
                            // Only a fresh search clears old results; load-more appends to them.
                            if(!loadingMore){
                                productAdapter.clear();
                            }
                            List<Product> products = productResp.getProducts();
                            historyScroll.setVisibility(View.GONE);
                            linkWordLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                            // A page shorter than 20 ends paging. For example, 13 items stops the
                            // "more" footer and shows view_nomore.
                            if(products!=null) {
                                showNoMoreIfShort(products.size());
                            }
                            if (products != null && products.size() > 0) {
                                productAdapter.addAll(products);
                                // The listener is set again on every page. A tap opens
                                // MallProductDetailActivity with the product's id as "productId".
                                productAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(int position) {
                                        final Product product = (Product) productAdapter.getItem(position);
                                        Intent intent = new Intent(context, MallProductDetailActivity.class);
                                        intent.putExtra("productId", product.getId());
                                        startActivity(intent);
                                    }
                                });
                            } 
                        }
                        //没有搜索结果
                        else{
                            noResultLayout.setVisibility(View.VISIBLE);
                            historyScroll.setVisibility(View.GONE);
                            linkWordLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.GONE);
                            // An empty lastKeyword gets the generic apology; otherwise the message
                            // names the keyword.
                            noResultText.setText("".equals(lastKeyword) ? "对不起，暂无搜索结果！" : "真对不住，没有找到" + lastKeyword + "");

                            //神策上传搜索关键词打点
                            SensorsAnalyticsUtils.getInstance(context).trackSearch(0,searchButton.getText().toString(), false, keywordSearch, hotKeywordSet);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    private ImageView backButton;// 退出按钮
    private TextView searchButton;// 搜索按钮
    private ImageView deleteButton;// 删除输入框内容按钮
    private ScrollView historyScroll;
    private ImageView clearHistoryButton;// 清空搜索历史
    private FlowLayout historyLayout;
    private FlowLayout hotKeyLayout;

    private RelativeLayout resultLayout;// 搜索结果布局

    private RelativeLayout noResultLayout;
    private EasyRecyclerView resultList;
    private RelativeLayout linkWordLayout;
    private ListView linkWordList;
    ProductAdapter productAdapter;
    HistoryListAdapter historyAdapter;
    private List<String> searchHistory;
    private MyHandler handler;
    /**
     * Set whenever the input is filled from the intent extra, a chip or a link word.
     */
    private boolean keywordSet;

    private class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 退出
            case R.id.back:
                finish();
                break;

            // 搜索按钮
            case R.id.search_action:
                // Any non-empty text is searched as a fresh page 1. keywordSearch is cleared first
                // so analytics records a typed search.
                String keywordStr = searchInput.getText().toString();
                if (!"".equals(keywordStr)) {
                    //点击搜索不等于热门关键词
                	keywordSearch = false;
                    saveKeyword(keywordStr);
                    searchProducts(keywordStr, false, "1");
                } else {
                    Toast.makeText(SearchActivity.this, "", Toast.LENGTH_SHORT).show();
                }
                break;
            // 删除输入框内容按钮
            case R.id.textdelete:
                // Returns to the idle state: empty input, history panel visible, every result view
                // hidden, adapter emptied, and the keyboard toggled.
                searchInput.setText(null);
                historyScroll.setVisibility(View.VISIBLE);
                linkWordLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                productAdapter.clear();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                        0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            // 清空历史搜索
            case R.id.clearhis:
                if (searchHistory == null || searchHistory.size() == 0) {
                    Toast.makeText(SearchActivity.this, "暂无历史记录！", Toast.LENGTH_SHORT).show();
                }else {
                    // Clears the shared list in place and persists the empty list. searchHistory
                    // stays non-null, so the next saveKeyword takes its existing-list branch.
                    searchHistory.clear();
                    OutsalePreferences helper = MyApplication.getOutsaleHelper();
                    helper.setHisSearchList(searchHistory);
                    helper.commit();
                    historyLayout.removeAllViews();
                }
                
                break;
            default:
                break;
            }
        }
    }
    /**
     * Backs linkWordList and accepts a null list. getCount then returns 0, so getView is never
     * asked for a row.
     */
    public class KeywordAdapter extends BaseAdapter {
        private Context context;// 运行上下文
        private List<String> keywords;// 信息集合

        public KeywordAdapter(Context context, List<String> keywords) {

            this.context = context;
            this.keywords = keywords;
        }

        @Override
        public int getCount() {
            return keywords == null ? 0 : keywords.size();
        }

        @Override
        public Object getItem(int position) {

            return keywords == null ? null : keywords.get(position);
        }

        @Override
        public long getItemId(int position) {

            return keywords == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses recycled rows: a new row is inflated once and its TextView cached in a
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_simpleadapter, null);
                holder.text = (TextView) convertView.findViewById(R.id.itemcontent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(keywords.get(position));
            return convertView;
        }

        private class ViewHolder {
            private TextView text;
        }
    }
    //加载更多
    boolean loadingMore;
    @Override
    public void onLoadMore() {
        // Derives the next page from the number of items loaded at 20 per page. For example, 40
        // items gives 40 / 20 + 1 = page 3. It reads the current trimmed input rather than
        // lastKeyword.
        int pageNumber = productAdapter.getCount();
        pageNumber = pageNumber / 20 + 1;
        searchProducts(searchInput.getText().toString().trim(), true, pageNumber+"");
    }
    /**
     * 商品搜索
     */
    private void searchProducts(String kw, boolean isMore, String pagenum) {
        // Set before the request is sent, so the handler sees the mode of the latest request, not
        // necessarily the one whose response it is handling.
        this.loadingMore = isMore;
    	showProgress();
        lastKeyword = kw;
        Map<String, String> paramsMap = new HashMap<String, String>();
        SortParam sortParam = new SortParam();
        sortParam.setSortBy(SortParamEnum.COMMON.ordinal());
        sortParam.setSortOrder(1);
        // pageSize 20 must match the divisor in onLoadMore and the threshold in showNoMoreIfShort.
        paramsMap.put("pageSize", "20");
        paramsMap.put("pageNumber", pagenum);
        paramsMap.put("keyword", kw);
        // The sort settings are sent as one JSON string: the ordinal of SortParamEnum.COMMON and
        // order 1.
        paramsMap.put("sortParam", new com.google.gson.Gson().toJson(sortParam));
        Log.i("Parms", paramsMap.toString());
        try {
            ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "search/productsInStore",
                    this, paramsMap, ProductResp.class, new ApiCallback<ProductResp>() {

                        @Override
                        public void onError(Exception e, int ajaxStatus) {
                        	// Errors only close the progress dialog and log; the views are left as
                        	// they were.
                        	dismissProgress();
                            if (context != null) {
                                Log.i("networkfail", "");
                            }
                        }

                        @Override
                        public void onSuccess(ProductResp response) {
                        	dismissProgress();

                            if (context != null) {
                            	// State 0 shows the server's message, or a fallback text when the
                            	// message is null. Any other state is posted to the handler as
                            	// what 2.
                            	if(response.getState() == 0){
                    				Toast.makeText(context, response.getMsg()==null ? "对不起，搜索失败！":response.getMsg(), Toast.LENGTH_SHORT).show();
                    			}else{
                    				Message msg = handler.obtainMessage();
                    				msg.obj = response;
                    				msg.what = 2;
                    				handler.sendMessage(msg);
                    			}
                            }

                        }

                    });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Keeps the history most-recent-first, with at most 10 entries, and redraws all chips after
     * each change. A keyword already present moves to the front. For example, saving "b" into [a,
     * b, c] gives [b, a, c].
     */
    private void saveKeyword(String keywordStr) {
        if (searchHistory == null) {
            searchHistory = new ArrayList<String>();
            searchHistory.add(keywordStr);
            historyLayout.removeAllViews();
            showHistory(searchHistory);
            OutsalePreferences helper = MyApplication.getOutsaleHelper();
            helper.setHisSearchList(searchHistory);
            helper.commit();
        } else {
            int len = searchHistory.size();
            boolean flag = true;
            for (int i = 0; i < len; i++) {
                if (keywordStr.equals(searchHistory.get(i))) {
                    flag = false;
                    String st = searchHistory.get(i);
                    searchHistory.remove(i);
                    searchHistory.add(0, st);
                    historyLayout.removeAllViews();
                    showHistory(searchHistory);
                    // A repeated keyword is persisted through the mall helper's saveSearchList,
                    // while new keywords go through the outsale preferences below.
                    com.pelrerio.mobile.android.mall.cache.SearchHistoryCache helper = MyApplication.getMallHelper();
                    helper.saveSearchList(searchHistory);
                    helper.commit();
                    break;
                }
            }

            if (flag) {
                // At exactly 10 entries the oldest, at index 9, is dropped before the insert, so
                // the list stays at 10.
                if (searchHistory.size() == 10) {
                    searchHistory.remove(9);
                }
                searchHistory.add(0, keywordStr);
                historyLayout.removeAllViews();
                showHistory(searchHistory);
                OutsalePreferences helper = MyApplication.getOutsaleHelper();
                helper.setHisSearchList(searchHistory);
                helper.commit();
            }
        }
    }
    
    //一个产品的加载数量一般是20，所以小于 20就显示没有更多啦
    public boolean showNoMoreIfShort(int pagesize){
        if(pagesize < 20){
            productAdapter.stopMore();
            productAdapter.setNoMore(R.layout.view_nomore);
            return true;
        }
        
        return false;
    }

    
}
