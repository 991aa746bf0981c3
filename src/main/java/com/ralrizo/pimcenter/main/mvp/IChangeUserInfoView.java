/*
 * Callbacks for a sent verification code and for a completed user info change.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface IChangeUserInfoView extends IView {

    void onSendCodeSuccess();

    void onChangeSuccess();
}
