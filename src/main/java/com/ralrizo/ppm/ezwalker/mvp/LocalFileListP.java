/*
 * Drives the local file list screen. It loads every matching model file through the base class
 * scan, deletes selected files together with their companion files, and shares selected files with
 * other apps. Loading and deletion both pass through SchedulerTransformer and report back through
 * showLoading, hideLoading and the ILocalFileListV callbacks. Sharing builds and starts an intent
 * directly in the calling code.
 */
package com.ralrizo.ppm.ezwalker.mvp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;
import com.ralrizo.base.dbmodel.ppm.LocalFileModelDb;
import com.ralrizo.ezwalker.mvp.VulkanPresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileListP extends BaseLocalFileP<ILocalFileListV> {

    public void getLocalFileList() {
        // Null keywords disable the name filter, so every wlk or wlkx file in the scanned folders
        // is listed.
        getLocalModelFileObservable(null)
                .compose(new SchedulerTransformer<List<LocalFileModelDb>>())
                .subscribe(new Observer<List<LocalFileModelDb>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        getView().showLoading();
                    }

                    @Override
                    public void onNext(List<LocalFileModelDb> list) {
                        // Loading is hidden here because the permission-driven source never
                        // completes, which leaves onComplete unused.
                        getView().hideLoading();
                        getView().onGetDataSuccess(true, list.size(), list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().hideLoading();
                        // When permission is denied, this shows the same notice text as a toast
                        // that the base class shows in its dialog.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Deletes each model's file and its companion files, then notifies the view; the map returns
     * true once the loop ends, whatever each individual delete returns.
     */
    public void deleteLocalFile(final List<LocalFileModelDb> models) {
        Observable.just(models)
                .map(new Function<List<LocalFileModelDb>, Boolean>() {
                    @Override
                    public Boolean apply(List<LocalFileModelDb> models) throws Exception {
                        for (LocalFileModelDb db : models) {
                            File realFile = new File(db.getFilePath());
                            //删除同目录下以 "$~" 加文件名开头的附属文件
                            if (realFile.getParentFile() != null) {
                                // Only the file's own folder is listed, without recursion.
                                List<File> childFiles = FileUtils.listFilesInDir(realFile.getParentFile());
                                if (!ObjectUtils.isEmpty(childFiles)) {
                                    for (File cacheFile : childFiles) {
                                        // For /x/Plan.wlkx, any sibling whose name starts with
                                        // VulkanPresenter.wlkxZipPrefix followed by Plan is
                                        // removed before the model file itself.
                                        if (cacheFile.getName().startsWith(VulkanPresenter.wlkxZipPrefix + FileUtils.getFileNameNoExtension(realFile))) {
                                            FileUtils.delete(cacheFile);
                                        }
                                    }
                                }
                            }

                            FileUtils.delete(realFile);
                        }
                        return true;
                    }
                })
                .compose(new SchedulerTransformer<Boolean>())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        getView().showLoading();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        getView().hideLoading();
                        // No reload happens here; refreshing the list is left to
                        // onDeleteFileSuccess.
                        getView().onDeleteFileSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors clear loading without notifying the view or the user.
                        getView().hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Requires a non-empty models list: with none, uris.get(0) throws IndexOutOfBoundsException.
     */
    public void shareLocalFiles(Activity context, List<LocalFileModelDb> models) {

        ArrayList<Uri> uris = new ArrayList<>();
        for (LocalFileModelDb db : models) {
            uris.add(UriUtils.file2Uri(FileUtils.getFileByPath(db.getFilePath())));
        }

        // Two or more files use ACTION_SEND_MULTIPLE with a Uri list; exactly one file uses
        // ACTION_SEND with a single Uri extra.
        boolean flag = uris.size() > 1;
        String action = flag ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND;
        Intent intent = new Intent(action);
        if (flag) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        // A wildcard MIME type lets a receiving app accept the files whatever their kind.
        intent.setType("*/*");
        // The intent is started directly on the given Activity; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }
}
