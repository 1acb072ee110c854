/*
 * Gives each row that starts a new index tag a title strip of fixed height. getItemOffsets
 * reserves the space above that row, onDraw paints the strip into that space beneath the items,
 * and onDrawOver paints a sticky strip for the topmost visible row on top of everything. All three
 * rely on data being in the same order as the adapter's positions, with equal tags grouped
 * together, because a section start is found by comparing a row's tag with the tag of the row
 * before it. setData only swaps the list and does not itself trigger a relayout.
 */
package com.pelrerio.mobile.android.sns.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.pelrerio.mobile.android.sns.IndexBar.model.IndexItem;

import java.util.List;

/**
 * Draws the index letter of each section above the first row of that section of a list sorted
 * by the IndexBar, and keeps the current section's letter pinned at the top.
 */
public class ContactsSectionDecoration extends RecyclerView.ItemDecoration {
	private List<? extends IndexItem> data;
	private final Paint backgroundPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int titleHeight;
	private final int textPadding;

	public ContactsSectionDecoration(Context context, List<? extends IndexItem> data) {
		this.data = data;
		// A 28dp title height and a 12dp left text padding are converted to pixels once; e.g. at
		// density 3 the strip is 84 px tall.
		titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
		textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
		backgroundPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
	}

	public ContactsSectionDecoration setData(List<? extends IndexItem> data) {
		this.data = data;
		return this;
	}

	private String tagAt(int position) {
		// Out-of-range positions, including RecyclerView's NO_POSITION (-1) and position + 1 past
		// the end, return null instead of throwing.
		if (data == null || position < 0 || position >= data.size()) {
			return null;
		}
		return data.get(position).getBaseIndexTag();
	}

	private boolean startsSection(int position) {
		String tag = tagAt(position);
		// Position 0 always starts a section when it has a tag, and a row whose tag is null never
		// starts one. E.g. tags A, A, B give true, false, true.
		return tag != null && (position == 0 || !tag.equals(tagAt(position - 1)));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Uses the layout position rather than the adapter position, so the offset matches where
		// the row sits now even while adapter changes are pending.
		int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
		if (startsSection(position)) {
			outRect.set(0, titleHeight, 0, 0);
		} else {
			outRect.set(0, 0, 0, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			int position = params.getViewLayoutPosition();
			if (startsSection(position)) {
				// The strip fills the gap reserved by getItemOffsets and ends at the child's top
				// minus its top margin.
				int bottom = child.getTop() - params.topMargin;
				drawTitle(c, left, right, bottom - titleHeight, tagAt(position));
			}
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (parent.getChildCount() == 0) {
			return;
		}
		View first = parent.getChildAt(0);
		int position = ((RecyclerView.LayoutParams) first.getLayoutParams()).getViewLayoutPosition();
		String tag = tagAt(position);
		if (tag == null) {
			return;
		}
		int top = parent.getPaddingTop();
		String next = tagAt(position + 1);
		// The next section's title pushes the pinned one up as it arrives.
		if (next != null && !next.equals(tag) && first.getBottom() < top + titleHeight) {
			// E.g. with titleHeight 84, no top padding and the first row's bottom at 50 px, the
			// strip is drawn from -34 to 50, partly off the top.
			top = first.getBottom() - titleHeight;
		}
		drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, tag);
	}

	private void drawTitle(Canvas c, int left, int right, int top, String tag) {
		c.drawRect(left, top, right, top + titleHeight, backgroundPaint);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// Centres the text vertically. ascent is negative, so subtracting the mean of ascent and
		// descent moves the baseline below the strip's middle by half the glyph height.
		float baseline = top + titleHeight / 2f - (metrics.ascent + metrics.descent) / 2;
		c.drawText(tag, left + textPadding, baseline, textPaint);
	}
}
