// Stand-in for MVPlug's MVPlugLvView (com.djjie.mvpluglib, not served by any registry): a view of paged lists, one per tab.
package com.djjie.mvpluglib.view;

public interface MVPlugLvView<P> extends MVPlugView<P> {
    /** Keeps where the next page of a tab starts; an empty or null flag means there is no next page. */
    void setPageFlag(int tabIndex, Object pageFlag);

    int getCurrenTabIndex();

    void setCanBeLoad(boolean canBeLoad);

    void onLoadMoreError();

    void stopRefreshing();

    void stopRefreshing(int tabIndex);

    void showEmtyView(int tabIndex);

    void showServerErrorView(int tabIndex);

    void showBadInternetView(int tabIndex);
}
