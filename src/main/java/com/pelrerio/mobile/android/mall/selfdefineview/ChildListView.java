/*
 * A ListView that measures to its full content height, so it can sit inside a scrolling parent and
 * show every row.
 */
package com.pelrerio.mobile.android.mall.selfdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChildListView extends ListView {

	public ChildListView(Context context) {
		super(context);
	}

	public ChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int id, int is) {
		/**
		 * 重写onMeasure方法用于解决嵌套不滚动
		 */
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The incoming height spec is ignored. AT_MOST 536870911 (Integer.MAX_VALUE >> 2) still
		// fits beside MeasureSpec's two mode bits, so the list measures every row.
		super.onMeasure(id, expandSpec);

	}

}
