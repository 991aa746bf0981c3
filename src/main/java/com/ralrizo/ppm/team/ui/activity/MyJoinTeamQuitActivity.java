/*
 * Lists the teams the user has joined, ten per page, and lets several be quit at once. The shared
 * bottom bar keeps only its quit button, which hands the checked rows' ids to sureExitTeams, and a
 * successful quit reloads the list.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.activity.BaseMultiSelectActivity;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyJoinTeamListV;
import com.ralrizo.ppm.team.mvp.MyJoinTeamListP;
import com.ralrizo.ppm.team.ui.adapter.MyJoinTeamAdapter;

import java.util.List;

/**
 * desc    : 退出加入的团队（多选）
 */
public class MyJoinTeamQuitActivity extends BaseMultiSelectActivity<RecordsModel, IMyJoinTeamListV, MyJoinTeamListP>
        implements IMyJoinTeamListV {

    private MyJoinTeamAdapter mAdapter;

    @Override
    public BaseQuickAdapter<RecordsModel, BaseViewHolder> getAdapter() {
        mAdapter = new MyJoinTeamAdapter();
        return mAdapter;
    }

    @Override
    protected int getActionLayoutResID() {
        return R.layout.team_remove_and_quit_buttom_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 底部栏只用退出按钮
        actionLayout.findViewById(R.id.my_team_remove).setVisibility(View.GONE);
        actionLayout.findViewById(R.id.join_team_quit).setOnClickListener(this::onViewClicked);
        mAdapter.setIsDelete(true);
    }

    @Override
    protected String getId(RecordsModel model) {
        return model.getId();
    }

    @Override
    protected void onAction(int id, List<RecordsModel> selectData, String ids) {
        // The clicked id and the row list are ignored, as quit is the only action on this bar.
        mPresenter.sureExitTeams(ids);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        // No keyword is given here, unlike SearchMyJoinTeamActivity, and rows are ordered by
        // create_time.
        mPresenter.listJoinTeams(isRefresh, mPage, 10, "", "create_time", "");
    }

    /**
     * No extras are read; the screen needs no input.
     */
    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    /**
     * 退出成功后重新加载
     */
    @Override
    public void quitTeamsSuccess() {
        onRefreshData();
    }
}
