/*
 * Runs subscription work, such as the network call, on the io scheduler and delivers results on
 * the Android main thread, so observers can update the UI.
 */
package com.ralrizo.base.baseproject.net.transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerTransformer<T>
        implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
