/*
 * Lists the members of the user's own team, ten per page, so several can be removed at once. The
 * shared bottom bar keeps only its remove button, whose click hands the checked rows' ids to
 * sureToRemove, and updateView reloads the list afterwards. Each page the presenter delivers is
 * filtered before it reaches the base class, so the user's own row never shows and can't be
 * checked.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.common.ui.activity.BaseMultiSelectActivity;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyTeamListView;
import com.ralrizo.ppm.team.mvp.MyTeamListPresenter;
import com.ralrizo.ppm.team.ui.adapter.MyTeamAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc    : 我的团队移除成员（多选）
 */
@Route(path = "/ppm/MyTeamRemoveActivity")
public class MyTeamRemoveActivity extends BaseMultiSelectActivity<RecordsModel, IMyTeamListView, MyTeamListPresenter>
        implements IMyTeamListView {

    private MyTeamAdapter mAdapter;

    @Override
    public BaseQuickAdapter<RecordsModel, BaseViewHolder> getAdapter() {
        mAdapter = new MyTeamAdapter();
        return mAdapter;
    }

    @Override
    protected int getActionLayoutResID() {
        return R.layout.team_remove_and_quit_buttom_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 底部栏只用移除按钮
        actionLayout.findViewById(R.id.join_team_quit).setVisibility(View.GONE);
        actionLayout.findViewById(R.id.my_team_remove).setOnClickListener(this::onViewClicked);
        mAdapter.setIsDelete(true);
    }

    @Override
    protected String getId(RecordsModel model) {
        return model.getId();
    }

    @Override
    protected void onAction(int id, List<RecordsModel> selectData, String ids) {
        // Only the remove button is wired, so the clicked id needs no check.
        mPresenter.sureToRemove(ids);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        mPresenter.myMembers(isRefresh, "", mPage, 10, "", "");
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int total, List<RecordsModel> data) {
        // 自己不能被移除
        List<RecordsModel> list = new ArrayList<>();
        // Rows are matched on fkMemberId, the member's user id, not on id, which is the row's own
        // key; a page of 10 that holds the user shows 9 rows.
        for (RecordsModel model : data) {
            if (!UserUtils.getInstance().getCurrentUser().getUser_id().equals(model.getFkMemberId())) {
                list.add(model);
            }
        }
        super.onGetDataSuccess(isRefresh, total, list);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    /**
     * The base list's callbacks carry the data, so these presenter hooks have nothing to do here.
     */
    @Override
    public void getMyMembersSuccess() {

    }

    @Override
    public void getProjectGroupSuccess(List<ProjectGroupModel> projectGroupList) {

    }

    /**
     * 移除成功后重新加载
     */
    @Override
    public void updateView() {
        onRefreshData();
    }
}
