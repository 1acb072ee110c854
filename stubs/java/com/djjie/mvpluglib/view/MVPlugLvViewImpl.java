// Stand-in for MVPlug's MVPlugLvViewImpl (com.djjie.mvpluglib, not served by any registry): a fragment of paged lists,
// one adapter per tab (the host activity starts the first load). It keeps each tab's page flag and asks the presenter
// for the next page when a list's last row shows and the flag says there is one.
package com.djjie.mvpluglib.view;

import android.text.TextUtils;
import android.util.SparseArray;

import com.djjie.mvpluglib.presenter.MVPlugAdapter;
import com.djjie.mvpluglib.presenter.MVPlugLvPresenter;

import java.util.ArrayList;
import java.util.List;

public class MVPlugLvViewImpl<P extends MVPlugLvPresenter> extends MVPlugViewImpl<P> implements MVPlugLvView<P> {
    private int currentTabIndex;
    private final SparseArray<Object> pageFlags = new SparseArray<>();
    private final List<MVPlugAdapter> adapterList = new ArrayList<>();
    private boolean canBeLoad = true;

    public void setCurrentTabIndex(int tabIndex) {
        currentTabIndex = tabIndex;
    }

    @Override
    public int getCurrenTabIndex() {
        return currentTabIndex;
    }

    @Override
    public void setPageFlag(int tabIndex, Object pageFlag) {
        pageFlags.put(tabIndex, pageFlag);
        canBeLoad = true;
    }

    /** False while a page is being asked for; a page flag or this call with true allows the next one. */
    @Override
    public void setCanBeLoad(boolean canBeLoad) {
        this.canBeLoad = canBeLoad;
    }

    /** Called when a next page failed; the list stays as it was. */
    @Override
    public void onLoadMoreError() {
    }

    public List<MVPlugAdapter> getAdapterList() {
        return adapterList;
    }

    public void enableLoadMore(MVPlugAdapter adapter) {
        enableLoadMore(0, adapter);
    }

    public void enableLoadMore(final int tabIndex, MVPlugAdapter adapter) {
        while (adapterList.size() <= tabIndex) adapterList.add(null);
        adapterList.set(tabIndex, adapter);
        adapter.setOnLoadMoreListener(new MVPlugAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Object flag = pageFlags.get(tabIndex);
                if (!canBeLoad || flag == null || TextUtils.isEmpty(flag.toString()) || presenter == null) return;
                canBeLoad = false;
                presenter.onLoadMore(tabIndex, flag);
            }
        });
    }

    public void onRefresh(int tabIndex) {
        if (presenter != null) presenter.onRefresh(tabIndex);
    }

    @Override
    public void stopRefreshing() {
    }

    @Override
    public void stopRefreshing(int tabIndex) {
        stopRefreshing();
    }

    @Override
    public void showEmtyView(int tabIndex) {
        showEmtyView();
    }

    @Override
    public void showServerErrorView(int tabIndex) {
    }

    @Override
    public void showBadInternetView(int tabIndex) {
    }
}
