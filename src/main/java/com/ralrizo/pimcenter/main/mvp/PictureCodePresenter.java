/*
 * Requests a picture code from the pimcenter API and hands the whole response model to the view.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.pimcenter.main.model.PictureCodeModel;
import com.ralrizo.pimcenter.net.ApiManager;

public class PictureCodePresenter extends BasePresenter<IPictureCodeView> {

    public void getPictureCode() {
        // The response type is PictureCodeModel itself rather than a BaseModel wrapper, and it is
        // passed to the view as is.
        subscribe(ApiManager.getApiService().getPictureCode(), new ResponseListener<PictureCodeModel>() {
            @Override
            public void onSuccess(PictureCodeModel result) {
                getView().onGetPictureCodeSuccess(result);
            }

            @Override
            public boolean handleError(NetError error) {
                return  false;
            }
        });
    }
}
