/*
 * Draws index letters in equal vertical slots and maps touches to those slots. setSourceData sorts
 * the shared list in place and, when only the real letters are wanted, replaces the letter set
 * with those found in the data. Touching shows the letter in the hint view and scrolls the linked
 * LinearLayoutManager to the first item with that tag. The list given to setSourceData is kept and
 * searched on every touch, so the adapter must show that same list in that order.
 */
package com.pelrerio.mobile.android.sns.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelrerio.mobile.android.sns.IndexBar.model.IndexItem;
import com.pelrerio.mobile.android.sns.IndexBar.sort.DefaultIndexProcessor;
import com.pelrerio.mobile.android.sns.IndexBar.sort.IndexProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vertical A-Z bar beside a list. setSourceData sorts the list by the pinyin of each item and
 * tags it; touching a letter shows it in the hint view and scrolls the list to the first item of
 * that letter.
 */
public class IndexBar extends View {
	/**
	 * 27 fixed letters, with "#" last.
	 */
	private static final String[] ALL_TAGS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final IndexProcessor processor = new DefaultIndexProcessor();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Replaced only inside setSourceData, so setNeedRealIndex takes effect only if it is called
	 * before setSourceData.
	 */
	private List<String> tags = new ArrayList<>(Arrays.asList(ALL_TAGS));
	private List<? extends IndexItem> sourceData;
	private boolean needRealIndex;
	private TextView hintTextView;
	private LinearLayoutManager layoutManager;
	private int pressedIndex = -1;

	public IndexBar(Context context) {
		this(context, null);
	}

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/**
	 * The view that shows the letter under the finger while the bar is pressed.
	 */
	public IndexBar setHintTextView(TextView hintTextView) {
		this.hintTextView = hintTextView;
		return this;
	}

	/**
	 * When true the bar shows only the letters that the data holds, else the whole A-Z and #.
	 */
	public IndexBar setNeedRealIndex(boolean needRealIndex) {
		this.needRealIndex = needRealIndex;
		return this;
	}

	public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		return this;
	}

	/**
	 * Sorts and tags the list in place; callers then refresh their adapter with the same list.
	 */
	public IndexBar setSourceData(List<? extends IndexItem> sourceData) {
		this.sourceData = sourceData;
		// Sorting happens in place, so the caller's list changes order.
		processor.sortItems(sourceData);
		if (needRealIndex) {
			List<String> realTags = new ArrayList<>();
			processor.collectTags(sourceData, realTags);
			tags = realTags;
		}
		requestLayout();
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (tags.isEmpty()) {
			return;
		}
		// Every letter gets an equal share of the inner height; 540 px over 27 letters gives 20 px
		// each.
		float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / tags.size();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The ascent is negative, so this offset centres each letter's glyphs vertically in its
		// slot.
		float baseline = itemHeight / 2 - (metrics.ascent + metrics.descent) / 2;
		for (int i = 0; i < tags.size(); i++) {
			paint.setColor(i == pressedIndex ? Color.RED : Color.DKGRAY);
			canvas.drawText(tags.get(i), getWidth() / 2f, getPaddingTop() + itemHeight * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tags.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / tags.size();
			// With 20 px slots and no padding, a touch at y = 95 gives index 4, "E". Touches above
			// or below the bar are clamped to the first or last letter.
			int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
			index = Math.max(0, Math.min(tags.size() - 1, index));
			// Acting only when the slot changes stops a finger moving within one letter from
			// scrolling again and again.
			if (index != pressedIndex) {
				pressedIndex = index;
				String tag = tags.get(index);
				if (hintTextView != null) {
					hintTextView.setVisibility(View.VISIBLE);
					hintTextView.setText(tag);
				}
				scrollToTag(tag);
				invalidate();
			}
			return true;
		// Lifting the finger, a cancel or any other action clears the highlight and hides the
		// hint.
		default:
			pressedIndex = -1;
			if (hintTextView != null) {
				hintTextView.setVisibility(View.GONE);
			}
			invalidate();
			return true;
		}
	}

	private void scrollToTag(String tag) {
		// Touches still update the bar and the hint before both links are set, but nothing
		// scrolls.
		if (layoutManager == null || sourceData == null) {
			return;
		}
		// Finds the first item with the tag, which starts that letter's block in the sorted list.
		// A letter with no items, which only the full A-Z set can offer, leaves the list where it
		// is.
		for (int i = 0; i < sourceData.size(); i++) {
			if (tag.equals(sourceData.get(i).getBaseIndexTag())) {
				// An offset of 0 puts the found item at the very top.
				layoutManager.scrollToPositionWithOffset(i, 0);
				return;
			}
		}
	}
}
