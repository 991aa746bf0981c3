/*
 * Shows an about screen with a version label and two tappable entries: one opens AboutUsActivity,
 * the other asks the presenter to check for an update. When the presenter reports an update
 * through onHaveUpdate, an update dialog is shown. Its confirm button hands the same model back to
 * the presenter to download and install. A bus subscription dismisses that dialog when a
 * CloseDownDialogEvent arrives.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.CloseDownDialogEvent;
import com.ralrizo.pimcenter.main.model.AppInfoModel;
import com.ralrizo.pimcenter.main.mvp.CheckUpdatePresenter;
import com.ralrizo.pimcenter.main.mvp.CheckUpdateView;
import com.ralrizo.pimcenter.main.ui.view.UpdateDialog;

/**
 * 关于 Ezwalker
 */
public class AboutActivity extends BaseMVPActivity<CheckUpdatePresenter> implements View.OnClickListener, CheckUpdateView {


    private TextView aboutUsTv;
    private LinearLayout appUpdateLayout;
    private TextView versionTv;

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.about_ezwalker);
        aboutUsTv = findViewById(R.id.about_us_tv);
        aboutUsTv.setOnClickListener(this);
        appUpdateLayout = findViewById(R.id.app_update_layout);
        appUpdateLayout.setOnClickListener(this);
        versionTv = findViewById(R.id.version_tv);
        // The version label is fixed text written here, not read from the installed package.
        versionTv.setText("V3.6.1");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_about;
    }


    @Override
    public void onClick(View v) {
        // Views are matched by id, so a click from any other view does nothing.
        int i = v.getId();
        if (i == R.id.about_us_tv) {
            ActivityUtils.startActivity(AboutUsActivity.class);
        } else if (i == R.id.app_update_layout) {
            // The true flag is passed straight to the presenter; what it changes is decided there.
            mPresenter.checkUpdate(true);
        }
    }


    @Override
    public void onHaveUpdate(AppInfoModel appInfoModel) {

        final UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.setAppInfoModel(appInfoModel);
        // For a forced update the dialog is shown without its cancel button.
        if (appInfoModel.isIsForceUpdate()) {
            updateDialog.setCancelButtonGone();
        }

        updateDialog.setConfirmListener(new UpdateDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                mPresenter.downloadAndInstallApp(appInfoModel);
            }
        });
        updateDialog.show(getSupportFragmentManager(), "update");

        // Each call adds a subscription tied to this activity, and its callback closes over the
        // dialog created in this call.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<CloseDownDialogEvent>() {
            @Override
            public void onEvent(CloseDownDialogEvent closeDownDialogEvent) {
                updateDialog.dismiss();
            }
        });
    }
}
