/*
 * Activity that lists users from a paged search request, lets the user pick some, and then either
 * hands the picks back over EventBus or sends a group invitation to the server. onCreate finds the
 * views, sets up pull-to-refresh, the adapter and the listeners, and then runs a first search with
 * an empty cursor. searchUsers serves the first load, pull-to-refresh, keyboard search and
 * load-more. A clean request rebuilds the adapter and sends an empty cursor, while load-more sends
 * the toIndication cursor saved from the previous response. The selection count in numberText is
 * updated by the invite-all button and by UpDateCountEvent posted on EventBus, which this activity
 * registers for in onCreate and unregisters from in onDestroy.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.PullRefreshViewHolder;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.IndexBar.widget.IndexBar;
import com.pelrerio.mobile.android.sns.adapter.InviteFriendsAdapter;
import com.pelrerio.mobile.android.sns.decoration.ContactsSectionDecoration;
import com.pelrerio.mobile.android.sns.normalbean.CityBean;
import com.pelrerio.mobile.android.sns.normalbean.event.InvitefriendsEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpDateCountEvent;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener, its own refresh-layout delegate and the adapter's load-more
 * listener, so the callbacks below are reached through those registrations.
 */
public class InvitefriendsActivity_group extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Rows converted from SnsUser by showUsers, which assigns a new list on every response.
     */
    private List<CityBean> cities = new ArrayList<>();
    private ContactsSectionDecoration itemDecoration;
    private LinearLayoutManager layoutManager;
    private EasyRecyclerView recyclerView;
    private InviteFriendsAdapter adapter;
    private IndexBar indexBar;
    private TextView sideBarHint;

    private Button inviteButton;
    /**
     * Tracks the invite-all button's toggle: true after a select-all tap, false after the next tap
     * clears the selection.
     */
    private boolean allSelected = false;
    private ImageView deleteButton;
    private TextView searchAction;
    private EditText searchCondition;

    private RelativeLayout searchLayout;
    private RelativeLayout headLayout;

    private TextView numberText;// 已选*个人数字
    private String groupId;
    private BGARefreshLayout refreshLayout;
    private RelativeLayout noDataLayout;
    /**
     * Paging cursor taken from the last successful response and passed to the next load-more
     * request; clean requests send "" instead.
     */
    private String toIndication;
    /**
     * Holds the activity itself; the network callbacks check it for null before touching views.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitefriends_activity2);
        EventBus.getDefault().register(this);
        // Group id from the "id" extra; when it is empty, onOptionsItemSelected returns the
        // selection by event instead of calling the server.
        groupId = getIntent().getExtras().getString("id");
        initToolbar();
        initViews();
        initRefreshView();
        initAdapter();
        initListeners();
        // Needs searchCondition and refreshLayout, which initViews has already looked up; this is
        // a clean request (empty cursor, isClean true) with no EmptyLayout.
        searchUsers(groupId, searchCondition.getEditableText().toString().trim(), "", null, true);
    }

    /**
     * Registers this activity as the refresh delegate, so a pull gesture ends in
     * onBGARefreshLayoutBeginRefreshing; it relies on refreshLayout being set by initViews.
     */
    private void initRefreshView() {

        refreshLayout.setDelegate(this);

        PullRefreshViewHolder pullRefreshViewHolder = new PullRefreshViewHolder(context, false);
        pullRefreshViewHolder.setPullDownImageResource(R.mipmap.pullanime1);
        pullRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.pull_animation_new);
        pullRefreshViewHolder.setRefreshingAnimResId(R.drawable.pull_animation_new);
        pullRefreshViewHolder.setTopAnimDuration(80);
        pullRefreshViewHolder.setPullDistanceScale(0.3F);
        refreshLayout.setRefreshViewHolder(pullRefreshViewHolder);
    }


    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_black);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        setToolbarTitle(toolbar, "邀请好友");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no rows selected only a toast appears; otherwise the chosen ids go either to
        // InvitefriendsEvent or to inviteMembers.
        if (item.getItemId() == R.id.action_finish) {
            if (adapter != null) {

                List<CityBean> items = adapter.getSelectedItems();
                if (items.size() == 0) {
                    AppUtils.showAppToast("请邀请人");
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

                    if (TextUtils.isEmpty(groupId)) {
                        EventBus.getDefault().post(new InvitefriendsEvent(items));
                        finish();
                    } else {
                        // Ids are joined with commas and no leading comma, e.g. selected ids "a",
                        // "b", "c" give "a,b,c".
                        String userids = "";
                        for (int i = 0; i < items.size(); i++) {
                            if (userids == "") {
                                userids = items.get(i).getId();
                            } else {
                                userids = userids + "," + items.get(i).getId();
                            }
                        }
                        inviteMembers(groupId, userids);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Posts groupId and the comma-joined userIds; a state of 0 counts as failure and shows the
     * server message, or a fallback text when it is null, while any other state closes the screen
     * after a success toast. Errors are only logged.
     */
    private void inviteMembers(String groupId, String userids) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        paramsMap.put("userIds", userids);
        Log.i("Parms", paramsMap.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/memberInvited", context, paramsMap, SnsUsersResp.class, new ApiCallback<SnsUsersResp>() {
            @Override
            public void onError(Exception exception, int code) {
                Log.i("fail", "服务器异常");
                if (context != null) {
                }
            }

            @Override
            public void onSuccess(SnsUsersResp response) {
                Log.i("success", "请求成功");
                if (context != null) {
                    if (response.getState() == 0) {
                        Toast.makeText(context, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        AppUtils.showAppToast("邀请成功");
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Creates a fresh adapter each time and attaches it with the view_more footer wired to
     * onLoadMore. Because every clean search success calls this again, earlier rows and selections
     * are dropped.
     */
    private void initAdapter() {

        adapter = new InviteFriendsAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setMore(R.layout.view_more, this);
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        sideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        indexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar

        inviteButton = (Button) findViewById(R.id.bt_invitefriends);
        searchAction = (TextView) findViewById(R.id.search_action);
        searchCondition = (EditText) findViewById(R.id.search_condition);
        deleteButton = (ImageView) findViewById(R.id.textdelete);
        numberText = (TextView) findViewById(R.id.tv_number);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refresh);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        headLayout = (RelativeLayout) findViewById(R.id.head);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_search);
    }

    private void initListeners() {

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(-1) is false only when the list sits at its top, so a pull
                // starts a refresh only there and does not fight with scrolling back up.
                if (!recyclerView.canScrollVertically(-1)) {
                    refreshLayout.setPullDownRefreshEnable(true);
                } else {
                    refreshLayout.setPullDownRefreshEnable(false);
                }
            }
        });

        // The section decoration gets the cities list as it stands now, and the index bar is bound
        // to the same layout manager so that touching a letter can move the list.
        recyclerView.addItemDecoration(itemDecoration = new ContactsSectionDecoration(this, cities));
        indexBar.setHintTextView(sideBarHint).setNeedRealIndex(true).setLayoutManager(layoutManager);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selecting all marks indexes 0 to getCount()-1 and shows that count; e.g. 12 rows
                // give "已选择12个人". The second tap clears every row through resetSelection instead.
                if (!allSelected) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.setSelected(i, true);
                    }
                    numberText.setText("已选择" + adapter.getCount() + "个人");
                    inviteButton.setText("取消全部");
                    allSelected = true;
                } else {
                    adapter.resetSelection(adapter.getAllData());
                    numberText.setText("已选择0个人");
                    inviteButton.setText("邀请全部");
                    allSelected = false;
                }
                 // Redraws every row so that the changed check states become visible.
                 adapter.notifyDataSetChanged();
            }
        });

        searchLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchAction.setOnClickListener(this);
        searchCondition.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search key on the keyboard resets the displayed count and runs a clean search
                // with the trimmed text; returning false leaves the editor's default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

                    numberText.setText("已选择0个人");
                    searchUsers(groupId, searchCondition.getEditableText().toString().trim(), "", null, true);

                }
                return false;
            }
        });
        searchCondition.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds text, and clearing it through
                // textdelete hides the icon again.
                if (!"".equals(s.toString())) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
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

    /**
     * Maps each SnsUser to a CityBean (nickname into the city field, plus id, avatar and type) and
     * appends the result. A null list appends nothing. Since clean searches rebuild the adapter
     * first, appending acts as a replace on refresh and as a true append on load-more.
     */
    private void showUsers(List<SnsUser> users) {
        cities = new ArrayList<>();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                CityBean cityBean = new CityBean();
                cityBean.setCity(users.get(i).getNickName());
                cityBean.setId(users.get(i).getId());
                cityBean.setUrl(users.get(i).getAvatarImage());
                cityBean.setType(users.get(i).getType());
                cities.add(cityBean);
            }
        }
        adapter.addAll((Collection<? extends CityBean>) cities);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        // The three ids toggle between the head bar and the search bar: search_action shows the
        // search bar, textdelete clears the text, and rl_search hides the bar and focuses the
        // input. Each of them toggles the soft keyboard.
        if (view.getId() == R.id.search_action) {
            searchLayout.setVisibility(View.VISIBLE);
            headLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
        if (view.getId() == R.id.textdelete) {
            searchCondition.setText(null);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
        if (view.getId() == R.id.rl_search) {
            searchLayout.setVisibility(View.GONE);
            headLayout.setVisibility(View.VISIBLE);
            searchCondition.requestFocus();
            searchCondition.setFocusable(true);
            searchCondition.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Requests pages of 10 rows; refreshNew is 1 for a clean request and 0 for load-more, and the
     * page parameters travel as one JSON string inside the form map. isClean also decides whether
     * the adapter is rebuilt on success.
     */
    private void searchUsers(String groupId, String keyword, String toIndication, final EmptyLayout emptyLayout, final boolean isClean) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("groupId", groupId);
        paramsMap.put("keyword", keyword);
        FlowPageParam pageParam = new FlowPageParam();
        pageParam.setPageSize(10);
        if (isClean) {
            pageParam.setRefreshNew(1);
        } else {
            pageParam.setRefreshNew(0);
        }
        pageParam.setIndication(toIndication);

        paramsMap.put("pageParam", new Gson().toJson(pageParam));
        Log.i("Parms", paramsMap.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/usersBySearch", context, paramsMap, SnsUsersResp.class, new ApiCallback<SnsUsersResp>() {
            @Override
            public void onError(Exception exception, int code) {
                Log.i("fail", "服务器异常");
                // Both network branches set error type 1 on a given EmptyLayout. Every call in
                // this class passes null, so here only endRefreshing takes effect.
                if (context != null) {

                    if (!NetworkUtils2.isNetworkConnected(MyApplication.getApplication().getApplicationContext())) {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    } else {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    }
                    refreshLayout.endRefreshing();

                }
            }

            @Override
            public void onSuccess(SnsUsersResp response) {
                Log.i("success", "请求成功");
                if (context != null) {
                    // The adapter is rebuilt before the state is checked, so a clean request that
                    // the server rejects still leaves the list empty.
                    if (isClean) {
                        initAdapter();
                    }
                    if (response.getState() == 0) {
                        Toast.makeText(context, response.getMsg() == null ? "对不起，参数错误！" : response.getMsg(), Toast.LENGTH_SHORT).show();
                        if (emptyLayout != null) {
                            emptyLayout.setNoDataContent(response.getMsg() == null ? "对不起，参数错误！" : response.getMsg());
                            emptyLayout.setErrorType(5);
                        }
                        refreshLayout.endRefreshing();
                    } else {
                        List<SnsUser> users = response.getUsers();
                        // Saves the cursor that the next onLoadMore sends.
                        InvitefriendsActivity_group.this.toIndication = response.getToIndication();
                        showUsers(users);

                        // A null list, or an empty list with no rows loaded, swaps the list for the
                        // no-data view.
                        if (users == null) {
                            refreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else if (users != null && users.size() == 0 && adapter.getCount() == 0) {

                            refreshLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            refreshLayout.endRefreshing();

                        } else {
                            // This branch also covers an empty load-more page when earlier rows
                            // exist; updateNoMoreState(0) then stops further loading.
                            refreshLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            if (users != null) {
                                updateNoMoreState(users.size());
                            }
                            // Ends the refresh animation 120 ms after the rows have been added,
                            // not at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.endRefreshing();
                                }
                            }, 120);
                        }
                    }
                }
            }
        });
    }

    /**
     * A page shorter than the page size of 10 marks the last page. For example, 7 rows stop
     * loading, show the view_nomore footer and return true, while 10 rows return false and keep
     * load-more active. This threshold must match setPageSize in searchUsers.
     */
    public boolean updateNoMoreState(int listSize) {
        if (listSize < 10) {
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onLoadMore() {
        searchUsers(groupId, searchCondition.getEditableText().toString().trim(), toIndication, null, false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        numberText.setText("已选择0个人");
        searchUsers(groupId, searchCondition.getEditableText().toString().trim(), "", null, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the refresh layout's own load-more unused; paging runs through the
        // adapter footer instead.
        return false;
    }

    @Subscribe
    public void onEvent(UpDateCountEvent event) {
        int count = adapter.getSelectedItems().size();
        numberText.setText("已选择" + count + "个人");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that EventBus no longer delivers events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
