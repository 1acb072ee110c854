/*
 * Only createDialog builds this dialog. It turns off the title, sets a white frame with a centered
 * spinner as the content and stretches the window over the screen. The caller shows and dismisses
 * it.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A white screen with a spinner that covers a page while its first content loads.
 */
public class FullScreenDialog extends Dialog {

	private FullScreenDialog(Activity activity) {
		super(activity);
	}

	public static FullScreenDialog createDialog(Activity activity) {
		FullScreenDialog dialog = new FullScreenDialog(activity);
		// The title feature has to be requested before setContentView, or the window rejects the
		// request.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout content = new FrameLayout(activity);
		content.setBackgroundColor(Color.WHITE);
		content.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			// Match-parent on both sides makes the dialog cover the whole screen rather than wrap
			// the spinner.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return dialog;
	}
}
