/*
 * Receives a file handed over from another app and lets the user pick a cloud project folder to
 * upload it into. It requires a login; without one it routes to the login screen and finishes. A
 * path bar of breadcrumbs starts at a virtual root, and each change of its current node runs
 * queryData, which lists projects at the root or folders inside the chosen project. Choosing a
 * project first fetches the project's root folder id; choosing a folder pushes it onto the path.
 * Confirm hands the file path and folder to the presenter's upload check, and success opens the
 * transfer screen.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;
import com.ralrizo.ppm.cloudpage.mvp.ExportedP;
import com.ralrizo.ppm.cloudpage.mvp.ExportedV;
import com.ralrizo.ppm.cloudpage.ui.adapter.CloudProjectAdapter;
import com.ralrizo.ppm.cloudpage.ui.adapter.MoveDirAdapter;
import com.ralrizo.ppm.common.ui.adapter.IPathItem;
import com.ralrizo.ppm.common.ui.adapter.PathAdapter;
import com.ralrizo.ppm.transfer.ui.activity.FileTransferActivity;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

import java.util.ArrayList;
import java.util.List;

public class ExportedActivity extends BaseMVPActivity<ExportedP> implements ExportedV, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private PathAdapter mPathAdapter;
    private RecyclerView dirPathRv;//路径栏
    private RecyclerView dataRv;//数据列表
    private Button confirmBtn;//选好路径的确认按钮
    private CloudProjectModel mCurrentProject;//当前选中的项目
    private String mCurrentDirId;//当前所在文件夹的id
    private String mCurrentDirName;//当前所在文件夹的名字
    private String mFilePath;//导出给手机的文件路径
    private final String ROOT_ID = "root";//云收藏页面的虚拟目录id

    @Override
    public int getLayoutResID() {
        return R.layout.activity_exported;
    }

    /**
     * Starts at the virtual root, so queryData lists projects until one is chosen.
     */
    public ExportedActivity() {
        mCurrentDirId = ROOT_ID;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        dirPathRv = findViewById(R.id.dir_path_rv);
        // Whenever the path bar's current node changes, its id and name become the current folder
        // and the list is reloaded.
        mPathAdapter = new PathAdapter<>(new PathAdapter.CurrentNodeChangeListener() {
            @Override
            public <T extends IPathItem> void onCurrentNodeChange(T currentNode) {
                mCurrentDirId = currentNode.getPathId();
                mCurrentDirName = currentNode.getPathName();
                queryData();
            }
        });
        mPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping a breadcrumb passes its position to the path adapter's removePath.
                mPathAdapter.removePath(position);
            }
        });
        LinearLayoutManager pathLayoutManager = new LinearLayoutManager(this);
        pathLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dirPathRv.setLayoutManager(pathLayoutManager);
        dirPathRv.setAdapter(mPathAdapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once and the list is reloaded through queryData.
                refreshLayout.setRefreshing(false);
                queryData();
            }
        });
        dataRv = findViewById(R.id.data_rv);
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
    }


    @Override
    public void initData() {
        // The login check comes before any path or permission setup, and the return skips all of
        // it.
        if (!SharedPrefUtils.getHasLogin()) {
            ARouter.getInstance().build("/app/LoginActivity").navigation();
            finish();
            return;
        }
        // The first breadcrumb is the virtual root, shown with the app name and using ROOT_ID.
        mPathAdapter.addPath(new IPathItem() {
            @Override
            public String getPathName() {
                return getString(R.string.app_name);
            }

            @Override
            public String getPathId() {
                return ROOT_ID;
            }
        });
        mPresenter.requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Reading the shared file needs storage access, so the path is resolved only after
                // permission; the presenter reports it back through onGetFilePath.
                mPresenter.getFilePathFormIntent(getIntent(),ExportedActivity.this);
            }

            @Override
            public void onDenied() {
                showToast(R.string.need_write_file_permission);
            }
        });
        FileTransferUtils.initOkGo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            ARouter.getInstance().build("/app/MainActivity").navigation();
        } else if (id == R.id.confirm_btn) {
            // queryData shows this button only away from the root, which is reached only through a
            // project, so mCurrentProject is set by then. The current folder id is passed for both
            // folder arguments.
            mPresenter.checkFileUploadState(mFilePath, mCurrentProject.getId(), mCurrentDirId, mCurrentDirId);
        }
    }


    private void queryData() {
        // The root lists projects; any other id lists folders of the current project.
        if (TextUtils.equals(ROOT_ID, mCurrentDirId)) {
            mPresenter.queryProject();
        } else {
            mPresenter.queryDirList(mCurrentProject.getId(), mCurrentDirId);
        }
        // The confirm button is hidden at the root because a project itself is not a target
        // folder.
        confirmBtn.setVisibility(TextUtils.equals(ROOT_ID, mCurrentDirId) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetFilePath(String filePath) {
        mFilePath = filePath;
        // The suffix check ignores case, so both "a.WLK" and "b.wlkx" match; any other file gets
        // no dialog and goes straight to folder selection.
        if (!TextUtils.isEmpty(mFilePath) && (mFilePath.toLowerCase().endsWith("wlk") || mFilePath.toLowerCase().endsWith("wlkx"))) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setContentStr(R.string.preview_or_upload);
            confirmDialog.setCancelStr(R.string.upload);
            confirmDialog.setConfirmStr(R.string.preview);
            // The confirm button, labelled preview, opens the file in EZActivity and closes this
            // screen; the button labelled upload gets no listener here.
            confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
                @Override
                public void onConfirm() {
                    ArrayList<String> filePaths = new ArrayList<>();
                    filePaths.add(mFilePath);
                    EZActivity.start(filePaths, true);
                    finish();
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onGetProjectSuccess(List<CloudProjectModel> data) {
        // A fresh project adapter is attached on every load, replacing whatever list was shown.
        CloudProjectAdapter ppmProjectAdapter = new CloudProjectAdapter(true);
        ppmProjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The tapped project is remembered first because onGetProjectDirId and later
                // folder queries read mCurrentProject.
                mCurrentProject = ppmProjectAdapter.getItem(position);
                mPresenter.queryAppFileRootDirId(mCurrentProject.getId());
            }
        });
        dataRv.setAdapter(ppmProjectAdapter);
        ppmProjectAdapter.setNewData(data);
    }


    @Override
    public void onGetProjectDirId(String rootDirId) {
        // The project's root folder id is stored on the model before the project is pushed onto
        // the path bar.
        mCurrentProject.setDirId(rootDirId);
        mPathAdapter.addPath(mCurrentProject);
    }

    @Override
    public void onGetDirSuccess(List<ProjectMoveDirModel> data) {
        MoveDirAdapter moveDirAdapter = new MoveDirAdapter();
        moveDirAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ProjectMoveDirModel node = moveDirAdapter.getItem(position);
                mPathAdapter.addPath(node);
            }
        });
        dataRv.setAdapter(moveDirAdapter);
        moveDirAdapter.setNewData(data);
    }


    @Override
    public void onUploadFileSuccess(boolean isConflict) {
        // Hands over to the transfer screen and closes this one.
        FileTransferActivity.start(this, 1, true);
        finish();
    }

}
