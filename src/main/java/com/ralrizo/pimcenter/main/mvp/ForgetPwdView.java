/*
 * Callbacks for sending the reset code and for the final password reset.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface ForgetPwdView extends IView {

    void onSendCodeSuccess();

    void onSendCodeFailed();

    void onResetPwdSuccess();
}
