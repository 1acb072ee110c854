/*
 * Builds a dialog that shows a screenshot image with an optional title, a row of share targets and
 * a cancel button. The constructor captures the default display, and build() must run next: it
 * inflates the layout, assigns every view field and creates the Dialog that the setters and show()
 * dereference. Each setter returns this for chaining. It either fills or hides a view, or attaches
 * a click handler that hands the clicked view and the dialog to a caller-supplied callback. Only
 * cancel dismisses on its own; share callbacks get the dialog and decide themselves.
 */
package com.pelrerio.mobile.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

import java.io.File;

public class ScreenShotsDialog {
    private Activity context;
    private Dialog dialog;
    /**
     * Captured in the constructor so build() can size the dialog from its width.
     */
    private Display display;

    /**
     * Share rows and the content container; all stay null until build() assigns them.
     */
    private LinearLayout snsLayout, wxLayout, wxCircleLayout, sinaLayout, qqLayout, qzoneLayout, copyLayout,viewLayout;
    private RelativeLayout bgLayout;
    private TextView cancelText;
    private TextView titleText;
    private ImageView imageView;

    public ScreenShotsDialog(Activity context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    public ScreenShotsDialog build() {

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the layout's root loses its layout_* attributes, which is why the
        // width is set explicitly below.
        View view = inflater.inflate(R.layout.view_scrrenshotsdialog, null);

        // get the controller
        snsLayout = (LinearLayout) view.findViewById(R.id.ll_sns);
        bgLayout = (RelativeLayout) view.findViewById(R.id.ll_bg);
        wxLayout = (LinearLayout) view.findViewById(R.id.ll_wx);
        wxCircleLayout = (LinearLayout) view.findViewById(R.id.ll_wxcircle);
        sinaLayout = (LinearLayout) view.findViewById(R.id.ll_sina);
        qqLayout = (LinearLayout) view.findViewById(R.id.ll_qq);
        qzoneLayout = (LinearLayout) view.findViewById(R.id.ll_qzone);
        copyLayout = (LinearLayout) view.findViewById(R.id.ll_copy);
        cancelText = (TextView) view.findViewById(R.id.tv_cancle);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        viewLayout = (LinearLayout) view.findViewById(R.id.view_layout);
        imageView = (ImageView)view.findViewById(R.id.iv_image);

        // define dialog style
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Adjust Dilalog'wight
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    //设置title
    public ScreenShotsDialog setTitle(String title) {
        // An empty or null title hides the view instead of leaving a blank line. A later call with
        // text sets the text but does not make the view visible again.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        return this;
    }

    //设置image
    public ScreenShotsDialog setImage(File imageUrl) {
        if (imageUrl != null) {
            // The file's plain path is parsed as the URI; a null file hides the image view
            // entirely.
            Uri uri = Uri.parse(imageUrl.getPath());
            imageView.setImageURI(uri);
        }else{
            imageView.setVisibility(View.GONE);
        }
        return this;
    }

    //设置分享点击事件
    public ScreenShotsDialog setSnsListener(final SnsListener listener) {
        // The row only forwards the click. With a null listener it stays clickable but does
        // nothing, and it never dismisses the dialog itself.
        snsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, dialog);
                }
            }
        });
        return this;
    }

    /**
     * Same forwarding as setSnsListener for the remaining share rows; each call replaces that
     * row's previous handler.
     */
    public ScreenShotsDialog setWxListener(final WxListener listener) {
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, dialog);
                }
            }
        });
        return this;
    }

    public ScreenShotsDialog setWxCircleListener(final WxCircleListener listener) {
        wxCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, dialog);
                }
            }
        });
        return this;
    }

    public ScreenShotsDialog setSinaListener(final SinaListener listener) {
        sinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, dialog);
                }
            }
        });
        return this;
    }

    public ScreenShotsDialog setQqListener(final QqListener listener) {
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, dialog);
                }
            }
        });
        return this;
    }

    public ScreenShotsDialog setQzoneListener(final QzoneListener listener) {
        qzoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, dialog);
                }
            }
        });
        return this;
    }

    public ScreenShotsDialog setCopyListener(final CopyListener listener) {
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, dialog);
                }
            }
        });
        return this;
    }


    /**
     * The text argument does not change the button; only the listener is used.
     */
    public ScreenShotsDialog setCancelListener(String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
        }
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's callback runs first and the dialog is dismissed afterwards, whether
                // or not a listener was given.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Skips when build() has not been called or the dialog is already visible, so repeated
        // calls do not stack.
        if (dialog != null && !dialog.isShowing()) {
            // Activity.isDestroyed() exists only from API 17, so older versions show without the
            // check. Showing for a destroyed activity can throw WindowManager.BadTokenException.
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(!context.isDestroyed()){
                    dialog.show();
                }
            }else
            {
                dialog.show();
            }
        }
    }

    /**
     * Every share callback gets the clicked view and the dialog, so it can dismiss after acting.
     */
    public interface SnsListener {
        void onClick(View v, Dialog dialog);
    }

    public interface WxListener { //wechat
        void onClick(View v, Dialog dialog);
    }

    public interface WxCircleListener { //wxcircle
        void onClick(View v, Dialog dialog);
    }

    public interface SinaListener { //新浪微博
        void onClick(View v, Dialog dialog);
    }

    public interface QqListener { //QQ
        void onClick(View v, Dialog dialog);
    }

    public interface QzoneListener { //QQ空间
        void onClick(View v, Dialog dialog);
    }

    public interface CopyListener {
        void onClick(View v, Dialog dialog);
    }

    /**
     * Does nothing before build() or when the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
