/*
 * Runs a login screen with two modes, SMS code and password, switched by a two-tab layout. The tab
 * position is stored in mLoginType; it decides which input rows are visible and which second field
 * must be filled before the login button enables. Asking for an SMS code goes through the
 * presenter, which calls back through ILoginView: puzzle captcha data opens a slide dialog, the
 * slider offset goes back for verification, and a successful send stores the returned key and
 * starts a 60 second resend countdown. Login needs the stored agreement flag and then hands either
 * the phone, SMS key and code, or the account and password, to the presenter; success closes this
 * screen and opens the main screen. Agreement and password visibility live in shared preferences
 * and the language label is read from them, so these settings last across screens and launches.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectBottomDialog;
import com.ralrizo.base.dbDao.AccountModelDao;
import com.ralrizo.base.dbmodel.app.AccountModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.model.PuzzleCaptchaModel;
import com.ralrizo.pimcenter.main.mvp.ILoginView;
import com.ralrizo.pimcenter.main.mvp.LoginPresenter;
import com.ralrizo.pimcenter.main.ui.view.PermissionTipsDialog;
import com.ralrizo.pimcenter.main.ui.view.slid_verify.SlideVerifyDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class LoginSmsActivity extends BaseMVPActivity<LoginPresenter> implements ILoginView, View.OnClickListener {
    /**
     * Intent extra key read by checkLoginType; when its value equals LOGIN_TYPE_OFFLINE_LOGIN, a
     * notice dialog opens as the screen is created.
     */
    private static final String EXTRA_LOGIN_TYPE = "extra_login_type";
    private static final String LOGIN_TYPE_OFFLINE_LOGIN = "offline_login";
    /**
     * Compared with the stored language to choose Chinese or English labels and document pages;
     * any other stored value, or none, falls to English.
     */
    private static final String LANGUAGE_CHINESE = "zh";
    /**
     * Each document has a Chinese and an English address; every click handler picks between them
     * with the same language comparison.
     */
    private static final String LINK_USER_AGREEMENT_ZH = "http://docs.example/static/app/user-agreement.html";
    private static final String LINK_USER_AGREEMENT_EN = "http://docs.example/static/app-en/user-agreement-en.html";
    private static final String LINK_PRIVACY_POLICY_ZH = "http://docs.example/static/app/privacy-clause.html";
    private static final String LINK_PRIVACY_POLICY_EN = "http://docs.example/static/app-en/privacy-clause-en.html";
    /**
     * Tab positions, which must match the order the tabs are added in initData: SMS first,
     * password second.
     */
    private static final int LOGIN_BY_SMS = 0;
    private static final int LOGIN_BY_PASSWORD = 1;
    /**
     * Login type strings passed to the presenter along with the credentials.
     */
    private static final String SMS_TYPE = "sms";
    private static final String PASSWORD_TYPE = "password";

    private TextView languageTv, forgetTv, getCodeTv;
    private CommonTabLayout loginTypeTab;
    private EditText phoneEt, codeEt, passwordEt;
    private Button loginBtn;
    private CheckBox agreeCb;
    private ImageView eyesIv;
    private View codeLayout, passwordLayout, loginBgLayout;
    /**
     * Current tab position; it starts at 0 and only onTabSelect changes it, so the screen is in
     * SMS mode until a tab is tapped.
     */
    private int mLoginType;
    /**
     * Key returned by the last successful code send and passed to loginSms with the typed code; it
     * stays null until onSendVerifyCodeSuccess runs.
     */
    private String mSmsKey;
    private CountDownTimer mCountDownTimer;
    /**
     * Created lazily on the first captcha result and then reused, so refreshes update one dialog
     * instead of stacking new ones.
     */
    private SlideVerifyDialog mCaptchaDialog;
    /**
     * Latest captcha data; onCheck reads its key when the slider is released, so a refresh changes
     * the key used by the next check.
     */
    private PuzzleCaptchaModel mPuzzleCaptchaModel;


    /**
     * Finishes every open activity before starting this one, so login becomes the only screen;
     * NEW_TASK lets a context that is not an activity launch it.
     */
    public static void start(Context context, String loginTpye) {
        Intent intent = new Intent(context, LoginSmsActivity.class);
        intent.putExtra(EXTRA_LOGIN_TYPE, loginTpye);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.finishAllActivities();
        context.startActivity(intent);
    }

    /**
     * Only the offline_login value shows the titled confirm dialog; any other value, or a missing
     * extra, shows nothing.
     */
    private void checkLoginType(Bundle bundle) {
        String loginType = bundle.getString(EXTRA_LOGIN_TYPE);
        if (TextUtils.equals(LOGIN_TYPE_OFFLINE_LOGIN, loginType)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitleStr(R.string.other_login);
            confirmDialog.show();
        }
    }

    @Override
    public void initVariables(Bundle bundle) {
        checkLoginType(bundle);
    }

    @Override
    public void initView(Bundle bundle) {
        languageTv = findViewById(R.id.language_choice_tv);
        languageTv.setOnClickListener(this);
        // The label shows the current language: Chinese when the stored value equals "zh", English
        // otherwise.
        if (TextUtils.equals(SharedPrefUtils.getLanguage(), LANGUAGE_CHINESE)) {
            languageTv.setText(R.string.lang_chinese);
        } else {
            languageTv.setText(R.string.lang_english);
        }
        loginTypeTab = findViewById(R.id.login_type_tab);
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        codeLayout = findViewById(R.id.code_layout);
        passwordEt = findViewById(R.id.password_et);
        eyesIv = findViewById(R.id.eyes_iv);
        // Restores the saved password visibility; changePwdState flips the same preference and
        // applies the same icon and input-type pairs.
        if (SharedPrefUtils.getShowPassword()) {
            eyesIv.setImageResource(R.drawable.ic_eye_open);
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            eyesIv.setImageResource(R.drawable.ic_eye_close);
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        eyesIv.setOnClickListener(this::onClick);
        passwordLayout = findViewById(R.id.password_layout);
        forgetTv = findViewById(R.id.forget_tv);
        forgetTv.setOnClickListener(this::onClick);
        agreeCb = findViewById(R.id.agree_cb);
        agreeCb.setOnClickListener(this);
        // Only ticks the box here; onResume later syncs it both ways with the stored flag.
        if (SharedPrefUtils.getHasAgree()) {
            agreeCb.setChecked(true);
        }
        // Builds the checkbox label as one spanned text with two clickable spans, opening the user
        // agreement and the privacy policy in the language that matches the stored setting.
        SpanUtils.with(agreeCb)
                .append(getString(R.string.has_red_and_agree_auto_register))
                .setForegroundColor(ColorUtils.string2Int("#333333"))
                .append(getString(R.string.has_read_and_agree))
                .append(" ")
                .append(getString(R.string.user_agreement))
                .setClickSpan(getColor(R.color.base_blue_first), true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.equals(SharedPrefUtils.getLanguage(), LANGUAGE_CHINESE)) {
                                    X5WebActivity.start(LoginSmsActivity.this, getResources().getString(R.string.user_agreement), LINK_USER_AGREEMENT_ZH);
                                } else {
                                    X5WebActivity.start(LoginSmsActivity.this, getResources().getString(R.string.user_agreement), LINK_USER_AGREEMENT_EN);
                                }
                            }
                        })
                .append(" ")
                .append(getString(R.string.and))
                .append(" ")
                .append(getString(R.string.privacy_policy))
                .setClickSpan(getColor(R.color.base_blue_first), true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.equals(SharedPrefUtils.getLanguage(), LANGUAGE_CHINESE)) {
                                    X5WebActivity.start(LoginSmsActivity.this, getResources().getString(R.string.privacy_policy), LINK_PRIVACY_POLICY_ZH);
                                } else {
                                    X5WebActivity.start(LoginSmsActivity.this, getResources().getString(R.string.privacy_policy), LINK_PRIVACY_POLICY_EN);
                                }
                            }
                        })
                .create();
        findViewById(R.id.login_btn).setOnClickListener(this);
        loginBtn = findViewById(R.id.login_btn);
        // Starts disabled; checkLoginBtnState enables it once the text watchers see the required
        // fields filled.
        loginBtn.setEnabled(false);
        getCodeTv = findViewById(R.id.get_safety_code);
        getCodeTv.setOnClickListener(this);
        loginBgLayout = findViewById(R.id.login_bg_layout);
        // Opens the permission tips dialog if it has not been shown yet.
        showProgressDialog();
    }

    /**
     * The flag under HAS_SHOW_PERMISSION_TIPS defaults to false when absent, and this method never
     * writes it. Agreeing sets the stored agreement flag and ticks the box, refusing exits the
     * app, and link type 1 opens the user agreement while type 2 opens the privacy policy; any
     * other type does nothing.
     */
    public void showProgressDialog() {
        boolean hasShownPermissionTips = SPUtils.getInstance().getBoolean(PermissionTipsDialog.HAS_SHOW_PERMISSION_TIPS, false);
        if (!hasShownPermissionTips) {
            PermissionTipsDialog dialog = new PermissionTipsDialog(new PermissionTipsDialog.RefuseListener() {
                @Override
                public void onAgree() {
                    SharedPrefUtils.putHasAgree(true);
                    agreeCb.setChecked(true);
                }

                @Override
                public void onRefuse() {
                    AppUtils.exitApp();
                }

                @Override
                public void onUrlClick(int type) {
                    if (type == 1) {
                        if (TextUtils.equals(SharedPrefUtils.getLanguage(), LANGUAGE_CHINESE)) {
                            X5WebActivity.start(LoginSmsActivity.this, getResources().getString(R.string.user_agreement), LINK_USER_AGREEMENT_ZH);
                        } else {
                            X5WebActivity.start(LoginSmsActivity.this, getResources().getString(R.string.user_agreement), LINK_USER_AGREEMENT_EN);
                        }
                    } else if (type == 2) {
                        if (TextUtils.equals(SharedPrefUtils.getLanguage(), LANGUAGE_CHINESE)) {
                            X5WebActivity.start(LoginSmsActivity.this, getResources().getString(R.string.privacy_policy), LINK_PRIVACY_POLICY_ZH);
                        } else {
                            X5WebActivity.start(LoginSmsActivity.this, getResources().getString(R.string.privacy_policy), LINK_PRIVACY_POLICY_EN);
                        }
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "permission_tips");
        }
    }

    @Override
    public void initData() {
        // Marks the user as logged out in preferences each time this screen loads its data.
        SharedPrefUtils.putLogin(false);
        // Two text-only tabs with icon ids of 0; their order must match LOGIN_BY_SMS and
        // LOGIN_BY_PASSWORD.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return getString(R.string.safetyCode_login_tv);
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tabEntities.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return getString(R.string.pwd_login_tv);
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        loginTypeTab.setTabData(tabEntities);
        loginTypeTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // SMS mode uses the phone keypad, hides the password row, makes the forgot link
                // INVISIBLE so it keeps its space, and shows the code row. Password mode takes
                // plain text, so an email also fits.
                mLoginType = position;
                if (position == LOGIN_BY_SMS) {
                    phoneEt.setHint(R.string.input_phoneNumbers);
                    phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
                    passwordLayout.setVisibility(View.GONE);
                    forgetTv.setVisibility(View.INVISIBLE);
                    codeLayout.setVisibility(View.VISIBLE);
                    loginBgLayout.setBackgroundResource(R.drawable.bg_login_type_select_left);
                    loginBtn.setText(R.string.login_register);
                } else {
                    phoneEt.setHint(R.string.input_phone_or_email);
                    phoneEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordLayout.setVisibility(View.VISIBLE);
                    forgetTv.setVisibility(View.VISIBLE);
                    codeLayout.setVisibility(View.GONE);
                    loginBgLayout.setBackgroundResource(R.drawable.bg_login_type_select_right);
                    loginBtn.setText(R.string.login);
                }
                // The required second field changes with the mode, so the button is checked again;
                // with account and password filled but no code, switching to SMS disables it.
                checkLoginBtnState();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // One watcher is shared by all three fields, so any edit runs checkLoginBtnState again.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLoginBtnState();
            }
        };
        phoneEt.addTextChangedListener(textWatcher);
        codeEt.addTextChangedListener(textWatcher);
        passwordEt.addTextChangedListener(textWatcher);
        // Fetches the public key and tenant info early if they are not stored yet; login repeats
        // the same two checks.
        if (StringUtils.isEmpty(SharedPrefUtils.getKeyStr())) {
            mPresenter.getPublicKey();
        }
        if (StringUtils.isEmpty(SharedPrefUtils.getTenantIdStr())) {
            mPresenter.saveTenantInfo();
        }
        // 60,000 ms in 1,000 ms ticks; onTick shows whole seconds, so 59,400 ms left displays "59
        // s". onFinish enables the code link again after onSendVerifyCodeSuccess disabled it.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTv.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                getCodeTv.setText(R.string.resend);
                getCodeTv.setEnabled(true);
            }
        };
        // Sorts saved accounts by Sort in descending order, so index 0 is the highest; the fields
        // stay empty when no account is saved.
        List<AccountModel> userModels = BaseApplication.getDaoSession().getAccountModelDao().queryBuilder().orderDesc(AccountModelDao.Properties.Sort).build().list();
        if (!ObjectUtils.isEmpty(userModels)) {
            AccountModel accountModel = userModels.get(0);
            phoneEt.setText(accountModel.getAccount());
            passwordEt.setText(accountModel.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_choice_tv:
                ActivityUtils.startActivity(LanguageActivity.class);
                break;
            // The click has already toggled the box, so its new state is copied into the stored
            // flag that login checks.
            case R.id.agree_cb:
                if (agreeCb.isChecked()) {
                    SharedPrefUtils.putHasAgree(true);
                } else {
                    SharedPrefUtils.putHasAgree(false);
                }
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.eyes_iv:
                changePwdState();
                break;
            // Offers recovery by phone or email; the chosen list position (0 phone, 1 email) goes
            // to ForgetPwdActivity.
            case R.id.forget_tv:
                List<String> list = new ArrayList<>();
                list.add(getResources().getString(R.string.retrieve_password_with_phone));
                list.add(getResources().getString(R.string.retrieve_password_with_email));
                SingleSelectBottomDialog dialog = new SingleSelectBottomDialog(LoginSmsActivity.this, list, new SingleSelectBottomDialog.ISelectListener() {
                    @Override
                    public void onItemClick(int position, String str) {
                        ForgetPwdActivity.start(LoginSmsActivity.this, position);
                    }
                });
                dialog.show();
                break;
            // Always checks the account as an SMS account, whichever tab is active, and passes
            // null for both captcha arguments on this first request.
            case R.id.get_safety_code:
                String phone = phoneEt.getText().toString();
                if (mPresenter.checkAccount(phone, LOGIN_BY_SMS)) {
                    mPresenter.sendSmsByPuzzleCaptcha(null, null, phone);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the box with the stored flag on every resume, so a change made while this screen
        // was paused shows here.
        if (SharedPrefUtils.getHasAgree()) {
            agreeCb.setChecked(true);
        } else {
            agreeCb.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before teardown so no tick updates the text view after the screen is
        // destroyed.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The button is enabled only when the account is non-empty and the mode's second field is
     * non-empty. For example, account "1380" with an empty code in SMS mode gives a disabled
     * button.
     */
    private void checkLoginBtnState() {
        Editable phone = phoneEt.getText();
        Editable sms = codeEt.getText();
        Editable password = passwordEt.getText();
        if (TextUtils.isEmpty(phone)) {
            loginBtn.setEnabled(false);
        } else {
            if (mLoginType == LOGIN_BY_SMS) {
                loginBtn.setEnabled(!TextUtils.isEmpty(sms));
            } else if (mLoginType == LOGIN_BY_PASSWORD) {
                loginBtn.setEnabled(!TextUtils.isEmpty(password));
            }
        }
    }

    /**
     * Flips the saved flag and applies the matching icon and input type; the open-eye icon goes
     * with visible text.
     */
    private void changePwdState() {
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
     * Checks run in order: the agreement flag (a toast and stop if unset), then account validation
     * for the tab layout's current tab, then fetching any missing key or tenant info, then the
     * login call for the mode.
     */
    private void login() {
        if (!SharedPrefUtils.getHasAgree()) {
            showToast(R.string.agree_tips);
            return;
        }
        String phone = phoneEt.getText().toString();
        if (!mPresenter.checkAccount(phone, loginTypeTab.getCurrentTab())) {
            return;
        }
        // Asks again here for key and tenant data that are still not stored when login is pressed.
        if (StringUtils.isEmpty(SharedPrefUtils.getKeyStr())) {
            mPresenter.getPublicKey();
        }
        if (StringUtils.isEmpty(SharedPrefUtils.getTenantIdStr())) {
            mPresenter.saveTenantInfo();
        }
        if (mLoginType == LOGIN_BY_SMS) {
            // Uses mSmsKey from the last successful send; if no code was sent, it is null.
            mPresenter.loginSms(phoneEt.getText().toString(), SMS_TYPE, mSmsKey, codeEt.getText().toString());
        } else if (mLoginType == LOGIN_BY_PASSWORD) {
            mPresenter.loginNormal(phoneEt.getText().toString(), passwordEt.getText().toString(), PASSWORD_TYPE);
        }
    }

    @Override
    public void onLoginSuccess(UserModel userModel) {
        // Closes this screen, then opens the main screen with 1 and the user's new-registration
        // flag.
        finish();
        MainActivity.start(1, userModel.isNew_register());
    }

    @Override
    public void onGetCaptchaInfoSuccess(PuzzleCaptchaModel puzzleCaptchaDataModel) {
        // The model is saved before the dialog is built or reused, so the onCheck callback reads
        // the latest key.
        mPuzzleCaptchaModel = puzzleCaptchaDataModel;
        if (mCaptchaDialog == null) {
            mCaptchaDialog = new SlideVerifyDialog(new SlideVerifyDialog.CallBack() {
                @Override
                public void onCheck(int moveX) {
                    mPresenter.verifyPuzzleCaptcha(mPuzzleCaptchaModel.getKey(), moveX, phoneEt.getText().toString());
                }

                @Override
                public void onRefresh() {
                    mPresenter.puzzleCaptcha();
                }
            });
        }
        // Loads the background, the block image and its vertical offset, and shows the dialog only
        // if it is not already added, so a refresh updates the open dialog.
        mCaptchaDialog.setBitmap(mPuzzleCaptchaModel.getImgBitmap(), mPuzzleCaptchaModel.getBlockBitmap(), mPuzzleCaptchaModel.getBlockY());
        if (!mCaptchaDialog.isAdded()) {
            mCaptchaDialog.show(getSupportFragmentManager(), "captcha");
        }
    }

    @Override
    public void onVerifyCaptchaFailed() {
        // Relies on the dialog already existing from an earlier captcha result.
        mCaptchaDialog.setFailed();
    }

    @Override
    public void onSendVerifyCodeSuccess(String key) {
        // Disables the code link until the countdown ends; the null check covers a send that
        // succeeds before any captcha result has built the dialog.
        mSmsKey = key;
        getCodeTv.setEnabled(false);
        mCountDownTimer.start();
        if (mCaptchaDialog != null && mCaptchaDialog.isAdded()) {
            mCaptchaDialog.dismiss();
        }
    }

    @Override
    public void onSendVerifyCodeFailed() {
        // Only closes the captcha dialog; the code link stays enabled so another request can be
        // made.
        if (mCaptchaDialog != null && mCaptchaDialog.isAdded()) {
            mCaptchaDialog.dismiss();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_login_sms;
    }
}
