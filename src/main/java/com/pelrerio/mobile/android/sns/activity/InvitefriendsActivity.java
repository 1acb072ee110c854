/*
 * Shows a searchable list of users with checkboxes and sends the ticked users back through
 * EventBus. Pressing the search key or the search action runs searchUsers, which posts the keyword
 * to the SNS search endpoint. A successful reply goes to showUsers, which rebuilds the cities list
 * from the users and hands it to the adapter, the index bar and the section decoration together.
 * The invite-all button ticks or unticks every row. The finish menu item posts the adapter's
 * selected rows in an InvitefriendsEvent and closes the screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.IndexBar.widget.IndexBar;
import com.pelrerio.mobile.android.sns.adapter.CheckableFriendsAdapter;
import com.pelrerio.mobile.android.sns.decoration.ContactsSectionDecoration;
import com.pelrerio.mobile.android.sns.decoration.DividerDecoration;
import com.pelrerio.mobile.android.sns.normalbean.CityBean;
import com.pelrerio.mobile.android.sns.normalbean.event.InvitefriendsEvent;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUsersResp;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InvitefriendsActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView sideBarHint;
    private IndexBar indexBar;
    private ContactsSectionDecoration itemDecoration;
    private CheckableFriendsAdapter adapter;
    private Button button;
    private TextView Tvfind;
    private EditText search_condition;
    private ImageView textdelete;
    private TextView tv_number;
    /**
     * Starts empty and is replaced, not cleared, by showUsers. The adapter, index bar and section
     * decoration each receive the new list there, so anything else that holds this list must be
     * updated in the same place.
     */
    private List<CityBean> cities = new ArrayList<>();
    /**
     * True once the button has ticked every row; it decides whether the next press ticks or
     * unticks all rows and which label the button shows.
     */
    private boolean IfInviteall = false;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitefriends_activity);
        initToolbar();
        // Views are looked up before the adapter is attached and before listeners are set, because
        // both steps use these fields and would hit nulls if run earlier.
        initViews();
        initAdapter();
        initListeners();
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);


        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        setToolbarTitle(toolbar, "邀请好友");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            // 选中的城市列表
            if (adapter == null) return true;

            // Takes the rows ticked in the adapter. These are CityBean objects built from users in
            // showUsers, holding a nickname, an id and an avatar url.
            List<CityBean> cities = adapter.getSelectedCities();
            // With nothing ticked the user only sees a toast, and the screen stays open.
            if (cities.size() == 0) {
                AppUtils.showAppToast("请邀请人");
            } else {
                // The event is posted before finish, so subscribers receive the selection while
                // this screen is closing.
                EventBus.getDefault().post(new InvitefriendsEvent(cities));

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state instead of forcing it hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }

        }
        // Returns true for every menu item, so every selection is consumed here, not only finish.
        return true;
    }

    private void initAdapter() {
        // The adapter starts with the empty initial list; real rows arrive later through setCities
        // in showUsers.
        adapter = new CheckableFriendsAdapter(this, cities);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        sideBarHint = findViewById(R.id.tvSideBarHint);//HintTextView 显示当前分组
        indexBar = findViewById(R.id.indexBar);//IndexBar 显示所有分组
        button = findViewById(R.id.bt_invitefriends);
        Tvfind = findViewById(R.id.search_action);
        search_condition = findViewById(R.id.search_condition);
        textdelete = findViewById(R.id.textdelete);
        tv_number = findViewById(R.id.tv_number);
    }

    private void initListeners() {

        // The decoration is kept in a field so showUsers can pass it each newly built list through
        // setData.
        recyclerView.addItemDecoration(itemDecoration = new ContactsSectionDecoration(this, cities));
        //如果add两个，那么按照先后顺序，依次渲染。
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));


        // The index bar uses the same layout manager as the list.
        indexBar.setHintTextView(sideBarHint)
                .setNeedRealIndex(true)
                .setLayoutManager(layoutManager);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop runs over the current size of cities, so it covers every row loaded by
                // the last search.
                if (!IfInviteall) {
                    for (int i = 0; i < cities.size(); i++) {
                        adapter.setChecked(i, true);
                    }
                    button.setText("取消全部");
                    IfInviteall = true;
                } else {
                    // Cancelling unticks every loaded row. The `cities` field keeps the full
                    // list.
                    for (int i = 0; i < cities.size(); i++) {
                        adapter.setChecked(i, false);
                    }
                    button.setText("邀请全部");
                    IfInviteall = false;
                }
                // A single full refresh after the loop redraws every checkbox at once instead of
                // notifying each row.
                adapter.notifyDataSetChanged();
            }
        });
        textdelete.setOnClickListener(this);
        Tvfind.setOnClickListener(this);
        search_condition.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key triggers a search. Returning false leaves the
                // event for the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) InvitefriendsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Unlike the search action, this path searches even when the box is empty,
                    // sending an empty keyword.
                    searchUsers("", search_condition.getEditableText().toString().trim(), "", null, false);
                }
                return false;
            }
        });
        search_condition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the box has text; clearing it through the
                // icon hides it again here.
                if (!"".equals(s.toString())) {
                    textdelete.setVisibility(View.VISIBLE);
                } else {
                    textdelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showUsers(final List<SnsUser> users) {
        // The rebuild is posted to the decor view with a 500 ms delay, so it runs on the main
        // thread half a second after the reply.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                cities = new ArrayList<>();
                // For example, a reply with 3 users sets the label to "共3个人".
                tv_number.setText("共" + users.size() + "个人");
                for (int i = 0; i < users.size(); i++) {
                    CityBean city = new CityBean();
                    city.setCity(users.get(i).getNickName());
                    city.setId(users.get(i).getId());
                    city.setUrl(users.get(i).getAvatarImage());

                    cities.add(city);
                }
                // The new list must be pushed to the adapter, index bar and decoration in turn,
                // since each still holds the previous list object.
                adapter.setCities(cities);
                adapter.notifyDataSetChanged();
                indexBar.setSourceData(cities).invalidate();
                itemDecoration.setData(cities);
            }
        }, 500);


    }
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.search_action) {
            // The emptiness check uses the untrimmed text, so input of only spaces passes it and
            // is sent as an empty keyword.
            if ("".equals(search_condition.getText().toString())) {

                Toast.makeText(this, "请输入搜索条件！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                searchUsers("", search_condition.getEditableText().toString().trim(), "", null, false);

            }
        }

        if (id == R.id.textdelete) {
            // 清空要搜索的内容,
            search_condition.setText(null);
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    /**
     * Builds form parameters (groupId, keyword and a JSON page parameter) and posts them to
     * search/usersBySearch on the SNS host. Both callers in this class pass an empty group and
     * indication and a null EmptyLayout.
     */
    private void searchUsers(String category_code, final String keyword, String indication, final EmptyLayout mEmptyLayout, boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", category_code);
        params.put("keyword", keyword);
        String pageParamContent = null;
        FlowPageParam pageParam = new FlowPageParam();
        // Requests a page of at most 10 users. No later page is requested here, so at most ten
        // users are shown.
        pageParam.setPageSize(10);
        pageParam.setIndication(indication);
        pageParamContent = new Gson().toJson(pageParam);
        params.put("pageParam", pageParamContent);
        Log.i("Parms", params.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "search/usersBySearch",
                context, params, SnsUsersResp.class, new ApiCallback<SnsUsersResp>() {

                    @Override
                    public void onError(Exception ex, int result) {
                        Log.i("fail", "服务器异常");
                        if (context == null) return;
                        // 显示网络异常页面
                        if (!NetworkUtils2.isWifiConnected(MyApplication.getApplication().getApplicationContext())) {
                            // The callers here pass a null layout, so on error nothing visible
                            // changes and only the log line is written.
                            if (mEmptyLayout != null)
                                mEmptyLayout.setErrorType(1);
                        } else {
                            if (mEmptyLayout != null)
                                mEmptyLayout.setErrorType(1);
                        }

                    }

                    @Override
                    public void onSuccess(SnsUsersResp result) {
                        Log.i("success", "请求成功");
                        if (context == null) return;
                        // A state of 0 is treated as a failure: the server message, or a default
                        // text if it is null, goes to a toast and, when a layout is given, to its
                        // no-data view.
                        if (result.getState() == 0) {
                            Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                            if (mEmptyLayout != null) {
                                mEmptyLayout.setNoDataContent(result.getMsg() == null ? "对不起，参数错误！" : result.getMsg());
                                mEmptyLayout.setErrorType(5);
                            }

                        } else {
                            // Any other state counts as success, and the returned users replace
                            // the whole list through showUsers.
                            List<SnsUser> mine = result.getUsers();
                            showUsers(mine);
                        }
                    }
                });
    }

}
