/*
 * Searches the current user's own team members by keyword and lets each result be opened or acted
 * on. searchData forwards non-empty keywords to the presenter as a single first page of 100
 * records. onGetDataSuccess writes either the result count or a no-result message and replaces the
 * adapter's data. Each row's edit menu sends share, SMS invite or removal requests through the
 * same presenter.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyTeamListView;
import com.ralrizo.ppm.team.mvp.MyTeamListPresenter;
import com.ralrizo.ppm.team.ui.adapter.MyTeamAdapter;
import com.ralrizo.ppm.team.ui.view.TeamItemEditDialog;

import java.util.List;

/**
 * desc   : 管理团队搜索页面
 */
public class SearchTeamActivity extends BaseSearchActivity<MyTeamListPresenter> implements IMyTeamListView {

    /**
     * Kept as the concrete adapter type so the click handlers can read typed RecordsModel items by
     * position.
     */
    private MyTeamAdapter mAdapter;

    @Override
    protected BaseQuickAdapter initAdapter() {
        mAdapter = new MyTeamAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row taps open the member detail with isFromInvite false, so removal stays
                // available there unless the member's fkMemberId matches the current user.
                TeamDetailActivity.start(mAdapter.getItem(position), false);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RecordsModel recordsModel = mAdapter.getItem(position);
                if (view.getId() == R.id.edit_tv) {
                    // The row's status is handed to the dialog; the chosen positions 0, 1 and 2
                    // map to share link, SMS invite and remove, and any other position does
                    // nothing.
                    new TeamItemEditDialog(SearchTeamActivity.this, recordsModel.getTstatus(), new TeamItemEditDialog.ISelectListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (position == 0) {
                                // The share text is the start string, the current user's account,
                                // the end string, the base URL and a closing "}.", offered through
                                // the system chooser.
                                String tail = getResources().getString(R.string.share_link_end);
                                String text = getResources().getString(R.string.share_link_start)
                                        + UserUtils.getInstance().getCurrentUser().getAccount() + tail + SharedPrefUtils.getBaseUrl() + "}.";
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, text);
                                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_link)));
                            } else if (position == 1) {
                                mPresenter.sendInviteSms(recordsModel.getId());
                            } else if (position == 2) {
                                mPresenter.sureToRemove(recordsModel.getId());
                            }
                        }
                    }).show();
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void searchData(String keywords) {
        // super.searchData runs for every keyword, empty included; only the server query is
        // skipped when the keywords are empty.
        super.searchData(keywords);
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        // Requests page 1 with a page size of 100 and no further paging; the two trailing filter
        // arguments are sent empty.
        mPresenter.myMembers(false, keywords, 1, 100,"","");

    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int totalCount, List<RecordsModel> dataList) {
        String str;
        // A null or empty list formats the keyword into the no-data message, e.g. a search for Li
        // with no matches; otherwise the message carries the count, such as 3 for three records.
        if (ObjectUtils.isEmpty(dataList)) {
            str = String.format(getResources().getString(R.string.search_no_data), mKeywords);
        } else {
            str = String.format(getResources().getString(R.string.search_result), dataList.size());
        }
        searchResultTv.setText(str);
        // setNewData replaces rather than appends, because each search returns one complete page.
        mAdapter.setNewData(dataList);
    }

    @Override
    public void onGetDataFailed(boolean isRefresh) {
    }

    @Override
    public void getMyMembersSuccess() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void getProjectGroupSuccess(List<ProjectGroupModel> list) {

    }

    @Override
    public int getType() {
        // Fixed type code reported to the base search screen.
        return 8;
    }
}
