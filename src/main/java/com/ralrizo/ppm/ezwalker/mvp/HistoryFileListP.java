/*
 * Loads the recent-file history from the database newest first, pruning entries whose files no
 * longer exist on disk, and hands the rest to the view. The query and the deletions both run
 * inside the map step. SchedulerTransformer is applied before the observer updates the view. A
 * successful load also posts RecentNumChangeEvent on RxBus.
 */
package com.ralrizo.ppm.ezwalker.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.FileUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;
import com.ralrizo.base.dbDao.HistoryFileModelDbDao;
import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;
import com.ralrizo.ppm.cloudpage.event.RecentNumChangeEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HistoryFileListP extends BasePresenter<IHistoryFileListV> {

    public void getHistoryFileList() {
        // The DAO is taken from the application's shared session when this method is called,
        // before subscription.
        Observable.just(BaseApplication.getDaoSession().getHistoryFileModelDbDao())
                .map(new Function<HistoryFileModelDbDao, List<HistoryFileModelDb>>() {
                    @Override
                    public List<HistoryFileModelDb> apply(HistoryFileModelDbDao dao) throws Exception {
                        // Records are ordered by CreateTime descending, so the newest comes first.
                        List<HistoryFileModelDb> dbList =
                                dao.queryBuilder().orderDesc(HistoryFileModelDbDao.Properties.CreateTime).build().list();
                        List<HistoryFileModelDb> realList = new ArrayList<>();
                        // Records pointing at missing files are deleted from the table as a side
                        // effect, so each load also prunes the history and only existing files
                        // reach the view.
                        for (HistoryFileModelDb db : dbList) {
                            if (FileUtils.isFileExists(db.getFilePath())) {
                                realList.add(db);
                            } else {
                                dao.delete(db);
                            }
                        }

                        return realList;
                    }
                })
                .compose(new SchedulerTransformer<List<HistoryFileModelDb>>())
                .subscribe(new Observer<List<HistoryFileModelDb>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        getView().showLoading();
                    }

                    @Override
                    public void onNext(List<HistoryFileModelDb> list) {
                        // The list size is passed alongside the list; an empty history gives a
                        // size of 0.
                        getView().onGetDataSuccess(true, list.size(), list);
                        RxBus.getDefault().post(new RecentNumChangeEvent());
                        // onComplete is called by hand to hide loading; Observable.just then
                        // completes on its own, so hideLoading runs twice on success.
                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only clear loading; nothing is shown to the user.
                        getView().hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        getView().hideLoading();
                    }
                });
    }
}
