/*
 * Shows a paged list of invitations or applications, personal when the data type is below 2 and
 * project-scoped otherwise, and lets the user approve or refuse each one. Personal records are
 * approved (status 1) or refused (status 2) directly. Project refusals go through
 * projectApplicationUpdate, and project approvals first fetch the project's groups and then run
 * MemberPermissionDelegate to pick a role and group. The list reloads on
 * InvitationRecordRefreshEvent from RxBus and whenever the presenter calls updateView.
 */
package com.ralrizo.ppm.team.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.team.event.InvitationRecordRefreshEvent;
import com.ralrizo.ppm.team.model.InvitationModel;
import com.ralrizo.ppm.team.mvp.InvitationListPresenter;
import com.ralrizo.ppm.team.mvp.InvitationListV;
import com.ralrizo.ppm.team.ui.adapter.InvitationAdapter;
import com.ralrizo.ppm.team.ui.delegate.MemberPermissionDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人或项目邀请/申请列表
 */
public class InvitationFragment extends BaseDataListFragment<InvitationModel, InvitationListV, InvitationListPresenter>
        implements InvitationListV, MemberPermissionDelegate.PermissionSetListener {
    /**
     * The argument keys must match the ones read in initVariables.
     */
    public static InvitationFragment createInstance(int dataType, String projectId) {
        InvitationFragment invitationFragment = new InvitationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_data_type", dataType);
        bundle.putString("extra_project_id", projectId);
        invitationFragment.setArguments(bundle);
        return invitationFragment;
    }

    private int mDataType;
    private InvitationAdapter mAdapter;
    private String mProjectId;
    /**
     * Saved on each child click. onPermissionSet reads it after the dialogs close to know which
     * record is being approved.
     */
    private int mClickPosition;
    /**
     * Null until the first project approval has fetched the groups.
     */
    private MemberPermissionDelegate mMemberPermissionDelegate;

    @Override
    public void initVariables(Bundle bundle) {
        super.initVariables(bundle);
        mDataType = bundle.getInt("extra_data_type");
        mProjectId = bundle.getString("extra_project_id");
    }

    @Override
    public BaseQuickAdapter<InvitationModel, BaseViewHolder> getAdapter() {
        mAdapter = new InvitationAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mClickPosition = position;
                InvitationModel model = mAdapter.getItem(position);
                int viewId = view.getId();
                if (viewId == R.id.approved_tv) {
                    // Data types 0 and 1 use the personal endpoints; 2 and above use the project
                    // endpoints with mProjectId.
                    if (mDataType < 2) {
                        mPresenter.approvedOrRefused(model.getId(), 1);
                    } else {
                        // A project approval needs a role and a group. The first click fetches the
                        // groups. Later clicks reuse the delegate and start again from the role step.
                        if (mMemberPermissionDelegate == null) {
                            mPresenter.queryProjectGroupList(mProjectId);
                        } else {
                            mMemberPermissionDelegate.showRolesDialog(getContext(), getChildFragmentManager());
                        }
                    }
                } else if (viewId == R.id.refuse_tv) {
                    if (mDataType < 2) {
                        // Refusal is status 2. Project refusals pass null role and group, which
                        // only approvals need.
                        mPresenter.approvedOrRefused(model.getId(), 2);
                    } else {
                        List<InvitationModel> list = new ArrayList<>();
                        list.add(model);
                        mPresenter.projectApplicationUpdate(list, 2, null, null);
                    }
                } else if (viewId == R.id.select_cb) {
                    // Flips the record's flag and rebinds just that row so the checkbox reflects
                    // it.
                    model.setSelect(!model.isSelect());
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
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
        // Subscribes under this fragment as the tag. onDestroyView unregisters the same tag so
        // events stop once the view is gone.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<InvitationRecordRefreshEvent>() {
            @Override
            public void onEvent(InvitationRecordRefreshEvent invitationRecordRefreshEvent) {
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

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        if (mDataType < 2) {
            // Page size is 20. true marks a refresh, and the page is whatever mPage holds after
            // the base call.
            mPresenter.applicationList(true, mPage, 20, mDataType);
        } else {
            mPresenter.projectApplicationList(true, mPage, 20, mDataType, mProjectId);
        }
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int allPage, List<InvitationModel> dataList) {
        super.onGetDataSuccess(isRefresh, allPage, dataList);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        if (mDataType < 2) {
            // false marks appending the next page to the current list.
            mPresenter.applicationList(false, mPage, 20, mDataType);
        } else {
            mPresenter.projectApplicationList(false, mPage, 20, mDataType, mProjectId);
        }
    }

    @Override
    public void updateView() {
        // Reloads from the first page after the presenter reports a completed approve or refuse.
        onRefreshData();
    }

    @Override
    public void getProjectGroupSuccess(List<ProjectGroupModel> models) {
        // The delegate is kept with these groups, so later approve clicks skip the fetch and
        // reopen the role dialog directly.
        mMemberPermissionDelegate = new MemberPermissionDelegate(models, this);
        mMemberPermissionDelegate.showRolesDialog(getContext(), getChildFragmentManager());
    }

    @Override
    public void onPermissionSet(String role, String groupId) {
        List<InvitationModel> list = new ArrayList<>();
        // The record approved is the one at the position saved by the most recent child click.
        list.add(mAdapter.getItem(mClickPosition));
        mPresenter.projectApplicationUpdate(list, 1, role, groupId);
    }
}
