/*
 * Multi-select list screen built on BaseDataListActivity: tapping a row toggles its selection, the
 * title bar's select-all label switches between select and unselect, and the bottom action bar is
 * visible only while something is selected. Loading goes through loadData, first from initData by
 * way of onRefreshData, then page by page from onLoadMoreData. Clicks on the subclass's action
 * buttons come back as onAction, with the selection and its joined ids.
 */
package com.ralrizo.ppm.common.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.ui.adapter.BaseSelectAdapter;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;

import java.util.List;

/**
 * desc    : 多选列表（标题栏全选、完成；有选中项时显示底部操作栏）。子类的适配器是 BaseSelectAdapter，
 * 给出底部栏布局、分页加载和对选中项的操作。
 */
public abstract class BaseMultiSelectActivity<M extends ISelectModel, V extends IBaseDataListV<M>, P extends BasePresenter<V>>
        extends BaseDataListActivity<M, V, P> {

    protected TextView selectAllTv;
    protected FrameLayout actionLayout;

    /** 底部操作栏的布局 */
    @LayoutRes
    protected abstract int getActionLayoutResID();

    /** 加载第一页（isRefresh）或下一页 */
    protected abstract void loadData(boolean isRefresh);

    protected abstract String getId(M model);

    /** 底部栏的按钮 id 被点击，selectData 至少有一项，ids 是其 id 以逗号相连 */
    protected abstract void onAction(int id, List<M> selectData, String ids);

    /**
     * The cast holds only if the subclass's adapter is a BaseSelectAdapter; every selection query
     * below goes through it.
     */
    @SuppressWarnings("unchecked")
    private BaseSelectAdapter<M> selectAdapter() {
        return (BaseSelectAdapter<M>) mAdapter;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.act_my_project_team_remove;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setNoDataIvSrc(R.drawable.join_team_empty);
        selectAllTv = findViewById(R.id.title_select_all_tv);
        selectAllTv.setOnClickListener(this::onViewClicked);
        findViewById(R.id.title_finish_tv).setOnClickListener(this::onViewClicked);

        actionLayout = findViewById(R.id.action_layout);
        actionLayout.addView(LayoutInflater.from(this).inflate(getActionLayoutResID(), actionLayout, false));
        // Pull-to-refresh is switched off on this screen.
        refreshLayout.setEnabled(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M itemData = mAdapter.getItem(position);
                itemData.setSelect(!itemData.isSelect());
                mAdapter.notifyItemChanged(position);
                // The label is recomputed after each toggle, so deselecting one row of a fully
                // selected list turns "unselect all" back into "select all".
                selectAllTv.setText(selectAdapter().isAllSelect() ? R.string.un_select_all : R.string.select_all);
                actionViewIsShow();
            }
        });
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.title_select_all_tv) {
            if (selectAdapter().isAllSelect()) {
                selectAdapter().unSelectAll();
                selectAllTv.setText(R.string.select_all);
            } else {
                selectAdapter().selectAll();
                selectAllTv.setText(R.string.un_select_all);
            }
            actionViewIsShow();
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.title_finish_tv) {
            finish();
        } else {
            // Any view id other than the two title buttons is taken as a button of the action bar.
            List<M> selectData = selectAdapter().getSelectData();
            if (ObjectUtils.isEmpty(selectData)) {
                return;
            }
            // For selected ids "a" and "b" the builder holds "a,b," and the trailing comma is cut,
            // giving "a,b"; the early return on an empty selection keeps substring from getting an
            // end index of -1.
            StringBuilder sb = new StringBuilder();
            for (M selectDatum : selectData) {
                sb.append(getId(selectDatum)).append(",");
            }
            onAction(id, selectData, sb.substring(0, sb.length() - 1));
        }
    }

    private void actionViewIsShow() {
        if (selectAdapter().getSelectData().size() > 0) {
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.GONE);
            // Resetting the label here covers the case where unselect all or the last toggle left
            // nothing selected.
            selectAllTv.setText(R.string.select_all);
        }
    }

    @Override
    public void initData() {
        onRefreshData();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        loadData(true);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        loadData(false);
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int total, List<M> data) {
        // After new data arrives the bar is shown or hidden again, since the rows and their
        // selection may have changed.
        super.onGetDataSuccess(isRefresh, total, data);
        actionViewIsShow();
    }
}
