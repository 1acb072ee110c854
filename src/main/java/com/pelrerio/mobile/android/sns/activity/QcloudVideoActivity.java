/*
 * Lets the user pick a video from the device gallery, upload it to cloud storage, pause the
 * upload, and query the stored object's metadata. onCreate binds the views and then requests
 * upload credentials from the SNS server. The success callback stores appId, bucket and sign and
 * builds the UploadManager, which uploading and querying both need. onActivityResult turns the
 * picked content Uri into a file path, and the upload button checks both the path and the manager
 * before uploadVideo builds a VideoUploadTask. Upload SDK callbacks are posted to a main-looper
 * Handler before they touch views, and a successful upload stores the FileInfo that unlocks the
 * delete and query buttons.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.protocol.common.media.MediaAuthResp;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.ObjectStatTask;
import com.tencent.upload.task.impl.VideoUploadTask;

public class QcloudVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. chooseFile passes pickRequestCode, but
     * onActivityResult never compares requestCode, so any successful pick result is read as a
     * video path.
     */
    private static int typeRequestCode = 1;
    private static int pickRequestCode = 2;
    /**
     * Absolute path of the picked file, written in onActivityResult. It stays null until a pick
     * succeeds, and onUploadClicked refuses to upload while it is empty.
     */
    protected String filePath = null;
    /**
     * Passed to chooseFile on a pick click; whatever its value, chooseFile opens the video
     * gallery.
     */
    Const.FileType fileType;
    ImageView imageView;
    TextView urlText;
    TextView detailText;
    TextView outputText;
    /**
     * Built only in the auth success callback and null before that, which onUploadClicked checks.
     * pauseUpload and queryFileInfo are reached only after a task exists or an upload has
     * succeeded, so the manager exists by then.
     */
    UploadManager uploadManager = null;
    String unusedAppId = null;
    String appId = null;
    String bucket = null;
    /**
     * Signature from the auth response, attached to every upload and stat task through setAuth
     * before the manager runs it.
     */
    String sign = null;
    String unusedField = null;
    String persistenceId = null;
    ProgressDialog progressDialog = null;
    /**
     * Result of the last successful upload. A non-null value is what lets the delete and query
     * buttons proceed.
     */
    private FileInfo uploadedFile = null;
    /**
     * Bound to the main looper so that callbacks from the upload SDK can post view updates onto
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private VideoUploadTask uploadTask = null;
    /**
     * Last path segment of filePath, set in uploadVideo. queryFileInfo reuses it as the remote
     * path "/" + fileName, so a query always targets the most recently uploaded name.
     */
    private String fileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcloud_video);
        bindViews();
        // The auth request starts right away so the manager can be ready before the user picks a
        // file; until it succeeds, upload shows the missing-permission toast.
        fetchUploadAuth();
    }




    /**
     * Builds a VideoUploadTask that writes filePath to bucket at "/" + file name and hands it to
     * the manager. It relies on onUploadClicked having checked for a non-empty filePath and a
     * non-null uploadManager.
     */
    private void uploadVideo() {
        VideoAttr videoAttr = new VideoAttr();
        videoAttr.isCheck = false;
        videoAttr.title = "red-1";
        videoAttr.desc = "cos-video-desc" + filePath;
        // Splitting on the slash keeps the last segment, so "/sdcard/DCIM/a.mp4" is uploaded as
        // "/a.mp4". A path without a slash is used whole.
        String[] split = filePath.split("[/]");
        fileName = split[split.length - 1];

        // The dialog is non-cancelable (see bindViews), so it stays up until the success or
        // failure callback hides it.
        progressDialog.show();
        uploadTask = new VideoUploadTask(bucket, filePath, "/" + fileName,
                "", videoAttr, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(final FileInfo result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadedFile = result;
                        outputText.setText("上传结果:成功!");
                        urlText.setText(Html.fromHtml("<u>" + result.url + "</u>"));
                        detailText.setText("");
                        progressDialog.hide();
                    }
                });
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {
                Log.i("sssss", "ddddddd");
            }

            @Override
            public void onUploadProgress(final long totalSize, final long sendSize) {
                // The multiplication by 100 is done in long and the division in float: 512000 sent
                // of 2048000 gives 25. If totalSize is 0, the float division yields Infinity or
                // NaN, which the cast turns into Long.MAX_VALUE or 0.
                Log.i("qcloud", "上传进度: " + (long) (sendSize * 100 / (totalSize * 1f)) + "%");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long percent = (long) (sendSize * 100 / (totalSize * 1f));
                        progressDialog.setMessage("上传进度: " + percent + "%");
                    }
                });
            }

            @Override
            public void onUploadFailed(final int errorCode, final String msg) {
                Log.i("qcloud", "上传结果:失败! ret:" + errorCode + " msg:" + msg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(),
                                errorCode + " msg:" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The signature must be on the task before the manager starts it.
        uploadTask.setAuth(sign);
        uploadManager.upload(uploadTask);

    }

    /**
     * 获取上传权限
     */
    private void fetchUploadAuth() {

        // Posts to "media/videoAuth" on the SNS host with no parameters and parses the reply as
        // MediaAuthResp.
        ApiClient.getInstance()
                .postParams(HostType.SNS_HOST.ordinal(), "media/videoAuth", this, null, MediaAuthResp.class, new ApiCallback<MediaAuthResp>() {
                    @Override
                    public void onError(Exception e, int httpCode) {

                        // On error the manager stays null, so later upload clicks keep getting
                        // refused.
                        dismissProgress();
                        Log.i("ssss", "kkkkkk");


                    }

                    @Override
                    public void onSuccess(final MediaAuthResp obj) {

                        dismissProgress();
                        QcloudVideoActivity.this.appId = obj.getAppId();
                        QcloudVideoActivity.this.bucket = obj.getBucket();
                        QcloudVideoActivity.this.sign = obj.getSign();
                        QcloudVideoActivity.this.persistenceId = "videPersistenceId";


                        // A video-type manager built with the server-issued appId and a fixed
                        // persistence id. Assigning it is what unlocks onUploadClicked.
                        uploadManager = new UploadManager(QcloudVideoActivity.this, appId,
                                Const.FileType.Video, persistenceId);
                        Log.i("souce",obj.toString());
                    }

                });

    }




    /**
     * Sends an ObjectStatTask for "/" + fileName in bucket and shows the returned Dentry fields in
     * urlText. It is only reached from onQueryClicked after an upload has succeeded.
     */
    void queryFileInfo() {
        ObjectStatTask task = new ObjectStatTask(Const.FileType.Video, bucket, "/" + fileName,
                3, new ObjectStatTask.IListener() {
            @Override
            public void onSuccess(Object result) {
                showQueryResult((ObjectStatTask.CmdTaskRsp) result);
            }

            @Override
            public void onFailure(final int errno, final String msg) {
                // A failed query is only logged; the UI does not change.
                Log.d("qcloud", "查询结果:失败! ret:" + errno + " msg:" + msg);
            }

            public void showQueryResult(final ObjectStatTask.CmdTaskRsp result) {
                // The view update is posted through handler, the same way the upload callbacks do
                // it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("qcloud", "-------:query:");
                        Dentry infos = result.inode;
                        String attr = "name:" + infos.name;
                        attr += " sha:" + infos.sha;
                        attr += " path:" + infos.path;
                        attr += " type:" + infos.type;
                        attr += " accessUrl:" + infos.accessUrl;
                        attr += " attribute:" + infos.attribute;
                        attr += " fileSize:" + infos.fileSize;
                        attr += " fileLength:" + infos.fileLength;
                        attr += " createTime:" + infos.createTime;
                        attr += " modifyTime:" + infos.modifyTime;
                        Log.i("qcloud", "-------:query:" + attr);
                        urlText.setText(attr);
                    }
                });
            }
        });
        task.setAuth(sign);
        uploadManager.sendCommand(task);

    }

    void deleteUploadedFile() {
        // Intentionally does nothing.
    }

    /**
     * Refuses when no task exists or when the task has already succeeded; a task in any other
     * state is paused by its id.
     */
    void pauseUpload() {
        if (uploadTask == null || uploadTask.getTaskState() == ITask.TaskState.SUCCEED) {
            Toast.makeText(this, "上传任务为空或已经完成.", Toast.LENGTH_SHORT).show();
            return;
        }
        uploadManager.pause(uploadTask.getTaskId());
    }

    private void bindViews() {
        Button btnPick = (Button) findViewById(R.id.chooseFile);
        Button btnUpload = (Button) findViewById(R.id.upload);
        Button btnPause = (Button) findViewById(R.id.pause);
        Button btnDel = (Button) findViewById(R.id.delete);
        Button btnQuery = (Button) findViewById(R.id.query);

        btnPick.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnQuery.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.imgView);
        outputText = (TextView) findViewById(R.id.output);
        urlText = (TextView) findViewById(R.id.url);
        urlText.setOnClickListener(this);
        detailText = (TextView) findViewById(R.id.detail);
        urlText.setText("");
        detailText.setText("");

        // Spinner-style and non-cancelable, so the Back key cannot dismiss it during an upload.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    /**
     * Both the default and the Video branch set the same Uri and code, so this always opens the
     * video gallery.
     */
    private void chooseFile(Const.FileType fileType) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        int resultCode = pickRequestCode;

        if (fileType == Const.FileType.Video) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            resultCode = pickRequestCode;
        }

        startActivityForResult(new Intent(Intent.ACTION_PICK, uri), resultCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null Intent leaves filePath unchanged.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                Uri selectedAudio = data.getData();

                // Reads the shared DATA column for the picked item. A null cursor or a missing
                // column throws, and the exception is caught and logged below, leaving filePath as
                // it was.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedAudio, filePathColumn, null,
                        null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
                // A fixed icon marks that a video is chosen; no thumbnail is loaded.
                imageView.setImageResource(R.drawable.icon_video);
            } catch (Exception e) {

                Log.e("Demo", "choose file error!", e);
            }
        }
    }

    private void viewFile() {
        Log.d("qcloud", "toViewFile");
    }

    private void onUploadClicked() {

        Log.d("qcloud", "onUploadClicked");

        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, "请先选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (uploadManager == null) {
            Toast.makeText(this, "上传权限未获取", Toast.LENGTH_SHORT).show();
            return;
        }
        uploadVideo();
    }

    private void onPauseClicked() {
        pauseUpload();
    }

    private void onDeleteClicked() {
        if (uploadedFile == null) {
            Toast.makeText(QcloudVideoActivity.this.getApplicationContext(), "还未上传文件", Toast.LENGTH_SHORT).show();
            return;
        }
        deleteUploadedFile();
    }

    private void onQueryClicked() {
        Log.d("qcloud", "onQueryFileClicked");
        if (uploadedFile == null) {
            Toast.makeText(QcloudVideoActivity.this, "还未上传文件.", Toast.LENGTH_SHORT).show();
            return;
        }
        queryFileInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseFile:
                chooseFile(fileType);
                break;
            case R.id.upload:
                onUploadClicked();
                break;
            case R.id.pause:
                onPauseClicked();
                pauseUpload();
                break;
            case R.id.delete:
                onDeleteClicked();
                break;
            case R.id.query:
                onQueryClicked();
                break;
            case R.id.url:
                viewFile();
                break;
            default:
                break;
        }
    }
}
