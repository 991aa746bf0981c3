/*
 * Upload variant of the transfer screen. In-progress rows are MyUploadTask items in a
 * FileUploadAdapter, while finished uploads are UploadListModel records fetched through the
 * presenter. initData refreshes the in-progress list and asks the presenter for the uploaded list,
 * which arrives in onGetAllUploadRecord. Removing one record or clearing all also goes through the
 * presenter, and the finished header is updated in the matching callback. The fragment's own click
 * handlers serve only the in-progress list, since the finished adapter gets its own listeners.
 */
package com.ralrizo.ppm.transfer.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.utils.FileOpenUtil;
import com.ralrizo.ppm.transfer.event.UploadedFileNumChangeEvent;
import com.ralrizo.ppm.transfer.model.FileUploadInfoModel;
import com.ralrizo.ppm.transfer.model.UploadListModel;
import com.ralrizo.ppm.transfer.mvp.FileUploadPresenter;
import com.ralrizo.ppm.transfer.mvp.FileUploadView;
import com.ralrizo.ppm.transfer.ui.adapter.BaseFileTransferAdapter;
import com.ralrizo.ppm.transfer.ui.adapter.FileUploadAdapter;
import com.ralrizo.ppm.transfer.ui.adapter.UploadListAdapter;
import com.ralrizo.ppm.transfer.upload.MyUploadTask;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUploadFragment extends BaseFileTransferFragment<MyUploadTask<File>, FileUploadPresenter> implements FileUploadView {

    /**
     * Filled only by presenter callbacks; its data is what the finished header counts.
     */
    private UploadListAdapter mFinishAdapter;

    // Rows whose removal was requested, keyed by the position passed to the presenter.
    private final SparseArray<UploadListModel> mPendingRemovals = new SparseArray<>();

    public FileUploadFragment() {
        // Type 0 selects the upload label.
        super(0);
    }

    @Override
    public BaseFileTransferAdapter getInProgressAdapter() {
        return new FileUploadAdapter(mActionName, BaseFileTransferAdapter.TYPE_ING);
    }

    @Override
    public BaseQuickAdapter getFinishAdapter() {
        mFinishAdapter = new UploadListAdapter();
        mFinishAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a finished upload only shows a hint to preview it in its project.
                showToast(R.string.preview_in_project);
            }
        });
        mFinishAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row position is passed through the presenter so onRemoveUploadedRecord can
                // look up the record tapped here and drop that same record.
                mPendingRemovals.put(position, mFinishAdapter.getItem(position));
                // The presenter receives the record's id and echoes the position back. A second
                // tap on the same position before that callback replaces the stored record.
                mPresenter.removeUploadedRecord(mFinishAdapter.getItem(position).getId(),position);
            }
        });
        return mFinishAdapter;
    }

    @Override
    public void removeAllFinishRecord() {
        // The list is emptied only when the presenter answers with onClearUploadedRecord.
        mPresenter.clearUploadedRecord();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The finished adapter has separate listeners, so the position here indexes the
        // in-progress list.
        MyUploadTask<File> task = mInProgressAdapter.getItem(position);
        if (task == null) {
            return;
        }
        Progress progress = task.progress;
        int id = view.getId();
        if (id == R.id.start_iv) {
            // Idle, paused or failed uploads start; running or queued ones pause.
            if (progress.status == Progress.NONE || progress.status == Progress.PAUSE || progress.status == Progress.ERROR) {
                task.start();
            } else if (progress.status == Progress.LOADING || progress.status == Progress.WAITING) {
                task.pause();
            }
            refreshInProgressView();
            mInProgressAdapter.notifyItemChanged(position);
        } else if (id == R.id.remove_iv) {
            task.remove();
            // Calls the base initData, which reloads only the in-progress list and header; the
            // finished list is not fetched again.
            super.initData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the local file of the tapped in-progress upload when its path is non-empty.
        String filePath = mInProgressAdapter.getItem(position).getTransferInfo().getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            FileOpenUtil.openFileByPath(getContext(),filePath);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        RxBus.getDefault().subscribe(this, new RxBus.Callback<UploadedFileNumChangeEvent>() {
            @Override
            public void onEvent(UploadedFileNumChangeEvent uploadedFileNumChangeEvent) {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The finished list is filled asynchronously in onGetAllUploadRecord.
        mPresenter.getAllUploadedList();
    }

    @Override
    public void onGetAllUploadRecord(List<UploadListModel> uploadedListModels) {
        // Replaces the finished data and recomputes the header. For example, five records show the
        // uploaded word followed by 5, while an empty list hides the header and the clear button.
        mFinishAdapter.setNewData(uploadedListModels);
        finishNumTv.setText(StringUtils.getString(R.string.uploaded) + " " + mFinishAdapter.getData().size());
        finishNumTv.setVisibility(ObjectUtils.isEmpty(mFinishAdapter.getData()) ? View.GONE : View.VISIBLE);
        finishRemoveTv.setVisibility(ObjectUtils.isEmpty(mFinishAdapter.getData()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onGetPreviewState(UploadListModel uploadedListModel,FileUploadInfoModel fileUploadInfoModel) {
    }

    @Override
    public void onRemoveUploadedRecord(int position) {
        // The record captured when the remove icon was tapped is located again by its id.
        UploadListModel item = mPendingRemovals.get(position);
        // Removing the entry keeps the map limited to pending requests. An unknown position yields
        // null, which findFinishedIndex turns into -1, so only the header is refreshed.
        mPendingRemovals.remove(position);
        // The row is located again by id because a refresh may have replaced the list since the
        // tap, shifting positions.
        int index = findFinishedIndex(item);
        if (index >= 0) {
            mFinishAdapter.remove(index);
        }
        finishNumTv.setText(StringUtils.getString(R.string.uploaded) + " " + mFinishAdapter.getData().size());
        finishNumTv.setVisibility(ObjectUtils.isEmpty(mFinishAdapter.getData()) ? View.GONE : View.VISIBLE);
        finishRemoveTv.setVisibility(ObjectUtils.isEmpty(mFinishAdapter.getData()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Linear search by id that returns -1 for a null item or when no row matches. Ids are compared
     * through String.valueOf, so two null ids count as equal.
     */
    private int findFinishedIndex(UploadListModel item) {
        if (item == null) {
            return -1;
        }
        List<UploadListModel> data = mFinishAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (String.valueOf(data.get(i).getId()).equals(String.valueOf(item.getId()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClearUploadedRecord() {
        // Sets a fresh empty list, so the header shows 0 and both header views are hidden.
        mFinishAdapter.setNewData(new ArrayList<UploadListModel>());
        finishNumTv.setText(StringUtils.getString(R.string.uploaded) + " " + mFinishAdapter.getData().size());
        finishNumTv.setVisibility(ObjectUtils.isEmpty(mFinishAdapter.getData()) ? View.GONE : View.VISIBLE);
        finishRemoveTv.setVisibility(ObjectUtils.isEmpty(mFinishAdapter.getData()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Drops the RxBus subscription, then unregisters the tag FileTransferAdapter from each
        // in-progress task.
        RxBus.getDefault().unregister(this);
        if (!ObjectUtils.isEmpty(mInProgressAdapter.getData())) {
            for (MyUploadTask<File> task : mInProgressAdapter.getData()) {
                task.unRegister("FileTransferAdapter");
            }
        }
        super.onDestroyView();
    }
}
