/*
 * Searches the teams the user joined by keyword and lets each result be quit from its own row. A
 * non-empty keyword fetches page 1 with up to 100 rows, so results are not paged. The reply
 * replaces the list and sets a summary line, and a quit runs the same search again with the kept
 * keyword.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyJoinTeamListV;
import com.ralrizo.ppm.team.mvp.MyJoinTeamListP;
import com.ralrizo.ppm.team.ui.adapter.MyJoinTeamAdapter;

import java.util.List;

/**
 * desc   : 我加入的团队搜索页面
 */
public class SearchMyJoinTeamActivity extends BaseSearchActivity<MyJoinTeamListP> implements IMyJoinTeamListV {

    private MyJoinTeamAdapter mAdapter;

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new MyJoinTeamAdapter();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the quit view of a row reacts; the row's id names the team to leave.
                if (view.getId() == R.id.team_out_tv) {
                    mPresenter.sureExitTeams(mAdapter.getItem(position).getId());
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void searchData(String keywords) {
        super.searchData(keywords);
        // An empty keyword sends no request, leaving only what super.searchData did.
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        mPresenter.listJoinTeams(false, 1, 100, keywords, "create_time", "");
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int totalCount, List<RecordsModel> dataList) {
        String str;
        // An empty or null list shows the no-data text with the keyword; otherwise the count
        // shows, so 3 rows give the search_result text with 3.
        if (ObjectUtils.isEmpty(dataList)) {
            str = String.format(getResources().getString(R.string.search_no_data), mKeywords);
        } else {
            str = String.format(getResources().getString(R.string.search_result), dataList.size());
        }
        searchResultTv.setText(str);
        mAdapter.setNewData(dataList);
    }

    /**
     * A failed search leaves the previous results and summary as they were.
     */
    @Override
    public void onGetDataFailed(boolean isRefresh) {
    }

    /**
     * 退出后按原关键字重新搜索
     */
    @Override
    public void quitTeamsSuccess() {
        mPresenter.listJoinTeams(false, 1, 100, mKeywords, "create_time", "");
    }

    @Override
    public int getType() {
        return 12;
    }
}
