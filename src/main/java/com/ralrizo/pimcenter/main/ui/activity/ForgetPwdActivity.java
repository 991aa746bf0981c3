/*
 * Drives the password-reset screen for a phone or email account. A picture captcha is loaded
 * through PictureCodePresenter, and once the account and captcha are filled in the user can
 * request a verification code through ForgetPwdPresenter; the new password is then submitted with
 * that code. The mode lives in resetType (0 phone, 1 email): it comes from the launching intent,
 * is toggled by the reset text view, and picks the hints, the validator and the type string sent
 * to the presenter. A GetCodeSuccessEvent on RxBus starts a 60-second countdown on the code
 * button, and a failed send reloads the captcha.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.PresenterVariable;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.GetCodeSuccessEvent;
import com.ralrizo.pimcenter.main.model.PictureCodeModel;
import com.ralrizo.pimcenter.main.mvp.ForgetPwdPresenter;
import com.ralrizo.pimcenter.main.mvp.ForgetPwdView;
import com.ralrizo.pimcenter.main.mvp.IPictureCodeView;
import com.ralrizo.pimcenter.main.mvp.PictureCodePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 忘记密码界面
 */
public class ForgetPwdActivity extends BaseMVPActivity<ForgetPwdPresenter> implements ForgetPwdView, IPictureCodeView {

    private ImageView eyesIv02;
    private ImageView eyesIv01;
    private Button resetPasswordBtn;
    private ImageView picCodeIv;
    private EditText codeEt;
    private EditText passwordEt01;
    private EditText passwordEt02;
    private EditText phoneOrEmailEt;
    private EditText picCodeEt;
    private TextView getSafetyCodeTv;

    /**
     * Set as soon as a code request passes the local checks, before any server answer; resetPwd
     * refuses to submit while it is still false.
     */
    private boolean isSendCode = false;//防用户拿到验证码不进行验证直接跳过

    /**
     * Created in initView and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;//倒计时
    /**
     * 0 means phone and 1 means email. When the intent has no extra it is 2, which extracted
     * ignores and which makes the get-code branch do nothing until the user toggles the mode.
     */
    int resetType;
    /**
     * Key of the captcha image currently shown; it is sent with the code request so the typed
     * captcha is matched to that image.
     */
    String imageKey = "";//图形验证码参数

