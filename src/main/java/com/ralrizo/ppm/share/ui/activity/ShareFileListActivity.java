/*
 * Browses the files and folders of one share, with a horizontal breadcrumb above the list. The
 * breadcrumb drives navigation: tapping a folder pushes it, tapping a crumb calls removePath, and
 * the adapter's node-change callback reloads the list through getShareFile with that node's id and
 * the share id. initData injects the route extras, so shareModel is usable only from there on; it
 * then seeds the breadcrumb with a root node, which needs the adapter created in initView. Each
 * loaded page fills the list and records a view. Tapping a file previews it, and a row's child
 * view downloads it and records a download.
 */
package com.ralrizo.ppm.share.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.mvp.PresenterVariable;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.RecentRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.mvp.ProjectFilePreviewP;
import com.ralrizo.ppm.cloudpage.mvp.ProjectFilePreviewV;
import com.ralrizo.ppm.cloudpage.ui.adapter.DirPathAdapter;
import com.ralrizo.ppm.cloudpage.ui.adapter.NoticeShareFileOrDirAdapter;
import com.ralrizo.ppm.information.mvp.NoticeListP;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.mvp.IShareFileListP;
import com.ralrizo.ppm.share.mvp.IShareFileListV;

import java.io.File;
import java.util.List;

/**
 * @Description: 分享文件列表
 */
@Route(path = "/ppm/ShareFileListActivity")
public class ShareFileListActivity extends BaseMVPActivity<IShareFileListP> implements IShareFileListV , ProjectFilePreviewV {
    ShareModel shareModel;
    int shareType;
    private RecyclerView dirPathRv;
    private RecyclerView dataRv;
    /**
     * NoticeListP records views and downloads against linkId; ProjectFilePreviewP previews and
     * downloads individual files.
     */
    @PresenterVariable
    NoticeListP mNoticeListP;
    @PresenterVariable
    ProjectFilePreviewP mPreviewP;
    private DirPathAdapter dirPathAdapter;
    private NoticeShareFileOrDirAdapter mAdapter;
    /**
     * Id of the folder node currently listed; it starts as the share's project id, which serves as
     * the root.
     */
    private String dirId;
    /**
     * Id of the share itself. It is sent with every folder load and with each view and download
     * update.
     */
    private String linkId;

    @Override
    public int getLayoutResID() {
        return R.layout.act_share_file_list;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setLeftText(R.string.dir_name);

        dirPathRv = findViewById(R.id.dir_path_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dirPathRv.setLayoutManager(layoutManager);
        // Whenever the breadcrumb's current node changes, that node becomes dirId and its contents
        // are requested for this share.
        dirPathAdapter = new DirPathAdapter(null, new DirPathAdapter.CurrentNodeChangeListener() {
            @Override
            public void onCurrentNodeChange(ProjectFileOrDirModel dirNode) {
                dirId = dirNode.getId();
                mPresenter.getShareFile(dirId, linkId);
            }
        });
        dirPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a crumb passes its position to removePath, which trims the path from
                // there.
                dirPathAdapter.removePath(position);
            }
        });
        dirPathRv.setAdapter(dirPathAdapter);

        dataRv = findViewById(R.id.data_rv);
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NoticeShareFileOrDirAdapter();
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_file, null);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectFileOrDirModel item = mAdapter.getItem(position);
                // isFile 0 marks a folder, which is pushed onto the breadcrumb; anything else is
                // previewed.
                if (item.getIsFile() == 0) {
                    dirPathAdapter.addPath(item);
                } else {
                    mPreviewP.previewFile(item,ShareFileListActivity.this,false);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectFileOrDirModel item = mAdapter.getItem(position);
                // Starts the download and, at the same moment, asks for the share's download count
                // to be increased.
                mPreviewP.downloadProjectFile(item);
                mNoticeListP.updateDownCount(linkId);
            }
        });
        dataRv.setAdapter(mAdapter);
    }

    @Override
    public void onDownDocFile(File file,ProjectFileOrDirModel model) {
        mPreviewP.previewFile(model,ShareFileListActivity.this,false);
    }

    @Override
    public void initData() {
        // Injection happens here rather than in initVariables, so shareModel and shareType are
        // null/0 until this point.
        ARouter.getInstance().inject(this);
        dirId = shareModel.getFkProjectId();
        linkId = shareModel.getId();
        // The root crumb is labelled with normal_file_all and carries the project id, so returning
        // to it lists the share's top level.
        ProjectFileOrDirModel fileOrDir = new ProjectFileOrDirModel();
        fileOrDir.setFileName(getResources().getString(R.string.normal_file_all));
        fileOrDir.setId(dirId);
        dirPathAdapter.addPath(fileOrDir);
    }

    public static void start(ShareModel shareModel, int i) {
        ARouter.getInstance().build("/ppm/ShareFileListActivity")
                .withSerializable("extra_share_model", shareModel)
                .withInt("extra_share_type", i)
                .navigation();
    }

    @Override
    public void onGetDataSuccess(boolean br, int page, List<ShareModel> datas) {

    }

    @Override
    public void onGetDataFailed(boolean br) {

    }


    /**
     * 分享文件获取成功
     */
    @Override
    public void getFileOrDirSuccess(ShareModel shareModel) {
        // A response with an empty id is ignored, so the list keeps its previous contents.
        if (StringUtils.isEmpty(shareModel.getId())) {
            return;
        }
        // The download state is given to the adapter before the new rows, so each row binds with
        // the current state.
        mAdapter.setDownState(shareModel.getDownState());
        mAdapter.setNewData(shareModel.getFileDirModels());
        // Each successful load, including every folder change, records a view for the share and
        // posts RecentRefreshEvent(1).
        mNoticeListP.updateReadRecord(linkId);
        RxBus.getDefault().post(new RecentRefreshEvent(1));

    }

}
