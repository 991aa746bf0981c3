/*
 * Pages the members of one project into a list and lets the user open a member's details, or
 * remove a member or edit their nickname. The project id goes into the arguments under
 * "extra_project_id" in createInstance, is read back in initVariables, and is passed to every
 * presenter call and detail launch. Refresh and load-more both request 20 members for the
 * inherited mPage. They differ only in the true or false first argument. updateView simply
 * triggers another refresh.
 */
package com.ralrizo.ppm.cloudpage.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;
import com.ralrizo.ppm.cloudpage.mvp.IMyProjectTeamView;
import com.ralrizo.ppm.cloudpage.mvp.MyProjectTeamPresent;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamDetailActivity;
import com.ralrizo.ppm.cloudpage.ui.adapter.MyProjectTeamAdapter;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.team.ui.view.TeamItemEditDialog;

/**
 * 我的项目团队成员
 */
public class ProjectTeamMemberFragment extends BaseDataListFragment<ProjectTeamModel, IMyProjectTeamView, MyProjectTeamPresent> implements IMyProjectTeamView {

    private String mProjectId;
    private MyProjectTeamAdapter mAdapter;

    public static ProjectTeamMemberFragment createInstance(String projectId) {

        Bundle args = new Bundle();
        // This key must match the one read in initVariables; a fragment not built through
        // createInstance has no project id.
        args.putString("extra_project_id", projectId);
        ProjectTeamMemberFragment fragment = new ProjectTeamMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables(Bundle arguments) {
        super.initVariables(arguments);
        // Runs before the adapter and the data calls that use mProjectId.
        mProjectId = arguments.getString("extra_project_id");
    }

    @Override
    public BaseQuickAdapter<ProjectTeamModel, BaseViewHolder> getAdapter() {
        // A new adapter is built on each call; the listeners read the mAdapter field, so they act
        // on the most recently built adapter.
        mAdapter = new MyProjectTeamAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectTeamDetailActivity.start(mAdapter.getItem(position), mProjectId);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectTeamModel recordsModel = mAdapter.getItem(position);
                if (view.getId() == R.id.edit_tv) {
                    // While the adapter is in delete mode, taps on the edit control are ignored.
                    if (mAdapter.isIsDelete()) {
                        return;
                    }
                    // The dialog is built in mode 1. Inside the listener, position is the tapped
                    // dialog option, not the list row. Option 2 asks the presenter to remove this
                    // member from the project, and option 3 edits their nickname; any other option
                    // does nothing.
                    TeamItemEditDialog teamItemEditDialog = new TeamItemEditDialog(getContext(), 1, new TeamItemEditDialog.ISelectListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            if (position == 2) {
                                mPresenter.sureToRemove(mProjectId, recordsModel.getId(), 1);
                            } else if (position == 3) {
                                mPresenter.editNickName(recordsModel);
                            }
                        }
                    });
                    teamItemEditDialog.show();
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setNoDataIvSrc(R.drawable.join_team_empty);
    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Requests 20 members for the current page; true marks a refresh rather than an append.
        mPresenter.myProjectMembers(true, mPage, 20, mProjectId, "");
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.myProjectMembers(false, mPage, 20, mProjectId, "");
    }

    @Override
    public void updateView() {
        // Called from the presenter after a change, so the member list is fetched again.
        onRefreshData();
    }

    @Override
    public void getMyProjectMembersIdSuccess(String[] projectMembers) {

    }

    @Override
    public void removeMembersSuccess() {

    }
}
