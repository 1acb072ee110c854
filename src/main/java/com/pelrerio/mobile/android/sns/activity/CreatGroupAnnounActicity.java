/*
 * Screen for writing a group announcement with a title, body text, a pin toggle and pictures, and
 * for publishing it. Pictures reach the image grid from a picker screen, which sends them back by
 * broadcast, or from gallery and camera results. Release checks the text, then posts an
 * ImageCompressLEvent that this same activity handles on a background thread. That handler shrinks
 * each picture into a temporary file and uploads the files one by one to object storage (OSS),
 * collecting their URLs in picUrls. It then sends the notice to the server and deletes the
 * temporary files. The EventBus subscription and the broadcast receiver are registered in onCreate
 * and released in onDestroy.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.fragment.ImageGalleryFragment;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.mall.util.ImageFileUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.photo.Bimp;
import com.pelrerio.mobile.android.outsale.view.photo.FileUtils;
import com.pelrerio.mobile.android.outsale.view.photo.ImageItem;
import com.pelrerio.mobile.android.sns.adapter.ImageUploadGridAdapter;
import com.pelrerio.mobile.android.sns.normalbean.ImageUpload;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnounceUpdataEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ImageCompressLEvent;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupNoticeResultResp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreatGroupAnnounActicity extends BaseActivity {
    private Activity activity;
    private Button topButton;
    final String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";
    final String accessKeyId = "";
    final String accessKeySecret = "";
    final String bucketName = "";
    private OSSClient ossClient;
    private ImageUploadGridAdapter adapter;
    private GridView gridView;
    private EditText titleEdit, contentEdit;
    private String groupId;
    /**
     * Sent as the notice's isTop value: 1 when pinned, 0 when not. Kept in step with isTop by the
     * pin button.
     */
    private int topType;
    /**
     * Drives the pin button's toggle. It starts true to match topType = 1.
     */
    boolean isTop = true;
    /**
     * One slot per picture being uploaded, filled in upload order. It is null when the
     * announcement has no pictures, and uploadNotice then sends no media.
     */
    private String[] picUrls;
    /**
     * Temporary compressed copies written during a release. They are deleted once the upload fails
     * or the server answers, on either outcome.
     */
    private ArrayList<String> tempPaths;
    /**
     * Index of the picture currently uploading. It selects the object key, the picUrls slot and
     * the next imageItems entry.
     */
    private int uploadIndex;
    /**
     * Compressed pictures waiting to upload, in the same order as picUrls.
     */
    private ArrayList<ImageItem> imageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creatgroupannounce_act);
        // Needed so onDataSynEvent receives the ImageCompressLEvent posted by validateAndRelease.
        EventBus.getDefault().register(this);
        activity = this;
        // The launching intent must carry extras with "groupId", or getExtras() returns null and
        // this line throws. The id is later sent as userGroupId.
        groupId = getIntent().getExtras().getString("groupId");
        initToolbar();
        initGridView();
        initViews();
        Log.e("MainActivity", "注册广播事件");
        IntentFilter intent = new IntentFilter();
        // 添加接收的频道
        intent.addAction("broadcast_to_creatgroupannounceactivity");
        registerReceiver(uploadReceiver, intent);
    }

    private void initViews() {
        titleEdit = (EditText) findViewById(R.id.et_group_name);
        contentEdit = (EditText) findViewById(R.id.et_content);
        topButton = (Button) findViewById(R.id.rb_top);

        // The screen starts in the pinned state, matching isTop = true.
        topType = 1;
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between pinned and unpinned, swapping the icon and background and
                // setting topType to 0 or 1.
                if (isTop) {
                    Drawable drawable = ContextCompat.getDrawable(CreatGroupAnnounActicity.this, R.drawable.notop);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    topButton.setCompoundDrawables(drawable, null, null, null);
                    topButton.setBackgroundResource(R.drawable.backround_isnotop);
                    topButton.setTextColor(Color.parseColor(""));
                    topType = 0;
                    isTop = false;
                } else {
                    Drawable drawable = ContextCompat.getDrawable(CreatGroupAnnounActicity.this, R.drawable.top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    topButton.setCompoundDrawables(drawable, null, null, null);
                    topButton.setBackgroundResource(R.drawable.backround_istop);
                    topButton.setTextColor(Color.parseColor(""));
                    topType = 1;
                    isTop = true;
                }
            }
        });

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_black);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnBackPressClick());
        setToolbarTitle(toolbar, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_release, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_release) {
            validateAndRelease();
        }
        return true;
    }

    private void initGridView() {
        // 测量
        gridView = (GridView) findViewById(R.id.comm_imageupload_gridview);
        int screenW = getResources().getDisplayMetrics().widthPixels
                - DensityUtils.dpToPx(12.0F, this);
        int imgAddSize = DensityUtils.dpToPx(116.0F, this);
        int columnCount = screenW / (imgAddSize);
        // The grid always uses four columns.
        gridView.setNumColumns(4);
        adapter = new ImageUploadGridAdapter(this, true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // A cell with no URI is the add cell, so a tap on it opens the picker. Any other
                // tap opens a gallery of the chosen pictures.
                if (TextUtils.isEmpty(adapter.getUploadAt(position).getUri())) {
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Without storage permission, this tap only asks for it. The picker opens
                        // on a later tap, once permission is granted.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1020);
                    } else {
                        Intent intent = new Intent(CreatGroupAnnounActicity.this, PicAndVideoChoiceActivity.class);
                        // Tells the picker which broadcast action to use when it returns the
                        // chosen pictures to uploadReceiver.
                        intent.putExtra("action", "broadcast_to_creatgroupannounceactivity");
                        intent.putExtra("flag", "NOTE_MULTIPLEPIC");
                        startActivity(intent);
                    }
                } else {
                    // Gathers the file path of every cell whose URI is non-null. The gallery then
                    // opens at the tapped position.
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getUploadAt(i).getUri() != null) {
                            paths.add(ImageFileUtils.getFilePath(adapter.getUploadAt(i).getUri()));
                        }
                    }
                    ImageGalleryFragment.newInstance(paths, position).show(getSupportFragmentManager(),
                            "ImageGarllyPagerFrg");
                }

            }
        });
    }

    /**
     * Request codes that onActivityResult compares against to tell a gallery pick from a camera
     * shot.
     */
    private static final int CHOOSE_PHOTO = 1, TAKE_CAMEERA2 = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 进入相册
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK && null != intent) {
            Uri selectedImage = intent.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            String imagePath = cursor.getString(cursor
                    .getColumnIndex(filePathColumn[0]));
            addImagePath(imagePath);
            cursor.close();
        }
        // 直接进入相机的code值
        if (requestCode == TAKE_CAMEERA2
                && resultCode == RESULT_OK && null != intent) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                new DateFormat();
                String fileName = DateFormat.format("", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                //存放链接
                String out_file_path = "/sdcard/pintu/";
                File dir = new File(out_file_path);
                // 创建该文件夹
                dir.mkdirs();
                String filenamepath = dir.getPath() + fileName;
                FileOutputStream b = null;
                try {
                    b = new FileOutputStream(filenamepath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (b != null) {
                            b.flush();
                            b.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                adapter.addCameraImage(filenamepath);
            }
        }
    }

    /**
     * 将选择的图片添加到适配器
     */
    private void addImagePath(String imgpath) {
        // The adapter takes a list, so the single path is wrapped in a one-element list.
        List<String> imgpathlist = new ArrayList<String>();
        imgpathlist.add(imgpath);// 添加图片到列表
        adapter.addUris(imgpathlist);
    }

    /**
     * Both title and content must be non-blank after trimming. Otherwise a toast is shown and
     * nothing is sent.
     */
    private void validateAndRelease() {
        if (TextUtils.isEmpty(titleEdit.getEditableText().toString().trim())) {
            AppUtils.showAppToast("标题不能为空！");
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getEditableText().toString().trim())) {
            AppUtils.showAppToast("公告内容不可为空！");
            return;
        }
        showLoading();
        // The event is handled by onDataSynEvent on an EventBus background thread, so decoding,
        // compressing and uploading do not block the UI. The loading view stays up until a result
        // arrives.
        EventBus.getDefault().post(new ImageCompressLEvent());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate, so the destroyed activity no longer receives
        // broadcasts or events.
        unregisterReceiver(uploadReceiver);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 接收选图页面发来的图片列表
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the picker's reply: a serializable "notelist" of NotePicBean inside the
            // bundle. The file path of each entry is appended to the grid, in list order.
            String route = intent.getStringExtra("flag");
            Bundle bundle = intent.getBundleExtra("");
            List<NotePicBean> notePicBeans = (List<NotePicBean>) bundle.getSerializable("notelist");
            List<String> uploads = new ArrayList<>();
            for (int i = 0; i < notePicBeans.size(); i++) {
                uploads.add(notePicBeans.get(i).getFilepath());
            }
            adapter.addUris(uploads);
        }

    };

    public void initOssClient() {
        // Builds a fresh client for each release. It uses 15-second connect and socket timeouts,
        // at most 8 concurrent requests and 2 retries per failed request.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        //该配置类如果不设置，会有默认配置，具体可看该类
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(this, ossEndpoint, credentialProvider, conf);

    }

    public void uploadImage(String imgPath) {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("");
        // 构造上传请求
        final String fileName = AppUtils.buildImageFileName(uploadIndex);
        PutObjectRequest put = new PutObjectRequest(bucketName, fileName, imgPath);
        put.setMetadata(metadata);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // Uploads run one after another: each success starts the next, and only one request is in
        // flight. For three pictures, uploadIndex goes 0, 1, 2 and then 3. Since 3 <= 2 is false,
        // uploadNotice runs.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                String aclUrl = ossClient.presignPublicObjectURL(bucketName, fileName);
                Log.i("url", aclUrl);
                // The URL is stored before the increment, so picture n's URL lands in picUrls[n],
                // the slot matching its key.
                picUrls[uploadIndex] = aclUrl;
                uploadIndex++;
                if (uploadIndex <= imageItems.size() - 1) {
                    String imgPath = imageItems.get(uploadIndex).getImagePath();
                    uploadImage(imgPath);
                } else {
                    uploadNotice();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Any failed picture ends the chain: all temporary copies are removed and no
                // notice is sent. The loading view and toast are switched to the UI thread, since
                // this callback is not assumed to run there.
                for (int i = 0; i < tempPaths.size(); i++) {
                    deleteTempFile(tempPaths.get(i));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        AppUtils.showAppToast("图片上传失败");
                    }
                });
            }
        });
    }

    /**
     * Builds the notice as an SnsBlog of the group-notice type. Its pin flag comes from topType
     * and its title and content are trimmed text. It has one media entry per URL, in upload order.
     */
    private void uploadNotice() {
        final Map<String, String> parms = new HashMap<>();
        final SnsBlog snsBlog = new SnsBlog();
        snsBlog.setType(SnsBlogTypeEnum.SNS_USERGROUP_NOTICE.ordinal());
        snsBlog.setIsTop(topType);
        snsBlog.setTitle(titleEdit.getEditableText().toString().trim());
        snsBlog.setContent(contentEdit.getEditableText().toString().trim());
        List<MediaContent> thumbnails = new ArrayList<>();
        // When no pictures were uploaded, picUrls is null and the media list is left unset on the
        // blog.
        if (picUrls != null && picUrls.length != 0) {
            for (int i = 0; i < picUrls.length; i++) {
                MediaContent mediaContent = new MediaContent();
                mediaContent.setImage(picUrls[i]);
                thumbnails.add(mediaContent);
            }
            snsBlog.setMediaContents(thumbnails);
        }
        Gson gson = new Gson();
        // The blog is sent as a JSON string in the "notice" field, next to the group id.
        String notice = gson.toJson(snsBlog);
        parms.put("notice", notice);
        parms.put("userGroupId", groupId);
        Log.i("Parms", parms.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupNoticeCreated", this, parms, SnsUserGroupNoticeResultResp.class,
                new ApiCallback<SnsUserGroupNoticeResultResp>() {
                    @Override
                    public void onError(Exception e, int code) {
                        Log.i("fail", "");
                        dismissLoading();
                        //删除缓存的图片
                        for (int i = 0; i < tempPaths.size(); i++) {
                            deleteTempFile(tempPaths.get(i));
                        }
                    }

                    @Override
                    public void onSuccess(SnsUserGroupNoticeResultResp resp) {
                        Log.i("success", "");
                        dismissLoading();
                        //删除缓存的图片
                        for (int i = 0; i < tempPaths.size(); i++) {
                            deleteTempFile(tempPaths.get(i));
                        }
                        // A state of 0 is treated as rejection. The server's message is shown, or
                        // a fixed text when it is null, and the screen stays open so the user can
                        // retry.
                        if (resp.getState() == 0) {
                            Toast.makeText(CreatGroupAnnounActicity.this, resp.getMsg() == null ?
                                    "对不起，参数错误！" : resp.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // On acceptance, GroupAnnounceUpdataEvent is posted, a local "finish"
                            // broadcast is sent and this screen closes.
                            EventBus.getDefault().post(new GroupAnnounceUpdataEvent());
                            AppUtils.showAppToast("");
                            finishWithBroadcast();
                        }
                    }
                });
    }

    public void finishWithBroadcast() {
        // The "finish" action goes out through LocalBroadcastManager on the application context,
        // so only receivers in this app registered for it get it.
        Intent in = new Intent();
        in.setAction("finish");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(in);
        finish();
    }

    private void deleteTempFile(String filepath) {
        File file = new File(filepath);
        // Missing files are skipped. The result of delete is ignored.
        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * Runs on an EventBus background thread, so the bitmap work and the start of the upload stay
     * off the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(final ImageCompressLEvent event) {
        // Bimp.tempSelectBitmap is a shared static list. It is cleared here and refilled with one
        // decoded bitmap for each picture now in the grid.
        Bimp.tempSelectBitmap.clear();
        ArrayList<ImageUpload> uploads = adapter.getUploads();
        if (uploads != null) {
            for (int i = 0; i < uploads.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(uploads.get(i).getUri());
                ImageItem imageItem = new ImageItem();
                imageItem.setBitmap(bitmap);
                Bimp.tempSelectBitmap.add(imageItem);
            }
        }
        // Reset on each release, so cleanup only covers files written in this run.
        tempPaths = new ArrayList<>();
        if (Bimp.tempSelectBitmap != null
                && Bimp.tempSelectBitmap.size() > 0) {
            // Sized to the number of pictures, so each upload has its own URL slot.
            picUrls = new String[Bimp.tempSelectBitmap.size()];
            imageItems = new ArrayList<>();
            for (ImageItem imageItem : Bimp.tempSelectBitmap) {
                String imagePath = imageItem.getImagePath();
                Bitmap bitmap = imageItem.getBitmap();
                ImageItem item = new ImageItem();
                // Each bitmap is shrunk by limitBitmapSize, then saved under the current time in
                // milliseconds as its name in FileUtils.SDPATH. That saved path is what gets
                // uploaded.
                bitmap = AppUtils.limitBitmapSize(bitmap);
                //保存到本地
                String saveName = String.valueOf(System.currentTimeMillis());
                FileUtils.saveBitmap(bitmap, saveName);
                File file = new File(FileUtils.SDPATH, saveName + "");
                String imgPath = file.getPath();
                tempPaths.add(imgPath);

                item.setBitmap(bitmap);
                item.setImagePath(imgPath);
                imageItems.add(item);

            }
            // Starts the upload chain at the first picture with a new client. Later pictures
            // follow from uploadImage's success callback.
            if (imageItems != null && imageItems.size() > 0) {
                String imgPath = imageItems.get(0).getImagePath(); //开始上传
                uploadIndex = 0;
                initOssClient();
                uploadImage(imgPath);
            }
        } else {
            // With no pictures, nothing is uploaded and the notice is sent at once, without media.
            picUrls = null;
            uploadNotice();
        }
    }
}
