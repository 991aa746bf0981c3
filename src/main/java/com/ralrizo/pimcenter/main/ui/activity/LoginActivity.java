/*
 * Drives the password login screen: it builds the account and password form, keeps the login
 * button enabled only while both fields hold text, and on first launch shows a permission tips
 * dialog whose refusal exits the app. initData fills the form from the saved accounts, highest
 * Sort first, and asks the presenter to fetch the public key and tenant info when they are not yet
 * stored. Clicks go through onClick to the eye toggle, the saved-account popup, the
 * forgot-password chooser, the SMS login screen or login(), which checks agreement, account and
 * password before calling the presenter. The presenter reports back through onLoginSuccess, which
 * saves the account and opens the main screen.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectBottomDialog;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectPop;
import com.ralrizo.base.dbDao.AccountModelDao;
import com.ralrizo.base.dbmodel.app.AccountModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.model.PuzzleCaptchaModel;
import com.ralrizo.pimcenter.main.mvp.ILoginView;
import com.ralrizo.pimcenter.main.mvp.LoginPresenter;
import com.ralrizo.pimcenter.main.ui.view.PermissionTipsDialog;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Password login view for LoginPresenter; the verify-code and captcha callbacks it must implement
 * from ILoginView do nothing here.
 */
public class LoginActivity extends BaseMVPActivity<LoginPresenter> implements ILoginView, View.OnClickListener {

    private ImageView eyesIv;
    private ImageView accountIv;
    private EditText accountEt;
    private EditText passwordEt;
    private Button loginBtn;
    private CheckBox agreeCb;
    private TextView agreeTv;

    /**
     * Built on the first open of the account popup and reused after that.
     */
    private SingleSelectPop<AccountModel> mAccountPop;
    /**
     * Saved accounts as loaded in initData; the popup is built over this same list.
     */
    private List<AccountModel> mAccountModels;
    /**
     * Account whose credentials fill the form; replaced when one is picked from the popup and
     * rebuilt after a successful login.
     */
    private AccountModel mCurrentAccount;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    public void initVariables(Bundle b) {
    }

