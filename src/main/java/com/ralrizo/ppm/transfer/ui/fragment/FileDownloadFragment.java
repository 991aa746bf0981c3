/*
 * Download variant of the transfer screen. Both lists hold MyDownloadTask items from
 * FileDownloadAdapter instances, and the fragment handles clicks for both, telling them apart by
 * adapter identity. A DownloadTaskNumChangeEvent on RxBus triggers initData, which reloads the
 * in-progress list and its header, then the finished list and its header. onDestroyView
 * unregisters the tag FileTransferAdapter from each in-progress task and drops the RxBus
 * subscription.
 */
package com.ralrizo.ppm.transfer.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.utils.FileOpenUtil;
import com.ralrizo.ppm.transfer.download.MyDownloadTask;
import com.ralrizo.ppm.transfer.event.DownloadTaskNumChangeEvent;
import com.ralrizo.ppm.transfer.mvp.FileDownloadPresenter;
import com.ralrizo.ppm.transfer.mvp.FileDownloadView;
import com.ralrizo.ppm.transfer.ui.adapter.BaseFileTransferAdapter;
import com.ralrizo.ppm.transfer.ui.adapter.FileDownloadAdapter;
import com.lzy.okgo.model.Progress;

public class FileDownloadFragment extends BaseFileTransferFragment<MyDownloadTask, FileDownloadPresenter> implements
    FileDownloadView {

    private FileDownloadAdapter mFinishAdapter;

    public FileDownloadFragment() {
        // Type 1 selects the download label.
        super(1);
    }

    @Override
    public BaseFileTransferAdapter getInProgressAdapter() {
        return new FileDownloadAdapter(mActionName, BaseFileTransferAdapter.TYPE_ING);
    }

    @Override
    public BaseFileTransferAdapter getFinishAdapter() {
        // Kept in a field so the click handlers and removeAllFinishRecord reach the same finished
        // adapter.
        mFinishAdapter = new FileDownloadAdapter(mActionName, BaseFileTransferAdapter.TYPE_FINISH);
        mFinishAdapter.setOnItemClickListener(this);
        mFinishAdapter.setOnItemChildClickListener(this);
        return mFinishAdapter;
    }

    @Override
    public void removeAllFinishRecord() {
        mFinishAdapter.removeAll();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // task stays null for any other adapter, and the method then returns without acting.
        MyDownloadTask task = null;
        if (adapter == mInProgressAdapter){
            task = mInProgressAdapter.getItem(position);
        }else if (adapter == mFinishAdapter){
            task = mFinishAdapter.getItem(position);
        }
        if (task == null) {
            return;
        }
        Progress progress = task.progress;
        int id = view.getId();
        if (id == R.id.start_iv) {
            // Start toggles by status: idle, paused or failed tasks start, running or queued tasks
            // pause, and finished tasks are left alone.
            if (progress.status == Progress.NONE || progress.status == Progress.PAUSE || progress.status == Progress.ERROR) {
                task.start();
            } else if (progress.status == Progress.LOADING || progress.status == Progress.WAITING) {
                task.pause();
            }
            refreshInProgressView();
            mInProgressAdapter.notifyItemChanged(position);
        } else if (id == R.id.remove_iv) {
            task.remove(true);
            // initData reloads both lists and their headers.
            initData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyDownloadTask task = null;
        if (adapter == mInProgressAdapter){
            task = mInProgressAdapter.getItem(position);
        }else if (adapter == mFinishAdapter){
            task = mFinishAdapter.getItem(position);
        }
        if (task == null) {
            return;
        }
        Progress progress = task.progress;
        // Only finished downloads with a recorded file path can be opened; tapping any other row
        // does nothing.
        if (progress.status != Progress.FINISH || TextUtils.isEmpty(progress.filePath)) {
            return;
        }
        // Any open type other than 0, 1 or 2 is ignored.
        int fileOpenType = FileOpenUtil.getFileOpenType(progress.fileName);
        // 0 and 1 can be opened locally, 2 cannot be viewed offline
        if (fileOpenType == 0 || fileOpenType == 1){
            FileOpenUtil.openFileByPath(getContext(),progress.filePath);
        }else if (fileOpenType == 2){
            showToast(R.string.cannot_be_viewed_offline);
        }
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Subscribed with this fragment as the key, which onDestroyView passes to unregister.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<DownloadTaskNumChangeEvent>() {
            @Override
            public void onEvent(DownloadTaskNumChangeEvent downloadTaskNumChangeEvent) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The finished header is hidden, not just zeroed, when nothing has finished; for example,
        // two finished tasks show the downloaded word followed by 2.
        mFinishAdapter.updateData();
        finishNumTv.setText(StringUtils.getString(R.string.downloaded) + " " + mFinishAdapter.getData().size());
        finishNumTv.setVisibility(ObjectUtils.isEmpty(mFinishAdapter.getData()) ? View.GONE : View.VISIBLE);
        finishRemoveTv.setVisibility(ObjectUtils.isEmpty(mFinishAdapter.getData()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Tasks still registered under FileTransferAdapter are detached before the view goes away,
        // and then the RxBus subscription is dropped.
        if (!ObjectUtils.isEmpty(mInProgressAdapter.getData())) {
            for (MyDownloadTask task : mInProgressAdapter.getData()) {
                task.unRegister("FileTransferAdapter");
            }
        }
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
