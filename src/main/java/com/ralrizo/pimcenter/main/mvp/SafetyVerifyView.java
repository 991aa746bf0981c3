/*
 * Callbacks SafetyVerifyPresenter uses after a code is sent, an operation succeeds, or a code
 * verifies.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface SafetyVerifyView extends IView {
    /**
     * 验证码发送成功
     * */
    public void onSendCodeSuccess();

    public void onSuccess();

    public void onSendAuthSmsSuccess(String data);


}
