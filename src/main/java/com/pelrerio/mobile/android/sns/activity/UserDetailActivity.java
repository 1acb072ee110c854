/*
 * Shows one user's profile page: a header with blurred cover, avatar, role badge, counts and a
 * follow button, above a paged list of that user's posts. onCreate reads userId from the intent
 * and builds the views, then initEmptyLayout calls loadUserDetail; its success adds the header and
 * calls loadBlogs for the first page, and onLoadMore fetches later pages with the stored
 * indication cursor. Follow and unfollow calls reload the profile so the header is rebuilt with
 * the new followState. Item clicks record selectedPosition, which the EventBus comment handler
 * uses to update one card. browseTask runs one second after scrolling stops or the page resumes,
 * and counts the status cards left on screen.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.EasyRecyclerViewCustom;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.EmptyLayout;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.selfdefineview.NetworkUtils2;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.sns.adapter.SnsBlogAdapter;
import com.pelrerio.mobile.android.sns.follow.FollowActivity;
import com.pelrerio.mobile.android.sns.normalbean.SnsMemberProfileRespNormal;
import com.pelrerio.mobile.android.sns.normalbean.event.CommentUpdateEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UserAttentionEvent;
import com.pelrerio.mobile.android.sns.reward.RewardActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.android.sns.utils.CustomImageSizeModelImp;
import com.pelrerio.mobile.android.sns.utils.RecycleViewUtile;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.android.sns.vuedetail.NoteBlogDetailActivity;
import com.pelrerio.mobile.android.sns.widget.CustomHeader;
import com.pelrerio.mobile.protocol.common.page.FloorEntity;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.pelrerio.mobile.protocol.mall.ReviewCount;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCard;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsCardsResp;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserDetailResp;
import com.pelrerio.mobile.protocol.sns.SnsUserResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserRoleTypeEnum;
import com.pelrerio.mobile.protocol.sns.param.FlowPageParam;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*"我的帖子"*/
public class UserDetailActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener,RecyclerArrayAdapter.OnLoadMoreListener{
	/**
	 * Posts and cancels browseTask on the looper of the thread that builds the activity.
	 */
	Handler handler=new Handler();
	RefreshLayout refreshLayout;
	/**
	 * Reassigned each time the header view is built; loadBlogs focuses it after a refresh and
	 * onEvent makes it unfocusable again.
	 */
	ImageView coverImage;//帖子详情头部的背景图片
	/*帖子详情信息*/
	private EasyRecyclerViewCustom recyclerView;
	private SnsBlogAdapter adapter;
	private Context context;
	private String userId;//用户ID
	private int followState;    //关注状态
	private EmptyLayout emptyLayout;
	/**
	 * Server cursor from the last successful post load. It is null until the first page arrives
	 * and is sent only on load-more requests.
	 */
	private String indication;
	/**
	 * Adapter position of the last clicked card; -1 means nothing was clicked, so onEvent ignores
	 * comment updates.
	 */
	private  int selectedPosition=-1;//在列表中选中的位置
	/**
	 * While true, the next onScrolled call clears the flag instead of cancelling browseTask; it is
	 * set in onCreate before any scrolling.
	 */
	private boolean ignoreScroll=false;//忽略滑动
	private View statusBarFix;
	private RelativeLayout titleLayout;
	private TextView titleView;
	private ImageView backButton;
	private ImageView moreButton;
	private LinearLayoutManager layoutManager;
	private View lineView;//线段
	/**
	 * Pixel width of the default display, used as the width in the cover image resize query.
	 */
	private int screenWidth;//屏幕宽度
	/**
	 * Set to true only when a successful load leaves the adapter empty; browseTask then drops the
	 * last visible position from its range.
	 */
	private boolean noMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Set before the layout is inflated, so the first onScrolled call does not cancel
		// browseTask.
		ignoreScroll=true;
		setContentView(R.layout.userdetail_act_native);
		// Registration is paired with the unregister call in onDestroy; onEvent receives comment
		// updates only between them.
		EventBus.getDefault().register(this);
		context = this;
		Bundle bundle = getIntent().getExtras();
		// The intent must carry a userId extra; every request in this activity sends it.
		userId = bundle.getString("userId");

		// With a translucent status bar the content draws under it, which is why initStatusBar
		// gives the spacer view the status bar height.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// Order matters: initListeners uses views found by initViews and initTitleBar, and
		// initEmptyLayout starts a request whose callbacks use the adapter that initAdapter
		// creates.
		initErrorLayout();
		initViews();
		initTitleBar();
		initListeners();
		initAdapter();
		initEmptyLayout();

