/*
 * Lists the shares sent to the user in pages of 20 with a sort order that can be toggled, using
 * queryShareWithMe for both refresh and load-more. It also offers a confirm dialog that asks the
 * presenter to clear invalid shares. The row-tap and edit-icon listeners are attached in
 * onGetDataSuccess, so they are set again after every successful load. A successful removal
 * reloads the list.
 */
package com.ralrizo.ppm.share.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.share.ShareListItemEditDialog;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.mvp.IShareListV;
import com.ralrizo.ppm.share.mvp.ShareListP;
import com.ralrizo.ppm.share.ui.activity.ShareFileListActivity;
import com.ralrizo.ppm.share.ui.adapter.ShareAdapter;

import java.util.List;

/**
 * 分享给我
 *
 **/
public class ShareToMeListFragment extends BaseDataListFragment<ShareModel, IShareListV, ShareListP> implements IShareListV {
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
     * Flips between desc and asc, then reloads through onRefreshData with the refresh flag set to
     * true.
     */
    public void changeSort() {
        if (mSort == "desc") {
            mSort = "asc";
        } else {
            mSort = "desc";
        }
        onRefreshData();
    }

    public String getSort() {
        return mSort;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

    }

    /**
     * The presenter is asked to clear invalid shares only when the confirm button is pressed.
     * Dismissing the dialog does nothing.
     */
    public void clearLoseEfficacy() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitleStr(getResources().getString(R.string.share_to_me_clear_useless_dialog_title));
        dialog.setConfirmTvColor(true);
        dialog.setConfirmStr(R.string.clear);
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                mPresenter.clearLoseEfficacy();
            }
        });
        dialog.show();
    }

    @Override
    public void onLoadMoreData() {
        // The base call runs before the query, so the page sent is whatever value mPage holds
        // after it.
        super.onLoadMoreData();
        // Load-more requests ask for 20 items per page and send the current sort, the same as a
        // refresh.
        mPresenter.queryShareWithMe(false, mPage, 20, mSort);
    }

    @Override
    public BaseQuickAdapter<ShareModel, BaseViewHolder> getAdapter() {
        // The adapter is built with 1 for isShare, where ShareListFragment uses 0. No listeners
        // are set here.
        mAdapter = new ShareAdapter(1);
        return mAdapter;
    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int page, List<ShareModel> datas) {
        super.onGetDataSuccess(isRefresh, page, datas);
        setNoDataIvSrc(R.drawable.share_list_empty);
        // The listeners replace any set by an earlier load, so each row always has one tap
        // handler.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShareModel shareModel = (ShareModel) adapter.getItem(position);
                // If a row's term text equals the invalid-share string, ignoring case, the tap
                // only shows a short toast. Any other row opens ShareFileListActivity with the
                // value 4.
                if (shareModel.getTermType().equalsIgnoreCase(getString(R.string.invalid_share))) {
                    ToastUtils.showShort(getString(R.string.file_invalid));
                } else {
                    ShareFileListActivity.start(shareModel, 4);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ShareModel shareModel = (ShareModel) adapter.getItem(position);
                //分享列表编辑弹框
                ShareListItemEditDialog shareListItemEditDialog = new ShareListItemEditDialog(getContext(), shareModel, 1, new ShareListItemEditDialog.ISelectListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The dialog is opened with 1 as its third argument. Position 0 calls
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
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Requests 20 items with the refresh flag true and the current sort, after the base
        // refresh has run.
        mPresenter.queryShareWithMe(true, mPage, 20, mSort);
    }

    @Override
    public void onRemoveSuccess() {
        // After a delete or clear, the whole list is fetched again.
        onRefreshData();
    }

    @Override
    public void getFileOrDirSuccess(ShareModel shareModel) {
    }
}
