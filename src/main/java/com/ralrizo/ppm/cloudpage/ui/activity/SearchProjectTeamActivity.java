/*
 * Searches the members of one project by keyword and lets the user open a member's detail or
 * remove a member after confirming. start passes the project id through ARouter, and initVariables
 * injects it into projectId. searchData calls queryData, and the presenter answers through
 * onGetDataSuccess, which replaces the whole list and writes a result summary. A confirmed removal
 * goes to the presenter, and removeMembersSuccess runs the same query again so the list and count
 * reflect the change.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;
import com.ralrizo.ppm.cloudpage.mvp.IMyProjectTeamView;
import com.ralrizo.ppm.cloudpage.mvp.MyProjectTeamPresent;
import com.ralrizo.ppm.cloudpage.ui.adapter.MyProjectTeamAdapter;

import java.util.List;

/**
 * @description 列表没有分页，默认全部加载。需要分页再修改匹配
 */
public class SearchProjectTeamActivity extends BaseSearchActivity<MyProjectTeamPresent> implements IMyProjectTeamView {
    private MyProjectTeamAdapter mAdapter;
    private int mPage = 1;
    /**
     * The page size is large enough that the one page fetched holds the whole list. mPage is never
     * advanced, so results past this count are not fetched.
     */
    private int limit = 1000;

    private static final String PROJECT_ID = "extra_project_ID";
    @Autowired(name = PROJECT_ID)
    String projectId;

    public static void start(String projectId) {
        ARouter.getInstance().build("/ppm/SearchProjectTeamActivity")
                .withString(PROJECT_ID, projectId)
                .navigation();
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // Fills projectId from the intent extra. Any query sent before this would carry a null
        // project id.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new MyProjectTeamAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's model and the same projectId are handed to the detail screen.
                ProjectTeamDetailActivity.start(mAdapter.getItem(position), projectId);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectTeamModel model = mAdapter.getItem(position);
                if (view.getId() == R.id.edit_tv) {
                    // Edit taps are ignored while the adapter is in delete mode.
                    if (mAdapter.isIsDelete()) {
                        return;
                    }
                    // Once confirmed, the clicked member's id is the one the presenter removes
                    // from projectId.
                    sureToRemove(model.getId(), 1);
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void searchData(String key) {
        super.searchData(key);
        // An empty key returns here, so no request is sent and the shown list stays as it was.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        queryData(true);
    }

    private void queryData(boolean isRefresh) {
        // A null keyword is sent as an empty string. mKeywords is held by the base search class.
        mPresenter.myProjectMembers(isRefresh, mPage, limit, projectId, mKeywords == null ? "" : mKeywords);
    }

    public void sureToRemove(String id, int type) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentStr(getString(R.string.sure_to_remove));
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                // This runs only when the user confirms the dialog.
                mPresenter.removeProjectMembers(projectId, id);
            }
        });
        dialog.show();
    }

    @Override
    public void removeMembersSuccess() {
        // Fetches the full list again so the removed member drops out and the result count is
        // recomputed.
        queryData(true);
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int page, List<ProjectTeamModel> list) {
        // Replaces the whole list, since each query returns every match in one page.
        mAdapter.setNewData(list);
        String result = "";
        if (ObjectUtils.isEmpty(list)) {
            // With no matches, the message is filled with the keyword. Otherwise it is filled with
            // the match count, so 3 members gives the search_result string formatted with 3.
            result = String.format(getResources().getString(R.string.search_no_data), mKeywords);
        } else {
            result = String.format(getResources().getString(R.string.search_result), list.size());
        }
        searchResultTv.setText(result);
    }

    @Override
    public void onGetDataFailed(boolean isRefresh) {
    }

    @Override
    public void getMyProjectMembersIdSuccess(String[] arrays) {
    }

    @Override
    public int getType() {
        // This value is returned to the base search screen as this screen's type.
        return 9;
    }

    @Override
    public void updateView() {
    }
}
