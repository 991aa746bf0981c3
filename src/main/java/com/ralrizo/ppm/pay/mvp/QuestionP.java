/*
 * Presenter that loads question lists either by an id and type or by a title search. Both report
 * through the shared data-list callback of QuestionV in the same way: always as a refresh, with
 * the list size as the total, so each result arrives as one complete page. Errors are not
 * forwarded to the view.
 */
package com.ralrizo.ppm.pay.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.QuestionModel;

import java.util.List;

public class QuestionP extends BasePresenter<QuestionV> {

    public void queryQuestionList(String id,String type){
        subscribe(ApiManager.getApiService().queryUnfoldTree(id,type), new ResponseListener<BaseModel<List<QuestionModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<QuestionModel>> o) {
                List<QuestionModel> list = o.getData();
                // A null list is reported with total 0 instead of being asked for its size; a list
                // of three items gives total 3.
                getView().onGetDataSuccess(true,list==null?0:list.size(),list);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void searchQuestion(String title){
        subscribe(ApiManager.getApiService().searchTitle(title), new ResponseListener<BaseModel<List<QuestionModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<QuestionModel>> o) {
                List<QuestionModel> list = o.getData();
                // This uses the same reporting as queryQuestionList, so search results reach the
                // view through the same callback.
                getView().onGetDataSuccess(true,list==null?0:list.size(),list);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
