/*
 * Base activity for paged lists, with a swipe refresh and a RecyclerView whose BaseQuickAdapter
 * comes from the subclass. A refresh resets mPage to 1 and calls onRefreshData, and scrolling to
 * the end calls onLoadMoreData. Subclasses override both to request page mPage, and the presenter
 * answers through onGetDataSuccess or onGetDataFailed. On success the data is replaced for a
 * refresh and appended otherwise. mIsLoadMoreEnable tracks whether more pages remain, which also
 * steers the item spacing.
 */
package com.ralrizo.ppm.common.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;

import java.util.List;

public abstract class BaseDataListActivity<M, V extends IBaseDataListV<M>, P extends BasePresenter<V>> extends BaseMVPActivity<P> implements IBaseDataListV<M> {

    protected int mPage = 1;
    protected final int limit = 10;
    protected RecyclerView dataRv;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseQuickAdapter<M, BaseViewHolder> mAdapter;
    protected boolean mIsLoadMoreEnable;
    private ImageView ivNoData;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_base_data_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindView();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is hidden at once, so it does not stay up while the request runs.
                refreshLayout.setRefreshing(false);
                mPage = 1;
                onRefreshData();
            }
        });
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = getAdapter();
        // Keeps an empty view the subclass set in getAdapter; otherwise it uses the shared no-data
        // layout.
        if (mAdapter.getEmptyView() == null) {
            mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_no_data, null));
        }
        if (isNeedLoadMore()) {
            mIsLoadMoreEnable = true;
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    onLoadMoreData();
                }
            }, dataRv);
            // Load-more starts out marked as ended before any data is shown.
            mAdapter.loadMoreEnd(false);
        }
        dataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = dataRv.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = SizeUtils.dp2px(10);
                    outRect.bottom = 0;
                    return;
                }
                // The last item gets a 10dp bottom gap only once no further pages load or
                // load-more is off.
                if (position + 1 == mAdapter.getData().size() && !mIsLoadMoreEnable) {
                    outRect.top = 0;
                    outRect.bottom = SizeUtils.dp2px(10);
                } else {
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });
        dataRv.setAdapter(mAdapter);
    }

    public void onRefreshData() {
        mPage = 1;
    }

    public void onLoadMoreData() {
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int total, List<M> dataList) {
        // Counts up on every success, so after page 1 arrives mPage is 2 for the next load-more
        // request.
        mPage++;
        if (isRefresh) {
            if (isNeedLoadMore()) {
                mIsLoadMoreEnable = true;
            }
            mAdapter.setNewData(dataList);
        } else {
            // Size is checked before adding. With total 23, the page that brings items 21 to 23
            // still sees 20 < 23, so loading ends only on the next, empty page.
            if (!ObjectUtils.isEmpty(dataList) && mAdapter.getData().size() < total) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd(true);
                mIsLoadMoreEnable = false;
            }
            mAdapter.addData(dataList);
        }
    }

    @Override
    public void onGetDataFailed(boolean isRefresh) {
        // A failed refresh leaves the current list as it is; only a failed load-more puts the
        // footer into its failed state.
        if (!isRefresh) {
            mAdapter.loadMoreFail();
        }
    }

    private void bindView() {
        dataRv = findViewById(R.id.data_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    /**
     * Needs initView to have run and the empty view to contain no_data_iv.
     */
    public void setNoDataIvSrc(@DrawableRes int resId) {
        ivNoData = mAdapter.getEmptyView().findViewById(R.id.no_data_iv);
        ivNoData.setBackground(getResources().getDrawable(resId, null));
    }

    public abstract BaseQuickAdapter<M, BaseViewHolder> getAdapter();

    /**
     * Return false to skip load-more; mIsLoadMoreEnable then stays false and the last item keeps
     * its bottom gap.
     */
    public boolean isNeedLoadMore() {
        return true;
    }
}
