/*
 * Wraps an indeterminate ProgressBar that SweetAlertDialog places in its progress layout and lets
 * callers tint it.
 */
package com.pelrerio.mobile.android.outsale.view.sweetalert;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;

/**
 * The spinning bar of a progress SweetAlertDialog, and its colour.
 */
public class ProgressHelper {
    private final ProgressBar progressBar;

    public ProgressHelper(Context context) {
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setBarColor(int barColor) {
        // When the bar has an indeterminate drawable, SRC_IN keeps its shape and replaces its
        // colour with barColor.
        if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
