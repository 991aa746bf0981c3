/*
 * Loads discount information and passes only its record list to a DiscountV. Errors produce no
 * view callback.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.DiscountData;

/**
 * 优惠信息
 */
public class DiscountP extends BasePresenter<DiscountV> {

    public void queryDiscount() {
        subscribe(ApiManager.getApiService().queryDiscount(), new ResponseListener<BaseModel<DiscountData>>() {
            @Override
            public void onSuccess(BaseModel<DiscountData> response) {
                // The DiscountData wrapper is unwrapped here, so the view receives just the
                // records and no other field of the wrapper.
                getView().onGetDiscount(response.getData().getRecords());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
