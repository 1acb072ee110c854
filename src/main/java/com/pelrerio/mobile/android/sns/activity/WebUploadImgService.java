/*
 * Uploads a list of pictures to OSS one after another and reports back over HermesEventBus.
 * onCreate registers for events and builds the OSS client. onStartCommand stores the list and
 * starts the chain. Each success callback uploads the next picture and, after the last one, posts
 * the whole list. The pics field marks the current request: callbacks compare their own list with
 * it and drop their results once it has been replaced or cleared.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.StopUploadWebImgService;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageStartWeb;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadWebImageFail;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadWebImageSuccess;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Uploads the pictures a web page asked for (WebView_JSActivity) to OSS one by one and hands them back:
 * UpLoadImageStartWeb first, then UpLoadWebImageSuccess with each picture's loadpath set to its URL, or
 * UpLoadWebImageFail when one fails. Stops on StopUploadWebImgService.
 */
public class WebUploadImgService extends Service {
    final String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";
    final String accessKeyId = "";
    final String accessKeySecret = "";
    final String ossBucket = "";

    /**
     * Built once in onCreate and reused for every list this service receives.
     */
    private OSSClient ossClient;
    /**
     * The current request, compared by reference. It is set by onStartCommand and cleared by the
     * stop event.
     */
    private List<NotePicBean> pics;
    /**
     * The index of the next picture in the current list, reset whenever a new list arrives.
     */
    private int upImageCount;

    @Override
    public void onCreate() {
        super.onCreate();
        HermesEventBus.getDefault().register(this);
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(getApplicationContext(), ossEndpoint, credentialProvider, conf);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<NotePicBean> list = intent == null ? null : (List<NotePicBean>) intent.getSerializableExtra("data");
        // A null or empty list changes nothing, so any upload already running continues.
        if (list == null || list.isEmpty()) {
            return START_NOT_STICKY;
        }
        // Replacing the list makes the callbacks of any earlier list stale.
        pics = list;
        upImageCount = 0;
        HermesEventBus.getDefault().post(new UpLoadImageStartWeb(pics, false));
        uploadImage(pics, pics.get(0));
        return START_NOT_STICKY;
    }

    private void uploadImage(final List<NotePicBean> list, final NotePicBean pic) {
        // The same key scheme as the post upload, but under a web prefix. The second picture ends
        // in "_photo2".
        final String objectKey = "android/web/image/" + new SimpleDateFormat("yyyy_MM_ddHH_mm", Locale.CHINA).format(new Date())
                + "_" + new Random().nextInt(10000) + "_photo" + (upImageCount + 1);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType("image/jpeg");
        try {
            PutObjectRequest put = new PutObjectRequest(ossBucket, objectKey, pic.getFilepath());
            put.setMetadata(objectMetadata);
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // A callback for a replaced or stopped list returns before touching the
                    // counter or the pictures.
                    if (list != pics) {
                        return;
                    }
                    String url = ossClient.presignPublicObjectURL(ossBucket, objectKey);
                    pic.setAlipath(url);
                    pic.setLoadpath(url);
                    upImageCount++;
                    // With two pictures, the first success sets the count to 1 and uploads
                    // list.get(1). The second sets it to 2 and posts the success event.
                    if (upImageCount < list.size()) {
                        uploadImage(list, list.get(upImageCount));
                    } else {
                        HermesEventBus.getDefault().post(new UpLoadWebImageSuccess(list));
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    fail(list, clientException != null ? clientException : serviceException);
                }
            });
        } catch (Exception e) {
            fail(list, e);
        }
    }

    /**
     * The failure is reported only for the current list. The service keeps running afterwards.
     */
    private void fail(List<NotePicBean> list, Exception e) {
        Log.e("WebUploadImgService", "image upload failed", e);
        if (list == pics) {
            HermesEventBus.getDefault().post(new UpLoadWebImageFail(list));
        }
    }

    @Subscribe
    public void onStopUploadWebImgService(StopUploadWebImgService event) {
        // Cleared before stopSelf so that any callback still in flight is ignored.
        pics = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        HermesEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
