/*
 * One multi-select screen serves four lists, picked by the extra data type: 0 team applications, 1
 * team records, 2 project applications, 3 project records. Parity picks the bottom bar: approve
 * and refuse for even types, clear for odd ones. Types below 2 go to the presenter's team calls,
 * and the rest go to its project calls with mProjectId. To approve a project application, the
 * screen first fetches project groups once, then a MemberPermissionDelegate asks for role and
 * group, and its callback sends the update.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.common.ui.activity.BaseMultiSelectActivity;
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
public class InviteApprovedOrClearActivity extends BaseMultiSelectActivity<InvitationModel, InvitationListV, InvitationListPresenter>
        implements InvitationListV, MemberPermissionDelegate.PermissionSetListener {

    private InvitationAdapter mAdapter;
    private MemberPermissionDelegate mMemberPermissionDelegate;

    private int mDataType;
    /**
     * Stays null for the team types, as the one-argument start passes none; only the project
     * branches read it.
     */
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
    public void initVariables(Bundle bundle) {
        // A missing extra reads as 0, which opens the team application list.
        mDataType = bundle.getInt("extra_data_type");
        mProjectId = bundle.getString("extra_project_id");
    }

    @Override
    public BaseQuickAdapter<InvitationModel, BaseViewHolder> getAdapter() {
        // initView uses mAdapter right after super.initView, so the base class must have called
        // this by then.
        mAdapter = new InvitationAdapter();
        return mAdapter;
    }

    /**
     * 偶数类型是待审批的申请，奇数类型是申请记录
     */
    private boolean isApproval() {
        // For example, type 3 gives 3 % 2 = 1, a record list, so only the clear button shows.
        return mDataType % 2 == 0;
    }

    @Override
    protected int getActionLayoutResID() {
        return R.layout.invite_approved_or_clear_buttom_view;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        actionLayout.findViewById(R.id.batch_approve_tv).setVisibility(isApproval() ? View.VISIBLE : View.GONE);
        actionLayout.findViewById(R.id.batch_refuse_tv).setVisibility(isApproval() ? View.VISIBLE : View.GONE);
        actionLayout.findViewById(R.id.batch_clear_tv).setVisibility(isApproval() ? View.GONE : View.VISIBLE);
        actionLayout.findViewById(R.id.batch_approve_tv).setOnClickListener(this::onViewClicked);
        actionLayout.findViewById(R.id.batch_refuse_tv).setOnClickListener(this::onViewClicked);
        actionLayout.findViewById(R.id.batch_clear_tv).setOnClickListener(this::onViewClicked);
        mAdapter.setIsDelete(true);
    }

    @Override
    protected String getId(InvitationModel model) {
        return model.getId();
    }

    @Override
    protected void onAction(int id, List<InvitationModel> selectData, String ids) {
        // Clearing passes the type on so the presenter knows which kind of record the ids belong
        // to; team approval sends status 1 to approve and 2 to refuse.
        if (id == R.id.batch_clear_tv) {
            mPresenter.removeApplicationRecords(ids, mDataType);
        } else if (mDataType < 2) {
            mPresenter.approvedOrRefused(ids, id == R.id.batch_approve_tv ? 1 : 2);
        } else if (id == R.id.batch_refuse_tv) {
            // A refusal needs no role or group, so both go as null with status 2.
            mPresenter.projectApplicationUpdate(selectData, 2, null, null);
        } else if (mMemberPermissionDelegate == null) {
            // 项目申请同意时需选择角色和分组
            mPresenter.queryProjectGroupList(mProjectId);
        } else {
            // Later approvals reuse the delegate and its loaded groups without asking the server
            // again.
            mMemberPermissionDelegate.showRolesDialog(this, getSupportFragmentManager());
        }
    }

    @Override
    protected void loadData(boolean isRefresh) {
        if (mDataType < 2) {
            // Ten rows per page; mPage comes from the base class.
            mPresenter.applicationList(isRefresh, mPage, 10, mDataType);
        } else {
            mPresenter.projectApplicationList(isRefresh, mPage, 10, mDataType, mProjectId);
        }
    }

    @Override
    public void getProjectGroupSuccess(List<ProjectGroupModel> models) {
        // Keeping the delegate is what makes the group query run only on the first approval.
        mMemberPermissionDelegate = new MemberPermissionDelegate(models, this);
        mMemberPermissionDelegate.showRolesDialog(this, getSupportFragmentManager());
    }

    @Override
    public void onPermissionSet(String role, String groupId) {
        // Status 1 approves; the rows are read again from the adapter, as the dialog callback
        // brings only role and group.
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
