/*
 * Loads one page of invoice records. It reports either the total and records, or a failure, to an
 * InvoiceRecordV.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.InvoiceRecordModel;
import com.ralrizo.ppm.pay.model.RecordListResp;

public class InvoiceRecordP extends BasePresenter<InvoiceRecordV> {


    /**
     * isRefresh is only echoed back to the view in both callbacks and is never sent to the server.
     */
    public void queryInvoiceRecord(final boolean isRefresh, int pageIndex, int pageSize) {
        // The paging values are passed through as given, with the fixed string "create_time" as
        // the third argument.
        subscribe(ApiManager.getApiService().queryInvoiceRecords(pageIndex, pageSize, "create_time"), new ResponseListener<BaseModel<RecordListResp<InvoiceRecordModel>>>() {
            @Override
            public void onSuccess(BaseModel<RecordListResp<InvoiceRecordModel>> response) {
                getView().onGetDataSuccess(isRefresh, response.getData().getTotal(), response.getData().getRecords());
            }

            @Override
            public boolean handleError(NetError error) {
                getView().onGetDataFailed(isRefresh);
                return false;
            }
        });
    }
}
