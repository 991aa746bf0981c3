/*
 * Callbacks RegisterPresenter uses to report a failed code send and registration success or
 * failure.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface RegisterView extends IView {

    /**
     * 获取验证码失败
     * */
    public void onSendCodeFailed();

    /**
     * 注册成功
     * */
    public void onRegisterSuccess();

    /**
     * 注册失败
     * */
    public void onRegisterFailed();

}
