/*
 * Login screen callbacks: a failed captcha check, the result of sending a verification code, a
 * completed login with the user model, and loaded puzzle captcha data.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.main.model.PuzzleCaptchaModel;

public interface ILoginView extends IView {

    void onVerifyCaptchaFailed();

    void onSendVerifyCodeSuccess(String message);

    void onSendVerifyCodeFailed();

    void onLoginSuccess(UserModel userModel);

    void onGetCaptchaInfoSuccess(PuzzleCaptchaModel captchaModel);
}
