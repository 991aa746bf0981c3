/*
 * Turns a server-side failure into a stream error. Each model is checked with isSuccess; an
 * unsuccessful one is thrown as a NetError from NetErrorProvider, which ends the stream so onError
 * receives it. Successful models pass through unchanged.
 */
package com.ralrizo.base.baseproject.net.transformer;

import com.ralrizo.base.baseproject.net.error.NetErrorProvider;
import com.ralrizo.base.baseproject.net.model.IModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class ApiTransformer<T extends IModel>
        implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.flatMap(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T t) throws Exception {
                if (!t.isSuccess()) {
                    throw NetErrorProvider.provide(t);
                }
                return Observable.just(t);
            }
        });
    }
}
