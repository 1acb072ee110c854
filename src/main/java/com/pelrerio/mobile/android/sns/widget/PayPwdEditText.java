/*
 * initStyle must run before the view does anything. It rebuilds the children as a transparent
 * EditText with a row of equal-width boxes laid over it. It also wires a tap on the row to
 * setFocus and adds a watcher that redraws the dots after each edit. Before initStyle, getPwdText
 * returns an empty string and setFocus does nothing.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row of boxes for a numeric pay password. The digits go into a hidden field under the boxes;
 * each box shows a dot for a typed digit, and the listener hears when the last box is filled.
 */
public class PayPwdEditText extends RelativeLayout {

	public interface OnTextFinishListener {
		void onFinish(String str);
	}

	private EditText editText;
	private TextView[] boxes = new TextView[0];
	private int pwdLength;
	private OnTextFinishListener listener;

	public PayPwdEditText(Context context) {
		super(context);
	}

	public PayPwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the boxes: the background drawable of the row, how many digits, the width of the
	 * lines between boxes (dp) and their colour, the dot colour and the dot size (sp).
	 */
	public void initStyle(int bgResId, int pwdLength, float splitLineWidth, int splitLineColor, int pwdColor, int pwdTextSize) {
		// Clearing first lets initStyle run again with new settings without stacking a second
		// field and row.
		removeAllViews();
		this.pwdLength = pwdLength;
		Context context = getContext();
		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The filter caps input at pwdLength digits, so the text never outgrows the boxes.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pwdLength) });
		editText.setCursorVisible(false);
		editText.setTextColor(Color.TRANSPARENT);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setLongClickable(false);
		// A generated id lets the row's ALIGN_TOP and ALIGN_BOTTOM rules refer to the field.
		editText.setId(View.generateViewId());
		addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundResource(bgResId);
		// The width is at least 1 px: 0.5 dp at density 1.5 gives 0.75, which truncates to 0 and
		// is raised to 1.
		int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splitLineWidth,
				getResources().getDisplayMetrics()));
		// splitLineColor and pwdColor are colour resource ids, resolved through getResources.
		int lineColor = getResources().getColor(splitLineColor);
		boxes = new TextView[pwdLength];
		for (int i = 0; i < pwdLength; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(getResources().getColor(pwdColor));
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdTextSize);
			// Zero width with weight 1 shares the width left after the lines equally among the
			// boxes.
			row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			boxes[i] = box;
			// Lines go only between boxes, so 6 boxes get 5 lines.
			if (i < pwdLength - 1) {
				View line = new View(context);
				line.setBackgroundColor(lineColor);
				row.addView(line, new LinearLayout.LayoutParams(lineWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		// The row takes the field's height, so the boxes leave room for the screen's other views.
		LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.addRule(ALIGN_TOP, editText.getId());
		rowParams.addRule(ALIGN_BOTTOM, editText.getId());
		addView(row, rowParams);
		// The row lies over the field, so a tap on it focuses the field.
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFocus();
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < boxes.length; i++) {
					// Boxes before the text's length show a dot and the rest are cleared, so a
					// delete empties boxes from the right.
					boxes[i].setText(i < s.length() ? "●" : "");
				}
				// This fires each time the text reaches full length, for example after a delete
				// and a new digit. The listener is read at that moment, so it may be set before or
				// after initStyle.
				if (s.length() == PayPwdEditText.this.pwdLength && listener != null) {
					listener.onFinish(s.toString());
				}
			}
		});
	}

	public String getPwdText() {
		return editText == null ? "" : editText.getText().toString();
	}

	/**
	 * Puts the cursor in the field and brings up the keyboard.
	 */
	public void setFocus() {
		if (editText == null) {
			return;
		}
		editText.requestFocus();
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void setOnTextFinishListener(OnTextFinishListener listener) {
		this.listener = listener;
	}
}
