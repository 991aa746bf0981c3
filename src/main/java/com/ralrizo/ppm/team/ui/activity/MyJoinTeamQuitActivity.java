package com.ralrizo.ppm.team.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.common.ui.activity.BaseDataListActivity;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyJoinTeamListV;
import com.ralrizo.ppm.team.mvp.MyJoinTeamListP;
import com.ralrizo.ppm.team.ui.adapter.MyJoinTeamAdapter;

import java.util.List;

/**
 * desc    : 退出加入的团队（多选）
 */
public class MyJoinTeamQuitActivity extends BaseDataListActivity<RecordsModel, IMyJoinTeamListV, MyJoinTeamListP>
        implements IMyJoinTeamListV {

    TextView finishTv;
    TextView selectAllTv;
    private MyJoinTeamAdapter mAdapter;
    private FrameLayout actionLayout;

    @Override
    public int getLayoutResID() {
        return R.layout.act_my_project_team_remove;
    }

    @Override
    public BaseQuickAdapter<RecordsModel, BaseViewHolder> getAdapter() {
        mAdapter = new MyJoinTeamAdapter();
        return mAdapter;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setNoDataIvSrc(R.drawable.join_team_empty);
        selectAllTv = findViewById(R.id.title_select_all_tv);
        finishTv = findViewById(R.id.title_finish_tv);
        selectAllTv.setOnClickListener(this::onViewClicked);
        finishTv.setOnClickListener(this::onViewClicked);

        actionLayout = findViewById(R.id.action_layout);
        // 底部栏只用退出按钮
        actionLayout.addView(LayoutInflater.from(this).inflate(R.layout.team_remove_and_quit_buttom_view, actionLayout, false));
        actionLayout.findViewById(R.id.my_team_remove).setVisibility(View.GONE);
        actionLayout.findViewById(R.id.join_team_quit).setOnClickListener(this::onViewClicked);
        mAdapter.setIsDelete(true);
        refreshLayout.setEnabled(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordsModel itemData = mAdapter.getItem(position);
                itemData.setSelect(!itemData.isSelect());
                mAdapter.notifyItemChanged(position);
                selectAllTv.setText(mAdapter.isAllSelect() ? R.string.un_select_all : R.string.select_all);
                quitViewIsShow();
            }
        });
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.title_select_all_tv) {
            if (mAdapter.isAllSelect()) {
                mAdapter.unSelectAll();
                selectAllTv.setText(R.string.select_all);
            } else {
                mAdapter.selectAll();
                selectAllTv.setText(R.string.un_select_all);
            }
            quitViewIsShow();
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.title_finish_tv) {
            finish();
        } else if (id == R.id.join_team_quit) {
            List<RecordsModel> selectData = mAdapter.getSelectData();
            if (ObjectUtils.isEmpty(selectData)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (RecordsModel selectDatum : selectData) {
                sb.append(selectDatum.getId()).append(",");
            }
            mPresenter.sureExitTeams(sb.substring(0, sb.length() - 1));
        }
    }

    private void quitViewIsShow() {
        if (mAdapter.getSelectData().size() > 0) {
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.GONE);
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
        mPresenter.listJoinTeams(true, mPage, 10, "", "create_time", "");
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.listJoinTeams(false, mPage, 10, "", "create_time", "");
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int total, List<RecordsModel> data) {
        super.onGetDataSuccess(isRefresh, total, data);
        quitViewIsShow();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    /**
     * 退出成功后重新加载
     */
    @Override
    public void quitTeamsSuccess() {
        onRefreshData();
    }
}
