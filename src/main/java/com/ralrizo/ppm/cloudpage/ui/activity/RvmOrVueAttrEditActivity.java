/*
 * Shows one directory level of a project at a time, starting from the id stored under
 * "project_root_id", so the user can pick an item to attach to the file in fileId. Each query goes
 * to the presenter with the breadcrumb list mDirPathList, and results come back in
 * onGetAttrFileDataSuccess, which rebuilds the list and may replace the breadcrumb. A pick does
 * not come from this screen's list clicks but from an AttrConfirmBtnUpdateEvent on RxBus, which
 * stores selectedId and enables confirm. Confirm sends fileId and selectedId to updateAttrId, and
 * on success a ProjectFileListRefreshEvent is posted and the screen closes.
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
import com.ralrizo.ppm.cloudpage.event.AttrConfirmBtnUpdateEvent;
import com.ralrizo.ppm.cloudpage.event.ProjectFileListRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.AttrFileModel;
import com.ralrizo.ppm.cloudpage.mvp.AttrPresent;
import com.ralrizo.ppm.cloudpage.mvp.AttrView;
import com.ralrizo.ppm.cloudpage.ui.adapter.AttrFileDirAdapter;
import com.ralrizo.ppm.cloudpage.ui.adapter.AttrFilePathAdapter;

import java.util.ArrayList;
import java.util.List;

public class RvmOrVueAttrEditActivity extends BaseMVPActivity<AttrPresent> implements AttrView {
    private RecyclerView dataRv, dirPathRv;
    private SwipeRefreshLayout refreshLayout;
    private AttrFileDirAdapter mAdapter;
    private Button moveBtn;
    private TextView centerTv;
    private AttrFilePathAdapter dirPathAdapter;

    /**
     * Filled from intent extras by the Autowired injector in initData. They stay null before that
     * call.
     */
    String projectId;
    String projectName;
    String modelType;
    String fileId;
    String ActionType;
    //当前目录ID
    private String currentDirId;
    /**
     * Null until the first selection event. Confirm stays disabled until then, so a click always
     * sends a set id.
     */
    private String selectedId;
    /**
     * Breadcrumb path. Element 0 is the root built in initData, and the last element is always the
     * directory being shown.
     */
    private List<AttrFileModel> mDirPathList = new ArrayList<>();

    private int previousItem = -1;


    @Override
    public int getLayoutResID() {
        return R.layout.activity_move_project_file_list;
    }

    /**
     * Extra keys must match the ones the injector reads, or the fields arrive null.
     */
    public static void start(String projectId, String projectName, String modelType, String fileId, String ActionType) {
        ARouter.getInstance()
                .build("/ppm/RvmOrVueAttrEditActivity")
                .withString("extra_project_ID", projectId)
                .withString("extra_model_type", modelType)
                .withString("extra_file_ID", fileId)
                .withString("extra_project_name", projectName)
                .withString("extra_action_type", ActionType)
                .navigation();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dataRv = findViewById(R.id.data_rv);
        dirPathRv = findViewById(R.id.dir_path_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
        moveBtn = findViewById(R.id.project_file_move);
        moveBtn.setText(R.string.confirm);
        centerTv = findViewById(R.id.title_center);
        // Confirm starts disabled and is enabled only by a selection event.
        moveBtn.setEnabled(false);
        findViewById(R.id.cancel).setOnClickListener(this::onViewClicked);
        moveBtn.setOnClickListener(this::onViewClicked);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ends the spinner at once and reloads the current directory with the same path
                // and model type.
                refreshLayout.setRefreshing(false);
                mPresenter.queryAttrFile(mDirPathList, projectId, currentDirId, modelType);
            }
        });

        // A selection posted on the bus becomes selectedId and enables confirm. This
        // subscription is released in onDestroy.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<AttrConfirmBtnUpdateEvent>() {
            @Override
            public void onEvent(AttrConfirmBtnUpdateEvent event) {
                selectedId = event.getItem().getId();
                moveBtn.setEnabled(true);
            }
        });
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.project_file_move) {
            // Sends the last selected item.
            mPresenter.updateAttrId(fileId, selectedId);
        } else if (id == R.id.cancel) {
            this.finish();
        }
    }

    //返回上一级目录
    @Override
    public void onBackPressed() {
        // More than one crumb means a parent exists. For [root, A, B], B is dropped and A becomes
        // currentDirId and is reloaded. At the root, back closes the screen.
        if (mDirPathList.size() > 1) {
            mDirPathList.remove(mDirPathList.size() - 1);
            currentDirId = mDirPathList.get(mDirPathList.size() - 1).getId();
            mPresenter.queryAttrFile(mDirPathList, projectId, currentDirId, modelType);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initData() {
        // Must run before anything below, because projectName, projectId, modelType and ActionType
        // are all read right after.
        ARouter.getInstance().inject(this);
        // The root crumb takes this stored id and the project name as its label.
        currentDirId = SPUtils.getInstance().getString("project_root_id");
        AttrFileModel data = new AttrFileModel();
        data.setName(projectName);
        data.setId(currentDirId);
        mDirPathList.add(data);
        setDirPathData(mDirPathList);
        mPresenter.queryAttrFile(mDirPathList, projectId, currentDirId, modelType);
        // The action type only picks the title here: "8" shows the connect title, and any other
        // value shows the change title.
        if (ActionType.equals("8")) {
            centerTv.setText(R.string.project_file_attr_connect);
        } else {
            centerTv.setText(R.string.project_file_attr_change);
        }
    }

    /**
     * Builds the horizontal breadcrumb adapter on first use and only swaps its data afterwards.
     * The view then scrolls so the deepest crumb stays visible.
     */
    private void setDirPathData(List<AttrFileModel> data) {
        if (dirPathAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            dirPathRv.setLayoutManager(linearLayoutManager);
            dirPathAdapter = new AttrFilePathAdapter(R.layout.project_dir_path_item_node, data);
            dirPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AttrFileModel item = mDirPathList.get(position);
                    // Keeps crumbs 0 through position. Clicking position 1 of [root, A, B] leaves
                    // [root, A] and reloads A.
                    mDirPathList = mDirPathList.subList(0, position + 1);
                    currentDirId = item.getId();
                    mPresenter.queryAttrFile(mDirPathList, projectId, currentDirId, modelType);
                }
            });
            dirPathRv.setAdapter(dirPathAdapter);
        } else {
            dirPathAdapter.setNewData(data);
        }
        dirPathRv.scrollToPosition(data.size() - 1);
    }

    @Override
    public void onGetAttrFileDataSuccess(List<AttrFileModel> dirPathList, List<AttrFileModel> fileList) {
        // The previous adapter is dropped and a fresh one built for every result, so no old click
        // listener or data carries over.
        if (mAdapter != null) {
            mAdapter = null;
            dataRv.removeAllViews();
        }
        // The breadcrumb is replaced only when the presenter returns a non-empty path. Otherwise
        // the current crumbs stay.
        if (dirPathList != null && !dirPathList.isEmpty()) {
            setDirPathData(dirPathList);
        }
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AttrFileDirAdapter(R.layout.item_attr_rvm_vue_list);
        // Shown in place of rows when fileList is empty.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_no_file, null));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AttrFileModel item = mAdapter.getItem(position);
                // Only "dir" entries become currentDirId and are opened.
                // Opening one disables confirm until a new selection event arrives.
                if (item.getType().equals("dir")) {
                    currentDirId = item.getId();
                    moveBtn.setEnabled(false);
                    // Appending the opened directory lets back and crumb clicks return to its
                    // parent.
                    mDirPathList.add(item);
                    mPresenter.queryAttrFile(mDirPathList, projectId, currentDirId, modelType);
                }
            }
        });
        mAdapter.setNewData(fileList);
        dataRv.setAdapter(mAdapter);
    }

    @Override
    public void onUpdateAttrSuccess() {
        // Lets other file-list screens reload before this one closes.
        RxBus.getDefault().post(new ProjectFileListRefreshEvent());
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the subscription made in initView so the destroyed activity no longer receives
        // selection events.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }
}
