/*
 * Edit screen for an existing social group: it fills name, summary, cover and join type from a
 * group passed as JSON in the arguments, tracks remaining characters in both text fields, and lets
 * the user pick a new cover through a chooser activity that answers with a local broadcast. The
 * finish menu item validates the two text fields, asks for confirmation, then posts an event
 * handled on a background thread that compresses the chosen image into a temporary file. Images
 * are uploaded to OSS one after another, each success storing its public URL and starting the
 * next, and the last success sends the update request. With no new image the request is sent at
 * once and keeps the old cover. The static Bimp.tempSelectBitmap list, uploadIndex, imageItems and
 * coverImagePaths carry state between these steps, and the temporary files are deleted once the
 * server answers.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.base.BaseToolbarFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.android.outsale.view.photo.Bimp;
import com.pelrerio.mobile.android.outsale.view.photo.FileUtils;
import com.pelrerio.mobile.android.outsale.view.photo.ImageItem;
import com.pelrerio.mobile.android.sns.activity.PicAndVideoChoiceActivity;
import com.pelrerio.mobile.android.sns.adapter.AddTypeAdapter;
import com.pelrerio.mobile.android.sns.adapter.ImageGroupGridAdapter;
import com.pelrerio.mobile.android.sns.normalbean.AddType;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.ImageCompressGroupEditEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateEvent;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.protocol.sns.SnsGroupAuthTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupHomeResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditGroupFragment extends BaseToolbarFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Paths of the compressed temporary files written in onDataSynEvent; both callbacks of
     * submitGroupUpdate delete them after the server answers.
     */
    private ArrayList<String> selectedImagePaths;
    private SnsUserGroup groupInfo;
    private TextView groupNameMaxText;
    private TextView groupProfileMaxText;
    private int screenWidth;
    private ImageView coverImageView;
    private int coverHeight;

    private ImageGroupGridAdapter imageGridAdapter;
    private AddTypeAdapter addTypeAdapter;

    private ListView addTypeListView;
    private GridView imageGridView;
    private EditText groupNameEdit;
    private TextView groupNameCountText;
    private EditText groupProfileEdit;
    private TextView groupProfileCountText;
    private RelativeLayout selectPictureLayout;

    private Activity activity;
    private TextView imageCountText;
    private int groupNameMaxLength = 10;
    private int groupProfileMaxLength = 140;
    private TextView coverHintText;

    /**
     * Public URLs of the uploaded images, indexed like imageItems; submitGroupUpdate uses slot 0
     * as the new cover, and null here means the existing cover is kept.
     */
    private String[] coverImagePaths;
    /**
     * Compressed images waiting for upload, walked in order by uploadImage through uploadIndex.
     */
    private ArrayList<ImageItem> imageItems;
    private OSSClient ossClient;
    /**
     * Position of the image currently being uploaded; it is reset to 0 before the first upload and
     * advanced in each success callback, so uploads run strictly one at a time.
     */
    private int uploadIndex;

    /**
     * Path of the cover the user picked, set by the broadcast receiver or the gallery result;
     * non-null makes onDataSynEvent upload a new cover.
     */
    private String selectedImagePath;
    private ImageView addIconView;

    /**
     * Connection settings for the OSS client built in initOssClient; bucketName is also used for
     * each put request and for building the public URL.
     */
    final String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
    final String accessKeyId = "";
    final String accessKeySecret = "";
    final String bucketName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Registration is needed for onDataSynEvent to receive the event posted by finishEdit;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        // Without arguments groupInfo stays null, and bindGroupData dereferences it during view
        // setup, so callers must pass the group under the key snsGroup.
        Bundle args = getArguments();
        if (args != null) {
            String snsGroupJson = args.getString("snsGroup");
            groupInfo = new Gson().fromJson(snsGroupJson, new TypeToken<SnsUserGroup>() {
            }.getType());
        }


    }

    @Override
    protected void onToolbarReady() {
        setToolbarTitle(toolbar, "");
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        inflater.inflate(R.menu.edit, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editgroup_fragmnet;
    }

    @Override
    protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();

        // image list init start
        initGridView();
        // image list init end

        initViews();
        // add type init start
        initTypeList();
        // add type init end

        initListeners();

        // Binding runs last because it needs the edit fields, the cover views and addTypeAdapter
        // created by the calls above.
        bindGroupData();

    }

    /**
     * Copies the group into the form; setting the text first fires the watchers installed in
     * initListeners, so the remaining-character counters start correct.
     */
    private void bindGroupData() {
        groupNameEdit.setText(groupInfo.getTitle());
        groupProfileEdit.setText(groupInfo.getSummery());
        ImageView coverImage = (ImageView) contentView.findViewById(R.id.iv_picture);

        // An empty cover URL becomes null for the loader; otherwise a resize query is appended
        // with the screen width in pixels, so a 1080-px screen asks for w_1080.
        ImageUtils.loadImage(activity,
                "".equals(groupInfo.getCoverImage()) ? null :
                        groupInfo.getCoverImage() + "?x-oss-process=image/resize,m_lfit,w_" + AppUtils.getScreenWidth(activity), coverImage);
        // Maps the auth type, stored as an enum ordinal, to the list row: PUBLIC to row 0,
        // APPROVE_ONLY to 1, INVITE_ONLY to 2, and any other value falls back to row 0.
        if (groupInfo.getAuthType() == SnsGroupAuthTypeEnum.PUBLIC.ordinal()) {
            addTypeAdapter.setSelectedPosition(0);
        } else if (groupInfo.getAuthType() == SnsGroupAuthTypeEnum.APPROVE_ONLY.ordinal()) {
            addTypeAdapter.setSelectedPosition(1);
        } else if (groupInfo.getAuthType() == SnsGroupAuthTypeEnum.INVITE_ONLY.ordinal()) {
            addTypeAdapter.setSelectedPosition(2);
        } else {
            addTypeAdapter.setSelectedPosition(0);
        }

        // The group already has a cover, so the add hint and plus icon are hidden from the start.
        coverHintText.setVisibility(View.INVISIBLE);
        addIconView.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(groupInfo.getTitle())) {
            // The cursor goes to the end of the title but no further than position 10, so a
            // 14-character title puts it at 10.
            if (groupInfo.getTitle().length() <= 10) {
                groupNameEdit.setSelection(groupInfo.getTitle().length());
            } else {
                groupNameEdit.setSelection(10);
            }
        }
        if (!TextUtils.isEmpty(groupInfo.getSummery())) {
            groupProfileEdit.setSelection(groupInfo.getSummery().length());
        }
    }

    /**
     * Sets up the image grid with a fixed count of 7 columns; taps on its cells call the adapter
     * but change nothing.
     */
    private void initGridView() {
        imageGridView = (GridView) contentView.findViewById(R.id.comm_imageupload_gridview);
        int padding = DensityUtils.dpToPx(12.0F, getActivity());
        int imgWidth = DensityUtils.dpToPx(116.0F, getActivity());

        int screenWidth = getResources().getDisplayMetrics().widthPixels - padding;
        int columnCount = screenWidth / imgWidth;
        int colums = 7;
        imageGridView.setNumColumns(colums);
        imageGridAdapter = new ImageGroupGridAdapter(getActivity(), true);
        imageGridView.setAdapter(imageGridAdapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextUtils.isEmpty(imageGridAdapter.getUploadAt(position).getUri());
            }
        });
    }

    private void initViews() {
        //选择照片布局
        selectPictureLayout = (RelativeLayout) contentView.findViewById(R.id.rl_selectpicture);
        //添加类型列表
        addTypeListView = (ListView) contentView.findViewById(R.id.addtypelist);
        groupNameEdit = (EditText) contentView.findViewById(R.id.et_group_name);
        groupNameCountText = (TextView) contentView.findViewById(R.id.tv_number_groupname);
        groupProfileEdit = (EditText) contentView.findViewById(R.id.et_group_profile);
        groupProfileCountText = (TextView) contentView.findViewById(R.id.tv_group_profile_num);
        imageCountText = (TextView) contentView.findViewById(R.id.tv_num);
        coverHintText = (TextView) contentView.findViewById(R.id.tv_cover);
        addIconView = (ImageView) contentView.findViewById(R.id.iv_add);
        groupNameMaxText = (TextView) contentView.findViewById(R.id.tv_number_groupname_all);
        groupProfileMaxText = (TextView) contentView.findViewById(R.id.tv_group_profile_num_all);
        groupNameMaxText.setText("/" + groupNameMaxLength);
        groupProfileMaxText.setText("/" + groupProfileMaxLength);
        coverImageView = (ImageView) contentView.findViewById(R.id.iv_picture);
    }

    /**
     * Row order from getAddGroupTypes must match the 0/1/2 positions used in bindGroupData and the
     * value returned by getAuthType.
     */
    private void initTypeList() {
        addTypeAdapter = new AddTypeAdapter(getActivity(), new AddType().getAddGroupTypes());
        addTypeListView.setAdapter(addTypeAdapter);
    }

    /**
     * Besides the listeners, this stores the screen width and a 16:9 cover height.
     */
    private void initListeners() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        // Cover height is the screen width less 20 dp, times 9/16 in integer math: 1080 px at
        // density 3 gives (1080 - 60) * 9 / 16 = 573.
        coverHeight = (screenWidth - DisplayUtil.dpToPx(activity, 20.0F)) * 9 / 16;
        selectPictureLayout.setOnClickListener(this);
        addTypeListView.setOnItemClickListener(this);
        groupNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows remaining characters, max minus length: with max 10, "abc"
                // shows 7 and an empty field shows 10.
                String numStr = s.toString();
                if (TextUtils.isEmpty(numStr)) {
                    groupNameCountText.setText(groupNameMaxLength + "");
                } else {
                    if ((groupNameMaxLength - numStr.length()) >= 0) {
                        groupNameCountText.setText((groupNameMaxLength - numStr.length()) + "");
                    } else {
                        // Past the limit the counter stays at 0 and the cursor moves to the limit;
                        // the extra text is not removed here.
                        groupNameCountText.setText("0");
                        groupNameEdit.setSelection(groupNameMaxLength);
                    }
                }

            }
        });
        groupProfileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name field with a limit of 140: a 150-character summary shows 0
                // and puts the cursor at 140.
                String numStr = s.toString();
                if (TextUtils.isEmpty(numStr)) {
                    groupProfileCountText.setText(groupProfileMaxLength + "");
                } else {
                    if ((groupProfileMaxLength - numStr.length()) >= 0) {
                        groupProfileCountText.setText((groupProfileMaxLength - numStr.length()) + "");
                    } else {
                        groupProfileCountText.setText("0");
                        groupProfileEdit.setSelection(groupProfileMaxLength);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_selectpicture:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1020);
                } else {
                    Intent intent = new Intent(activity, PicAndVideoChoiceActivity.class);
                    // The action extra names the local broadcast this fragment listens for in
                    // onStart, and NOTE_SINGLEPIC asks for a single picture, which the receiver
                    // checks for.
                    intent.putExtra("action", "broadcast_to_editgroupfragment");
                    intent.putExtra("flag", "NOTE_SINGLEPIC");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Reads only the first row, which holds the path for the single chosen image.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            selectedImagePath = cursor.getString(columnIndex);
            this.showCoverImage(selectedImagePath);
            cursor.close();
        }
        // Here -1 is the value of Activity.RESULT_OK; the photo is saved under the current time in
        // milliseconds and queued in Bimp.tempSelectBitmap, but only when external storage is
        // mounted.
        if (requestCode == 2 && resultCode == -1 && data != null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String name = String.valueOf(System.currentTimeMillis());
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                FileUtils.saveBitmap(bm, name);
                ImageItem takePhoto = new ImageItem();
                takePhoto.setBitmap(bm);
                Bimp.tempSelectBitmap.add(takePhoto);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on the application context, so delivery does not depend on this fragment's
        // own context.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("broadcast_to_editgroupfragment");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(imageSelectReceiver, intentfilter);
    }

    /**
     * Receives the chooser's answer: for NOTE_SINGLEPIC it reads the NotePicBean, remembers its
     * file path for upload and shows the decoded file at full size as the cover.
     */
    private BroadcastReceiver imageSelectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("flag");
            if ("NOTE_SINGLEPIC".equals(flag)) {
                NotePicBean bean = (NotePicBean) intent
                        .getSerializableExtra("bean");
                // Storing the path is what makes onDataSynEvent upload a new cover; showing the
                // bitmap alone would not change the group.
                selectedImagePath = bean.getFilepath();
                Bitmap bitMap = BitmapFactory.decodeFile(bean.getFilepath());
                ImageView coverimageView = (ImageView) contentView.findViewById(R.id.iv_picture);
                coverHintText.setVisibility(View.INVISIBLE);
                addIconView.setVisibility(View.INVISIBLE);
                coverimageView.setImageBitmap(bitMap);

            }
        }
    };

    /**
     * Decodes the file and shows it in the cover view, hiding the hint and plus icon just as the
     * receiver does.
     */
    private void showCoverImage(String imagePath) {
        Bitmap bitMap = BitmapFactory.decodeFile(imagePath);
        ImageView coverimageView = (ImageView) contentView.findViewById(R.id.iv_picture);
        coverimageView.setImageBitmap(bitMap);
        coverHintText.setVisibility(View.INVISIBLE);
        addIconView.setVisibility(View.INVISIBLE);
    }

    /**
     * Both fields are checked after trimming, so whitespace-only text counts as empty; on failure
     * a toast is shown and nothing is sent.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(groupNameEdit.getEditableText().toString().trim())) {
            AppUtils.showAppToast("社群名称不能为空！");
            return;
        }
        if (TextUtils.isEmpty(groupProfileEdit.getEditableText().toString().trim())) {
            AppUtils.showAppToast("社群简介不可为空！");
            return;
        }
        showConfirmDialog();
    }

    /**
     * Clearing Bimp.tempSelectBitmap first drops leftovers from other screens, so the list filled
     * in onDataSynEvent holds only this edit's cover.
     */
    private void finishEdit() {
        Bimp.tempSelectBitmap.clear();
        showLoading();
        // The event is delivered on a background thread (ThreadMode.ASYNC), which keeps image
        // decoding and file writes off the UI thread.
        EventBus.getDefault().post(new ImageCompressGroupEditEvent());
    }

    /**
     * Only the positive button continues to finishEdit; the negative button and dismissing the
     * dialog do nothing.
     */
    private void showConfirmDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishEdit();
                        break;
                    default:
                        break;
                }
            }
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("");
        alert.setMessage("更改当前社群?");
        alert.setPositiveButton("", listener);
        alert.setNegativeButton("", listener);
        alert.create().show();
    }


    /**
     * A new client is built before each upload run in onDataSynEvent; the inline comments give its
     * timeouts, concurrency and retry settings.
     */
    public void initOssClient(){
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(activity, endpoint, credentialProvider, conf);
    }

    /**
     * Uploads one file and chains the next from its success callback, so images go up in order and
     * never at the same time; initOssClient must have run first.
     */
    public void uploadImage(String imagePath) {
        PutObjectRequest put = null;

        ObjectMetadata meta = new ObjectMetadata();
        // 指定上传的内容类型。
        meta.setContentType("");

        // The object key is derived from uploadIndex, so each image of a run gets its own key
        // name.
        final String objectKey = AppUtils.buildImageFileName(uploadIndex);

        // 构造上传请求
        put = new PutObjectRequest(bucketName, objectKey, imagePath);
        put.setMetadata(meta);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The stored URL is built locally from bucket and key without expiry, so it is
                // usable only if the object can be read publicly.
                String imageUrl = ossClient.presignPublicObjectURL(bucketName, objectKey);
                Log.i("url", imageUrl);
                // For a one-image run: index 0 gets the URL, uploadIndex becomes 1, 1 <= 0 is
                // false, and submitGroupUpdate runs.
                coverImagePaths[uploadIndex] = imageUrl;
                uploadIndex++;
                if (uploadIndex <= imageItems.size() - 1) {
                    uploadImage(imageItems.get(uploadIndex).getImagePath());
                } else {
                    submitGroupUpdate();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure the loading view is dismissed and the chain stops: later images are
                // not uploaded, submitGroupUpdate is not called and the temporary files stay.
                dismissLoading();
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
            }
        });
    }

    /**
     * Removes a temporary file if it is present; the result of delete is not checked.
     */
    private void deleteFile(String path) {
        File delete = new File(path);
        if (delete.exists()) {
            delete.delete();
        }
    }

    /**
     * 提交社群更新
     */
    private void submitGroupUpdate() {
        // Builds a fresh group holding only the id, trimmed text, cover and auth type, and sends
        // it as JSON under the key userGroup.
        Map<String, String> params = new HashMap<String, String>();
        SnsUserGroup userGroup = new SnsUserGroup();
        userGroup.setId(groupInfo.getId());
        userGroup.setTitle(groupNameEdit.getEditableText().toString().trim());
        userGroup.setSummery(groupProfileEdit.getEditableText().toString().trim());
        // A non-null array means a new image was uploaded in this run, so slot 0 is its URL;
        // otherwise the cover loaded with the group is sent again.
        if (coverImagePaths != null) {
            userGroup.setCoverImage(coverImagePaths[0]);
        } else {
            userGroup.setCoverImage(groupInfo.getCoverImage());
        }
        // The auth type comes from whichever row is selected in the join-type list.
        userGroup.setAuthType(addTypeAdapter.getAuthType());
        params.put("userGroup", new Gson().toJson(userGroup));

        Log.i("Parms", params.toString());

        ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "usergroup/userGroupUpdated", activity, params, SnsUserGroupHomeResp.class, new ApiCallback<SnsUserGroupHomeResp>() {
            @Override
            public void onError(Exception error, int errno) {
                Log.i("fail", "");
                dismissLoading();
                // Temporary files are deleted even when the request fails, so a retry compresses
                // the image again.
                if (activity != null && selectedImagePaths != null && selectedImagePaths.size() != 0) {
                    for (int i = 0; i < selectedImagePaths.size(); i++) {
                        deleteFile(selectedImagePaths.get(i));
                    }
                }
            }

            @Override
            public void onSuccess(SnsUserGroupHomeResp result) {
                Log.i("success", "");
                dismissLoading();
                // The activity check skips UI work if it was never attached.
                if (activity != null) {
                    if (selectedImagePaths != null && selectedImagePaths.size() != 0) {
                        for (int i = 0; i < selectedImagePaths.size(); i++) {
                            deleteFile(selectedImagePaths.get(i));
                        }
                    }
                    // State 0 means the server rejected the update: its message is shown, or a
                    // fixed fallback text when the message is null, and the screen stays open.
                    if (result.getState() == 0) {
                        Toast.makeText(activity, result.getMsg() == null ? "对不起，参数错误！" : result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        AppUtils.showAppToast("");
                        // UpdateEvent is posted so subscribers elsewhere can refresh before this
                        // screen closes.
                        EventBus.getDefault().post(new UpdateEvent());
                        navigateBack();
                    }
                }
            }
        });
    }

    /**
     * Pops this fragment when more than one entry is on the back stack, otherwise finishes the
     * host activity; an exception is only printed.
     */
    private void navigateBack() {
        int num = getFragmentManager().getBackStackEntryCount();
        try {
            if (num > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps in the join-type list only move the selection; the chosen type is read when the update
     * is sent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        addTypeAdapter.setSelectedPosition(position);

    }

    /**
     * Unregistering here pairs with the receiver registered in onStart and the EventBus
     * registration in onCreate, so no callbacks reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(imageSelectReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on a background thread after confirmation: it queues the chosen cover, compresses each
     * queued bitmap into a new temporary file, then starts the upload chain or, with nothing
     * queued, sends the update at once.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDataSynEvent(ImageCompressGroupEditEvent imageCompressGroupEditEvent) {
        // A chosen cover is decoded and queued, and the path list for its compressed copy is
        // created here.
        if (selectedImagePath != null) {
            Bitmap coverImage = BitmapFactory.decodeFile(selectedImagePath);
            ImageItem item = new ImageItem();
            item.setBitmap(coverImage);
            Bimp.tempSelectBitmap.add(item);
            selectedImagePaths = new ArrayList<>();
        }
        if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
            // The URL array is sized to the queue so each uploadIndex has a slot.
            coverImagePaths = new String[Bimp.tempSelectBitmap.size()];
            imageItems = new ArrayList<>();
            for (ImageItem dataBean : Bimp.tempSelectBitmap) {

                Bitmap image = dataBean.getBitmap();
                String filePath = dataBean.getImagePath();

                ImageItem imageItem = new ImageItem();
                // Each bitmap is reduced by limitBitmapSize before saving, so the upload is the
                // compressed copy and not the original file.
                image = AppUtils.limitBitmapSize(image);
                // The file name is the current time in milliseconds, and the path is rebuilt as
                // FileUtils.SDPATH plus that name to match where saveBitmap writes.
                String name = String.valueOf(System.currentTimeMillis());
                FileUtils.saveBitmap(image, name);
                File file = new File(FileUtils.SDPATH, name + "");
                filePath = file.getPath();
                selectedImagePaths.add(filePath);
                imageItem.setBitmap(image);
                imageItem.setImagePath(filePath);
                imageItems.add(imageItem);
            }
            if (imageItems != null && imageItems.size() > 0) {
                ImageItem imageItem = imageItems.get(0);
                String filePath = imageItem.getImagePath();
                uploadIndex = 0;
                initOssClient();
                // Upload starts with the first item and uploadIndex 0; the success callback walks
                // the rest and then submits.
                uploadImage(filePath);
            }
        } else {
            // With nothing queued, the array is reset so submitGroupUpdate keeps the existing
            // cover.
            coverImagePaths = null;
            showLoading();
            submitGroupUpdate();
        }
    }

    /**
     * The finish item starts validation; every click returns true, marking it handled, including
     * other items.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();

            if (id == R.id.action_finish) {
                validateAndSubmit();
            }
            return true;
        }
    };

}
