/*
 * Lists stored download tasks, restored from the OkGo download database by the filter chosen at
 * construction. The bulk checks and actions walk only the adapter's current data, so updateData
 * must fill it first. Binding a row draws its progress through FileTransferVH and registers a
 * listener. That listener redraws the row on progress or error and posts a
 * DownloadTaskNumChangeEvent on finish or removal.
 */
package com.ralrizo.ppm.transfer.ui.adapter;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.ralrizo.ppm.transfer.download.MyDownloadTask;
import com.ralrizo.ppm.transfer.event.DownloadTaskNumChangeEvent;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

public class FileDownloadAdapter extends BaseFileTransferAdapter<MyDownloadTask> {

    public FileDownloadAdapter(String actionName, int dataType) {
        super(actionName, dataType);
    }

    @Override
    public void updateData() {
        // A dataType other than the three constants leaves the current list unchanged.
        if (mDataType == TYPE_ALL) {
            setNewData(MyDownload.restore(DownloadManager.getInstance().getAll()));
        } else if (mDataType == TYPE_FINISH) {
            setNewData(MyDownload.restore(DownloadManager.getInstance().getFinished()));
        } else if (mDataType == TYPE_ING) {
            setNewData(MyDownload.restore(DownloadManager.getInstance().getDownloading()));
        }
    }

    @Override
    public boolean hasIngTask() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (MyDownloadTask task : getData()) {
                // Tasks that are waiting count as in progress, along with tasks that are loading.
                if (task.progress.status == Progress.LOADING || task.progress.status == Progress.WAITING) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasPausedTask() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (MyDownloadTask task : getData()) {
                if (task.progress.status == Progress.PAUSE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAllError() {
        // An empty or missing list skips the loop and returns true, so having no tasks counts as
        // all failed.
        if (!ObjectUtils.isEmpty(getData())) {
            for (MyDownloadTask task : getData()) {
                if (task.progress.status != Progress.ERROR) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void continueAll() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (MyDownloadTask task : getData()) {
                // Only paused tasks are restarted; failed or never-started tasks stay as they are.
                if (task.progress.status == Progress.PAUSE) {
                    task.start();
                }
            }
            // Rebinds all rows so each is redrawn from its task's current progress.
            notifyDataSetChanged();
        }
    }

    @Override
    public void pauseAll() {
        // Pausing goes through the MyDownload singleton instead of looping over this list.
        MyDownload.getInstance().pauseAll();
        notifyDataSetChanged();
    }

    @Override
    public void removeAll() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (MyDownloadTask task : getData()) {
                task.remove(true);
            }
            notifyDataSetChanged();
        }
    }
    
    @Override
    protected void convert(FileTransferVH helper, MyDownloadTask item) {
        MyDownloadTask task = getItem(helper.getBindingAdapterPosition());
        helper.refreshData(task.progress);
        task.register(new DownloadListener(TAG) {
            @Override
            public void onStart(Progress progress) {

            }

            @Override
            public void onProgress(Progress progress) {
                // The holder may have been recycled for another row while the download runs. The
                // row is redrawn only if the holder's current position still maps to this same
                // task object.
                if (getItem(helper.getBindingAdapterPosition()) == task) {
                    helper.refreshData(progress);
                }
            }

            @Override
            public void onError(Progress progress) {
                if (getItem(helper.getBindingAdapterPosition()) == task) {
                    helper.refreshData(progress);
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // Finishing and removal change the task counts, so other screens are told through
                // RxBus rather than redrawn here.
                RxBus.getDefault().post(new DownloadTaskNumChangeEvent());
            }

            @Override
            public void onRemove(Progress progress) {
                RxBus.getDefault().post(new DownloadTaskNumChangeEvent());
            }
        });
        // Clicks on the start and remove icons go to the adapter's child click listener.
        helper.addOnClickListener(R.id.start_iv);
        helper.addOnClickListener(R.id.remove_iv);
    }
}
