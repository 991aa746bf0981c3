/*
 * Single callback telling the screen the current password check succeeded.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface ResetPwdView extends IView {
    /**
     * 验证原密码是否正确
     * */
    public void onVerifyPwdSuccess();

}
