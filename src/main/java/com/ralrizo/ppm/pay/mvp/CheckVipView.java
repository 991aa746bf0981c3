/*
 * View callback that receives the VIP check result from CheckVipPresent.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.IView;

public interface CheckVipView extends IView {
    void getVipStatus(boolean isVip);
}
