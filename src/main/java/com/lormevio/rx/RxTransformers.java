/*
 * Holds a reusable transformer for HttpResults streams, applied with compose.
 */
package com.lormevio.rx;

import com.lormevio.retrofit.model.HttpResults;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    /**
     * Runs the request off the main thread and delivers its answer on the main thread.
     */
    public static <T> ObservableTransformer<HttpResults<T>, HttpResults<T>> applySchedulers() {
        return new ObservableTransformer<HttpResults<T>, HttpResults<T>>() {
            @Override
            public ObservableSource<HttpResults<T>> apply(Observable<HttpResults<T>> upstream) {
                // subscribeOn moves the subscription, and so the Retrofit call, to the IO pool;
                // observeOn then moves every later callback, such as a ResponseSubscriber's, to
                // the main thread.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
