/*
 * Requests the current online clients from the pimcenter API and passes the returned list
 * unchanged to the view's getOnlineClientSuccess.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.pimcenter.main.model.OnLineClientModel;
import com.ralrizo.pimcenter.net.ApiManager;

import java.util.List;

public class OnLineClientPresenter extends BasePresenter<OnlineClientView> {

    /**
     * Each call issues a new request; nothing is cached between calls.
     */
    public void getOnlineClient(){
        subscribe(ApiManager.getApiService().getOnlineClient(), new ResponseListener<BaseModel<List<OnLineClientModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<OnLineClientModel>> result) {
                getView().getOnlineClientSuccess(result.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
