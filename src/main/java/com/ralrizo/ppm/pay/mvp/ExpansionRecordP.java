/*
 * Loads one page of expansion records. It reports either the total and that page's records, or a
 * failure, to an ExpansionRecordV.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.ExpansionRecordModel;
import com.ralrizo.ppm.pay.model.RecordListResp;

public class ExpansionRecordP extends BasePresenter<ExpansionRecordV> {


    /**
     * isRefresh is never sent to the server. It is final so both anonymous callbacks can capture
     * it, and it is echoed back unchanged in the success and failure callbacks.
     */
    public void queryExpansion(final boolean isRefresh, int pageIndex, int pageSize) {
        subscribe(ApiManager.getApiService().queryExpansion(pageIndex, pageSize), new ResponseListener<BaseModel<RecordListResp<ExpansionRecordModel>>>() {
            @Override
            public void onSuccess(BaseModel<RecordListResp<ExpansionRecordModel>> response) {
                getView().onGetDataSuccess(isRefresh, response.getData().getTotal(), response.getData().getRecords());
            }

            @Override
            public boolean handleError(NetError error) {
                // The failure is reported to the view before returning false.
                getView().onGetDataFailed(isRefresh);
                return false;
            }
        });
    }
}
