package com.ralrizo.ppm.team.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.common.ui.activity.BaseDataListActivity;
import com.ralrizo.ppm.team.event.InvitationRecordRefreshEvent;
import com.ralrizo.ppm.team.model.InvitationModel;
import com.ralrizo.ppm.team.mvp.InvitationListPresenter;
import com.ralrizo.ppm.team.mvp.InvitationListV;
import com.ralrizo.ppm.team.ui.adapter.InvitationAdapter;
import com.ralrizo.ppm.team.ui.delegate.MemberPermissionDelegate;

import java.util.List;

/**
 * desc    : 批量审批申请（0 团队申请，2 项目申请）或清除申请记录（1 团队记录，3 项目记录）
 */
@Route(path = "/ppm/InviteApprovedOrClearActivity")
public class InviteApprovedOrClearActivity extends BaseDataListActivity<InvitationModel, InvitationListV, InvitationListPresenter>
        implements InvitationListV, MemberPermissionDelegate.PermissionSetListener {

    TextView finishTv;
    TextView selectAllTv;
    private InvitationAdapter mAdapter;
    private FrameLayout actionLayout;
    private MemberPermissionDelegate mMemberPermissionDelegate;

    private int mDataType;
    private String mProjectId;

    public static void start(int dataType) {
        start(dataType, null);
    }

    public static void start(int dataType, String projectId) {
        ARouter.getInstance()
                .build("/ppm/InviteApprovedOrClearActivity")
                .withInt("extra_data_type", dataType)
                .withString("extra_project_id", projectId)
                .navigation();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.act_my_project_team_remove;
    }

    @Override
    public void initVariables(Bundle bundle) {
        mDataType = bundle.getInt("extra_data_type");
        mProjectId = bundle.getString("extra_project_id");
    }

    @Override
    public BaseQuickAdapter<InvitationModel, BaseViewHolder> getAdapter() {
        mAdapter = new InvitationAdapter();
        return mAdapter;
    }

    /**
     * 偶数类型是待审批的申请，奇数类型是申请记录
     */
    private boolean isApproval() {
        return mDataType % 2 == 0;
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
        actionLayout.addView(LayoutInflater.from(this).inflate(R.layout.invite_approved_or_clear_buttom_view, actionLayout, false));
        actionLayout.findViewById(R.id.batch_approve_tv).setVisibility(isApproval() ? View.VISIBLE : View.GONE);
        actionLayout.findViewById(R.id.batch_refuse_tv).setVisibility(isApproval() ? View.VISIBLE : View.GONE);
        actionLayout.findViewById(R.id.batch_clear_tv).setVisibility(isApproval() ? View.GONE : View.VISIBLE);
        actionLayout.findViewById(R.id.batch_approve_tv).setOnClickListener(this::onViewClicked);
        actionLayout.findViewById(R.id.batch_refuse_tv).setOnClickListener(this::onViewClicked);
        actionLayout.findViewById(R.id.batch_clear_tv).setOnClickListener(this::onViewClicked);
        mAdapter.setIsDelete(true);
        refreshLayout.setEnabled(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InvitationModel itemData = mAdapter.getItem(position);
                itemData.setSelect(!itemData.isSelect());
                mAdapter.notifyItemChanged(position);
                selectAllTv.setText(mAdapter.isAllSelect() ? R.string.un_select_all : R.string.select_all);
                actionViewIsShow();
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
            actionViewIsShow();
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.title_finish_tv) {
            finish();
        } else {
            List<InvitationModel> selectData = mAdapter.getSelectData();
            if (ObjectUtils.isEmpty(selectData)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (InvitationModel selectDatum : selectData) {
                sb.append(selectDatum.getId()).append(",");
            }
            String ids = sb.substring(0, sb.length() - 1);
            if (id == R.id.batch_clear_tv) {
                mPresenter.removeApplicationRecords(ids, mDataType);
            } else if (mDataType < 2) {
                mPresenter.approvedOrRefused(ids, id == R.id.batch_approve_tv ? 1 : 2);
            } else if (id == R.id.batch_refuse_tv) {
                mPresenter.projectApplicationUpdate(selectData, 2, null, null);
            } else if (mMemberPermissionDelegate == null) {
                // 项目申请同意时需选择角色和分组
                mPresenter.queryProjectGroupList(mProjectId);
            } else {
                mMemberPermissionDelegate.showRolesDialog(this, getSupportFragmentManager());
            }
        }
    }

    private void actionViewIsShow() {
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
        if (mDataType < 2) {
            mPresenter.applicationList(true, mPage, 10, mDataType);
        } else {
            mPresenter.projectApplicationList(true, mPage, 10, mDataType, mProjectId);
        }
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        if (mDataType < 2) {
            mPresenter.applicationList(false, mPage, 10, mDataType);
        } else {
            mPresenter.projectApplicationList(false, mPage, 10, mDataType, mProjectId);
        }
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int total, List<InvitationModel> data) {
        super.onGetDataSuccess(isRefresh, total, data);
        actionViewIsShow();
    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    @Override
    public void getProjectGroupSuccess(List<ProjectGroupModel> models) {
        mMemberPermissionDelegate = new MemberPermissionDelegate(models, this);
        mMemberPermissionDelegate.showRolesDialog(this, getSupportFragmentManager());
    }

    @Override
    public void onPermissionSet(String role, String groupId) {
        mPresenter.projectApplicationUpdate(mAdapter.getSelectData(), 1, role, groupId);
    }

    /**
     * 审批后申请页和记录页都要跟着刷新（清除记录时 presenter 已发送该事件）
     */
    @Override
    public void updateView() {
        onRefreshData();
        if (isApproval()) {
            RxBus.getDefault().post(new InvitationRecordRefreshEvent());
        }
    }
}
