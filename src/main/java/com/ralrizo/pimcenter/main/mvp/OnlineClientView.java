/*
 * View callback that receives the online-client list fetched by OnLineClientPresenter.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.pimcenter.main.model.OnLineClientModel;

import java.util.List;

public interface OnlineClientView extends IView {
    void getOnlineClientSuccess(List<OnLineClientModel> onLineClientModelList);
}
