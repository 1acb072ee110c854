/*
 * Shows the user groups fetched from the SNS host and pre-checks those passed in as JSON through
 * the "groups" intent extra. The finish menu action posts the checked groups as an
 * InviteGroupsEvent and closes. onCreate parses the preselection first, then sets the error layout
 * to type 2 and requests the list. The adapter is created only when a response arrives, so the
 * menu handler guards against a null adapter, and onErrorRetry repeats the same request.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.SelectGroupAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.InviteGroupsEvent;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupsResp;
import com.sensorsdata.analytics.android.sdk.aop.MenuItemSelectedAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class SelectGroupActivity extends BaseActivity {

    private RecyclerView groupRecycler;
    private LinearLayoutManager groupLayoutManager;
    private SelectGroupAdapter groupAdapter;
    private List<SnsUserGroup>  groups = new ArrayList<>();
    private EmptyLayout emptyLayout;
    private Context context = this;
    private boolean             loaded  = false;
    private LinearLayout        allGroupLayout;
    /**
     * Stays null unless the "groups" extra is a non-empty string.
     */
    private List<SnsUserGroup>  selectedGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initErrorLayout must run before getErrorLayout, and loadSelectedGroups before
        // loadGroups, so the preselection is ready when the list arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_select);
        initErrorLayout();
        loadSelectedGroups();
        initToolbar();
        bindViews();
        emptyLayout = getErrorLayout();
        emptyLayout.setErrorType(2);
        loadGroups(emptyLayout,true);
    }

    private void loadSelectedGroups() {
        String groupIds   = getIntent().getStringExtra("groups");
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(groupIds)){
            // A TypeToken is needed so Gson builds a List of SnsUserGroup rather than generic
            // maps.
            selectedGroups = gson.fromJson(groupIds, new TypeToken<List<SnsUserGroup>>() {}.getType());
        }
    }

    @Override
    public void onErrorRetry() {
        super.onErrorRetry();
        // Retries with the stored layout and init true, as onCreate does.
        loadGroups(emptyLayout,true);
    }

    /**
     * 获取所有的社群列表
     */
    private void loadGroups(final EmptyLayout emptyLayout, final boolean init){
        // No parameters are sent.
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/chooseList", this, null, SnsUserGroupsResp.class, new ApiCallback<SnsUserGroupsResp>() {
            @Override
            public void onError(Exception object, int errorCode) {
                if(context != null){
                    Log.i("fail","服务器异常");
                    // Both branches set error type 1, so a failure looks the same with or without
                    // a connection.
                    if(!NetworkUtils2.isNetworkConnected(MyApplication.getApplication().getApplicationContext())){
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    } else {
                        if (emptyLayout != null) {
                            emptyLayout.setErrorType(1);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(SnsUserGroupsResp contentStr) {
                if(context != null){
                    Log.i("success","请求成功");
                    // The adapter is built on the first response, before the state check, so even
                    // a failure response creates it.
                    if(init){
                        initGroupList();
                    }
                    if (contentStr.getState() == 0) {
                        Toast.makeText(context, contentStr.getMsg() == null ? "对不起，参数错误！" : contentStr.getMsg(), Toast.LENGTH_SHORT).show();
                        if (emptyLayout != null) {
                            emptyLayout.setNoDataContent(contentStr.getMsg() == null ? "对不起，参数错误！" : contentStr.getMsg());
                            emptyLayout.setErrorType(5);
                        }
                    } else {
                        List<SnsUserGroup> allGroups = contentStr.getUserGroups();
                        if(allGroups != null){
                            // A null or empty list both give error type 3.
                            if(allGroups.size() == 0){
                                if (emptyLayout != null) {
                                    emptyLayout.setErrorType(3);
                                }
                            } else {
                                if (emptyLayout != null) {
                                    emptyLayout.hide();
                                }
                                // The all-groups row is shown only when at least one group came
                                // back.
                                allGroupLayout.setVisibility(View.VISIBLE);
                                groupAdapter.setGroups(allGroups);
                                groupAdapter.notifyDataSetChanged();
                                // Each selected id is matched against every fetched group. With
                                // fetched groups A, B, C and a preselection of C, only
                                // setChecked(2, true) is called; preselected ids that were not
                                // fetched are ignored.
                                if(selectedGroups != null && selectedGroups.size() > 0){
                                    for (int i=0; i<allGroups.size();i++) {
                                        for (int j=0; j < selectedGroups.size(); j++) {
                                            if(selectedGroups.get(j).getId().equals(allGroups.get(i).getId())){
                                                groupAdapter.setChecked(i,true);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (emptyLayout != null) {
                            emptyLayout.setErrorType(3);
                        }

                    }
                }
            }
        });
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        setToolbarTitle(toolbar,"选择社群");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    /**
     * Describes onOptionsItemSelected once for the menu-tracking aspect, built in the static
     * initializer.
     */
    private static JoinPoint.StaticPart onOptionsJoinPoint = null;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory(
                "SelectGroupActivity.java",
                SelectGroupActivity.class
        );
        onOptionsJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "onOptionsItemSelected",
                        "com.pelrerio.mobile.android.sns.activity.SelectGroupActivity",
                        "android.view.MenuItem",
                        "item",
                        "",
                        "boolean"
                ),
                179
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onOptionsJoinPoint, this, this, item);
            try {
                if (item.getItemId() == R.id.action_finish) {
                    if(groupAdapter != null){
                        // The keyboard is hidden before finish so it does not stay open over the
                        // previous screen.
                        List<SnsUserGroup> selectedgroups = groupAdapter.getSelectedGroups();
                        EventBus.getDefault().post(new InviteGroupsEvent(selectedgroups));
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }
                }
            } finally {
                // In finally, so the aspect sees every menu selection, handled or not.
                MenuItemSelectedAspectj.aspectOf().onOptionsItemSelectedAOP(joinPoint);
            }
            // Returns true for every item, including ones this method does not act on.
            return true ;
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }


    private void initGroupList(){
        // Created with the empty groups field; loadGroups swaps in the fetched list through
        // setGroups.
        groupAdapter = new SelectGroupAdapter(this,groups);
        groupRecycler.setAdapter(groupAdapter);
        // A 0.5 dp light-grey divider with zero insets; setDrawLastItem adds it after the last row
        // too.
        com.jude.easyrecyclerview.decoration.DividerDecoration dividerDecoration = new com.jude.easyrecyclerview.decoration.DividerDecoration(Color.parseColor("#E5E5E5"), DisplayUtil.dpToPx(context,0.5f),0,0);
        dividerDecoration.setDrawLastItem(true);
        groupRecycler.addItemDecoration(dividerDecoration);                                                   //添加分割线
    }
    private void bindViews() {
        groupRecycler = (RecyclerView) findViewById(R.id.rv);
        groupRecycler.setLayoutManager(groupLayoutManager = new LinearLayoutManager(this));
        allGroupLayout      = (LinearLayout) findViewById(R.id.ll_all);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so any checked throwable passes the
        // type check and propagates unchanged, and callers can write throw.
        throw (T) thrown;
    }
}
