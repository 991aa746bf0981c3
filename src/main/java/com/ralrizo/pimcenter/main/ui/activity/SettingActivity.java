/*
 * Settings menu with three entries: account security, the system notification settings for this
 * app, and language choice. A status label shows whether notifications are enabled. It is filled
 * in initView() and refreshed in onResume(), so it updates after the user returns from the system
 * settings page.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseTitleActivity;
import com.ralrizo.pimcenter.R;

public class SettingActivity extends BaseTitleActivity implements View.OnClickListener{
    private TextView securityTv;
    private LinearLayout systemNoticeSettingLayout;
    private TextView switchLanguageTv;
    private TextView noticeStatusTv;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.setting);
        securityTv = findViewById(R.id.security_tv);
        securityTv.setOnClickListener(this);
        systemNoticeSettingLayout = findViewById(R.id.system_notice_setting_tv);
        systemNoticeSettingLayout.setOnClickListener(this);
        noticeStatusTv = findViewById(R.id.notice_tv_status_tv);
        // The label is set here too so it has a value as soon as the views are bound, before any
        // resume.
        if(NotificationUtils.areNotificationsEnabled()){
            noticeStatusTv.setText(R.string.notice_status);
        }else{
            noticeStatusTv.setText(R.string.notice_status_close);
        }
        switchLanguageTv = findViewById(R.id.switch_language_tv);
        switchLanguageTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.security_tv) {
            ActivityUtils.startActivity(AccountSecurityActivity.class);

        } else if (id == R.id.system_notice_setting_tv) {
            // Opens the system's per-app notification page by action string, naming this app
            // through the package extra.
            Intent intent=new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE",getPackageName());
            startActivity(intent);

        } else if (id == R.id.switch_language_tv) {
            ActivityUtils.startActivity(LanguageActivity.class);

        }
    }

    @Override
    public void onResume() {
        // Re-reads the notification permission on each resume, because the user may have changed
        // it in the system page opened above.
        if(NotificationUtils.areNotificationsEnabled()){
            noticeStatusTv.setText(getString(R.string.notice_status));
        }else{
            noticeStatusTv.setText(getString(R.string.notice_status_close));
        }
        super.onResume();
    }
}
