/*
 * Keeps a context and a weakly held view for one presenter, and runs RxJava work whose
 * subscriptions are collected so that detaching cancels them. subscribe sends a network observable
 * through the scheduler and API transformers, shows and hides the view's loading indicator, and
 * hands results to a ResponseListener. When the listener's handleError does not take an error, the
 * view's showError displays it. downLoadFile first asks for storage permission, then writes the
 * response body to the target file on the io scheduler and reports the file through the same
 * listener style. attachView must run before any work that reaches getView, because getView throws
 * when there is no view.
 */
package com.ralrizo.base.baseproject.mvp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.net.ApiObserver;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.error.NetErrorProvider;
import com.ralrizo.base.baseproject.net.model.IModel;
import com.ralrizo.base.baseproject.net.transformer.ApiTransformer;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BasePresenter<V extends IView> {

    private Context mContext;
    /**
     * Held weakly, so the presenter does not keep the view alive; it is null before attachView and
     * after detachView.
     */
    private WeakReference<V> mView;
    /**
     * Created lazily by addDisposable. detachView disposes and nulls it, so a later addDisposable
     * starts a fresh container.
     */
    private CompositeDisposable mCompositeDisposable;

    public Context getContext() {
        return mContext;
    }

    /**
     * Throws instead of returning null, so a callback that runs after detach, or after the view
     * was collected, fails with IllegalStateException.
     */
    public V getView() {
        if (mView == null || mView.get() == null) {
            throw new IllegalStateException("view can not be null");
        }
        return mView.get();
    }

    public void attachView(Context context, @NonNull V view) {
        mContext = context;
        mView = new WeakReference<>(view);
    }

    /**
     * Stops every tracked subscription before the view reference is dropped, so pending requests
     * stop delivering results to this presenter.
     */
    public void detachView() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }

        if (mView.get() != null) {
            mView.clear();
        }
        mView = null;
    }

    /**
     * Only checks that a reference is held, not that the view is still reachable: a collected view
     * still gives true here while getView throws.
     */
    public boolean isAttachView() {
        return mView != null;
    }

    public void onCreatePresenter(Bundle savedState) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Clears the context, then detaches the view and disposes the subscriptions.
     */
    public void onDestroyPresenter() {
        mContext = null;

        detachView();
    }

    protected void onCleared() {

    }

    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * Convenience form that always shows the loading indicator.
     */
    public <T extends IModel> void subscribe(@NonNull Observable<T> observable, @NonNull final ResponseListener<T> responseListener) {
        subscribe(observable, responseListener, true);
    }

    /**
     * The observable is first given schedulers, then passed through ApiTransformer, and
     * ApiObserver reports the result as onSuccess or onFailed. A null listener is allowed: the
     * model is then dropped and errors are not shown at all.
     */
    public <T extends IModel> void subscribe(@NonNull Observable<T> observable, @Nullable final ResponseListener<T> responseListener,
                                             boolean showLoading) {
        observable.
                compose(new SchedulerTransformer<T>()).
                compose(new ApiTransformer<T>()).
                subscribe(new ApiObserver<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable is what lets detachView cancel this request.
                        addDisposable(d);
                        if (showLoading) {
                            // onSubscribe runs on the thread that called subscribe, which may be a
                            // background thread, so showLoading is posted to the UI thread in that
                            // case.
                            if (ThreadUtils.isMainThread()) {
                                getView().showLoading();
                            } else {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showLoading();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(T model) {
                        if (showLoading) {
                            getView().hideLoading();
                        }

                        if (responseListener != null) {
                            responseListener.onSuccess(model);
                        }
                    }

                    @Override
                    public void onFailed(NetError netError) {
                        if (showLoading) {
                            getView().hideLoading();
                        }
                        // handleError returning true means the listener consumed the error;
                        // otherwise the view shows it.
                        if (responseListener != null && !responseListener.handleError(netError)) {
                            getView().showError(netError);
                        }
                    }
                });
    }

    /**
     * call.execute() blocks, so downLoadFile runs this step on the io scheduler. A denied
     * permission or a failed write shows a toast and emits no file.
     */
    private Function<Boolean, Observable<File>> getFileDownloadFunction(Call<ResponseBody> call, File targetFile) {
        return new Function<Boolean, Observable<File>>() {
            @Override
            public Observable<File> apply(Boolean permission) throws Exception {
                if (permission) {
                    boolean result = FileIOUtils.writeFileFromIS(targetFile, call.execute().body().byteStream(), false);
                    if (result) {
                        return Observable.just(targetFile);
                    } else {
                        getView().showToast(R.string.file_save_error);
                        return Observable.empty();
                    }
                } else {
                    getView().showToast(R.string.need_write_file_permission);
                    return Observable.empty();
                }
            }
        };
    }

    /**
     * Builds the final observer for downLoadFile, with the same listener and error rules as
     * subscribe.
     */
    private Observer<File> getFileDownloadObserver(@Nullable final ResponseListener<File> onDownLoadListener,
                                                   final boolean showLoading) {
        return new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracked like subscribe's disposable, so detachView also cancels a running
                // download.
                addDisposable(d);
                if (showLoading) {
                    getView().showLoading();
                }
            }

            @Override
            public void onNext(File targetFile) {
                if (showLoading) {
                    getView().hideLoading();
                }

                if (onDownLoadListener != null) {
                    onDownLoadListener.onSuccess(targetFile);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (showLoading) {
                    getView().hideLoading();
                }

                // Turns any throwable from the chain, such as an IOException from call.execute,
                // into a NetError.
                NetError netError = NetErrorProvider.provide(e);
                if (onDownLoadListener != null) {
                    if (!onDownLoadListener.handleError(netError)) {
                        getView().showError(netError);
                    }
                }
            }

            // Also hides the indicator here, because a denied permission or a failed write
            // completes without calling onNext.
            @Override
            public void onComplete() {
                if (showLoading) {
                    getView().hideLoading();
                }
            }
        };
    }

    /**
     * 下载文件
     *
     * @param call             网络请求
     * @param targetFile       目标文件
     * @param responseListener 成功回调
     * @param showLoading      是否展示Loading
     */
    public void downLoadFile(Call<ResponseBody> call, File targetFile,
                             final @Nullable ResponseListener<File> responseListener, boolean showLoading) {
        // The source emits one permission result and completes, so a download that emits no file
        // still ends in onComplete. The result may arrive on the main thread after a permission
        // dialog, so the download step is moved to the io scheduler.
        Observable.
                create(new ObservableOnSubscribe<Boolean>() {
                    // Runs once the chain is subscribed; the permission callback alone decides the
                    // single emitted value.
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        // 首先申请文件存储权限
                        requestStoragePermission(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                // True makes the flatMap step execute the call and write the file.
                                emitter.onNext(true);
                                emitter.onComplete();
                            }

                            @Override
                            public void onDenied() {
                                // False makes the flatMap step show a toast and emit nothing.
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        });
                    }
                }).
                observeOn(Schedulers.io()).
                flatMap(getFileDownloadFunction(call, targetFile)).
                compose(new SchedulerTransformer<File>()).
                subscribe(getFileDownloadObserver(responseListener, showLoading));
    }

    /**
     * 申请读写文件权限
     *
     * @param callback 权限回调
     */
    public void requestStoragePermission(final PermissionUtils.SimpleCallback callback) {
        // On Android 11 (R) and later, access is decided by the all-files-access grant. If it is
        // already granted, the callback is invoked at once and synchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                callback.onGranted();
            } else {
                // Otherwise a transparent UtilsTransActivity hosts PermissionActivityImpl, which
                // opens the system settings page and reports the outcome to the callback.
                UtilsTransActivity.start(new PermissionActivityImpl(callback));
            }
        } else {
            // Below R, the runtime WRITE_EXTERNAL_STORAGE permission is requested, and
            // PermissionUtils calls onGranted or onDenied.
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                    callback(callback).
                    request();
        }
    }

    /**
     * Delegate for the transparent activity that sends the user to the all-files-access settings
     * page and reports the result.
     */
    static final class PermissionActivityImpl extends UtilsTransActivity.TransActivityDelegate {

        /**
         * Static, so each new instance replaces the callback of any earlier request.
         */
        static PermissionUtils.SimpleCallback mCallback;

        public PermissionActivityImpl(PermissionUtils.SimpleCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onCreated(@NonNull final UtilsTransActivity activity, @Nullable Bundle savedInstanceState) {
            super.onCreated(activity, savedInstanceState);
            // Targets this app's own entry on the all-files-access settings screen by passing a
            // package URI.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + AppUtils.getAppPackageName()));
            activity.startActivityForResult(intent, 1001);
        }

        @Override
        public void onActivityResult(UtilsTransActivity activity, int requestCode, int resultCode, Intent data) {
            // The request code is not compared, so any result leads to a re-check of the grant.
            super.onActivityResult(activity, requestCode, resultCode, data);
            // 结束透明Activity
            ActivityUtils.finishActivity(UtilsTransActivity.class);
            // If no callback was stored, the result is dropped after the activity is finished.
            if (mCallback == null) return;
            // The outcome is read back from isExternalStorageManager; resultCode is not used.
            if (Environment.isExternalStorageManager()) {//是否允许管理所有文件
                mCallback.onGranted();
            } else {
                mCallback.onDenied();
            }
        }
    }
}
