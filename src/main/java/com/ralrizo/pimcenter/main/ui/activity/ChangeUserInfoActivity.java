/*
 * One form changes the username or binds or changes a phone or email, chosen by the type string
 * passed to start along with a secret key. initView reads both extras, adapts hints and titles to
 * the type, and enables the confirm button only when the required fields are filled. For phone and
 * email types the user first requests a code; onSendCodeSuccess then locks the code button behind
 * a 60 second countdown. Confirm validates the input and calls the matching presenter method with
 * the key. onChangeSuccess posts a UserInfoEvent so listening screens refresh, then finishes.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.UserInfoEvent;
import com.ralrizo.pimcenter.main.mvp.ChangeUserInfoPresenter;
import com.ralrizo.pimcenter.main.mvp.IChangeUserInfoView;

/**
 * 更改用户信息
 */
public class ChangeUserInfoActivity extends BaseMVPActivity<ChangeUserInfoPresenter> implements IChangeUserInfoView {


    TextView topTipsTv;
    EditText phoneEmailNickNameEt;
    EditText codeEt;
    TextView getCodeTv;
    LinearLayout phoneCodeLl;
    Button confirmBtn;
    /**
     * Created at the end of initView and cancelled in onDestroy, so onDestroy depends on initView
     * having run.
     */
    private CountDownTimer countDownTimer;



