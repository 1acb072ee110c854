/*
 * Shows one group's notices as a paged list of ten per page. onCreate reads the group id and the
 * "iscurrentUserAdmined" flag from the intent, registers with EventBus and asks for page 1. The
 * first successful response builds the adapter, and later pages are appended through onLoadMore.
 * Update and delete events, and error retry, reload page 1, which rebuilds the adapter. A local
 * "finish" broadcast, registered in onResume, closes the screen, and onDestroy unregisters both
 * the receiver and the EventBus subscription.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.EasyRecyclerViewCustom;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.GroupAnnounceAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnouncDeletEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnounceUpdataEvent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupNoticesResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupAnnouncementActivity extends BaseActivity implements
        RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Held for building the adapter and the layout manager, and checked by the request callbacks
     * before they touch the views.
     */
    private Context context = this;

    private EasyRecyclerViewCustom recyclerView;
    private GroupAnnounceAdapter adapter;
    private String groupId;
    private EmptyLayout emptyLayout;

    /**
     * Flag string from the intent: "0" gets the options menu and the GroupAnnouDetailActivity
     * screen, and any other value opens GroupAnnouDetailActivity_members.
     */
    private String isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupannouncement_act);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("id");

        isAdmin = intent.getStringExtra("iscurrentUserAdmined");

        // Registered before the first load so update and delete events that arrive while this
        // screen is open trigger a reload.
        EventBus.getDefault().register(this);

        initErrorLayout();
        initToolbar();
        initRecyclerView();

        // No adapter exists yet; it is only created once this first request succeeds.
        loadFirstPage();
    }

    @Override
    public void onErrorRetry() {
        super.onErrorRetry();
        // Retry repeats the first-page request with adapter setup, so the list is replaced rather
        // than appended to.
        loadNotices(emptyLayout, groupId, "10", "1", true);
    }


    private void initRecyclerView() {
        recyclerView = (EasyRecyclerViewCustom) findViewById(R.id.recyclerview);
    }

    /**
     * 加载 Toolbar
     */

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_black);
        setSupportActionBar(toolbar);

        // 主页返回
        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        // 标题
        setToolbarTitle(toolbar, "群公告");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Only the "0" flag inflates a menu; "1" and other values leave the menu empty.
        if (isAdmin.equals("0"))
            menuInflater.inflate(R.menu.menu_grouplist, menu);
        else if (isAdmin.equals("1")) {

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Opens the create-notice screen, passing the group id under "groupId".
            case R.id.action_more:
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                openActivity(CreatGroupAnnounActicity.class, bundle);
                break;
        }
        return true;
    }

    /**
     * A new adapter is made on every call, which drops any items already shown; reloads of page 1
     * rely on this to replace the list instead of duplicating it. The divider is 8dp of #EEEEEE
     * and is not drawn after the last row.
     */
    private void setupAdapter() {
        recyclerView.setAdapter(adapter = new GroupAnnounceAdapter(context));
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        com.jude.easyrecyclerview.decoration.DividerDecoration itemDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(
                Color.parseColor("#EEEEEE"), DisplayUtil.dpToPx(this, 8.0F), 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setOnItemClickListener(this);
        adapter.setMore(R.layout.view_more, this);
        // Both showing and tapping the no-more footer call resumeMore, so the footer can hand
        // control back to load-more.
        adapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                adapter.resumeMore();
            }

            @Override
            public void onNoMoreClick() {
                adapter.resumeMore();
            }

        });
        // Tapping the error footer resumes load-more, which calls onLoadMore again for the same
        // page.
        adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });
    }

    private void loadFirstPage() {

        emptyLayout = getErrorLayout();
        emptyLayout.setErrorType(2);

        loadNotices(emptyLayout, groupId, "10", "1", true);
    }

    /**
     * 获取群公告
     */
    private void loadNotices(EmptyLayout emptyLayout, String userGroupId, String pageSize,
                             final String pageNumber, final boolean isSetupAdaptr) {
        // All parameters travel as strings; page numbers start at 1 and the page size is always
        // "10" in this class.
        Map<String, String> params = new HashMap<>();
        params.put("userGroupId", userGroupId);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);

        Log.i("Parms", params.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupNotices",
                this, params, SnsUserGroupNoticesResp.class,
                new ApiCallback<SnsUserGroupNoticesResp>() {
                    @Override
                    public void onSuccess(SnsUserGroupNoticesResp resp) {

                        if (context == null) {
                            return;
                        }
                        Log.i("success", "请求成功");

                        // The adapter is built before the state check, so even a failed first
                        // response leaves an adapter for later calls.
                        if (isSetupAdaptr) {
                            setupAdapter();
                        }
                        // State 0 counts as failure: the server message, or a fixed fallback text
                        // when it is null, is shown both as a toast and in the empty layout.
                        if (resp.getState() == 0) {
                            Toast.makeText(GroupAnnouncementActivity.this, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                            if (emptyLayout != null) {
                                emptyLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
                                emptyLayout.setErrorType(5);
                            }
                            // Only a load-more request pauses the footer; a first-page request has
                            // just got a fresh adapter.
                            if (!isSetupAdaptr) {
                                adapter.pauseMore();
                            }
                        } else {
                            List<SnsBlog> notices = resp.getNotices();
                            if (notices != null) {
                                if (notices.size() == 0 && emptyLayout != null) {
                                    emptyLayout.setErrorType(3);
                                }
                                // Decides from the page size alone whether more pages exist,
                                // before the items are added.
                                updateLoadMoreState(notices.size());
                                if (emptyLayout != null) {
                                    emptyLayout.hide();
                                }
                                //刷新列表
                                adapter.addAll(notices);
                            } else {
                                if (emptyLayout != null) {
                                    emptyLayout.setErrorType(3);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        if (context == null) {
                            return;
                        }
                        Log.i("fail", "服务器异常");
                        if (!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            }

                        } else {
                            if (emptyLayout != null) {
                                emptyLayout.setErrorType(1);
                            }
                        }
                        // The null check covers a load-more never happening before the first
                        // success; a first-page failure leaves the error display to the empty
                        // layout.
                        if (!isSetupAdaptr && adapter != null) {
                            adapter.pauseMore();
                        }
                    }
                });
    }

    /**
     * A page shorter than the page size of 10 means the server has no more notices. For example, a
     * page of 7 stops load-more, shows the no-more footer and returns true, while a page of 10
     * leaves load-more active and returns false.
     */
    public boolean updateLoadMoreState(int size) {
        boolean noMore = false;
        if (size < 10) {
            adapter.stopMore();
            adapter.setNoMore(R.layout.view_nomore);
            noMore = true;
        }
        return noMore;
    }


    @Override
    public void onItemClick(int position) {
        // The whole item is passed to the detail screen as Gson JSON under "SnsBlog", together
        // with its id, the group id and the flag.
        SnsBlog data = (SnsBlog) adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("id", data.getId());
        bundle.putString("SnsBlog", new com.google.gson.Gson().toJson(data));
        bundle.putString("groupId", groupId);
        bundle.putString("iscurrentUserAdmined", isAdmin);

        if (isAdmin.equals("0")) {
            openActivity(GroupAnnouDetailActivity.class, bundle);
        } else {
            openActivity(GroupAnnouDetailActivity_members.class, bundle);
        }

    }

    @Override
    public void onLoadMore() {
        int sumCount = adapter.getCount();
        // The next page number comes from how many items are loaded. With 10 items the result is
        // 10 / 10 + 1 = 2, and with 20 it is 3. A count that is not a multiple of 10 only happens
        // after a short page, and that short page has already stopped load-more.
        int page = sumCount / 10 + 1;
        // The empty layout is passed as null so a load-more failure pauses the footer instead of
        // covering the list that is already shown.
        loadNotices(null, groupId, "10", page + "", false);
    }

    @Subscribe
    public void onEvent(GroupAnnounceUpdataEvent e) {
        // A notice was changed elsewhere, so page 1 is fetched again and the adapter is rebuilt.
        loadNotices(emptyLayout, groupId, "10", "1", true);
    }

    @Subscribe
    public void onEvent(GroupAnnouncDeletEvent e) {
        // After a deletion, the list is reloaded from page 1 so the removed notice disappears.
        loadNotices(emptyLayout, groupId, "10", "1", true);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself before finishing, so a later broadcast cannot reach
            // a closing activity.
            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .unregisterReceiver(this);
            finish();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the activity is destroyed without ever receiving "finish";
        // EventBus is dropped here too, so no events reach a destroyed screen.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(
                this.finishReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, so the "finish" action is heard whenever the
        // screen is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(
                this.finishReceiver, filter);
    }

}
