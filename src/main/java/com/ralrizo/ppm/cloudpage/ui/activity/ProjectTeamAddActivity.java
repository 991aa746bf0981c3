/*
 * Lets the user pick members to invite into a project and give them a permission group. Injection
 * fills the project id and the already-added ids, and initData then asks MyTeamListPresenter for
 * members. The results land in onGetDataSuccess, which sets the member count label before handing
 * the list to the base list activity. Item clicks and select-all change selection flags on the
 * adapter's items, and they and the selected-members dialog's callbacks refresh the counter.
 * Confirm loads project groups once into a MemberPermissionDelegate, whose roles dialog reports
 * back through onPermissionSet to send the invitation; getMyMembersSuccess closes the screen.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.cloudpage.ui.adapter.MyInvitedTeamAdapter;
import com.ralrizo.ppm.common.ui.activity.BaseDataListActivity;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyTeamListView;
import com.ralrizo.ppm.team.mvp.MyTeamListPresenter;
import com.ralrizo.ppm.team.ui.delegate.MemberPermissionDelegate;
import com.ralrizo.ppm.team.ui.view.SelectedTeamMemberDialog;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/ppm/ProjectTeamAddActivity")
public class ProjectTeamAddActivity extends BaseDataListActivity<RecordsModel, IMyTeamListView, MyTeamListPresenter>
        implements IMyTeamListView, MemberPermissionDelegate.PermissionSetListener {

    private TextView selectAllTv;
    private TextView confirmTv;
    private TextView watchSelectedTv;
    private TextView teamMemberNumTv;
    private TextView selectNumTv;
    /**
     * Created in getAdapter and kept so the click handlers, the counter and the confirm step all
     * read the same selection state.
     */
    private MyInvitedTeamAdapter mAdapter;

    // Filled in by ProjectTeamAddActivity$$ARouter$$Autowired
    String mProjectId;
    ArrayList<String> mHasAddTeamMemberIds;
    /**
     * Stays null until the first project group list arrives; whether it is set decides if confirm
     * requests groups or reopens the roles dialog.
     */
    private MemberPermissionDelegate mMemberPermissionDelegate;

    @Override
    public BaseQuickAdapter<RecordsModel, BaseViewHolder> getAdapter() {
        mAdapter = new MyInvitedTeamAdapter();
        mAdapter.setIsDelete(true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordsModel itemData = mAdapter.getItem(position);
                // Members already in the project cannot be toggled
                if (itemData.isHasAdd()) {
                    return;
                }
                // Flips the item's own flag and redraws only that row, then recounts and relabels
                // the select-all button.
                boolean isSelect = itemData.isSelect();
                itemData.setSelect(!isSelect);
                mAdapter.notifyItemChanged(position);
                setSelectedNum();
                // For example, selecting the last unselected row makes isAllSelect true, so the
                // button now offers to unselect all.
                if (mAdapter.isAllSelect()) {
                    selectAllTv.setText(R.string.un_select_all);
                } else {
                    selectAllTv.setText(R.string.select_all);
                }
            }
        });
        return mAdapter;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.act_my_project_team_add;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // Fills mProjectId and mHasAddTeamMemberIds from the launch extras through the generated
        // injector.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {
        // The already-added ids go to the presenter; the loaded members come back through
        // onGetDataSuccess.
        mPresenter.membersForProject(mHasAddTeamMemberIds);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleBar.setLeftText(R.string.member_invitation);
        setNoDataIvSrc(R.drawable.join_team_empty);
        selectAllTv = findViewById(R.id.title_select_all_tv);
        confirmTv = findViewById(R.id.confirm_tv);
        watchSelectedTv = findViewById(R.id.watch_selected_tv);
        teamMemberNumTv = findViewById(R.id.select_team_left_tv);
        selectNumTv = findViewById(R.id.select_num_tv);
        selectAllTv.setOnClickListener(this::onViewClicked);
        confirmTv.setOnClickListener(this::onViewClicked);
        watchSelectedTv.setOnClickListener(this::onViewClicked);
        // Pull-to-refresh is switched off, and isNeedLoadMore returns false, so the list comes
        // from the request in initData.
        refreshLayout.setEnabled(false);
    }

    @Override
    public boolean isNeedLoadMore() {
        return false;
    }

    @Override
    public void updateView() {

    }

    /**
     * The project id is put as a serializable extra but read back with getStringExtra, which works
     * because the value is a String; both keys must match the injector.
     */
    public static void start(String projectID, ArrayList<String> hasAddTeamMemberIds) {
        ARouter.getInstance()
                .build("/ppm/ProjectTeamAddActivity")
                .withSerializable("extra_project_ID", projectID)
                .withStringArrayList("extra_has_add_team_member_ids", hasAddTeamMemberIds)
                .navigation();
    }


    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.title_select_all_tv) {
            // Select-all is a toggle: if everything is already selected it clears every flag,
            // otherwise it sets them all, then it redraws the whole list and recounts.
            if (mAdapter.isAllSelect()) {
                mAdapter.unSelectAll();
                selectAllTv.setText(R.string.select_all);
            } else {
                mAdapter.selectAll();
                selectAllTv.setText(R.string.un_select_all);
            }
            mAdapter.notifyDataSetChanged();
            setSelectedNum();
        } else if (id == R.id.confirm_tv) {
            confirm();
        } else if (id == R.id.watch_selected_tv) {
            // Each dialog callback redraws the list and recounts the selection; the dialog's
            // confirm path ends in the same confirm method as the confirm button.
            List<RecordsModel> selectData = mAdapter.getSelectData();
            // With nothing selected the dialog is not shown at all.
            if (ObjectUtils.isEmpty(selectData)) {
                return;
            }
            new SelectedTeamMemberDialog(selectData,
                    new SelectedTeamMemberDialog.SelectChangeListener() {
                        @Override
                        public void onSelectChange(RecordsModel recordsModel) {
                            mAdapter.notifyDataSetChanged();
                            setSelectedNum();
                        }
                    },
                    new SelectedTeamMemberDialog.ConfirmLister() {
                        @Override
                        public void onConfirm() {
                            setSelectedNum();
                            confirm();
                        }
                    }, new SelectedTeamMemberDialog.CancelLister() {
                @Override
                public void onCancel() {
                    mAdapter.notifyDataSetChanged();
                    setSelectedNum();
                }
            }).show(getSupportFragmentManager(), "select_member");
        }
    }

    /**
     * Hides the counter when nothing is selected; otherwise it shows the size, so three selected
     * members display as 3.
     */
    private void setSelectedNum() {
        if (ObjectUtils.isEmpty(mAdapter.getSelectData())) {
            selectNumTv.setVisibility(View.INVISIBLE);
        } else {
            selectNumTv.setVisibility(View.VISIBLE);
            selectNumTv.setText(mAdapter.getSelectData().size() + "");
        }
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int pages, List<RecordsModel> list) {
        // A null list counts as zero, so the label still reads the member-count text followed by
        // (0).
        int numbers = 0;
        if (list != null) {
            numbers = list.size();
        }
        teamMemberNumTv.setText(getResources().getString(R.string.select_team_member) + "(" + numbers + ")");
        super.onGetDataSuccess(isRefresh, pages, list);
    }

    @Override
    public void getMyMembersSuccess() {
        finish();
    }


    /**
     * At least one member must be selected. The first confirm requests the project groups, which
     * creates the delegate and shows the roles dialog. Later confirms reuse the delegate and start
     * again from the roles dialog.
     */
    private void confirm() {
        if (ObjectUtils.isEmpty(mAdapter.getSelectData())) {
            showToast(R.string.select_hint);
            return;
        }
        // Groups are loaded once, then the cached delegate is reused
        if (mMemberPermissionDelegate == null) {
            mPresenter.queryProjectGroupList(mProjectId);
        } else {
            mMemberPermissionDelegate.showRolesDialog(this, getSupportFragmentManager());
        }

    }

    @Override
    public void getProjectGroupSuccess(List<ProjectGroupModel> roleGroupSetting) {
        // Caching the delegate here is what lets later confirm calls skip the group request.
        mMemberPermissionDelegate = new MemberPermissionDelegate(roleGroupSetting, this);
        mMemberPermissionDelegate.showRolesDialog(this, getSupportFragmentManager());
    }


    @Override
    public void onPermissionSet(String groupId, String roleStatus) {
        // Called by the delegate once a group and role status are chosen; the selected members are
        // read from the adapter at this moment, so selection changes made after confirm are
        // included.
        mPresenter.inviteMembersForProject(mProjectId, groupId, roleStatus, mAdapter.getSelectData());
    }
}