    /**
     * These three hold the last trimmed value submitted on confirm; they are assigned only in
     * onViewClicked.
     */
    String newName;
    String newEmail;
    String newPhone;
    /**
     * Compared against "account", "phone", "phone_change", "email" and "email_change"; it must be
     * non-null because every branch calls type.equals on it.
     */
    String type;
    /**
     * Passed unchanged to every presenter call, for both code requests and the final change.
     */
    String veritySecretKey;

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the code button after the screen is gone.
        countDownTimer.cancel();
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * @param type      更改类型
     * @param secretKey 秘钥
     */
    public static void start(Activity activity, String type, String secretKey) {
        Intent intent = new Intent(activity, ChangeUserInfoActivity.class);
        // These extra keys must match the ones read back in initView.
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_verity_secret_key", secretKey);
        activity.startActivity(intent);
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Read first because the watcher, the initial button state and the titles below all branch
        // on type.
        type = getIntent().getStringExtra("extra_type");
        veritySecretKey = getIntent().getStringExtra("extra_verity_secret_key");

        topTipsTv = (TextView) findViewById(R.id.top_tips_tv);
        phoneEmailNickNameEt = (EditText) findViewById(R.id.phone_email_nickname_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        getCodeTv = (TextView) findViewById(R.id.get_safety_code);
        phoneCodeLl = (LinearLayout) findViewById(R.id.phone_code_ll);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        getCodeTv.setOnClickListener(this::onViewClicked);
        confirmBtn.setOnClickListener(this::onViewClicked);


        // One watcher serves both fields, so it re-reads both texts on every change instead of
        // using the changed sequence.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String nickname = phoneEmailNickNameEt.getText().toString();
                String code = codeEt.getText().toString();
                // For "account" the code row is hidden, so only the name field has to be filled.
                if (type.equals("account")) {
                    if (!nickname.isEmpty()) {
                        confirmBtn.setEnabled(true);
                    } else {
                        confirmBtn.setEnabled(false);
                    }
                } else {
                    // Every other type needs both the contact and the code before confirm is
                    // enabled.
                    if (nickname.isEmpty()|| code.isEmpty()) {
                        confirmBtn.setEnabled(false);
                    } else {
                        confirmBtn.setEnabled(true);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phoneEmailNickNameEt.addTextChangedListener(watcher);

        // The code field is watched only when a code is needed; the explicit checks set the
        // starting state, since the watcher fires only on later edits.
        if (!type.equals("account")) {
            codeEt.addTextChangedListener(watcher);
            if (StringUtils.isEmpty(codeEt.getText().toString()) ||
                    StringUtils.isEmpty(phoneEmailNickNameEt.getText().toString())) {
                confirmBtn.setEnabled(false);
            } else {
                confirmBtn.setEnabled(true);
            }
        } else {
            if (StringUtils.isEmpty(phoneEmailNickNameEt.getText().toString())) {
                confirmBtn.setEnabled(false);
            } else {
                confirmBtn.setEnabled(true);
            }
        }


        // The account type hides the code row and shows the top tip; the phone types keep the
        // layout's own hints.
        if (type.equals("account")) {//更改账号
            mTitleBar.setLeftText(R.string.modify_username);
            phoneCodeLl.setVisibility(View.GONE);
            phoneEmailNickNameEt.setHint(R.string.input_register_name);
            topTipsTv.setVisibility(View.VISIBLE);
            confirmBtn.setText(R.string.confirm);
        } else if (type.equals("phone_change")) {//更换手机号
            mTitleBar.setLeftText(R.string.new_phone);
        } else if (type.equals("phone")) {//绑定手机号
            mTitleBar.setLeftText(R.string.bind_phone);
        } else if (type.equals("email")) {//绑定邮箱
            mTitleBar.setLeftText(R.string.bind_email);
            phoneEmailNickNameEt.setHint(R.string.input_email);
            codeEt.setHint(R.string.input_image_code);
        } else if (type.equals("email_change")) {//更换邮箱
            mTitleBar.setLeftText(R.string.new_email);
            phoneEmailNickNameEt.setHint(R.string.input_email);
            codeEt.setHint(R.string.input_image_code);
        }

        // Runs 60000 ms in 1000 ms ticks; the label shows whole seconds left, so 45300 ms
        // remaining gives 45300 / 1000 = 45 and reads "45S" followed by the resend text.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTv.setText(millisUntilFinished / 1000 + "S" + getResources().getString(R.string.resend));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the plain resend text returns and the button is
                // re-enabled.
                getCodeTv.setText(R.string.resend);
                getCodeTv.setEnabled(true);
            }
        };
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_change_user_info;
    }


    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.get_safety_code://获取验证码

                // The phone number must be non-empty and pass RegexUtils.isMobileExact; otherwise
                // a toast is shown and no SMS request is made.
                if (type.equals("phone") || type.equals("phone_change")) {//绑定手机号
                    String phone = phoneEmailNickNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showToast(R.string.input_phoneNumbers);
                        return;
                    }
                    if (RegexUtils.isMobileExact(phone)) {
                        mPresenter.sendBindSms(phone, veritySecretKey);
                    } else {
                        showToast(R.string.input_phoneNumbers_error);
                    }
                } else if (type.equals("email") || type.equals("email_change")) {//绑定邮箱
                    String email = phoneEmailNickNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        showToast(R.string.input_email);
                        return;
                    }
                    if (RegexUtils.isEmail(email)) {
                        mPresenter.sendEmailCode(email, veritySecretKey);
                    } else {
                        showToast(R.string.email_format);
                    }
                }

                // The account type hides the code row, so it needs no branch here.
                break;
            case R.id.confirm_btn:

                if (type.equals("account")) {//更改账号
                    newName = phoneEmailNickNameEt.getText().toString().trim();
                    if (StringUtils.isEmpty(newName)) {
                        ToastUtils.showShort(R.string.input_register_name);
                        return;
                    }
                    // The length rule lives in DmsUtils.checkAccountLen; a name that fails it
                    // shows the limit toast and is not sent.
                    if (!DmsUtils.checkAccountLen(newName)) {
                        showToast(R.string.input_name_limit);
                        return;
                    }
                    mPresenter.updateAccount(newName, veritySecretKey);
                } else if (type.equals("phone") || type.equals("phone_change")) {//更换手机号
                    newPhone = phoneEmailNickNameEt.getText().toString().trim();
                    // Only emptiness is checked on confirm; the number's format is checked when
                    // the code is requested.
                    if (StringUtils.isEmpty(newPhone)) {
                        ToastUtils.showShort(R.string.input_phoneNumbers);
                        return;
                    }

                    String code = codeEt.getText().toString().trim();
                    if (StringUtils.isEmpty(code)) {
                        ToastUtils.showShort(R.string.input_phone_code);
                        return;
                    }
                    mPresenter.bindPhone(newPhone, code, veritySecretKey);
                } else if (type.equals("email_change") || type.equals("email")) {//更换邮箱
                    newEmail = phoneEmailNickNameEt.getText().toString().trim();
                    if (StringUtils.isEmpty(newEmail)) {
                        ToastUtils.showShort(R.string.input_email);
                        return;
                    }

                    // For email types the code field carries the image code hint, and its toast
                    // uses the same text.
                    String code = codeEt.getText().toString().trim();
                    if (StringUtils.isEmpty(code)) {
                        ToastUtils.showShort(R.string.input_image_code);
                        return;
                    }
                    mPresenter.bindEmail(newEmail, code, veritySecretKey);
                }
                break;
        }
    }

    @Override
    public void onSendCodeSuccess() {
        // The button stays disabled until the countdown's onFinish re-enables it, which blocks
        // repeated requests within the 60 seconds.
        getCodeTv.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void onChangeSuccess() {
        //通知刷新用户信息
        RxBus.getDefault().post(new UserInfoEvent());

        finish();
    }


}
