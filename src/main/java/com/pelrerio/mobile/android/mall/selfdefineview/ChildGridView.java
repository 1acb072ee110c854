/*
 * A GridView that measures tall enough to show all of its items rather than scroll, for use inside
 * another scrolling container.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ChildGridView extends GridView {

	public ChildGridView(Context context) {
		super(context);
	}

	public ChildGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int id, int is) {
		/**
		 * 重写onMeasure方法用于设置GridView不滚动
		 */
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The second argument is dropped and replaced by AT_MOST 536870911, which is
		// Integer.MAX_VALUE >> 2 and fits in the 30 size bits that MeasureSpec leaves beside its
		// two mode bits. The grid therefore sizes to all of its rows.
		super.onMeasure(id, expandSpec);

	}

}
