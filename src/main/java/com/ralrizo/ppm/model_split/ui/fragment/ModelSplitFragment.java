/*
 * Displays a component tree of a split model that loads child nodes on demand. Loading takes two
 * steps. onLazyLoad clears mRootModel and queries a synthetic node whose id is the literal "root".
 * The first non-empty result is not shown: its first element is kept as mRootModel and its
 * children are queried at position 0. Later results flagged isRoot replace the list, and other
 * results attach children to the tapped row and expand it. Export and uninstall do nothing until
 * mRootModel is set and the list has rows. The import dialog's three choices only show toasts.
 */
package com.ralrizo.ppm.model_split.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.fragment.BaseMVPFragment;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_split.model.SplitTreeModel;
import com.ralrizo.ppm.model_split.mvp.ModelSplitP;
import com.ralrizo.ppm.model_split.mvp.ModelSplitV;
import com.ralrizo.ppm.model_split.ui.activity.SearchNodeActivity;
import com.ralrizo.ppm.model_split.ui.adapter.SplitTreeAdapter;
import com.ralrizo.ppm.model_split.ui.dialog.SplitImportDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 模型拆分构件树Fragment
 */
public class ModelSplitFragment extends BaseMVPFragment<ModelSplitP> implements ModelSplitV, View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView dataRv;

    private ImageView searchIv;
    private ImageView exportIv;
    private ImageView uninstallIv;
    private ConfirmDialog mUninstallDialog;

    private SplitImportDialog mImportDialog;

    private SplitTreeAdapter mAdapter;

    /**
     * Null means the real root is not resolved yet. It is set by the first non-empty tree result
     * and cleared on every reload.
     */
    private SplitTreeModel mRootModel;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_model_split;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = mRootView.findViewById(R.id.refresh_layout);
        dataRv = mRootView.findViewById(R.id.data_rv);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once. The reload does not wait for its result.
                refreshLayout.setRefreshing(false);
                onLazyLoad();
            }
        });
        mAdapter = new SplitTreeAdapter(false);
        //点击选择
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SplitTreeModel item = mAdapter.getItem(position);
                // A tap only flips the row's selection flag and redraws that single row. Expansion
                // is handled by the child click listener.
                item.setSelect(!item.isSelect());
                mAdapter.notifyItemChanged(position);
            }
        });
        //点击展开
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SplitTreeModel item = mAdapter.getItem(position);
                // There are three cases. An expanded row collapses. A row with non-null children,
                // even an empty list, expands from the cached data. A row with null children asks
                // the presenter for its children and passes the position, so onGetModelTree can
                // attach them.
                if (item.isExpanded()) {
                    //展开状态 点击收起
                    mAdapter.collapse(position);
                } else if (item.getChildren() != null) {
                    //收起状态 之前已经加载过子节点数据 直接展开
                    mAdapter.expand(position);
                } else {
                    //收起状态 之前未加载过子节点数据 加载子节点
                    mPresenter.queryModelTree(item, position);
                }
            }
        });
        dataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 10dp above the first row and below the last row. With a single row,
                // position 0 matches the first branch, so that row gets only the top spacing.
                int position = dataRv.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = SizeUtils.dp2px(10);
                    outRect.bottom = 0;
                } else if (position + 1 == mAdapter.getData().size()) {
                    outRect.top = 0;
                    outRect.bottom = SizeUtils.dp2px(10);
                } else {
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });
        dataRv.setLayoutManager(new LinearLayoutManager(getContext()));
        dataRv.setAdapter(mAdapter);

        mRootView.findViewById(R.id.add_iv).setOnClickListener(this);
        searchIv = mRootView.findViewById(R.id.search_iv);
        searchIv.setOnClickListener(this);
        exportIv = mRootView.findViewById(R.id.export_iv);
        exportIv.setOnClickListener(this);
        uninstallIv = mRootView.findViewById(R.id.uninstall_iv);
        uninstallIv.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad() {
        // Clearing the root makes the next result be treated as the root lookup again.
        mRootModel = null;
        //加载根节点
        SplitTreeModel root = new SplitTreeModel();
        root.setId("root");
        mPresenter.queryModelTree(root, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.search_iv) {
            //构件搜索
            ActivityUtils.startActivity(SearchNodeActivity.class);
        } else if (viewId == R.id.export_iv) {
            //导出图纸
            if (mRootModel == null || ObjectUtils.isEmpty(mAdapter.getData())) {
                return;
            }
            mPresenter.exportWlkxFile(mRootModel.getId());
        } else if (viewId == R.id.uninstall_iv) {
            //卸载当前图纸文件
            unInstallModel();
        } else if (viewId == R.id.add_iv) {
            //导入图纸
            showImportModelDialog();
        }
    }

    /**
     * 导入图纸
     */
    private void showImportModelDialog() {
        // The dialog is created once and reused on later taps. Each of its three sources only
        // shows a toast.
        if (mImportDialog == null) {
            mImportDialog = new SplitImportDialog(new SplitImportDialog.ImportListener() {
                @Override
                public void fromLocal() {
                    //本地导入
                    showToast("本地导入");
                }

                @Override
                public void fromHistory() {
                    //历史导入
                    showToast("历史导入");
                }

                @Override
                public void fromCloud() {
                    //协同工坊导入
                    showToast("协同工坊导入");
                }
            });
        }
        // Shown through the child fragment manager with the tag "import".
        mImportDialog.show(getChildFragmentManager(), "import");
    }

    /**
     * 卸载图纸
     */
    private void unInstallModel() {
        // Same guard as export, so uninstall is ignored before the tree has loaded.
        if (mRootModel == null || ObjectUtils.isEmpty(mAdapter.getData())) {
            return;
        }
        // Built lazily once. Confirming hands the uninstall to the presenter.
        if (mUninstallDialog == null) {
            mUninstallDialog = new ConfirmDialog(getContext());
            mUninstallDialog.setTitleStr(R.string.uninstall_model);
            mUninstallDialog.setContentStr(R.string.uninstall_model_confirm);
            mUninstallDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
                @Override
                public void onConfirm() {
                    mPresenter.uninstallWlkxFile();
                }
            });
        }
        mUninstallDialog.show();
    }

    @Override
    public void onGetModelTree(boolean isRoot, final int position, List<SplitTreeModel> modelTree) {
        // While the root is unresolved and the result is non-empty, only the first element is
        // kept, and its children are requested at position 0. An empty result while unresolved
        // falls through to the else branch below.
        if (mRootModel == null && !ObjectUtils.isEmpty(modelTree)) {
            //root节点只有一个 再次加载第一层子节点数据
            mRootModel = modelTree.get(0);
            mPresenter.queryModelTree(mRootModel, 0);
        } else {
            if (isRoot) {
                // The search, export and uninstall icons are visible only when the top-level
                // result has rows.
                if (ObjectUtils.isEmpty(modelTree)) {
                    searchIv.setVisibility(View.GONE);
                    exportIv.setVisibility(View.GONE);
                    uninstallIv.setVisibility(View.GONE);
                } else {
                    searchIv.setVisibility(View.VISIBLE);
                    exportIv.setVisibility(View.VISIBLE);
                    uninstallIv.setVisibility(View.VISIBLE);
                }
                // Replacing the data discards any expanded or selected state from the previous
                // tree.
                mAdapter.setNewData(modelTree);
            } else {
                //非根节点 点击展开
                List<SplitTreeModel> children;
                // A null result becomes an empty list, so the row's children are non-null. The
                // next tap then expands or collapses it locally instead of querying again.
                if (modelTree == null) {
                    children = new ArrayList<>();
                } else {
                    children = modelTree;
                }
                // The position must still refer to the row that requested the children when the
                // result arrives.
                mAdapter.getItem(position).setChildren(children);
                mAdapter.expand(position);
            }
        }
    }

    /**
     * Search callbacks take no action in this fragment.
     */
    @Override
    public void onSearchNodeFailed(boolean isSelect) {

    }

    @Override
    public void onSearchNodeSuccess(boolean isSelect, List<SplitTreeModel> nodeList) {

    }

    @Override
    public void refreshModelTree() {
        // The presenter's refresh request reloads the whole tree from the synthetic root.
        onLazyLoad();
    }
}
