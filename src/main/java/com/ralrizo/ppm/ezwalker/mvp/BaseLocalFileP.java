/*
 * Finds model files ending in wlk or wlkx under a fixed set of external storage folders and turns
 * them into LocalFileModelDb records for list screens. getLocalModelFileObservable first waits on
 * the storage permission request. It then resolves the folder list, which is cached in a static
 * field shared by every subclass instance. Finally it scans those folders recursively and filters
 * the files by name. Subclasses subscribe to that observable and pass a keyword, or null for no
 * filter. A denied permission surfaces as an error carrying the same message that is shown in a
 * dialog.
 */
package com.ralrizo.ppm.ezwalker.mvp;

import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.dbmodel.ppm.LocalFileModelDb;
import com.ralrizo.ppm.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseLocalFileP<V extends IView> extends BasePresenter<V> {

    /**
     * Folder list cached once per process on the first granted request and reused by every
     * presenter; if storage was not mounted at that moment, the cached list stays empty.
     */
    private static List<File> mLocalModelFileDirs;

    /**
     * Scans every given folder recursively and builds one record per matching file, then sorts the
     * whole result once.
     */
    private List<LocalFileModelDb> getLocalModelFileList(List<File> sdDirs, String keywords) {
        List<LocalFileModelDb> fileList = new ArrayList<>();
        // A null keyword becomes the empty string, which every name contains, so null means no
        // name filter.
        if (keywords == null) keywords = "";
        for (File dir : sdDirs) {
            List<File> files = FileUtils.listFilesInDir(dir, true);
            // ObjectUtils.isEmpty covers both a null and an empty listing, so folders that yield
            // no listing are skipped.
            if (!ObjectUtils.isEmpty(files)) {
                for (File file : files) {
                    // The suffix test lowercases the name but the keyword test does not: with
                    // keyword "plan", a file named Plan.WLKX passes the suffix check yet is
                    // dropped.
                    if (FileUtils.isFile(file)
                            && (file.getName().toLowerCase().endsWith("wlkx")
                            || file.getName().toLowerCase().endsWith("wlk"))
                            && file.getName().contains(keywords)) {
                        LocalFileModelDb model = new LocalFileModelDb();
                        model.setFileName(file.getName());
                        model.setFileMemorySize(FileUtils.getLength(file));
                        model.setFilePath(file.getAbsolutePath());
                        // The displayed create time is the file's last-modified time, formatted to
                        // minute precision.
                        model.setCreateTime(TimeUtils.millis2String(FileUtils.getFileLastModified(file), "yyyy-MM-dd HH:mm"));
                        fileList.add(model);
                    }
                }
            }
        }
        // The order comes from LocalFileModelDb's own compareTo, so changing that class changes
        // the list order.
        Collections.sort(fileList);
        return fileList;
    }

    /**
     * Emits only after storage permission is granted. On denial a notice dialog is shown and
     * the stream fails without emitting a list.
     */
    protected Observable<List<LocalFileModelDb>> getLocalModelFileObservable(final String keywords) {
        // The source emits true once when permission is granted and never calls onComplete, so
        // subscribers must treat onNext as the end of a successful load.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                requestStoragePermission(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        emitter.onNext(true);
                    }

                    @Override
                    public void onDenied() {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                        confirmDialog.setContentStr(R.string.local_file_need_permission);
                        confirmDialog.setCancelButtonGone();
                        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
                            @Override
                            public void onConfirm() {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                        // The error message uses the same string resource as the dialog, so
                        // subscribers that toast the message repeat the notice.
                        emitter.onError(new SecurityException(getContext().getString(R.string.local_file_need_permission)));
                    }
                });
            }
        }).map(new Function<Boolean, List<File>>() {
            @Override
            public List<File> apply(Boolean aBoolean) throws Exception {
                // The shared static cache is filled lazily; later calls skip the storage-state
                // check entirely.
                if (mLocalModelFileDirs == null) {
                    mLocalModelFileDirs = getLocalModelFileDirs();
                }
                return mLocalModelFileDirs;
            }
        }).map(new Function<List<File>, List<LocalFileModelDb>>() {
            @Override
            public List<LocalFileModelDb> apply(List<File> files) throws Exception {
                return getLocalModelFileList(files, keywords);
            }
        });
    }

    /**
     * Builds four candidate folders under the external storage root and adds them whether or not
     * they exist.
     */
    private List<File> getLocalModelFileDirs() {
        List<File> dirs = new ArrayList<>();
        // When external storage is not mounted, an empty list is returned and nothing is scanned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Download");
            File dmsDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DMS-Cloud");
            File ezwalkerDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DMS-ezWalker");
            File dingtalkDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DingTalk");


            dirs.add(downloadDir);
            dirs.add(dmsDir);
            dirs.add(ezwalkerDir);
            dirs.add(dingtalkDir);
        }

        return dirs;
    }


}
