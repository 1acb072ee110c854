/*
 * Provides a bottom-anchored share sheet built on Dialog, with rows for WeChat, WeChat Moments,
 * Sina Weibo, QQ, Qzone and copy, plus cancel. Callers set a listener per row before showing it.
 * onCreate then inflates the layout, stretches the window to the screen width, finds the rows and
 * registers this dialog as their single click handler. onClick dispatches on the view id and uses
 * UMShareAPI to check that the target client app is installed. If it is, the row's listener fires;
 * if not, a toast asks the user to install it. Passing "WX" as the channel leaves only the two
 * WeChat rows visible.
 */
package com.pelrerio.mobile.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.outsale.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private LinearLayout wxLayout, wxCircleLayout, sinaLayout, qqLayout, qzoneLayout, copyLayout;
    private TextView cancelText;
    /**
     * Stay null until their setters run. onClick calls them without a null check, so every visible
     * row needs its listener set before it can be tapped.
     */
    private WxListener wxListener;
    private WxCircleListener wxCircleListener;
    private SinaListener sinaListener;
    private QqListener qqListener;
    private QzoneListener qzoneListener;
    private CopyListener copyListener;
    private Activity activity;
    /**
     * Only the exact value "WX" changes the layout. Null or any other value keeps the layout's
     * default row visibility.
     */
    private String shareChannel;

    public void setWxListener(WxListener wxListener) {
        this.wxListener = wxListener;
    }

    public void setWxCircleListener(WxCircleListener wxCircleListener) {
        this.wxCircleListener = wxCircleListener;
    }

    public void setSinaListener(SinaListener sinaListener) {
        this.sinaListener = sinaListener;
    }

    public void setQqListener(QqListener qqListener) {
        this.qqListener = qqListener;
    }

    public void setQzoneListener(QzoneListener qzoneListener) {
        this.qzoneListener = qzoneListener;
    }

    public void setCopyListener(CopyListener copyListener) {
        this.copyListener = copyListener;
    }

    public ShareDialog(Activity context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.activity = context;
    }

    /**
     * Same as the one-argument constructor, but also records the channel that initView() reads to
     * filter the rows.
     */
    public ShareDialog(Activity context, String shareChannel) {
        super(context, R.style.ActionSheetDialogStyle);
        this.activity = context;
        this.shareChannel = shareChannel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view must exist before initView() looks up children, and
        // initView() must fill the fields before initData() attaches handlers to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_board);
        setUpWindowSize();
        initView();
        initData();
    }

    private void setUpWindowSize() {
        // Tapping outside the sheet cancels it, in addition to the cancel button.
        this.setCanceledOnTouchOutside(true);

        // Holds the screen width, which becomes the window width below.
        int mdispalyHeight = AppUtils.getScreenWidth((activity));
        Window mwindow = this.getWindow();
        mwindow.setGravity(Gravity.BOTTOM); //显示在底部
        // Zeroing the decor padding lets the sheet reach the screen edges and bottom.
        mwindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams mlayoutParams = mwindow.getAttributes();
        mlayoutParams.width = mdispalyHeight;
    }

    @Override
    public void onClick(View v) {
        // All rows share this handler, so the branch is chosen by the clicked view's id; any other
        // id is ignored.
        switch (v.getId()) {
            case R.id.ll_wx:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    wxListener.onSelected();
                } else {
                    Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_wxcircle:
                // Moments is delivered through the WeChat client, so this row checks the same
                // WEIXIN install as the WeChat row.
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    wxCircleListener.onSelected();
                } else {
                    Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_sina:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                    sinaListener.onSelected();
                } else {
                    Toast.makeText(activity, "请安装新浪客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qq:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    qqListener.onSelected();
                } else {
                    Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qzone:
                // Qzone sharing is gated on the QQ client, so this row shows the same toast as the
                // QQ row when QQ is missing.
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    qzoneListener.onSelected();
                } else {
                    Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_copy:
                // Copying needs no client app, so the listener is called without an install check.
                copyListener.onSelected();
                break;
            case R.id.tv_cancle: {
                // Only cancel closes the sheet here; share listeners must dismiss it themselves if
                // they want it closed.
                this.dismiss();
                break;
            }
        }
    }

    private void initView() {
        wxLayout = (LinearLayout) findViewById(R.id.ll_wx);
        wxCircleLayout = (LinearLayout) findViewById(R.id.ll_wxcircle);
        sinaLayout = (LinearLayout) findViewById(R.id.ll_sina);
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
        qzoneLayout = (LinearLayout) findViewById(R.id.ll_qzone);
        copyLayout = (LinearLayout) findViewById(R.id.ll_copy);
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        // The emptiness check guards against a null channel before equals() is called.
        if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("WX")) {
            wxLayout.setVisibility(View.VISIBLE);
            wxCircleLayout.setVisibility(View.VISIBLE);
            sinaLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            qzoneLayout.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        wxLayout.setOnClickListener(this);
        wxCircleLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * These callbacks take no arguments, unlike the ScreenShotsDialog ones, so a listener needs
     * its own reference to this dialog to dismiss it.
     */
    public interface WxListener {
        public void onSelected();
    }

    public interface WxCircleListener {
        public void onSelected();
    }

    public interface SinaListener {
        public void onSelected();
    }

    public interface QqListener {
        public void onSelected();
    }

    public interface QzoneListener {
        public void onSelected();
    }

    public interface CopyListener {
        public void onSelected();
    }

}
