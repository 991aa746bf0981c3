/*
 * Asks the server whether the current user is a VIP and reports a plain yes or no to a
 * CheckVipView. Separately, it fetches privilege data and shows it in a CheckVipDialog built from
 * the presenter's context.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.PrivilegeData;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;

import java.util.List;

public class CheckVipPresent extends BasePresenter<CheckVipView> {

    public void checkIsVip() {
        subscribe(ApiManager.getApiService().checkIsVip(), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // Any successful response counts as VIP; the response body is never read.
                getView().getVipStatus(true);
            }

            @Override
            public boolean handleError(NetError error) {
                // Every error is reported as not VIP. This handler returns true, while the
                // privilege query's handler returns false.
                getView().getVipStatus(false);
                return true;
            }
        });
    }

    public void queryPrivilegeType() {
        subscribe(ApiManager.getApiService().queryPrivilegeType(), new ResponseListener<BaseModel<List<PrivilegeData>>>() {
            @Override
            public void onSuccess(BaseModel<List<PrivilegeData>> response) {
                // The dialog is created and shown here in the presenter, not through the view.
                CheckVipDialog checkVipDialog = new CheckVipDialog(getContext(), response.getData());
                checkVipDialog.show();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
