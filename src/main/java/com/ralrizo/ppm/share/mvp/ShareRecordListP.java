/*
 * Presenter that loads the records of one share link, filtered by a record type, and hands them to
 * IShareRecordListV. It also posts their count on RxBus as a ShareRecordNumRefreshEvent.
 */
package com.ralrizo.ppm.share.mvp;

import com.blankj.rxbus.RxBus;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.share.event.ShareRecordNumRefreshEvent;
import com.ralrizo.ppm.share.model.ShareRecordModel;

import java.util.List;

import okhttp3.MultipartBody;

public class ShareRecordListP extends BasePresenter<IShareRecordListV> {


    /**
     * shareId is sent as linkId and recordType as given. The whole list comes back in one
     * response, so there is no paging.
     */
    public void queryShareReadDownRecord(boolean isRefresh, String shareId, String recordType) {

        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("linkId", shareId)
                .addFormDataPart("recordType", recordType)
                .build();

        subscribe(ApiManager.getApiService().queryShareReadDownRecord(body), new ResponseListener<BaseModel<List<ShareRecordModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ShareRecordModel>> shareData) {
                // The list size serves as both the posted count and the total passed to the view;
                // for example, 7 records give a total of 7.
                RxBus.getDefault().post(new ShareRecordNumRefreshEvent(shareData.getData().size()));
                getView().onGetDataSuccess(isRefresh, shareData.getData().size(), shareData.getData());

            }

            // Errors produce no view callback, so this presenter never calls onGetDataFailed.
            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }
}
