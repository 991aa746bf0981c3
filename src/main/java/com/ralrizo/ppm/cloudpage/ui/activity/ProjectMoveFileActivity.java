/*
 * Lets the user browse a project's folder tree and move the chosen files and folders into the
 * folder currently shown. mDirPathList is the breadcrumb path from the root to the current folder,
 * and currentDirId is the id of the folder being displayed. Tapping a child folder, tapping a
 * breadcrumb, pressing back or pulling to refresh each changes that state, then calls
 * MovePresent.queryMoveDir. The presenter answers through onGetMoveDataSuccess, which redraws the
 * path and the child list. The move button sends currentDirId as the destination, and
 * onMoveSuccess posts a refresh event and closes.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectFileListRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;
import com.ralrizo.ppm.cloudpage.mvp.IMoveView;
import com.ralrizo.ppm.cloudpage.mvp.MovePresent;
import com.ralrizo.ppm.cloudpage.ui.adapter.MoveDirAdapter;
import com.ralrizo.ppm.cloudpage.ui.adapter.MoveDirPathAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动文件
 */
public class ProjectMoveFileActivity extends BaseMVPActivity<MovePresent> implements IMoveView {

    private RecyclerView dataRv;
    private RecyclerView dirPathRv;
    private SwipeRefreshLayout refreshLayout;
    private Button moveBtn;
    private TextView centerTv;
    /**
     * These fields are package-private so the generated autowired class can assign them from the
     * intent extras.
     */
    String projectId;
    String projectName;
    String fileIds;
    String dirIds;
    String beforeDirId;
    private String currentDirId;

    private List<ProjectMoveDirModel> mDirPathList = new ArrayList<>();
    private MoveDirAdapter mAdapter;
    private MoveDirPathAdapter dirPathAdapter;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_move_project_file_list;
    }

    public static void start(String projectId, String nodeName, String fileIds, String dirIds, String beforeDirId) {
        ARouter.getInstance().build("/ppm/ProjectMoveFileActivity")
                .withString("extra_project_ID", projectId)
                .withString("extra_project_name", nodeName)
                .withString("extra_file_ID", fileIds)
                .withString("extra_dir_ID", dirIds)
                .withString("extra_beforeDir_ID", beforeDirId)
                .navigation();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dataRv = findViewById(R.id.data_rv);
        dirPathRv = findViewById(R.id.dir_path_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
        moveBtn = findViewById(R.id.project_file_move);
        centerTv = findViewById(R.id.title_center);
        centerTv.setText(R.string.move_to);
        findViewById(R.id.cancel).setOnClickListener(this::onViewClicked);
        moveBtn.setOnClickListener(this::onViewClicked);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once and reloads the current folder with the existing path.
                refreshLayout.setRefreshing(false);
                mPresenter.queryMoveDir(mDirPathList, projectId, currentDirId);
            }
        });
    }

    @Override
    public void initData() {
        // Must run first, because projectName and projectId come from the intent extras and are
        // used just below.
        ARouter.getInstance().inject(this);
        //获取根节点信息
        currentDirId = SPUtils.getInstance().getString("project_root_id");
        //创建路径根节点信息
        ProjectMoveDirModel rootPathModel = new ProjectMoveDirModel();
        // The root breadcrumb shows the project name and carries the root id stored under
        // "project_root_id".
        rootPathModel.setDirName(projectName);
        rootPathModel.setId(currentDirId);
        mDirPathList.add(rootPathModel);
        setDirPathData(mDirPathList);
        //初始化根目录
        mPresenter.queryMoveDir(mDirPathList, projectId, currentDirId);
    }


    /**
     * 点击监听
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.project_file_move) {
            // The destination is whatever folder is displayed when the button is tapped.
            mPresenter.moveFileOrDir(currentDirId, dirIds, fileIds, beforeDirId);
        } else if (id == R.id.cancel) {
            finish();
        }
    }

    /**
     * 设置MoveTitle数据
     */
    private void setMoveTitleDate(List<ProjectMoveDirModel> mDirPathList) {
        // A path with one entry is the root, so the project name is shown; otherwise the last
        // entry's name is shown. For example, [root, "A", "B"] gives "B".
        if (mDirPathList.size() == 1) {
            centerTv.setText(projectName);
        } else {
            centerTv.setText(mDirPathList.get(mDirPathList.size() - 1).getDirName());
        }
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level instead of closing: [root, A] becomes [root], and the root's id is
        // queried. Only at the root does back fall through to the default behavior.
        if (mDirPathList.size() > 1) {
            mDirPathList.remove(mDirPathList.size() - 1);
            currentDirId = mDirPathList.get(mDirPathList.size() - 1).getId();
            mPresenter.queryMoveDir(mDirPathList, projectId, currentDirId);
        } else {
            super.onBackPressed();
        }
    }

    private void setDirPathData(List<ProjectMoveDirModel> dirModelList) {
        // The horizontal breadcrumb list and its adapter are created on the first call; later
        // calls only swap the data.
        if (dirPathAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(ProjectMoveFileActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            dirPathRv.setLayoutManager(layoutManager);
            dirPathAdapter = new MoveDirPathAdapter(R.layout.project_dir_path_item_node, dirModelList);
            dirPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ProjectMoveDirModel dirModel = mDirPathList.get(position);
                    // Cuts the path back to the tapped entry, keeping that entry. Tapping position
                    // 1 of [root, A, B] leaves [root, A] and displays A.
                    mDirPathList = mDirPathList.subList(0, position + 1);
                    currentDirId = dirModel.getId();
                    mPresenter.queryMoveDir(mDirPathList, projectId, currentDirId);
                }
            });
            dirPathRv.setAdapter(dirPathAdapter);
        } else {
            dirPathAdapter.setNewData(dirModelList);
        }
        // Scrolls so the deepest breadcrumb, the current folder, stays in view.
        dirPathRv.scrollToPosition(dirModelList.size() - 1);
    }

    @Override
    public void onGetMoveDataSuccess(List<ProjectMoveDirModel> dirPathList, List<ProjectMoveDirModel> dirList) {
        // Drops the previous adapter so the child list is rebuilt from scratch for each response.
        if (mAdapter != null) {
            mAdapter = null;
            dataRv.removeAllViews();
        }
        // The breadcrumbs are redrawn only when the presenter returns a non-empty path; otherwise
        // the current ones stay.
        if (dirPathList != null && !dirPathList.isEmpty()) {
            setDirPathData(dirPathList);
        }
        dataRv.setLayoutManager(new LinearLayoutManager(ProjectMoveFileActivity.this));
        mAdapter = new MoveDirAdapter();
        // When a folder has no subfolders, the list shows the "layout_no_file" view.
        View noDataView = LayoutInflater.from(ProjectMoveFileActivity.this).inflate(R.layout.layout_no_file, null);
        mAdapter.setEmptyView(noDataView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectMoveDirModel dirModel = mAdapter.getItem(position);
                currentDirId = dirModel.getId();
                // Going into a child folder appends it to the path, so the path always ends at
                // currentDirId.
                mDirPathList.add(dirModel);
                mPresenter.queryMoveDir(mDirPathList, projectId, currentDirId);
            }
        });
        mAdapter.setNewData(dirList);
        dataRv.setAdapter(mAdapter);
    }

    @Override
    public void onMoveSuccess() {
        // Posts a refresh event so that subscribers to the project file list reload it, then
        // closes.
        RxBus.getDefault().post(new ProjectFileListRefreshEvent());
        finish();
    }
}
