/*
 * Shows a note's detail page: a title bar with the author's avatar, level, nickname and follow
 * button, above a NoteCommentFragment hosted in contentFrame. Setup waits for READ_PHONE_STATE:
 * onCreate runs initViews only if the permission is already granted; otherwise it asks for it, and
 * onRequestPermissionsResult runs initViews or finishes on refusal. initViews reads noteId,
 * attaches the fragment and registers two local receivers that forward to it. onMVPlugViewInit
 * builds the presenter from that fragment and noteId, and dispatchTouchEvent watches all touches
 * for a closing swipe.
 */
package com.pelrerio.mobile.android.sns.detail;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.djjie.mvpluglib.view.MVPlugViewImpl;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.SplashActivity;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.activity.SNSMainActivity;
import com.pelrerio.mobile.android.sns.activity.UserDetailActivity;
import com.pelrerio.mobile.android.sns.helper.ActivityStackUtils;
import com.pelrerio.mobile.android.sns.utils.ActivityUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CleanLeakUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class NoteBlogDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onMVPlugViewInit and cleared in onDestroy. The click handlers treat null as "no
     * presenter yet".
     */
    private NoteBlogPresenter presenter;
    private String noteId;
    /**
     * Set by initViews. The receivers that call into it are registered only after this assignment.
     */
    private NoteCommentFragment commentFragment;
    private LocalBroadcastManager broadcastManager;
    public LinearLayout userRoot;
    public ImageView headerAvatar;
    public ImageView headerLevel;
    public TextView focusButton;
    public TextView nickname;

    public TextView centerTitle;
    public RelativeLayout titleBar;
    public View bottomLine;
    public ImageView backButton;

    /**
     * Cached in initViews from AppUtils.getScreenWidth.
     */
    public int screenWidth;

    /**
     * Registered for the local action note_comment_success; it tells the fragment that a comment
     * was posted.
     */
    private BroadcastReceiver commentSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            commentFragment.onCommentSuccess();
        }
    };

    /**
     * Registered for player_state. It passes the isPlaying extra to the fragment, using false when
     * the extra is absent.
     */
    private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
            commentFragment.onPlayerStateChanged(isPlaying);
        }
    };

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_note_blog_detail);
        // initViews is deferred until the permission is held, so none of the views, receivers or
        // fields it sets exist before then.
        if (!checkPhonePermission()) {
            requestPhonePermission();
        } else {
            initViews();
        }
    }

    /**
     * Asks the PackageManager whether the named package holds READ_PHONE_STATE, rather than
     * calling checkSelfPermission.
     */
    private boolean checkPhonePermission() {
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission = pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE,
                "com.pelrerio.mobile.android.outsale") == PackageManager.PERMISSION_GRANTED;
        return sdCardWritePermission;
    }

    public void requestPhonePermission() {
        // Runtime permission requests exist only from API 23. Request code 1 is matched in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            int read_phone_state = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (read_phone_state == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (requestCode == 1) {
                // An empty grantResults counts as refusal: the page shows a toast and closes
                // without running initViews.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    Toast.makeText(this, "缺少必须的手机权限！", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    private void initViews() {
        userRoot = (LinearLayout) findViewById(R.id.act_blog_detail_title_user_root);
        userRoot.setOnClickListener(this);
        headerAvatar = (ImageView) findViewById(R.id.act_blog_detail_header_avatar);
        headerLevel = (ImageView) findViewById(R.id.act_blog_detail_header_lv);
        bottomLine = findViewById(R.id.act_note_blog_detail_bottom_line);
        titleBar = (RelativeLayout) findViewById(R.id.act_note_blog_detail_act_title);
        centerTitle = (TextView) findViewById(R.id.act_note_blog_detail_center_title);
        nickname = (TextView) findViewById(R.id.act_blog_detail_header_nickname);
        focusButton = (TextView) findViewById(R.id.act_blog_detail_header_focus);
        focusButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.act_note_blog_detail_back);
        backButton.setOnClickListener(this);
        screenWidth = AppUtils.getScreenWidth(this);
        noteId = getIntent().getStringExtra("noteId");
        String replyCommentId = getIntent().getStringExtra("replyCommentId");
        String replyNick = "回复" + getIntent().getStringExtra("replyNick");
        // Reuses a fragment already attached to contentFrame, such as after the activity is
        // recreated. Only when none exists is a new one created with the reply comment id and
        // nick, with null as the middle argument.
        commentFragment = (NoteCommentFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (commentFragment == null) {
            commentFragment = NoteCommentFragment.newInstance(replyCommentId, null, replyNick);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), commentFragment, R.id.contentFrame);
        }

        // Both receivers use LocalBroadcastManager, so only broadcasts sent within this app reach
        // them. onDestroy unregisters them.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(commentSuccessReceiver, new IntentFilter("note_comment_success"));
        broadcastManager.registerReceiver(playerStateReceiver, new IntentFilter("player_state"));
        AnalticUtils.getInstance(this).onPageStart(1012);
        // Sets the horizontal distance a swipe must pass before dispatchTouchEvent closes the
        // page: the system touch slop plus 50 pixels. Until this line runs, touchSlop stays -1.
        this.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop()+50;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs page start again on every resume. The view event carries the note id and the
        // current user id.
        AnalticUtils.getInstance(this).onPageStart(1012);
        Map<String,String> map = new HashMap<>();
        map.put("statusId",noteId);
        map.put("userId",UserManager.getInstance().getUserId());
        AnalticUtils.getInstance(this).onEvent(10121001,map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initViews may never have run if the permission was refused, so the manager is fetched
        // here when absent, before unregistering.
        if (broadcastManager == null){
            broadcastManager = LocalBroadcastManager.getInstance(this);
        }
        if (commentSuccessReceiver != null){
            broadcastManager.unregisterReceiver(commentSuccessReceiver);
        }
        if (playerStateReceiver != null){
            broadcastManager.unregisterReceiver(playerStateReceiver);
        }
        AnalticUtils.getInstance(this).onPageEnd(1012);
        if (presenter != null){
            presenter.destroy();
            presenter = null;
        }
        commentFragment = null;
        CleanLeakUtils.fixFocusedViewLeak(getApplication());
        // When no SNSMainActivity remains in the stack, SplashActivity is started with NEW_TASK
        // and CLEAR_TOP, so closing this page leads back through SplashActivity.
        if(!ActivityStackUtils.isActivityInStack(this, SNSMainActivity.class)){
            Intent intent=new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onMVPlugViewInit(MVPlugViewImpl target) {
        // Relies on commentFragment and noteId, which initViews sets. loadData is called with both
        // flags true.
        presenter = new NoteBlogPresenter(this,commentFragment,NoteBlogRepository.getInstance(this),noteId);
        presenter.loadData(true,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_note_blog_detail_back:
                finish();
                break;
            case R.id.act_blog_detail_title_user_root:
                // Opens the author's profile only when the presenter exists and its userId is
                // non-empty.
                if (presenter != null && !TextUtils.isEmpty(presenter.userId)){
                    Intent intent = new Intent(this, UserDetailActivity.class);
                    intent.putExtra("userId",presenter.userId);
                    startActivity(intent);
                }
                break;
            case R.id.act_blog_detail_header_focus:
                // With a presenter, the follow toggle proceeds only if checkLogin passes, and
                // changeFocus receives the state before the flip. With no presenter, the button
                // flips locally only. Example: isFocused false calls changeFocus(false), then
                // isFocused becomes true and the button turns selected.
                if (presenter == null || presenter.checkLogin()){
                    if (presenter != null){
                        presenter.changeFocus(commentFragment.isFocused);
                    }
                    commentFragment.isFocused = !commentFragment.isFocused;
                    updateFocusButton(commentFragment.isFocused);
                }
                break;
            default:
                break;
        }
    }

    /**
     * true gives grey_line text, the first label and the selected state; false gives
     * focus_textcolor, the second label and the unselected state.
     */
    public void updateFocusButton(boolean commentFragment) {
        if (commentFragment) {
            focusButton.setTextColor(getResources().getColor(R.color.grey_line));
            focusButton.setText("已关注");
            focusButton.setSelected(true);
        } else {
            focusButton.setTextColor(getResources().getColor(R.color.focus_textcolor));
            focusButton.setText("关注");
            focusButton.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share API so that share flows started from this page
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fragment is told only after super.onBackPressed, which has already begun finishing
        // the activity.
        if (commentFragment != null) {
            commentFragment.onBack();
        }
    }

    /**
     * Swipe state: the raw screen coordinates of the down point and the latest move point, plus a
     * velocity tracker that lives from the first tracked event until ACTION_UP.
     */
    private float downX, downY;
    private float upX, upY;
    private int touchSlop = -1;
    private VelocityTracker velocityTracker;

    // 侦听手势滑动，从左向右滑动时关闭页面
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking runs before the switch, so the tracker is non-null when getAbsYVelocity or
        // recycleVelocityTracker use it below.
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                upX = ev.getRawX();
                upY = ev.getRawY();
                int offsetX = (int) (upX - downX);
                int offsetY = (int) (upY - downY);
                int yVeloctiy = getAbsYVelocity();
                // Closes on a rightward drag past touchSlop that stays within 100 px vertically
                // and whose vertical speed is under 1000 px/s. Example: slop 24 gives touchSlop
                // 74; a down at x=100,y=500 and a move to x=200,y=540 at 300 px/s gives offsetX
                // 100 > 74 and offsetY 40, so the page finishes.
                if (offsetX > touchSlop && offsetY<100 && offsetY>-100 && yVeloctiy < 1000) {
                    // 如果从左向右滑动，finish掉页面
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        // Every event is still passed on, so child views keep receiving the swipe's touches.
        return super.dispatchTouchEvent(ev);
    }

    private void trackVelocity(MotionEvent motionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
    }

    /**
     * Recycled on ACTION_UP and set to null, so the next gesture obtains a fresh tracker.
     */
    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private int getAbsYVelocity() {
        // A unit of 1000 gives pixels per second. The sign is dropped, so upward and downward
        // flicks are compared the same way.
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getYVelocity());
    }
}
