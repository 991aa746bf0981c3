/*
 * Lists local files loaded by LocalFileListP and adds a multi-select mode for sharing, opening or
 * deleting several files at once. A long press, or the popup's multi-choice entry, switches to
 * edit mode through setEditState. A tap then toggles selection, or opens the file when not in edit
 * mode. checkSelectState keeps the select-all label, the action bar and the bottom navigation bar
 * in step with the current selection. setViewState leaves edit mode and clears the selection.
 * Sorting writes static fields on LocalFileModelDb and sorts the adapter data in place. Finished
 * .wlkx downloads and successful deletions both trigger a reload.
 */
package com.ralrizo.ppm.ezwalker.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.dbmodel.ppm.LocalFileModelDb;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ezwalker.event.RefreshViewModelHistoryEvent;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.ezwalker.event.ChangeBottomNavigationBarEvent;
import com.ralrizo.ppm.ezwalker.mvp.ILocalFileListV;
import com.ralrizo.ppm.ezwalker.mvp.LocalFileListP;
import com.ralrizo.ppm.ezwalker.ui.activity.SearchLocalFileActivity;
import com.ralrizo.ppm.ezwalker.ui.adapter.LocalFileAdapter;
import com.ralrizo.ppm.ezwalker.ui.view.LocalListPop;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地文件界面
 */
