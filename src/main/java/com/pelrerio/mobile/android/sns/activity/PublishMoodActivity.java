/*
 * Composes and publishes a status post made of text with inline topics, picked images or one
 * video, target groups and an optional location. onCreate wires everything in a fixed order:
 * EventBus and a broadcast receiver, then views, then data, then a video-upload credential
 * request. Picker screens send chosen media back by broadcast into mediaList, which MyAdapter
 * shows as a grid. Deletions and placeholder resets arrive as EventBus events. Tapping publish
 * builds an SnsBlog and uploads images through the OSS client or the video through UploadManager.
 * The post is sent to the server either directly or, after a video upload, through MyHandler.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.common.CommonUtils;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.fragment.ImageGalleryFragment;
import com.pelrerio.mobile.android.common.view.GridViewForScroll;
import com.pelrerio.mobile.android.common.view.MyEditText;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;
import com.pelrerio.mobile.android.mall.adapter.BannerImageLoader;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.network.http.RequestManager;
import com.pelrerio.mobile.android.mall.network.http.ResponseCallback;
import com.pelrerio.mobile.android.mall.util.UrlUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.callback.LocationCallback;
import com.pelrerio.mobile.android.outsale.support.common.CityInfo;
import com.pelrerio.mobile.android.outsale.support.common.DensityUtils;
import com.pelrerio.mobile.android.outsale.location.PoiLocator;
import com.pelrerio.mobile.android.sns.bean.MediaItem;
import com.pelrerio.mobile.android.sns.bean.event.AddEmptyMediaEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateDeleteImgEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.InviteGroupsEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.TopicPushSuccessEvent;
import com.pelrerio.mobile.android.sns.util.ActivityStackUtils;
import com.pelrerio.mobile.android.common.view.video.FullScreenVideoActivity;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.media.MediaAuthResp;
import com.pelrerio.mobile.protocol.sns.ImageLabel;
import com.pelrerio.mobile.protocol.sns.Location;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsActivity;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsMediaTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.TextLabel;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * State is shared by UI callbacks, upload callbacks running off the main thread, and MyHandler.
 * blog is rebuilt on every publish and read again when a video upload finishes.
 */
public class PublishMoodActivity extends BaseActivity {
	private TextView titleView;
	private ImageView backButton;
	private GridViewForScroll gridView;

	private MyEditText editText;
	private LinearLayout groupLayout;
	private RelativeLayout publishToGroupLayout;
	private TextView publishButton;
	/**
	 * Backing list of the grid. MyAdapter is an inner class that reassigns this same field in its
	 * constructor, so both always see one list. In image mode it ends with a single item of type
	 * "empty", which draws the add tile.
	 */
	private List<MediaItem> mediaList;
	/**
	 * Target groups of the post. They come from the snsGroups extra in onCreate or are replaced
	 * wholesale by InviteGroupsEvent, and stay null when neither happened.
	 */
	private List<SnsUserGroup> groups;
	private OSSClient ossClient;
	private Context context=this;
	private MyAdapter adapter;
	private MyOnClickListener clickListener;
	/**
	 * Receives upload outcomes on the thread that built it: what 0 submits blog, and what 1 ends
	 * the progress dialog with a toast.
	 */
	private MyHandler handler;

	private String commentOnActivity;
	

	private String appId;
	private String bucket;
	private String sign;
	private String persistenceId;
	private UploadManager uploadManager;
	VideoUploadTask videoUploadTask = null;
	private TextView locationView;
	private RelativeLayout locationChoiceLayout;
	
	private RelativeLayout topicRoot;
	private ImageView topicButton;
	private ImageView emojiButton;
	private Location location;
	private ImageView locationIcon;
	final String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";
	final String accessKeyId = "";
	final String accessKeySecret = "";
	final String ossBucket = "";
	private String flag;
	private String tag;
	private String topic;

	/**
	 * Built by buildBlog on each publish. The video success callback then writes into its first
	 * MediaContent before MyHandler submits it.
	 */
	private SnsBlog blog;
	
	private int failCount;
	/**
	 * Number of chosen media items. The picker broadcast raises it and deletions lower it. It is
	 * passed to pickers as choosenum, and reaching 0 with empty text deselects the publish button.
	 */
	private int mediaCount=0;
	private String jump;
	private BroadcastReceiver broadcastReceiver;

