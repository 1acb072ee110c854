/*
 * Shows one group announcement, its text header and attached images, and lets the user delete it
 * or open it for editing. onCreate reads the notice id, group id and a role flag from the intent
 * extras, builds the views, and then calls loadNotice, which posts to the SNS host and fills a
 * freshly created adapter with a header view and the media list. The role flag decides whether the
 * delete menu and the edit button appear. The activity is registered on the default EventBus from
 * onCreate to onDestroy, and it reloads the notice when an update or delete event arrives,
 * including the delete event it posts itself.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.fragment.ImageGalleryFragment;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.selfdefineview.FullyLinearLayoutManager;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.MediaPhotoAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnouncDeletEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnounceUpdataEvent;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupNoticeResp;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupNoticeResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群组公告
 */
public class GroupAnnouDetailActivity_members extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "id" extra and is sent on every load; deletion uses the id of the loaded
     * notice instead.
     */
    private String noticeId;// 公告ID
    private String groupId;// 群ID
    /**
     * Kept as the raw string extra "iscurrentUserAdmined". "0" shows the delete menu and leaves
     * the edit button visible, "1" hides the edit button and adds no menu, and any other value
     * shows the edit button without the menu.
     */
    private String isCurrentUserAdmin;// 当前用户是否为管理员
    private RelativeLayout contentLayout;// 公告布局
    private EasyRecyclerView recyclerView;
    private MediaPhotoAdapter imageAdapter;// recylerView的适配器
    /**
     * Set only by a successful load. deleteNotice and the edit click both read it, so before that
     * load deletion does nothing and editing sends a null notice.
     */
    private SnsBlog notice;// 公告信息
    /**
     * Holds the media list of the last loaded notice; the image click handler builds the gallery
     * URL list from it.
     */
    private List<MediaContent> mediaContents;
    private Button editButton;
    private EmptyLayout emptyLayout;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupannouncedetail_act_members);
        // Registration here is paired with the unregister call in onDestroy, so both @Subscribe
        // handlers run only while the activity exists.
        EventBus.getDefault().register(this);
        noticeId = getIntent().getExtras().getString("id");
        groupId = getIntent().getExtras().getString("groupId");
        isCurrentUserAdmin = getIntent().getExtras().getString("iscurrentUserAdmined");
        // The order matters: the error layout and views must exist before initEmptyLayout starts
        // the first request whose callbacks use them.
        initErrorLayout();
        initViews();
        initToolbar();
        initEmptyLayout();
    }

    @Override
    public void onErrorRetry() {
        super.onErrorRetry();
        // Retries with the shared error layout, so the result of the retry is shown on that layout
        // again.
        loadNotice(emptyLayout, noticeId);
    }
    private void initEmptyLayout() {
        emptyLayout = getErrorLayout();
        // The layout is put into error type 2 before the first request, and the callbacks later
        // move it to another type or hide it.
        emptyLayout.setErrorType(2);
        loadNotice(emptyLayout, noticeId);
    }

    // 获取公告信息
    private void loadNotice(final EmptyLayout emptyLayout, String id) {
        Map<String, String> parms = new HashMap<>();
        parms.put("noticeId", id);
        parms.put("groupId", groupId);
        Log.i("Parms", parms.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupNotice", this, parms,
                SnsUserGroupNoticeResp.class,
                new ApiCallback<SnsUserGroupNoticeResp>() {
                    @Override
                    public void onError(Exception ex, int opertionId) {
                        if (context != null) {
                            Log.i("fail", "服务器异常");
                            if ((!NetworkUtils2.isNetworkAvailable(MyApplication.getApplication().getApplicationContext()))) {
                                if (emptyLayout != null) {
                                    // The layout goes to error type 1 whether or not the network
                                    // check passes.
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
                    public void onSuccess(SnsUserGroupNoticeResp result) {
                        if (context != null) {
                            Log.i("success", "请求成功");
                            dismissLoading();
                            // A new adapter is created on every success, so a reload replaces the
                            // old header and images instead of adding a second copy.
                            initRecyclerView();
                            // A state of 0 is treated as a parameter error, and the server
                            // message, or a default text when it is null, is shown both as a toast
                            // and on the layout with type 5.
                            if (result.getState() == 0) {//参数错误
                                Toast.makeText(context, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                                if (emptyLayout != null) {
                                    emptyLayout.setNoDataContent(result.getMsg() == null ? "对不起，参数错误！" : result.getMsg());
                                    emptyLayout.setErrorType(5);
                                }
                            } else {
                                if (result.getNotice() != null) {
                                    notice = result.getNotice();
                                    mediaContents = result.getNotice().getMediaContents();
                                    imageAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                                        @Override
                                        public View onCreateView(ViewGroup parent) {
                                            View view = LayoutInflater.from(context).inflate(R.layout.view_groupannounce_head, null);
                                            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                                            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                                            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                                            RadioButton bt_top = (RadioButton) view.findViewById(R.id.bt_top);
                                            SimpleDraweeView userHeader = (SimpleDraweeView) view.findViewById(R.id.user_header);
                                            TextView tvName = (TextView) view.findViewById(R.id.tv_name2);
                                            ImageView iv_v = (ImageView) view.findViewById(R.id.iv_v);
                                            // The owner's role type is compared with the ordinals
                                            // of SnsUserRoleTypeEnum, so each certified type gets
                                            // its own badge drawable, and common or unknown types
                                            // hide the badge.
                                            int vType=notice.getOwner().getType();
                                            if(vType== SnsUserRoleTypeEnum.COMMON.ordinal()){
                                                iv_v.setVisibility(View.GONE);
                                            }else if(vType==SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()){
                                                iv_v.setVisibility(View.VISIBLE);
                                                Picasso.with(context).load(R.drawable.v_gov).into(iv_v);
                                            }else if(vType==SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()){
                                                iv_v.setVisibility(View.VISIBLE);
                                                Picasso.with(context).load(R.drawable.v_kol).into(iv_v);
                                            }else if(vType==SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()){
                                                iv_v.setVisibility(View.VISIBLE);
                                                Picasso.with(context).load(R.drawable.v_pgc).into(iv_v);
                                            }else{
                                                iv_v.setVisibility(View.GONE);
                                            }
                                            if (AppUtils.toBoxedBoolean(notice.getIsTop())) {
                                                bt_top.setVisibility(View.VISIBLE);
                                            } else {
                                                bt_top.setVisibility(View.GONE);
                                            }
                                            tvName.setText(notice.getOwner().getNickName());
                                            if (!TextUtils.isEmpty(notice.getCreatedTime())) {
                                                // Only the first ten characters are formatted as a
                                                // seconds timestamp. For example, a 13-digit value
                                                // such as "1500000000000" becomes "1500000000", and
                                                // a value shorter than ten characters shows an empty
                                                // time.
                                                if (notice.getCreatedTime().length() >= 10) {
                                                    tvTime.setText(AppUtils.formatSecondsTimestamp(notice.getCreatedTime().substring(0, 10)));
                                                } else {
                                                    tvTime.setText("");
                                                }
                                            } else {
                                                tvTime.setText("");
                                            }
                                            if (notice.getOwner() != null && notice.getOwner().getAvatarImage() != null) {
                                                // Asks the image service for a copy sized to the
                                                // 44dp avatar. If dpToPx returns 132, the URL ends
                                                // with
                                                // "?x-oss-process=image/resize,m_lfit,h_132,w_132".
                                                DraweeImageLoader.getInstance().displayImage(context, notice.getOwner().getAvatarImage() + "?x-oss-process=image/resize,m_lfit,h_" + DisplayUtil.dpToPx(context, 44.0F) + ",w_" + DisplayUtil.dpToPx(context, 44.0F), userHeader);
                                            }
                                            tvTitle.setText(notice.getTitle());
                                            tvContent.setText(notice.getContent());
                                            return view;
                                        }

                                        @Override
                                        public void onBindView(View headerView) {

                                        }

                                    });
                                    // The media items go in after the header, so the header stays
                                    // above the image list.
                                    imageAdapter.addAll(mediaContents);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    // With "1" the edit button is hidden; with "0" it keeps its
                                    // layout visibility.
                                    if (isCurrentUserAdmin.equals("0")) {
                                    } else if (isCurrentUserAdmin.equals("1")) {
                                        editButton.setVisibility(View.GONE);//隐藏编辑按钮
                                    }
                                    if (emptyLayout != null) {
                                        emptyLayout.hide();
                                    }
                                } else {
                                    if (emptyLayout != null) {
                                        // A successful response with no notice moves the layout to
                                        // error type 3.
                                        emptyLayout.setErrorType(3);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview_image);
        contentLayout = (RelativeLayout) findViewById(R.id.ll_all);
        editButton=(Button)findViewById(R.id.bt_edit);
        // The activity's onClick handles only this button, so any click there opens the editor.
        editButton.setOnClickListener(this);

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_black);//设置返回键图标
        setSupportActionBar(toolbar);
        //返回键点击监听
        toolbar.setNavigationOnClickListener(new BaseActivity.OnBackPressClick());
        setToolbarTitle(toolbar, "公告详情");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Only the "0" role flag inflates the delete menu; with any other value the toolbar has no
        // menu items.
        if (isCurrentUserAdmin.equals("0")) {
            inflater.inflate(R.menu.menu_announce_delect, menu);
        } else if (isCurrentUserAdmin.equals("1")) {
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The delete item uses the id action_edit. Every item is reported as handled because the
        // method returns true for all ids.
        if (id == R.id.action_edit) {
            showDeleteConfirm();
        }
        return true;
    }
    //点击删除后的弹出提示
    private void showDeleteConfirm() {
        // One listener serves both buttons and tells them apart by the button constant in which.
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:// "确认"按钮删除公告
                        // Loading is shown before the request, and deleteNotice dismisses it on
                        // every exit, including the early return when no notice is loaded.
                        showLoading();
                        deleteNotice();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:// "取消"按钮关闭对话框
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("删除当前公告?");
        builder.setPositiveButton("确认", dialogOnclicListener);
        builder.setNegativeButton("取消", dialogOnclicListener);
        builder.create().show();
    }
    /**
     * The id is taken from the loaded notice, not from noticeId, so nothing is sent until a
     * successful load has set notice.
     */
    private void deleteNotice() {
        if (notice == null) {
            dismissLoading();
            return;
        }
        Map<String, String> parms = new HashMap<>();
        parms.put("noticeId", notice.getId());
        parms.put("groupId", groupId);
        Log.i("Parms", parms.toString());
        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupNoticeRemove", this, parms,
                SnsUserGroupNoticeResultResp.class,
                new ApiCallback<SnsUserGroupNoticeResultResp>() {
                    @Override
                    public void onError(Exception ex, int opertionId) {
                        Log.i("fail", "服务器异常");
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(SnsUserGroupNoticeResultResp result) {
                        Log.i("success", "请求成功");
                        dismissLoading();
                        if (result.getState() == 0) {//参数错误
                            Toast.makeText(GroupAnnouDetailActivity_members.this, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {//公告删除成功
                            // The event is posted before closing. Default EventBus delivery runs
                            // subscribers on the posting thread, so this activity's own delete
                            // handler hides the content and starts a reload before closeOrPopBack
                            // runs.
                            EventBus.getDefault().post(new GroupAnnouncDeletEvent());
                            AppUtils.showAppToast("删除成功");
                            closeOrPopBack();
                        }
                    }
                });
    }
    /**
     * With more than one back-stack entry a fragment is popped instead of finishing the activity.
     * Any exception from popping or finishing is only printed, so the screen may stay open.
     */
    private void closeOrPopBack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        try {
            if (count > 1) {
                //  还有多个未清除则pop
                getFragmentManager().popBackStack();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initRecyclerView() {
        // The adapter field is assigned inline, so loadNotice and the click handler always work on
        // the adapter attached most recently.
        recyclerView.setAdapter(imageAdapter = new MediaPhotoAdapter(context));
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        imageAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Collects every media image URL in list order, and the gallery opens at the
                // clicked position within that list.
                ArrayList<String> imageData = new ArrayList<>();
                for (int i = 0; i < mediaContents.size(); i++) {
                    imageData.add(mediaContents.get(i).getImage());
                }
                ImageGalleryFragment.newInstance(imageData, position)
                        .show(getSupportFragmentManager(), "ImageGarllyPagerFrg");
            }
        });
    }
    //公告修改成功后，更新公告内容
    @Subscribe
    public void onEvent(GroupAnnounceUpdataEvent event) {
        // Passing null keeps the error layout as it is while the edited notice is fetched again in
        // the background.
        loadNotice(null, noticeId);
    }

    @Subscribe
    public void onEvent(GroupAnnouncDeletEvent event) {
        // The content is hidden first, so the stale announcement is not shown while the reload
        // reports its result on the error layout.
        contentLayout.setVisibility(View.GONE);
        loadNotice(emptyLayout, noticeId);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        //点击编辑，进入编辑页面
        String jsonNotices = new Gson().toJson(notice);
        Bundle b = new Bundle();
        b.putString("snsBlog", jsonNotices);
        b.putString("groupId", groupId);
        openActivity(EditAnnouDetailActivity.class, b);
    }
}
