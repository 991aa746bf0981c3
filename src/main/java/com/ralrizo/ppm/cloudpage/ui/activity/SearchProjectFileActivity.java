/*
 * Browses one project's directories and searches their files, using a breadcrumb header and a
 * paged result list. Every query goes through queryData, which sets mIsSearchModel from whether a
 * keyword is given and then calls the main presenter. Pages come back in onGetDataSuccess, keyed
 * by the refresh flag. A breadcrumb change reaches this class through DirPathAdapter's node-change
 * callback, which stores the new dirId and reloads without a keyword. Opening a file, parsing it
 * and editing its attributes go to the three extra presenters and to ParseFileActivity or
 * RvmOrVueAttrEditActivity.
 */
package com.ralrizo.ppm.cloudpage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.mvp.PresenterVariable;
import com.ralrizo.base.baseproject.ui.activity.BaseSearchActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.ProjectFileListRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.mvp.AttrPresent;
import com.ralrizo.ppm.cloudpage.mvp.IMyProjectFileView;
import com.ralrizo.ppm.cloudpage.mvp.MyProjectFilePresent;
import com.ralrizo.ppm.cloudpage.mvp.ParseFilePresenter;
import com.ralrizo.ppm.cloudpage.mvp.ParseFileView;
import com.ralrizo.ppm.cloudpage.mvp.ProjectFilePreviewP;
import com.ralrizo.ppm.cloudpage.mvp.ProjectFilePreviewV;
import com.ralrizo.ppm.cloudpage.ui.adapter.DirPathAdapter;
import com.ralrizo.ppm.cloudpage.ui.adapter.ProjectFileOrDirAdapter;
import com.ralrizo.ppm.common.ui.dialog.FileLocationDialog;

import java.util.List;

