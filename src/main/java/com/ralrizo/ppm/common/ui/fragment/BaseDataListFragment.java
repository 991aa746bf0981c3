/*
 * Base for paged list screens. A subclass supplies the adapter and overrides onRefreshData and
 * onLoadMoreData to request pages, and its presenter answers through onGetDataSuccess or
 * onGetDataFailed. initView wires pull-to-refresh, the empty view, load-more and the edge spacing.
 * The first load runs from initData or from onLazyLoad, depending on setLazyLoad. mPage holds the
 * next page to request: it counts up with each success and goes back to 1 on refresh.
 * mIsLoadMoreEnable tracks whether the list can still grow, and so whether the last row gets
 * bottom spacing.
 */
package com.ralrizo.ppm.common.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.ui.fragment.BaseMVPFragment;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.mvp.IBaseDataListV;

import java.util.List;

/**
 * 说明:继承自该类以实现一个带有下拉刷新和上拉加载的列表页面
 */
public abstract class BaseDataListFragment<M, V extends IBaseDataListV<M>, P extends BasePresenter<V>>
        extends BaseMVPFragment<P> implements IBaseDataListV<M> {

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView dataRv;
    protected BaseQuickAdapter<M, BaseViewHolder> mAdapter;

    private boolean isLazyLoad = true;

    /**
     * 指定是否为延迟加载
     * 若不是则在initData中加载数据
     */
    public void setLazyLoad(boolean isLazyLoad) {
        // Must be set before initData or onLazyLoad runs, as those read the flag.
        this.isLazyLoad = isLazyLoad;
    }

    //下次要加载的页数
    protected int mPage = 1;

    //每页加载条数
    protected final int limit = 20;
    //是否可继续上拉加载
    protected boolean mIsLoadMoreEnable;
    private ImageView ivNoData;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_base_data_list;
    }


    @Override
    public void initVariables(Bundle savedInstanceState) {

    }


    @Override
    public void initView(Bundle savedInstanceState) {

        //绑定View
        bindView(mRootView);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, so it does not show the progress of the reload.
                refreshLayout.setRefreshing(false);
                mPage = 1;//重置为第1页
                onRefreshData();//执行下拉刷新方法
            }
        });


        dataRv.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = getAdapter();

        // A subclass's own empty view is kept; only a missing one is replaced by the default
        // layout.
        if (mAdapter.getEmptyView() == null) {
            mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data, null));
        }


        //上拉加载
        if (isNeedLoadMore()) {
            mIsLoadMoreEnable = true;
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    onLoadMoreData();
                }
            }, dataRv);
            //初始化上拉加载的状态
            mAdapter.loadMoreEnd(false);
        }

        //首尾间距
        dataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int itemPosition = dataRv.getChildAdapterPosition(view);

                //首个item
                if (itemPosition == 0) {
                    outRect.top = SizeUtils.dp2px(10);
                    outRect.bottom = 0;

                } else if (itemPosition + 1 == mAdapter.getData().size() && !mIsLoadMoreEnable) {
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

    @Override
    public void initData() {
        //若非延迟加载,则不走onLazyLoad方法而在这里调用onRefreshData
        if (!isLazyLoad) {
            onRefreshData();
        }
    }

    @Override
    public void onLazyLoad() {
        //若是延迟加载,则不走上面的initData,延迟加载完成时调用该方法以加载数据
        if (isLazyLoad) {
            onRefreshData();
        }
    }


    /**
     * 下拉刷新时调用
     * 若有需求,需手动复写该方法
     */
    public void onRefreshData() {
        mPage = 1;
    }


    /**
     * 设置上拉加载方法
     * 若有需求,需手动复写该方法
     */
    public void onLoadMoreData() {
    }


    @Override
    public void onGetDataSuccess(boolean isUpRefresh, int totalCount, List<M> data) {
        // Counts up for refresh as well, so after a refresh of page 1 the next load asks for page
        // 2.
        mPage++;
        if (isUpRefresh) {
            mAdapter.setNewData(data);
            if (isNeedLoadMore()) {
                //若需要上拉加载,则使能上拉加载
                mIsLoadMoreEnable = true;
            }
        } else {
            //判断是否有数据
            if (ObjectUtils.isEmpty(data)) {
                mAdapter.loadMoreEnd(true);
                mIsLoadMoreEnable = false;
            } else {
                //判断是否已经加载到最后一页
                if (mAdapter.getData().size() < totalCount) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd(true);
                    mIsLoadMoreEnable = false;
                }
            }
            mAdapter.addData(data);
        }
    }

    @Override
    public void onGetDataFailed(boolean isUpRefresh) {
        // A failed refresh leaves the current rows and the load-more state as they are.
        if (!isUpRefresh) {
            mAdapter.loadMoreFail();
        }
    }


    /**
     * 绑定View
     */
    private void bindView(View rootView) {

        dataRv = rootView.findViewById(R.id.data_rv);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
    }

    /**
     * 指定通过RecyclerView.setAdapter()方法设置的适配器
     */
    public abstract BaseQuickAdapter<M, BaseViewHolder> getAdapter();


    /**
     * 是否需要上拉加载
     * 若有需求,手动复写该方法,并返回false即可
     */
    public boolean isNeedLoadMore() {
        return true;
    }


    /**
     * 设置空View的图标
     */
    public void setNoDataIvSrc(int iconRes) {
        // Only valid after initView has created the adapter, and the empty view must contain
        // no_data_iv; a subclass's own empty view may lack it.
        ivNoData = mAdapter.getEmptyView().findViewById(R.id.no_data_iv);
        ivNoData.setBackground(getResources().getDrawable(iconRes, null));
    }

}
