/*
 * Shows one note's detail screen. Once the phone-state permission is granted, initView wires the
 * title bar, looks up or adds NoteBlogDetailFragment in the content frame and listens for a local
 * "note_comment_success" broadcast that makes the fragment refresh its comment count. When the
 * MVPlug view is initialised, a NoteBlogDetailPresenter is built from the shared DetailRepository
 * and the noteId taken from the intent. Follow clicks, reply submissions and picker results are
 * then routed to that presenter or the fragment. All of these rely on the fields initView sets.
 */
package com.pelrerio.mobile.android.sns.vuedetail;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.SplashActivity;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;
import com.pelrerio.mobile.android.sns.utils.CleanLeakUtils;
import com.pelrerio.mobile.android.sns.widget.CommonReplyDialog;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记详情界面
 */
public class NoteBlogDetailActivity extends BaseActivity implements View.OnClickListener {

    public ImageView avatarLvIv;
    public TextView nickNameTv;
    public TextView followTv;
    public LinearLayout titleUserRoot;
    public NoteBlogDetailPresenter presenter;
    public ImageView avatarIv;
    public View lineView;
    public RelativeLayout titelRootView;
    public TextView centerTv;
    private LocalBroadcastManager manager;
    public ImageView backBtn;
    public NoteBlogDetailFragment fragment;
    private String noteId;
    private CommonReplyDialog replyDialog;
    /**
     * Registered in initView for "note_comment_success"; each broadcast asks the fragment to
     * recount its comments.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            fragment.refreshCommentCount();
        }
    };
    private List<SnsUser> atUsers = new ArrayList<>();
    /**
     * Last "user" extra received in onActivityResult.
     */
    private String user = "";
    public int screenWidth;

