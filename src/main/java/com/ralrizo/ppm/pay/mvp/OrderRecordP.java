/*
 * Presenter that loads pages of order records and cancels an order through the API service,
 * passing results to the attached OderRecordV view. Each request is handed to subscribe with a
 * ResponseListener. A query's success and failure both reach the view together with the isRefresh
 * flag, so the view can tell a pull-to-refresh from a next-page load.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.OrderRecordModel;
import com.ralrizo.ppm.pay.model.RecordListResp;

public class OrderRecordP extends BasePresenter<OderRecordV> {

    public OrderRecordP(){

    }

    /**
     * 查询订单
     */
    public void queryOrder(boolean isRefresh,int pageNum,int pageSize){
        // pageNum and pageSize go into the request, but isRefresh is not sent; it only travels
        // back to the view in the callbacks.
        subscribe(ApiManager.getApiService().queryOrderApp(pageNum,pageSize), new ResponseListener<BaseModel<RecordListResp<OrderRecordModel>>>() {
            @Override
            public void onSuccess(BaseModel<RecordListResp<OrderRecordModel>> o) {
                // The view gets the server-reported total together with this page's records.
                getView().onGetDataSuccess(isRefresh,o.getData().getTotal(),o.getData().getRecords());
            }

            @Override
            public boolean handleError(NetError error) {
                // On a failed query the view is told which kind of load failed before false is
                // returned to the listener.
                getView().onGetDataFailed(isRefresh);
                return false;
            }
        });
    }

    /**
     * 取消订单
     */
    public void cancelOrder(OrderRecordModel model){
        subscribe(ApiManager.getApiService().cancelOrder(model.getId()), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel o) {
                // Only a successful cancel reaches the view; cancel errors are not forwarded to
                // it.
                getView().onCancelOrder();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