    @Override
    public void initView(Bundle b) {
        // Reset on every creation, so the show-password check further down always takes the masked
        // branch when the screen opens.
        SharedPrefUtils.putShowPassword(false);

        findViewById(R.id.close_iv).setOnClickListener(this);
        accountEt = findViewById(R.id.account_et);
        accountIv = findViewById(R.id.account_iv);
        // Stays hidden unless initData finds at least one saved account.
        accountIv.setVisibility(View.GONE);
        passwordEt = findViewById(R.id.password_et);
        eyesIv = findViewById(R.id.eyes_iv);
        agreeCb = findViewById(R.id.agree_cb);
        agreeCb.setOnClickListener(this);
        if (SharedPrefUtils.getHasAgree()) {
            agreeCb.setChecked(true);
        }
        agreeTv = findViewById(R.id.agree_tv);
        // Builds the agreement line as one TextView with two clickable spans, one opening the user
        // agreement and one the privacy policy in an in-app web page; the page variant depends on
        // whether the stored language equals "zh".
        SpanUtils.with(agreeTv)
                .append(getString(R.string.has_read_and_agree))
                .append(" ")
                .append(getString(R.string.user_agreement))
                .setClickSpan(getColor(R.color.base_blue_first), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(SharedPrefUtils.getLanguage(), "zh")){
                            X5WebActivity.start(LoginActivity.this, getResources().getString(R.string.user_agreement), "http://dl.app.example/static/app/user-agreement.html");
                        }else {
                            X5WebActivity.start(LoginActivity.this, getResources().getString(R.string.user_agreement), "http://dl.app.example/static/app-en/user-agreement-en.html");
                        }
                    }
                })
                .append(" ")
                .append(getString(R.string.and))
                .append(" ")
                .append(getString(R.string.privacy_policy))
                .setClickSpan(getColor(R.color.base_blue_first), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(SharedPrefUtils.getLanguage(), "zh")){
                            X5WebActivity.start(LoginActivity.this, getResources().getString(R.string.privacy_policy), "http://dl.app.example/static/app/privacy-clause.html");
                        }else {
                            X5WebActivity.start(LoginActivity.this, getResources().getString(R.string.privacy_policy), "http://dl.app.example/static/app-en/privacy-clause-en.html");
                        }
                    }
                })
                .create();

        findViewById(R.id.login_switch_tv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        loginBtn = findViewById(R.id.login_btn);
        findViewById(R.id.forget_tv).setOnClickListener(this);
        accountIv.setOnClickListener(this);
        eyesIv.setOnClickListener(this);

        // Shared by both fields and reads both on every change, so typing account "a" while the
        // password is still empty leaves the button disabled.
        TextWatcher loginInputWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = accountEt.getText().toString();
                String password = passwordEt.getText().toString();
                if (account.isEmpty() || password.isEmpty()) {
                    loginBtn.setEnabled(false);
                } else {
                    loginBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Sets the starting state, because the watcher only reacts to changes made after it is
        // attached.
        if (StringUtils.isEmpty(accountEt.getText().toString()) || StringUtils.isEmpty(passwordEt.getText().toString())) {
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setEnabled(true);
        }
        accountEt.addTextChangedListener(loginInputWatcher);
        passwordEt.addTextChangedListener(loginInputWatcher);
        if (SharedPrefUtils.getShowPassword()) {
            eyesIv.setImageResource(R.drawable.ic_eye_open);
            passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            eyesIv.setImageResource(R.drawable.ic_eye_close);
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // The tips dialog appears only while this preference is false, and false is also the
        // default when it was never written.
        boolean hasShow = SPUtils.getInstance().getBoolean(PermissionTipsDialog.HAS_SHOW_PERMISSION_TIPS, false);
        if (!hasShow) {
            PermissionTipsDialog dialog = new PermissionTipsDialog(new PermissionTipsDialog.RefuseListener() {
                @Override
                public void onRefuse() {
                    // Refusing the permission tips closes the whole app rather than only this
                    // screen.
                    AppUtils.exitApp();
                }

                @Override
                public void onAgree() {
                }

                @Override
                public void onUrlClick(int position) {
                    // Position 1 opens the user agreement and position 2 the privacy policy; any
                    // other position does nothing.
                    if (position == 1) {
                        if (TextUtils.equals(SharedPrefUtils.getLanguage(), "zh")){
                            X5WebActivity.start(LoginActivity.this, getResources().getString(R.string.user_agreement), "http://dl.app.example/static/app/user-agreement.html");
                        }else {
                            X5WebActivity.start(LoginActivity.this, getResources().getString(R.string.user_agreement), "http://dl.app.example/static/app-en/user-agreement-en.html");
                        }

                    } else if (position == 2) {
                        if (TextUtils.equals(SharedPrefUtils.getLanguage(), "zh")){
                            X5WebActivity.start(LoginActivity.this, getResources().getString(R.string.privacy_policy), "http://dl.app.example/static/app/privacy-clause.html");
                        }else {
                            X5WebActivity.start(LoginActivity.this, getResources().getString(R.string.privacy_policy), "http://dl.app.example/static/app-en/privacy-clause-en.html");
                        }

                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "permission_tips");
        }
    }

    @Override
    public void initData() {
        // Clears the stored login flag each time the login screen loads its data.
        SharedPrefUtils.putLogin(false);

        // Loads every saved account ordered by Sort descending; the first one prefills the form,
        // and setText on both fields runs the watcher, which enables the login button.
        mAccountModels = BaseApplication.getDaoSession().getAccountModelDao().queryBuilder()
                .orderDesc(AccountModelDao.Properties.Sort)
                .build().list();
        if (!ObjectUtils.isEmpty(mAccountModels)) {
            mCurrentAccount = mAccountModels.get(0);
            accountIv.setVisibility(View.VISIBLE);
        } else {
            accountIv.setVisibility(View.GONE);
        }

        if (mCurrentAccount != null) {
            accountEt.setText(mCurrentAccount.getAccount());
            passwordEt.setText(mCurrentAccount.getPassword());
        }

        // Key and tenant info are requested only when nothing is stored yet; login() repeats the
        // same two checks.
        if (StringUtils.isEmpty(SharedPrefUtils.getKeyStr())) {
            mPresenter.getPublicKey();
        }
        if (StringUtils.isEmpty(SharedPrefUtils.getTenantIdStr())) {
            mPresenter.saveTenantInfo();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                finish();
            // Mirrors the checkbox into the stored agreement flag, which login() reads instead of
            // the checkbox itself.
            case R.id.agree_cb:
                if (agreeCb.isChecked()) {
                    SharedPrefUtils.putHasAgree(true);
                } else {
                    SharedPrefUtils.putHasAgree(false);
                }
                break;
            case R.id.eyes_iv:
                changePwdState();
                break;
            case R.id.account_iv:
                showAccountPop();
                break;
            case R.id.forget_tv:
                // Options are added in a fixed order, so position 0 means phone and 1 means email
                // when passed to ForgetPwdActivity.
                List<String> list = new ArrayList<>();
                list.add(getResources().getString(R.string.retrieve_password_with_phone));
                list.add(getResources().getString(R.string.retrieve_password_with_email));
                SingleSelectBottomDialog dialog = new SingleSelectBottomDialog(this, list, new SingleSelectBottomDialog.ISelectListener() {
                    @Override
                    public void onItemClick(int position, String model) {
                        ForgetPwdActivity.start(LoginActivity.this, position);
                    }
                });
                dialog.show();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_switch_tv:
                ActivityUtils.startActivity(LoginSmsActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-syncs the checkbox with the stored flag each time the screen comes back to the
        // foreground.
        if (SharedPrefUtils.getHasAgree()) {
            agreeCb.setChecked(true);
        } else {
            agreeCb.setChecked(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showAccountPop() {
        if (mAccountPop == null) {
            mAccountPop = new SingleSelectPop<AccountModel>(this, mAccountModels, new ISelectListener<AccountModel>() {
                @Override
                public void onItemClick(int position, AccountModel model) {
                    mCurrentAccount = model;
                    accountEt.setText(mCurrentAccount.getAccount());
                    passwordEt.setText(mCurrentAccount.getPassword());
                }
            });
            // Turns the arrow back down whenever the popup closes, pairing with the up arrow set
            // on open.
            mAccountPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountIv.setImageResource(R.drawable.ic_arrow_down);
                }
            });
        }
        accountIv.setImageResource(R.drawable.ic_arrow_up);
        // The popup is anchored to the account field.
        mAccountPop.showPopupWindow(accountEt);
    }

    private void changePwdState() {
        // Flips the stored flag, the eye icon and the input type together, so the icon always
        // matches whether the password is visible.
        if (SharedPrefUtils.getShowPassword()) {
            SharedPrefUtils.putShowPassword(false);
            eyesIv.setImageResource(R.drawable.ic_eye_close);
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            SharedPrefUtils.putShowPassword(true);
            eyesIv.setImageResource(R.drawable.ic_eye_open);
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * Checks run in order (stored agreement, account through the presenter with mode 1, non-empty
     * password), and the first one that fails returns before any login request is made.
     */
    private void login() {
        if (!SharedPrefUtils.getHasAgree()) {
            showToast(R.string.agree_tips);
            return;
        }

        if (!mPresenter.checkAccount(accountEt.getText(), 1)) {
            return;
        }

        if (TextUtils.isEmpty(passwordEt.getText())) {
            showToast(R.string.input_password);
            return;
        }

        // Repeats the initData checks, so a key or tenant still missing is requested again just
        // before the login call.
        if (StringUtils.isEmpty(SharedPrefUtils.getKeyStr())) {
            mPresenter.getPublicKey();
        }
        if (StringUtils.isEmpty(SharedPrefUtils.getTenantIdStr())) {
            mPresenter.saveTenantInfo();
        }
        // Sends the raw field text, with the fixed string "password" as the third argument.
        mPresenter.loginNormal(accountEt.getText().toString(), passwordEt.getText().toString(), "password");
    }

    @Override
    public void onLoginSuccess(UserModel data) {
        // Records the credentials that just succeeded, with the current time in milliseconds;
        // greenDAO's insertOrReplace overwrites a row that has the same primary key instead of
        // adding another.
        mCurrentAccount = new AccountModel(accountEt.getText().toString(), passwordEt.getText().toString(), TimeUtils.getNowMills());
        BaseApplication.getDaoSession().getAccountModelDao().insertOrReplace(mCurrentAccount);
        // Opens the main screen with argument 1 once the account is saved.
        MainActivity.start(1);
    }

    @Override
    public void onSendVerifyCodeFailed() {
    }

    @Override
    public void onSendVerifyCodeSuccess(String account) {
    }

    @Override
    public void onVerifyCaptchaFailed() {
    }

    @Override
    public void onGetCaptchaInfoSuccess(PuzzleCaptchaModel model) {
    }
}
