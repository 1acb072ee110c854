/*
 * Lets the user pan and pinch-zoom a picked image under a square crop frame, then uploads the
 * framed area as the user's new avatar. onCreate waits for layout, then setupClipView decodes the
 * bitmap and places it under the frame. onTouch edits the shared imageMatrix. Tapping the confirm
 * view runs initOssClient and captureClipBitmap, and saves the crop on a background thread. The
 * handler then calls uploadImage, whose success callback passes the object URL to updateAvatar.
 * initOssClient must run before uploadImage, which reads ossClient.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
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
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.common.view.ClipView;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.selfdefineview.photo.PhotoSaver;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.common.user.UserProfileItemTypeEnum;
import com.pelrerio.mobile.protocol.common.user.UserProfileResp;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ClipPictureActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
    private ClipView clipView;
    private ImageView imageView;
    private Bitmap bitmap;
    private String imagePath;
    private View sureView;
    private OSSClient ossClient;

    //图片缩放
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Decides how ACTION_MOVE is read: a translation in DRAG, a scale in ZOOM, and nothing in
     * NONE.
     */
    private int touchMode = NONE;
    // Remember some things for zooming
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing captured when the second pointer goes down; the zoom factor is the current
     * spacing divided by this value.
     */
    private float oldDistance = 1f;

    /**
     * Receives the saved file path from the worker thread in onClick and starts the upload from
     * the handler's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String filePath =  (String) msg.obj;
            uploadImage(filePath);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);

        // Expects the "images" extra to hold at least one item; a missing or empty list makes the
        // get(0) below throw, and the image path always comes from the first item.
        ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) this.getIntent().getSerializableExtra("images");
        imagePath = this.getIntent().getStringExtra("path");

        imagePath = imageItems.get(0).path;

        imageView = (ImageView) this.findViewById(R.id.src_pic);
        imageView.setOnTouchListener(this);
        // OnGlobalLayoutListener 获取view在bitmap在测量完毕后回调
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout() {
                        imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setupClipView(imageView.getTop());
                    }
                });

        sureView = findViewById(R.id.sure);
        sureView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * 初始化剪切View
     */
    private void setupClipView(int imgViewTop){
        // BitmapFactory returns null when the file can't be decoded; the draw listener then skips
        // setup and the image view stays empty.
        bitmap = BitmapFactory.decodeFile(imagePath);
        clipView = new ClipView(ClipPictureActivity.this);
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        clipView.setCustomTopBarHeight(DisplayUtil.dpToPx(this, 50.0F));
        // 设置剪切区域边长
        int width = AppUtils.getScreenWidth(ClipPictureActivity.this);
        int height = width;
        clipView.setClipHeight(height);
        clipView.setClipWidth(width);
        clipView.addOnDrawCompleteListener(new ClipView.OnDrawListenerComplete() {
            @Override
            public void onDrawCompelete() {
                if (bitmap != null) {
                    clipView.removeOnDrawCompleteListener();
                    int clipViewHeight = clipView.getClipHeight();
                    int clipViewWidth = clipView.getClipWidth();
                    int clipViewCenterX = clipView.getClipLeftMargin() + clipViewWidth / 2;
                    int clipViewCenterY = clipView.getClipTopMargin() + clipViewHeight / 2;
                    int bmWidth = bitmap.getWidth();
                    int bmHeight = bitmap.getHeight();
                    // Scales the shorter side of the bitmap to the frame so the image covers the
                    // whole frame. With a 1080 px frame, a 4000x3000 bitmap takes the height
                    // branch: 1080/3000 = 0.36 gives 1440x1080, so the width overflows. A
                    // 3000x4000 bitmap keeps the width scale and becomes 1080x1440.
                    float initScale = 1.0f * clipViewWidth / bmWidth;
                    // 如果图片宽大于高的话，要用旧图高为剪切图宽的基准
                    if (bmWidth > bmHeight) {
                        initScale = 1.0f * clipViewHeight / bmHeight;
                    }
                    // Offsets are half the scaled size, so the translation puts the bitmap centre
                    // on the frame centre; for 1440 px of scaled width under a frame centred at
                    // 540, x becomes 540 - 720 = -180. The vertical offset also subtracts the
                    // custom top bar height.
                    float initXOffset = bmWidth * initScale / 2;
                    float initYOffset = clipView.getCustomTopBarHeight() + bmHeight * initScale / 2;
                    // MATRIX scale type is needed, or the view ignores setImageMatrix and applies
                    // its own scaling.
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageMatrix.postScale(initScale, initScale);
                    imageMatrix.postTranslate(clipViewCenterX - initXOffset, clipViewCenterY - initYOffset);
                    imageView.setImageMatrix(imageMatrix);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
        // Added full-size on top of the existing content, so the frame overlay is drawn over
        // imageView.
        this.addContentView(clipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Spacings of 10 px or less are ignored, which keeps the later division by
                // oldDistance away from near-zero values and huge scale jumps.
                if (oldDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    calculateMidPoint(midPoint, event);
                    touchMode = ZOOM;
                }
                break;
            // Lifting any finger ends the gesture; a finger left on the screen moves nothing until
            // a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) { // 图片移动
                    // Restoring the snapshot first makes the translation the total displacement
                    // since ACTION_DOWN.
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY()
                            - startPoint.y);
                } else if (touchMode == ZOOM) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Fingers that started 200 px apart and are now 300 px apart give 1.5,
                        // scaled about the midpoint fixed at gesture start.
                        float tScale = (newDistance / oldDistance);
                        imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        view.setImageMatrix(imageMatrix);
        // Consumes every event so the view keeps receiving the move events of the gesture.
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1; it is only called on a second pointer down or
     * in ZOOM mode, when two pointers exist.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                // The crop is captured on the UI thread because it reads the view's drawing cache,
                // while writing the file happens on a separate thread; a new OSS client is built
                // on each tap.
                showProgress();
                initOssClient();
                final Bitmap bitmap = captureClipBitmap();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The timestamp names the file, and the path is rebuilt here with ".webp"
                        // appended, so it must match the name PhotoSaver.saveBitmap writes.
                        String fileName = String.valueOf(System.currentTimeMillis());
                        PhotoSaver.saveBitmap(bitmap, fileName);
                        String filePath = new File(PhotoSaver.PHOTO_DIR, fileName + ".webp").getPath();
                        Message message = Message.obtain();
                        message.obj = filePath;
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }).start();
                break;
            case R.id.iv_back:
                // Going back reopens the image grid picker and closes this screen.
                startActivity(new Intent(ClipPictureActivity.this, ImageGridActivity.class));
                finish();
                break;
        }
    }

    /**
     * 截取剪切区域内的bitmap对象
     */
    private Bitmap captureClipBitmap() {
        // 获取整个屏幕的view
        View view = this.getWindow().getDecorView();
        // Renders the whole window, status bar area included, into a drawing cache that is
        // destroyed after the crop.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // 计算状态栏的高度
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top equals the status bar height, which is added to the frame's top
        // margin to turn it into cache coordinates. For example, a 63 px bar and a 300 px margin
        // crop from y = 363.
        int statusBarHeight = rect.top;
        // 根据坐标点和需要的宽和高创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), clipView.getClipLeftMargin(),
                statusBarHeight + clipView.getClipTopMargin(),
                clipView.getClipWidth(), clipView.getClipHeight());
        view.destroyDrawingCache();
        return bitmap;
    }
    /**
     * Endpoint, credential pair and bucket read by initOssClient and uploadImage.
     */
    final String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";
    final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    final String bucketName = "fastdfsaa";
    private void initOssClient() {
        // Signs requests directly with the key pair held in the fields above.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are in milliseconds, so 15 * 1000 is 15 seconds; a failed request is
        // retried at most twice.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // Uses the application context so the client does not hold a reference to this activity.
        ossClient = new OSSClient(getApplicationContext(), ossEndpoint, credentialProvider, conf);
    }

    public void uploadImage(String filePath) {
        ObjectMetadata meta = new ObjectMetadata();
        String contentType = "image/webp";
        meta.setContentType(contentType);
        // Position 0 gives a key ending in "_photo1.webp"; the final copy is captured by the
        // completion callback to build the URL.
        String objectKey = buildObjectKey(0);
        final String objectKeyFinal = objectKey;
        final PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        put.setMetadata(meta);

        // Progress is only written to the debug log; the UI keeps showing the progress set in
        // onClick.
        put.setProgressCallback(new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
                logProgress((PutObjectRequest)request, currentSize, totalSize);
            }

            public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // 异步上传
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                onUploadSucceeded((PutObjectRequest)request, (PutObjectResult)result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                onUploadFailed((PutObjectRequest)request, clientException, serviceException);
            }

            public void onUploadSucceeded(PutObjectRequest put, PutObjectResult result) {
                // Builds the object's public URL from bucket and key, and that URL becomes the
                // avatar value sent to the server.
                String imgUrl = ossClient.presignPublicObjectURL(bucketName, objectKeyFinal);
                updateAvatar(imgUrl);
            }

            public void onUploadFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure the progress is dismissed and the details are only logged, so the
                // user gets no message.
                dismissProgress();
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    private void updateAvatar(final String imageUrl) {
        Map<String, Object> params = new HashMap<>();
        // The profile item type travels as the enum ordinal, so the enum order must match what the
        // server expects.
        params.put("profileItemType", UserProfileItemTypeEnum.AVATAR.ordinal());
        params.put("value", imageUrl);
        ApiClient.getInstance().postParams(HostType.MEMBER_HOST.ordinal(),
                "userProfile/userInfoUpdate", this, params,
                UserProfileResp.class, new ApiCallback<UserProfileResp>() {
                    @Override
                    public void onSuccess(UserProfileResp userProfileResp) {
                        dismissProgress();
                        if (userProfileResp != null) {
                            // State 0 shows the server message and keeps the screen open. Any
                            // other state stores the new logo, broadcasts "headerChoose" with the
                            // URL under the "bitmap" extra, and finishes. A null response only
                            // hides the progress.
                            if (userProfileResp.getState() == 0) {
                                Toast.makeText(ClipPictureActivity.this, userProfileResp.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                String logo = userProfileResp.getLogo();
                                UserManager.getInstance().setLogo(logo);
                                Toast.makeText(ClipPictureActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("headerChoose");
                                intent.putExtra("bitmap", imageUrl);
                                LocalBroadcastManager.getInstance(ClipPictureActivity.this).sendBroadcast(intent);
                                finish();
                            }

                        }
                    }

                    @Override
                    public void onError(Exception e, int tag) {
                        // Network or parsing errors hide the progress and show a failure toast;
                        // the uploaded object stays in the bucket.
                        dismissProgress();
                        Toast.makeText(ClipPictureActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    public String buildObjectKey(int position) {
        String objectKey;
        long nowMillis = System.currentTimeMillis();
        // The pattern has minute resolution and uses the default locale and time zone; a new
        // formatter is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_ddHH_mm");

        Date date = new Date(nowMillis);
        String dateStr = format.format(date);
        Random random = new Random();
        // A random number from 0 to 9999 separates keys built in the same minute; two uploads that
        // draw the same number in that minute produce the same key.
        int nextInt = random.nextInt(10000);

        objectKey = "android" + "/" + "outsale" + "/" + "image" + "/" + dateStr + "_" + nextInt
                + "_photo" + (position + 1) + ".webp";
        return objectKey;
    }
}
