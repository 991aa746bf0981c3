/*
 * Collects a verification code sent by SMS or email and submits it for one of several flows chosen
 * by the safetyType extra. Callers launch it with one of the start variants through ARouter, and
 * initData() injects the extras into the @Autowired fields. onViewClicked() then routes the
 * send-code and next actions to presenter calls based on safetyType and autoWay. The presenter
 * reports back through onSendCodeSuccess(), which starts a 60-second resend countdown, and through
 * onSuccess() or onSendAuthSmsSuccess(), which close the screen or move on.
 */
package com.ralrizo.pimcenter.main.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.ui.activity.BaseMVPActivity;
import com.ralrizo.base.baseproject.ui.widget.MobileVerifyView;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.mvp.SafetyVerifyPresenter;
import com.ralrizo.pimcenter.main.mvp.SafetyVerifyView;

@Route(path = "/app/SafetyVerifyActivity")
public class SafetyVerifyActivity extends BaseMVPActivity<SafetyVerifyPresenter> implements SafetyVerifyView {
    private MobileVerifyView codeEt;
    public TextView phoneDesc;
    private Button nextBtn;
    public TextView getCodeTv;
    private CountDownTimer countDownTimer;
    /**
     * Filled by ARouter injection in initData(), so these fields are null until then and null for
     * any extra the chosen start variant did not send.
     */
    @Autowired(name = "extra_old_pwd")
    String old;
    @Autowired(name = "extra_new_pwd")
    String newPwd;
    @Autowired(name = "extra_phone_or_email")
    String phoneOrEmail;
    @Autowired(name = "extra_login_id")
    String loginId;
    @Autowired(name = "extra_type")
    String safetyType;
    // 验证方式: phone 或 email
    @Autowired(name = "extra_autoWay")
    String autoWay;


    /**
     * Password-change launch that carries the old and new passwords; the caller in this file
     * passes type "reset_pwd".
     */
    public static void start(String old, String newPwd, String phoneOrEmail,String type,String autoWay) {
        ARouter.getInstance().build("/app/SafetyVerifyActivity")
                .withString("extra_old_pwd",old)
                .withString("extra_new_pwd",newPwd)
                .withString("extra_phone_or_email",phoneOrEmail)
                .withString("extra_type",type)
                .withString("extra_autoWay",autoWay)
                .navigation();
    }

    /**
     * Launch that carries a login id instead of passwords; this id is what the "device_offline"
     * branch passes to setOtherClientOffline.
     */
    public static void start(String loginId,String phoneOrEmail,String type,String autoWay) {
        ARouter.getInstance().build("/app/SafetyVerifyActivity")
                .withString("extra_login_id",loginId)
                .withString("extra_phone_or_email",phoneOrEmail)
                .withString("extra_type",type)
                .withString("extra_autoWay",autoWay)
                .navigation();
    }

    /**
     * Launch without passwords or a login id, so old, newPwd and loginId stay null after
     * injection.
     */
    public static void startFromUserInfo(String phoneOrEmail,String type,String autoWay) {
        ARouter.getInstance().build("/app/SafetyVerifyActivity")
                .withString("extra_phone_or_email",phoneOrEmail)
                .withString("extra_type",type)
                .withString("extra_autoWay",autoWay)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                // Guards against a direct submit with no code, even though the button is also
                // disabled for short input.
                if (StringUtils.isEmpty(codeEt.getTextContent())) {
                    ToastUtils.showShort(R.string.input_phone_code);
                    return;
                }

                // Routing order: "device_offline" is an exact match, "reset_pwd" ignores case, and
                // every other type goes to verifyAuthCode, which receives the type itself.
                if(safetyType.equals("device_offline")){
                    mPresenter.setOtherClientOffline(loginId, codeEt.getTextContent(), autoWay);
                }else if(safetyType.equalsIgnoreCase("reset_pwd")){
                    mPresenter.modifyPsd(old,newPwd,codeEt.getTextContent(),autoWay);
                }else{
                    mPresenter.verifyAuthCode(safetyType,codeEt.getTextContent(),autoWay);
                }
                break;
            case R.id.send_safeCode:
                if(safetyType.equals("device_offline")){
                    mPresenter.sendOnLineSmsClient("downline", autoWay);
                }else if(safetyType.equalsIgnoreCase("reset_pwd")){
                    // Only the reset-password flow picks its sender from autoWay here; the other
                    // flows pass autoWay on to the presenter.
                    if(autoWay.equals("email")){
                        mPresenter.resetPwdSendEmailSms();
                    }else{
                        mPresenter.resetPwdSendSms();
                    }
                }else{
                    mPresenter.sendAuthSms(safetyType,autoWay);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        // Assumes initView() has created the timer; cancelling also stops onTick/onFinish from
        // touching views after the screen is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }


    @Override
    public int getLayoutResID() {
        return R.layout.activity_safety_verify;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setLeftText(R.string.safety_code);

        // phoneDesc is also routed to onViewClicked, but its id matches no case there, so those
        // clicks fall to default and do nothing.
        codeEt = findViewById(R.id.phone_safety_code_Et);
        phoneDesc = findViewById(R.id.phone_tv_desc);
        getCodeTv = findViewById(R.id.send_safeCode);
        phoneDesc.setOnClickListener(this::onViewClicked);
        findViewById(R.id.send_safeCode).setOnClickListener(this::onViewClicked);
        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this::onViewClicked);

        // Counts 60 seconds in 1-second steps and shows whole seconds left, for example 59000 ms
        // shows "59 s". On finish the label becomes the resend text and the send view is enabled
        // again.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTv.setText((millisUntilFinished / 1000) + " s");
            }

            @Override
            public void onFinish() {
                getCodeTv.setText(R.string.resend);
                getCodeTv.setEnabled(true);
            }
        };

        codeEt.setTextWatcher(new MobileVerifyView.MobileTextWatcher() {
            @Override
            public void onTextChanged(String charSequence) {
                // The button enables at four or more characters; a three-character code keeps it
                // disabled.
                if (charSequence.length() > 3) {
                    nextBtn.setEnabled(true);
                    nextBtn.setBackgroundResource(R.drawable.bg_btn_normal);
                } else {
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundResource(R.drawable.bg_btn_not_enable);
                }
            }
        });

        nextBtn.setEnabled(false);
        nextBtn.setBackgroundResource(R.drawable.bg_btn_not_enable);
        KeyboardUtils.showSoftInput();
    }

    @Override
    public void initData() {
        // Injection must happen before safetyType and phoneOrEmail are read below, and phoneDesc
        // and nextBtn must already be bound by initView().
        ARouter.getInstance().inject(this);
        if(!StringUtils.isEmpty(phoneOrEmail)){
            // When no target was passed, the description keeps its layout text.
            phoneDesc.setText(getResources().getString(R.string.safetyCode_send_to_tv) + " " + phoneOrEmail);
        }
        if(safetyType.equalsIgnoreCase("reset_pwd")){
            nextBtn.setText(R.string.confirm);
        }
    }

    @Override
    public void onSuccess() {
        finish();
    }

    /**
     * Called after a code is sent: the send view is disabled until the countdown's onFinish
     * re-enables it.
     */
    @Override
    public void onSendCodeSuccess() {
        getCodeTv.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void onSendAuthSmsSuccess(String previous) {
        // The screen finishes before the next screen starts; "logout" goes to LogOutActivity and
        // every other type goes to ChangeUserInfoActivity along with the returned value.
        finish();
        if(safetyType.equals("logout")){
            LogOutActivity.start(this,previous);
        }else {
            ChangeUserInfoActivity.start(this, safetyType, previous);
        }
    }
}
