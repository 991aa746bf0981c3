/*
 * Confirms cancellation of the user's account. The secret key passed to start is read in initView
 * and sent to ChangeUserInfoPresenter.logoutAccount when confirm is tapped with the agreement box
 * checked; otherwise a toast asks the user to agree. The code-sent and change-success view
 * callbacks are left empty.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.mvp.ChangeUserInfoPresenter;
import com.ralrizo.pimcenter.main.mvp.IChangeUserInfoView;

/**
 * Description : 注销
 */
public class LogOutActivity extends BaseMVPActivity<ChangeUserInfoPresenter> implements IChangeUserInfoView {
    private CheckBox agreeCb;
    Button confirmBtn;
    String veritySecretKey;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_logout_system;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The key travels in "extra_verity_secret_key" and is used as is for the logout request.
     */
    public static void start(Activity activity, String secretKey) {
        Intent intent = new Intent(activity, LogOutActivity.class);
        intent.putExtra("extra_verity_secret_key", secretKey);
        activity.startActivity(intent);

    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.user_logout);
        // getStringExtra returns null if the caller omitted the extra, and that null would be
        // passed to logoutAccount.
        veritySecretKey = getIntent().getStringExtra("extra_verity_secret_key");
        confirmBtn = findViewById(R.id.confirm_btn);
        // agreeCb is read at click time, so it is already bound by the line below when any tap
        // arrives.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreeCb.isChecked()) {
                    showToast(R.string.agree_tips);
                    return;
                } else {
                    mPresenter.logoutAccount(veritySecretKey);
                }
            }
        });
        agreeCb = findViewById(R.id.agree_cb);
        agreeCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCb.isChecked()) {
                    agreeCb.setChecked(true);
                } else {
                    agreeCb.setChecked(false);
                }
            }
        });
    }

    @Override
    public void initData() {
    }


    @Override
    public void onSendCodeSuccess() {

    }

    @Override
    public void onChangeSuccess() {

    }
}
