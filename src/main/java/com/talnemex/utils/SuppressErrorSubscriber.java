package com.talnemex.utils;

import rx.Subscriber;

/**
 * Hands each item to {@link #call}; an error is logged and goes no further.
 */
public abstract class SuppressErrorSubscriber<T> extends Subscriber<T> {

    protected abstract void call(T item);

    @Override
    public void onNext(T item) {
        call(item);
    }

    @Override
    public void onError(Throwable e) {
        LogTv.e(this, e);
    }

    @Override
    public void onCompleted() {
    }
}
