/*
 * Dialog whose whole layout is built in code in onCreate. Setters store their values in fields and
 * call refresh, which copies them to the views once those exist, so a dialog can be configured
 * before or after show. The type only matters for PROGRESS_TYPE, which adds the bar and hides the
 * button row. Both buttons route through onClick, which hands the dialog to the matching listener
 * or, if none is set, closes it.
 */
package com.pelrerio.mobile.android.outsale.view.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Alert and progress dialog. The type picks the body: PROGRESS_TYPE (5) shows a spinning bar and
 * the title, the others show the title, the content text and the confirm button, plus a cancel
 * button once a cancel text or listener is set. A button without a listener dismisses the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Of these codes, the shown layout checks only PROGRESS_TYPE; every other value builds the
     * same text-and-buttons body.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    private final int alertType;
    private final ProgressHelper progressHelper;
    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private boolean showContent = true;
    private boolean singleLine;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private Button cancelButton;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        this.progressHelper = new ProgressHelper(context);
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 6));
        root.setBackground(bg);
        root.setMinimumWidth(dp(context, 260));

        // The progress bar goes at the top, above the title, only for the progress type.
        if (alertType == PROGRESS_TYPE) {
            ProgressBar bar = progressHelper.getProgressBar();
            root.addView(bar, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));
        }

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, wrap());

        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView, wrap());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton, wrap());
        confirmButton = new Button(context);
        confirmButton.setOnClickListener(this);
        buttons.addView(confirmButton, wrap());
        root.addView(buttons, wrap());
        // Without buttons, a progress dialog closes only through the back key or code that
        // dismisses it.
        if (alertType == PROGRESS_TYPE) {
            buttons.setVisibility(View.GONE);
        }

        setContentView(root);
        // The window's default background is cleared so the rounded white root shows its corners.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Applies everything the setters stored before the dialog was shown.
        refresh();
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int dp(Context context, float dp) {
        // Rounds half up. With a density of 1.5, 16 dp gives 24.5 and then 24; with 2.0 it gives
        // exactly 32.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Applies the texts to the views once they exist; before onCreate only the fields change. */
    private void refresh() {
        // The views exist only after onCreate, so earlier setter calls change only the fields and
        // are applied by the refresh at the end of onCreate.
        if (titleView == null) {
            return;
        }
        titleView.setText(titleText);
        // A null or empty title removes the title row, which leaves the progress dialog with only
        // its bar.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentView.setText(contentText);
        contentView.setSingleLine(singleLine);
        contentView.setVisibility(showContent && !TextUtils.isEmpty(contentText) ? View.VISIBLE : View.GONE);
        // Empty or null button texts fall back to fixed labels.
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? "OK" : confirmText);
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? "Cancel" : cancelText);
        // An empty but non-null cancel text still shows the button, labelled with the fallback
        // text.
        boolean hasCancel = cancelText != null || cancelClickListener != null;
        cancelButton.setVisibility(hasCancel ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        refresh();
        return this;
    }

    /**
     * No refresh is needed here because no visible state depends on the confirm listener.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        refresh();
        return this;
    }

    /** Whether the content text is shown; it is by default. */
    public SweetAlertDialog Setflag(boolean showContent) {
        this.showContent = showContent;
        refresh();
        return this;
    }

    /** Keeps the content text on one line. */
    public SweetAlertDialog setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        refresh();
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    /**
     * A set listener replaces the default close, so the listener must dismiss the dialog itself.
     * Without a listener, cancel goes through Dialog.cancel, which also runs any cancel listener
     * registered on the Dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v == cancelButton) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                cancel();
            }
        }
    }
}
