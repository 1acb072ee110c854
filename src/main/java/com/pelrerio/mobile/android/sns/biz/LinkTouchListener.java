/*
 * Touch listener for a TextView that highlights a MyURLSpan while it is pressed and forwards the
 * press to the shared SpanMovementMethod, which fires the click. linkPressed carries state from
 * ACTION_DOWN to the following MOVE, UP or CANCEL events. Those events are forwarded, and the gray
 * highlight removed, only while it is set. The listener consumes only a DOWN that lands on a link;
 * every other event returns false.
 */
package com.pelrerio.mobile.android.sns.biz;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkTouchListener implements View.OnTouchListener{

	/** 是否按到 link 的标志 */
	private boolean linkPressed = false;

	@Override
	public boolean onTouch(View v, MotionEvent m) {

		boolean ret = false;
		Layout widget = ((TextView) v).getLayout();
		if (widget != null) {

			int x = (int) m.getX();
			int y = (int) m.getY();

			int line = widget.getLineForVertical(y);
			// off is the character index nearest x on the touched line, computed from the raw view
			// coordinates.
			int off = widget.getOffsetForHorizontal(line, x);

			TextView textView = (TextView) v;
			// Gets a SpannableString for the text, which is the same object if the text already is
			// one; span edits reach the view through setText.
			Spannable currentSpannedText = SpannableString.valueOf(textView.getText());

			switch (m.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 找到点击处的 href
				// start, end 分别记录 href 的第一个字符到最后一个字符的偏移
				int start = 0;
				int end = 0;
				MyURLSpan[] link =currentSpannedText.getSpans(0, currentSpannedText.length(), MyURLSpan.class);
				for (MyURLSpan link1 : link) {
					int linkStart = currentSpannedText.getSpanStart(link1);
					int linkEnd = currentSpannedText.getSpanEnd(link1);
					// off 记录了用户点击的位置的偏移；
					if (linkStart <= off && off <= linkEnd) {
						// 修改标志  , 发现点击处的 href
						start = linkStart;
						end = linkEnd;
						linkPressed = true;
						break;
					}
				}

				// Because >= binds tighter than &, the press is kept only when x lies within the
				// drawn width of the line, so taps in blank space past a short line are ignored.
				linkPressed = linkPressed & widget.getLineWidth(line) >= x;

				if (linkPressed) {
					ret = true;
					// 按下时背景高亮
					
					SpanMovementMethod.getInstance().onTouchEvent(textView, currentSpannedText, m);
					
					BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0xffe9e9e9);
					currentSpannedText.setSpan(backgroundColorSpan, start,
							end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

					textView.setText(currentSpannedText);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (this.linkPressed) {
					SpanMovementMethod.getInstance().onTouchEvent(textView, currentSpannedText, m);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (linkPressed) {
					SpanMovementMethod.getInstance().onTouchEvent(textView, currentSpannedText, m);
					SpanMovementMethod.getInstance().cancelLongPress();
					// 释放时去除背景高亮
					BackgroundColorSpan[] bg = currentSpannedText.getSpans(0, currentSpannedText.length(), BackgroundColorSpan.class);
					for (BackgroundColorSpan backgroundColorSpan : bg) {
						currentSpannedText.removeSpan(backgroundColorSpan);
					}

					textView.setText(currentSpannedText);
					linkPressed = false;
				}
				break;
			default:
				break;
			}
		}

		return ret;
	}

}
