/*
 * Lists the notices of one type, paged 20 at a time through the presenter, and routes taps to
 * other screens. A row tap opens the notice detail. A tap on the row's action button dispatches by
 * category, sometimes through a chain of presenter calls that return through the view callbacks
 * below. Both kinds of tap mark an unread notice read. A RefreshNoticeListEvent on the bus reloads
 * the list once data has loaded.
 */
package com.ralrizo.ppm.information.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.ui.activity.ProjectTeamActivity;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.information.event.RefreshNoticeListEvent;
import com.ralrizo.ppm.information.model.NoticeModel;
import com.ralrizo.ppm.information.mvp.INoticeListV;
import com.ralrizo.ppm.information.mvp.NoticeListP;
import com.ralrizo.ppm.information.ui.activity.NoticeDetailActivity;
import com.ralrizo.ppm.information.ui.adapter.NoticeAdapter;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.ui.activity.ShareFileListActivity;
import com.ralrizo.ppm.team.ui.activity.TeamActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class NoticeListFragment extends BaseDataListFragment<NoticeModel, INoticeListV, NoticeListP> implements INoticeListV {

    public static NoticeListFragment createInstance(int type) {
        NoticeListFragment fragment = new NoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int mType;
    private NoticeAdapter mAdapter;

    /**
     * Set from a category 5 notice's link parameters and read in onGetLinkIsRemoveSuccess, so they
     * carry state across the asynchronous link check; a second tap before the reply overwrites
     * them.
     */
    private String mDirId;
    private String mLinkId;

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    @Override
    public void initVariables(Bundle bundle) {
        super.initVariables(bundle);
        mType = bundle.getInt("extra_type");
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        RxBus.getDefault().subscribe(this, new RxBus.Callback<RefreshNoticeListEvent>() {
            @Override
            public void onEvent(RefreshNoticeListEvent refreshNoticeListEvent) {
                if (mIsDataInitiated) {
                    onRefreshData();
                }
            }
        });
        setNoDataIvSrc(R.drawable.notice_list_empty);
    }

    @Override
    public void onDestroyView() {
        // This matches the subscription made in initView and stops bus events from refreshing a
        // destroyed view.
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public BaseQuickAdapter<NoticeModel, BaseViewHolder> getAdapter() {
        mAdapter = new NoticeAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NoticeModel model = mAdapter.getItem(position);
                // An unread notice is set to status 1 and its row is rebound first so the marker
                // disappears at once; upDateNotice then reports the read to the presenter.
                if (model.getStatus() == 0) {
                    model.setStatus(1);
                    mAdapter.notifyItemChanged(position);
                    NoticeDetailActivity.start(model);
                    mPresenter.upDateNotice(model.getId());
                } else {
                    NoticeDetailActivity.start(model);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.view_immediately_tv) {
                    NoticeModel model = mAdapter.getItem(position);
                    //根据不同的消息类型，跳转至不同界面,如果是分享文件夹/文件的提醒，先判断该分享是否已经被删除
                    if (model.getCategory() == 5) {
                        // Category 5: relContent is parsed as URL parameters, projectId and id are
                        // stored, and the link check starts, replying through
                        // onGetLinkIsRemoveSuccess or onGetLinkIsRemoveFail. If decoding throws,
                        // nothing opens, but the notice is still marked read below.
                        Map<String, String> paramMap;
                        try {
                            paramMap = mPresenter.parseURLParams(model.getRelContent());
                            mDirId = paramMap.get("projectId");
                            mLinkId = paramMap.get("id");
                            mPresenter.getLinkIsRemove(mLinkId);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (model.getCategory() == 11) {
                        TeamActivity.start(getContext(), 2);
                    } else if (model.getCategory() == 18) {
                        // The feedback URL is built from the base path, the shared web parameters
                        // and the current user's id appended as a userId query parameter.
                        X5WebActivity.start(getContext(), getResources().getString(R.string.my_feedback), UrlPath.MY_FEEDBACK_URL + UrlPath.getWebParam()+"&userId="+ UserUtils.getInstance().getCurrentUser().getUser_id());
                    } else if (model.getCategory() == 26) {
                        // The user's role in the project is looked up first; onGetUserRole then
                        // opens the project team screen with it.
                        mPresenter.queryUserRoleInProject(model.getRelContent());
                    }
                    // This runs after every category branch, so tapping the button also marks the
                    // notice read, without opening the detail screen.
                    if (model.getStatus() == 0) {
                        model.setStatus(1);
                        mAdapter.notifyItemChanged(position);
                        mPresenter.upDateNotice(model.getId());
                    }
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int total, List<NoticeModel> list) {
        super.onGetDataSuccess(isRefresh,total,list);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        // false marks a load-more rather than a refresh; mPage is kept by the base list fragment.
        mPresenter.queryNotice(false, mType, mPage, 20);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Without a login no query is sent, although the base refresh still runs first.
        if (SharedPrefUtils.getHasLogin()) {
            mPresenter.queryNotice(true, mType, mPage, 20);
        }
    }

    @Override
    public void getMyProjectFileOrDirSuccess(List<ProjectFileOrDirModel> projectFileOrDirModels, String linkId, ShareModel shareModel) {
        // A null list or share means the shared content could not be resolved, so the same
        // deleted-link message as onGetLinkIsRemoveFail is shown.
        if (projectFileOrDirModels == null || shareModel == null) {
            showToast(getString(R.string.share_link_has_del));
        } else {
            ShareFileListActivity.start(shareModel, 1);
        }
    }

    @Override
    public void onGetLinkIsRemoveSuccess() {
        // Second step of the category 5 chain: once the link is confirmed, the stored project and
        // link ids are used to fetch the shared files.
        mPresenter.getShareFile(mDirId, mLinkId);
    }

    @Override
    public void onGetLinkIsRemoveFail() {
        showToast(getString(R.string.share_link_has_del));
    }

    @Override
    public void onGetUserRole(String projectId, String projectName, String roleName) {
        ProjectTeamActivity.start(projectId, projectName, roleName,1);
    }

}