public class SearchProjectFileActivity extends BaseSearchActivity<MyProjectFilePresent> implements IMyProjectFileView
        , ProjectFilePreviewV, ParseFileView {

    private ProjectFileOrDirAdapter mAdapter;
    /**
     * True when the last queryData call had a non-empty keyword. Load more and the result text
     * read it.
     */
    private boolean mIsSearchModel;
    /**
     * Inflated once on the first browse query and reused after that.
     */
    private View mOpenDirEmptyView;
    private DirPathAdapter mPathAdapter;
    private RecyclerView dirPathRv;
    /**
     * Filled from intent extras by the Autowired injector in initVariables. dirId also changes
     * whenever the breadcrumb's current node changes.
     */
    String projectId;
    String projectName;
    String dirId;

    /**
     * Extra presenters for preview, parsing and attribute actions. None of them is assigned in
     * this class.
     */
    @PresenterVariable
    ProjectFilePreviewP mPreviewP;
    @PresenterVariable
    ParseFilePresenter mParseFilePresenter;
    @PresenterVariable
    AttrPresent mAttrPresent;

    public static void start(String projectId, String projectName, String dirId) {
        ARouter.getInstance()
                .build("/ppm/SearchProjectFileActivity")
                .withString("extra_project_ID", projectId)
                .withString("extra_dir_ID", dirId)
                .withString("extra_project_name", projectName)
                .navigation();
    }


    @Override
    public void onBackPressed() {
        // When the path adapter returns false, back falls through to normal closing.
        boolean r = mPathAdapter.backToPrevious();
        if (!r) {
            super.onBackPressed();
        }
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        // Any new current node becomes dirId and is reloaded as a fresh page with no keyword,
        // which also leaves search mode.
        mPathAdapter = new DirPathAdapter(null, new DirPathAdapter.CurrentNodeChangeListener() {
            @Override
            public void onCurrentNodeChange(ProjectFileOrDirModel model) {
                SearchProjectFileActivity.this.dirId = model.getId();
                queryData(true, projectId, dirId, null);
            }
        });
        mPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the path is changed here, and no query is issued in this listener.
                mPathAdapter.removePath(position);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // The header is inserted just before the last child of root_layout. With three children it
        // goes in at index 2.
        dirPathRv = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.header_dir_path, null);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        rootLayout.addView(dirPathRv, rootLayout.getChildCount() - 1);
        dirPathRv.setLayoutManager(linearLayoutManager);
        dirPathRv.setAdapter(mPathAdapter);

        mAdapter = new ProjectFileOrDirAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectFileOrDirModel item = mAdapter.getItem(position);
                onOpenDirOrFileModel(item);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectFileOrDirModel item = mAdapter.getItem(position);
                //更多
                if (view.getId() == R.id.file_edit_iv) {
                    mPresenter.fileItemEditDialog(item, projectId, projectName);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load more keeps the current dirId, and the keyword only in search mode, and
                // refresh=false makes the page append.
                queryData(false, projectId, dirId, mIsSearchModel ? mKeywords : null);
            }
        }, searchResultRv);
        return mAdapter;
    }


    @Override
    public void initVariables(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
    }


    @Override
    protected void searchData(String mKeywords) {
        super.searchData(mKeywords);
        // The base handling runs for every keyword, but an empty one starts no query.
        if (TextUtils.isEmpty(mKeywords)) {
            return;
        }
        refreshDataList();
    }

    @Override
    public void refreshDataList() {
        // Reloads from the first page with the current keyword. An empty keyword makes this a
        // plain browse of dirId.
        queryData(true, projectId, dirId, mKeywords);
    }

    //查询资料
    private void queryData(boolean refresh, String projectId, String dirId, String keywords) {
        // The assignment inside the condition records the mode for later calls. Search mode clears
        // the breadcrumb and empties the adapter's empty view, which is cast to FrameLayout.
        // Browse mode hides the result text and uses the no-file view.
        if (mIsSearchModel = (!TextUtils.isEmpty(keywords))) {
            mPathAdapter.setNewData(null);
            if (mAdapter.getEmptyView() != null) {
                ((FrameLayout) mAdapter.getEmptyView()).removeAllViews();
            }
            searchResultTv.setVisibility(View.VISIBLE);
        } else {
            searchResultTv.setVisibility(View.GONE);
            if (mOpenDirEmptyView == null)
                mOpenDirEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_file, null);
            mAdapter.setEmptyView(mOpenDirEmptyView);
        }
        // keywords may be null here, as when browsing or opening a directory.
        mPresenter.queryAppFileDir(refresh, projectId, dirId, keywords);
    }

    /*显示文件链接*/
    @Override
    public void addLinkSuccess(String link) {
        mPresenter.generateLinkSucceed(this, link);
    }

    @Override
    public void onParseModel(ProjectFileOrDirModel item) {
        // .dwg and .prt files open in ParseFileActivity. Any other suffix, or a null one, goes to
        // the parse presenter with two empty strings.
        if (TextUtils.equals(".dwg", item.getFileSuffix()) || TextUtils.equals(".prt", item.getFileSuffix())) {
            ParseFileActivity.start(this, item);
        } else {
            mParseFilePresenter.parseFile(item, "", "");
        }
    }

    @Override
    public void onAttrFileEdit(ProjectFileOrDirModel model, String attrType) {
        //解除关联
        if (attrType.equals("10")) {
            // Any other type opens the edit screen. The lowercased suffix becomes its model type
            // and attrType its action type, where "8" picks the connect title.
            mAttrPresent.confirmCancelAttrConnect(model.getId());
        } else {
            RvmOrVueAttrEditActivity.start(projectId, projectName, model.getFileSuffix().toLowerCase(),
                    model.getId(), attrType);
        }
    }

    @Override
    public void onOpenDirOrFileModel(ProjectFileOrDirModel model) {
        // An isFile of 0 means a directory, so it is pushed onto the breadcrumb. The header
        // scrolls only once there is more than one crumb. Anything else is previewed.
        if (model.getIsFile() == 0) {
            mPathAdapter.addPath(model);
            if (mPathAdapter.getData().size() > 1) {
                dirPathRv.scrollToPosition(mPathAdapter.getData().size() - 1);
            }
        } else {
            onDownloadPreviewFile(model);
        }
    }

    @Override
    public void getDirIdSuccess(Long data) {

    }

    @Override
    public void getPermsSuccess(String[] perms) {

    }

    @Override
    public void onDownloadPreviewFile(ProjectFileOrDirModel model) {
        mPreviewP.previewFile(model, this, true);
    }


    @Override
    public void onGetFileUrl(String location) {
        new FileLocationDialog(location).show(getSupportFragmentManager(), "show_file_url");
    }

    @Override
    public void onGetDataSuccess(boolean refresh, int count, List<ProjectFileOrDirModel> dataList) {
        // A refresh replaces the list. If it already holds count items, for example 8 of 8, load
        // more is closed at once. In search mode the text shows the no-data line when count is 0,
        // or else the count.
        if (refresh) {
            mAdapter.setNewData(dataList);
            if (mAdapter.getData().size() >= count) mAdapter.loadMoreEnd(true);
            if (mIsSearchModel) {
                String infoText;
                if (count == 0) {
                    infoText = String.format(getResources().getString(R.string.search_no_data), mKeywords);
                } else {
                    infoText = String.format(getResources().getString(R.string.search_result), count);
                }
                searchResultTv.setText(infoText);
            }
        } else if (!ObjectUtils.isEmpty(dataList) && mAdapter.getData().size() < count) {
            mAdapter.addData(dataList);
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onGetDataFailed(boolean refresh) {
        // A failed refresh leaves the list as it was, and only a failed load-more page is reported
        // to the adapter.
        if (!refresh) mAdapter.loadMoreFail();
    }

    @Override
    public void onParseSuccess() {
        // A successful parse asks the other file lists to reload.
        RxBus.getDefault().post(new ProjectFileListRefreshEvent());
    }

    @Override
    public int getType() {
        return 7;
    }

}
