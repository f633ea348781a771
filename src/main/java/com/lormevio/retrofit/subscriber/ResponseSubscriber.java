/*
 * RxJava Observer for HttpResults streams that routes every outcome to two hooks. onNext checks
 * the result code, and stream errors are mapped to onError with CODE_NETWORK_ERROR and a fixed
 * message. Subclasses implement onSuccess and may override onError, whose default only logs.
 */
package com.lormevio.retrofit.subscriber;

import com.lormevio.common.log.AppLog;
import com.lormevio.retrofit.model.HttpResults;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Turns a server answer into onSuccess, and a failed result code or a network error into onError.
 */
public abstract class ResponseSubscriber<T> implements Observer<HttpResults<T>> {
    public static final int CODE_NETWORK_ERROR = -1;

    public abstract void onSuccess(T data, String msg);

    public void onError(int code, String msg) {
        AppLog.error("request failed: " + code + " " + msg);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResults<T> results) {
        if (results.isSuccess()) {
            onSuccess(results.results, results.desc);
        } else {
            onError(results.code, results.desc);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Every Throwable is reported the same way; its type is not passed on.
        onError(CODE_NETWORK_ERROR, "网络异常，请稍后重试");
    }

    @Override
    public void onComplete() {
    }
}