	/**
	 * Bound to the main looper so progress callbacks from the upload SDK can touch views.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_publishmood);
		EventBus.getDefault().register(this);
		// Picker screens answer with the "broadcast_to_publishmoodactivity" action. Any media
		// arriving also selects the publish button, which is the gate checked in onClick.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Multi-image result: the list is read from a bundle under "notelist" and appended
				// in front of the add placeholder by addMedia.
				if ("NOTE_MULTIPLEPIC".equals(arg1.getStringExtra("flag"))) {
					Bundle bundle = arg1.getBundleExtra("");
					List<MediaItem> notes = (List<MediaItem>) bundle.getSerializable("notelist");
					mediaCount=mediaCount+notes.size();
					publishButton.setSelected(true);
					adapter.addMedia(notes);
				} else {
					mediaCount=mediaCount+1;
					publishButton.setSelected(true);
					MediaItem note = (MediaItem) arg1.getSerializableExtra("bean");
					int position = arg1.getIntExtra("position", 0);
					note.setType("video");
					adapter.setSingleMedia(note);
				}
			}
		};
		
		
		
		//从发布动态页跳转过来的话，这里有转发某条动态的数据
		String snsGroupString=this.getIntent().getStringExtra("snsGroups");
		// Groups arrive as a JSON array and are copied into a new list, so later edits do not
		// touch the parsed result.
		if(!TextUtils.isEmpty(snsGroupString)){
			List<SnsUserGroup> userroups=new Gson().fromJson(snsGroupString,new TypeToken<List<SnsUserGroup>>(){}.getType());
			groups=new ArrayList<SnsUserGroup>();
			groups.addAll(userroups);
		}
		
		//注册相关的数据的依赖关系，这里先初始化view，然后再初始化数据-----------------------
		initViews();
		// initData must follow initViews because it uses editText and gridView found there. It
		// also creates the adapter that the receiver and event handlers call into.
		initData();
		// Asynchronous call. Until it succeeds, uploadManager stays null and uploadVideo reports
		// failure at once.
		requestVideoAuth();
		Log.e("MainActivity", "注册广播事件");
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_to_publishmoodactivity");// 图片接收
		// Registered last, so no broadcast can reach the adapter before it exists. onDestroy
		// unregisters it.
		this.registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		// Created before any upload can start, because upload callbacks post their results to it.
		handler = new MyHandler(this);
		clickListener = new MyOnClickListener();
		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText("");

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);

		editText = (MyEditText) findViewById(R.id.et_group_name);
		
		groupLayout = (LinearLayout) findViewById(R.id.goto_group_ll);
		groupLayout.setOnClickListener(clickListener);
		
		publishToGroupLayout = (RelativeLayout) findViewById(R.id.rl_publishtogroup);


		// Keeps the publish button in step with the text and opens the topic picker when '#' is
		// typed as the first character. It also recolours topics while keeping the caret in place.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Saves the caret before the edit so afterTextChanged can restore it after
				// recolouring.
				cursorPosition = editText.getSelectionStart();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					publishButton.setSelected(true);
				}else{
				  publishButton.setSelected(false);
				}
				// When s.length() equals start, the edit was a deletion at the end and nothing is
				// checked. Example: typing '#' into an empty box gives s "#", start 0, length 1.
				// The text is shorter than 2 and charAt(0) is '#', so the picker opens.
				if (s.length() == start) {
				} else if (editText.getText().toString() != null) {
					if (editText.getText().toString().length() < 2) {
						// 是否是第一个字是'#'
						char[] charArray = "#".toCharArray();
						char c = charArray[0];
						if (c == s.charAt(start)) {
							Map<String, String> map=new HashMap<String, String>();
							map.put("statusId", null);
							map.put("userId", UserManager.getInstance().getUserId());
							AnalticUtils.getInstance(PublishMoodActivity.this).onEvent(
									10161002, map);
							
							// isAutoBoost makes onActivityResult clear the typed '#' before
							// inserting the chosen topic. Request code 0 is not checked on return.
							final Intent intent1 = new Intent(PublishMoodActivity.this, TopicChoiceActivity.class);
							intent1.putExtra("isAutoBoost",true);
							startActivityForResult(intent1, 0);
						}
					}

				}
				// While onActivityResult inserts a topic it sets cursorPosition itself, so this
				// update is skipped.
				if (!isInsertingTopic)
					cursorPosition = editText.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 监听用户输入
				if (!TextUtils.isEmpty(s.toString())) {
					// 匹配输入的字符将字符串颜色高亮
					editText.removeTextChangedListener(this);
					editText.changeColor(editText.getText().toString());
					editText.addTextChangedListener(this);
					// Restores the caret saved in beforeTextChanged or set by onActivityResult.
					editText.setSelection(cursorPosition);
				}
			}
		});

		locationView = (TextView) findViewById(R.id.des_location);
		publishButton = (TextView) findViewById(R.id.bt_publish);
		publishButton.setSelected(false);
		publishButton.setOnClickListener(clickListener);

		gridView = (GridViewForScroll) findViewById(R.id.comm_imageupload_gridview);

		// Tapping the add tile opens a picker. Tapping a picture opens a gallery, and tapping a
		// video plays it full screen.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.M)
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				MediaItem media = (MediaItem) ((MyAdapter) adapterView.getAdapter()).getItem(i);
				boolean emptyBitmap = "empty".equals(media.getType());
				if (emptyBitmap) {
					// Code 1020 is handled in onRequestPermissionsResult, which opens the picker
					// itself once permission is granted.
					if (ContextCompat.checkSelfPermission(PublishMoodActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//用户还没有授予该权限
						ActivityCompat.requestPermissions(PublishMoodActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1020);
						return;
					}
					// Image mode allows multiple pictures. Other modes use the combined
					// picture/video chooser with NOTE_VIDEO. Both pass mediaCount so the picker
					// knows how many are already chosen.
					if ("image".equals(flag)) {
						Intent intent = new Intent(PublishMoodActivity.this, PicChioceActivity.class);
						intent.putExtra("action", "broadcast_to_publishmoodactivity");
						intent.putExtra("from", "mood");
						intent.putExtra("choosenum", mediaCount);
						intent.putExtra("flag", "NOTE_MULTIPLEPIC");
						PublishMoodActivity.this.startActivity(intent);
					} else {
						Intent intent = new Intent(PublishMoodActivity.this, PicAndVideoChoiceActivity.class);
						intent.putExtra("action", "broadcast_to_publishmoodactivity");
						intent.putExtra("from", "mood");
						intent.putExtra("choosenum", mediaCount);
						intent.putExtra("flag", "NOTE_VIDEO");
						PublishMoodActivity.this.startActivity(intent);
					}
				} else if (!"video".equals(flag)) {
					ArrayList<String> urlList = new ArrayList<String>();
					// Stops before the last entry, which in image mode is the add placeholder
					// appended by addMedia. Position i in the grid matches position i in urlList.
					for (int j = 0; j < adapter.getCount() - 1; j++) {
						// 大图中的url应该是较大的图片
						MediaItem mediaItem = (MediaItem) adapter.getItem(j);
						if(mediaItem!=null){
						
							String image = UrlUtils.getImageUrl(mediaItem.getPath());
						    urlList.add(image);
						}
					}
					ImageGalleryFragment fragment = ImageGalleryFragment.newInstance(urlList, i);
					fragment.show(PublishMoodActivity.this.getSupportFragmentManager(), "ImageGarllyPagerFrg");
				} else {
					// In video mode the grid position indexes mediaList directly, and the item's
					// path serves as the cover image.
					List<String> urlList = new ArrayList<String>();
					// 大图中的url应该是较大的图片
					String image = UrlUtils.getImageUrl(mediaList.get(i).getPath());
					urlList.add(image);
					Intent intent = new Intent(context, FullScreenVideoActivity.class);
					intent.putExtra("playUrl", mediaList.get(i).getVideoPath());
					intent.putExtra("coverImg", urlList.get(0));
					startActivity(intent);
				}
			}
		});

		locationChoiceLayout = (RelativeLayout) findViewById(R.id.rl_locationchoice);
		locationChoiceLayout.setOnClickListener(clickListener);

		RelativeLayout photolbumLayout = (RelativeLayout) findViewById(R.id.iv_photo_album_root);
		photolbumLayout.setOnClickListener(clickListener);
		
		
		emojiButton = (ImageView) findViewById(R.id.iv_countenance);
		emojiButton.setOnClickListener(clickListener);
		
		topicButton = (ImageView) findViewById(R.id.iv_topic);
		topicRoot=(RelativeLayout) findViewById(R.id.iv_topic_root);
		topicButton.setOnClickListener(clickListener);
		topicRoot.setOnClickListener(clickListener);
		
		locationIcon=(ImageView) findViewById(R.id.iv_location);
		locationIcon.setSelected(false);

	}
	
	/**
	 * 刷新动态所发布的组的头像
	 */
	public void refreshGroupIcons() {
		// The container is rebuilt from scratch on every call, so repeated calls after
		// InviteGroupsEvent do not pile up icons.
		publishToGroupLayout.removeAllViews();
		View view;
		if (groups != null && groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++) {
				view = LayoutInflater.from(PublishMoodActivity.this).inflate(R.layout.view_group, null);
				SimpleDraweeView groupIcon = (SimpleDraweeView) view.findViewById(R.id.sv_photo);
				SnsUserGroup group=(SnsUserGroup) groups.get(i);
				// Groups without a cover image get no icon at all.
				if(group.getCoverImage()!=null&&!TextUtils.isEmpty(group.getCoverImage())){
					// Appends an OSS image-processing query so the server returns a copy scaled to
					// the 22dp icon height in pixels.
					BannerImageLoader.getInstance().displayImage(context, group.getCoverImage() + "?x-oss-process=image/resize,m_lfit,h_"
							+ DensityUtils.dip2px(context, 22.0F) + "" + DensityUtils.dip2px(context, 22.0F), groupIcon);
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
							DensityUtils.dip2px(context, 22.0F),DensityUtils.dip2px(context, 22.0F));
					// Each icon is shifted right by i×11dp, half its 22dp width, so icons overlap.
					// Example: the third group (i 2) gets a 22dp left margin.
					if(i>0)
					params.leftMargin=DensityUtils.dip2px(context,i*11);
					
					groupIcon.setLayoutParams(params);
					// Caps the children at the number of groups.
					if(publishToGroupLayout.getChildCount()<groups.size()){
						publishToGroupLayout.addView(view);
					}
					
				}
				
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		tag = intent.getStringExtra("tag");
		jump = intent.getStringExtra("jump");
		topic = intent.getStringExtra("topic");
		commentOnActivity = intent.getStringExtra("commentOnActivity");
		// In image mode, arriving with a tag extra inserts the topic extra into the editor up
		// front.
		if ("image".equals(flag)) {
			if(!TextUtils.isEmpty(tag)){
				editText.insertTopic(topic);//此action表示:从Tag进入
			}
		}

		// Moves the caret to the end of any inserted topic before focusing.
		editText.setSelection(editText.getText().length());
		editText.requestFocus();
		refreshGroupIcons();
		
		// Seeds the grid with one placeholder, so the first tile is always the add button.
		mediaList = new ArrayList<MediaItem>();
		MediaItem m=new MediaItem();
		m.setType("empty");
		mediaList.add(m);
		adapter=new MyAdapter(this, mediaList);
		gridView.setAdapter(adapter);

	}
	