    @Override
    public int getLayoutResID() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void onDestroy() {
        // Drops the GetCodeSuccessEvent subscription so no event reaches this activity after it is
        // gone.
        RxBus.getDefault().unregister(this);
        // Stops pending ticks, which would otherwise keep writing to getSafetyCodeTv after
        // destruction.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Stores the captcha key and shows the image. The image field is expected as "header,payload"
     * with a Base64 payload.
     */
    @Override
    public void onGetPictureCodeSuccess(PictureCodeModel pictureCodeModel) {
        if (pictureCodeModel != null) {
            imageKey = pictureCodeModel.getKey();
            if (!StringUtils.isEmpty(pictureCodeModel.getImage())) {
                // Only the part after the first comma is decoded. For "abc,XYZ" the result is
                // "XYZ"; with no comma the result stays "" and an empty byte array is handed to
                // Glide.
                String[] parts = pictureCodeModel.getImage().split(",");
                String result = "";
                // 检查是否找到了至少一个逗号，并取逗号后面的字符串
                if (parts.length > 1) {
                    result = parts[1];
                } else {
                    System.out.println("未找到逗号之后的字符串");
                }
                byte[] decode = Base64.decode(result, Base64.DEFAULT);
                // Corners are rounded to 22 dp, converted to pixels for the current screen
                // density.
                Glide.with(this).setDefaultRequestOptions(new RequestOptions().transform(new RoundedCorners(SizeUtils.dp2px(22)))).load(decode).into(picCodeIv);
            }
        }

    }

    /**
     * Left empty; this screen starts its countdown from the RxBus subscription in initView
     * instead.
     */
    @Override
    public void onSendCodeSuccess() {

    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The callback reads countDownTimer when the event arrives, so it uses the timer assigned
        // further down in this method.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<GetCodeSuccessEvent>() {
            @Override
            public void onEvent(GetCodeSuccessEvent getCodeSuccessEvent) {
                getSafetyCodeTv.setEnabled(false);
                countDownTimer.start();
            }
        });
        bindView();
        // The first captcha is requested only after bindView, so picCodeIv exists when the result
        // is delivered.
        mPictureCodePresenter.getPictureCode();
        // Runs 60,000 ms in 1,000 ms steps. At 42,500 ms left, onTick shows "42S" followed by the
        // resend text, because the integer division drops the fraction.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSafetyCodeTv.setText((millisUntilFinished / 1000) + "S" + getResources().getString(R.string.resend));
            }

            @Override
            public void onFinish() {
                // Restores the plain label and re-enables the button so a new code can be
                // requested.
                getSafetyCodeTv.setText(R.string.resend);
                getSafetyCodeTv.setEnabled(true);
            }
        };
    }

    @Override
    public void initData() {

    }

    /**
     * Never assigned in this class; initView and the click handler call it directly.
     */
    @PresenterVariable
    private PictureCodePresenter mPictureCodePresenter;

    private void bindView() {
        phoneOrEmailEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.safety_code_et);
        passwordEt02 = findViewById(R.id.password_et_02);
        // eyes_iv toggles the second (confirm) password field, and eyes_iv_01 toggles the first.
        eyesIv02 = findViewById(R.id.eyes_iv);
        findViewById(R.id.eyes_iv).setOnClickListener(this::onViewClicked);
        passwordEt01 = findViewById(R.id.password_et_01);
        eyesIv01 = findViewById(R.id.eyes_iv_01);
        eyesIv01.setOnClickListener(this::onViewClicked);
        picCodeEt = findViewById(R.id.pic_code_et);
        picCodeIv = findViewById(R.id.iv_safety_code);
        picCodeIv.setOnClickListener(this::onViewClicked);
        getSafetyCodeTv = findViewById(R.id.get_safety_code);
        //默认以密文显示密码
        SharedPrefUtils.putShowPassword(false);
        // One shared preference flag controls both fields, and it was just set to false, so both
        // fields start masked with the closed-eye icon.
        if (SharedPrefUtils.getShowPassword()) {
            eyesIv01.setImageResource(R.drawable.ic_eye_open);
            passwordEt01.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            eyesIv01.setImageResource(R.drawable.ic_eye_close);
            passwordEt01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if (SharedPrefUtils.getShowPassword()) {
            eyesIv02.setImageResource(R.drawable.ic_eye_open);
            passwordEt02.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            eyesIv02.setImageResource(R.drawable.ic_eye_close);
            passwordEt02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        findViewById(R.id.reset_btn).setOnClickListener(this::onViewClicked);
        resetPasswordBtn = findViewById(R.id.reset_btn);
        getSafetyCodeTv.setOnClickListener(view -> onViewClicked(view));
        // Falls back to 2 when the caller passed no mode.
        resetType = getIntent().getIntExtra("reset_type", 2);
        TextView forgetPwdTitleTv = findViewById(R.id.forget_pwd_title_tv);
        TextView resetTv = findViewById(R.id.reset_tv);
        // Switches between phone and email. From any value other than 0, such as the default 2,
        // the else branch shows phone mode and sets resetType to 0.
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetType == 0) {
                    resetType = 1;
                    extracted(forgetPwdTitleTv, resetTv, resetType);
                } else {
                    extracted(forgetPwdTitleTv, resetTv, 0);
                    resetType = 0;
                }
            }
        });
        // Applies the starting mode's title, hint and toggle label.
        extracted(forgetPwdTitleTv, resetTv, resetType);
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Enables the reset button only when the account, code and both password fields are
        // non-empty. The picture captcha field is not part of this check.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNumber = phoneOrEmailEt.getText().toString();
                String verificationCode = codeEt.getText().toString();
                String newPassword = passwordEt01.getText().toString();
                String confirmPassword = passwordEt02.getText().toString();

                if (phoneNumber.isEmpty() || verificationCode.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
                    resetPasswordBtn.setEnabled(false);
                } else {
                    resetPasswordBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Starts disabled because the watcher only runs on text changes, and every field starts
        // empty.
        resetPasswordBtn.setEnabled(false);
        phoneOrEmailEt.addTextChangedListener(watcher);
        codeEt.addTextChangedListener(watcher);
        passwordEt01.addTextChangedListener(watcher);
        passwordEt02.addTextChangedListener(watcher);

    }

    /**
     * The title shows the current mode, and resetTv offers the other one. Values other than 0 and
     * 1 leave every label unchanged.
     */
    private void extracted(TextView forgetPwdTitleTv, TextView resetTv, int resetType) {
        if (resetType == 0) {
            forgetPwdTitleTv.setText(R.string.reset_phone);
            phoneOrEmailEt.setHint(R.string.input_phoneNumbers);
            resetTv.setText(R.string.reset_emile);
        } else if (resetType == 1) {
            forgetPwdTitleTv.setText(R.string.reset_emile);
            phoneOrEmailEt.setHint(R.string.input_email);
            resetTv.setText(R.string.reset_phone);
        }
    }


    /**
     * The caller chooses the starting mode through the "reset_type" extra.
     */
    public static void start(Activity activity, int resetType) {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        intent.putExtra("reset_type", resetType);
        activity.startActivity(intent);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the captcha image fetches a new image and key.
            case R.id.iv_safety_code:
                mPictureCodePresenter.getPictureCode();
                break;
            case R.id.eyes_iv_01:
                changePwdState01();
                break;
            case R.id.eyes_iv:
                changePwdState();
                break;
            case R.id.reset_btn:
                resetPwd();
                break;
            case R.id.login_tv:
                finish();
                break;
            // Checks, in order, that the account is filled, that the captcha is filled, and that
            // the account has the right format. The first failure shows a toast and stops. On
            // success the code is requested with type "0" for phone or "1" for email.
            case R.id.get_safety_code:
                String account = phoneOrEmailEt.getText().toString();
                if (resetType == 0) {
                    if (StringUtils.isEmpty(account)) {
                        ToastUtils.showLong(R.string.input_phoneNumbers);
                        return;
                    }
                    if (TextUtils.isEmpty(picCodeEt.getText().toString())) {
                        showToast(R.string.input_phone_code);
                        return;
                    }
                    // This list is the extra list argument given to RegexUtils.isMobileExact
                    // alongside the account.
                    List<String> list = new ArrayList<>();
                    list.add("179");
                    if (RegexUtils.isMobileExact(account, list)) {
                        mPresenter.forgetSendCode(account, "0", picCodeEt.getText().toString(), imageKey);
                        isSendCode = true;
                    } else {
                        ToastUtils.showLong(R.string.input_phoneNumbers_error);
                        return;
                    }
                } else if (resetType == 1) {
                    if (StringUtils.isEmpty(account)) {
                        ToastUtils.showLong(R.string.input_email);
                        return;
                    }
                    if (TextUtils.isEmpty(picCodeEt.getText().toString())) {
                        showToast(R.string.input_phone_code);
                        return;
                    }
                    if (RegexUtils.isEmail(account)) {
                        mPresenter.forgetSendCode(account, "1", picCodeEt.getText().toString(), imageKey);
                        isSendCode = true;
                    } else {
                        ToastUtils.showLong(R.string.email_format);
                        return;
                    }
                }
                break;
        }
    }

    /**
     * The shared flag flips first, and the icon follows it. If the field is empty the method
     * returns before changing the input type. Because the same flag drives changePwdState, tapping
     * one eye after the other moves the second field to the opposite of the first field's new
     * state.
     */
    private void changePwdState01() {
        if (SharedPrefUtils.getShowPassword()) {//当前是明文切换为密文
            SharedPrefUtils.putShowPassword(false);
            eyesIv01.setImageResource(R.drawable.ic_eye_close);
            if (passwordEt01.getText().toString().isEmpty()) {
                return;
            }
            passwordEt01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            SharedPrefUtils.putShowPassword(true);
            eyesIv01.setImageResource(R.drawable.ic_eye_open);
            if (passwordEt01.getText().toString().isEmpty()) {
                return;
            }
            passwordEt01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * Mirrors changePwdState01 for the confirm field, reading and writing the same shared flag.
     */
    private void changePwdState() {
        if (SharedPrefUtils.getShowPassword()) {//当前是明文切换为密文
            SharedPrefUtils.putShowPassword(false);
            eyesIv02.setImageResource(R.drawable.ic_eye_close);
            if (passwordEt02.getText().toString().isEmpty()) {
                return;
            }
            passwordEt02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            SharedPrefUtils.putShowPassword(true);
            eyesIv02.setImageResource(R.drawable.ic_eye_open);
            if (passwordEt02.getText().toString().isEmpty()) {
                return;
            }
            passwordEt02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * Runs the checks in order: account by mode, code, first password, password rule, confirmation
     * and match. The first failure stops the submission.
     */
    private void resetPwd() {
        //判空
        if (TextUtils.isEmpty(phoneOrEmailEt.getText().toString()) && resetType == 1) {
            showToast(R.string.input_email);
            return;
        }
        if (TextUtils.isEmpty(phoneOrEmailEt.getText().toString()) && resetType == 0) {
            showToast(R.string.input_phoneNumbers);
            return;
        }
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            showToast(R.string.input_phone_code);
            return;
        }

        if (TextUtils.isEmpty(passwordEt01.getText().toString())) {
            showToast(R.string.input_password);
            return;
        }
        // A true result from DmsUtils.judgePwd aborts with no toast from this method.
        if (DmsUtils.judgePwd(passwordEt01.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(passwordEt02.getText().toString())) {
            showToast(R.string.input_password);
            return;
        }
        // The two entries must be identical, so the value submitted from passwordEt02 equals
        // passwordEt01.
        if (!passwordEt01.getText().toString().equals(passwordEt02.getText().toString())) {
            ToastUtils.showShort(R.string.security_pwd_two_new_same);
            return;
        }
        // Submits only if a code was requested on this screen and a non-empty forget-SMS key is
        // stored in preferences. resetType is sent as a string, for example "0" for phone.
        if (isSendCode && !StringUtils.isEmpty(SharedPrefUtils.getForgetSmsKeyStr())) {
            mPresenter.forgetResetPwd(phoneOrEmailEt.getText().toString(), resetType + "", passwordEt02.getText().toString(), codeEt.getText().toString());
        } else {
            showToast(R.string.security_code_error);
            return;
        }
    }


    @Override
    public void onResetPwdSuccess() {
        finish();
    }

    /**
     * Loads a new captcha image and key so the user can retry with a fresh pair.
     */
    @Override
    public void onSendCodeFailed() {
        mPictureCodePresenter.getPictureCode();
    }
}
