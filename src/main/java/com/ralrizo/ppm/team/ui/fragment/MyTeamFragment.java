/*
 * Shows the current user's team members as a paged list and lets them act on each member. The base
 * list fragment drives paging, and onRefreshData and onLoadMoreData turn each page request into a
 * presenter call for 20 members. Tapping a row opens the member's detail screen. Tapping the row's
 * edit control opens TeamItemEditDialog, and each option chosen there is routed back to the
 * presenter or to a share chooser. A TeamMemberRefreshEvent on the bus, or an updateView call from
 * the presenter, reloads the list from the start.
 */
package com.ralrizo.ppm.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectGroupModel;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.team.event.TeamMemberRefreshEvent;
import com.ralrizo.ppm.team.model.RecordsModel;
import com.ralrizo.ppm.team.mvp.IMyTeamListView;
import com.ralrizo.ppm.team.mvp.MyTeamListPresenter;
import com.ralrizo.ppm.team.ui.activity.TeamDetailActivity;
import com.ralrizo.ppm.team.ui.adapter.MyTeamAdapter;
import com.ralrizo.ppm.team.ui.view.TeamItemEditDialog;

import java.util.List;

/**
 * Bound to its own view interface so the presenter can report results back through the callbacks
 * below.
 */
public class MyTeamFragment extends BaseDataListFragment<RecordsModel, IMyTeamListView, MyTeamListPresenter> implements IMyTeamListView {
    private MyTeamAdapter mAdapter;

    /**
     * Besides returning the adapter, this stores it in mAdapter. The listeners set up in initView
     * dereference that field, so this must have run before they are attached.
     */
    @Override
    public BaseQuickAdapter<RecordsModel, BaseViewHolder> getAdapter() {
        return mAdapter = new MyTeamAdapter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_my_team_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setNoDataIvSrc(R.drawable.join_team_empty);
        // A row tap opens the detail screen; the false flag is passed through unchanged.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TeamDetailActivity.start(mAdapter.getItem(position), false);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The member is read once, when the child click happens. The dialog options below
                // all act on this same model, even if the list is refreshed while the dialog is
                // open.
                RecordsModel model = mAdapter.getItem(position);
                if (view.getId() == R.id.edit_tv) {
                    // The member's tstatus goes to the dialog, which hides the share and SMS
                    // options when it equals 1. In that case only positions 2 and 3 can reach this
                    // listener.
                    new TeamItemEditDialog(getContext(), model.getTstatus(), new TeamItemEditDialog.ISelectListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (position == 0) {
                                String end = getResources().getString(R.string.share_link_end);
                                String start = getResources().getString(R.string.share_link_start);
                                // The share text joins the two string resources around the current
                                // user's account, then appends the base URL and a closing "}.". It
                                // is sent as plain text through a system chooser.
                                String content = start + UserUtils.getInstance().getCurrentUser().getAccount() +
                                        end + SharedPrefUtils.getBaseUrl() + "}.";
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_link)));
                            } else if (position == 1) {
                                mPresenter.sendInviteSms(model.getId());
                            } else if (position == 2) {
                                mPresenter.sureToRemove(model.getId());
                            } else if (position == 3) {
                                mPresenter.editNickName(model.getId(), model.getMemberName());
                            }
                        }
                    }).show();
                }
            }
        });
        // This subscription is tied to this fragment as the tag. onDestroyView removes it, so bus
        // events cannot reload a view that no longer exists.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<TeamMemberRefreshEvent>() {
            @Override
            public void onEvent(TeamMemberRefreshEvent refreshEvent) {
                onRefreshData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the base teardown stops a late refresh event from reaching a view
        // that is being destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // mPage is read after the base call, so any page change made there is used. The true flag
        // marks this as a refresh, and 20 is the page size.
        mPresenter.myMembers(true, "", mPage, 20, "", "");
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int page, List<RecordsModel> data) {
        super.onGetDataSuccess(isRefresh, page, data);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        // This is the same request as a refresh but with the flag set to false, so the result is
        // treated as an appended page.
        mPresenter.myMembers(false, "", mPage, 20, "", "");
    }

    @Override
    public void getMyMembersSuccess() {

    }

    @Override
    public boolean isNeedLoadMore() {
        // Returning true keeps paging on, so scrolling to the end calls onLoadMoreData.
        return true;
    }

    @Override
    public void getProjectGroupSuccess(List<ProjectGroupModel> data) {

    }

    @Override
    public void updateView() {
        // The presenter's request to update the view reloads the whole list rather than patching
        // one row.
        onRefreshData();
    }
}
