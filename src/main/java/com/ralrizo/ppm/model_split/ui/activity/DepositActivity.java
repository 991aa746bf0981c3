/*
 * Lets the user browse upload spaces level by level and deposit the file whose id came in the
 * launch intent into the chosen directory. A horizontal breadcrumb built on PathAdapter holds the
 * navigation path. Tapping a listed entry adds it to the path, and tapping a breadcrumb hands its
 * position to removePath. Each change of the current node is stored in mCurrentModel and reloads
 * that node's children through the presenter. The confirm button passes the file id and current
 * node to the presenter. A successful deposit posts a refresh event on RxBus and closes the
 * screen.
 */
package com.ralrizo.ppm.model_split.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectFileListRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.UploadSpaceModel;
import com.ralrizo.ppm.common.ui.adapter.IPathItem;
import com.ralrizo.ppm.common.ui.adapter.PathAdapter;
import com.ralrizo.ppm.model_split.mvp.DepositP;
import com.ralrizo.ppm.model_split.mvp.DepositV;
import com.ralrizo.ppm.model_split.ui.adapter.UploadSpaceAdapter;

import java.util.List;

public class DepositActivity extends BaseMVPActivity<DepositP> implements DepositV {
    private static final String EXTRA_FILE_ID = "extra_file_id";
    private String mFileId;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView dirPathRv;
    private RecyclerView dataRv;
    private Button confirmBtn;

    private PathAdapter mPathAdapter;
    private UploadSpaceAdapter mAdapter;
    /**
     * Node whose children are listed and which is sent as the deposit target; it stays null until
     * initData builds the root node.
     */
    private UploadSpaceModel mCurrentModel;

    /**
     * Launch helper; the file id travels as an intent extra and is read back in initVariables.
     */
    public static void start(Context context, String fileId) {
        Intent intent = new Intent(context, DepositActivity.class);
        intent.putExtra(EXTRA_FILE_ID, fileId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_deposit;
    }

    @Override
    public void initVariables(Bundle arguments) {
        mFileId = arguments.getString(EXTRA_FILE_ID);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.deposit);
        dirPathRv = findViewById(R.id.dir_path_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
        dataRv = findViewById(R.id.data_rv);
        confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only while the current node has type "dir", so the target
                // sent here is the directory the user stopped on.
                mPresenter.depositFile(mFileId, mCurrentModel);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once and reloads the current node's children; while
                // mCurrentModel is still null this instead builds the root node.
                refreshLayout.setRefreshing(false);
                initData();
            }
        });

        mPathAdapter = new PathAdapter(new PathAdapter.CurrentNodeChangeListener() {
            @Override
            public <T extends IPathItem> void onCurrentNodeChange(T node) {
                // In this class only UploadSpaceModel items are added to the path, from initData
                // and from the list adapter below.
                mCurrentModel = (UploadSpaceModel) node;
                // Only directories can be chosen as the deposit target
                confirmBtn.setEnabled(mCurrentModel != null && TextUtils.equals("dir", mCurrentModel.getType()));
                initData();
            }
        });
        mPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPathAdapter.removePath(position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dirPathRv.setLayoutManager(layoutManager);
        dirPathRv.setAdapter(mPathAdapter);

        mAdapter = new UploadSpaceAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a listed space appends it to the path, which reaches the node change
                // listener above and loads that space's children.
                mPathAdapter.addPath(mAdapter.getItem(position));
            }
        });
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        dataRv.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The first call creates the root node, and every later call comes from a refresh or a
        // node change and queries the server.
        if (mCurrentModel == null) {
            // Root node of the path; adding it triggers the node change and the first query
            mCurrentModel = new UploadSpaceModel();
            mCurrentModel.setName("\u9879\u76ee\u5217\u8868");
            mCurrentModel.setProjectId("");
            mCurrentModel.setId("");
            mPathAdapter.addPath(mCurrentModel);
        } else {
            // The presenter answers through onGetUploadSpace.
            mPresenter.queryUploadSpace(mCurrentModel);
        }
    }

    @Override
    public void onGetUploadSpace(List<UploadSpaceModel> list) {
        // Replaces the whole list rather than appending, because each query returns the full child
        // list of one node.
        mAdapter.setNewData(list);
    }

    @Override
    public void onDepositSuccess() {
        showToast(R.string.operate_success);
        // Subscribers to this event reload their file lists before this screen closes.
        RxBus.getDefault().post(new ProjectFileListRefreshEvent());
        finish();
    }
}
