/*
 * Lets the user search store products and pick one, which is posted as a SelectGoodsEvent before
 * the screen closes. Each new search, whether from startup, the keyboard's search key, the search
 * button or pull-to-refresh, first asks the ordered endpoint for page 1. On success its items head
 * the list under a sticky header built from their count, and the plain endpoint's page 1 is then
 * appended after them; on failure the plain search runs alone. Later pages come only from the
 * plain endpoint, and onLoadMore derives their page number from the adapter count minus the
 * ordered items kept in the products field, while plainFirstPagePending holds load-more back until
 * that first plain page has answered.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.pelrerio.mobile.android.common.view.SuperSwipeRefreshLayout;
import com.pelrerio.mobile.android.mall.adapter.ThresholdHeaderAdapter;
import com.pelrerio.mobile.android.mall.adapter.ProductAdapter;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.normalbean.event.SelectGoodsEvent;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductResp;
import com.pelrerio.mobile.protocol.mall.param.SortParam;
import com.pelrerio.mobile.protocol.mall.param.SortParamEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own click listener for the back, search and clear buttons and as the adapter's
 * load-more listener.
 */
public class RelatGoodSearActivty extends BaseActivity implements View.OnClickListener,RecyclerArrayAdapter.OnLoadMoreListener {
    private TextView searchButton;
    private ImageView backButton;
    private EditText searchInput;
    private ImageView  clearButton;
    private EasyRecyclerView recyclerView;
    /**
     * Points at this activity; the item click handler casts it back to close the screen.
     */
    private Context context;

