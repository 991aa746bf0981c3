/*
 * Shows the current user's invite to a team or a project, either as a QR image or as a text link
 * depending on the routed page type, and lets the user save or copy it, share it, or reset it.
 * initView must inject the route extras before bindView, because the layout branches on mPageType
 * and mCodeType. initData asks the presenter for the invite, and the presenter replies through one
 * of two callbacks, one for a team and one for a project. Each callback either builds the invite
 * path, draws the QR and shows the full URL, or asks the presenter to create an invite when the
 * record lacks its ids. The content field and the cached root snapshot are shared between these
 * callbacks and the click handler.
 */
package com.ralrizo.ppm.team.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.img.GlideImgHelper;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.ui.dialog.ShareDialogTip;
import com.ralrizo.ppm.team.model.ScanDetailModel;
import com.ralrizo.ppm.team.model.ScanProjectDetailModel;
import com.ralrizo.ppm.team.mvp.QrCodeDetailP;
import com.ralrizo.ppm.team.mvp.QrCodeDetailV;
import com.ralrizo.ppm.transfer.utils.SaveAlbumUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 团队二维码详情
 */
@Route(path = "/ppm/TeamQrCodeDetailActivity")
public class TeamQrCodeDetailActivity extends BaseMVPActivity<QrCodeDetailP>
        implements QrCodeDetailV {

    /**
     * The value "qrCode" selects QR mode, and any other value selects link mode; this choice sets
     * the title, the layout and the behaviour of both buttons.
     */
    @Autowired(name = "extra_type")
    String mPageType;

    //二维码类型 0团队 1项目
    @Autowired(name = "extra_code_type")
    int mCodeType;

    //项目ID
    @Autowired(name = "extra_project_id")
    String mProjectId;

    private ImageView headPortraitIv;
    private TextView accountTv;
    private TextView scanTipsTv;
    private TextView linkTipsTv;
    private TextView headScanTipsTv;
    private TextView linkTv;
    private LinearLayout qrCodeLl;
    private LinearLayout linkLl;
    private TextView saveTv;
    /**
     * The current user, read once in bindView, supplies the avatar, the account and the start of
     * the link tips text.
     */
    private UserModel mUser;
    private Bitmap mBitmap;

    /**
     * Barcode format and pixel size passed to ScanUtil.buildBitmap, so every code is drawn as a
     * 400 by 400 QR image.
     */
    int type = HmsScan.QRCODE_SCAN_TYPE;
    int width = 400;
    int height = 400;
    /**
     * Invite path without the base URL, set by the success callbacks; the copied link and the
     * displayed URL both put SharedPrefUtils.getBaseUrl() in front of it.
     */
    private String content;

    /**
     * Snapshot of the whole root view, including avatar, account and QR. It is captured on the
     * first save or share and then reused until a new code is drawn.
     */
    private Bitmap getRootBitmap() {
        if (mBitmap == null) {
            mBitmap = ImageUtils.view2Bitmap(findViewById(R.id.root_view));
        }
        return mBitmap;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_team_qrcode_detail;
    }

    @Override
    public void setStatusBar() {
        mTitleBar.setBackgroundColor(ColorUtils.getColor(R.color.bg_page_gray));
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
    }

    /**
     * Opens the team code page: no code type or project id is sent, so injection leaves mCodeType
     * at 0 and mProjectId null.
     */
    public static void start(String type) {
        ARouter.getInstance()
                .build("/ppm/TeamQrCodeDetailActivity")
                .withString("extra_type", type)
                .navigation();
    }

    /**
     * Opens the page for a given code type, 0 for a team or 1 for a project, together with the
     * project id the presenter needs in the project case.
     */
    public static void start(String type, int codeType, String projectId) {
        ARouter.getInstance()
                .build("/ppm/TeamQrCodeDetailActivity")
                .withString("extra_type", type)
                .withInt("extra_code_type", codeType)
                .withString("extra_project_id", projectId)
                .navigation();
    }

    @Override
    public void initVariables(Bundle extras) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must run before bindView, which reads mPageType and mCodeType to pick the layout and the
        // tip texts.
        ARouter.getInstance().inject(this);

        bindView();

        if (mPageType.equals("qrCode")){
            mTitleBar.setTitle(R.string.qr_code_add);
        }else {
            mTitleBar.setTitle(R.string.link_add);
        }
    }

    @Override
    public void initData() {
        // The presenter replies through the success callbacks below, and those callbacks draw the
        // code and fill the URL.
        mPresenter.queryQrCodeInfo(mCodeType, mProjectId);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.team_scan_save_tv) {
            if (mPageType.equals("qrCode")) {
                //保存二维码至相册
                File file = new File(this.getExternalCacheDir(),"qr_code.png");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    getRootBitmap().compress(Bitmap.CompressFormat.PNG,100,fos);
                    fos.close();
                    // The album copy is made from the same cached snapshot; the success toast
                    // appears only if the file write and the album save both finish without an
                    // exception.
                    SaveAlbumUtils.saveBitmapToAlbum(this, getRootBitmap());
                    showToast(R.string.operate_success);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //复制二维码URL至剪切板
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard text is the tips line followed by the base URL and the invite
                // path, which is the tips line plus the URL shown in linkTv.
                clipboardManager.setText(linkTipsTv.getText().toString()+ SharedPrefUtils.getBaseUrl()+content);
                if (clipboardManager.hasPrimaryClip()) {
                    clipboardManager.getPrimaryClip().getItemAt(0).getText();

                    // The share tip dialog is shown only once the clipboard reports a primary
                    // clip.
                    ShareDialogTip dialog = new ShareDialogTip(this, new ShareDialogTip.ISelectListener() {
                        @Override
                        public void onItemClick(View view, int pos) {

                        }
                    });
                    dialog.show();
                }
            }
        } else if (view.getId() == R.id.team_scan_share_tv) {
            if (mPageType.equals("qrCode")) {
                //分享二维码
                File file = new File(this.getExternalCacheDir(),"qr_code.png");
                try {
                    // The file is written before the URI is built, so the shared file holds the
                    // latest snapshot.
                    FileOutputStream fos = new FileOutputStream(file);
                    getRootBitmap().compress(Bitmap.CompressFormat.PNG,100,fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // FileProvider turns the cache file into a content URI, and the read-grant flag
                // below lets the chosen app open it.
                Uri uri = FileProvider.getUriForFile(this, "com.ralrizo.ezwalder.provider",file);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/png");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(intent, "Share QR Code"));
            } else {
                //分享链接
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // Shares the same text the copy button puts on the clipboard: the tips line
                // followed by the full URL in linkTv.
                intent.putExtra(Intent.EXTRA_TEXT, linkTipsTv.getText().toString()+linkTv.getText().toString());
                intent.setType("text/plain");

                startActivity(Intent.createChooser(intent, "Share Link"));
            }
        } else if (view.getId() == R.id.team_scan_reset_tv) {
            //重置
            mPresenter.resetQrCodeInfo(mCodeType, mProjectId);
        }
    }

    private void bindView() {
        // All three buttons share onViewClicked, which branches on the view id.
        findViewById(R.id.team_scan_save_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.team_scan_share_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.team_scan_reset_tv).setOnClickListener(this::onViewClicked);

        mUser = UserUtils.getInstance().getCurrentUser();
        headPortraitIv = findViewById(R.id.head_portrait_iv);
        accountTv = findViewById(R.id.account_tv);
        headScanTipsTv = findViewById(R.id.head_scan_tips);
        linkTv = findViewById(R.id.team_qrcode_link);
        qrCodeLl = findViewById(R.id.qr_code_layout);
        linkLl = findViewById(R.id.link_ll_layout);
        linkTipsTv = findViewById(R.id.link_tips);
        saveTv = findViewById(R.id.team_scan_save_tv);

        if (mPageType.equals("qrCode")) {
            linkLl.setVisibility(View.GONE);
            qrCodeLl.setVisibility(View.VISIBLE);
            scanTipsTv = findViewById(R.id.scan_qrcode_tips);
            // Code type 0 shows the team tip and 1 the project tip; any other value leaves the
            // layout's own text.
            if (mCodeType == 0) {
                scanTipsTv.setText(this.getResources().getString(R.string.team_qrcode_tips));
            } else if (mCodeType == 1) {
                scanTipsTv.setText(this.getResources().getString(R.string.project_qrcode_tips));
            }
            saveTv.setText(R.string.team_qrcode_save);
        } else {
            // Link mode hides the QR area and both scan tips, and relabels the save button as
            // copy.
            linkLl.setVisibility(View.VISIBLE);

            if (mCodeType == 0) {
                // The tips line starts with the user's account, so the copied or shared text reads
                // account, then tip, then URL.
                linkTipsTv.setText(mUser.getAccount()+ StringUtils.getString(R.string.team_page_link_tips));
            } else if (mCodeType == 1) {
                linkTipsTv.setText(mUser.getAccount() +StringUtils.getString(R.string.project_page_link_tips));
            }

            qrCodeLl.setVisibility(View.GONE);
            headScanTipsTv.setVisibility(View.GONE);
            // scanTipsTv is looked up in this branch too, because only the QR branch would
            // otherwise assign it.
            scanTipsTv = findViewById(R.id.scan_qrcode_tips);
            scanTipsTv.setVisibility(View.GONE);
            saveTv.setText(R.string.copy);
        }

        // The avatar and account are filled in both modes.
        GlideImgHelper.displayPersonLogo(this, mUser.getAvatar(), headPortraitIv, null);

        accountTv.setText(mUser.getAccount());
    }

    @Override
    public void onQrCodeInfoUpdated() {
        // When the presenter reports an update, the same query is sent again, so a success
        // callback redraws the QR and the URL.
        mPresenter.queryQrCodeInfo(mCodeType, mProjectId);
    }

    @Override
    public void onGetQRCodeInfoSuccess(ScanDetailModel info) {
        // The path needs both the owner id and the record id; if either is empty, the else branch
        // asks the presenter to create an invite, with a null project id for a team.
        if (!StringUtils.isEmpty(info.getFkUserId()) && !StringUtils.isEmpty(info.getId())) {
            // The app logo is overlaid on the QR, and the code gets a margin of 3.
            Bitmap original = BitmapFactory.decodeResource(this.getResources(), R.drawable.ezwalker_logo);
            HmsBuildBitmapOption mOption = new HmsBuildBitmapOption.Creator()
                    .setBitmapMargin(3)
                    .setQRLogoBitmap(original)
                    .create();
            // Example: fkUserId "u1" and id "L9" give
            // "#/joinMyTeam/link-invite?clientId=CollabCraft&fkOwnerId=u1&linkId=L9", and linkTv
            // shows the base URL followed by that path.
            content = "#/joinMyTeam/link-invite?clientId=CollabCraft&fkOwnerId=" + info.getFkUserId() + "&linkId=" + info.getId();
            try {
                Bitmap bitmap = ScanUtil.buildBitmap(content, type, width, height, mOption);
                findViewById(R.id.qr_code_iv).setBackground(new BitmapDrawable(bitmap));
                // Drops the cached snapshot so the next save or share captures the new code
                // instead of the old one.
                mBitmap = null;
                String url = SharedPrefUtils.getBaseUrl() +content;
                linkTv.setText(url);
            } catch (WriterException e) {
                // If encoding fails, the old image, URL and snapshot stay as they were, while
                // content already holds the new path.
                LogUtils.w("buildBitmap", e);
            }
        } else {
            mPresenter.saveQrCodeInfo(mCodeType, null);
        }
    }

    @Override
    public void onGetQrCodeInfoSuccess(ScanProjectDetailModel info) {
        // A project invite needs the project id and the record id; if either is empty, the
        // presenter is asked to create one for mProjectId.
        if (!StringUtils.isEmpty(info.getFkProjectId()) && !StringUtils.isEmpty(info.getId())) {
            Bitmap original = BitmapFactory.decodeResource(this.getResources(), R.drawable.ezwalker_logo);
            HmsBuildBitmapOption mOption = new HmsBuildBitmapOption.Creator()
                    .setBitmapMargin(3)
                    .setQRLogoBitmap(original)
                    .create();
            // The project path adds the project id, the record's creator as owner and the current
            // user as sharer, the same kinds of ids that TeamScanActivity.start takes as extras.
            content = "#/joinMyProject/link-invite?clientId=CollabCraft&fkProjectId="+info.getFkProjectId()+"&fkOwnerId=" + info.getCreateUser()
                    + "&shareId=" + UserUtils.getInstance().getCurrentUser().getUser_id() + "&linkId=" + info.getId();
            try {
                Bitmap bitmap = ScanUtil.buildBitmap(content, type, width, height, mOption);
                findViewById(R.id.qr_code_iv).setBackground(new BitmapDrawable(bitmap));
                mBitmap = null;
                String url = SharedPrefUtils.getBaseUrl() +content;
                linkTv.setText(url);
            } catch (WriterException e) {
                LogUtils.w("buildBitmap", e);
            }
        } else {
            mPresenter.saveQrCodeInfo(mCodeType,mProjectId);
        }
    }
}
