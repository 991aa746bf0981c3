/*
 * Lists either recent files or recent share links, depending on the "file" or "link" type passed
 * through createInstance. Refresh and load-more page through the presenter's queryRecentFile, 20
 * items at a time. Tapping a file previews it. Tapping a link parses its parameters and opens the
 * shared file list. A matching RecentRefreshEvent (type 0 for files, 1 for links) triggers a
 * refresh three seconds later. The subscription is dropped in onDestroyView, and clearRecord asks
 * the presenter to clear the records of this fragment's type.
 */
package com.ralrizo.ppm.cloudpage.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.RecentRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.RecentFileModel;
import com.ralrizo.ppm.cloudpage.mvp.RecentFileP;
import com.ralrizo.ppm.cloudpage.mvp.RecentFileV;
import com.ralrizo.ppm.cloudpage.ui.adapter.RecentFileAdapter;
import com.ralrizo.ppm.common.ui.fragment.BaseDataListFragment;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.ui.activity.ShareFileListActivity;

import java.util.Map;

/**
 * 最近文件列表
 */
public class RecentFileFragment extends BaseDataListFragment<RecentFileModel, RecentFileV, RecentFileP> implements RecentFileV {

    private String mType;

    public static RecentFileFragment createInstance(String type) {

        Bundle args = new Bundle();
        args.putString("extra_type", type);
        RecentFileFragment fragment = new RecentFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables(Bundle arguments) {
        super.initVariables(arguments);
        mType = arguments.getString("extra_type");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //订阅最近记录刷新事件
        RxBus.getDefault().subscribe(this, new RxBus.Callback<RecentRefreshEvent>() {
            @Override
            public void onEvent(RecentRefreshEvent refreshEvent) {
                // Because && binds tighter than ||, this reads as (file and event 0) or (link and
                // event 1). So an event of type 1 is ignored by a file list, and an unknown mType
                // ignores every event.
                if (TextUtils.equals("file", mType) && refreshEvent.getType() == 0
                        || TextUtils.equals("link", mType) && refreshEvent.getType() == 1) {
                    //延迟3秒后刷新
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRefreshData();
                        }
                    }, 3000);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public BaseQuickAdapter<RecentFileModel, BaseViewHolder> getAdapter() {
        // mAdapter comes from the base class; it is built once and then reused, so the listener
        // and empty view are attached only on the first call.
        if (mAdapter == null) {
            mAdapter = new RecentFileAdapter(mType);
            mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_no_file, null));
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    RecentFileModel recentFileModel = mAdapter.getItem(position);
                    if (TextUtils.equals("file", mType)) {
                        mPresenter.previewProjectFile(recentFileModel);
                    } else if (TextUtils.equals("link", mType)) {
                        // The link path is split into its parameters; a missing projectId or id
                        // yields null, and that null is passed on as is.
                        Map<String, String> map = mPresenter.extractParameters(recentFileModel.getLinkPath());
                        String projectId = map.get("projectId");
                        String id = map.get("id");
                        // Ids longer than 19 characters are cut to their first 19: a 25-character
                        // id keeps characters 0 to 18. Null or shorter ids are left unchanged.
                        if (id != null && id.length() > 19) {
                            id = id.substring(0, 19);
                        }
                        ShareModel shareModel = new ShareModel();
                        shareModel.setFkProjectId(projectId);
                        shareModel.setId(id);
                        // The shared list is titled with the generic share-link string, since only
                        // the project id and id are known here.
                        shareModel.setFileName(getString(R.string.share_link));
                        ShareFileListActivity.start(shareModel, 1);
                    }
                }
            });
        }
        return mAdapter;
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Requests the first batch of 20 for this type; true marks a refresh rather than an
        // append.
        mPresenter.queryRecentFile(true, mPage, 20, mType);
    }

    @Override
    public void onLoadMoreData() {
        super.onLoadMoreData();
        mPresenter.queryRecentFile(false, mPage, 20, mType);
    }


    /**
     * Public so the host screen can trigger it; only the records of this fragment's type are
     * cleared.
     */
    public void clearRecord() {
        mPresenter.clearRecentFile(mType);
    }
}
