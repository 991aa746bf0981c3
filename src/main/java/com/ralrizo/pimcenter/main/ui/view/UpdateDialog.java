/*
 * Shows app update details and a download progress bar. The caller sets the AppInfoModel, an
 * optional confirm listener and the cancel-button choice before the dialog is shown, because
 * initView and initData read those fields. initView binds the views, hides cancel when asked and
 * subscribes to DownloadProgressEvent on RxBus. Each event turns the downloaded byte count into a
 * percentage of the model's file size. initData fills the text fields from the model, confirm
 * calls the listener and hides the button row, and onDestroy removes the bus subscription.
 */
package com.ralrizo.pimcenter.main.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralrizo.base.baseproject.ui.widget.BaseDialog;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.DownloadProgressEvent;
import com.ralrizo.pimcenter.main.model.AppInfoModel;

import java.text.DecimalFormat;

/**
 * <p>升级提示对话框。</p>
 */
public class UpdateDialog extends BaseDialog {

    /** 版本名称 */
    private TextView versionNameTv;
    /** 发布时间 */
    private TextView createTimeTv;
    /** 文件大小 */
    private TextView fileSizeTv;
    /** 更新日志 */
    private TextView versionDescriptionTv;
    /** 下载进度 */
    private ProgressBar downloadPb;

    /** 操作按钮的布局 */
    private LinearLayout actionLayout;
    /** 取消按钮 */
    private TextView cancelTv;
    /** 确定按钮 */
    private TextView confirmTv;

    /** 取消按钮 */
    private View mCancelTv;
    /** 确定按钮 */
    private View mConfirmTv;
    /** 版本信息 */
    private AppInfoModel mAppInfoModel;

    /** 是否显示取消按钮 */
    private boolean mShowCancelBtn = true;
    /** 确定按钮的事件监听器 */
    private IConfirmListener mConfirmListener;

    @Override
    public void initVariables(Bundle bundle) {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_update;
    }

    public void setConfirmListener(IConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    /**
     * Takes effect only if called before initView runs, since the button is hidden there and
     * nowhere else.
     */
    public void setCancelButtonGone() {
        mShowCancelBtn = false;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        mAppInfoModel = appInfoModel;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        bindView(mRootView);

        // Non-cancelable, so the dialog closes only through cancel_tv or the caller's own dismiss.
        setCancelable(false);

        if (!mShowCancelBtn) {
            cancelTv.setVisibility(View.GONE);
        }

        // The subscription is keyed by this dialog instance and lasts until onDestroy unregisters
        // it.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<DownloadProgressEvent>() {
            @Override
            public void onEvent(DownloadProgressEvent event) {
                // The bar stays hidden until the first progress event arrives and is then shown.
                if (!downloadPb.isShown()) {
                    downloadPb.setVisibility(View.VISIBLE);
                }

                int progress = 0;
                // The check avoids dividing by zero and leaves progress at 0 while the size is
                // unknown, but mAppInfoModel must be set by now. For example, 5,242,880 of
                // 10,485,760 bytes gives 524,288,000 / 10,485,760 = 50.
                if (event.getCurrentByteLength() > 0 && mAppInfoModel.getFileSize() > 0) {
                    progress = (int) ((event.getCurrentByteLength() * 100) / mAppInfoModel.getFileSize());
                }
                downloadPb.setProgress(progress);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // Without a model, the text views keep whatever the layout defines.
        if (mAppInfoModel != null) {
            String appName = AppUtils.getAppName();
            String versionName = mAppInfoModel.getVersionName();
            // Joins the app name, the version name, a dot and the version code; for example "App",
            // "1.2" and 5 give "App1.2.5".
            String versionNameStr = appName + versionName + "." + mAppInfoModel.getVersionCode();
            versionNameTv.setText(versionNameStr);

            String updateTime = mAppInfoModel.getUpdateTime();
            // Puts a fixed label in front of the update time string from the model.
            String timeStr = "\u53d1\u5e03\u65f6\u95f4\uff1a" + updateTime;
            createTimeTv.setText(timeStr);

            // Dividing by 1048576 bytes converts the size to megabytes. "#.00" always prints two
            // decimals but no leading zero, so 15,728,640 bytes shows "15.00" and 524,288 bytes
            // shows ".50".
            double fileSize = ConvertUtils.byte2MemorySize(mAppInfoModel.getFileSize(), 1048576);
            String sizeStr = "\u6587\u4ef6\u5927\u5c0f\uff1a"
                    + new DecimalFormat("#.00").format(fileSize) + "M";
            fileSizeTv.setText(sizeStr);

            String versionDescription = mAppInfoModel.getVersionDescription();
            versionDescriptionTv.setText(versionDescription);
        }
    }

    /**
     * 点击事件
     *
     * @param v 控件
     */
    private void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel_tv) {
            dismiss();
        } else if (i == R.id.confirm_tv) {
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
            // After confirm the dialog stays open with both buttons hidden, so only the progress
            // bar remains and the user can neither cancel nor confirm again.
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定视图。
     *
     * @param rootView 根视图
     */
    private void bindView(View rootView) {

        // 版本名称
        versionNameTv = rootView.findViewById(R.id.version_name_tv);
        // 发布时间
        createTimeTv = rootView.findViewById(R.id.create_time_tv);
        // 文件大小
        fileSizeTv = rootView.findViewById(R.id.file_size_tv);
        // 更新内容
        versionDescriptionTv = rootView.findViewById(R.id.version_description_tv);
        // 下载进度
        downloadPb = rootView.findViewById(R.id.download_pb);
        // 操作栏布局
        actionLayout = rootView.findViewById(R.id.action_layout);
        // 取消按钮
        cancelTv = rootView.findViewById(R.id.cancel_tv);
        // 确定按钮
        confirmTv = rootView.findViewById(R.id.confirm_tv);

        // These point to the same views as cancelTv and confirmTv and are used only to attach the
        // click listeners.
        mCancelTv = rootView.findViewById(R.id.cancel_tv);
        mConfirmTv = rootView.findViewById(R.id.confirm_tv);

        // Both buttons go through the private onClick, which branches on the view id.
        mCancelTv.setOnClickListener(v -> UpdateDialog.this.onClick(v));
        mConfirmTv.setOnClickListener(v -> UpdateDialog.this.onClick(v));
    }

    /**
     * 点击更新的接口
     */
    public interface IConfirmListener {
        /** 点击确定的操作 */
        void onConfirm();
    }
}
