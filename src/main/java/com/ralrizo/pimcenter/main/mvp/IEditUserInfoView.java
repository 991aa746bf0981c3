/*
 * Callback that receives profile data from EditUserInfoPresenter after loading or editing.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.mvp.IView;

public interface IEditUserInfoView extends IView {

    void onGetMyUserInfo(UserInfoModel infoModel);
}
