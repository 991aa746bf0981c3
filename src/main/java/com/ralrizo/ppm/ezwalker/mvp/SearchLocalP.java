/*
 * Runs the base class's permission-gated file scan filtered by a keyword and delivers the matches
 * to the search view, showing loading until results or an error arrive.
 */
package com.ralrizo.ppm.ezwalker.mvp;

import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;
import com.ralrizo.base.dbmodel.ppm.LocalFileModelDb;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchLocalP extends BaseLocalFileP<SearchLocalV> {


    public void getLocalFileList(String keywords) {
        getLocalModelFileObservable(keywords)
                .compose(new SchedulerTransformer<List<LocalFileModelDb>>())
                .subscribe(new Observer<List<LocalFileModelDb>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Unlike the other presenters here, this disposable is not passed to
                        // addDisposable, so the presenter does not track this subscription.
                        getView().showLoading();
                    }

                    @Override
                    public void onNext(List<LocalFileModelDb> list) {
                        // Loading is cleared when results arrive, and also on an error, which
                        // shows a toast.
                        getView().hideLoading();
                        getView().onGetSearchData(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().hideLoading();
                        // When permission is denied, the toast shows the same notice text as the
                        // base class dialog.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // The permission-driven source never calls onComplete, so in practice
                        // loading is cleared in onNext or onError.
                        getView().hideLoading();
                    }
                });
    }
}
