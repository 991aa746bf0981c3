/*
 * Shows one notice that arrives as a router extra, then loads its shared file list for share
 * notices. initVariables injects mNoticeModel, initView reads its category and builds the views
 * and adapter, and initData renders the notice. For category 5, the share link is checked first;
 * onGetLinkIsRemoveSuccess then requests the files, and getMyProjectFileOrDirSuccess fills the
 * list and records the read. Row clicks open a folder or preview a file; child clicks download the
 * file and bump the link's download count.
 */
package com.ralrizo.ppm.information.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrizo.base.baseproject.mvp.PresenterVariable;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.cloudpage.mvp.ProjectFilePreviewP;
import com.ralrizo.ppm.cloudpage.mvp.ProjectFilePreviewV;
import com.ralrizo.ppm.cloudpage.ui.adapter.NoticeShareFileOrDirAdapter;
import com.ralrizo.ppm.information.model.NoticeModel;
import com.ralrizo.ppm.information.mvp.INoticeListV;
import com.ralrizo.ppm.information.mvp.NoticeListP;
import com.ralrizo.ppm.share.model.ShareModel;
import com.ralrizo.ppm.share.ui.activity.ShareFileListActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * The route path must match the one built in start(), and the extra key must match the one the
 * injector reads.
 */
@Route(path = "/ppm/NoticeDetailActivity")
public class NoticeDetailActivity extends BaseMVPActivity<NoticeListP> implements INoticeListV, ProjectFilePreviewV {
    /**
     * Set by the injector from the intent extra; initView calls getCategory on it directly, so a
     * missing extra fails there.
     */
    @Autowired(name = "extra_notice_model")
    NoticeModel mNoticeModel;
    /**
     * Second presenter beside mPresenter, used only for file preview and download; this class
     * never assigns it.
     */
    @PresenterVariable
    ProjectFilePreviewP mPreviewP;

    private ImageView creatorPhotoIv;
    private TextView noticeTitleTv;
    private TextView noticeTimeTv;
    private TextView noticeContentTv;
    private RecyclerView dataRv;
    private TextView shareDeleteTv;
    private NoticeShareFileOrDirAdapter mAdapter;
    /**
     * Stays null until a share listing succeeds; folder clicks pass it to ShareFileListActivity as
     * it is.
     */
    private ShareModel mShareModel;
    /**
     * dirId and linkId are parsed from relContent only for category 5; otherwise they stay null,
     * and a download click passes a null linkId to updateDownCount.
     */
    private String dirId;
    private String linkId;
    private LinearLayout titleLayout;
    private TextView titleBottomTv;

