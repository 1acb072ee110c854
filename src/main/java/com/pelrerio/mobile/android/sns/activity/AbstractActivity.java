/*
 * Publishes a blog post prepared on an earlier screen: it reads the media list and blog JSON from
 * the launching Intent, previews the first item, and lets the user edit the text and insert
 * topics. onCreate also starts the media/videoAuth request, whose reply builds the video upload
 * manager, and builds the OSS client. The complete button starts a background pass that uploads
 * each picnote or video item to OSS, and items that have a video also through uploadVideo. Every
 * upload callback bumps finishedCount and posts to MessageHandler on the main thread, which
 * submits the blog once finishedCount equals mediaCount. After the server accepts the post, files
 * in a local directory are deleted, the matching draft is removed when opened from drafts, and the
 * screen finishes with a FinishActivityEvent.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.activity.LoginActivity;
import com.pelrerio.mobile.android.common.view.MyEditText;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.network.http.RequestManager;
import com.pelrerio.mobile.android.mall.network.http.ResponseCallback;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.model.DraftItem;
import com.pelrerio.mobile.android.outsale.router.DraftStore;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.bean.MediaItem;
import com.pelrerio.mobile.android.sns.normalbean.event.FinishActivityEvent;
import com.pelrerio.mobile.android.sns.util.ActivityStackUtils;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.common.media.MediaAuthResp;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传媒体文件后拼装blog json，提交到后台。
 */

public class AbstractActivity extends BaseActivity {
    /**
     * Cancelable dialog shown by startUpload; dismissed again directly when the server rejects the
     * post with an error other than 9001.
     */
    SweetAlertDialog progressDialog;
    /**
     * Set when the progress dialog is cancelled; the upload loop checks it before each item and
     * submitBlog returns early when it is set. Each complete click resets it to false.
     */
    boolean cancelled;
    /**
     * Always this activity; the null checks in the callbacks compare against it.
     */
    private Context context = this;
    private List<MediaItem> mediaItems;

    private TextView completeButton;
    private MyEditText contentInput;
    private ImageView coverImage;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelImageView;

    /**
     * Video upload credentials stored by requestUploadAuth; bucket and sign are read by
     * uploadVideo for every video task.
     */
    private String bucket;
    private String appId;
    private String sign;
    private String persistenceId ;


    /**
     * Parsed from the "data" extra. Upload callbacks write video URLs into it and the complete
     * button writes the text, so it holds the final post by the time submitBlog serialises it.
     */
    private SnsBlog blog;
    /**
     * Read from the "isdraft" and "draftId" extras; draftId defaults to -1. After a successful
     * post they select which stored draft to delete.
     */
    private boolean isDraft;
    private int draftId;
    /**
     * Number of items of type picnote or video, counted once in loadIntentData; the target that
     * finishedCount must reach before submitting.
     */
    private int mediaCount;
    /**
     * Counts uploads that have ended, whether they succeeded or failed; each media item adds one,
     * either from its video callback or from its OSS callback.
     */
    private int finishedCount;

    final String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";

    /**
     * Key pair handed to the plain-text credential provider in initOssClient.
     */
    final String accessKeyId = "";
    final String accessKeySecret = "";
    final String securityToken = "";

    /**
     * Built in onCreate and used by uploadMedia for every asynchronous put.
     */
    private OSSClient ossClient;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in initViews on the UI thread, so messages sent from upload threads are handled on
     * the main thread.
     */
    private MessageHandler handler;

    /**
     * Stays null until the videoAuth request succeeds; uploadVideo reports a failure if it is
     * still null.
     */
    private UploadManager uploadManager;
    /**
     * One shared field overwritten by every uploadVideo call, so the success log prints the path
     * assigned most recently.
     */
    private String uploadPath;
    VideoUploadTask videoUploadTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draft extras are read before any view or upload work, because only the success path of
        // submitBlog uses them.
        setContentView(R.layout.activity_abstract);
        isDraft = getIntent().getBooleanExtra("isdraft",false);
        draftId = getIntent().getIntExtra("draftId",-1);

