/*
 * Adapts an RxJava Observer to two callbacks: each emitted model goes to onSuccess, and any error
 * is turned into a NetError by NetErrorProvider before reaching onFailed. onComplete does nothing,
 * and onSubscribe is left to subclasses.
 */
package com.ralrizo.base.baseproject.net;

import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.error.NetErrorProvider;
import com.ralrizo.base.baseproject.net.model.IModel;

import io.reactivex.Observer;

public abstract class ApiObserver<T extends IModel> implements Observer<T> {

    public ApiObserver() {
    }

    @Override
    public void onNext(T entity) {
        onSuccess(entity);
    }

    @Override
    public void onError(Throwable e) {
        onFailed(NetErrorProvider.provide(e));
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(NetError exception);
}
