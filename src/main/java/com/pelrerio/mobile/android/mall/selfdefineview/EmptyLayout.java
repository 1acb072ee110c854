/*
 * Covers a page with one placeholder state chosen by an integer code passed to setErrorType:
 * loading, load or network error, no data, or hidden. initViews inflates the error layout, starts
 * the loading animation, and sends clicks on the whole view and on the error image to
 * layoutClickListener. errorState records the last code applied and is forced to 4 whenever the
 * view becomes GONE. onInit and onReady are empty hooks, run at the end of construction and on
 * attach.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerio.mobile.android.outsale.R;

public class EmptyLayout extends android.widget.LinearLayout implements View.OnClickListener {

	private ImageView errorImage;
	private ImageView loadingImage;
	private TextView errorText;
	private TextView noText;
	private TextView errorClickText;
	private RelativeLayout errorLayout;
	private RelativeLayout emptyLayoutView;
	private Context context;
	private View.OnClickListener layoutClickListener;
	private String noDataContent = "";
	private int errorState;
	AnimationDrawable loadingAnimation;
	/**
	 * Only codes 1 and 5 set this back to true. Loading and plain no-data clear it, so taps are
	 * ignored in those states.
	 */
	private boolean clickable = true;

	public EmptyLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		View view = View.inflate(context,
				R.layout.base_view_error_layout, null);
        errorImage = (ImageView) view.findViewById(R.id.img_error_layout);
        loadingImage = (ImageView) view.findViewById(R.id.homefrag_anime);
		errorText = (TextView) view.findViewById(R.id.tv_error_layout);
		errorLayout = (RelativeLayout) view.findViewById(R.id.pageerrLayout);
		errorClickText = (TextView) view.findViewById(R.id.tv_error_click);
		emptyLayoutView = (RelativeLayout) view.findViewById(R.id.rl_empty);
		noText = (TextView) view.findViewById(R.id.tv_no);

		// The image's drawable must be an AnimationDrawable or this cast throws. The animation
		// runs from construction until a setErrorType code stops it.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.start();

		this.setBackgroundResource(R.color.windowBackground);
		// Background taps go through onClick, which switches to loading. The error image has its
		// own listener, which forwards the tap without changing state.
		EmptyLayout.this.setOnClickListener(this);

		errorImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) {
					if (layoutClickListener != null) {
						layoutClickListener.onClick(v);
					}
				}
			}
		});

		addView(view);
		onInit(context);
	}

	public void onInit(Context context) {
	}

	public void hide() {
		errorState = 4;
		setVisibility(View.GONE);
	}

	public int getErrorState() {
		return errorState;
	}

	@Override
	public void onClick(View v) {

		// A tap sets code 2, and code 2 clears clickable, so repeated taps while loading do not
		// reach the listener again.
		if (clickable) {
			//点击时将状态设置为加载中。
			setErrorType(2);
			if (layoutClickListener != null) {
				layoutClickListener.onClick(v);
			}
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onReady();
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void onReady() {
	}

	public void setErrorMessage(String msg) {
		errorText.setText(msg);
	}

	public void setErrorType(int i) {

		// Every call first makes the view visible, and a code outside 1 to 6 does only that. Code
		// 4 then sets GONE again, which records state 4 through the override.
		setVisibility(View.VISIBLE);
		switch (i) {
		case 1:
			errorState = 1;
			noText.setVisibility(View.GONE);
			emptyLayoutView.setVisibility(View.VISIBLE);
			// NetworkUtils2.isNetworkAvailable() picks the message: true shows the load-error
			// text, false the network-error text. Both use the same image and show the retry hint.
			if (NetworkUtils2.isNetworkAvailable()) {
				errorText.setText(R.string.error_view_load_error_click_to_refresh);
                errorImage.setBackgroundResource(R.drawable.nonetwork);
			} else {
				errorText.setText(R.string.error_view_network_error_click_to_refresh);
                errorImage.setBackgroundResource(R.drawable.nonetwork);
			}
			errorClickText.setVisibility(View.VISIBLE);
			errorImage.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);
			loadingAnimation.stop();
			clickable = true;
			break;
		case 2:
			noText.setVisibility(View.GONE);
			emptyLayoutView.setVisibility(View.VISIBLE);
			errorState = 2;
			loadingImage.setVisibility(View.VISIBLE);
			errorClickText.setVisibility(View.GONE);
			loadingAnimation.start();
			errorImage.setVisibility(View.GONE);
			errorText.setText(R.string.error_view_loading);
			clickable = false;
			break;
        // Code 3 and code 5 both show the no-data message. Code 5 also shows the click hint and
        // stays clickable; code 3 does neither.
        case 3:
            errorState = 3;
            noText.setVisibility(View.GONE);
            emptyLayoutView.setVisibility(View.VISIBLE);
            errorImage.setBackgroundResource(R.drawable.nonetwork);
            errorImage.setVisibility(View.VISIBLE);
            errorClickText.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            loadingAnimation.stop();
            showNoDataText();
			clickable = false;
            break;
		case 5:
			noText.setVisibility(View.GONE);
			emptyLayoutView.setVisibility(View.VISIBLE);
			errorState = 5;
            errorImage.setBackgroundResource(R.drawable.nonetwork);
            errorImage.setVisibility(View.VISIBLE);
			errorClickText.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);
			loadingAnimation.stop();
			showNoDataText();
			clickable = true;
			break;
		// Code 6 only swaps which text block is visible. errorState, clickable and the animation
		// keep their previous values.
		case 6:
			noText.setVisibility(View.VISIBLE);
			emptyLayoutView.setVisibility(View.GONE);
			break;
		case 4:
			setVisibility(View.GONE);
			loadingAnimation.stop();
			break;

		}
	}

	/**
	 * Must not be null, because showNoDataText calls equals on it. An empty string falls back to
	 * the default no-data string.
	 */
	public void setNoDataContent(String noDataContent) {
		this.noDataContent = noDataContent;
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		layoutClickListener = listener;
	}

	public void showNoDataText() {
		if (!noDataContent.equals("")) {
			errorText.setText(noDataContent);
		} else {
			errorText.setText(R.string.error_view_no_data);
		}
	}

	public ImageView getImg() {
		return errorImage;
	}

	@Override
	public void setVisibility(int visibility) {
		// Every path to GONE, including hide() and code 4, sets errorState to 4. Other visibility
		// values leave it unchanged.
		if (visibility == View.GONE) {
			errorState = 4;
		}
		super.setVisibility(visibility);
	}

	public String getMessage() {
        return errorText != null ? errorText.getText().toString() : "";
	}

}