    /**
     * Callers need no Context; the notice travels as a Serializable extra under the key the
     * injector reads.
     */
    public static void start(NoticeModel mNoticeModel) {
        ARouter.getInstance().build("/ppm/NoticeDetailActivity")
                .withSerializable("extra_notice_model", mNoticeModel)
                .navigation();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void initVariables(@Nullable Bundle savedInstanceState) {
        // Must run before initView, which reads mNoticeModel's category to choose the title.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        if (19 == mNoticeModel.getCategory()) {
            mTitleBar.setTitle(R.string.notice_detail);
        } else {
            mTitleBar.setTitle(R.string.message_detail);
        }
        creatorPhotoIv = findViewById(R.id.creator_photo_iv);
        noticeTitleTv = findViewById(R.id.notice_title_tv);
        noticeTimeTv = findViewById(R.id.notice_time_tv);
        titleLayout = findViewById(R.id.title_layout);
        titleBottomTv = findViewById(R.id.notice_bottom_title_tv);
        noticeContentTv = findViewById(R.id.notice_content_tv);
        dataRv = findViewById(R.id.data_rv);
        shareDeleteTv = findViewById(R.id.share_delete_tv);
        mAdapter = new NoticeShareFileOrDirAdapter();
        mAdapter.setHideLine(true);
        // Shown while the adapter holds no items, which includes the whole time before a share
        // listing arrives.
        this.mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_no_file, null));
        this.mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final ProjectFileOrDirModel fileOrDirModel = NoticeDetailActivity.this.mAdapter.getItem(position);
                // isFile 0 marks a folder, but the whole mShareModel is opened with mode 1 rather
                // than the clicked folder.
                if (fileOrDirModel.getIsFile() == 0) {
                    //打开该文件夹
                    ShareFileListActivity.start(mShareModel, 1);
                } else {
                    //预览文件
                    mPreviewP.previewFile(fileOrDirModel, NoticeDetailActivity.this, false);
                }
            }
        });
        this.mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final ProjectFileOrDirModel item = NoticeDetailActivity.this.mAdapter.getItem(position);
                // Each child click both downloads the item and reports one more download for the
                // share link.
                mPreviewP.downloadProjectFile(item);
                mPresenter.updateDownCount(linkId);
            }
        });
        this.dataRv.setLayoutManager(new LinearLayoutManager(this));
        this.dataRv.setAdapter(this.mAdapter);
    }

    @Override
    public void initData() {
        onGetNotice(mNoticeModel);
    }

    /**
     * The title, time and category icon are always set; how the content is shown depends on the
     * category.
     */
    public void onGetNotice(NoticeModel noticeModel) {
        noticeTitleTv.setText(noticeModel.getTitle());
        String creatorName;
        // The account is accepted only when it is non-empty and not the literal text "null";
        // otherwise the app name is used.
        if (!StringUtils.isEmpty(noticeModel.getCreator().getAccount())
                && !noticeModel.getCreator().getAccount().equalsIgnoreCase("null")) {
            creatorName = noticeModel.getCreator().getAccount();
        } else {
            creatorName = getString(R.string.app_name);
        }
        noticeTimeTv.setText(noticeModel.getCreateTime());
        creatorPhotoIv.setImageResource(noticeModel.getCategoryDrawable());
        // Categories 18 and 19 render content plus relContent as HTML, and the title moves from
        // the top layout to the bottom text view.
        if (noticeModel.getCategory() == 19 || noticeModel.getCategory() == 18) {
            Spanned spanned = Html.fromHtml(noticeModel.getContent() + noticeModel.getRelContent(), Html.FROM_HTML_MODE_COMPACT);
            noticeContentTv.setText(spanned);
            titleLayout.setVisibility(View.GONE);

            titleBottomTv.setVisibility(View.VISIBLE);
            titleBottomTv.setText(noticeModel.getTitle());

        } else {
            noticeContentTv.setText(noticeModel.getContent());
        }

        // A category 5 notice is a share whose relContent holds URL parameters; projectId and id
        // name the directory and the link.
        if (noticeModel.getCategory() == 5) {
            try {
                final Map<String, String> map = mPresenter.parseURLParams(noticeModel.getRelContent());
                dirId = map.get("projectId");
                linkId = map.get("id");
                mPresenter.getLinkIsRemove(linkId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Required by INoticeListV; this screen loads no notice lists or roles, so these callbacks do
     * nothing.
     */
    @Override
    public void onGetUserRole(String projectId, String userId, String userRole) {

    }

    @Override
    public void onGetDataSuccess(boolean isRefresh, int count, List<NoticeModel> list) {

    }

    @Override
    public void onGetDataFailed(boolean isRefresh) {

    }

    /**
     * Replaces the content with "<account><share text>(<pid>)" and colors only the bracketed part.
     * Example: account "abc" and a two-character share text give shareStr length 5; with pid "12",
     * shareText has length 9, so the span covers indexes 5 to 9, which is "(12)".
     */
    @Override
    public void getMyProjectFileOrDirSuccess(List<ProjectFileOrDirModel> data, String pid, ShareModel shareModel) {
        if (!StringUtils.isEmpty(pid) && mNoticeModel != null) {
            String shareStr = mNoticeModel.getCreator().getAccount() + getResources().getString(R.string.share);
            String shareText = shareStr + "(" + pid + ")";
            SpannableString spanStr = new SpannableString(shareText);
            spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary_normal)), shareStr.length(), shareText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeContentTv.setText(spanStr);
        }
        if (shareModel != null) {
            // The download state is applied before the data, so rows bind with the right state.
            mAdapter.setDownState(shareModel.getDownState());
        }
        // Both the file list and the share model are needed to show files; if either is null, the
        // removed-share message replaces the list.
        if (data != null && shareModel != null) {
            mShareModel = shareModel;
            shareDeleteTv.setVisibility(View.GONE);
            dataRv.setVisibility(View.VISIBLE);
            mAdapter.setNewData(data);
            // The read record is sent only when files are actually shown.
            mPresenter.updateReadRecord(linkId);
        } else {
            shareDeleteTv.setVisibility(View.VISIBLE);
            dataRv.setVisibility(View.GONE);
        }


    }

    @Override
    public void onGetLinkIsRemoveSuccess() {
        // The link still exists, so the files are fetched with the parsed directory and link ids.
        mPresenter.getShareFile(dirId, linkId);
    }

    @Override
    public void onGetLinkIsRemoveFail() {
        // Same result as a missing listing: the removed-share message replaces the list.
        shareDeleteTv.setVisibility(View.VISIBLE);
        dataRv.setVisibility(View.GONE);
    }
}
