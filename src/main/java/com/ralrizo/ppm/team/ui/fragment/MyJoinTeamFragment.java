/*
 * Shows a paged list of the teams the user has joined, with an exit action on each row and a sort
 * popup. An exit click calls sureExitTeams, and the presenter's quitTeamsSuccess then reloads the
 * list; a JoinTeamRecordRefreshEvent from RxBus also reloads it. The popup lives in a static field
 * created in initView, so setPopViewOnClick needs a fragment that has already run initView. The
 * popup's sort callback rewrites mDescs and mAscs, which later refreshes and load-mores reuse.
 */
package com.ralrizo.ppm.team.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.team.event.JoinTeamRecordRefreshEvent;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyJoinTeamListV;
import com.ralrizo.ppm.team.mvp.MyJoinTeamListP;
import com.ralrizo.ppm.team.ui.adapter.MyJoinTeamAdapter;
import com.ralrizo.ppm.team.ui.view.MyJoinTeamListPop;

import java.util.List;

/**
 * 我加入的团队
 */
public class MyJoinTeamFragment extends BaseDataListFragment<RecordsModel, IMyJoinTeamListV, MyJoinTeamListP>
        implements IMyJoinTeamListV {

    private MyJoinTeamAdapter mAdapter;

    /**
     * Field names sent as the descending and ascending sort. After a sort at most one of the pair
     * is non-empty.
     */
    private String mDescs = "create_time";
    private String mAscs = "";

    @Override
    public BaseQuickAdapter<RecordsModel, BaseViewHolder> getAdapter() {
        mAdapter = new MyJoinTeamAdapter();
        return mAdapter;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_my_team_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setNoDataIvSrc(R.drawable.join_team_empty);
        // Reads mAdapter, so getAdapter must already have created it by this point.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RecordsModel model = mAdapter.getItem(position);
                if (view.getId() == R.id.team_out_tv) {
                    mPresenter.sureExitTeams(model.getId());
                }
            }
        });
        initJoinTeamPopView();
        RxBus.getDefault().subscribe(this, new RxBus.Callback<JoinTeamRecordRefreshEvent>() {
            @Override
            public void onEvent(JoinTeamRecordRefreshEvent joinTeamRecordRefreshEvent) {
                onRefreshData();
            }
        });
    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    @Override
    public void onDestroyView() {
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Static, so it is shared by all instances: each initJoinTeamPopView replaces it and keeps a
     * reference to that fragment's context and callback.
     */
    static MyJoinTeamListPop popupWindow;

    /**
     * 打开/显示弹窗
     *
     * @param view 弹窗锚点
     */
    public static void setPopViewOnClick(View view) {
        //显示弹框
        if (!popupWindow.isShowing()) {
            // A click while the popup is visible dismisses it, so the same anchor toggles it.
            popupWindow.showPopupWindow(view);
        } else {//隐藏弹框
            popupWindow.dismiss();
        }
    }

    /**
     * 初始化排序弹窗
     */
    private void initJoinTeamPopView() {
        popupWindow = new MyJoinTeamListPop(getContext(), new MyJoinTeamListPop.SortListener() {
            /**
             * 传递值
             * @param sortField 字段
             * @param rotation 旋转角度
             */
            @Override
            public void onSortData(int sortField, int rotation) {
                String initAsc;
                // Integer division picks the direction: rotation 0 gives desc, 180 asc, 360 desc,
                // 540 asc, and 90 gives desc since 90 / 180 is 0.
                if (rotation / 180 % 2 != 0) {
                    initAsc = "asc";
                } else {
                    initAsc = "desc";
                }
                // A new sort starts again from the first page.
                mPage = 1;
                // Only fields 1 (create_time) and 2 (account) issue a request. Any other value
                // just resets the page.
                if (sortField == 1) {
                    // E.g. field 1 ascending leaves mDescs "" and mAscs "create_time".
                    mDescs = initAsc.equals("desc") ? "create_time" : "";
                    mAscs = initAsc.equals("asc") ? "create_time" : "";
                    mPresenter.listJoinTeams(true, mPage, 20, "", mDescs, mAscs);
                }
                if (sortField == 2) {
                    mDescs = initAsc.equals("desc") ? "account" : "";
                    mAscs = initAsc.equals("asc") ? "account" : "";
                    mPresenter.listJoinTeams(true, mPage, 20, "", mDescs, mAscs);
                }
                // Rebinds the rows currently shown; the sorted data arrives through
                // onGetDataSuccess.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Refresh and load-more pass the sort the pop last applied, create_time descending by
        // default.
        mPresenter.listJoinTeams(true, mPage, 20, "", mDescs, mAscs);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.listJoinTeams(false, mPage, 20, "", mDescs, mAscs);
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int allPage, List<RecordsModel> dataList) {
        super.onGetDataSuccess(isRefresh, allPage, dataList);
    }

    @Override
    public void quitTeamsSuccess() {
        // Reloads from the first page so the exited team disappears.
        onRefreshData();
    }
}