	private boolean topicInserted=false;


	/**
	 * 生成一个photoName
	 */
	public String buildPhotoName( String suffix) {
		// Builds "<formatted time>_<random 0..9999>_photo<suffix>.jpg". Example: suffix "3" and
		// random 427 give "…_427_photo3.jpg". Uniqueness rests on the minute-level time and the
		// random number.
		long timeCurr = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_ddHH_mm");
		String time2 = formatter.format(new Date(timeCurr));
		int j = new Random().nextInt(10000);
		return time2 + "_" + j + "_" + "photo" + suffix + ".jpg";
	}

	/**
	 * 创建ossclient实例，后边需要上传图片将取决于此方法
	 */
	public void initOssClient() {
		// A new client is created on every publish. It uses 15 s connect and socket timeouts, at
		// most 8 parallel requests and 2 retries on failure.
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时
		conf.setSocketTimeout(15 * 1000); // socket超时
		conf.setMaxConcurrentRequest(8); // 最大并发请求数
		conf.setMaxErrorRetry(2); // 失败后最大重试次数
		ossClient = new OSSClient(getApplicationContext(), ossEndpoint, credentialProvider, conf);
	}

	/**
	 * 上传文件
	 */
	public void uploadImage(final MediaItem item) {
		// 构造上传请求
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.setContentType("image/note");

		// Uploads the local file at item.getPath() under the object key assigned in onClick.
		PutObjectRequest put = new PutObjectRequest(ossBucket, item.getObjectKey(), item.getPath());
		put.setMetadata(objectMetadata);

		// 异步上传
		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				updateProgress(request, currentSize, totalSize);
			}

