/*
 * View callbacks for inviting: one receives a phone lookup result, the other the invited member's
 * id.
 */
package com.ralrizo.ppm.team.mvp;

import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.mvp.IView;

public interface IMyInviteV extends IView {
    void searchByPhoneSuccess(UserInfoModel userInfo);
    void inviteSuccess(String memberId);
}
