/*
 * Builds the toast's view in code and keeps the last toast in a static field, so each call can
 * cancel the previous toast before showing its own.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast in the middle of the screen with a tick for a success message. A new message replaces
 * the one still showing rather than queueing behind it.
 */
public class BToast {
	private static Toast toast;

	public static void showText(Context context, CharSequence text, int duration, boolean isSuccess) {
		if (toast != null) {
			toast.cancel();
		}
		// The application context builds both the view and the toast, so the toast kept in the
		// static field refers to the application rather than the caller's activity.
		Context appContext = context.getApplicationContext();
		float density = appContext.getResources().getDisplayMetrics().density;
		TextView view = new TextView(appContext);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		// Sizes are dp scaled by density: at density 3 the padding is 48 px, the corner radius 24
		// px and the gap under the tick 24 px.
		int padding = (int) (16 * density);
		view.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.argb(204, 0, 0, 0));
		background.setCornerRadius(8 * density);
		view.setBackgroundDrawable(background);
		if (isSuccess) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.checkbox_on_background, 0, 0);
			view.setCompoundDrawablePadding((int) (8 * density));
		}
		toast = new Toast(appContext);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