			public void updateProgress(PutObjectRequest request, long currentSize, long totalSize) {

			}
		});

		ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				handleSuccess(request, result);
			}

			public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.i("sss", "countcountcountcountcountcount");
				Log.d("PutObject", "UploadSuccess");

				Log.d("ETag", result.getETag());
				Log.d("RequestId", result.getRequestId());
				// After success the item's objectKey holds the public URL instead of the key. The
				// blog, already built from item.getImage(), keeps the bare name.
				String url = ossClient.presignPublicObjectURL(ossBucket, item.getObjectKey());
				item.setObjectKey(url);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				handleFailure(request, clientException, serviceException);
			}

			public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// 请求异常
				if (clientException != null) {

					// 本地异常如网络异常等
					clientException.printStackTrace();
				}
				if (serviceException != null) {
					// 服务异常
					Log.e("ErrorCode", serviceException.getErrorCode());
					Log.e("RequestId", serviceException.getRequestId());
					Log.e("HostId", serviceException.getHostId());
					Log.e("RawMessage", serviceException.getRawMessage());
				}
			}
		});
	}

	private String remotePath;
	private void uploadVideo(final MediaItem item) {
		// Without credentials from requestVideoAuth no task can be built, so failure is signalled
		// immediately through message 1.
		if (uploadManager == null) {
			failCount++;
			handler.sendEmptyMessage(1);
			return;
		}
		VideoAttr attr = new VideoAttr();
		attr.isCheck = false;
		attr.title = "red-1";
		attr.desc = "cos-video-desc" + item.getPath();

		SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);
		String date = sdf.format(new java.util.Date());
 		// The remote name is userId, the formatted date and eight random characters followed by
 		// the local file name. Example: a video path ending "/clip.mp4" yields "<userId>/<date>/<8
 		// chars>clip.mp4".
 		String[] split = item.getVideoPath().split("[/]");
		remotePath = UserManager.getInstance().getUserId()  + "/" + date +   "/"+ ActivityStackUtils.randomString(8) +   split[split.length-1];

		videoUploadTask = new VideoUploadTask(bucket, item.getVideoPath(), "/" + remotePath, "", attr, new IUploadTaskListener() { // 任务结果回调

			@Override public void onUploadSucceed(FileInfo result) {
				Logger.log("onUploadSucceed 视频" + item.getVideoPath() + "");
				String videoUrl = result.url;
				// Marks the first media entry as video and stores the returned URL. Sending
				// message 0 then moves submission onto the handler's thread.
				blog.getMediaContents().get(0).setType(SnsMediaTypeEnum.VIDEO.ordinal()); //设置多媒体类型为视频
				blog.getMediaContents().get(0).setVideo(videoUrl);
				Message message = handler.obtainMessage();
				message.what = 0;
				handler.sendMessage(message);
			}

			@Override public void onUploadStateChange(ITask.TaskState state) {
				Logger.log("onUploadStateChange = " + state);
			}

			@Override public void onUploadProgress(final long total, final long uploaded) {
				// The percentage comes from float division. Example: 25 of 200 bytes gives 12.5,
				// truncated to 12. If total is 0, the result is Long.MAX_VALUE when bytes were
				// uploaded, or 0 when none were.
				final long progress = (long) (uploaded * 100 / (total * 1.0f));
				Logger.log("onUploadProgress 上传进度: " + progress + "%");
				mainHandler.post(new Runnable() {

					@Override public void run() {
						// 视频上传进度回调（实时回调）

					}
				});
			}

			@Override
			public void onUploadFailed(int errorCode, String errorMsg) {
				Logger.log("onUploadFailed 上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
				failCount++;
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
		// 设置鉴权必须的信息
		videoUploadTask.setAuth(sign);
		uploadManager.upload(videoUploadTask);
	}

	@Subscribe
	public void onEvent(InviteGroupsEvent event) {
		// Replaces the selected groups with the picker's result and redraws the icons.
		groups = event.getSelectedItem();
		refreshGroupIcons();
	}
	
	@Subscribe
	public void onEvent(UpdateDeleteImgEvent event) {
		String path = event.getDeleteurl();
		List<MediaItem> list = adapter.getMediaItems();
		for (int i = 0; i < list.size(); i++) {
			// Walks the filtered copy and mediaList by the same index. The positions line up while
			// the only placeholder sits at the end. An item is removed when the indexes match and
			// the deleted path contains the item's path.
			if (list.get(i).getIndex() == mediaList.get(i).getIndex() && path.contains(list.get(i).getPath())) {
				mediaList.remove(i);
				mediaCount--;
				adapter.notifyDataSetChanged();
				if(mediaCount==0&&TextUtils.isEmpty(editText.getText().toString()))
				publishButton.setSelected(false);
			}
		}
	}
	
	@Subscribe
	public void onEvent(AddEmptyMediaEvent event) {
		// Replaces the whole list with one add placeholder, clearing any chosen media.
		MediaItem n = new MediaItem();
		n.setType("empty");
		adapter.setSingleMedia(n);

	}
	

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_publish:
				
				// The button acts only while selected, that is, while there is text or chosen
				// media.
				if(publishButton.isSelected()){
					String describtion = editText.getText().toString();
					final List<MediaItem> notes = adapter.getMediaItems();
					// getMediaItems always returns a list, so only an empty list with empty text
					// reaches the alert.
					if ("".equals(describtion) && (notes == null || notes.size() == 0)) {
						showAlert("");
						return;
					}
					if ("image".equals(flag)) {
						if (notes != null && notes.size() > 0) {
							int size = notes.size();
							// Each real image gets a fresh name used as both its upload key and
							// the image name sent in the blog. Placeholder types are skipped.
							for (int i = 0; i < size; i++) {
								boolean isEmpty = "empty".equals(notes.get(i).getType());;
								if (isEmpty || "empty_picnote".equals(notes.get(i).getType()) || "empty_note".equals(notes.get(i).getType()))
									continue;
								// 没有空图片，为服务器先生成每张图片url，后边便于获取每张图片的名称，而不再去重组一个地址
								// 图片地址应该和path同名
								String photoName = buildPhotoName( ""+notes.get(i).getIndex());
								notes.get(i).setObjectKey("" + photoName);
								notes.get(i).setImage(photoName);
							}
						}
						// The blog must be built first, since it reads the names set just above.
						buildBlog(describtion, notes);
						initOssClient();
						showProgress();
						// The loop runs on a worker thread. Each uploadImage call only queues an
						// asynchronous OSS request.
						new Thread(new Runnable() {
							@Override
							public void run() {
								int size = notes.size();
								for (int i = 0; i < size; i++) {

									if ("".equals(notes.get(i).getObjectKey())) {
										continue;
									}
									MediaItem note = notes.get(i);
									uploadImage(note);
								}
							}
						}).start();
						// Submission starts right after the upload thread starts. The request does
						// not wait for the uploads and carries the names assigned above.
						submitBlog(blog);
					} else {
						if (notes != null && notes.size() > 0) {
							// Video mode uses only the first item. Its path is uploaded as a cover
							// image under a generated name, while the video goes through
							// UploadManager.
							final MediaItem note = notes.get(0);
							// 没有空图片，为服务器先生成每张图片url，后边便于获取每张图片的名称，而不再去重组一个地址
							// 图片地址应该和path同名
							boolean isEmpty = "empty".equals(note.getType());
							if (!(isEmpty || "empty_picnote".equals(note.getType()) || "empty_note".equals(note.getType()))) {
								String photoName = buildPhotoName("" + note.getIndex());
								note.setObjectKey(photoName);
								note.setImage(photoName);
							}
							buildBlog(describtion, notes);

							initOssClient();
							showCancelProgress();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// uploadVideo decides when the blog is submitted, through
									// message 0 on success or 1 on failure. The cover upload does
									// not report back.
									uploadVideo(note);
									uploadImage(note);
								}
							}).start();
						} else {
							buildBlog(describtion, notes);
							initOssClient();
							showProgress();

							submitBlog(blog);
						}


					}
				}
			
				
				break;

			case R.id.back:
				finish();
				break;
			
			case R.id.rl_locationchoice:
				// Toggles: a selected location is cleared. Otherwise location access is requested
				// or started. buildBlog attaches a location only while locationIcon is selected.
				if(locationIcon.isSelected()){
					locationIcon.setSelected(false);
					locationView.setText("");
				}else{
					if(!CommonUtils.checkLocationPermission(PublishMoodActivity.this))
						requestLocationPermission();//6.0以后的权限申请模型
					else
						startLocation();
				}
					
				break;
			case R.id.goto_group_ll:
				// Passes the current groups as JSON. Gson writes null groups as "null".
				Gson gson=new Gson();
				Intent intent=new Intent(PublishMoodActivity.this,SelectGroupActivity.class);
				intent.putExtra("groups", gson.toJson(groups));
				startActivity(intent);
				break;
				
			case R.id.iv_photo_album_root:
				// Same permission check and request code as the add tile. The result is handled in
				// onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(PublishMoodActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//用户还没有授予该权限
					ActivityCompat.requestPermissions(PublishMoodActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1020);
				} else {
					// 有权限
					Intent i = new Intent(PublishMoodActivity.this, PicChioceActivity.class);
					i.putExtra("action", "broadcast_to_publishmoodactivity");
					i.putExtra("from", "mood");
					if ("image".equals(flag)) {
						i.putExtra("flag", "NOTE_MULTIPLEPIC");
					} else {
						i.putExtra("flag", "NOTE_VIDEO");
					}
					PublishMoodActivity.this.startActivity(i);
				}
				break;
				
			case R.id.iv_topic_root://发布帖子或者提问->话题功能
			case R.id.iv_topic://发布帖子或者提问->话题功能
				
				// Logs the topic event, then opens the topic picker without isAutoBoost, so the
				// topic is inserted without clearing text.
				Map<String, String> map=new HashMap<String, String>();
				map.put("statusId", null);
				map.put("userId", UserManager.getInstance().getUserId());
				AnalticUtils.getInstance(PublishMoodActivity.this).onEvent(
						10161002, map);
				
				Intent intentTemp = new Intent(PublishMoodActivity.this, TopicChoiceActivity.class);
				startActivityForResult(intentTemp, 0);
				
				break;
				
			default:
				break;
			}
		}

	}

	/**
	 * Holds the activity through a WeakReference so queued upload messages do not keep a finished
	 * screen alive. It returns early once the reference is cleared.
	 */
	private class MyHandler extends Handler {
		// 弱引用
		private WeakReference<Context> activityRef;

		public MyHandler(Context activity) {
			activityRef = new WeakReference<Context>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PublishMoodActivity activity = (PublishMoodActivity) activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Sent after a successful video upload. It submits the blog whose first media
				// entry now holds the video URL.
				submitBlog(blog);
				break;
			case 1:
				dismissProgress();
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	}

	/**
	 * 构造博客实体
	 * 
	 * @param describtion
	 * @param notes
	 */
	private void buildBlog(String describtion, List<MediaItem> notes) {
		// Always creates a new SnsBlog, so nothing carries over from an earlier publish attempt.
		blog = new SnsBlog();
		if (commentOnActivity != null) {
			// The commentOnActivity extra holds an SnsActivity as JSON. It is parsed only when
			// present.
			SnsActivity snsActivity = new Gson().fromJson(commentOnActivity, SnsActivity.class);
			blog.setCommentOnActivity(snsActivity);
		}

		if (groups != null && groups.size() != 0)
			blog.setPublishToGroups(groups);
		blog.setContent(describtion);
		blog.setType(SnsCardTypeEnum.SNS_STATUS.ordinal());

		// Runs from the end down to index 1, so index 0 is never examined. Items of type "empty"
		// are removed from notes itself.
		for (int i = notes.size() - 1; i > 0; i--) {
			if ("empty".equals(notes.get(i).getType())) {
				notes.remove(i);
			}
		}

		// The location is added only when the icon is selected and a fix has been received.
		if (locationIcon.isSelected() && location != null) 
			blog.setLocation(location);
		List<MediaContent> mediaContents = new ArrayList<>();
		int size = notes.size();
		for (int i = 0; i < size; i++) {
			MediaItem note = notes.get(i);
			MediaContent mediaContent = new MediaContent();
			// The image name is the one assigned in onClick, or whatever the item already carried.
			mediaContent.setImage(note.getImage());
			if (note.getTagInfos() != null && note.getTagInfos().size() > 0) {
				List<TextLabel> textLabels = new ArrayList<TextLabel>();
				List<TagInfo> tagInfos = note.getTagInfos();
				int textLabelSize = tagInfos.size();
				for (int j = 0; j < textLabelSize; j++) {
					TextLabel textLabel = new TextLabel();
					tagInfos.get(j).getjson();
					textLabel.setTitle("");
					try {
						// Positions come from the tag's pic_x and pic_y JSON fields parsed as
						// doubles. A JSONException is logged and leaves that label unpositioned.
						textLabel.setPositionX(Double.parseDouble(tagInfos.get(j).getjson().get("pic_x").toString()));
						textLabel.setPositionY(Double.parseDouble(tagInfos.get(j).getjson().get("pic_y").toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					textLabels.add(textLabel);
				}
				mediaContent.setTextLabels(textLabels);
			}
			// Every media entry gets an ImageLabel with the item's label id, even when that id is
			// unset.
			ImageLabel imageLabel = new ImageLabel();
			imageLabel.setId(note.getLabelId());
			mediaContent.setImageLabel(imageLabel);
			mediaContents.add(mediaContent);
		}
		blog.setMediaContents(mediaContents);
	}

	private void submitBlog(SnsBlog blog) {

		AnalticUtils.getInstance(PublishMoodActivity.this).trackGetScole(4, 1, 0);
		Map<String, SnsBlog> map = new HashMap<String, SnsBlog>();
		map.put("", blog);

		Gson gson = new Gson();
		String json = gson.toJson(blog);
		Logger.log("submit blogjson = " + json);

		// Posts the blog serialized with Gson to snsblog/blogCreated. The callback reads groups,
		// jump, topic and location, all activity fields.
		RequestManager.getInstance().request(HostType.SNS_HOST.ordinal(), "snsblog/blogCreated", this, json, SnsBlogResultResp.class,
				new ResponseCallback<SnsBlogResultResp>() {
					@Override
					public void onSuccess(SnsBlogResultResp resultResp) {
						if (context == null) {
							return;
						}
						dismissProgress();
						Log.i("souce", resultResp.toString());
						if (context != null) {
							// State 1 means created. Any other state keeps the screen open and
							// shows the server message or a fallback.
							if (resultResp.getState() == 1) {
								Toast.makeText(context, "", Toast.LENGTH_SHORT).show();

								if (groups != null && groups.size() != 0) {
									// For group posts, jump "nojump" only broadcasts
									// "postSucceed". A null jump opens the first group's detail
									// page. Any other value does neither.
									if(jump!=null){
										if(jump.equals("nojump")){
											Intent intent=new Intent();
											intent.setAction("postSucceed");
											sendBroadcast(intent);
										}
									}else{
										SnsUserGroup group=groups.get(0);
										Intent intent=new Intent(context, GroupDetailActivity.class);
										intent.putExtra("id", group.getId());
										startActivity(intent);
									}
									
									AnalticUtils.getInstance(context).trackPublishPost(
											resultResp.getBlogId(),
											"2",
											groups.get(0).getTitle(),
											(location == null ? "" : (location.getProvince() + location.getCity() + location.getAddress())),
											UserManager.getInstance().getUserId(), blog.getTitle());
								} else {//首页的发动态
									//发布话题的发动态，也需要刷新该话题页
									if(!TextUtils.isEmpty(topic)){
										Log.i("--------", "话题发布动态成功");
										Intent intent=new Intent();
										intent.setAction("postSucceed_pushtopic");
										sendBroadcast(intent);
										EventBus.getDefault().post(new TopicPushSuccessEvent());
									}else{
										Log.i("--------", "发布动态成功");
										Intent intent=new Intent();
										intent.setAction("postSucceed");
										sendBroadcast(intent);
									}
									
									AnalticUtils.getInstance(context).trackPublishPost(
											resultResp.getBlogId(),
											"2",
											null,
											(location == null ? "" : (location.getProvince() + location.getCity() + location.getAddress())),
											UserManager.getInstance().getUserId(), blog.getTitle());
								}

								// Finishing after any successful post closes the composer
								// whichever branch ran.
								finish();
							} else {
								Toast.makeText(context, (resultResp.getMsg() == null ? "对不起，参数错误！" : resultResp.getMsg()), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Exception e, int taskId) {
						// On failure the progress dialog is dismissed and the screen stays open
						// for another try.
						if (context == null) {
							return;
						}
						dismissProgress();
						Log.i("ssss", "kkkkkk");
					}
				});
	}

	private void requestVideoAuth() {
		// Fetches the app id, bucket and signature needed by UploadManager and VideoUploadTask. It
		// also dismisses any progress dialog when done.
		RequestManager.getInstance().request(HostType.SNS_HOST.ordinal(), "media/videoAuth", this, null, MediaAuthResp.class, new ResponseCallback<MediaAuthResp>(){
			@Override
			public void onSuccess(MediaAuthResp healthReportResp) {
				dismissProgress();
				appId = healthReportResp.getAppId();
				bucket = healthReportResp.getBucket();
				sign = healthReportResp.getSign();
				persistenceId = "videPersistenceId";

				// Created only here. A failed request leaves uploadManager null for the rest of
				// the screen's life.
				uploadManager = new UploadManager(PublishMoodActivity.this, appId, Const.FileType.Video, persistenceId);
				Log.i("souce", healthReportResp.toString());
			}
			@Override
			public void onFailure(Exception e, int taskId) {
				dismissProgress();
				Log.i("ssss", "kkkkkk");
				return;
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start and a view event to analytics each time the screen resumes.
		AnalticUtils.getInstance(PublishMoodActivity.this).onPageStart(1016);
		
		Map<String, String> map=new HashMap<String, String>();
		map.put("statusId", null);
		map.put("userId", UserManager.getInstance().getUserId());
		AnalticUtils.getInstance(PublishMoodActivity.this).onEvent(
				10161001, map);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping queued messages keeps a late upload result from submitting after destroy. The
		// receiver and EventBus unregistrations pair with the registrations in onCreate.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(this.broadcastReceiver);
		EventBus.getDefault().unregister(this);
	}

	public void requestLocationPermission() {
		// Below API 23 nothing is requested. The result for request code 1 arrives in
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23) {
			int permissionLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			if (permissionLocation == PackageManager.PERMISSION_DENIED) {
				String[] permissions = new String[] { Manifest.permission.ACCESS_COARSE_LOCATION };
				requestPermissions(permissions, 1);
			}
		}
	}

	/**
	 * Shows mediaList as square tiles, four per row. Each real item carries a delete badge and
	 * videos carry a play flag.
	 */
	private class MyAdapter extends BaseAdapter {
		private int itemWidth = 0;
		private Context context;

		public MyAdapter(Context context, List<MediaItem> notes) {
			this.context = context;
			mediaList = notes;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Screen width minus five 10dp gaps, split four ways. Example: 1080 px wide, with 10dp
			// as 30 px, gives (1080 − 150) / 4 = 232 px.
			itemWidth = (metrics.widthPixels - ActivityStackUtils.dip2px(context, 10.0F) * 5) / 4;
		}

		/**
		 * Returns a new list without placeholders. Callers can change it without touching the
		 * grid, though the items themselves are shared.
		 */
		public List<MediaItem> getMediaItems() {
			List<MediaItem> items = new ArrayList<>();
			int size = mediaList.size();
			for (int i = 0; i < size; i++) {
				if (!"empty".equals(mediaList.get(i).getType())) {
					items.add(mediaList.get(i));
				}
			}
			return items;
		}

		/**
		 * Removes only the first placeholder, appends the new items, and adds one fresh
		 * placeholder. This keeps exactly one add tile at the end.
		 */
		public void addMedia(List<MediaItem> notes) {
			int size = mediaList.size();
			for (int i = 0; i < size; i++) {
				boolean emptyBitmap = "empty".equals(mediaList.get(i).getType());
				if (emptyBitmap) {
					mediaList.remove(i);
					break;
				}
			}
			mediaList.addAll(notes);
			MediaItem m = new MediaItem();
			m.setType("empty");
			mediaList.add(m);
			notifyDataSetChanged();
		}

		/**
		 * Clears everything, placeholder included, so the grid shows only this item.
		 */
		public void setSingleMedia(MediaItem note) {
			mediaList.clear();
			mediaList.add(note);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mediaList == null ? 0 : mediaList.size();
		}

		@Override
		public Object getItem(int i) {
			return mediaList == null ? null : mediaList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return mediaList == null ? 0 : i;
		}

		private class ViewHolder {
			private ImageView image;
			private ImageView deleteButton;
			private ImageView videoFlag;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {

			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_moodpic, null);

				holder.image = (ImageView) view.findViewById(R.id.choosepic);

				holder.deleteButton = (ImageView) view.findViewById(R.id.delete);
				holder.videoFlag = (ImageView) view.findViewById(R.id.video_flag);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final MediaItem item = mediaList.get(i);
			// Fixes every tile to itemWidth square, whether the bound view is recycled or new.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.image.setLayoutParams(params);

			boolean emptyBitmap = "empty".equals(item.getType());
			// The placeholder shows the add drawable and hides both badges.
			if (emptyBitmap) {
				holder.deleteButton.setVisibility(View.GONE);
				holder.videoFlag.setVisibility(View.GONE);
				BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.cross_mood);
				holder.image.setImageDrawable(drawable);

			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);

				// Decodes the file at full size on each bind. A null result for an unreadable path
				// leaves the tile blank.
				final Bitmap bitmap = BitmapFactory.decodeFile(mediaList.get(i).getPath());

				System.out.println(mediaList.get(i).getPath() + "-------------------------");
				if ("video".equals(mediaList.get(i).getType())) {
					holder.videoFlag.setVisibility(View.VISIBLE);
				} else {
					holder.videoFlag.setVisibility(View.GONE);
				}

				// Removes the first item with the same index as this row. It then frees this row's
				// bitmap and updates mediaCount and the publish button.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int size = mediaList.size();
						for (int j = 0; j < size; j++) {
							// 删除掉指定的位置
							if (item.getIndex() == mediaList.get(j).getIndex()) {
								mediaList.remove(j);
								mediaCount--;
								if (bitmap != null && !bitmap.isRecycled()) {
									bitmap.recycle();
									System.gc();
								}
								// In video mode, deleting the only item would leave nothing to
								// tap, so a new add placeholder is appended.
								if ("video".equals(flag)) {
									MediaItem m = new MediaItem();
									m.setType("empty");
									mediaList.add(m);
								}
								notifyDataSetChanged();
								if(mediaCount==0&&TextUtils.isEmpty(editText.getText().toString()))
								publishButton.setSelected(false);
								break;
							}
						}
					}
				});

				holder.image.setImageBitmap(bitmap);
			}

			return view;
		}

	}

	/**
	 * True only while onActivityResult inserts a topic. It stops onTextChanged from overwriting
	 * cursorPosition.
	 */
	boolean isInsertingTopic=false;
	/**
	 * Caret to restore after recolouring. It is set before each edit and after insertion.
	 */
	int cursorPosition=-1;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			isInsertingTopic=true;
			String topic = data.getStringExtra("topic");
			boolean isAutoBoost = data.getBooleanExtra("isAutoBoost", false);
			// With isAutoBoost the user had typed only a '#', so the text is cleared before the
			// topic replaces it.
			if (isAutoBoost) {
				editText.setText("");
			}
			cursorPosition+=topic.length();
			editText.insertTopic(topic);
			topicInserted=true;
			isInsertingTopic=false;

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1020) {
			if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent i = new Intent(PublishMoodActivity.this, PicChioceActivity.class);
				i.putExtra("action", "broadcast_to_publishmoodactivity");
				if ("image".equals(flag)) {
					i.putExtra("flag", "NOTE_MULTIPLEPIC");
				} else {
					i.putExtra("flag", "NOTE_VIDEO");
				}
				PublishMoodActivity.this.startActivity(i);
			} else {
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			}
		}
		if (requestCode == 1) {
			// Only an explicit denial shows the toast. An empty result array falls through to
			// startLocation.
			if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(PublishMoodActivity.this, "", Toast.LENGTH_SHORT).show();
			} else {//已经获取到了权限
				startLocation();
			}
		}
	}
	
	/**
	 * The callback fills location and selects the icon. buildBlog then attaches it to the post.
	 */
	private void startLocation(){
		final LocationCallback callback=new LocationCallback(){
			@Override
			public void onLocationSelected(String addressStr, String provinceStr, double log, double lat) {
				// City name and code come from the application's stored CityInfo, not from the
				// located address.
				CityInfo info=MyApplication.getInstance().getCityInfo();//勿删
				String province=provinceStr.split("")[0];
				location = new Location();
				location.setProvince(province+"");
				location.setAddress(addressStr);
				location.setCity(info.getCityName());
				location.setCityCode(info.getCityCode());
				location.setLatitude(lat);
				location.setLongtitude(log);

				locationIcon.setSelected(true);
				locationView.setText(location.getCity()+""+location.getAddress());
			}

			@Override
			public void onAddressSelected(String msg) {
				// On this callback any earlier location is deselected and its text cleared, so
				// nothing is attached.
				locationIcon.setSelected(false);
				locationView.setText("");
				Toast.makeText(PublishMoodActivity.this, "", Toast.LENGTH_SHORT).show();
			}
			
		};
		PoiLocator.getInstance().start(PublishMoodActivity.this, callback);
	}
}
