/*
 * Shows a topic's media list, passed in as JSON, and lets the user leave with a rightward swipe or
 * start a post tagged with the topic. onCreate reads the intent extras, builds the list and
 * toolbar, then fills the adapter. dispatchTouchEvent watches every touch for the swipe, keeping
 * the down point and one VelocityTracker across a gesture. The activity is registered on
 * HermesEventBus from onCreate until onDestroy, and upload events received in that time toggle the
 * loading indicator or close the screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.LeadsAdapter;
import com.pelrerio.mobile.android.sns.normalbean.event.TopicPushSuccessEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadFailed;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageFailure;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageStart;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadSuccsess;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadText;
import com.pelrerio.mobile.protocol.sns.MediaContent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * @Title: TopicNoticeActivity.java 
 * @Package com.pelrerio.mobile.android.sns.activity 
 * @Description: 话题详情
 */
public class TopicNoticeActivity extends BaseActivity {	
	private List<MediaContent> mediaContents;
	private LeadsAdapter adapter;
	private float moveX;
	private float moveY;
	/**
	 * Minimum rightward travel in pixels before a swipe closes the screen; it stays -1 until
	 * initRecyclerView sets it.
	 */
	private int swipeThreshold = -1;
	private float downX, downY;
	/**
	 * Obtained lazily on the first touch event and recycled on ACTION_UP, so it is null between
	 * gestures.
	 */
	private VelocityTracker velocityTracker;
	private String topic;
	private String title;
	private boolean loggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		// Registered first so upload and publish events can reach this screen; unregistered in
		// onDestroy.
		HermesEventBus.getDefault().register(this);
		setContentView(R.layout.topic_notice_act);
			
		String contens = getIntent().getStringExtra("topicDetails");
		if (getIntent()!=null) {
			title = getIntent().getStringExtra("title");
			topic = getIntent().getStringExtra("topic");
		}
		// Gson turns the "topicDetails" JSON array into MediaContent objects, and the TypeToken
		// keeps the generic element type for it.
		mediaContents = new Gson().fromJson(contens, new TypeToken<List<MediaContent>>(){}.getType());
		// The recycler view is set up before loading because initRecyclerView creates the adapter
		// that loadMediaContents fills.
		initRecyclerView();
		initToolbar();
		loadMediaContents();
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.login_close_black);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new OnBackPressClick());
		setToolbarTitle(toolbar, title);
	}


	private void initRecyclerView() {
		EasyRecyclerView recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerview);
		adapter = new LeadsAdapter(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// For example, a touch slop of 24 px gives a threshold of 74 px.
		swipeThreshold = ViewConfiguration.get(this).getScaledTouchSlop() + 50;
		
		FloatingActionButton b=(FloatingActionButton) findViewById(R.id.floating_action_button);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login state is read again on each click, so logging in from the login screen
				// takes effect without reopening this one.
				loggedIn = MyApplication.getInstance().isLoggedIn();						
				if (!loggedIn) {
					startActivity(new Intent(TopicNoticeActivity.this,LoginActivity.class));
				} else {
					Intent intent = new Intent(TopicNoticeActivity.this,PublishingDynamicsActivity.class);
					intent.putExtra("tag", "image");
					// The topic is wrapped in hashes, so "food" is passed on as "#food#".
					intent.putExtra("topic", "#"+topic+"#");
					intent.putExtra("flag", "image");
					startActivity(intent);
				}
			}
		});
		
	}

	private void loadMediaContents() {		
		adapter.addAll(mediaContents);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the tracker before the switch, so the tracker exists and has data
		// when ACTION_MOVE asks for velocity.
		trackVelocity(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = ev.getRawX();
			moveY = ev.getRawY();
			// Offsets are measured in raw screen coordinates from the ACTION_DOWN point, so
			// scrolling content does not change them.
			int distanceX = (int) (moveX - downX);
			int distanceY = (int) (moveY - downY);
			// The speed is an absolute value, so a fast flick either up or down blocks the swipe.
			int vY = computeVerticalSpeed();
			// 当满足右滑条件，且Y轴偏移量在一定范围内时才允许右滑
			if (distanceX > swipeThreshold && distanceY < 100 && distanceY > -100 && vY < 1000) {
				// With a 74 px threshold, moving 80 px right and 30 px down at 500 px/s vertical
				// speed closes the screen; the same move at 1200 px/s does not.
				finish();								
			}
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;
		}
		// The event is always passed on, so child views keep receiving touches while a swipe is
		// being tracked.
		return super.dispatchTouchEvent(ev);
	}
	
	private void trackVelocity(MotionEvent event) {
		if (null == velocityTracker) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}
	
	private void recycleVelocityTracker() {
		velocityTracker.recycle();
		velocityTracker = null;
	}
	
	private int computeVerticalSpeed() {
		// The unit 1000 gives pixels per second, the unit of the 1000 limit in the swipe check.
		velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) velocityTracker.getYVelocity());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HermesEventBus.getDefault().unregister(this);
	}
	
	@Subscribe
	public void onEvent(TopicPushSuccessEvent event) {
		// Closes the screen when this event arrives; it uses EventBus's default thread mode
		// instead of MAIN.
		finish();
	}
	
	/**
	 * 图片上传开始
	 * @param event
	 */
	@Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
	public void onUpLoadImageStart(UpLoadImageStart event) {
		showLoading();
	}

	/**
	 * 图片上传失败
	 * @param success
	 */
	@Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
	public void onUpLoadImageFailure(UpLoadImageFailure success) {
		dismissLoading();
	}

	/**
	 * 开始上传内容
	 * @param uploading
	 */
	@Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
	public void onUpLoadText(UpLoadText uploading) {
		showLoading();
	}
	
	/**
	 * 内容上传成功
	 * @param success
	 */
	@Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
	public void onUpLoadSuccsess(UpLoadSuccsess success) {
		dismissLoading();
		// Dismisses the loading shown by onUpLoadText, then closes the screen once the upload has
		// succeeded.
		finish();
	}
	
	/**
	 * 内容上传失败
	 * @param uploadFailed
	 */
	@Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
	public void onUpLoadFailed(UpLoadFailed uploadFailed) {
		dismissLoading();
	}
}
