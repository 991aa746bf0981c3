/*
 * Callbacks for the user's own page: logout, profile data, storage space info and the list of
 * member privileges, each delivered as a model from the pay module.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.UserSpaceModel;

import java.util.ArrayList;

public interface IMineView extends IView {

    void onLoginOut();

    void onGetMyUserInfo(UserInfoModel infoModel);

    void onGetUserSpaceInfo(UserSpaceModel spaceModel);

    void onGetMemberPrivilege(ArrayList<MemberPrivilegeModel> data);
}