		SensorsAnalyticsUtils.getInstance(this).trackViewScreen("我的帖子", "我的帖子", "sns.m.shop.example/click/functionId=toMySnsStatus","我的帖子",false,null,null,"社区",null,null,null,null,userId,null,null,0,null,null);
	}


	//状态栏
	private void initStatusBar() {
		statusBarFix = findViewById(R.id.status_bar_fix);
		// Both branches size the spacer to the status bar height, so this applies on API 19 and
		// above; on older versions the spacer keeps its layout height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			statusBarFix.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(this)));
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT&&Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
			statusBarFix.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(this)));
		}

	}

	@Override
	public void onErrorRetry() {
		super.onErrorRetry();
		// Passes refresh as true so the old header is removed before the new one is added.
		loadUserDetail(emptyLayout, true);
	}

	private void initViews() {
		screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		initStatusBar();
		recyclerView = (EasyRecyclerViewCustom) findViewById(R.id.recyclerView);
		lineView = findViewById(R.id.view_line);
		refreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalticUtils.getInstance(context).onPageStart(1070);
		// Restarts the view count one second after the page becomes visible again; handler and
		// browseTask are both created with the activity.
		if (handler != null && browseTask != null) {
			handler.postDelayed(browseTask, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalticUtils.getInstance(context).onPageEnd(1070);
	}
	
	private void initListeners() {
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Pull-to-refresh reloads the profile, and its success reloads the posts from the
				// first page.
				loadUserDetail(emptyLayout, true);
			}
		});
		refreshLayout.setRefreshHeader(new CustomHeader(this));
		refreshLayout.setHeaderHeight(80.0F);
		// Paging is handled by the adapter's more footer and onLoadMore, not by the refresh
		// layout.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableOverScrollBounce(false);

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Any scroll after the first cancels the pending browseTask; it is posted again
				// when scrolling goes idle, so only items that stay on screen for one second are
				// counted.
				if(ignoreScroll){
					ignoreScroll=false;
				}else{
					handler.removeCallbacks(browseTask);
				}
				// These are bottom coordinates, and their sum is the offset at which the title bar
				// becomes fully opaque.
				int titleViewH=titleLayout.getBottom();
				int statusBarFixH=statusBarFix.getBottom();
				// Three states: at the top the bar is transparent with white icons; past the
				// combined bottoms it is white with black icons; in between only the alpha
				// changes, and the icons keep whatever they last showed.
				if (getScrollOffset() <= 0) {
					backButton.setImageResource(R.drawable.back_white);
					titleView.setTextColor(Color.WHITE);
					moreButton.setImageResource(R.drawable.group_more_white);
					titleLayout.setBackgroundColor(0);
					statusBarFix.setBackgroundColor(0);
					lineView.setBackgroundColor(0);
				} else if (getScrollOffset() <= 0 || getScrollOffset() > (titleViewH+statusBarFixH)) {

					titleView.setTextColor(Color.BLACK);
					backButton.setImageResource(R.drawable.back_black);
					moreButton.setImageResource(R.drawable.more_group);

					lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
					statusBarFix.setBackgroundColor(Color.WHITE);
					statusBarFix.setBackgroundColor(Color.parseColor("#e5e5e5"));
					titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));

				} else {						//滑动过程中的改变
					// Alpha grows linearly with the offset; for example, an offset of 50 with a
					// combined bottom of 200 gives 63.75, which is cast to 63.
					float alpha = (float) getScrollOffset() / (float)(titleViewH+statusBarFixH) * 255;
					lineView.setBackgroundColor(0);
					titleView.setTextColor(Color.argb((int) alpha, 0, 0, 0));
					statusBarFix.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
					titleLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
				}
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Pending Picasso requests tagged with the adapter's tag are paused while the list
				// moves and resumed once it is idle.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					handler.postDelayed(browseTask, 1000);
					if (adapter!=null) Picasso.with(context).resumeTag(adapter.picassoTag);
				} else {
					if (adapter!=null) Picasso.with(context).pauseTag(adapter.picassoTag);
				}
			}
		});
	}
	public int getScrollOffset(){
		int H=0;
		// Estimates the scroll distance by assuming every item above has the same height as the
		// first visible one. For example, position 2, height 300 and top -40 give 640. The result
		// is 0 if the view for that position is not found.
		int position=layoutManager.findFirstVisibleItemPosition();
		View firstVisibleChildView =layoutManager.findViewByPosition(position);
		if (firstVisibleChildView != null) {
			int itemHeight = firstVisibleChildView.getHeight();
			H= (position) * itemHeight - firstVisibleChildView.getTop();
		}
		return H;
	}
	
	/**
	 * 初始化TitleBar视图
	 */
	private void initTitleBar() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_back);
		moreButton=(ImageView)findViewById(R.id.iv_title);

		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int popWindowWidth = wm.getDefaultDisplay().getWidth() / 3;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Tapping the title bar jumps the list back to the top.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recyclerView.scrollToPosition(0);
			}
		});
	}
	
	private void initAdapter() {
		recyclerView.setAdapter(adapter = new SnsBlogAdapter(this,"1"));
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// Registers this activity as the load-more listener, so reaching the footer calls
		// onLoadMore.
		adapter.setMore(R.layout.view_more, this);
		adapter.setOnItemClickListener(this);
		// Both when the error footer appears and when it is tapped, the adapter resumes its more
		// loading, so a failed page is retried.
		adapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
			@Override
			public void onErrorShow() {
				adapter.resumeMore();
			}

			@Override
			public void onErrorClick() {
				adapter.resumeMore();
			}
		});

		// The position passed here counts the single profile header, so subtracting one gives the
		// index into the adapter data.
		adapter.setNotInterestedListener(new SnsBlogAdapter.OnNotInterestedListener() {
			@Override
			public void onNotInterested(View view, int position) {
				// Turning off auto-notify stops remove from refreshing the list by itself; the
				// explicit removal notice comes first, then a full refresh.
				adapter.setNotifyOnChange(false);
				adapter.remove(adapter.getItem(position - 1));
				adapter.notifyItemRemoved(position - 1);
				adapter.setNotifyOnChange(true);
				adapter.notifyDataSetChanged();
			}
		});
		adapter.setMoreListener(new SnsBlogAdapter.OnMoreClickListener() {
			@Override
			public void onMoreClick(View view, int position, String id) {
				// The same one-header offset is applied before the card index is passed to
				// deleteBlog.
				deleteBlog(position - 1,id);
			}
		});

		adapter.setCallback(new SnsBlogAdapter.BlogCallback() {

		});
	}



		
	
	/**
	 * 删除一条帖子
	 */
	private void deleteBlog(final int position,String id){
		/*blogId	帖子ID*/
		Map<String, String> params=new HashMap<>();
		// Deletes a post by its id on the server; the captured position is checked against the
		// current count when the reply arrives.
		params.put("blogId",id);

		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),"snsblog/blogDeleted",
				context, params, SnsBlogResultResp.class,
				new ApiCallback<SnsBlogResultResp>() {
					@Override
					public void onError(Exception arg0, int arg1) {
						// On failure only a log line is written and the list is left unchanged.
						Log.i("test", "11");
					}
					@Override
					public void onSuccess(SnsBlogResultResp resp) {
						// The card is removed only if the server reports state 1 and the position
						// is still below adapter.getCount() when the reply arrives.
						if (resp.getState()==1 && position < adapter.getCount()){
							// Same remove-then-notify sequence as the not-interested listener.
							adapter.setNotifyOnChange(false);
							adapter.remove(adapter.getItem(position));
							adapter.notifyItemRemoved(position);
							adapter.setNotifyOnChange(true);
							adapter.notifyDataSetChanged();
						}
					}
		});
	}

	/**
	 * 初始化加载状态视图并开始加载
     */
	private void initEmptyLayout() {
		// Type 2 is shown until loadUserDetail hides the layout or switches it to an error type.
		emptyLayout = getErrorLayout();
		emptyLayout.setErrorType(2);
		// The first load passes refresh as false because no header exists yet to remove.
		loadUserDetail(emptyLayout,false);
	}

	/**
	 * 加载指定用户的信息
	 */
	private void loadUserDetail(final  EmptyLayout emptyLayout,final boolean refresh) {
		Map<String, String> params = new HashMap<String, String>();
		// Called with a null layout after a follow change, in which case failures show nothing on
		// screen.
		params.put("userId", userId);// 用户id

		Log.i("Parms",params.toString());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),"snsuser/userDetail",
				context, params, SnsUserDetailResp.class,
				new ApiCallback<SnsUserDetailResp>() {
			@Override
			public void onError(Exception arg0, int arg1) {
				Log.i("fail", "服务器异常");
				// When there is a layout, it shows error type 1 whether or not the network is
				// connected.
				if(context!=null){
					if (!NetworkUtils2.isNetworkConnected(MyApplication.getApplication().getApplicationContext())) {//如果连接判断为非，那么那就是网络错误
						if(emptyLayout!=null){
							emptyLayout.setErrorType(1);
						}
					}else{
						if(emptyLayout!=null){
							emptyLayout.setErrorType(1);
						}
					}
				}
			}

			@Override
			public void onSuccess(SnsUserDetailResp resp) {
				Log.i("success", "请求成功");
				if (context == null) {
					return;
				}
				// State 0 shows a short toast (duration 0 is Toast.LENGTH_SHORT) with the server
				// message or a default text, and puts the same text on the layout as type 5.
				if (resp.getState() == 0) {// 数据异常
					Toast.makeText(context,//
							(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg()), 0)//
							.show();
					if(emptyLayout!=null){
						emptyLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
						emptyLayout.setErrorType(5);
					}
				}else{
					// On refresh the existing header is removed so the list keeps exactly one
					// profile header.
					if(refresh)
						adapter.removeAllHeader();
					if(resp.getUser()!=null)
						titleView.setText(resp.getUser().getNickName());
					addHeader(resp);
					refreshLayout.finishRefresh();
					if(emptyLayout!=null) emptyLayout.hide();
					// Posts always reload from the first page; loadBlogs ignores indication when
					// refresh is true. The same layout, or null, is passed on, so it decides how
					// post errors are shown.
					loadBlogs(emptyLayout,true,indication);
				}
			}
		});
	}

	private void addHeader(final SnsUserDetailResp resp) {
		// The header view is built lazily from the captured response when the adapter first
		// creates it. onBindView does nothing, so the content is set only once per header.
		adapter.addHeader(new RecyclerArrayAdapter.ItemView(){
			@Override
			public View onCreateView(ViewGroup parent) {
				return createHeaderView(resp);
			}

			@Override
			public void onBindView(View view) {

			}
		});
	}
	
	/**
	 * 创建用户信息头部视图
	 */
	private View createHeaderView(SnsUserDetailResp resp){
		// The profile view is wrapped in an inflated LinearLayout, and that wrapper is what the
		// adapter receives.
		LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.view_big,null);
		View headView = LayoutInflater.from(this).inflate(R.layout.view_userdetail_head, null);
		SimpleDraweeView headerAvatar = (SimpleDraweeView) headView.findViewById(R.id.user_header);
		TextView tv_attention_num=(TextView)headView.findViewById(R.id.tv_attention_num);
		TextView tv_fansc=(TextView)headView.findViewById(R.id.tv_ll_fans_num);
		TextView tv_content=(TextView)headView.findViewById(R.id.tv_content);
		TextView tv_collectNum=(TextView)headView.findViewById(R.id.tv_collection_num);
		Button follow_button=(Button)headView.findViewById(R.id.bt_accept);
		coverImage=(ImageView)headView.findViewById(R.id.iv_coverimage);
		ImageView ivV=(ImageView)headView.findViewById(R.id.iv_v);


		if (resp!=null&& resp.getUser()!=null&&!TextUtils.isEmpty(resp.getUser().getAvatarImage())) {
			// The cover reuses the avatar URL with an image-processing query: resize to the pixel
			// size of 200dp high by the screen width, then blur with radius 30 and sigma 30.
			Picasso.with(context).load(resp.getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(context,200.0F)+",w_"+screenWidth+"/blur,r_30,s_30").
					placeholder(R.drawable.default_image)
					.error(R.drawable.default_image)
					.into(coverImage);
		}

		if (resp!=null&&resp.getUser()!=null){
			// The user type is compared with SnsUserRoleTypeEnum ordinals. The three certified
			// roles each show their own badge, and any other value hides it.
			int role = resp.getUser().getType();
			if (role == SnsUserRoleTypeEnum.COMMON.ordinal()) {
				ivV.setVisibility(View.GONE);
			} else if (role == SnsUserRoleTypeEnum.ENTERPRISE_CERTIFIED.ordinal()) {
				ivV.setVisibility(View.VISIBLE);
				Picasso.with(context).load(R.drawable.v_gov).into(ivV);
			} else if (role == SnsUserRoleTypeEnum.KOL_CERTIFIED.ordinal()) {
				ivV.setVisibility(View.VISIBLE);
				Picasso.with(context).load(R.drawable.v_kol).into(ivV);
			} else if (role == SnsUserRoleTypeEnum.VIP_CERTIFIED.ordinal()) {
				ivV.setVisibility(View.VISIBLE);
				Picasso.with(context).load(R.drawable.v_pgc).into(ivV);
			}else {
				ivV.setVisibility(View.GONE);
			}

		}

		follow_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to login. Otherwise followState 0 follows, 1 or 3
				// unfollows, and any other value does nothing.
				if (!MyApplication.getUserSession().isLoggedIn()){
					Intent intent = new Intent(context, LoginActivity.class);
					UserDetailActivity.this.startActivity(intent);
				}else {
					// followState is read at click time and is set when the header is built, so it
					// reflects the latest loaded profile.
					if (followState == 0) {
						followUser(userId);
					} else if (followState == 1) {
						unfollowUser(userId);
					} else if (followState == 3) {
						unfollowUser(userId);
					}
				}
			}
		});

		LinearLayout ll_attention=(LinearLayout)headView.findViewById(R.id.ll_attention);//关注数目
		LinearLayout ll_fans=(LinearLayout)headView.findViewById(R.id.ll_fans);
		LinearLayout ll_collection=(LinearLayout)headView.findViewById(R.id.ll_collection);

		//关注数目
		ll_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,FollowActivity.class);
				intent.putExtra("userId",userId);
				// The type extra picks which list FollowActivity shows: 0 here for followed users,
				// 1 below for fans.
				intent.putExtra("type",0);
				startActivity(intent);
			}
		});
		//粉丝数目
		ll_fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,FollowActivity.class);
				intent.putExtra("userId",userId);
				intent.putExtra("type",1);
				startActivity(intent);
			}
		});
		/*获奖数目*/
		ll_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,RewardActivity.class);
				intent.putExtra("userId",userId);
				// Opens the reward page with type 2 for the same user.
				intent.putExtra("type",2);
				context.startActivity(intent);
			}
		});

		if (resp!=null&& resp.getUser()!=null&&!TextUtils.isEmpty(resp.getUser().getAvatarImage())) {
			// The avatar is requested at 55dp by 55dp in pixels, while the pager below gets the
			// plain URL without the resize query.
			DraweeImageLoader.getInstance().displayImage(context,//
					resp.getUser().getAvatarImage()+"?x-oss-process=image/resize,m_lfit,h_"+DisplayUtil.dpToPx(context,55.0F)+",w_"+DisplayUtil.dpToPx(context,55.0F), headerAvatar);
			final List<String> imageUrls = new ArrayList<String>();
			imageUrls.add(resp.getUser().getAvatarImage());
			headerAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<CustomImageSizeModelImp> customImageSizeModelImps = new ArrayList<CustomImageSizeModelImp>();
					for (String url : imageUrls) {
						customImageSizeModelImps.add(new CustomImageSizeModelImp(url));
					}

					Intent intent=new Intent(context,ImagPagerActivity.class);
					CustomImageSizeModelImp[] datas=new CustomImageSizeModelImp[customImageSizeModelImps.size()];
					datas=customImageSizeModelImps.toArray(datas);
					// The list was created as an ArrayList, so the cast holds; the pager opens at
					// index 0 of this single image.
					intent.putParcelableArrayListExtra("datas",(ArrayList<? extends Parcelable>)customImageSizeModelImps);
					intent.putExtra("location",0);
					context.startActivity(intent);
				}
			});
		}
		if(resp.getUser()!=null){
			// Counts are shown through AppUtils.formatCount rather than as raw numbers.
			tv_attention_num.setText(AppUtils.formatCount(resp.getUser().getFollowingCount()));//关注数目
			tv_fansc.setText(AppUtils.formatCount(resp.getUser().getFollowedCount()));
			//向简介栏填充数据
			if(!TextUtils.isEmpty(resp.getUser().getSummery()))
				tv_content.setText(resp.getUser().getSummery());
			else
				tv_content.setText("亲，你还没有个性签名");
			tv_collectNum.setText(AppUtils.formatCount(resp.getUser().getTipCount()));
			titleView.setText(resp.getUser().getNickName());
			// By the button texts below, 0 means not following, 1 following and 3 mutual
			// following.
			followState = resp.getUser().getCurrentUserIsFollowing();
			// The button is made INVISIBLE, which keeps its space, when the profile belongs to the
			// logged-in user.
			if (resp.getUser().getId().equals(UserManager.getInstance().
					getUserId())) {
				follow_button.setVisibility(View.INVISIBLE);
			} else {
				follow_button.setVisibility(View.VISIBLE);
			}
			if (followState == 0) {
				follow_button.setText("关注");
			} else if (followState == 1) {
				follow_button.setText("取消关注");
			} else if (followState == 3) {
				follow_button.setText("互相关注");
			}
		}
		linearLayout.addView(headView);
		return linearLayout;
	}
	
	/**
	 * 关注某个用户
	 */
	private void followUser(String userId) {
		// The loading indicator is dismissed in both callbacks before anything else.
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);//用户id
		
		Log.i("Parms",params.toString());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),"snsuser/userFollowed",
				context, params, SnsUserResultResp.class,
				new ApiCallback<SnsUserResultResp>() {
			@Override
			public void onError(Exception arg0, int arg1) {
				Log.i("fail", "服务器异常");
				dismissLoading();
				if(context==null) {
					return;
				}
			}
			
			@Override
			public void onSuccess(SnsUserResultResp resp) {
				Log.i("success", "请求成功");
				dismissLoading();
				if (context == null) {
					return;
				}
				if (resp.getState() == 0) {// 数据异常
					Toast.makeText(context,//
							(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg()), 0)//
							.show();
				}
				else {
					// Tells other subscribers about the follow with event value 1, then reloads
					// the profile with refresh true and no layout, which rebuilds the header and
					// reloads the posts.
					EventBus.getDefault().post(new UserAttentionEvent(1));
					loadUserDetail(null,true);
				}
			}
		});
	}
	
	/**
	 * 取消关注某个用户
	 */
	private void unfollowUser(String userId) {
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);//用户id
		
		Log.i("Parms",params.toString());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),"snsuser/userUnFollowed",
				context, params, SnsUserResultResp.class,
				new ApiCallback<SnsUserResultResp>() {
			@Override
			public void onError(Exception arg0, int arg1) {
				Log.i("fail", "服务器异常");
				dismissLoading();
				if(context==null) {
					return;
				}
			}
			
			@Override
			public void onSuccess(SnsUserResultResp resp) {
				Log.i("success", "请求成功");
				dismissLoading();
				if (context == null) {
					return;
				}
				if (resp.getState() == 0) {// 数据异常
					Toast.makeText(context,//
							(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg()), 0)//
							.show();
				}else {
					// Same as after following, but the event value is 0.
					EventBus.getDefault().post(new UserAttentionEvent(0));
					loadUserDetail(null,true);
				}
			}
		});
	}
	//评论事件
	@Subscribe
	public void onEvent(CommentUpdateEvent event){
		// Drops the focusability that loadBlogs gives the cover after a refresh.
		if(coverImage!=null){
			coverImage.setFocusable(false);
			coverImage.setFocusableInTouchMode(false);
		}
		int commentCount = event.getCount();
		// Ignores the event when no card has been clicked or the stored index is past the current
		// count.
		if(selectedPosition<0||selectedPosition>=adapter.getCount()){
			return;
		}
		SnsCard card=(SnsCard) adapter.getItem(selectedPosition);
		card.setTitle(card.getTitle());
		card.setCollectCount(card.getCollectCount());
		// Only the comment count takes a new value; each other setter writes back that field's
		// current value.
		card.setCommentCount(event.getCount());
		card.setContent(card.getContent());
		card.setCreatedTime(card.getCreatedTime());
		card.setCurrentUserCollect(card.getCurrentUserCollect());
		card.setCurrentUserLike(card.getCurrentUserLike());
		card.setId(card.getId());
		card.setJoinedTopics(card.getJoinedTopics());
		card.setJump(card.getJump());
		card.setLabels(card.getLabels());
		card.setLastUpdatedTime(card.getLastUpdatedTime());
		card.setLayout(card.getLayout());
		card.setLikeCount(card.getLikeCount());
		card.setLocation(card.getLocation());
		card.setMediaContents(card.getMediaContents());
		card.setOwner(card.getOwner());
		card.setReadCount(card.getReadCount());
		card.setSubCards(card.getSubCards());
		card.setUserGroup(card.getUserGroup());
		card.setType(card.getType());
		adapter.notifyDataSetChanged();
	}

	//加载帖子
	private void loadBlogs(EmptyLayout emptyLayout, final boolean refresh, String indication) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);

		FlowPageParam param =new FlowPageParam();
		// Page size 10 matches the threshold in checkNoMore.
		param.setPageSize(10);
		// The first page sends refreshNew 1 and no cursor; later pages send refreshNew 0 and the
		// stored indication when it is not empty.
		if (!refresh) {
			param.setRefreshNew(0);
			if (!TextUtils.isEmpty(indication)) {
				param.setIndication(indication);
			}
		} else {
			param.setRefreshNew(1);
		}
		// The page settings travel as one JSON string in the pageParam field.
		params.put("pageParam",new Gson().toJson(param));
		Log.i("Parms",params.toString());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),"snsuser/blogsByUser",
				context, params, SnsCardsResp.class,
				new ApiCallback<SnsCardsResp>() {
			@Override
			public void onError(Exception arg0, int arg1) {
				Log.i("fail", "服务器异常");
				// The refresh animation is stopped first, even if the activity context is gone.
				noMore=false;
				refreshLayout.finishRefresh();
				if(context==null) {
					return;
				}else {

					if (!NetworkUtils2.isNetworkConnected(MyApplication.getApplication().getApplicationContext())) {//如果连接判断为非，那么那就是网络错误
						// A null empty layout means a load-more call, so the failure goes to
						// adapter.pauseMore() instead of the full-screen error.
						if (emptyLayout != null) {
							emptyLayout.setErrorType(1);
						}else{
							adapter.pauseMore();
						}
					} else {
						if (emptyLayout != null) {
							emptyLayout.setErrorType(1);
						}else {
							adapter.pauseMore();
						}
					}

				}
			}
			
			@Override
			public void onSuccess(SnsCardsResp resp) {
				Log.i("success", "请求成功");
				if (context == null) {
					return;
				}
				refreshLayout.finishRefresh();
				if (resp.getState() == 0) {// 数据异常
					// On state 0 the cards already in the list are kept; only the message is
					// shown.
					noMore=false;
					Toast.makeText(context,//
							(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg()), 0)//
							.show();
					if(emptyLayout!=null){
						emptyLayout.setNoDataContent(resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg());
						emptyLayout.setErrorType(5);
					}
				}else{
					// A refresh clears the list before adding, so the first page replaces the old
					// cards.
					if (refresh)
						adapter.clear();

					// Stores the server cursor so the next load-more call in onLoadMore() continues from
					// here.
					UserDetailActivity.this.indication=resp.getToIndication();
					List<SnsCard> dataList = resp.getCards();
					adapter.addAll(dataList);
					if(emptyLayout!=null) emptyLayout.hide();
					// A null card list skips the empty and paging checks and goes on to the
					// refresh scroll.
					if(dataList==null){

					}else{
						// When adapter.getCount() is 0 the method returns early, skipping the scroll to
						// top and the cover focus.
						if(adapter.getCount()==0){
							noMore=true;
							return;
						}else{
							noMore=false;
							checkNoMore(dataList.size());
						}
					}
					if(refresh){
						// After a refresh the list returns to the top and the cover takes focus.
						recyclerView.scrollToPosition(0);
						if(coverImage!=null){
							coverImage.setFocusable(true);
							coverImage.setFocusableInTouchMode(true);
							coverImage.requestFocus();
							coverImage.requestFocusFromTouch();
						}
					}
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending browseTask keeps it from running after the activity is destroyed.
		EventBus.getDefault().unregister(this);
		handler.removeCallbacks(browseTask);
	}

	@Override
	public void onLoadMore() {
		// Load-more callback. It passes a null empty layout so errors go through adapter.pauseMore(), and
		// it sends the stored cursor.
		loadBlogs(null,false,indication);
	}

	@Override
	public void onItemClick(int position) {
		// Stored so a later CommentUpdateEvent updates this card.
		selectedPosition=position;
		SnsCard sc=(SnsCard) adapter.getItem(position);
		//跳到详情页
		String blogId = sc.getId();
		// Status cards open MoodDetailActivity and all other types open NoteBlogDetailActivity,
		// both with the card id as noteId.
		if(sc.getType()==SnsCardTypeEnum.SNS_STATUS.ordinal()) {
			Intent intent = new Intent(context, MoodDetailActivity.class);
			intent.putExtra("noteId",blogId);
			startActivity(intent);
		}else{
			Intent intent = new Intent(context, NoteBlogDetailActivity.class);
			intent.putExtra("noteId",blogId);
			startActivity(intent);
		}
	}
	public boolean checkNoMore(int size) {
		boolean result=false;
		// Fewer cards than the page size of 10 marks the last page. For example, 7 returned cards
		// end paging. The no-more footer is added only when adapter.getCount() is at least 2.
		if (size < 10) {
			adapter.stopMore();
			if (adapter.getCount() >= 2) {
				adapter.setNoMore(R.layout.view_nomore);
			}
			result = true;
		}
		return result;
	}
	/**
	 * Counts views of status cards on screen. It finds the visible position range for the current
	 * layout manager, maps it to data indices, and for each status card increments or adds its
	 * entry in the review count list held by UserManager, storing the counts as strings.
	 */
	Runnable browseTask =new Runnable() {
		@Override
		public void run() {
			try {
				// Stays {0, 0} if the layout manager is none of the three types checked.
				int[] ranges=new int[2];
				RecyclerView.LayoutManager layoutManager= recyclerView.getRecyclerView().getLayoutManager();
				if(layoutManager instanceof LinearLayoutManager){
					ranges=RecycleViewUtile.findRangeLinear((LinearLayoutManager)layoutManager);
				}else if(layoutManager instanceof GridLayoutManager){
					ranges= RecycleViewUtile.findRangeGrid((GridLayoutManager)layoutManager);
				}else if(layoutManager instanceof StaggeredGridLayoutManager){
					ranges= RecycleViewUtile.findRangeStaggeredGrid((StaggeredGridLayoutManager)layoutManager);
				}
				Log.e("zb","range:"+ranges[0]+"to"+ranges[1]);
				List<Object> data=adapter.getAllData();
				if(data!=null){
					if(noMore){
						ranges[1]=ranges[1]-1;
					}
					// Visible positions are shifted by the header count and kept within the
					// adapter data. Any exception, such as a stored count that is not a
					// number, ends this run through the catch below.
					int headerCount=adapter.getHeaderCount();
					// For example, a visible range of 1 to 4 with one header checks data indices 0
					// to 3, and stops early if the data is shorter.
					for(int i=Math.max(ranges[0]-headerCount,0);i<=ranges[1]-headerCount&&i<data.size();i++){
						Object o=data.get(i);
						// Header and profile types are skipped and not counted.
						if(o instanceof FloorEntity ||o instanceof UserProfileResp ||o instanceof SnsMemberProfileRespNormal ||o instanceof Integer||o instanceof SnsUser){
							// 这些类型不统计浏览量
						}else if(o instanceof SnsCard){//卡片说明是动态
							SnsCard snsCard=(SnsCard)o;
							if(snsCard.getType()== SnsCardTypeEnum.SNS_STATUS.ordinal()){
								String statusId = snsCard.getId();
								List<ReviewCount> reviewCountList = UserManager.getInstance().getReviewCounts();
								// A missing stored list starts as a new empty one.
								if (reviewCountList == null) {
									reviewCountList = new ArrayList<ReviewCount>();
								}
								boolean isContained=false;//查重标识
								// The loop does not stop at the first match, so each entry with
								// this id is incremented; for example, "3" becomes "4".
								for (ReviewCount reviewCount4 : reviewCountList) {
									if (reviewCount4.getStatusId().equals(statusId)) {
										reviewCount4.setTotalCount("" + (Integer.parseInt(reviewCount4.getTotalCount()) + 1));
										isContained=true;
									}
								}
								// An empty list can never contain the id, so both conditions lead
								// to adding a new entry with count "1".
								if(reviewCountList.size()==0||!isContained){
									ReviewCount mReviewCount=new ReviewCount();
									mReviewCount.setStatusId(statusId);
									mReviewCount.setTotalCount("1");
									reviewCountList.add(mReviewCount);
								}
								// The list is written back after each counted card.
								UserManager.getInstance().setReviewCounts(reviewCountList);
								Log.e("zb","title:"+snsCard.getContent());

							}
						}else{
							Log.e("zb","else++++++++++++++++++++++++++++");
						}
					}
					Log.e("zb","===================浏览量加1=================");
					Log.e("zb","==========================end===============================");
				}

			}catch (Exception e){
				// Any exception ends this run after printing the stack trace; counts already
				// written back are kept.
				e.printStackTrace();
			}
		}
	};
}
