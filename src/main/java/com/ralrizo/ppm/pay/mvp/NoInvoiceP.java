/*
 * Loads the orders that have no invoice as a single list for a NoInvoiceV. Errors produce no view
 * callback.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.NoInvoiceModel;

import java.util.List;

public class NoInvoiceP extends BasePresenter<NoInvoiceV> {


    public void queryNoInvoiceList() {
        subscribe(ApiManager.getApiService().queryNoInvoiceOrder(), new ResponseListener<BaseModel<List<NoInvoiceModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<NoInvoiceModel>> response) {
                // The whole list arrives at once, so it is delivered as a refresh, with a total of
                // 0 rather than a server count.
                getView().onGetDataSuccess(true, 0, response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
