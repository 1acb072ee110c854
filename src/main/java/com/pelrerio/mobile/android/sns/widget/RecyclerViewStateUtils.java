package com.pelrerio.mobile.android.sns.widget;

import android.support.v7.widget.RecyclerView;

import com.pelrerio.mobile.android.sns.adapter.base.HeaderFooterRecyclerAdapter;

/**
 * Every method here acts only when the adapter is a HeaderFooterRecyclerAdapter with at least one
 * footer.
 */
public class RecyclerViewStateUtils {

	/**
	 * get footer view current state
	 *
	 * @param recyclerView mRecyclerView
	 * @return state
	 */
	public static int getFooterViewState(RecyclerView recyclerView) {
		// Returns 1 when there is no adapter, the adapter is another type, or it has no footer.
		// recyclerView must not be null.
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (adapter != null && adapter instanceof HeaderFooterRecyclerAdapter) {
			if (((HeaderFooterRecyclerAdapter) adapter).getFooterCount() > 0) {
				return ((HeaderFooterRecyclerAdapter) adapter).getFooterStatus();
			}
		}
		return 1;
	}

	/**
	 * set footer view current state, see {@link #setFooterViewState(RecyclerView, int, FooterView.ErrorListener)}.
	 *
	 * @param recyclerView   mRecyclerView
	 * @param state          footer status
	 */
	public static void setFooterViewState(RecyclerView recyclerView, int state) {
		// The three-argument overload does not null-check recyclerView itself, so the check has to
		// happen here.
		if (recyclerView != null){
			setFooterViewState(recyclerView,state,null);
		}
	}

	/**
	 * set footer view current state
	 *
	 * @param recyclerView   mRecyclerView
	 * @param state          footer state
	 * @param errorListener  listener set when the state is 4
	 */
	public static void setFooterViewState(RecyclerView recyclerView,
			int state, FooterView.ErrorListener errorListener) {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (adapter != null && adapter instanceof HeaderFooterRecyclerAdapter) {
			if (((HeaderFooterRecyclerAdapter) adapter).getFooterCount() > 0) {
				// The listener is only replaced for state 4 with a non-null listener, and it is
				// set before the state changes.
				if (state == 4 && errorListener != null){
					((HeaderFooterRecyclerAdapter) adapter).setOnErrorListener(errorListener);
				}
				((HeaderFooterRecyclerAdapter) adapter).setFooterState(state);
			}
		}
	}

}
