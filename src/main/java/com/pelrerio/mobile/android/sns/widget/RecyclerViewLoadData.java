/*
 * Subclasses supply the four callbacks, and onScrolled calls them on every scroll event. showTab
 * and hideTab repeat while scrolling, so they must cope with being called in the state they are
 * already in.
 */
package com.pelrerio.mobile.android.sns.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of a list whose second row is a tab strip (after a header row): reports the
 * first visible row, asks to pin or unpin a copy of the tabs as the strip leaves or comes back to
 * the top, and asks for the next page when the last row comes into view while the footer is idle.
 */
public abstract class RecyclerViewLoadData extends RecyclerView.OnScrollListener {
	/**
	 * Position of the tab strip in the list.
	 */
	private static final int TAB_POSITION = 1;

	private final LinearLayoutManager layoutManager;

	public RecyclerViewLoadData(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		int first = layoutManager.findFirstVisibleItemPosition();
		getFirstVisiblePosition(first);
		// A first visible position of 1 or more means the header row has scrolled fully off.
		// NO_POSITION (-1) on an empty list hides the tabs.
		if (first >= TAB_POSITION) {
			showTab();
		} else {
			hideTab();
		}
		// Only downward scrolls that bring the last row into view load, and only while the footer
		// is Normal. With 20 items, the last visible position must reach 19.
		if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1
				&& RecyclerViewStateUtils.getFooterViewState(recyclerView) == FooterView.Normal) {
			loadMoreData(recyclerView);
		}
	}

	public abstract void loadMoreData(RecyclerView view);

	public abstract void getFirstVisiblePosition(int firstVisiblePos);

	public abstract void showTab();

	public abstract void hideTab();
}
