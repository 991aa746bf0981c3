/*
 * Shows the details of one share passed in through route extras: its name, start and end time,
 * file count, view and download counts, and icons for up to three shared items. initView
 * dereferences shareModel immediately, so the ARouter injection done in initVariables must already
 * have run. getShareFile is requested in initView and again on every onResume, and each response
 * lands in getFileOrDirSuccess. Taps go through onViewClicked to the file list, the view and
 * download records, cancelling, or copying the link. A successful removal posts
 * ShareListRefreshEvent so lists reload, then closes the screen.
 */
package com.ralrizo.ppm.share.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.share.event.ShareListRefreshEvent;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.mvp.IShareListV;
import com.ralrizo.ppm.share.mvp.ShareListP;

import java.util.List;

/**
 * @Description: 分享详情
 */
@Route(path = "/ppm/ShareDetailActivity")
public class ShareDetailActivity extends BaseMVPActivity<ShareListP> implements IShareListV {
    /**
     * Filled from the route extras by ARouter injection; package-private so the injector can
     * assign it directly.
     */
    ShareModel shareModel;
    /**
     * Used here only to pass on to ShareFileListActivity when the file list is opened.
     */
    int shareType;

    private TextView shareNameTv;
    private TextView fileNumberTv;
    private TextView openShareTv;
    private TextView browserTv;
    private TextView downloadTv;
    private TextView shareTimeTv;
    private TextView shareLimitTv;
    private TextView copyTv;
    private ImageView fileIconIv;
    private ImageView leftIv;
    private ImageView rightIv;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_share_detail;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
    }

    /**
     * Taken from shareModel.isDown() in initView and passed as the last argument when the
     * view-record screen opens.
     */
    private boolean isShowDownload = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setLeftText(R.string.share_info_list);

        shareNameTv = (TextView) findViewById(R.id.share_name_tv);
        fileNumberTv = (TextView) findViewById(R.id.file_number_tv);
        openShareTv = (TextView) findViewById(R.id.browser_share_list);
        browserTv = (TextView) findViewById(R.id.tv_number_browser);
        downloadTv = (TextView) findViewById(R.id.tv_number_download);
        shareTimeTv = (TextView) findViewById(R.id.share_time_tv);
        shareLimitTv = (TextView) findViewById(R.id.share_limit_tv);
        fileIconIv = (ImageView) findViewById(R.id.type_iv);
        leftIv = (ImageView) findViewById(R.id.left_iv);
        rightIv = (ImageView) findViewById(R.id.right_iv);
        shareNameTv.setText(shareModel.getFileName());
        shareTimeTv.setText(getString(R.string.share_start_time) + " " + shareModel.getCreateTime());
        shareLimitTv.setText(getString(R.string.share_end_time) + " " + shareModel.getTermType());
        openShareTv.setOnClickListener(this::onViewClicked);
        downloadTv.setOnClickListener(this::onViewClicked);
        browserTv.setOnClickListener(this::onViewClicked);
        isShowDownload = shareModel.isDown();
        // The download row appears when either the share allows downloading or its download state
        // is 1; otherwise the row is hidden.
        if (isShowDownload || shareModel.getDownState() == 1) {
            findViewById(R.id.download_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.download_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.browser_layout).setOnClickListener(this::onViewClicked);
        findViewById(R.id.download_layout).setOnClickListener(this::onViewClicked);
        findViewById(R.id.cancel).setOnClickListener(this::onViewClicked);
        findViewById(R.id.copy).setOnClickListener(this::onViewClicked);
        copyTv = (TextView) findViewById(R.id.copy);
        // When the share has an extraction code, the copy label changes to say that both link and
        // code are copied.
        if (!StringUtils.isEmpty(shareModel.getExtractedCode())) {
            copyTv.setText(getString(R.string.share_copy_Link_and_code));
        }
        // The same request is repeated in onResume, so counts are refreshed whenever the screen
        // returns to the foreground.
        mPresenter.getShareFile(shareModel.getFkProjectId(), shareModel.getId());
    }

    public static void start(ShareModel shareModel, int i) {
        ARouter.getInstance().build("/ppm/ShareDetailActivity")
                .withSerializable("extra_share_model", shareModel)
                .withInt("extra_share_type", i)
                .navigation();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getShareFile(shareModel.getFkProjectId(), shareModel.getId());
    }

    @Override
    public void onGetDataSuccess(boolean br, int page, List<ShareModel> datas) {

    }

    @Override
    public void onGetDataFailed(boolean br) {

    }

    /**
     * 移除成功
     */
    @Override
    public void onRemoveSuccess() {
        RxBus.getDefault().post(new ShareListRefreshEvent());
        finish();
    }

    /**
     * 分享文件获取成功
     */
    @Override
    public void getFileOrDirSuccess(ShareModel shareModel) {
        // A response with an empty id is ignored, leaving the screen as laid out.
        if (StringUtils.isEmpty(shareModel.getId())) {
            return;
        }
        // The number of shared items fills the %s-style placeholder of file_number_tv as text.
        fileNumberTv.setText(String.format(getString(R.string.file_number_tv), shareModel.getFileDirModels().size() + ""));
        browserTv.setText(shareModel.getReadCount() + "");
        downloadTv.setText(shareModel.getDownCount() + "");

        if (shareModel.getFileDirModels().size() < 1) {
            return;
        }
        ProjectFileOrDirModel fileOrDir = shareModel.getFileDirModels().get(0);
        // Folders (isFile 0) get the folder icon. Files are looked up by suffix after dropping its
        // first character, so a suffix ".PDF" looks up ic_file_type_pdf.
        int icon = fileOrDir.getIsFile() == 0 ? R.drawable.ic_file_folder_normal :
                ResourceUtils.getDrawableIdByName("ic_file_type_" + fileOrDir.getFileSuffix().substring(1).toLowerCase());
        // getDrawableIdByName yields 0 when no drawable has that name, so unknown types fall back
        // to the generic icon.
        if (icon == 0) {
            icon = R.drawable.ic_file_type_other;
        }
        fileIconIv.setImageResource(icon);

        // With exactly two items, the second goes in the left slot. With three or more, items 1
        // and 2 fill the left and right slots, and anything beyond index 2 has no icon here.
        if (shareModel.getFileDirModels().size() == 2) {
            ProjectFileOrDirModel fileOrDir1 = shareModel.getFileDirModels().get(1);
            int icon1 = fileOrDir1.getIsFile() == 0 ? R.drawable.ic_file_folder_normal :
                    ResourceUtils.getDrawableIdByName("ic_file_type_" + fileOrDir1.getFileSuffix().substring(1).toLowerCase());
            leftIv.setImageResource(icon1);
            leftIv.setVisibility(View.VISIBLE);
        }

        if (shareModel.getFileDirModels().size() >= 3) {
            ProjectFileOrDirModel fileOrDir1 = shareModel.getFileDirModels().get(1);
            int icon1 = fileOrDir1.getIsFile() == 0 ? R.drawable.ic_file_folder_normal :
                    ResourceUtils.getDrawableIdByName("ic_file_type_" + fileOrDir1.getFileSuffix().substring(1).toLowerCase());
            leftIv.setImageResource(icon1);
            leftIv.setVisibility(View.VISIBLE);
            ProjectFileOrDirModel fileOrDir2 = shareModel.getFileDirModels().get(2);
            int icon2 = fileOrDir2.getIsFile() == 0 ? R.drawable.ic_file_folder_normal :
                    ResourceUtils.getDrawableIdByName("ic_file_type_" + fileOrDir2.getFileSuffix().substring(1).toLowerCase());
            rightIv.setImageResource(icon2);
            rightIv.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Dispatches on the view id. The view record opens with type 0 and the isShowDownload flag,
     * and the download record with type 1 and true. Cancel calls deleteShareDate(1, share id),
     * whose success returns through onRemoveSuccess. Copy hands the whole model to the presenter.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.browser_share_list) {
            //文件列表
            ShareFileListActivity.start(shareModel, shareType);
        } else if (id == R.id.browser_layout) {
            //浏览记录
            ShareRecordActivity.start(shareModel.getFileName(), shareModel.getId(), 0, isShowDownload);
        } else if (id == R.id.download_layout) {
            //下载记录
            ShareRecordActivity.start(shareModel.getFileName(), shareModel.getId(), 1, true);
        } else if (id == R.id.cancel) {
            //取消分享
            mPresenter.deleteShareDate(1, shareModel.getId());
        } else if (id == R.id.copy) {
            //复制分享链接
            mPresenter.copyLinkToBoard(shareModel);
        }
    }
}
