/*
 * Lists the user's own shares in pages of 20 with a sort order that can be toggled, and sends row
 * taps and edit-dialog choices to ShareListP. Refresh and load-more both call queryMyShare; the
 * refresh flag differs, and both send the current sort. A ShareListRefreshEvent on the bus, a sort
 * change or a successful removal each trigger a refresh. The bus subscription made in initView is
 * released in onDestroyView.
 */
package com.ralrizo.ppm.share.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.share.ShareListItemEditDialog;
import com.ralrizo.ppm.share.event.ShareListRefreshEvent;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.mvp.IShareListV;
import com.ralrizo.ppm.share.mvp.ShareListP;
import com.ralrizo.ppm.share.ui.activity.ShareDetailActivity;
import com.ralrizo.ppm.share.ui.adapter.ShareAdapter;

import java.util.List;

/**
 * 我的分享列表
 *
 **/
public class ShareListFragment extends
        BaseDataListFragment<ShareModel, IShareListV, ShareListP> implements IShareListV {

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_my_share_list;
    }

    private ShareAdapter mAdapter;
    /**
     * Sort value sent with every query. It starts as desc and is only ever set to desc or asc.
     */
    private String mSort = "desc";

    /**
     * Flips between desc and asc, then reloads through onRefreshData, which sends the refresh flag
     * as true.
     */
    public void changeSort() {
        if (mSort == "desc") {
            mSort = "asc";
        } else {
            mSort = "desc";
        }
        onRefreshData();
    }

    /**
     * Returns the current sort, either desc or asc.
     */
    public String getSort() {
        return mSort;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setNoDataIvSrc(R.drawable.share_list_empty);
        // Any ShareListRefreshEvent reloads the list. The subscription is keyed to this fragment
        // and released in onDestroyView.
        RxBus.getDefault().subscribe(this,
                new RxBus.Callback<ShareListRefreshEvent>() {
                    @Override
                    public void onEvent(ShareListRefreshEvent event) {
                        onRefreshData();
                    }
                });
    }

    @Override
    public void onLoadMoreData() {
        // The base call runs before the query, so the page sent is whatever value mPage holds
        // after it.
        super.onLoadMoreData();
        // Load-more requests ask for 20 items per page, the same as a refresh, and send the
        // current sort value.
        mPresenter.queryMyShare(false, mPage, 20, mSort);
    }

    @Override
    public void onDestroyView() {
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public BaseQuickAdapter<ShareModel, BaseViewHolder> getAdapter() {
        // The adapter is built with 0 for isShare, and its listeners are attached here as it is
        // created.
        mAdapter = new ShareAdapter(0);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShareModel shareModel = (ShareModel) adapter.getItem(position);
                // If a row's term text equals the invalid-share string, ignoring case, the tap
                // only shows a toast. Any other row opens ShareDetailActivity with the value 3.
                if (shareModel.getTermType().equalsIgnoreCase(getString(R.string.invalid_share))) {
                    showToast(getString(R.string.file_invalid));
                } else {
                    ShareDetailActivity.start(shareModel, 3);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ShareModel shareModel = (ShareModel) adapter.getItem(position);
                //分享列表编辑弹框
                ShareListItemEditDialog shareListItemEditDialog = new ShareListItemEditDialog(getContext(), shareModel, 0, new ShareListItemEditDialog.ISelectListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The dialog is opened with 0 as its third argument. Position 0 calls
                        // deleteShareDate with 1, position 1 copies the link, and position 2 calls
                        // deleteShareDate with 2. Any other position does nothing.
                        if (position == 0) {
                            mPresenter.deleteShareDate(1, shareModel.getId());
                        } else if (position == 1) {
                            //复制链接到粘贴板
                            mPresenter.copyLinkToBoard(shareModel);
                        } else if (position == 2) {
                            mPresenter.deleteShareDate(2, shareModel.getId());
                        }
                    }
                });
                shareListItemEditDialog.show();
            }
        });
        return mAdapter;
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int page, List<ShareModel> datas) {
        super.onGetDataSuccess(isRefresh, page, datas);
    }

    @Override
    public boolean isNeedLoadMore() {
        // Load-more is enabled, so onLoadMoreData requests the following pages.
        return true;
    }

    @Override
    public void onRefreshData() {
        // The base refresh runs first, so the page sent is the value mPage holds after it.
        super.onRefreshData();
        mPresenter.queryMyShare(true, mPage, 20, mSort);
    }

    @Override
    public void onRemoveSuccess() {
        // After a delete, the whole list is fetched again instead of only the row being removed
        // locally.
        onRefreshData();
    }

    @Override
    public void getFileOrDirSuccess(ShareModel shareModel) {
    }
}
