/*
 * Searches split-model nodes by keyword and shows the hits as a flat, paged list whose rows can be
 * selected. searchData starts a fresh query with isRefresh true, and the load-more listener asks
 * the presenter for the next page using the stored mKeywords. Results and failures come back
 * through onSearchNodeSuccess and onSearchNodeFailed, which replace, append or end the list
 * depending on isRefresh. Tapping a hit flips its select flag and redraws only that row.
 */
package com.ralrizo.ppm.model_split.ui.activity;

import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.ppm.model_split.model.SplitTreeModel;
import com.ralrizo.ppm.model_split.mvp.ModelSplitP;
import com.ralrizo.ppm.model_split.mvp.ModelSplitV;
import com.ralrizo.ppm.model_split.ui.adapter.SplitTreeAdapter;

import java.util.List;

public class SearchNodeActivity extends BaseSearchActivity<ModelSplitP> implements ModelSplitV {
    private SplitTreeAdapter mAdapter;

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Passing true puts the tree adapter in search mode: a fixed indent, no expand icon and
        // the node icon for every row.
        mAdapter = new SplitTreeAdapter(true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SplitTreeModel item = mAdapter.getItem(position);
                item.setSelect(!item.isSelect());
                mAdapter.notifyItemChanged(position);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.searchModelNode(false, mKeywords);
            }
        }, searchResultRv);
        mIsLoadMoreEnable = true;
        return mAdapter;
    }

    @Override
    protected void searchData(String keywords) {
        super.searchData(keywords);
        // true marks a new search, so its results replace the list instead of being appended.
        mPresenter.searchModelNode(true, keywords);
    }

    @Override
    public void onSearchNodeSuccess(boolean isRefresh, List<SplitTreeModel> list) {
        searchResultTv.setVisibility(View.GONE);
        if (isRefresh) {
            mAdapter.setNewData(list);
        } else {
            // An empty page means the results are exhausted; loadMoreEnd(true) stops paging and
            // hides the load-more footer.
            if (ObjectUtils.isEmpty(list)) {
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreComplete();
                mAdapter.addData(list);
            }
        }
    }

    @Override
    public void onSearchNodeFailed(boolean isRefresh) {
        // Only paging failures reach the adapter, which shows the footer's failed state; a failed
        // fresh search leaves the list unchanged.
        if (!isRefresh) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void refreshModelTree() {

    }

    @Override
    public void onGetModelTree(boolean isRefresh, int type, List<SplitTreeModel> list) {

    }

    @Override
    public int getType() {
        return 11;
    }
}
