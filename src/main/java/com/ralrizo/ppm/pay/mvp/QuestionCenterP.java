/*
 * Presenter that fetches the whole question tree in one request and hands the returned list to the
 * QuestionCenterV view. Errors are not forwarded, so the view hears back only when the request
 * succeeds.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.QuestionTreeModel;

import java.util.List;

public class QuestionCenterP extends BasePresenter<QuestionCenterV> {

    public void queryQuestionTree(){
        // The call takes no arguments or paging, so the full tree comes back in a single response.
        subscribe(ApiManager.getApiService().queryExplainTree(), new ResponseListener<BaseModel<List<QuestionTreeModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<QuestionTreeModel>> o) {
                getView().onGetQuestionTree(o.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
