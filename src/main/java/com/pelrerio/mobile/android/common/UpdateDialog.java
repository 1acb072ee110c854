/*
 * Shows an app-update prompt whose main button either installs a newer APK that is already
 * downloaded or starts a download. Callers must set the version info and the update type before
 * the dialog is shown, because onCreate reads both. For types other than "0", callers must also
 * set the downloader and download id, which onCreate may need. onCreate binds the views, then
 * refreshApkState looks for lppzApp.apk in the app's external downloads folder, records the result
 * in apkState and picks the button background, and only then wires the clicks. onClick later reads
 * apkState and apkFile from that step to choose between installing and downloading, then dismisses
 * the dialog.
 */
package com.pelrerio.mobile.android.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.download.ApkDownloadManager;
import com.pelrerio.mobile.android.common.download.DownloadUtils;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util.DisplayUtil;
import com.pelrerio.mobile.protocol.common.VersionResp;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Acts as its own click listener for both the title button and the close area; onClick tells them
 * apart by view id.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OnCloseListener closeListener;
    private ImageView bigImage;
    private VersionResp versionInfo;
    // "1": a usable apk is already downloaded, "2": it still has to be downloaded
    private String apkState;
    private TextView descView;
    private ImageView closeButton;
    /**
     * Update type from the caller. "0" skips the downloader when no usable APK is on disk, and any
     * value other than "1" also shows a toast when a download is started.
     */
    private String updateType;
    private RelativeLayout closeLayout;
    /**
     * Set by refreshApkState to the fixed APK path whether or not the file exists; onClick
     * installs from it or passes it to the download call.
     */
    private File apkFile = null;
    /**
     * Read only when updateType is not "0" and no usable APK was found, to ask the downloader for
     * the URI of that download.
     */
    private long downloadId;
    private ApkDownloadManager downloader;
    private TextView titleView;

    public UpdateDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setVersionInfo(VersionResp info) {
        this.versionInfo = info;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setDownloader(ApkDownloadManager downloader) {
        this.downloader = downloader;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindViews must fill titleView and bigImage before refreshApkState
        // uses them, and clicks are wired only after apkState is known.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_new_welfare_update);
        setCanceledOnTouchOutside(true);
        this.getWindow().setGravity(Gravity.CENTER);
        bindViews();
        refreshApkState();
        bindClickListeners();
    }

    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    private void bindViews() {
        bigImage = (ImageView) findViewById(R.id.big_image);
        titleView = findViewById(com.djjie.mvpluglib.R.id.title);
        descView = findViewById(R.id.des);
        closeButton = findViewById(R.id.close);
        closeLayout = findViewById(R.id.rl_close);
    }

    /**
     * Sets apkState to "1" only if the downloads folder and lppzApp.apk both exist and
     * DownloadUtils.isNewerVersion accepts the archive info read from that APK; otherwise it sets
     * "2".
     */
    private void refreshApkState() {
        // updateType must be set before the dialog is shown, or equals throws a
        // NullPointerException here.
        if (updateType.equals("0")) {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
            apkFile = new File(file + "/lppzApp.apk");
            if (file.exists() && apkFile.exists()
                    && DownloadUtils.isNewerVersion(DownloadUtils.getArchiveInfo(context, apkFile.toString()), context)) {
                apkState = "1";
                titleView.setBackgroundResource(R.drawable.hasapk);// 安装最新版本
            } else {
                apkState = "2";
                titleView.setBackgroundResource(R.drawable.update_button);
            }
        } else {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/");
            apkFile = new File(file + "/lppzApp.apk");
            if (file.exists() && apkFile.exists()
                    && DownloadUtils.isNewerVersion(DownloadUtils.getArchiveInfo(context, apkFile.toString()), context)) {
                apkState = "1";
                titleView.setBackgroundResource(R.drawable.hasapk);// 安装最新版本
            } else {
                // apkState stays "2" in this branch even when the install background is chosen
                // below, so a click still goes through downloadOrInstall.
                apkState = "2";
                Uri uri = downloader.getDownloadUri(downloadId);
                String savePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/lppzApp.apk";

                // When the downloader returns a URI for downloadId, the saved APK is checked again
                // for being newer and present before the install background is used.
                if (uri != null) {
                    if (DownloadUtils.isNewerVersion(DownloadUtils.getArchiveInfo(context, savePath), context)) {
                        if(DownloadUtils.fileExists(savePath)){
                            titleView.setBackgroundResource(R.drawable.hasapk);// 安装最新版本
                        }else {
                            titleView.setBackgroundResource(R.drawable.update_button);
                        }
                    } else {
                        titleView.setBackgroundResource(R.drawable.update_button);// 更新
                    }
                } else {
                    titleView.setBackgroundResource(R.drawable.update_button);
                }
            }
        }

        // Fixes the banner at 300 by 398 dp, converted to pixels for the screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(context, 300),
                DisplayUtil.dpToPx(context, 398));
        bigImage.setLayoutParams(params);

        // With no background picture URL a flat color is set; otherwise Picasso loads the picture,
        // showing update_default while loading and on failure.
        if (TextUtils.isEmpty(versionInfo.getBackgroundPic()))
            bigImage.setBackgroundColor(Color.parseColor(""));// 默认的背景颜色
        else
            Picasso.with(context).load(versionInfo.getBackgroundPic()).placeholder(R.drawable.update_default)
                    .error(R.drawable.update_default).into(bigImage);
    }

    @Override
    public void onClick(View v) {
        // The close area only notifies the listener and does not dismiss the dialog itself.
        if (v.getId() == R.id.rl_close) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (v.getId() == com.djjie.mvpluglib.R.id.title) {
            String apkUrl = versionInfo.getUpdateUrl();
            String apkTitle = versionInfo.getTitle();
            // "1" means refreshApkState found a newer APK on disk, so it is installed directly
            // with no download.
            if (apkState == "1") {
                AppUtils.installApk(apkFile, context);
            } else {
                // When ApkDownloadManager reports that it cannot download, its settings screen is
                // opened instead of downloading.
                if (ApkDownloadManager.getInstance(context).canDownload()) {
                    Log.i("canDownload", "canDownload");
                    DownloadUtils.downloadOrInstall(context, apkUrl, apkTitle, "",
                            versionInfo.getNextVersionCode(), apkFile);
                } else {
                    Log.i("setting", "setting");
                    ApkDownloadManager.getInstance(context).openSettings();
                }
                if (!updateType.equals("1")) {
                    Toast msg = Toast.makeText(context, "正在进行版本更新", Toast.LENGTH_SHORT);
                    msg.show();
                }
            }
            // Dismissed after the install, download or settings step, so the button acts once per
            // showing.
            dismiss();
        }
    }
}
