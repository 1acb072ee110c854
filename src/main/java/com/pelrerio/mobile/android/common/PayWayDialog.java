/*
 * Builds its whole view in code in the constructor: a white vertical panel with a title bar
 * holding the title and a close mark, then two payment rows, shown full width at the bottom of the
 * screen. A click goes only to the listener set for it, and a row with no listener does nothing.
 * The dialog never dismisses itself after a payment choice. Close calls its listener instead of
 * dismissing when one is set, so that listener must dismiss the dialog itself if it should go
 * away.
 */
package com.pelrerio.mobile.android.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom dialog that asks how to pay: Alipay or WeChat Pay, or close. Each choice goes to its
 * listener; the dialog itself starts no payment.
 */
public class PayWayDialog extends Dialog {
    private OnAliPayListener aliPayListener;
    private OnWeixinPayListener weixinPayListener;
    private OnCloseListener closeListener;

    public interface OnAliPayListener {
        void onAliPay();
    }

    public interface OnWeixinPayListener {
        void onWeixinPay();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public PayWayDialog(Context context) {
        super(context);
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = row(context, "选择支付方式", "#333333");
        // Zero width with weight 1 gives the title all the space the close mark leaves, which
        // pushes the mark to the right edge.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = row(context, "×", "#999999");
        titleBar.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar);

        TextView ali = row(context, "支付宝支付", "#1a7ef2");
        TextView weixin = row(context, "微信支付", "#1aad19");
        root.addView(ali);
        root.addView(weixin);

        // The listener fields are read at click time, so setters called after construction still
        // take effect.
        ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliPayListener != null) {
                    aliPayListener.onAliPay();
                }
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixinPayListener != null) {
                    weixinPayListener.onWeixinPay();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                } else {
                    dismiss();
                }
            }
        });
        setContentView(root);
        // Gravity and width are set on the window after the content. Match-parent width makes the
        // panel span the screen instead of taking the default dialog width.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public void setAliPayListener(OnAliPayListener listener) {
        this.aliPayListener = listener;
    }

    public void setWeixinPayListener(OnWeixinPayListener listener) {
        this.weixinPayListener = listener;
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    private static TextView row(Context context, String text, String color) {
        TextView view = new TextView(context);
        // Converts 16 dp to pixels; on a screen with density 3 the padding is 48 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // A plain number passed to setTextSize is read as sp.
        view.setTextSize(16);
        // Color.parseColor throws IllegalArgumentException on a malformed string; every caller
        // here passes a #rrggbb literal.
        view.setTextColor(Color.parseColor(color));
        view.setText(text);
        return view;
    }
}
