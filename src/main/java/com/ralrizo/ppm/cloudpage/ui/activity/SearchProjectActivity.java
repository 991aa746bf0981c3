/*
 * Searches the user's cloud projects by keyword on top of BaseSearchActivity, which supplies
 * mKeywords and the searchResultTv text view. A non-empty keyword goes to the presenter's
 * queryProject, and the result arrives in onGetProjectSuccess, which shows a count or no-data line
 * and fills the list. Tapping a row opens that project's files unless the project is disabled. The
 * edit and quit icons in a row open the presenter's dialogs.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.mvp.CloudProjectPresent;
import com.ralrizo.ppm.cloudpage.mvp.ICloudProjectView;
import com.ralrizo.ppm.cloudpage.ui.adapter.CloudProjectAdapter;

import java.util.List;

public class SearchProjectActivity extends BaseSearchActivity<CloudProjectPresent> implements ICloudProjectView {
    private CloudProjectAdapter mAdapter;

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new CloudProjectAdapter();
        // Child clicks are told apart by view id. Only the edit icon and the quit text trigger an
        // action.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CloudProjectModel item = mAdapter.getItem(position);
                int id = view.getId();
                if (id == R.id.project_edit_iv) {
                    mPresenter.editProjectDialog(item);
                } else if (id == R.id.project_out_tv) {
                    mPresenter.quitProjectDialog(item);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CloudProjectModel item = mAdapter.getItem(position);
                // A project with status 0 only shows the forbidden toast and does not open.
                if (item.getStatus() == 0) {
                    ToastUtils.showShort(R.string.project_is_forbid);
                }else{
                    ProjectFileActivity.start(item.getId(), item.getProjectName(), item.getIsDefault());
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void searchData(String mKeywords) {
        // The base handling runs for every keyword, and only the query is skipped when the keyword
        // is empty.
        super.searchData(mKeywords);
        if (TextUtils.isEmpty(mKeywords)) {
            return;
        }
        mPresenter.queryProject(mKeywords);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void onGetProjectSuccess(List<CloudProjectModel> projectList) {
        String infoText;
        // A null or empty list shows the no-data text with the keyword. Otherwise the count is
        // used, so 3 projects format search_result with 3.
        if (ObjectUtils.isEmpty(projectList)) {
            infoText = String.format(getResources().getString(R.string.search_no_data), mKeywords);
        } else {
            infoText = String.format(getResources().getString(R.string.search_result), projectList.size());
        }
        searchResultTv.setText(infoText);
        mAdapter.setNewData(projectList);
    }

    @Override
    public void onUpdateProjectSuccess() {
    }

    @Override
    public int getType() {
        return 6;
    }
}
