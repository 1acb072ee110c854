/*
 * RecyclerView item decoration that draws the theme's list divider after each child and reserves
 * room for it. getItemOffsets adds the divider's intrinsic height below each item in vertical
 * mode, or its intrinsic width to the right in horizontal mode. onDraw paints the divider into
 * that gap for each attached child. The divider is read once from android:listDivider in the
 * constructor, and setOrientation accepts only the two LinearLayoutManager orientations.
 */
package com.pelrerio.mobile.android.sns.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration{
	
	private int orientation;

	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	
	protected Drawable divider;
	
	public DividerDecoration(Context context,int orientation) {
		// The theme must supply android:listDivider, because divider is used without a null check
		// when drawing and measuring.
		final TypedArray ta = context.obtainStyledAttributes(ATTRS);
		this.divider = ta.getDrawable(0);
		ta.recycle();
		setOrientation(orientation);
	}
	
	public void setOrientation(int orientation){
		// Only LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1) are accepted; any other value
		// throws before the field changes.
		if (orientation != LinearLayoutManager.HORIZONTAL
				&& orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}
	
	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawVertical(c,parent);
		}else {
			drawHorizontal(c,parent);
		}
	}

	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The divider starts just past the child's bottom margin and spans the parent's width
			// inside its padding; a child ending at 200 with margin 8 and a 2-pixel divider fills
			// 208 to 210.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}
	
	public void drawHorizontal(Canvas c ,RecyclerView parent){
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// Same as drawVertical turned sideways: the divider begins after the child's right
			// margin and is as wide as its intrinsic width.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}
	
	
	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			// The bottom inset equals the divider's height, the gap drawVertical fills; the margin
			// offset in drawing is not added here.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
}
