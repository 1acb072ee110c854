/*
 * Publishes one post in a background service. onStartCommand reads the picture list and the post
 * fields from the start intent. A text-only post is submitted at once. Otherwise uploadImage
 * chains the picture uploads, and each success callback starts the next one. After the last
 * picture, submit turns the intent extras and the uploaded picture URLs into an SnsBlog through
 * buildBlog. The fields pics, data, isText and upImageCount carry state between these asynchronous
 * steps. The service ends through onSubmitBlog, failImages or onStopUploadImageService.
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
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.StopUploadImageService;
import com.pelrerio.mobile.android.sns.normalbean.event.SubmitBlog;
import com.pelrerio.mobile.android.sns.normalbean.event.SubmitBlogService;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadFailed;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageFailure;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageStart;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadImageSuccess;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadSuccsess;
import com.pelrerio.mobile.android.sns.normalbean.event.UpLoadText;
import com.pelrerio.mobile.protocol.mall.Product;
import com.pelrerio.mobile.protocol.mall.ProductTypeEnum;
import com.pelrerio.mobile.protocol.sns.ImageLabel;
import com.pelrerio.mobile.protocol.sns.Location;
import com.pelrerio.mobile.protocol.sns.MediaContent;
import com.pelrerio.mobile.protocol.sns.SnsActivity;
import com.pelrerio.mobile.protocol.sns.SnsBlog;
import com.pelrerio.mobile.protocol.sns.SnsBlogResultResp;
import com.pelrerio.mobile.protocol.sns.SnsCardTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsTextLabelTypeEnum;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.TextLabel;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import xiaofei.library.hermeseventbus.HermesEventBus;

/**
 * Publishes a post that PublishingDynamicsActivity hands over: uploads its pictures to OSS one by one
 * (UpLoadImageStart, UpLoadImageSuccess for each, UpLoadImageFailure when one fails), then builds the
 * SnsBlog and submits it. A post from a topic page is submitted by TopicDetailActivity on
 * SubmitBlogService, any other by this service; the SubmitBlog result ends in UpLoadSuccsess or UpLoadFailed.
 */
public class UploadImageService extends Service {
    final String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";
    final String accessKeyId = "";
    final String accessKeySecret = "";
    final String ossBucket = "";

