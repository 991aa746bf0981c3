/*
 * Callbacks TeamScanP calls with a profile, with a check code plus an optional project name, or on
 * completion.
 */
package com.ralrizo.ppm.team.mvp;

import com.ralrizo.base.baseproject.mvp.IView;
import com.ralrizo.base.dbmodel.app.UserModel;

public interface TeamScanV extends IView {
    void getPersonInfoSuccess(UserModel userModel);
    void getCheckStatus(String code,String projectName);
    void updateView();
}
