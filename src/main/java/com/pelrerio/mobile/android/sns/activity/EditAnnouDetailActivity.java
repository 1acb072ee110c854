/*
 * Edits an existing group announcement and saves it to the SNS server. The blog arrives as JSON in
 * the launching intent, fills the form and image grid, and new pictures come back from the picker
 * through a registered broadcast or from onActivityResult. Saving validates the text and posts an
 * ImageCompressLEditEvent. The async subscriber splits the grid into kept remote URLs and local
 * files, compresses the local ones to temporary files and uploads them to OSS one at a time. The
 * final upload success, or the no-new-image case, calls submitNotice, which sends kept URLs
 * followed by the new ones. Every outcome deletes the temporary files.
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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.pelrerio.mobile.android.common.fragment.ImageGalleryFragment;
import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.adapter.DraweeImageLoader;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.mall.util.ImageFileUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.photo.Bimp;
import com.pelrerio.mobile.android.outsale.view.photo.FileUtils;
import com.pelrerio.mobile.android.outsale.view.photo.ImageItem;
import com.pelrerio.mobile.android.sns.adapter.ImageUploadGridAdapter;
import com.pelrerio.mobile.android.sns.normalbean.ImageUpload;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.GroupAnnounceUpdataEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ImageCompressLEditEvent;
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

public class EditAnnouDetailActivity extends BaseActivity implements View.OnClickListener {
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView nameText;
    private TextView timeText;
    private TextView topButton;
    private Button sendButton;
    private ImageUploadGridAdapter imageAdapter;
    private GridView imageGridView;
    private ArrayList<ImageItem> selectedImages;
    private SimpleDraweeView headerImage;
    /**
     * Value sent as isTop: 1 pinned, 0 not pinned. The toggle and fillData always set it together
     * with isTopChecked.
     */
    private int topFlag;
    /**
     * Starts true, but fillData overwrites it from the blog's isTop before the user can tap the
     * toggle.
     */
    boolean isTopChecked = true;
    /**
     * Parsed from the intent JSON and used to fill the form; submitNotice reuses only its id, so
     * the server knows which notice to modify.
     */
    private SnsBlog snsBlog;
    private String groupId;
    /**
     * Grid entries that are already remote, rebuilt on each save in onDataSynEvent and sent before
     * the newly uploaded images.
     */
    private ArrayList<String> mediaUrls;
    private Activity activity;
    private OSSClient ossClient;
    /**
     * Index into selectedImages and imageKeys for the upload in flight; it only advances in the
     * success callback.
     */
    private int uploadIndex;
    /**
     * One slot per newly compressed image, filled with its public URL in upload order; set to null
     * when there is nothing new, so submitNotice sends only mediaUrls.
     */
    private String[] imageKeys;
    /**
     * Temporary compressed files written for this save; they are deleted after an upload failure
     * or after the server replies either way.
     */
    private ArrayList<String> uploadedPaths;
    final String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";
    final String bucketName = "";
    final String accessKeyId = "";
    final String accessKeySecret = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Views must exist before fillData writes into them, and the grid adapter must exist
        // before fillData adds the existing images.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editannouncedetail_act);
        activity = this;
        // Needed so the ImageCompressLEditEvent posted by validateAndSave reaches onDataSynEvent;
        // it is balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra("groupId");
        String json = getIntent().getStringExtra("snsBlog");
        snsBlog = new Gson().fromJson(json, new TypeToken<SnsBlog>() {
        }.getType());
        initViews();
        initImageGrid();
        initToolbar();
        fillData();
        Log.e("MainActivity", "注册广播事件");
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action extra passed to PicAndVideoChoiceActivity in initImageGrid; the
        // picker's results arrive through this receiver.
        intentFilter.addAction("broadcast_to_editgroupannounceactivity");
        registerReceiver(imageBroadcastReceiver, intentFilter);
    }


    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_name2);
        titleEdit = (EditText) findViewById(R.id.et_group_name);
        contentEdit = (EditText) findViewById(R.id.et_content);
        timeText = (TextView) findViewById(R.id.tv_time);
        sendButton = (Button) findViewById(R.id.bt_sent);
        headerImage = (SimpleDraweeView) findViewById(R.id.user_header);
        sendButton.setOnClickListener(this);
        topButton = (TextView) findViewById(R.id.rb_top);
        // Flips the icon, background and topFlag together; only topFlag is read when saving.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTopChecked) {
                    Drawable drawable = ContextCompat.getDrawable(EditAnnouDetailActivity.this, R.drawable.notop);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    topButton.setCompoundDrawables(drawable, null, null, null);
                    topButton.setBackgroundResource(R.drawable.backround_isnotop);
                    topButton.setTextColor(Color.parseColor(""));
                    topFlag = 0;
                    isTopChecked = false;
                } else {

                    Drawable drawable = ContextCompat.getDrawable(EditAnnouDetailActivity.this, R.drawable.top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    topButton.setCompoundDrawables(drawable, null, null, null);
                    topButton.setBackgroundResource(R.drawable.backround_istop);
                    topButton.setTextColor(Color.parseColor(""));
                    topFlag = 1;
                    isTopChecked = true;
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
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_announce_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            validateAndSave();
        }
        return true;
    }

    private void initImageGrid() {
        imageGridView = (GridView) findViewById(R.id.comm_imageupload_gridview);
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(12.0F, this))
                / DensityUtils.dpToPx(80.0F, this);
        // Four columns are fixed regardless of screen width.
        imageGridView.setNumColumns(4);
        imageAdapter = new ImageUploadGridAdapter(this, true);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                // An entry with an empty URI is the add-picture slot; any other entry opens the
                // image viewer.
                if (TextUtils.isEmpty(imageAdapter.getUploadAt(position).getUri())) {
                    //需要先判断一下权限，申请权限
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // This branch only asks for the storage permission and does not open the
                        // picker, so the picker opens on a tap made after permission is granted.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1020);

                    } else {    //如果有权限


                        // The action extra tells the picker which broadcast to send its selection
                        // to, with multiple pictures allowed.
                        Intent intent1 = new Intent(EditAnnouDetailActivity.this, PicAndVideoChoiceActivity.class);
                        intent1.putExtra("action", "broadcast_to_editgroupannounceactivity");
                        intent1.putExtra("flag", "NOTE_MULTIPLEPIC");
                        startActivity(intent1);
                    }
                } else {
                    // Collects a path for every non-null grid entry, so the gallery can page
                    // through all images.
                    ArrayList<String> filePaths = new ArrayList<String>();
                    for (int i = 0; i < imageAdapter.getCount(); i++) {
                        if (imageAdapter.getUploadAt(i).getUri() != null) {
                            String buri = imageAdapter.getUploadAt(i).getUri();
                            if (buri.contains("")) {
                                // Keeps only the text before the first "=", e.g. "a.jpg=1" becomes
                                // "a.jpg".
                                String[] uris = imageAdapter.getUploadAt(i).getUri().split("=");
                                filePaths.add(uris[0]);
                            } else {
                                filePaths.add(ImageFileUtils.getPath(imageAdapter.getUploadAt(i).getUri()));
                            }

                        }

                    }
                    // Opens the full-screen gallery at the tapped position.
                    ImageGalleryFragment.newInstance(filePaths, position).show(getSupportFragmentManager(),
                            "ImageGarllyPagerFrg");
                }
            }

        });
    }

    private void fillData() {
        titleEdit.setText(snsBlog.getTitle());
        contentEdit.setText(snsBlog.getContent());
        if (snsBlog.getOwner() != null && snsBlog.getOwner().getAvatarImage() != null) {
            // Appends an OSS image-processing query so the avatar is fetched already resized to
            // 44dp in pixels.
            DraweeImageLoader.getInstance().displayImage(activity, snsBlog.getOwner().getAvatarImage()
                    + "?x-oss-process=image/resize,m_lfit,h_"
                    + DisplayUtil.dpToPx(activity, 44.0F)
                    + ""
                    + DisplayUtil.dpToPx(activity, 44.0F), headerImage);
            nameText.setText(snsBlog.getOwner().getNickName());
        }
        // Setting both isTopChecked and topFlag here means a save without touching the toggle
        // keeps the current pin state.
        if (EditAnnouDetailActivity.toBoolean(snsBlog.getIsTop())) {
            //如果为顶置状态
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.top);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            topButton.setCompoundDrawables(drawable, null, null, null);
            topButton.setBackgroundResource(R.drawable.backround_istop);
            topButton.setTextColor(Color.parseColor(""));
            isTopChecked = true;
            topFlag = 1;
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.notop);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            topButton.setCompoundDrawables(drawable, null, null, null);
            topButton.setBackgroundResource(R.drawable.backround_isnotop);
            topButton.setTextColor(Color.parseColor(""));
            isTopChecked = false;
            topFlag = 0;
        }
        if (!TextUtils.isEmpty(snsBlog.getCreatedTime())) {
            // Only the first ten characters are formatted, so a non-empty createdTime must have at
            // least ten characters.
            String time = snsBlog.getCreatedTime().substring(0, 10);
            timeText.setText(AppUtils.formatSecondsTimestamp(time));
        } else {
            timeText.setText("");
        }
        // Places the cursor at the end of the loaded title.
        titleEdit.setSelection(snsBlog.getTitle().length());

        List<String> uris = new ArrayList<>();

        List<MediaContent> mediaContentList = snsBlog.getMediaContents();
        // With no stored media, the method returns here and the grid keeps only what the adapter
        // created.
        if (mediaContentList == null || mediaContentList.size() == 0) {
            return;
        }
        // Existing images go into the grid as their stored URLs, and they later become mediaUrls
        // on save.
        for (int i = 0; i < mediaContentList.size(); i++) {
            uris.add(mediaContentList.get(i).getImage() + "");
        }
        imageAdapter.addUris(uris);
    }

    /**
     * Maps 1 to true and every other value to false, e.g. 0 and 2 both give false.
     */
    public static Boolean toBoolean(int bu) {
        return bu == 0 ? false : bu == 1 ? true : false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK (-1) is a gallery pick: the content URI is resolved to a file
        // path through the MediaStore DATA column.
        if (requestCode == 1 && resultCode == -1 && data != null) {
            Uri uri = data.getData();
            String[] proj = {Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(proj[0]);
            String path = cursor.getString(idx);
            addImage(path);
            cursor.close();
        }

        // Request 2 is a camera shot. The thumbnail bitmap in the "data" extra is written as a
        // JPEG at quality 100, and only when external storage is mounted.
        if (requestCode == 2 && resultCode == -1 && data != null) { //拍照
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                DateFormat format = new DateFormat();
                String date = format.format("", Calendar.getInstance(Locale.CHINA))
                        + ".jpg";
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                FileOutputStream fout = null;
                File file = new File("/sdcard/pintu/");
                file.mkdirs();
                String filename = file.getPath() + date;
                try {
                    fout = new FileOutputStream(filename);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed in finally, so the file handle is released
                    // even when opening or compressing fails.
                    try {
                        if (fout != null) {
                            fout.flush();
                            fout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                imageAdapter.addCameraImage(filename);
            }
        }
    }

    /**
     * Wraps a single path in a list because the adapter only accepts lists.
     */
    private void addImage(String path) {
        List<String> uris = new ArrayList<>();
        uris.add(path);
        imageAdapter.addUris(uris);
    }

    /**
     * Both title and content must be non-empty after trimming; otherwise a toast is shown and
     * nothing else happens.
     */
    private void validateAndSave() {
        if (TextUtils.isEmpty(titleEdit.getEditableText().toString().trim())) {
            AppUtils.showAppToast("标题不能为空！");
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getEditableText().toString().trim())) {
            AppUtils.showAppToast("公告内容不可为空！");
            return;
        }
        // Clears the shared static bitmap list first, so bitmaps from an earlier save or another
        // screen are not uploaded again.
        Bimp.tempSelectBitmap.clear();
        showLoading();

        // Hands the slow work to the ASYNC subscriber. The loading indicator stays up until an
        // upload fails or submitNotice gets a reply.
        EventBus.getDefault().post(new ImageCompressLEditEvent());

    }

    /**
     * Receives the picker's selection: a serializable list of NotePicBean under "notelist" inside
     * a bundle extra. Each file path is appended to the grid.
     */
    private BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("flag");
            List<NotePicBean> picbeanlist = (List<NotePicBean>) intent.getBundleExtra("").getSerializable("notelist");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < picbeanlist.size(); i++) {
                list.add(picbeanlist.get(i).getFilepath());
            }
            imageAdapter.addUris(list);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(imageBroadcastReceiver);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Builds a fresh client for each save batch, with 15-second connection and socket timeouts, up
     * to 8 concurrent requests and 2 retries on error.
     */
    public void initOssClient() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(8);
        conf.setMaxErrorRetry(2);
        ossClient = new OSSClient(this, ossEndpoint, credentialProvider, conf);
    }

    /**
     * Uploads one local file. The object name is built from uploadIndex, and the completion
     * callback drives the rest of the chain.
     */
    public void uploadImage(String imagePath) {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("");
        final String fileName = AppUtils.buildImageFileName(uploadIndex);
        PutObjectRequest put = new PutObjectRequest(bucketName, fileName, imagePath);
        put.setMetadata(metadata);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                logProgress(request, currentSize, totalSize);
            }

            public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // The call returns at once; the callbacks run later on an SDK thread, not the UI thread.
        ossClient.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        handleUploadSuccess(request, result);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        handleUploadFailure(request, clientException, serviceException);
                    }

                    public void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());
                        // Stores the public URL for this object in the slot matching the image
                        // just uploaded.
                        String url = ossClient.presignPublicObjectURL(bucketName, fileName);
                        Log.i("url", url);
                        imageKeys[uploadIndex] = url;

                        // Chains the next upload only after this one succeeds, so at most one
                        // upload is in flight. With 3 images, indices 0, 1 and 2 upload in turn;
                        // after 2 succeeds, uploadIndex becomes 3, which is greater than 2, so
                        // submitNotice runs.
                        uploadIndex++;
                        if (uploadIndex <= (selectedImages.size() - 1)) {
                            uploadImage(selectedImages.get(uploadIndex).getImagePath());
                        } else {
                            submitNotice();
                        }
                    }

                    public void handleUploadFailure(PutObjectRequest request, ClientException clientException,
                                                    ServiceException serviceException) {
                        if (clientException != null) {
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                        // A failure stops the chain without submitting, and every temporary file
                        // is removed, including those not yet uploaded.
                        for (int i = 0; i < uploadedPaths.size(); i++) {
                            deleteLocalFile(uploadedPaths.get(i));
                        }
                        // Loading and toast changes are posted to the UI thread because this
                        // callback runs on an SDK thread.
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
     * Sends the edited notice. It is called either from the last upload's success callback or
     * directly from onDataSynEvent when there are no new images.
     */
    private void submitNotice() {

            Map<String, String> map = new HashMap<>();
            //拼成json数据上传
            SnsBlog block = new SnsBlog();
            // The type is sent as the enum's ordinal, so the server relies on the enum's
            // declaration order.
            block.setType(SnsBlogTypeEnum.SNS_USERGROUP_NOTICE.ordinal());
            block.setIsTop(topFlag);    //是否置顶
            block.setId(snsBlog.getId());
            block.setTitle(titleEdit.getEditableText().toString().trim());
            block.setContent(contentEdit.getEditableText().toString().trim());
            List<MediaContent> mediaContents = new ArrayList<MediaContent>();

            // Kept remote images go first, then new uploads in upload order. For example, 2 kept
            // and 1 new gives [kept1, kept2, new1].
            if (mediaUrls != null && mediaUrls.size() != 0) {
                for (int i = 0; i < mediaUrls.size(); i++) {
                    MediaContent mc = new MediaContent();
                    mc.setImage(mediaUrls.get(i));
                    mediaContents.add(mc);
                }
            }

            if (imageKeys != null && imageKeys.length != 0) {
                for (int i = 0; i < imageKeys.length; i++) {
                    MediaContent mc = new MediaContent();
                    mc.setImage(imageKeys[i]);
                    mediaContents.add(mc);
                }
            }
            block.setMediaContents(mediaContents);  //图片
            // The whole blog goes as one JSON string under "notice", next to the group id.
            map.put("notice", new Gson().toJson(block));
        map.put("userGroupId", groupId);
            Log.i("Parms", map.toString());
            ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupNoticeModify", this, map,
                    SnsUserGroupNoticeResultResp.class, new ApiCallback<SnsUserGroupNoticeResultResp>() {
                        @Override
                        public void onError(Exception e, final int tag) {
                            Log.i("fail", "");
                            dismissLoading();
                            // Temporary files are cleaned up on a network error as well as on
                            // success.
                            for (int i = 0; i < uploadedPaths.size(); i++) {
                                deleteLocalFile(uploadedPaths.get(i));
                            }
                        }

                        @Override
                        public void onSuccess(SnsUserGroupNoticeResultResp resultResp) {
                            Log.i("success", "");
                            dismissLoading();
                            for (int i = 0; i < uploadedPaths.size(); i++) {
                                deleteLocalFile(uploadedPaths.get(i));
                            }
                            // State 0 is treated as rejection: the server message is shown, or a
                            // fallback text when it is null, and the editor stays open.
                            if (resultResp.getState() == 0) {
                                Toast.makeText(EditAnnouDetailActivity.this, resultResp.getMsg() == null ? "对不起，参数错误！" : resultResp.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                // Any other state counts as success: listeners are told the
                                // announcement changed, and the editor closes.
                                EventBus.getDefault().post(new GroupAnnounceUpdataEvent());
                                closeEditor();
                            }
                        }
                    });

        }

    /**
     * Missing files are skipped, and the result of delete is not checked.
     */
    private void deleteLocalFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }


    private void closeEditor() {
        // With more than one back-stack entry, a fragment is popped instead of finishing the
        // activity; any exception is only printed.
        int fragmentStackCount = getSupportFragmentManager().getBackStackEntryCount();

        try {
            if (fragmentStackCount > 1) {
                getFragmentManager().popBackStack();
            } else {
                finish();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Runs on a background thread because it decodes, resizes and writes bitmaps.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(ImageCompressLEditEvent event) {
        mediaUrls = new ArrayList<>();
        // Splits grid entries: those passing the contains check keep the text before the first "="
        // as a remote URL, and the rest are decoded from local files.
        ArrayList<ImageUpload> uploads = imageAdapter.getUploads();
        if (uploads != null) {
            for (int i = 0; i < uploads.size(); i++) {
                String uri = uploads.get(i).getUri();
                if (uri.contains("")) {
                    String[] uris = uri.split("=");
                    mediaUrls.add(uris[0]);
                } else {
                    // The local file is decoded at full size and queued in the shared Bimp list,
                    // which validateAndSave cleared just before.
                    Bitmap bitmap = (Bitmap) BitmapFactory.decodeFile(uri);
                    ImageItem item = new ImageItem();
                    item.setBitmap(bitmap);
                    Bimp.tempSelectBitmap.add(item);
                }
            }
        }
        //同步后上传--总上传流程
            uploadedPaths = new ArrayList<>();
            if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                imageKeys = new String[Bimp.tempSelectBitmap.size()];
                selectedImages = new ArrayList<ImageItem>();
                for (ImageItem image : Bimp.tempSelectBitmap) {
                    Bitmap bitmap=image.getBitmap();
                    image.getImagePath();
                    ImageItem itemTemp = new ImageItem();
                    // Each bitmap is size-limited and saved under a millisecond timestamp name in
                    // FileUtils.SDPATH. The path is then recorded both for upload and for cleanup.
                    Bitmap bitmapTemp = AppUtils.limitBitmapSize(bitmap);
                    String fileName = String.valueOf(System.currentTimeMillis());
                    FileUtils.saveBitmap(bitmapTemp, fileName);
                    String pathTemp = new File(FileUtils.SDPATH, fileName + "").getPath();
                    uploadedPaths.add(pathTemp);
                    itemTemp.setBitmap(bitmapTemp);
                    itemTemp.setImagePath(pathTemp);
                    selectedImages.add(itemTemp);
                }
                if (selectedImages != null && selectedImages.size() > 0) {
                    String path = selectedImages.get(0).getImagePath();
                    // Resets the chain index and creates the client before the first upload; later
                    // uploads are started from the success callback.
                    uploadIndex = 0;
                    initOssClient();
                    uploadImage(path);          //先上传index=0张，成功的话会在success（）中继续调用uploadimage（）
                }
            } else {
                // Clearing imageKeys stops URLs from a previous save from being sent again.
                imageKeys = null;
                submitNotice();
            }
    }
}
