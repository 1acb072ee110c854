/*
 * Holds Callback2, an abstract rx Subscriber with no body of its own, so each subclass must supply
 * onNext, onError and onCompleted.
 */
package com.pelrerio.mobile.android.sns.fragment;

import rx.Subscriber;

/**
 * Rx helpers of the fragments: Callback2 is the subscriber that BaseProgressFragment.subscribe hands
 * the result of an Observable to (onNext, onError, onCompleted).
 */
public class RxHelper {

    public abstract static class Callback2<T> extends Subscriber<T> {
    }
}
