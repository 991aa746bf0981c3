/*
 * Lists a project's members in pages of ten and lets the user remove several at once. initData
 * injects projectId and requests the first page. onGetDataSuccess drops the current user and
 * anyone whose role status is creator before the base list activity shows the rest. Item clicks
 * and select-all flip selection flags on the adapter's items, and removeViewIsShow shows the
 * bottom remove bar when the selection is non-empty and hides it otherwise. The remove button
 * sends the selected ids to MyProjectTeamPresent, and removeMembersSuccess reloads the list.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;
import com.ralrizo.ppm.cloudpage.mvp.IMyProjectTeamView;
import com.ralrizo.ppm.cloudpage.mvp.MyProjectTeamPresent;
import com.ralrizo.ppm.cloudpage.ui.adapter.MyProjectTeamAdapter;
import com.ralrizo.ppm.common.ui.activity.BaseDataListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * desc    : 团队移除成员
 * </p>
 */
@Route(path = "/ppm/ProjectTeamRemoveActivity")
public class ProjectTeamRemoveActivity extends BaseDataListActivity<ProjectTeamModel, IMyProjectTeamView, MyProjectTeamPresent>
        implements IMyProjectTeamView {

    TextView finishTv;
    TextView selectAllTv;
    private MyProjectTeamAdapter mAdapter;
    /**
     * Holds the inflated bottom bar; its visibility follows whether any member is selected.
     */
    private FrameLayout actionLayout;

    // Filled in by ProjectTeamRemoveActivity$$ARouter$$Autowired
    String projectId;

    @Override
    public int getLayoutResID() {
        return R.layout.act_my_project_team_remove;
    }

    /**
     * Opens the screen; the extra key must match the one the generated injector reads.
     */
    public static void start(String projectID) {
        ARouter.getInstance()
                .build("/ppm/ProjectTeamRemoveActivity")
                .withString("extra_project_ID", projectID)
                .navigation();
    }


    @Override
    public BaseQuickAdapter<ProjectTeamModel, BaseViewHolder> getAdapter() {
        mAdapter = new MyProjectTeamAdapter();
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
        // The bottom view is inflated against actionLayout for its layout params but added by
        // hand; only its remove button is used, so the quit button is hidden.
        actionLayout.addView(LayoutInflater.from(this).inflate(R.layout.team_remove_and_quit_buttom_view, actionLayout, false));
        actionLayout.findViewById(R.id.join_team_quit).setVisibility(View.GONE);
        actionLayout.findViewById(R.id.my_team_remove).setOnClickListener(this::onViewClicked);
        mAdapter.setIsDelete(true);
        // Pull-to-refresh is off while isNeedLoadMore returns true, so further pages come through
        // onLoadMoreData.
        refreshLayout.setEnabled(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectTeamModel itemData = mAdapter.getItem(position);
                // Flips the tapped member's flag, redraws that row, relabels select-all and
                // updates the bar.
                boolean isSelect = itemData.isSelect();
                itemData.setSelect(!isSelect);
                mAdapter.notifyItemChanged(position);
                if (mAdapter.isAllSelect()) {
                    selectAllTv.setText(R.string.un_select_all);
                } else {
                    selectAllTv.setText(R.string.select_all);
                }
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
            // Select-all toggles between clearing and setting every flag; the bar is updated
            // before the whole list is redrawn.
            removeViewIsShow();
            mAdapter.notifyDataSetChanged();
        } else if (id == R.id.title_finish_tv) {
            finish();
        } else if (id == R.id.my_team_remove) {
            List<ProjectTeamModel> selectData = mAdapter.getSelectData();

            if (ObjectUtils.isEmpty(selectData)) {
                return;
            }
            // Selected member ids joined with commas
            StringBuilder sb = new StringBuilder();
            for (ProjectTeamModel selectDatum : selectData) {
                sb.append(selectDatum.getId()).append(",");
            }
            mPresenter.sureToRemove(projectId, sb.substring(0, sb.length() - 1), selectData.size());
        }
    }

    private void removeViewIsShow() {
        // With zero selected the bar hides and the select-all label resets, for example after
        // unchecking the last selected row.
        if (mAdapter.getSelectData().size() > 0) {
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.GONE);
            selectAllTv.setText(R.string.select_all);
        }
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Requests a page of 10 for this project with an empty last argument, flagged as a refresh
        // by the true first argument.
        mPresenter.myProjectMembers(true, mPage, 10, projectId, "");
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.myProjectMembers(false, mPage, 10, projectId, "");
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int pages, List<ProjectTeamModel> data) {
        // The current user and the project creator cannot be removed
        List<ProjectTeamModel> list = new ArrayList<>();
        // Filtering happens per page, so a page of 10 holding the current user and the creator
        // shows only 8 rows, while pages is passed through unchanged.
        for (ProjectTeamModel projectTeamModel : data) {
            if (projectTeamModel.getId().equals(UserUtils.getInstance().getCurrentUser().getUser_id())
                    || TextUtils.equals("creator", projectTeamModel.getRoleStatus())) {
                continue;
            }
            list.add(projectTeamModel);
        }
        super.onGetDataSuccess(isRefresh, pages, list);
        // Bar visibility is recomputed from the adapter's current selection after each load.
        removeViewIsShow();
    }

    @Override
    public void getMyProjectMembersIdSuccess(String[] ids) {

    }

    @Override
    public void initData() {
        // Injection must run first because the request reads projectId; this first call passes
        // false as the refresh flag.
        ARouter.getInstance().inject(this);
        mPresenter.myProjectMembers(false, mPage, 10, projectId, "");
    }

    @Override
    public void removeMembersSuccess() {
        // A successful removal reloads the list through onRefreshData so the removed members
        // disappear.
        onRefreshData();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    @Override
    public void updateView() {

    }


}
