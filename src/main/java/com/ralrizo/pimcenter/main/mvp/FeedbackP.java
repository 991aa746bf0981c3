/*
 * Submits user feedback as a feedback type plus a multipart body. On success the view gets a
 * success toast and onFeedBackSuccess. On failure it gets onFeedBackFailed, so it can restore its
 * state.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.net.ApiManager;

import okhttp3.MultipartBody;

public class FeedbackP extends BasePresenter<FeedbackV> {

    public void feedBackProblemNew(String feedbackType, MultipartBody body){
        subscribe(ApiManager.getApiService().insertFeedbackNew(feedbackType,body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                getView().showToast(R.string.feedback_success);
                getView().onFeedBackSuccess();
            }
            @Override
            public boolean handleError(NetError error) {
                // The view is told before false is returned to the listener.
                getView().onFeedBackFailed();
                return false;
            }
        });
    }
}
