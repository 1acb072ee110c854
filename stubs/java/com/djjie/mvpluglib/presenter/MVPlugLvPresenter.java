// Stand-in for MVPlug's MVPlugLvPresenter (com.djjie.mvpluglib, not served by any registry): a presenter of paged
// lists, one list per tab.
package com.djjie.mvpluglib.presenter;

public interface MVPlugLvPresenter extends MVPlugPresenter {
    /** First load of a tab's list. */
    void startTask(int tabIndex);

    /** Pull to refresh. */
    void onRefresh(int tabIndex);

    /** Next page, from the page flag the last page left with the view. */
    void onLoadMore(int tabIndex, Object pageFlag);

    /** The empty view was tapped. */
    void empertyTask(int tabIndex);
}