        // Views must exist first because loadIntentData writes the cover, title and content into
        // them.
        initViews();
        loadIntentData();

        // The auth request is asynchronous; tapping complete before it returns finds uploadManager
        // null.
        requestUploadAuth();
        initOssClient();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports an analytics event with the current user id each time the screen comes to the
        // front.
        Map<String,String> map=new HashMap<String,String>();
        map.put("statusId",null);
        map.put("userId", UserManager.getInstance().getUserId());
        AnalticUtils.getInstance(this).onEvent(10151002,map);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void initViews() {
        // Created before any listener can start an upload that posts to it.
        handler = new MessageHandler();

        contentInput = (MyEditText) findViewById(R.id.input);
        contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        contentInput.setHint("");
        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the character at the change position is '#'. Example: typing '#'
                // after "hi " gives s = "hi #", start = 3 and s.charAt(3) == '#'. The length check
                // keeps charAt inside the text when characters were removed from the end. The
                // topic screen returns its choice to onActivityResult.
                if (s.length() != start
                        && "#".toCharArray()[0] == s.charAt(start)) {
                    Map<String,String> map=new HashMap<String,String>();
                    map.put("statusId",null);
                    map.put("userId", UserManager.getInstance().getUserId());
                    AnalticUtils.getInstance(AbstractActivity.this).onEvent(10151003,map);
                    Intent intent = new Intent(AbstractActivity.this, TopicChoiceActivity.class);
                    startActivityForResult(intent, 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i("ssss","");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        completeButton = (TextView)findViewById(R.id.complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the edited text into the blog and zeroes the counters so that a retry
                // counts its uploads from scratch.
                String text = contentInput.getText().toString();
                blog.setContent(text);
                cancelled = false;
                finishedCount = 0;
                startUpload();

            }
        });

        coverImage = (ImageView)findViewById(R.id.cover_img);
        titleView = (TextView)findViewById(R.id.tittle);
        contentView = (TextView)findViewById(R.id.content);


        cancelImageView = (TextView)findViewById(R.id.img_cancle);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void loadIntentData() {
        Intent intent = getIntent();
        mediaItems = (List<MediaItem>) intent.getSerializableExtra("list");

        // Walks backwards so that removing an entry does not shift entries still to be visited.
        // The loop stops before index 0, so the first item, which supplies the cover, is always
        // kept.
        for (int i = mediaItems.size() - 1; i > 0; i--) {
            if("empty".equals(mediaItems.get(i).getType()) || "empty_picnote".equals(mediaItems.get(i).getType())) {
                mediaItems.remove(i);
            }
        }

        //统计需要上传的媒体个数（picnote和video类型）
        int size = mediaItems.size();
        // Example: items of types picnote, video and picnote give mediaCount = 3, so three
        // finished uploads are needed before submitting.
        for (int i = 0; i < size; i++) {
            String type = mediaItems.get(i).getType();
            if("picnote".equals(type) || "video".equals(type)) {
                mediaCount++;
            }
        }

        String blogStr = intent.getStringExtra("data");
        Type type = new com.google.gson.reflect.TypeToken<SnsBlog>() {
        }.getType();
        // Gson needs the TypeToken to rebuild the SnsBlog from the JSON string passed in the
        // Intent.
        blog = new Gson().fromJson(blogStr, type);

        // The cover preview comes from the first item's local path; decodeFile returns null if the
        // file cannot be decoded, leaving the image empty.
        Bitmap bitmap = BitmapFactory.decodeFile(mediaItems.get(0).getPath());
        coverImage.setImageBitmap(bitmap);
        titleView.setText(blog.getTitle());
        if (blog.getMediaContents() != null && blog.getMediaContents().size() > 0) {
            contentView.setText(blog.getMediaContents().get(0).getContent());
        }
    }

    /**
     * 获取视频上传签名
     */
    private void requestUploadAuth(){
        // Posts to media/videoAuth with no parameters. The reply supplies the app id, bucket and
        // signature, and a Video-type UploadManager is built with a fixed persistence id; both
        // callbacks dismiss any progress dialog.
        RequestManager.getInstance().requestWithParams(HostType.SNS_HOST.ordinal(),
                "media/videoAuth", this, null, MediaAuthResp.class,
                new ResponseCallback<MediaAuthResp>() {
                    @Override
                    public void onFailure(Exception exception, int resultCode) {
                        dismissProgress();
                        Log.i("ssss","kkkkkk");
                    }
                    @Override
                    public void onSuccess(final MediaAuthResp resp) {
                        dismissProgress();
                        appId = resp.getAppId();
                        bucket = resp.getBucket();
                        sign = resp.getSign();
                        persistenceId = "videPersistenceId";
                        uploadManager = new UploadManager(AbstractActivity.this,appId, Const.FileType.Video,persistenceId);
                        Log.i("souce",resp.toString());
                    }
                });
    }
    private void uploadVideo(MediaItem item,int index) {
        // Without a manager the item is reported through message 1 and adds nothing to
        // finishedCount, so this round never reaches submitBlog.
        if (uploadManager == null) {
            handler.sendEmptyMessage(1);
            return;
        }
        VideoAttr videoAttr = new VideoAttr();
        videoAttr.isCheck = false;
        videoAttr.title = "red-1";
        videoAttr.desc = "cos-video-desc" + item.getPath();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("",Locale.CHINA);
        String dateString = simpleDateFormat.format(new Date());
        String[] strings = item.getVideoPath().split("[/]");
        // The remote path is built from the user id, the date string, 8 random characters and the
        // last '/' segment of the local path. Example: "/sdcard/v/clip.mp4" ends in "clip.mp4",
        // giving userId/<date>/<8 chars>clip.mp4.
        uploadPath = UserManager.getInstance().getUserId()+"/" + dateString +"/"+ActivityStackUtils.randomString(8)+strings[strings.length-1];

        videoUploadTask = new VideoUploadTask(bucket,
                item.getVideoPath(), "/"+uploadPath, "", videoAttr, new IUploadTaskListener(){

            @Override
            public void onUploadSucceed(FileInfo result) {
                Logger.log("onUploadSucceed " +"视频 "+ uploadPath + "");
                finishedCount++;
                String url = result.url + "";
                // Index 0 is the cover item; any other index i maps to mediaContents[i - 1].
                // Example: index 3 sets the video of mediaContents.get(2).
                if(index == 0) {
                    blog.getCoverMedia().setVideo(url);
                }else {
                    int size = blog.getMediaContents().size();
                    for(int i = 0; i < size; i++) {
                        if(index == (i+1)) {
                            blog.getMediaContents().get(i).setVideo(url);
                        }
                    }
                }
                // Message 0 makes MessageHandler compare finishedCount with mediaCount on the main
                // thread.
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState currentState) {
                Logger.log("onUploadStateChange " + currentState);
    }

    @Override
            public void onUploadProgress(long totalSize, long uploadedSize) {
                // Example: 512 of 2048 bytes logs 25%.
                Logger.log("onUploadProgress 上传进度: " + (long)(100*uploadedSize / (totalSize * 1.0f)) + "%");
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                Logger.log("onUploadFailed ret:" + errorCode + " msg:" + errorMsg);
                // A failure still counts as finished and sends message 0, so submission goes ahead
                // with this item's video field left as it was.
                finishedCount++;
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
    });
        // The signature from the auth reply must be set before the task is handed to the manager.
        videoUploadTask.setAuth(sign);
        uploadManager.upload(videoUploadTask);
    }

    /**
     * 开始上传数据
     */
    public void startUpload() {
        // Cancelling only raises the flag; uploads already started keep running, but the loop
        // starts no new ones and submitBlog then stops.
        progressDialog = showCancelProgress(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;

            }
        });
        // The thread only dispatches uploads; each upload runs asynchronously and reports through
        // the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int size = mediaItems.size();
                for(int i = 0; i < size  && !cancelled; i++) {

                MediaItem item = mediaItems.get(i);
                    // An item with a video goes through both uploaders, but only the video
                    // callback counts it. Other items are uploaded only when their type is picnote
                    // or video, which matches how mediaCount was counted.
                    if(item.hasVideo()){
                        uploadVideo(item,i);
                        uploadMedia(item);
                    }else {
                        if("picnote".equals(item.getType()) || "video".equals(item.getType())){
                            uploadMedia(item);
                        }
                    }
            }
            }
        }).start();
    }

    private void initOssClient() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                accessKeyId, accessKeySecret);

        // Settings: 15-second connection and socket timeouts, up to 8 concurrent requests and 2
        // retries after a failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时(Time unit:millisecond)
        conf.setSocketTimeout(15 * 1000); // socket超时(Time unit:millisecond)
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        ossClient = new OSSClient(getApplicationContext(), ossEndpoint, credentialProvider, conf);
    }

    /**
     * 上传媒体文件到OSS
     */
    public void uploadMedia(final MediaItem item) {
        ObjectMetadata meta = new ObjectMetadata();
// 指定上传的内容类型。
        meta.setContentType("image/"+"note");

        // Each item is uploaded from its local path under the object key the item supplies.
        PutObjectRequest putObjectRequest = new PutObjectRequest("", item.getObjectKey(), item.getPath());
        putObjectRequest.setMetadata(meta);

// 异步上传时可以设置进度回调
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                showProgress(request,currentSize,totalSize);
            }
            public void showProgress(PutObjectRequest request, long currentSize, long totalSize){
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
    });

        // The callbacks run on an SDK thread, so results are passed back to the UI through the
        // handler.
        ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request,result);
            }
            public void handleSuccess(PutObjectRequest request, PutObjectResult result){
                // Video items are counted by the video callback instead, so each item adds exactly
                // one to finishedCount.
                if(!item.hasVideo()) {
                    finishedCount++;
                }
                Log.i("sss","countcountcountcountcountcount");
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                handleFailure(request, clientExcepion,serviceException);
            }
            public void handleFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException){
                // A failure still counts and sends message 1, which shows the failure toast.
                // Message 1 does not check the count, so it never triggers the submit itself.
                dismissProgress();
                if(!item.hasVideo()) {
                    finishedCount++;
                }
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 提交数据到后台
     */
    private void submitBlog(final SnsBlog blog) {
        Logger.log("submit");
        // Stops the submission if the user cancelled the dialog while uploads were running.
        if (cancelled)
            return;
        try {
            // The whole blog, including the collected video URLs, is posted as JSON to
            // snsblog/blogCreated.
            String json = new Gson().toJson(blog);
            RequestManager.getInstance().requestWithJson(HostType.SNS_HOST.ordinal(),
                    "snsblog/blogCreated", this, json, SnsBlogResultResp.class,
                    new ResponseCallback<SnsBlogResultResp>() {
                        @Override
                        public void onFailure(Exception exception, int resultCode) {
                            dismissProgress();
                            if (context == null) {
                                return;
                            }
                            // Reset so that the next complete click counts its uploads from zero.
                            finishedCount = 0;
                            Toast.makeText(AbstractActivity.this, "", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(final SnsBlogResultResp resp) {
                            Logger.log("onSuccess" + resp.toString());
                            dismissProgress();
                            if (context == null) {
                                return;
                            }
                            // State 1 means the server accepted the post: it logs analytics,
                            // broadcasts "postSucceed", opens the first target group if there is
                            // one, queues the cleanup, finishes and posts FinishActivityEvent.
                            if (resp.getState() == 1) {
                                AnalticUtils.getInstance(context).trackPublishPost(resp.getBlogId(), "1", null, null, UserManager.getInstance().getUserId(), blog.getTitle());
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setAction("postSucceed");
                                sendBroadcast(intent);
                                    if (blog!=null){
                                        List<SnsUserGroup> publishToGroups = blog.getPublishToGroups();
                                            if (publishToGroups!=null&&publishToGroups.size()>0){
                                                SnsUserGroup snsUserGroup = publishToGroups.get(0);
                                                String groupId = publishToGroups.get(0).getId();
                                                Intent intent1 = new Intent(AbstractActivity.this,GroupDetailActivity.class);
                                                intent1.putExtra("id", groupId);
                                                startActivity(intent1);
                                            }
                                    }
                                // Posted to the current thread's Looper, so the cleanup runs after
                                // this callback has returned.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String basePath = "";
                                        // The directory comes from ActivityStackUtils when
                                        // external storage is mounted, otherwise the app's
                                        // internal files directory.
                                        if (Environment.getExternalStorageState().equals(
                                                Environment.MEDIA_MOUNTED)) {
                                            basePath = ActivityStackUtils.getDirPath("");
                                        } else {
                                            basePath = getFilesDir().getPath();
                                        }
                                        if(!TextUtils.isEmpty(basePath)){
                                            File file = new File(basePath);
                                            if(file.isDirectory()){
                                                File[] arrFile = file.listFiles();
                                                // Deletes each direct entry of the directory.
                                                // File.delete returns false for a non-empty
                                                // subdirectory, which leaves it in place.
                                                for(File f : arrFile){
                                                    if(f.exists()){
                                                        try {
                                                            f.delete();
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            }
                                            if (isDraft) {
                                                DraftStore store = MyApplication.getDraftStore();
                                                List<DraftItem> currentDrafts = store.getDrafts();
                                                // Returns when there are no stored drafts to remove.
                                                if(currentDrafts==null||currentDrafts.isEmpty()){
                                                    return;
                                                }
                                                // Finds the first draft whose id equals draftId;
                                                // with the default -1 and no matching id, the store
                                                // is left unchanged.
                                                int index = -1;
                                                for(int i=0;i<currentDrafts.size();i++){
                                                    DraftItem item = currentDrafts.get(i);
                                                    if(item.getId()==draftId){
                                                        index=i;
                                                        break;
                                                    }
                                                }
                                                if(index>=0){
                                                    currentDrafts.remove(index);
                                                    // The list without the published draft is written
                                                    // back as JSON and saved.
                                                    store.setDraftsJson(new Gson().toJson(currentDrafts));
                                                    store.save();
                                                }
                                            }
                                        }
                                    }
                                });
                                finish();
                                EventBus.getDefault().post(new FinishActivityEvent());
                            } else {
                                dismissProgress();
                                String errorCode = resp.getErrorCode();
                                // Error code 9001 shows an alert whose button opens the login
                                // screen.
                                if ("9001".equals(errorCode)) {
                                    showAlert("", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            Intent intent = new Intent(AbstractActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    });


                                } else {
                                    dismissProgress();
                                    progressDialog.dismiss();
                                    System.out.println("------------------------------------------------------");
                                    // Shows the server's message, or a fixed parameter-error text
                                    // when the message is null.
                                    Toast.makeText(context, resp.getMsg() == null ? "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // data is null when the topic screen returns without a result, and then nothing is
        // inserted.
        if (data != null) {
            String topic = data.getStringExtra("topic");
            contentInput.insertTopic(topic);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes any progress dialog while the activity goes back.
        super.onBackPressed();
        dismissProgress();
        System.out.println("按下了back键   onBackPressed()");
    }

    /**
     * Message 0 means an upload ended and triggers the completeness check; message 1 means a
     * failure and shows the failure toast.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Example: with mediaCount = 3, the first two messages do nothing and the
                    // third submits the blog.
                    if(finishedCount == mediaCount){
                        submitBlog(blog);
                    }
                    break;
                case 1:
                    dismissProgress();
                    Toast.makeText(AbstractActivity.this, "发布失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    if (context == null) {
                        return;
                    }else {
                        dismissProgress();
                    }

                default:
                    break;
            }
        }
    }
}
