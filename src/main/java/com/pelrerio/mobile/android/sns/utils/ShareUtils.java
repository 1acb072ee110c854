/*
 * Opens a share board listing five SHARE_MEDIA platforms and, once one is picked, shares a web
 * link built from a SharingResp through the Umeng social SDK. A single instance is reused, and the
 * Activity from the latest getInstance call serves the board, the toasts and the analytics report.
 * Share outcomes arrive in umShareListener, which forwards them to the optional shareSuccess
 * callback.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrerio.mobile.protocol.common.SharingResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtils {

    private static ShareUtils INSTANCE;
    private Activity ctx;
    private ShareAction shareAction;
    private shareSuccess sharesuccess;

    private ShareUtils(Activity ctx) {
        this.ctx = ctx;
    }

    /**
     * One instance is shared. Each call sets the Activity that later toasts and share boards
     * use.
     */
    public static ShareUtils getInstance(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new ShareUtils(activity);
        }
        INSTANCE.ctx = activity;
        return INSTANCE;
    }

    public interface shareSuccess {
        void success();

        void fail();
    }

    /**
     * One listener is shared by every share started from this instance. Only success and error are
     * acted on; start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            UMPlatformData umPlatformData;
            // Maps the platform by its toString name to an analytics platform type. Any name other
            // than QQ, SINA, QZONE or WEIXIN, including WEIXIN_CIRCLE, falls into the last branch.
            if("QQ".equals(platform.toString())){
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, "TENCENT_QQ");
            }else if("SINA".equals(platform.toString())){
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "SINA_WEIBO");
            }else if("QZONE".equals(platform.toString())){
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, "TENCENT_QZONE");
            }else if("WEIXIN".equals(platform.toString())){
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, "WEIXIN");
            }else{
                umPlatformData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, "WEIXIN_CIRCLE");
            }

            // The callback runs before the toast and the social event report, and is skipped when
            // none is set.
            if (sharesuccess != null) {
                sharesuccess.success();
            }
            Toast.makeText(ctx, "成功", Toast.LENGTH_SHORT).show();

            MobclickAgent.onSocialEvent(ctx, umPlatformData);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // An error only notifies the callback; no toast is shown and no social event is
            // reported.
            if (sharesuccess != null) {
                sharesuccess.fail();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    public void share(SharingResp sharingResp) {
        // A null response only shows an error toast, and no board opens.
        if (sharingResp == null) {
            Toast.makeText(ctx, "分享数据有误", Toast.LENGTH_SHORT).show();
        } else {
            openShare(sharingResp);
        }

    }

    private void openShare(SharingResp sharingResp) {
        new ShareAction(ctx).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // A fresh ShareAction is built on each board click and kept in the field,
                        // replacing any earlier one.
                        shareAction = new ShareAction(ctx).setPlatform(share_media);
                        // A null image URL is passed as an empty string. Empty content gives the
                        // link a fixed fallback description, while withText still receives the
                        // content as it is.
                        UMImage thumb = new UMImage(ctx, sharingResp.getImage() == null ? "" : sharingResp.getImage());
                        UMWeb umWeb = new UMWeb(sharingResp.getUrl());
                        umWeb.setThumb(thumb);
                        umWeb.setTitle(sharingResp.getTitle());
                        umWeb.setDescription(TextUtils.isEmpty(sharingResp.getContent()) ? "查看详情" : sharingResp.getContent());
                        shareAction.withText(sharingResp.getContent())
                                .withMedia(umWeb)
                                .setCallback(umShareListener)
                                .share();
                    }
                }).open();
    }
}
