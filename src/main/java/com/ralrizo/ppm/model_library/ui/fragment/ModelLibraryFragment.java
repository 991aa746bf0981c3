/*
 * Browses a model library as a folder tree in a three-column grid, with a breadcrumb bar, a
 * multi-select mode for files and a banner for downloads in progress. Listing starts from the
 * "root" sentinel. The presenter's folder and file queries come back through onGetDirList and
 * onGetFileList, and the first root-level folder becomes the breadcrumb root. After that,
 * mParentId changes and the grid reloads only in the breadcrumb adapter's node-change callback.
 * Selection state lives in the list adapter, and mSelectedData is the snapshot the action bar
 * sends to the presenter. Download progress arrives as RxBus events; each one re-queries the
 * download database and attaches a tagged listener to the newest active task, and onDestroyView
 * removes these listeners.
 */
package com.ralrizo.ppm.model_library.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.fragment.BaseMVPFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.adapter.IPathItem;
import com.ralrizo.ppm.common.ui.adapter.PathAdapter;
import com.ralrizo.ppm.common.ui.dialog.FileLocationDialog;
import com.ralrizo.ppm.ezwalker.event.ChangeBottomNavigationBarEvent;
import com.ralrizo.ppm.model_library.model.IModelLibraryItem;
import com.ralrizo.ppm.model_library.model.ModelLibraryDirModel;
import com.ralrizo.ppm.model_library.model.ModelLibraryFileModel;
import com.ralrizo.ppm.model_library.mvp.ModelLibraryP;
import com.ralrizo.ppm.model_library.mvp.ModelLibraryV;
import com.ralrizo.ppm.model_library.ui.adapter.ModelLibraryAdapter;
import com.ralrizo.ppm.model_library.ui.dialog.ModelLibraryFileDialog;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelLibraryFragment extends BaseMVPFragment<ModelLibraryP> implements ModelLibraryV, View.OnClickListener {
    /**
     * Tag under which this fragment registers and unregisters its listener on download tasks.
     */
    public final String TAG = "ModelLibraryFragment";
    private ModelLibraryDirModel mRootModel;
    /**
     * Id of the folder being listed. "root" is a sentinel that stands until the real root folder
     * is known, and onGetDirList handles it separately.
     */
    private String mParentId = "root";
    private PathAdapter mPathAdapter;
    private ModelLibraryAdapter mAdapter;
    private LinearLayout downloadInfoLayout;
    private ImageView backIv;
    private TextView titleTv;
    private TextView downloadNumTv;
    private ProgressBar transferPb;
    /**
     * Active downloads from the last query, newest first; onDestroyView unregisters from the tasks
     * in this list.
     */
    private List<Progress> mDownloadProgressList;
    private CardView actionLayout;
    private RecyclerView pathRv;
    private RecyclerView dataRv;
    private TextView selectAllTv;
    private LinearLayout selectLayout;
    private LinearLayout titleLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Files chosen in select mode, refreshed only by checkSelectedData; the action bar's open and
     * download buttons send this list.
     */
    private List<ModelLibraryFileModel> mSelectedData;
    /**
     * Direct child folders of the root, cached when the root's id is listed, so going back to the
     * root can show them right away.
     */
    private List<ModelLibraryDirModel> mRootData;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_model_library;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //订阅下载进度改变事件
        RxBus.getDefault().subscribe(this, new RxBus.Callback<Progress>() {
            @Override
            public void onEvent(Progress o) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadProgress();
                    }
                });
            }
        });

        titleLayout = mRootView.findViewById(R.id.title_layout);
        backIv = mRootView.findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        titleTv = mRootView.findViewById(R.id.title_tv);
        selectLayout = mRootView.findViewById(R.id.select_layout);
        selectAllTv = mRootView.findViewById(R.id.select_all_tv);
        selectAllTv.setOnClickListener(this);
        mRootView.findViewById(R.id.select_complete_tv).setOnClickListener(this);
        downloadInfoLayout = mRootView.findViewById(R.id.download_info_layout);
        downloadNumTv = mRootView.findViewById(R.id.download_num_tv);
        transferPb = mRootView.findViewById(R.id.transfer_pb);
        refreshLayout = mRootView.findViewById(R.id.refresh_layout);
        pathRv = mRootView.findViewById(R.id.dir_path_rv);
        dataRv = mRootView.findViewById(R.id.data_rv);
        actionLayout = mRootView.findViewById(R.id.action_layout);
        mRootView.findViewById(R.id.open_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.download_tv).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once. The reload then empties the grid and refills it as
                // the two queries answer.
                refreshLayout.setRefreshing(false);
                onLazyLoad();
            }
        });

        mPathAdapter = new PathAdapter<ModelLibraryDirModel>(new PathAdapter.CurrentNodeChangeListener() {
            @Override
            public <T extends IPathItem> void onCurrentNodeChange(T node) {
                // The node is compared by identity with the root model. At the root, the plain
                // title shows, the breadcrumb bar hides and the cached root children are shown,
                // before onLazyLoad below clears the grid and queries them again.
                if (node == mRootModel) {
                    backIv.setVisibility(View.GONE);
                    titleTv.setVisibility(View.VISIBLE);
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.color_page_dark_bg));
                    mAdapter.setNewData(mRootData);
                    pathRv.setVisibility(View.GONE);
                } else {
                    backIv.setVisibility(View.VISIBLE);
                    titleTv.setVisibility(View.GONE);
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.base_white));
                    pathRv.setVisibility(View.VISIBLE);
                }
                // The only place the listed folder changes once the root is known.
                mParentId = node.getPathId();
                onLazyLoad();
            }
        });
        mPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a breadcrumb while selecting leaves select mode first, which clears
                // every selection before the folder changes.
                if (mAdapter.isSelect()) {
                    setViewState();
                }
                mPathAdapter.removePath(position);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        pathRv.setLayoutManager(manager);
        pathRv.setAdapter(mPathAdapter);

        mAdapter = new ModelLibraryAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IModelLibraryItem item = (IModelLibraryItem) mAdapter.getItem(position);
                // Tapping a folder always navigates, even in select mode. Tapping a file toggles
                // its selection in select mode and otherwise opens the file dialog.
                if (item.isFolder()) {
                    mPathAdapter.addPath((ModelLibraryDirModel) item);
                } else {
                    if (mAdapter.isSelect()) {
                        item.setSelect(!item.isSelect());
                        mAdapter.notifyItemChanged(position);
                        // Updates the select-all label, the snapshot and the action bar after
                        // every toggle.
                        checkSelectedData();
                    } else {
                        new ModelLibraryFileDialog((ModelLibraryFileModel) mAdapter.getItem(position),
                                new ModelLibraryFileDialog.ActionListener() {
                                    @Override
                                    public void openFile(ModelLibraryFileModel fileModel) {
                                        // The presenter calls take lists, so the single file is
                                        // wrapped in a one-item list.
                                        List<ModelLibraryFileModel> list = new ArrayList<>();
                                        list.add(fileModel);
                                        mPresenter.downloadPreview(list);
                                    }

                                    @Override
                                    public void downloadFile(ModelLibraryFileModel fileModel) {
                                        List<ModelLibraryFileModel> list = new ArrayList<>();
                                        list.add(fileModel);
                                        mPresenter.downloadLibraryModelFile(list);
                                    }

                                    @Override
                                    public void showFileDetail(ModelLibraryFileModel fileModel) {
                                        // The answer arrives through onGetFileUrl, which shows the
                                        // location dialog.
                                        mPresenter.queryFileUrl(fileModel.getId());
                                    }
                                }).show(getChildFragmentManager(), "file_dialog");
                    }
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Select mode starts only when it is off and the adapter's isHasFile is true. A
                // long press on a file also preselects that file, while a long press on a folder
                // enters select mode with nothing chosen. Returning true marks the press as
                // handled.
                if (!mAdapter.isSelect() && mAdapter.isHasFile()) {
                    IModelLibraryItem item = (IModelLibraryItem) mAdapter.getItem(position);
                    if (!item.isFolder() && !((ModelLibraryFileModel) item).isSelect()) {
                        ((ModelLibraryFileModel) item).setSelect(true);
                    }
                    setSelectState();
                    return true;
                }
                return false;
            }
        });
        dataRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        dataRv.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onLazyLoad() {
        // The grid is cleared first because the folder and file answers each append with addData.
        mAdapter.setNewData(null);
        mPresenter.queryDir(mParentId);
        mPresenter.queryFile(mParentId);
        this.mIsDataInitiated = false;
    }

    @Override
    public void onDestroyView() {
        // Drops the RxBus subscription, then removes the tagged listener from each task in the
        // last queried list, so those tasks stop calling into views that are being destroyed.
        RxBus.getDefault().unregister(this);
        if (!ObjectUtils.isEmpty(mDownloadProgressList)) {
            for (Progress progress : mDownloadProgressList) {
                MyDownload.getInstance().getTask(progress.url).unRegister(TAG);
            }
        }
        super.onDestroyView();
    }

    /**
     * 刷新文件下载进度
     */
    private void refreshDownloadProgress() {
        // Active downloads are the rows with status 1 or 2, sorted newest date first.
        mDownloadProgressList = DownloadManager.getInstance().query(null,
                "status=? or status=? ", new String[]{"1", "2"}, null, null, "date DESC",
                null);
        if (ObjectUtils.isEmpty(mDownloadProgressList)) {
            // With nothing active, the bar is set to 10000, the same value a finished download
            // reaches through the scaling below, and the banner hides 200 ms later.
            transferPb.setProgress(10000);
            downloadInfoLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadInfoLayout.setVisibility(View.GONE);
                }
            }, 200);
        } else {
            downloadInfoLayout.setVisibility(View.VISIBLE);
            // The banner text is the downloading_num string with the count of active tasks filled
            // in.
            String format = String.format(StringUtils.getString(R.string.downloading_num), mDownloadProgressList.size());
            downloadNumTv.setText(format);
            // Only the newest task, at index 0, drives the bar. Every other listed task has the
            // tagged listener removed, so a task that used to be first stops updating the bar.
            for (int i = 0; i < mDownloadProgressList.size(); i++) {
                Progress progress = mDownloadProgressList.get(i);
                if (i == 0) {
                    MyDownload.getInstance().getTask(progress.url).register(
                            new DownloadListener(TAG) {
                                @Override
                                public void onStart(Progress progress) {
                                }

                                @Override
                                public void onProgress(Progress progress) {
                                    // The fraction (0 to 1) is scaled by 10000, e.g. 0.4237
                                    // becomes 4237. A fraction of exactly 0 is drawn as 100, so a
                                    // download that has just started still shows on the bar.
                                    if (progress.fraction == 0) {
                                        transferPb.setProgress(100);
                                    } else {
                                        transferPb.setProgress((int) (progress.fraction * 10000));
                                    }
                                }

                                @Override
                                public void onError(Progress progress) {
                                }

                                @Override
                                public void onFinish(File file, Progress progress) {
                                }

                                @Override
                                public void onRemove(Progress progress) {
                                }
                            });
                } else {
                    MyDownload.getInstance().getTask(progress.url).unRegister(TAG);
                }
            }
        }
    }

    /**
     * Called after each selection change. It sets the select-all label from the adapter, takes a
     * new snapshot of the selected files, and shows the action bar only while that snapshot is
     * non-empty. The bottom-navigation event gets false while something is selected and true when
     * nothing is.
     */
    private void checkSelectedData() {
        if (mAdapter.isAllSelect()) {
            selectAllTv.setText(R.string.un_select_all);
        } else {
            selectAllTv.setText(R.string.select_all);
        }
        mSelectedData = this.mAdapter.getSelectedFile();
        if (mSelectedData.isEmpty()) {
            actionLayout.setVisibility(View.GONE);
            RxBus.getDefault().post(new ChangeBottomNavigationBarEvent(true));
        } else {
            actionLayout.setVisibility(View.VISIBLE);
            RxBus.getDefault().post(new ChangeBottomNavigationBarEvent(false));
        }
    }

    /**
     * Enters select mode by swapping the title bar for the select bar, then syncs the label and
     * action bar through checkSelectedData.
     */
    private void setSelectState() {
        titleLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
        mAdapter.setSelect(true);
        checkSelectedData();
    }

    /**
     * Leaves select mode: clears all selections, restores the title bar, hides the action bar and
     * posts true, the same event sent when nothing is selected.
     */
    private void setViewState() {
        titleLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
        mAdapter.setSelectAll(false);
        mAdapter.setSelect(false);
        actionLayout.setVisibility(View.GONE);
        RxBus.getDefault().post(new ChangeBottomNavigationBarEvent(true));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            mPathAdapter.backToPrevious();
        } else if (id == R.id.select_all_tv) {
            // Switches between all selected and none selected, based on the adapter's current
            // state.
            if (mAdapter.isAllSelect()) {
                mAdapter.setSelectAll(false);
                selectAllTv.setText(R.string.select_all);
            } else {
                mAdapter.setSelectAll(true);
                selectAllTv.setText(R.string.un_select_all);
            }
            checkSelectedData();
        } else if (id == R.id.select_complete_tv) {
            setViewState();
        } else if (id == R.id.open_tv) {
            // mSelectedData holds the result of the last checkSelectedData. These buttons sit on
            // the action bar, which is visible only while that list is non-empty.
            mPresenter.downloadPreview(mSelectedData);
        } else if (id == R.id.download_tv) {
            mPresenter.downloadLibraryModelFile(mSelectedData);
        }
    }

    @Override
    public void onGetDirList(List<ModelLibraryDirModel> data) {
        // While the sentinel is set, only the first returned folder is used, and it becomes the
        // breadcrumb root; the other folders are not shown. An empty answer sets no root.
        if (TextUtils.equals("root", mParentId)) {
            if (!ObjectUtils.isEmpty(data)) {
                mRootModel = data.get(0);
                mPathAdapter.addPath(mRootModel);
            }
        } else {
            // For a real id, the folders are appended to the grid. When that id is the root's, the
            // list is also cached for later returns to the root.
            if (TextUtils.equals(mParentId, mRootModel.getId())) {
                mRootData = data;
            }
            mAdapter.addData(data);
        }
    }

    @Override
    public void onGetFileList(List<ModelLibraryFileModel> data) {
        // Files are appended as they arrive, so they land before or after the folders depending on
        // which answer comes back first.
        mAdapter.addData(data);
    }

    @Override
    public void onGetFileUrl(String fileUrl) {
        // Shows the URL returned by the query that the file dialog's detail button starts.
        new FileLocationDialog(fileUrl).show(getChildFragmentManager(), "file_location");
    }
}
