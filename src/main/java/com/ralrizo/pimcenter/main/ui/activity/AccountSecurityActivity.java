/*
 * Shows the signed-in user's account, phone, email and password state, and routes each action into
 * a verification flow. initData asks the presenter for user info. onGetMyUserInfo caches the
 * model, fills the views and stores phone and email through SPUtils. The UserInfoEvent
 * subscription made in initView repeats that request whenever another screen posts an edit. Clicks
 * are ignored until the first model arrives; after that they open SafetyVerifyActivity with the
 * contact, an action type and a channel, asking the user to pick phone or email when both exist.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.select.CustomSelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectDialog;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.UserInfoEvent;
import com.ralrizo.pimcenter.main.mvp.EditUserInfoPresenter;
import com.ralrizo.pimcenter.main.mvp.IEditUserInfoView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号安全
 */
public class AccountSecurityActivity extends BaseMVPActivity<EditUserInfoPresenter> implements IEditUserInfoView {


    private TextView accountTv;
    private TextView phoneTv;
    /**
     * Replaced by a newly built dialog on every selectVerifyType call.
     */
    public SingleSelectDialog mSelectTypeDialog;
    /**
     * Stays null until the presenter first delivers user info; onViewClicked relies on that to
     * ignore clicks made before loading finishes.
     */
    private UserInfoModel mUserInfoModel;
    private TextView resetPwdTv;
    private TextView emailTv;

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // 账号、手机、邮箱修改后刷新用户信息
        RxBus.getDefault().subscribe(this, new RxBus.Callback<UserInfoEvent>() {
            @Override
            public void onEvent(UserInfoEvent userInfoEvent) {
                // The event's contents are not read; the model is fetched again and redrawn
                // through onGetMyUserInfo.
                mPresenter.getMyUserInfo();
            }
        });