public class LocalListFragment extends BaseDataListFragment<LocalFileModelDb, ILocalFileListV, LocalFileListP> implements ILocalFileListV {
    private LocalFileAdapter mAdapter;
    private LinearLayout selectLayout;
    private TextView selectAllTv;
    private LinearLayout titleLayout;
    private FrameLayout actionLayout;
    /**
     * The sort popup is created on first use and then reused, so its listener is built only once.
     */
    private LocalListPop sortLocalDataPop;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_local_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        RxBus.getDefault().subscribe(this, new RxBus.Callback<Progress>() {
            @Override
            public void onEvent(Progress progress) {
                // Only a finished download triggers a refresh; progress updates and other states
                // are ignored.
                if (progress.status == Progress.FINISH) {//下载完成
                    // The case-insensitive suffix test means only .wlkx downloads refresh this
                    // list; a finished .wlk download does not.
                    if (progress.fileName.toLowerCase().endsWith("wlkx")) {// 刷新本地文件列表
                        onRefreshData();
                    }
                }
            }
        });
        setNoDataIvSrc(R.drawable.project_file_empty);
        titleLayout = mRootView.findViewById(R.id.title_layout);
        mRootView.findViewById(R.id.search_iv).setOnClickListener(this::onClick);
        mRootView.findViewById(R.id.sort_iv).setOnClickListener(this::onClick);
        selectAllTv = mRootView.findViewById(R.id.select_all_tv);
        selectAllTv.setOnClickListener(this::onClick);
        mRootView.findViewById(R.id.select_complete_tv).setOnClickListener(this::onClick);
        selectLayout = mRootView.findViewById(R.id.select_layout);
        actionLayout = mRootView.findViewById(R.id.action_layout);
        // The action bar is inflated without attaching it and then added by hand. Its buttons are
        // then looked up inside actionLayout.
        actionLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_local_muti_file_action, actionLayout, false));
        actionLayout.findViewById(R.id.project_file_share).setOnClickListener(this::onClick);
        actionLayout.findViewById(R.id.project_file_open).setOnClickListener(this::onClick);
        actionLayout.findViewById(R.id.project_file_del).setOnClickListener(this::onClick);
    }

    @Override
    public BaseQuickAdapter<LocalFileModelDb, BaseViewHolder> getAdapter() {
        // Each call builds a new adapter and replaces mAdapter, so every other method works on the
        // adapter created last.
        mAdapter = new LocalFileAdapter();
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                LocalFileModelDb localFileModel = mAdapter.getItem(position);
                // In edit mode a long press is not consumed and does nothing here.
                if (mAdapter.isIsDelete()) {
                    return false;
                }
                // The pressed item is marked before edit mode starts, so the rebind triggered by
                // setEditState shows that row already checked.
                localFileModel.setSelect(true);
                mAdapter.notifyItemChanged(position);
                setEditState();
                checkSelectState();
                return true;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LocalFileModelDb localFileModel = mAdapter.getItem(position);
                // In edit mode a tap flips the item's selection. Otherwise it opens the file, and
                // a missing file is ignored without touching its record.
                if (mAdapter.isIsDelete()) {
                    localFileModel.setSelect(!localFileModel.isSelect());
                    mAdapter.notifyItemChanged(position);
                    checkSelectState();
                } else {
                    if (FileUtils.isFileExists(localFileModel.getFilePath())) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(localFileModel.getFilePath());
                        EZActivity.start(list, true);
                    }
                }
            }
        });
        return mAdapter;
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_iv) {
            ActivityUtils.startActivity(SearchLocalFileActivity.class);
        } else if (id == R.id.sort_iv) {
            sortLocalData(view);
        } else if (id == R.id.select_all_tv) {
            // Select-all works as a toggle: if every item is selected it clears them all,
            // otherwise it selects all items, including any already checked.
            if (mAdapter.isAllSelect()) {
                mAdapter.unSelectAll();
            } else {
                mAdapter.selectAll();
            }
            checkSelectState();
        } else if (id == R.id.select_complete_tv) {
            // Done leaves edit mode, which clears the selection. checkSelectState then hides the
            // action bar and brings back the bottom bar.
            setViewState();
            checkSelectState();
        } else if (id == R.id.project_file_share) {
            // The selection is read before setViewState runs, because setViewState unselects every
            // item.
            List<LocalFileModelDb> modelList = mAdapter.getSelectData();
            if (!ObjectUtils.isEmpty(modelList)) {
                setViewState();
                checkSelectState();
                mPresenter.shareLocalFiles(getActivity(), modelList);
            } else {
                ToastUtils.showShort(R.string.please_select_file);
            }
        } else if (id == R.id.project_file_open) {
            List<LocalFileModelDb> modelList = mAdapter.getSelectData();
            if (!ObjectUtils.isEmpty(modelList)) {
                setViewState();
                checkSelectState();
                ArrayList<String> list = new ArrayList<>();
                // All selected paths go to EZActivity in a single start call, so several files
                // open together.
                for (LocalFileModelDb model : modelList) {
                    list.add(model.getFilePath());
                }
                EZActivity.start(list, true);
            } else {
                ToastUtils.showShort(R.string.please_select_file);
            }
        } else if (id == R.id.project_file_del) {
            List<LocalFileModelDb> modelList = mAdapter.getSelectData();
            if (!ObjectUtils.isEmpty(modelList)) {
                // checkSelectState is not called here. The dialog's cancel path, or the refresh
                // after a successful delete, runs it later.
                setViewState();
                deleteLocalFile(modelList);
            } else {
                ToastUtils.showShort(R.string.please_select_file);
            }
        }
    }

    @Override
    public boolean isNeedLoadMore() {
        return false;
    }

    @Override
    public void onDestroyView() {
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onGetDataSuccess(boolean refresh, int total, List<LocalFileModelDb> list) {
        super.onGetDataSuccess(refresh, total, list);
        // Every load is sorted with type 3 and angle 360. Since 360 / 180 = 2 is even, the order
        // is "desc", and any sort chosen earlier in the popup is replaced.
        sortData(3, 360);
    }

    private void checkSelectState() {
        if (mAdapter.isAllSelect()) {
            selectAllTv.setText(R.string.un_select_all);
        } else {
            selectAllTv.setText(R.string.select_all);
        }
        // When at least one item is selected, the action bar is shown and
        // ChangeBottomNavigationBarEvent(false) is posted. With nothing selected, the bar is
        // hidden and true is posted.
        if (mAdapter.getSelectData().size() > 0) {
            actionLayout.setVisibility(View.VISIBLE);
            RxBus.getDefault().post(new ChangeBottomNavigationBarEvent(false));
        } else {
            actionLayout.setVisibility(View.GONE);
            RxBus.getDefault().post(new ChangeBottomNavigationBarEvent(true));
        }
    }

    private void setEditState() {
        titleLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
        mAdapter.setIsDelete(true);
        // Pull-to-refresh is off in edit mode, because onRefreshData would leave edit mode and
        // drop the selection.
        refreshLayout.setEnabled(false);
    }

    private void setViewState() {
        titleLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
        // Items are unselected before the mode flag is cleared, so getSelectData returns nothing
        // once the list is back in view mode.
        mAdapter.unSelectAll();
        mAdapter.setIsDelete(false);
        refreshLayout.setEnabled(true);
        actionLayout.setVisibility(View.GONE);
    }

    public void sortLocalData(View view) { // 排序菜单弹窗
        if (sortLocalDataPop == null) {
            sortLocalDataPop = new LocalListPop(getContext(), new LocalListPop.SortListener() {
                @Override
                public void onSortData(int sortType, int angle) {
                    sortData(sortType, angle);
                }

                @Override
                public void onMultiChoice() {
                    changePageState();
                    sortLocalDataPop.dismiss();
                }
            });
        }
        // A tap on the sort icon while the popup is showing closes it instead of opening it again.
        if (!sortLocalDataPop.isShowing()) {
            sortLocalDataPop.showPopupWindow(view);
        } else {
            sortLocalDataPop.dismiss();
        }
    }

    public void sortData(int sortType, int angle) { // 排序
        // SORT_TYPE and ORDER are static, so they change the ordering of every LocalFileModelDb
        // comparison. Collections.sort uses the model's own compareTo, which reads these fields.
        LocalFileModelDb.SORT_TYPE = sortType;
        // Integer division picks the direction: 180 gives 1 and "asc", 360 gives 2 and "desc", 540
        // gives 3 and "asc". Any angle below 180 gives 0 and "desc".
        if (angle / 180 % 2 != 0) {
            LocalFileModelDb.ORDER = "asc";
        } else {
            LocalFileModelDb.ORDER = "desc";
        }
        // The adapter's own data list is sorted in place, so a full notify is needed to redraw the
        // rows.
        Collections.sort(mAdapter.getData());
        mAdapter.notifyDataSetChanged();
    }

    public void changePageState() { // 切换列表状态
        // Switches between edit and view mode. This is called from the popup's multi-choice entry.
        if (mAdapter.isIsDelete()) {
            setViewState();
        } else {
            setEditState();
        }
    }

    private void deleteLocalFile(List<LocalFileModelDb> selectModel) { // 删除选中的本地文件
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitleStr(getResources().getString(R.string.sure_to_del_local_file));
        confirmDialog.setContentStr(getResources().getString(R.string.delete_local_file_alert));
        confirmDialog.setConfirmStr(R.string.delete);
        confirmDialog.setConfirmTvColor(true);
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                // The confirmed list is the one captured when delete was tapped. The presenter
                // reports success back through onDeleteFileSuccess.
                mPresenter.deleteLocalFile(selectModel);
            }
        });
        confirmDialog.setCancelListener(new ConfirmDialog.ICancelListener() {
            @Override
            public void onCancel() {
                // Edit mode was already left before the dialog opened. Cancelling only repeats
                // that and restores the bottom bar through checkSelectState.
                setViewState();
                checkSelectState();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Every refresh leaves edit mode and clears the selection before the presenter reloads the
        // list.
        setViewState();
        checkSelectState();
        mPresenter.getLocalFileList();
    }

    @Override
    public void onDeleteFileSuccess() {
        setViewState();
        onRefreshData();
        ToastUtils.showShort(getResources().getString(R.string.operate_success));
        // HistoryListFragment listens for this event and reloads, so history rows for the deleted
        // files are shown current.
        RxBus.getDefault().post(new RefreshViewModelHistoryEvent());
    }
}