    private ProductAdapter adapter;
    private SuperSwipeRefreshLayout refreshLayout;
    private TextView stateText;
    private ImageView pullAnimeView;
    private AnimationDrawable pullAnimation;
    /**
     * Ordered products from the last successful ordered search, or null after an ordered search
     * failed; onLoadMore subtracts their count.
     */
    private List<Product> products;
    /**
     * Last searched term, stored as an empty string when none was given; pull-to-refresh and
     * load-more reuse it.
     */
    private String keyword;
    /**
     * Replaced on each successful ordered search, with the old one removed first, so only one
     * sticky header decoration stays attached.
     */
    private StickyHeaderDecoration itemDecoration;
    private RelativeLayout noResultLayout;
    private TextView noResultText;
    // True while the plain page-1 request that follows an ordered search has not answered yet.
    private boolean plainFirstPagePending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_related_goods_act);
        context=this;
        initViews();
        initListeners();
        initAdapter();
        initRefresh();
        // The keyword field is still null here, so the first search is sent with an empty keyword.
        searchOrderedProducts(keyword,false,"1");
    }
    private void initViews(){
        backButton = (ImageView)findViewById(R.id.back);
        searchButton=(TextView) findViewById(R.id.search_action);
        searchInput=(EditText)findViewById(R.id.et_search);
        clearButton=(ImageView)findViewById(R.id.textdelete);
        recyclerView=(EasyRecyclerView)findViewById(R.id.recyclerview);
        noResultLayout=(RelativeLayout)findViewById(R.id.rl_nosearchresult);
        noResultText=(TextView)findViewById(R.id.nosearchresult_des);
    }
    private void initListeners(){

        // 设置清除按钮事件
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // 设置软键盘检索事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是“搜索”按键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    // 得到输入框中的文字
                    String searchTitle = searchInput.getText().toString();
                    searchOrderedProducts(searchTitle,false,"1");
                }
                // Returning false lets the field's default handling of the action run as well.
                return false;
            }
        });

        // 设置输入框文字改变事件监听器
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 如果输入框中的文字不是空的话，显示清除按钮
                if (!"".equals(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    private void initAdapter(){
        adapter = new ProductAdapter(context);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Registers the load-more footer; reaching it calls onLoadMore on this activity.
        adapter.setMore(R.layout.view_more,this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                List<Product> products=new ArrayList<Product>();
                products.add(adapter.getItem(position));
                // Only the tapped product is sent, wrapped in a one-element list, and the screen
                // closes right after posting.
                EventBus.getDefault().post(new SelectGoodsEvent(products));
                ((RelatGoodSearActivty)context).finish();
            }
        });
    }
    private void initRefresh(){
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.refresh);
        View customheader = View
                .inflate(context, R.layout.pull_header_view, null);
        pullAnimeView = (ImageView) customheader.findViewById(R.id.pull_anime);
        pullAnimation = (AnimationDrawable) pullAnimeView.getDrawable();
        stateText = (TextView) customheader.findViewById(R.id.tv_state);
        refreshLayout.setHeaderView(customheader);
        // The refresh layout's own bottom loading is off because paging goes through the adapter's
        // more footer.
        refreshLayout.setNeedLoadMore(false);
        refreshLayout
                .setTargetScrollWithLayout(true);
        refreshLayout
                .setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 下拉刷新时重新搜索第一页
                        stateText.setText("正在刷新");
                        pullAnimation.start();
                        // Uses the last searched keyword, so text typed into the field but not
                        // submitted is ignored by a refresh.
                        searchOrderedProducts(keyword, false, "1");
                    }

                    @Override
                    public void onPullDistance(int distance) {

                    }

                    @Override
                    public void onPullEnable(boolean enable) {
                        stateText.setText(enable ? "松开刷新" : "下拉刷新");
                        pullAnimation.stop();
                    }
                });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is allowed only while the list sits at its top; once scrolled
                // down, any running refresh indicator is cancelled.
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setIsChildScrollToTop(true);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setIsChildScrollToTop(false);
                }
            }
        });
    }

    /**
     * Fetches one 20-item page from the plain endpoint with the same parameters as the ordered
     * search; with isLoadMore false the list is replaced, otherwise the page is appended after
     * what is shown. Unlike the ordered search it never shows the loading dialog itself.
     */
    public void searchProducts(final String keyword, final boolean isLoadMore, final String pageNum){
        // A null or empty keyword is sent as an empty string.
        if (!TextUtils.isEmpty(keyword)){
            this.keyword=keyword;
        }else {
            this.keyword="";
        }
        Map<String, String> parms = new HashMap<>();
        SortParam sortParam=new SortParam();
        sortParam.setSortBy(SortParamEnum.COMMON.ordinal());
        sortParam.setSortOrder(1);
        parms.put("pageSize", "20");
        parms.put("pageNumber",  pageNum);
        parms.put("keyword",this.keyword);
        parms.put("sortParam", new Gson().toJson(sortParam));
        Log.i("Parms",parms.toString());
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "search/productsInStore", context, parms, ProductResp.class, new ApiCallback<ProductResp>() {

            @Override
            public void onError(Exception e, int code) {

                // Cleared on failure too, so onLoadMore can fire again afterwards.
                plainFirstPagePending = false;
                dismissLoading();
                refreshLayout.setRefreshing(false);
                Log.i("networkfail","网络连接失败！");

            }

            @Override
            public void onSuccess(final ProductResp resp) {
                plainFirstPagePending = false;
                refreshLayout.setRefreshing(false);
                dismissLoading();
                // A state of 0 leaves the list untouched and only shows the toast.
                if(resp.getState() == 0) {
                    AppUtils.showAppToast("对不起，搜索失败！");
                }else{
                    if(!isLoadMore) {
                        adapter.clear();
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    List<Product> products = resp.getProducts();
                    if(products != null && products.size() > 0){
                        adapter.addAll(products);
                    }
                    // A page shorter than 20 marks the end, for example 12 items; a full page of
                    // 20 keeps the more footer. A null list leaves the footer unchanged.
                    if(products!= null)
                        showNoMoreFooter(products.size());

                    // Checked after appending, so the empty view shows only when neither the
                    // ordered items nor this page added anything.
                    if(adapter.getCount()==0){
                        recyclerView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }


            }
        });
    }

    /**
     * Starts a fresh search at the ordered endpoint and, on success, chains the plain page 1
     * behind it; the plain search therefore runs after the ordered reply whichever way that reply
     * goes, except when the ordered state is 0.
     */
    public void searchOrderedProducts(final String keyword, final boolean isLoadMore, final String pageNum){
        if (!TextUtils.isEmpty(keyword)){
            this.keyword=keyword;
        }else {
            this.keyword="";
        }

        // The loading dialog is shown only for a fresh search and is dismissed by whichever
        // callback answers.
        if(!isLoadMore){
            showLoading();
        }
        Map<String, String> parms = new HashMap<>();
        SortParam sortParam=new SortParam();
        sortParam.setSortBy(SortParamEnum.COMMON.ordinal());
        sortParam.setSortOrder(1);
        parms.put("pageSize", "20");
        parms.put("pageNumber",  pageNum);
        parms.put("keyword", this.keyword);
        parms.put("sortParam", new Gson().toJson(sortParam));
        Log.i("Parms", parms.toString());
        ApiClient.getInstance().postParams(HostType.MALL_HOST.ordinal(), "search/productsOrderedInStore", context, parms, ProductResp.class, new ApiCallback<ProductResp>() {

            @Override
            public void onError(Exception e, int code) {
                dismissLoading();
                refreshLayout.setRefreshing(false);
                Log.i("networkfail", "网络连接失败！");
                // 排序搜索失败时改用普通搜索
                products = null;
                // Uses this method's own keyword argument, which may be null, and searchProducts
                // maps that to an empty string. With products cleared just before, onLoadMore
                // counts every item toward the page number.
                searchProducts(keyword, false, "1");
            }

            @Override
            public void onSuccess(final ProductResp resp) {
                refreshLayout.setRefreshing(false);
                dismissLoading();
                // On a state of 0 the list stays as it was and no plain search follows.
                if (resp.getState() == 0) {
                    AppUtils.showAppToast("对不起，搜索失败！");
                } else {
                    if(!isLoadMore) {
                        adapter.clear();
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                    // Kept in a field so onLoadMore() can leave these items out of the page count.
                    products = resp.getProducts();
                    // 按排序商品数量重建头部装饰
                    if(itemDecoration != null)
                        recyclerView.removeItemDecoration(itemDecoration);
                    // The header adapter receives the ordered item count, or 0 when the response
                    // held no list.
                    itemDecoration = new StickyHeaderDecoration(new ThresholdHeaderAdapter(context, products != null ? products.size() : 0), false);
                    itemDecoration.setIncludeHeader(false);
                    recyclerView.addItemDecoration(itemDecoration);

                    if (products != null && products.size() > 0) {
                        adapter.addAll(products);
                    }
                    // 排序商品之后追加普通搜索结果
                    plainFirstPagePending = true;
                    // isLoadMore is true so the ordered items just added stay and the plain page 1
                    // is appended after them; the flag set just before blocks onLoadMore until
                    // this request answers.
                    searchProducts(keyword, true, "1");
                }
            }
        });
    }

    /**
     * Returns true and swaps the more footer for the no-more footer when the page held fewer than
     * 20 items; otherwise leaves paging on and returns false.
     */
    public boolean showNoMoreFooter(int productsSize){
        boolean result = false;
        if(productsSize < 20){
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            result = true;
        }
        return result;
    }

    @Override
    public void onLoadMore() {
        // The plain first page is still on its way; its reply brings the footer back.
        if(plainFirstPagePending)
            return;
        // 页码不计入排序商品，每页20条
        int pageNum = 1;
        // Example: adapter.getCount() at 45 with 5 ordered products gives (45-5)/20+1 = 3. With no
        // ordered list the whole value is used, so 40 gives 40/20+1 = 3.
        if(products != null)
            pageNum = (adapter.getCount()-products.size())/20+1;
        else
            pageNum = adapter.getCount()/20+1;
        Log.i("page","-----"+pageNum);
        // Plain pages are always appended, and the number goes out as a string like the first-page
        // requests.
        searchProducts(keyword, true, ""+(pageNum));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.search_action:
                String searchTitle = searchInput.getText().toString();
                // Runs the same fresh search as the keyboard's search key, but leaves the keyboard
                // as it is.
                searchOrderedProducts(searchTitle,false,"1");
                break;

            case R.id.textdelete:
                // Setting null empties the field, and the text watcher then hides this clear
                // button.
                searchInput.setText(null);
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

        }

    }


}