    /**
     * The layout is set before the permission check, so the screen has content while the prompt is
     * shown; initView runs either here or from onRequestPermissionsResult once the permission is
     * granted.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_blog_detail);
        if (!checkPermissionAvailable()) {
            checkPermissions();
        } else {
            initView();
        }
    }

    /**
     * 检查权限是否可用
     */
    private boolean checkPermissionAvailable() {
        // Queries the fixed package name given here rather than getPackageName(), so the answer is
        // for that package.
        PackageManager pm = this.getPackageManager();
        int permiss = pm.checkPermission(Manifest.permission.READ_PHONE_STATE,
                "com.pelrerio.mobile.android.outsale");
        if (permiss != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Prompts only on Android M and later, where runtime permissions exist; request code 1 is the
     * one onRequestPermissionsResult looks for.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = { Manifest.permission.READ_PHONE_STATE };
                requestPermissions(permissions, 1);
            }
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 1) {
                // An empty result array, as from a cancelled request, counts as a denial: the user
                // is told the phone permission is missing and the screen closes.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initView();
                } else {
                    Toast.makeText(NoteBlogDetailActivity.this, "缺少必须的手机权限！", Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
            }
        }
    }

    private void initView() {
        titleUserRoot = (LinearLayout) findViewById(R.id.act_blog_detail_title_user_root);
        titleUserRoot.setOnClickListener(this);
        avatarIv = ((ImageView) findViewById(R.id.act_blog_detail_header_avatar));
        avatarLvIv = ((ImageView) findViewById(R.id.act_blog_detail_header_lv));
        lineView = (View) findViewById(R.id.act_note_blog_detail_bottom_line);
        titelRootView = (RelativeLayout) findViewById(R.id.act_note_blog_detail_act_title);
        centerTv = (TextView) findViewById(R.id.act_note_blog_detail_center_title);
        nickNameTv = ((TextView) findViewById(R.id.act_blog_detail_header_nickname));
        followTv = ((TextView) findViewById(R.id.act_blog_detail_header_focus));
        followTv.setOnClickListener(this);
        backBtn = ((ImageView) findViewById(R.id.act_note_blog_detail_back));
        backBtn.setOnClickListener(this);
        screenWidth = AppUtils.getScreenWidth(this);
        noteId = getIntent().getStringExtra("noteId");
        String replyCommentId = getIntent().getStringExtra("replyCommentId");
        // The nickname extra gets the "回复" prefix and is passed to newInstance together with
        // replyCommentId.
        String replyNick = "回复" + getIntent().getStringExtra("replyNick");
        // After a recreation the fragment manager restores the fragment itself, so a new one is
        // added only when none is found, which keeps two fragments from stacking in the same
        // container.
        fragment =
                (NoteBlogDetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = NoteBlogDetailFragment.newInstance(replyCommentId, null, replyNick);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment,
                    R.id.contentFrame);
        }
        manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(receiver, new IntentFilter("note_comment_success"));
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // If initView never ran, as after a denied permission, manager is still null, so it is
        // fetched here before unregistering.
        if(manager==null) {
            manager=LocalBroadcastManager.getInstance(this);
        }
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        fragment = null;
        CleanLeakUtils.fixFocusedViewLeak(getApplication());
        // When the main SNS screen is not running, leaving this page (not its recreation, as on a
        // rotation) starts the splash screen in a new task, so a detail page opened on its own
        // still leads back into the app.
        if (isFinishing() && !ImageUtils.isActivityRunning(this, SNSMainActivity.class)) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Builds the presenter from the noteId read in initView and the repository singleton, then
     * loads the note detail at once.
     */
    @Override public void onMVPlugViewInit(MVPlugViewImpl arg0) {
        presenter = new NoteBlogDetailPresenter(this, fragment, DetailRepository.getInstance(this), noteId);
        presenter.getNoteBlogDetail(true, true);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Stops when the presenter reports no login. The presenter gets the state from before
            // the click, then the flag flips and the button restyles at once: with isFollowed
            // false, the presenter gets false, the flag becomes true and the button shows "已关注" in
            // grey, selected. Without a presenter the flag and button still toggle.
            case R.id.act_blog_detail_header_focus:
                if (presenter != null) {
                    if (!presenter.checkLoginState()) {
                        return;
                    }
                }
                if (presenter != null) {
                    presenter.onFollowClicked(fragment.isFollowed);
                }
                fragment.isFollowed = !fragment.isFollowed;
                onFollowClicked(fragment.isFollowed);
                break;
            case R.id.act_note_blog_detail_back:
                finish();
                break;
            // Opens the author's profile only once the presenter holds a non-empty authorId.
            case R.id.act_blog_detail_title_user_root:
                if (presenter != null && !TextUtils.isEmpty(presenter.authorId)) {
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("userId", presenter.authorId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Followed state gives grey, selected "已关注"; otherwise the focus colour, unselected "关注".
     */
    public void onFollowClicked(boolean isFollowed) {
        if (isFollowed) {
            followTv.setTextColor(getResources().getColor(R.color.grey_line));
            followTv.setText("已关注");
            followTv.setSelected(true);
        } else {
            followTv.setTextColor(getResources().getColor(R.color.focus_textcolor));
            followTv.setText("关注");
            followTv.setSelected(false);
        }
    }

    /**
     * A single dialog is reused: each call refreshes its reply target and listener, and a call
     * while it is already showing closes it instead, so the method toggles the dialog.
     */
    public void showInputDialog(String replyCommentId, String replyUserId, String replyNickName) {
        if (replyDialog == null) {
            replyDialog = new CommonReplyDialog(this);
        }
        replyDialog.setInitData(replyCommentId, replyUserId, replyNickName);
        replyDialog.setReplyBtnClickListener(
                new CommonReplyDialog.ReplyBtnClickListener()
                {
                    @Override public void onReplyBtnClick(String blogId, String content,
                            String userId, ArrayList<SnsUser> atUsers) {
                        presenter.onReplyBtnClick(blogId, content, userId, atUsers);
                    }
                });
        if (!replyDialog.isShowing()) {
            replyDialog.show();
            // Window attributes are changed after show() so the dialog sits at the bottom and
            // spans the screen width measured in initView.
            WindowManager.LayoutParams lp = replyDialog.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = screenWidth;
            replyDialog.getWindow().setAttributes(lp);
        } else {
            replyDialog.dismiss();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI first so share callbacks complete; then request code 3
        // with result code 2 has its "user", "id" and "isAt" extras appended to the reply
        // fragment's text, when both fragments exist.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data != null
                && requestCode == 3
                && resultCode == 2) {
            if (null != fragment) {
                if (null != fragment.commonReplayFragment) {
                    user = data.getStringExtra("user");
                    String userId = data.getStringExtra("id");
                    boolean isAt = data.getBooleanExtra("isAt", false);
                    fragment.commonReplayFragment.addText(user, userId, isAt);
                }
            }
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns the title bar into an opaque white bar, since argb with all channels at 0xff is opaque
     * white, with a black back icon and a visible centre title, hiding the author block, follow
     * button and divider line.
     */
    public void changeTitleColor(){
        titelRootView.setBackgroundColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        backBtn.setImageResource(R.drawable.back_black);
        centerTv.setTextColor(getResources().getColor(com.lzy.imagepicker.R.color.black));
        lineView.setVisibility(View.GONE);
        centerTv.setVisibility(View.VISIBLE);
        titleUserRoot.setVisibility(View.GONE);
        followTv.setVisibility(View.GONE);
    }

}
