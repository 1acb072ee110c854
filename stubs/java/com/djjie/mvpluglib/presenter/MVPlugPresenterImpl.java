// Stand-in for MVPlug's MVPlugPresenterImpl (com.djjie.mvpluglib, not served by any registry): binds itself to its
// view and runs the view's requests (RxJava 1 Observables) off the main thread, handing replies back on it.
package com.djjie.mvpluglib.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.djjie.mvpluglib.view.MVPlugView;

import retrofit2.HttpException;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MVPlugPresenterImpl implements MVPlugPresenter {
    protected MVPlugView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @SuppressWarnings("unchecked")
    public MVPlugPresenterImpl(MVPlugView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /** Runs the request; with showLoading the view shows its loading dialog until the reply. */
    public <T> void subscribe(boolean showLoading, Observable<T> observable, Subscriber<? super T> observer) {
        if (showLoading) view.showLoading();
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer));
    }

    /** The view's context, when the view is a fragment that is attached. */
    public Context getContext() {
        return view instanceof Fragment ? ((Fragment) view).getContext() : null;
    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    /** A reply for a plain request: the result, or the error's message and HTTP code (-1 when there is none). */
    public abstract class ResObserver<T> extends Subscriber<T> {
        private final boolean showLoading;

        public ResObserver() {
            this(false);
        }

        /** showLoading: the view shows its loading dialog from the request's start to its reply. */
        public ResObserver(boolean showLoading) {
            this.showLoading = showLoading;
        }

        public abstract void onResult(T result);

        public abstract void onResErrorMsg(String errMsg, int errCode);

        @Override
        public void onStart() {
            if (showLoading) view.showLoading();
        }

        @Override
        public void onNext(T t) {
            view.dismissLoading();
            onResult(t);
        }

        @Override
        public void onError(Throwable e) {
            view.dismissLoading();
            onResErrorMsg(e.getMessage(), e instanceof HttpException ? ((HttpException) e).code() : -1);
        }

        @Override
        public void onCompleted() {
        }
    }
}
