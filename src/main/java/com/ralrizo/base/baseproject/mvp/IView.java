/*
 * Screen contract a presenter drives: loading indicator, toasts and network error display.
 */
package com.ralrizo.base.baseproject.mvp;

import com.ralrizo.base.baseproject.net.error.NetError;

public interface IView {

    void showLoading(String hint);

    void showLoading();

    void hideLoading();

    void showToast(CharSequence msg);

    void showToast(int resId);

    void showError(NetError error);
}
