/*
 * Shows the history file list loaded by HistoryFileListP and keeps it current. It reloads when a
 * RefreshViewModelHistoryEvent arrives on RxBus, for example after local files are deleted
 * elsewhere. getAdapter lazily builds the single adapter, and initView then attaches the tap
 * handler. That handler opens existing files in EZActivity, or deletes the stale record and
 * reloads when the file is gone. The RxBus subscription lives from initView until onDestroyView.
 * clearHistory wipes the table and tells other screens through RecentNumChangeEvent.
 */
package com.ralrizo.ppm.ezwalker.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ezwalker.event.RefreshViewModelHistoryEvent;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.RecentNumChangeEvent;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.ezwalker.mvp.HistoryFileListP;
import com.ralrizo.ppm.ezwalker.mvp.IHistoryFileListV;
import com.ralrizo.ppm.ezwalker.ui.adapter.HistoryFileAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录界面
 */
public class HistoryListFragment extends BaseDataListFragment<HistoryFileModelDb, IHistoryFileListV, HistoryFileListP> implements IHistoryFileListV {
    private HistoryFileAdapter mAdapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        // mAdapter is assigned only in getAdapter, so the listener set below depends on getAdapter
        // having run by this point.
        super.initView(savedInstanceState);
        RxBus.getDefault().subscribe(this, new RxBus.Callback<RefreshViewModelHistoryEvent>() {
            @Override
            public void onEvent(RefreshViewModelHistoryEvent refreshViewModelHistoryEvent) {
                // The event can be delivered off the main thread, so the reload is moved to the UI
                // thread before it touches views and the adapter.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();
                    }
                });
            }
        });
        setNoDataIvSrc(R.drawable.project_file_empty);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HistoryFileModelDb historyFileModel = mAdapter.getItem(position);
                if (FileUtils.isFileExists(historyFileModel.getFilePath())) {// 查看本地文件是否存在
                    ArrayList<String> list = new ArrayList<>();
                    list.add(historyFileModel.getFilePath());
                    EZActivity.start(list, true);
                } else {
                    // The record for a missing file is removed from the database. The refresh
                    // below then reloads the list so the stale row disappears.
                    BaseApplication.getDaoSession().getHistoryFileModelDbDao().delete(historyFileModel);
                    ToastUtils.showShort(getResources().getString(R.string.local_file_not_exist));
                    onRefreshData();
                }
            }
        });
    }

    @Override
    public boolean isNeedLoadMore() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the base teardown stops refresh callbacks from reaching a fragment
        // whose view is gone.
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public BaseQuickAdapter<HistoryFileModelDb, BaseViewHolder> getAdapter() {
        // Lazy creation keeps one adapter instance, so repeated calls return the adapter that
        // already carries the click listener.
        if (mAdapter == null) {
            mAdapter = new HistoryFileAdapter();
        }
        return mAdapter;
    }

    @Override
    public void initData() {
        super.initData();
        mPresenter.getHistoryFileList();
    }

    @Override
    public void onGetDataSuccess(boolean refresh, int total, List<HistoryFileModelDb> list) {
        super.onGetDataSuccess(refresh, total, list);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        mPresenter.getHistoryFileList();
    }

    public void clearHistory() {
        // All history rows are deleted. onGetDataSuccess(true, 0, null) then empties the list
        // directly without asking the presenter to reload.
        BaseApplication.getDaoSession().getHistoryFileModelDbDao().deleteAll();
        showToast(R.string.operate_success);
        onGetDataSuccess(true, 0, null);
        // Other screens that show a recent-file count listen for this event to update it.
        RxBus.getDefault().post(new RecentNumChangeEvent());
    }
}