    /**
     * Created by initOssClient only on the picture path, so a text-only post never builds a
     * client.
     */
    private OSSClient ossClient;
    /**
     * The same NotePicBean objects are given their uploaded URLs in the success callback, and
     * buildBlog later reads them from here.
     */
    private List<NotePicBean> pics;
    /**
     * The start intent is kept because submit and buildBlog read its extras after the asynchronous
     * uploads have finished.
     */
    private Intent data;
    /**
     * Passed into UpLoadSuccsess and UpLoadFailed so listeners can tell a text-only post from one
     * with pictures.
     */
    private boolean isText;
    /**
     * Counts finished uploads and is also the index of the next picture. With three pictures, it
     * is 2 after the second success, so pics.get(2) is uploaded next.
     */
    private int upImageCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration here pairs with unregister in onDestroy, and it is what lets onSubmitBlog
        // and onStopUploadImageService receive events.
        HermesEventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no post, so no state is touched and nothing is started.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        data = intent;
        pics = (List<NotePicBean>) intent.getSerializableExtra("data");
        // A missing or empty picture list means a text-only post, which skips OSS entirely.
        isText = pics == null || pics.isEmpty();
        if (isText) {
            HermesEventBus.getDefault().post(new UpLoadText());
            submit();
        } else {
            HermesEventBus.getDefault().post(new UpLoadImageStart(pics, false));
            // Reset before the first upload, so indexing and the photo number in the object key
            // start from the first picture.
            upImageCount = 0;
            initOssClient();
            // Only the first picture starts here. The rest are started from the success callback,
            // so uploads run one at a time in list order.
            uploadImage(pics.get(0));
        }
        return START_NOT_STICKY;
    }

    private void initOssClient() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(getApplicationContext(), ossEndpoint, credentialProvider, conf);
    }

    private void uploadImage(final NotePicBean pic) {
        // The key joins the local time to the minute, a random number from 0 to 9999, and a
        // 1-based photo number. For the second picture upImageCount is 1, so the key ends in
        // "_photo2".
        final String objectKey = "android/sns/image/" + new SimpleDateFormat("yyyy_MM_ddHH_mm", Locale.CHINA).format(new Date())
                + "_" + new Random().nextInt(10000) + "_photo" + (upImageCount + 1);
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType("image/note");
        try {
            // An exception thrown while building or starting the request goes to failImages, the
            // same as a failure reported by the callback.
            PutObjectRequest put = new PutObjectRequest(ossBucket, objectKey, pic.getFilepath());
            put.setMetadata(objectMetadata);
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The URL replaces both paths on the bean, and buildBlog later reads alipath
                    // as the image of the media entry.
                    String url = ossClient.presignPublicObjectURL(ossBucket, objectKey);
                    pic.setAlipath(url);
                    pic.setLoadpath(url);
                    upImageCount++;
                    // Carries the total and the finished count, for example (3, 1) after the first
                    // of three pictures.
                    HermesEventBus.getDefault().post(new UpLoadImageSuccess(pics.size(), upImageCount));
                    if (upImageCount < pics.size()) {
                        uploadImage(pics.get(upImageCount));
                    } else {
                        submit();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // The client-side exception is logged when present, otherwise the service-side
                    // one.
                    failImages(clientException != null ? clientException : serviceException);
                }
            });
        } catch (Exception e) {
            failImages(e);
        }
    }

    /**
     * One failed picture ends the whole publish. The remaining pictures are not uploaded, no blog
     * is submitted, and the service stops.
     */
    private void failImages(Exception e) {
        Log.e("UploadImageService", "image upload failed", e);
        HermesEventBus.getDefault().post(new UpLoadImageFailure(pics));
        stopSelf();
    }

    /**
     * 组装动态并提交
     */
    private void submit() {
        // Runs only after every upload has succeeded, so each picture already carries its URL.
        SnsBlog blog = buildBlog();
        boolean isFromTopic = data.getBooleanExtra("isFromTopic", false);
        // Posted on both paths, carrying the built blog and the topic flag.
        HermesEventBus.getDefault().post(new SubmitBlogService(blog, isFromTopic));
        // On the topic path no request is made here. The service stays alive until a SubmitBlog or
        // StopUploadImageService event arrives.
        if (isFromTopic) {
            return;
        }
        // The blog is sent as JSON. Either outcome is re-posted as a SubmitBlog event, which this
        // service receives itself in onSubmitBlog.
        ApiClient.getInstance().postBody(HostType.SNS_HOST.ordinal(), "snsblog/blogCreated", MyApplication.getApplication(),
                new Gson().toJson(blog), SnsBlogResultResp.class, new ApiCallback<SnsBlogResultResp>() {
                    @Override
                    public void onError(Exception error, int statusCode) {
                        HermesEventBus.getDefault().post(new SubmitBlog(false, null));
                    }

                    @Override
                    public void onSuccess(SnsBlogResultResp result) {
                        HermesEventBus.getDefault().post(new SubmitBlog(true, result));
                    }
                });
    }

    /**
     * Missing extras leave the matching blog fields null. Only the extras listed below are read.
     */
    private SnsBlog buildBlog() {
        SnsBlog blog = new SnsBlog();
        blog.setType(SnsCardTypeEnum.SNS_STATUS.ordinal());
        blog.setContent(data.getStringExtra("msg"));
        blog.setLocation((Location) data.getSerializableExtra("location"));
        List<SnsUserGroup> groups = (List<SnsUserGroup>) data.getSerializableExtra("selectedItem");
        // The group list is set only when it is non-empty. Otherwise the blog keeps its default
        // value.
        if (groups != null && groups.size() > 0) {
            blog.setPublishToGroups(groups);
        }
        String commentOnActivity = data.getStringExtra("commentOnActivity");
        if (commentOnActivity != null) {
            // The extra holds JSON text, which is parsed back into an SnsActivity.
            blog.setCommentOnActivity(new Gson().fromJson(commentOnActivity, SnsActivity.class));
        }
        List<SnsUser> atUsers = (List<SnsUser>) data.getSerializableExtra("atUsers");
        if (atUsers != null && atUsers.size() > 0) {
            // Mentioned users are stored as a JSON string, not as a list.
            blog.setCommunityUsers(new Gson().toJson(atUsers));
        }

        // Picture entries come first in upload order, followed by product entries in the order of
        // the product extra.
        List<MediaContent> mediaContents = new ArrayList<>();
        if (pics != null) {
            for (NotePicBean pic : pics) {
                MediaContent mediaContent = new MediaContent();
                mediaContent.setType(0);
                mediaContent.setImage(pic.getAlipath());
                if (pic.getImgLabId() != null) {
                    ImageLabel imageLabel = new ImageLabel();
                    imageLabel.setId(pic.getImgLabId());
                    mediaContent.setImageLabel(imageLabel);
                }
                if (pic.getTagInfoList() != null && pic.getTagInfoList().size() > 0) {
                    List<TextLabel> textLabels = new ArrayList<>();
                    for (TagInfo tag : pic.getTagInfoList()) {
                        TextLabel textLabel = new TextLabel();
                        textLabel.setTitle(tag.bname);
                        textLabel.setPositionX(tag.pic_x);
                        textLabel.setPositionY(tag.pic_y);
                        // Left maps to 0 and every other direction maps to 1.
                        textLabel.setAlign(tag.direct == TagInfo.Direction.Left ? 0 : 1);
                        // LocationPoint maps to ADDRESS, TimePoint maps to PEOPLE, and anything
                        // else maps to COMMON, each stored as an enum ordinal.
                        textLabel.setType(tag.type == TagInfo.Type.LocationPoint ? SnsTextLabelTypeEnum.ADDRESS.ordinal()
                                : tag.type == TagInfo.Type.TimePoint ? SnsTextLabelTypeEnum.PEOPLE.ordinal() : SnsTextLabelTypeEnum.COMMON.ordinal());
                        textLabels.add(textLabel);
                    }
                    mediaContent.setTextLabels(textLabels);
                }
                mediaContents.add(mediaContent);
            }
        }
        List<Product> products = (List<Product>) data.getSerializableExtra("product");
        if (products != null) {
            for (Product product : products) {
                MediaContent mediaContent = new MediaContent();
                mediaContent.setType(4);
                mediaContent.setContent(product.getName());
                mediaContent.setImage(product.getImage());
                mediaContent.setId(product.getId());
                // Group and point-group products append the id to their own jump URL. Every other
                // product gets a fixed detail link built from the id.
                mediaContent.setJumpUrl(product.getType() != ProductTypeEnum.GROUPPRODUCT.ordinal() && product.getType() != ProductTypeEnum
                        .POINTGROUPPRODUCT.ordinal() ? "store.m.shop.example/click/functionId=toProductDetail?productId=" + product.getId() : product.getJumpUrl
                        () + "&productId=" + product.getId());
                mediaContents.add(mediaContent);
            }
        }
        blog.setMediaContents(mediaContents);
        return blog;
    }

    @Subscribe
    public void onSubmitBlog(SubmitBlog submitBlog) {
        // Success requires a successful request, a non-null response and state 1. Anything else is
        // reported as UpLoadFailed.
        if (submitBlog.isSucess() && submitBlog.getSnsBlogResultResp() != null && submitBlog.getSnsBlogResultResp().getState() == 1) {
            HermesEventBus.getDefault().post(new UpLoadSuccsess(isText));
        } else {
            HermesEventBus.getDefault().post(new UpLoadFailed(isText));
        }
        // The service stops after either outcome, which ends this publish.
        stopSelf();
    }

    @Subscribe
    public void onStopUploadImageService(StopUploadImageService event) {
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