        bindView();
        mTitleBar.setLeftText(R.string.security);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops later UserInfoEvent posts from reaching this activity's
        // callback and presenter after it is destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setStatusBar() {
        mTitleBar.setBackgroundColor(ColorUtils.getColor(R.color.bg_page_gray));
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_page_gray), 0);
        //设置状态栏黑色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    @Override
    public void initData() {
        mPresenter.getMyUserInfo();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_account_security;
    }


    public void onViewClicked(View view) {

        // Every branch below reads the cached model, so without this guard an early tap would
        // dereference null.
        if (mUserInfoModel == null) {
            return;
        }

        switch (view.getId()) {

            //绑定或更换手机
            case R.id.phone_tv:
                // With no phone bound, binding one is verified through the existing email: action
                // "phone", channel "email".
                if (StringUtils.isEmpty(mUserInfoModel.getPhone())) {
                    SafetyVerifyActivity.startFromUserInfo(mUserInfoModel.getEmail(), "phone", "email");
                } else {
                    editPhone();
                }
                break;

            //绑定或更换 邮箱
            case R.id.email_tv:
                // Mirror of the phone case: with no email bound, binding one is verified through
                // the phone with action "email" and channel "phone".
                if (StringUtils.isEmpty(mUserInfoModel.getEmail())) {
                    SafetyVerifyActivity.startFromUserInfo(mUserInfoModel.getPhone(), "email", "phone");
                } else {
                    editEmail();
                }
                break;

            //修改密码
            case R.id.reset_password:
                // Both contacts and the password flag are passed along; the same flag decides the
                // set or reset label in onGetMyUserInfo.
                ResetPwdActivity.start(AccountSecurityActivity.this, mUserInfoModel.getPhone(), mUserInfoModel.getEmail(), mUserInfoModel.isHasPass());
                break;

            //登录设备管理
            case R.id.login_facility_management_tv:
                ActivityUtils.startActivity(LoginDevicesActivity.class);
                break;

            //安全退出
            case R.id.user_logout:

                //邮箱和手机都有直接选择  只有一个直接去验证
                if (!StringUtils.isEmpty(mUserInfoModel.getPhone()) && !StringUtils.isEmpty(mUserInfoModel.getEmail())) {
                    selectVerifyType(mUserInfoModel.getPhone(), mUserInfoModel.getEmail(), "logout");
                } else {
                    // Only one contact exists here, so only that channel's verification starts; if
                    // neither phone nor email is set, nothing is started.
                    if (!StringUtils.isEmpty(mUserInfoModel.getPhone())) {
                        SafetyVerifyActivity.startFromUserInfo(mUserInfoModel.getPhone(), "logout", "phone");
                    }

                    if (!StringUtils.isEmpty(mUserInfoModel.getEmail())) {
                        SafetyVerifyActivity.startFromUserInfo(mUserInfoModel.getEmail(), "logout", "email");
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 邮箱   更换邮箱
     */
    private void editEmail() {

        // The user first confirms the change in a dialog that shows the current email; the
        // verification route is chosen only after confirming.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleStr(getResources().getString(R.string.change_the_email));
        confirmDialog.setConfirmStr(R.string.change_text);
        confirmDialog.setContentStr(getResources().getString(R.string.the_current_email_is) + " " + mUserInfoModel.getEmail());
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {

                //需要选择，验证
                if (StringUtils.isEmpty(mUserInfoModel.getPhone())) {
                    // With no phone bound, the current email is the only way to verify the change.
                    SafetyVerifyActivity.startFromUserInfo(mUserInfoModel.getEmail(), "email_change", "email");
                } else {
                    selectVerifyType(mUserInfoModel.getPhone(), mUserInfoModel.getEmail(), "email_change");
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 更改手机号
     */
    private void editPhone() {

        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitleStr(getResources().getString(R.string.change_the_phone_number));
        confirmDialog.setConfirmStr(R.string.change_text);
        confirmDialog.setContentStr(getResources().getString(R.string.the_current_phone_number_is) + " " + mUserInfoModel.getPhone());
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {

                //需要选择，验证
                if (!StringUtils.isEmpty(mUserInfoModel.getEmail())) {
                    // Both contacts exist, so the user picks which one verifies the phone change.
                    selectVerifyType(mUserInfoModel.getPhone(), mUserInfoModel.getEmail(), "phone_change");
                } else {
                    // With no email bound, the current phone is the only way to verify the change.
                    SafetyVerifyActivity.startFromUserInfo(mUserInfoModel.getPhone(), "phone_change", "phone");
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 选择验证的方式
     */
    private void selectVerifyType(String phone, String email, String type) {
        if (mSelectTypeDialog != null) {
            mSelectTypeDialog = null;
        }
        // Item order fixes the mapping used in the callback: position 0 is the phone, position 1
        // the email.
        List list = new ArrayList();
        list.add(new CustomSelectModel(phone, false));
        list.add(new CustomSelectModel(email, false));

        mSelectTypeDialog = new SingleSelectDialog(this, list, new ISelectListener() {
            @Override
            public void onItemClick(int position, ISelectModel iSelectModel) {
                // The tapped row's display name is sent as the contact; for example tapping the
                // second row sends the email with action type and channel "email".
                SafetyVerifyActivity.startFromUserInfo(iSelectModel.getDisplayName(), type, position == 0 ? "phone" : "email");
            }
        });
        mSelectTypeDialog.show();
    }

    @Override
    public void onGetMyUserInfo(UserInfoModel userInfoModel) {
        // Cached before the views are filled so click handlers always see the latest model.
        mUserInfoModel = userInfoModel;

        accountTv.setText(userInfoModel.getAccount());
        // An empty phone leaves both the text view and the stored "current_user_phone" value as
        // they were.
        if (!StringUtils.isEmpty(userInfoModel.getPhone())) {
            phoneTv.setText(userInfoModel.getPhone());
            SPUtils.getInstance().put("current_user_phone", userInfoModel.getPhone());
        }
        // Same rule for email: an empty value leaves the view and "current_user_email" unchanged.
        if (!StringUtils.isEmpty(userInfoModel.getEmail())) {
            emailTv.setText(userInfoModel.getEmail());
            SPUtils.getInstance().put("current_user_email", userInfoModel.getEmail());
        }

        // The label reads as reset when a password exists and as set otherwise.
        resetPwdTv.setText(userInfoModel.isHasPass()?R.string.user_reset_password:R.string.user_set_password);
    }

    /**
     * The phone and email views both display values and act as click targets for binding or
     * changing them.
     */
    private void bindView() {
        accountTv = (TextView) findViewById(R.id.account_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        emailTv = (TextView) findViewById(R.id.email_tv);
        findViewById(R.id.phone_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.email_tv).setOnClickListener(this::onViewClicked);
        resetPwdTv = (TextView) findViewById(R.id.reset_password);
        resetPwdTv.setOnClickListener(this::onViewClicked);
        findViewById(R.id.login_facility_management_tv).setOnClickListener(this::onViewClicked);
        findViewById(R.id.user_logout).setOnClickListener(this::onViewClicked);
    }
}
