/*
 * Runs a search screen: hot keys load at startup, suggestion words load as the user types, stores
 * are searched by keyword, and recent keywords are kept as a history list stored through the app's
 * preferences helper. The input's TextWatcher is the hub. Typing fetches suggestions, but a tap on
 * a history item, suggestion or hot key, or a keyword passed in the intent, first sets
 * suppressSuggest, so that same text change runs the store search and records history instead.
 * Successful network callbacks pass their data to SearchHandler as Messages with what codes 0
 * (suggestions), 1 (hot keys) and 2 (stores). SearchHandler then switches visibility among the
 * condition scroll, suggestion layout, result layout and no-result layout.
 */
package com.pelrerio.mobile.android.outsale.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.gson.JsonSyntaxException;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.adapter.HistoryListAdapter;
import com.pelrerio.mobile.android.outsale.adapter.SearchResultAdapter;
import com.pelrerio.mobile.android.outsale.adapter.StringListAdapter;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.protocol.mall.HotKeyResp;
import com.pelrerio.mobile.protocol.mall.HotWordsResp;
import com.pelrerio.mobile.protocol.mall.StoreDetail;
import com.pelrerio.mobile.android.outsale.network.networkbean.StoreDetailListResp;
import com.pelrerio.mobile.android.outsale.network.request.HttpClient;
import com.pelrerio.mobile.android.outsale.network.request.ResponseCallback;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {
    private ImageView backButton;
    private EditText searchInput;
    private ScrollView searchConditionScroll;
    private FlowLayout hotKeysLayout;
    private SearchHandler messageHandler;
    private LinearLayout quickQueryLayout;
    private ListView linkWordList;
    private ChildListView historyList;
    private ImageView clearHistoryButton;
    private TextView searchButton;
    private HistoryListAdapter historyAdapter;
    private ListView resultList;
    private RelativeLayout linkWordLayout;
    private RelativeLayout searchResultLayout, noResultLayout;
    private SearchClickListener clickListener;
    private TextView noResultText;
    private List<String> historyKeywords;
    /**
     * Context the network callbacks use for Toasts; every callback tests it for null before acting
     * on a result.
     */
    private Context activityContext = this;
    /**
     * Keyword of the most recent store search, set by searchStores and read by the handler's
     * no-result branch to build the message text.
     */
    private String lastKeyword;
    /**
     * One-shot flag: set to true just before a programmatic setText so onTextChanged searches and
     * records history instead of fetching suggestions, and reset to false by onTextChanged on the
     * next non-empty change.
     */
    private boolean suppressSuggest = false;
    private ImageView deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initViews must run before initData, because initData may call setText, which fires the
        // TextWatcher, and the watcher uses views that initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        clickListener = new SearchClickListener();
        historyList = (ChildListView) findViewById(R.id.lv_hissearch);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The item comes from the adapter attached to the list, which is historyAdapter or
                // one created later by recordHistory.
                String keyword = (String) ((HistoryListAdapter) parent.getAdapter()).getItem(position);
                // The flag must be set before setText, because setText fires onTextChanged right
                // away and that is where the flag is read.
                suppressSuggest = true;
                searchInput.setText(keyword);
                Editable editable = searchInput.getText();
                // Puts the cursor after the last character so further typing appends to the chosen
                // keyword.
                Selection.setSelection(editable, editable.length());
            }
        });

        backButton = (ImageView) findViewById(R.id.back);
        clearHistoryButton = (ImageView) findViewById(R.id.clearhis);
        clearHistoryButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        searchButton = (TextView) findViewById(R.id.search_action);
        searchButton.setOnClickListener(clickListener);
        quickQueryLayout = (LinearLayout) findViewById(R.id.quickquery);
        searchInput = (EditText) findViewById(R.id.search_condition);
        linkWordList = (ListView) findViewById(R.id.linkword_content);
        linkWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion follows the same path as picking a history item: with the
                // flag set, the text change searches stores and records the word.
                String keyword = (String) ((StringListAdapter) parent.getAdapter()).getItem(position);
                suppressSuggest = true;
                searchInput.setText(keyword);
                Editable editable = searchInput.getText();
                Selection.setSelection(editable, editable.length());

            }
        });

        // The watcher refers to views that are looked up later in this method; that works because
        // no text change happens until initViews has returned.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence keys, int start, int before, int count) {
                String input = keys.toString();
                // An empty input, for example after the delete button, falls to the else branch,
                // which shows the hot-key and history area again and hides the delete button.
                if (!"".equals(input)) {
                    if (!suppressSuggest)
                        loadHotWords(input);
                    else {
                        // Programmatic keyword: for example, tapping history entry "tea" calls
                        // searchStores("tea") and then recordHistory("tea"), which moves "tea" to
                        // the front of the list.
                        searchStores(input);
                        recordHistory(input);
                    }
                    // Cleared on every non-empty change, so the next character the user types
                    // fetches suggestions again.
                    suppressSuggest = false;
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    searchConditionScroll.setVisibility(View.VISIBLE);
                    linkWordLayout.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchConditionScroll = (ScrollView) findViewById(R.id.rl_search_condition);
        hotKeysLayout = (FlowLayout) findViewById(R.id.flout);
        resultList = (ListView) findViewById(R.id.lv_searchresult);
        linkWordLayout = (RelativeLayout) findViewById(R.id.search_linkword);
        deleteButton = (ImageView) findViewById(R.id.textdelete);
        deleteButton.setOnClickListener(clickListener);
        searchResultLayout = (RelativeLayout) findViewById(R.id.rl_searchresult);
        noResultLayout = (RelativeLayout) findViewById(R.id.rl_nosearchresult);
        noResultText = (TextView) findViewById(R.id.nosearchresult_des);
    }

    private void initData() {
        // May be null when no history has been saved; then no adapter is set until recordHistory
        // builds the first list.
        historyKeywords = MyApplication.getOutsaleHelper().getHisSearchList();
        // Created with the no-argument Handler constructor during onCreate, so it is bound to the
        // main thread's looper and handleMessage runs on the UI thread.
        messageHandler = new SearchHandler();
        if (historyKeywords != null) {
            historyAdapter = new HistoryListAdapter(this, historyKeywords);
            historyList.setAdapter(historyAdapter);
        }
        // Requested before any intent keyword is applied; both results reach the same handler,
        // which must already exist here.
        loadHotKeys();
        // A non-empty "keywordId" extra starts a store search at once through the suppressSuggest
        // path, and the word is also added to history.
        String keyword = getIntent().getStringExtra("keywordId");
        if (keyword != null && !"".equals(keyword)) {
            suppressSuggest = true;
            searchInput.setText(keyword);
            Editable editable = searchInput.getText();
            Selection.setSelection(editable, editable.length());
        }

    }

    /**
     * 加载热门搜索词语
     */
    private void loadHotKeys() {
        try {
            // No parameters are sent; on success the response is passed to the handler as what 1,
            // which builds the hot-key chips.
            HttpClient.getInstance().request("search/hotKeys", this, null, HotKeyResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    showHotKeys((HotKeyResp) o);
                }

                public void showHotKeys(HotKeyResp hotKeyResp) {
                    if (activityContext != null) {
                        Log.i("ssss", "kkkkkk");
                        Message message = messageHandler.obtainMessage();
                        message.what = 1;
                        message.obj = hotKeyResp;
                        messageHandler.sendMessage(message);
                    }
                }

                @Override
                public void onFailed(IOException e) {
                    if (activityContext != null) {
                        Log.i("networkfail", "");
                    }

                }

                @Override
                public void onError(int code) {
                    if (activityContext != null) {
                        Log.i("datafail", "");
                    }

                }

                @Override
                public void onJsonError(JsonSyntaxException error) {
                    if (activityContext != null) {
                        Log.i("jsonfail", "");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载匹配的搜索词语
     */

    private void loadHotWords(String key) {
        // Sent as the "keyword" parameter; this request goes out on every non-empty text change
        // that isn't suppressed.
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", key);
        try {
            HttpClient.getInstance().request("search/hotWords", this, params, HotWordsResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    showHotWords((HotWordsResp) o);
                }

                public void showHotWords(HotWordsResp hotWordsResp) {

                    if (activityContext != null) {
                        // what 0 means suggestions; the handler checks the input again before
                        // showing them, so a reply that arrives after the field was cleared does
                        // not bring the suggestion list back.
                        Message message = messageHandler.obtainMessage();
                        message.what = 0;
                        message.obj = hotWordsResp;
                        messageHandler.sendMessage(message);
                    }

                }

                @Override
                public void onFailed(IOException e) {
                    if (activityContext != null) {
                        Log.i("networkfail", "");
                    }

                }

                @Override
                public void onError(int code) {
                    if (activityContext != null) {
                        Log.i("datafail", "");
                    }

                }

                @Override
                public void onJsonError(JsonSyntaxException error) {
                    if (activityContext != null) {
                        Log.i("jsonfail", "");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 搜索店铺信息
     */
    private void searchStores(final String keyword) {
        // Stored before the request so the handler's no-result text names the word that was
        // actually searched.
        lastKeyword = keyword;
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        try {
            HttpClient.getInstance().request("search/search", this, params, StoreDetailListResp.class, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    showStores((StoreDetailListResp) o);
                }

                public void showStores(StoreDetailListResp storeDetailListResp) {
                    if (activityContext != null) {
                        // A state of 0 is treated as a failure and shown as a Toast, using the
                        // server's message or a default failure text when the message is null; any
                        // other state is passed to the handler as what 2.
                        if (storeDetailListResp.getState() == 0) {
                            Toast.makeText(activityContext, storeDetailListResp.getMsg() == null ? "对不起，搜索失败！" : storeDetailListResp.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Message message = messageHandler.obtainMessage();
                            message.obj = storeDetailListResp;
                            message.what = 2;
                            messageHandler.sendMessage(message);
                        }
                    }
                }

                @Override
                public void onFailed(IOException e) {
                    if (activityContext != null) {
                        Log.i("networkfail", "");
                    }

                }

                @Override
                public void onError(int code) {
                    if (activityContext != null) {
                        Log.i("datafail", "");
                    }

                }

                @Override
                public void onJsonError(JsonSyntaxException error) {
                    if (activityContext != null) {
                        Log.i("jsonfail", "");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 记录输入的搜索词汇
     */
    private void recordHistory(String word) {
        // Keeps most-recent-first order. An existing word moves to index 0; for example
        // ["a","b","c"] with "c" becomes ["c","a","b"]. A new word is inserted at index 0, and a
        // list of exactly 10 first drops its last entry, so it stays at 10.
        List<String> list = historyKeywords;
        int position;
        if (list != null) {
            int size = list.size();
            boolean isNotExist = true;
            for (int i = 0; i < size; i++) {
                // Matching uses String.equals, so it is case-sensitive and whitespace counts:
                // "Tea" and "tea" are kept as separate entries.
                if (word.equals((list.get(i)))) {
                    position = i;
                    isNotExist = false;
                    String item = list.get(position);
                    list.remove(position);
                    list.add(0, item);
                    // Each change is followed by an adapter refresh and a commit through the
                    // preferences helper, so the screen and the stored list change together.
                    historyAdapter.notifyDataSetChanged();
                    OutsalePreferences helper = MyApplication.getOutsaleHelper();
                    helper.setHisSearchList(list);
                    helper.commit();
                    break;
                }

            }
            if (isNotExist) {
                // The trim happens only when the size is exactly 10, and only one entry is removed
                // per new word.
                if (historyKeywords.size() == 10) {
                    list.remove(9);
                }
                list.add(0, word);
                historyAdapter.notifyDataSetChanged();
                OutsalePreferences helper = MyApplication.getOutsaleHelper();
                helper.setHisSearchList(list);
                helper.commit();

            }
        } else {
            // First history entry: the list is created and shared with a new adapter, which is
            // attached here because initData set none while the stored history was null.
            list = historyKeywords = new ArrayList<>();
            list.add(word);
            historyAdapter = new HistoryListAdapter(this, list);
            historyList.setAdapter(historyAdapter);
            OutsalePreferences helper = MyApplication.getOutsaleHelper();
            helper.setHisSearchList(list);
            helper.commit();
        }

    }

    private class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves the back, search, delete-text and clear-history views,
            // dispatching on the view id.
            switch (v.getId()) {
                case R.id.back:
                    SearchActivity.this.finish();
                    break;
                case R.id.search_action:
                    String keyword = searchInput.getText().toString();
                    // With empty input no request is sent; only a Toast is shown.
                    if ("".equals(keyword)) {
                        Toast.makeText(SearchActivity.this, "", Toast.LENGTH_SHORT).show();
                    } else {
                        // The button path records history before searching, while the watcher path
                        // searches first; each step depends only on the keyword, so the order does
                        // not change the result.
                        recordHistory(keyword);
                        searchStores(keyword);
                    }
                    break;
                case R.id.textdelete:
                    // setText(null) fires the watcher's empty branch; the lines after it also hide
                    // the no-result layout and detach the result adapter, which that branch does
                    // not do.
                    searchInput.setText(null);
                    searchConditionScroll.setVisibility(View.VISIBLE);
                    linkWordLayout.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.GONE);
                    resultList.setAdapter(null);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the soft keyboard's current state with the
                    // HIDE_NOT_ALWAYS flag.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.clearhis:
                    // Clearing empties the shared list in place and stores null through the
                    // helper, so initData on the next start finds no history; with nothing to
                    // clear, a Toast is shown instead.
                    if (historyKeywords != null && historyKeywords.size() != 0) {
                        historyKeywords.clear();
                        OutsalePreferences helper = MyApplication.getOutsaleHelper();
                        helper.setHisSearchList(null);
                        helper.commit();
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SearchActivity.this, "暂无历史记录！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    private class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on the what codes set by the network callbacks: 0 for suggestions, 1 for
            // hot keys, 2 for stores.
            switch (msg.what) {
                case 0:
                    // Reads the current input instead of the requested word. If the field was
                    // emptied while the request was pending, the condition area is shown instead
                    // of the suggestions.
                    String key = searchInput.getText().toString().trim();
                    if (!"".equals(key)) {
                        HotWordsResp hotWordsResp = (HotWordsResp) msg.obj;
                        List<String> hotWords = hotWordsResp.getHotWords();
                        searchConditionScroll.setVisibility(View.GONE);
                        linkWordLayout.setVisibility(View.VISIBLE);
                        searchResultLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.GONE);
                        linkWordLayout.postInvalidate();
                        // With no suggestions, an adapter over null is still set, which replaces
                        // the previous suggestions instead of leaving them on screen.
                        if (hotWords != null && hotWords.size() > 0) {
                            StringListAdapter mAdapter = new StringListAdapter(SearchActivity.this, hotWords);
                            linkWordList.setAdapter(mAdapter);
                        } else {
                            StringListAdapter mAdapter = new StringListAdapter(SearchActivity.this, null);
                            linkWordList.setAdapter(mAdapter);
                        }
                    } else {
                        searchConditionScroll.setVisibility(View.VISIBLE);
                        linkWordLayout.setVisibility(View.GONE);
                        searchResultLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.GONE);
                        linkWordLayout.postInvalidate();
                    }
                    break;
                case 1:
                    HotKeyResp hotKeyResp = (HotKeyResp) msg.obj;
                    // Each hot key becomes a TextView chip appended to the FlowLayout. The margins
                    // and padding are raw pixels, and setTextSize(12) uses scaled-pixel units.
                    List<String> hotKeys = hotKeyResp.getHotKeys();
                    if (hotKeys != null && hotKeys.size() > 0) {
                        int size = hotKeys.size();
                        for (int i = 0; i < size; i++) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.leftMargin = 9;
                            params.rightMargin = 9;
                            params.topMargin = 12;
                            params.bottomMargin = 12;
                            final TextView keyView = new TextView(SearchActivity.this);
                            keyView.setText(hotKeys.get(i));
                            keyView.setBackground(getResources().getDrawable(R.drawable.shap_hotwords));
                            keyView.setTextColor(getResources().getColor(R.color.grey_text));
                            keyView.setPadding(18, 14, 18, 14);
                            keyView.setLayoutParams(params);
                            keyView.setTextSize(12);
                            keyView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A chip tap sets the flag before setText, so the chip's word
                                    // runs a store search and is added to history.
                                    suppressSuggest = true;
                                    searchInput.setText(keyView.getText().toString());
                                    Editable editable = searchInput.getText();
                                    Selection.setSelection(editable, editable.length());
                                    Log.i("sss", suppressSuggest + "");
                                }
                            });
                            hotKeysLayout.addView(keyView);
                        }
                    }
                    break;

                case 2:
                    StoreDetailListResp resp = (StoreDetailListResp) msg.obj;
                    // A null response, a null store list or an empty store list all show the
                    // no-result layout; its text uses the generic message only when lastKeyword is
                    // empty, and otherwise includes the keyword.
                    if (resp == null || resp.getStores() == null || resp.getStores().size() == 0) {
                        noResultLayout.setVisibility(View.VISIBLE);
                        searchConditionScroll.setVisibility(View.GONE);
                        linkWordLayout.setVisibility(View.GONE);
                        searchResultLayout.setVisibility(View.GONE);
                        noResultText.setText("".equals(lastKeyword) ? "对不起，暂无搜索结果！" : "真对不住，没有找到" + lastKeyword + "");
                    } else {
                        searchConditionScroll.setVisibility(View.GONE);
                        linkWordLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.GONE);
                        List<StoreDetail> searchResultList = resp.getStores();
                        searchConditionScroll.setVisibility(View.GONE);
                        linkWordLayout.setVisibility(View.GONE);
                        // Shows the result layout only after the other three panels are hidden, so
                        // exactly one panel stays visible.
                        searchResultLayout.setVisibility(View.VISIBLE);
                        // A fresh SearchResultAdapter is built for each result set, which replaces
                        // the earlier search's rows.
                        if (searchResultList != null && searchResultList.size() > 0) {
                            SearchResultAdapter mAdapter = new SearchResultAdapter(SearchActivity.this, searchResultList);
                            resultList.setAdapter(mAdapter);
                        } else {
                            SearchResultAdapter mAdapter = new SearchResultAdapter(SearchActivity.this, null);
                            resultList.setAdapter(mAdapter);
                        }
                    }
                    break;
            }
        }
    }

}
