// Stand-in for MVPlug's MVPlugLvPresenterImpl (com.djjie.mvpluglib, not served by any registry): a presenter of paged
// lists. Its ResLvObserver ends the view's refreshing and, when a first page fails, shows the view's no-network or
// server-error view for that tab.
package com.djjie.mvpluglib.presenter;

import com.djjie.mvpluglib.view.MVPlugLvView;

import java.io.IOException;

import rx.Subscriber;

public abstract class MVPlugLvPresenterImpl extends MVPlugPresenterImpl implements MVPlugLvPresenter {

    public MVPlugLvPresenterImpl(MVPlugLvView view) {
        super(view);
    }

    /** By default a refresh and a tap on the empty view load the first page again. */
    @Override
    public void onRefresh(int tabIndex) {
        startTask(tabIndex);
    }

    @Override
    public void empertyTask(int tabIndex) {
        startTask(tabIndex);
    }

    /** A list of one page has no next page to load. */
    @Override
    public void onLoadMore(int tabIndex, Object pageFlag) {
    }

    public abstract class ResLvObserver<T> extends Subscriber<T> {
        private final boolean isAsync;
        private final int tabIndex;

        /** isAsync: a first page (or refresh), passed back to onResult. */
        public ResLvObserver(boolean isAsync) {
            this(isAsync, ((MVPlugLvView) view).getCurrenTabIndex());
        }

        public ResLvObserver(boolean isAsync, int tabIndex) {
            this.isAsync = isAsync;
            this.tabIndex = tabIndex;
        }

        public abstract void onResult(T result, boolean isAsync);

        public abstract void onResErrorMsg(String errMsg);

        @Override
        public void onNext(T t) {
            view.dismissLoading();
            ((MVPlugLvView) view).stopRefreshing(tabIndex);
            if (isAsync) view.hideSpecialView();
            onResult(t, isAsync);
        }

        @Override
        public void onError(Throwable e) {
            view.dismissLoading();
            MVPlugLvView lvView = (MVPlugLvView) view;
            lvView.stopRefreshing(tabIndex);
            if (isAsync) {
                if (e instanceof IOException) lvView.showBadInternetView(tabIndex);
                else lvView.showServerErrorView(tabIndex);
            }
            onResErrorMsg(e.getMessage());
        }

        @Override
        public void onCompleted() {
        }
    }
}
