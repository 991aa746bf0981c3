package com.ralrizo.ppm.team.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.common.ui.activity.BaseDataListActivity;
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
public class MyTeamRemoveActivity extends BaseDataListActivity<RecordsModel, IMyTeamListView, MyTeamListPresenter>
        implements IMyTeamListView {

    TextView finishTv;
    TextView selectAllTv;
    private MyTeamAdapter mAdapter;
    private FrameLayout actionLayout;

    @Override
    public int getLayoutResID() {
        return R.layout.act_my_project_team_remove;
    }

    @Override
    public BaseQuickAdapter<RecordsModel, BaseViewHolder> getAdapter() {
        mAdapter = new MyTeamAdapter();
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
        // 底部栏只用移除按钮
        actionLayout.addView(LayoutInflater.from(this).inflate(R.layout.team_remove_and_quit_buttom_view, actionLayout, false));
        actionLayout.findViewById(R.id.join_team_quit).setVisibility(View.GONE);
        actionLayout.findViewById(R.id.my_team_remove).setOnClickListener(this::onViewClicked);
        mAdapter.setIsDelete(true);
        refreshLayout.setEnabled(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordsModel itemData = mAdapter.getItem(position);
                itemData.setSelect(!itemData.isSelect());
                mAdapter.notifyItemChanged(position);
                selectAllTv.setText(mAdapter.isAllSelect() ? R.string.un_select_all : R.string.select_all);
                removeViewIsShow();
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
            removeViewIsShow();
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.title_finish_tv) {
            finish();
        } else if (id == R.id.my_team_remove) {
            List<RecordsModel> selectData = mAdapter.getSelectData();
            if (ObjectUtils.isEmpty(selectData)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (RecordsModel selectDatum : selectData) {
                sb.append(selectDatum.getId()).append(",");
            }
            mPresenter.sureToRemove(sb.substring(0, sb.length() - 1));
        }
    }

    private void removeViewIsShow() {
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
        mPresenter.myMembers(true, "", mPage, 10, "", "");
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.myMembers(false, "", mPage, 10, "", "");
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int total, List<RecordsModel> data) {
        // 自己不能被移除
        List<RecordsModel> list = new ArrayList<>();
        for (RecordsModel model : data) {
            if (!UserUtils.getInstance().getCurrentUser().getUser_id().equals(model.getFkMemberId())) {
                list.add(model);
            }
        }
        super.onGetDataSuccess(isRefresh, total, list);
        removeViewIsShow();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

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
