/*
 * Lists stored upload tasks, restored from the OkGo upload database by the filter given at
 * construction. It offers the same bulk checks and actions as the download list, and they read
 * only the adapter's current data, so updateData must fill it first. Binding a row draws its
 * progress through FileTransferVH and registers a listener. That listener redraws the row on
 * progress or error and posts an UploadedFileNumChangeEvent when an upload finishes; removal posts
 * nothing.
 */
package com.ralrizo.ppm.transfer.ui.adapter;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.transfer.event.UploadedFileNumChangeEvent;
import com.ralrizo.ppm.transfer.upload.MyUpload;
import com.ralrizo.ppm.transfer.upload.MyUploadTask;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;

public class FileUploadAdapter extends BaseFileTransferAdapter<MyUploadTask<?>> {

    public FileUploadAdapter(String actionName, int dataType) {
        super(actionName, dataType);
    }

    @Override
    public void updateData() {
        // Any other dataType keeps the existing list.
        if (mDataType == TYPE_ALL) {
            setNewData(MyUpload.restore(UploadManager.getInstance().getAll()));
        } else if (mDataType == TYPE_FINISH) {
            setNewData(MyUpload.restore(UploadManager.getInstance().getFinished()));
        } else if (mDataType == TYPE_ING) {
            setNewData(MyUpload.restore(UploadManager.getInstance().getUploading()));
        }
    }

    @Override
    public boolean hasIngTask() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (MyUploadTask<?> task : getData()) {
                // Tasks that are waiting to start count as in progress too.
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
            for (MyUploadTask<?> task : getData()) {
                if (task.progress.status == Progress.PAUSE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAllError() {
        // With no data the loop is skipped and true is returned.
        if (!ObjectUtils.isEmpty(getData())) {
            for (MyUploadTask<?> task : getData()) {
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
            for (MyUploadTask<?> task : getData()) {
                // Only paused tasks are restarted; failed uploads are not retried here.
                if (task.progress.status == Progress.PAUSE) {
                    task.start();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void pauseAll() {
        // Pausing is delegated to the MyUpload singleton, then all rows are rebound to show the
        // new state.
        MyUpload.getInstance().pauseAll();
        notifyDataSetChanged();
    }

    @Override
    public void removeAll() {
        if (!ObjectUtils.isEmpty(getData())) {
            for (MyUploadTask<?> task : getData()) {
                // Each task is removed, and the list is redrawn once after the loop.
                task.remove();
            }
            notifyDataSetChanged();
        }
    }
    
    @Override
    protected void convert(FileTransferVH helper, MyUploadTask<?> item) {
        MyUploadTask<?> task = getItem(helper.getBindingAdapterPosition());
        helper.refreshData(task.progress);
        task.register(new UploadListener(TAG) {
            @Override
            public void onStart(Progress progress) {

            }

            @Override
            public void onProgress(Progress progress) {
                // The holder may be bound to another position by now, so progress is drawn only
                // when its current position still holds this task.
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
            public void onFinish(Object o, Progress progress) {
                // Other screens learn of the newly uploaded file through RxBus.
                RxBus.getDefault().post(new UploadedFileNumChangeEvent());
            }

            @Override
            public void onRemove(Progress progress) {

            }
        });
        // Clicks on the start and remove icons are routed to the adapter's child click listener.
        helper.addOnClickListener(R.id.start_iv);
        helper.addOnClickListener(R.id.remove_iv);
    }
}
