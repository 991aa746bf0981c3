/*
 * Drives the extraction-code screen in two calls. getLinkCodeInfo fetches the sharer and the
 * validity for a link id and passes the CheckInfoModel to the view. checkExtractedCodeApp then
 * submits the link id together with the typed code, and calls onGetCheckSuccess only when the
 * server accepts it. Both handleError methods return false.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.pimcenter.main.model.CheckInfoModel;
import com.ralrizo.pimcenter.net.ApiManager;

import okhttp3.MultipartBody;

/**
 * Presenter of the extraction code screen: the link's sharer and validity, then the code check.
 * A wrong code is shown with the server's message and the screen stays.
 */
public class CheckCodeP extends BasePresenter<CheckCodeV> {

    public void getLinkCodeInfo(String linkId) {
        subscribe(ApiManager.getApiService().getLinkCodeInfo(linkId), new ResponseListener<BaseModel<CheckInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<CheckInfoModel> model) {
                // The payload is passed to the view unchecked.
                getView().onGetLinkCheckInfo(model.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void checkExtractedCodeApp(String linkId, String code) {
        // Sent as multipart form fields named linkId and extractedCode, not as a JSON body.
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("linkId", linkId)
                .addFormDataPart("extractedCode", code)
                .build();
        subscribe(ApiManager.getApiService().checkExtractedCodeApp(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                getView().onGetCheckSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
