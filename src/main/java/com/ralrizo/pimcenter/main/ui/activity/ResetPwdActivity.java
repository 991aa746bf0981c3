/*
 * Walks a user through setting or changing a password, then hands the new password to a
 * verification screen. The entry point is start(), which passes a phone number, an email and
 * whether a password already exists. The old-password row is shown only when one exists, and the
 * submit button is enabled only while every visible field has text. resetPwd() checks the inputs
 * locally and then asks the presenter to verify them. On success, onVerifyPwdSuccess() forwards
 * the old and new passwords to SafetyVerifyActivity through the phone number, the email, or a
 * picker when both are present.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.select.CustomSelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectDialog;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.mvp.ResetPwdPresenter;
import com.ralrizo.pimcenter.main.mvp.ResetPwdView;

import java.util.ArrayList;
import java.util.List;

public class ResetPwdActivity extends BaseMVPActivity<ResetPwdPresenter> implements ResetPwdView {

    /**
     * Intent extra keys. start() writes them and initVariables() reads them back, so the two must
     * use the same constants.
     */
    private static final String EXTRA_PHONE_NO = "extra_phone_number";
    private static final String EXTRA_EMAIL = "extra_email";
    private static final String EXTRA_HAS_PASS = "extra_has_pass";
    private FrameLayout pwdOldLayout;
    private EditText passwordEtOld;
    private EditText passwordEtNew01;
    private EditText passwordEtNew02;
    private ImageView eyesIvOld;
    private ImageView eyesIv01;
    private ImageView eyesIv02;
    private Button resetPasswordBtn;
    /**
     * Built on first use in selectVerifyType() and reused afterwards, so the phone/email list is
     * fixed by the first call.
     */
    public SingleSelectDialog mSelectTypeDialog;
    private String mPhoneNumber;
    private String mEmail;
    /**
     * When true, the user is changing an existing password and the old-password row is shown; when
     * false, the user is setting a first password.
     */
    private boolean mHasPass;

    /**
     * Only the hasPass flag changes the screen's mode; the phone number and email decide which
     * verification route onVerifyPwdSuccess() takes.
     */
    public static void start(Context context, String phoneNumber, String email,boolean hasPass) {
        Intent starter = new Intent(context, ResetPwdActivity.class);
        starter.putExtra(EXTRA_PHONE_NO, phoneNumber);
        starter.putExtra(EXTRA_EMAIL, email);
        starter.putExtra(EXTRA_HAS_PASS,hasPass);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initVariables(Bundle bundle) {
        // A missing boolean extra reads as false, so a bare launch opens in "set password" mode
        // with the old-password row hidden.
        mPhoneNumber = bundle.getString(EXTRA_PHONE_NO);
        mEmail = bundle.getString(EXTRA_EMAIL);
        mHasPass = bundle.getBoolean(EXTRA_HAS_PASS);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setLeftText(mHasPass?R.string.user_reset_password:R.string.user_set_password);
        pwdOldLayout = findViewById(R.id.password_old_layout);
        // GONE also makes passwordEtOld.isShown() false, and the text watcher and resetPwd() rely
        // on that to skip the old-password checks.
        pwdOldLayout.setVisibility(mHasPass?View.VISIBLE:View.GONE);
        passwordEtOld = findViewById(R.id.password_et_old);
        passwordEtNew01 = findViewById(R.id.password_et_new_01);
        passwordEtNew02 = findViewById(R.id.password_et_new_02);
        eyesIvOld = findViewById(R.id.eyes_iv_old);
        eyesIv01 = findViewById(R.id.eyes_iv_01);
        eyesIv02 = findViewById(R.id.eyes_iv_02);
        resetPasswordBtn = findViewById(R.id.reset_password_btn);
        // All four clickable views share onViewClicked(), which dispatches on the view id.
        resetPasswordBtn.setOnClickListener(this::onViewClicked);
        eyesIv01.setOnClickListener(this::onViewClicked);
        eyesIv02.setOnClickListener(this::onViewClicked);
        eyesIvOld.setOnClickListener(this::onViewClicked);

        //初始化 密码显示状态
        SharedPrefUtils.putShowPassword(false);

        // The shared show-password preference has just been written as false, so each field starts
        // masked with a closed-eye icon. The three blocks below apply the same rule to each field.
        if (!SharedPrefUtils.getShowPassword()){
            eyesIvOld.setImageResource(R.drawable.ic_eye_close);
            passwordEtOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {
            eyesIvOld.setImageResource(R.drawable.ic_eye_open);
            passwordEtOld.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        if (!SharedPrefUtils.getShowPassword()){
            eyesIv01.setImageResource(R.drawable.ic_eye_close);
            passwordEtNew01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {
            eyesIv01.setImageResource(R.drawable.ic_eye_open);
            passwordEtNew01.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        if (!SharedPrefUtils.getShowPassword()){
            eyesIv02.setImageResource(R.drawable.ic_eye_close);
            passwordEtNew02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            eyesIv02.setImageResource(R.drawable.ic_eye_open);
            passwordEtNew02.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // Disabled until the text watcher sees the required fields filled, because no change
        // events arrive before the user types.
        resetPasswordBtn.setEnabled(false);
        resetPasswordBtn.setBackgroundResource(R.drawable.bg_btn_not_enable);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three fields are re-read on every keystroke, so it does not matter which
                // field fired the event.
                String old = passwordEtOld.getText().toString();
                String new01 = passwordEtNew01.getText().toString();
                String new02 = passwordEtNew02.getText().toString();

                // An empty old password blocks the button only while its row is visible; with
                // hasPass false, filling both new fields is enough.
                if ((passwordEtOld.isShown() && old.isEmpty()) || new01.isEmpty() || new02.isEmpty()) {
                    resetPasswordBtn.setEnabled(false);
                    resetPasswordBtn.setBackgroundResource(R.drawable.bg_btn_not_enable);
                } else {
                    resetPasswordBtn.setEnabled(true);
                    resetPasswordBtn.setBackgroundResource(R.drawable.bg_btn_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // One watcher instance serves all three fields, so the button state always reflects all of
        // them together.
        passwordEtOld.addTextChangedListener(textWatcher);
        passwordEtNew01.addTextChangedListener(textWatcher);
        passwordEtNew02.addTextChangedListener(textWatcher);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reset_password_btn:
                resetPwd();
                break;
            case R.id.eyes_iv_01:
                changePwdState01();
                break;
            case R.id.eyes_iv_02:
                changePwdState02();
                break;
            case R.id.eyes_iv_old:
                changePwdState();
                break;
            default:
                break;
        }
    }

    /**
     * The three eye buttons share a single show-password preference. Toggling one icon flips the
     * flag the other icons read next, so the icons are not independent.
     */
    private void changePwdState01() {
        if (SharedPrefUtils.getShowPassword()) {
            SharedPrefUtils.putShowPassword(false);
            eyesIv01.setImageResource(R.drawable.ic_eye_close);
            // The input type changes only when the field has text; on an empty field just the icon
            // and the stored flag change.
            if (!passwordEtNew01.getText().toString().isEmpty()) {
                passwordEtNew01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        } else {
            SharedPrefUtils.putShowPassword(true);
            eyesIv01.setImageResource(R.drawable.ic_eye_open);
            if (!passwordEtNew01.getText().toString().isEmpty()) {
                passwordEtNew01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    /**
     * Same toggle as changePwdState01(), applied to the confirmation field.
     */
    private void changePwdState02() {
        if (SharedPrefUtils.getShowPassword()) {
            SharedPrefUtils.putShowPassword(false);
            eyesIv02.setImageResource(R.drawable.ic_eye_close);
            if (!passwordEtNew02.getText().toString().isEmpty()) {
                passwordEtNew02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        } else {
            SharedPrefUtils.putShowPassword(true);
            eyesIv02.setImageResource(R.drawable.ic_eye_open);
            if (!passwordEtNew02.getText().toString().isEmpty()) {
                passwordEtNew02.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    /**
     * Same toggle again, applied to the old-password field.
     */
    private void changePwdState() {
        if (SharedPrefUtils.getShowPassword()) {
            SharedPrefUtils.putShowPassword(false);
            eyesIvOld.setImageResource(R.drawable.ic_eye_close);
            if (!passwordEtOld.getText().toString().isEmpty()) {
                passwordEtOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        } else {
            SharedPrefUtils.putShowPassword(true);
            eyesIvOld.setImageResource(R.drawable.ic_eye_open);
            if (!passwordEtOld.getText().toString().isEmpty()) {
                passwordEtOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure returns, so the user sees one message at a
     * time: old password, first new entry, second new entry, reuse of the old password, then
     * mismatch.
     */
    private void resetPwd() {
        String old = passwordEtOld.getText().toString();
        String new01 = passwordEtNew01.getText().toString();
        String new02 = passwordEtNew02.getText().toString();

        // 验证旧密码
        if (passwordEtOld.isShown()) {

            // This check applies only when the old-password row is visible, that is, when hasPass
            // was true.
            if (TextUtils.isEmpty(passwordEtOld.getText().toString())) {
                showToast(R.string.input_old_password);
                return;
            } else if (DmsUtils.judgePwd(old)) {
                // A true result from DmsUtils.judgePwd stops the flow without any toast from this
                // method.
                return;
            }
        }
        // 验证第一次输入密码
        if (TextUtils.isEmpty(passwordEtNew01.getText().toString())) {
            showToast(R.string.input_new_password);
            return;
        } else if (DmsUtils.judgePwd(new01)) {
            // The same judgePwd rule applies to the first new entry; the second entry is compared
            // against the first instead of being checked separately.
            return;
        }
        // 验证第二次输入密码
        if (TextUtils.isEmpty(passwordEtNew02.getText().toString())) {
            showToast(R.string.input_new_again_password);
            return;
        }

        // 验证原密码是否与新密码相同  第一次输入密码是否与第二次输入密码一致
        if ((passwordEtOld.isShown() && old.equalsIgnoreCase(new02)) || old.equalsIgnoreCase(new01)) {
            // The comparison with the old password ignores case. For example, old "Abc123" with
            // new "abc123" is rejected here as the same password.
            showToast(R.string.security_pwd_old_new_same);
            return;
        } else if (!new01.equals(new02)) {
            // Case matters here. For example, "abc123" and "ABC123" pass the previous check but
            // fail at this one.
            showToast(R.string.security_pwd_two_new_same);
            return;
        }

        // The raw field texts are sent again rather than the local variables; when the
        // old-password row is hidden, its field text is sent as it is.
        mPresenter.verifyPwd(passwordEtOld.getText().toString(),passwordEtNew02.getText().toString());

    }

    /**
     * Picks the verification channel from the extras: both present opens a picker, and a single
     * one jumps straight to SafetyVerifyActivity. If neither is present, nothing happens.
     */
    @Override
    public void onVerifyPwdSuccess() {
        // 选择验证方式
        if(!StringUtils.isEmpty(mPhoneNumber)&&!StringUtils.isEmpty(mEmail)){
            // The return stops the single-channel branches below from also starting a screen.
            selectVerifyType(mPhoneNumber,mEmail);
            return;
        }
        if(!StringUtils.isEmpty(mPhoneNumber)){
            // "reset_pwd" is the type SafetyVerifyActivity uses to route the code to modifyPsd,
            // and "phone" picks the SMS sender there.
            SafetyVerifyActivity.start(passwordEtOld.getText().toString() ,
                    passwordEtNew02.getText().toString(),
                    mPhoneNumber,
                    "reset_pwd",
                    "phone");
            finish();
        }
        if(!StringUtils.isEmpty(mEmail)){
            // Reached only when there is no phone number, because the both-present case returned
            // earlier; finish() is called once in either path.
            SafetyVerifyActivity.start(passwordEtOld.getText().toString() ,
                    passwordEtNew02.getText().toString(),
                    mEmail,
                    "reset_pwd",
                    "email");
            finish();
        }
    }

    private void selectVerifyType(String phoneNumber, String email) {
        if (mSelectTypeDialog == null) {
            List<ISelectModel> iSelectModels = new ArrayList<ISelectModel>();
            // The phone number is added first, so list position 0 maps to "phone" in the click
            // handler and any other position maps to "email".
            iSelectModels.add(new CustomSelectModel(phoneNumber, false));
            iSelectModels.add(new CustomSelectModel(email, false));
            mSelectTypeDialog = new SingleSelectDialog<ISelectModel>(ResetPwdActivity.this, iSelectModels, new ISelectListener() {
                @Override
                public void onItemClick(int position, ISelectModel iSelectModel) {
                    SafetyVerifyActivity.start(passwordEtOld.getText().toString() ,
                            passwordEtNew02.getText().toString(),
                            iSelectModel.getDisplayName(),
                            "reset_pwd",
                            position==0?"phone":"email");
                    finish();
                }
            });
        }
        mSelectTypeDialog.show();
    }
}
