/*
 * Handles inviting a member by phone. After a successful lookup, queryPeopleByPhone always reports
 * a user to the view. inviteMembers sends the invitation, broadcasts a TeamMemberRefreshEvent,
 * then looks up the new member record to return its id. A failed invitation triggers
 * queryPrivilegeType, which shows the membership dialog with the server's privilege data.
 */
package com.ralrizo.ppm.team.mvp;

import com.blankj.rxbus.RxBus;
import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.pay.model.PrivilegeData;
import com.ralrizo.ppm.pay.ui.dialog.CheckVipDialog;
import com.ralrizo.ppm.team.event.TeamMemberRefreshEvent;
import com.ralrizo.ppm.team.model.MyTeamData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteP extends BasePresenter<IMyInviteV> {

    public void queryPeopleByPhone(String phone) {
        subscribe(ApiManager.getApiService().queryPeopleByPhone(phone), new ResponseListener<BaseModel<UserInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<UserInfoModel> response) {
                UserInfoModel userInfo = response.getData();
                // A null id means no registered user. The returned model is kept, but its account
                // is set to the 未注册 label and its phone to the searched number, so the view can
                // still show an entry.
                if (userInfo.getId() != null) {
                    getView().searchByPhoneSuccess(userInfo);
                } else {
                    userInfo.setAccount("未注册");
                    userInfo.setPhone(phone);
                    getView().searchByPhoneSuccess(userInfo);
                }
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void inviteMembers(String phone, String memberId) {
        // The body is a JSON array holding one object with phone and fkMemberId. datas.toString
        // produces it because each JSONObject's toString yields JSON text.
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("fkMemberId", memberId);
        } catch (JSONException e) {
            // The keys are fixed literals, so the checked exception is only rethrown unchecked.
            throw new RuntimeException(e);
        }

        List datas = new ArrayList<>();
        datas.add(params);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), datas.toString());

        subscribe(ApiManager.getApiService().inviteMembers(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // The event is broadcast before the follow-up lookup, so listeners hear of the
                // invite even if that lookup fails.
                RxBus.getDefault().post(new TeamMemberRefreshEvent());

                // The answer holds no id: the new member record is found in my team by its phone.
                subscribe(ApiManager.getApiService().myMembers(phone, 1, 1, "", ""), new ResponseListener<BaseModel<MyTeamData>>() {
                    @Override
                    public void onSuccess(BaseModel<MyTeamData> response) {
                        // Requests page 1 of size 1 filtered by phone and takes the first record's
                        // id; an empty list would throw here.
                        getView().inviteSuccess(response.getData().getList().get(0).getId());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
            }

            @Override
            public boolean handleError(NetError error) {
                // Every invite failure, regardless of cause, ends in the privilege lookup.
                queryPrivilegeType();
                return false;
            }
        });
    }

    /**
     * Same flow as InvitationListPresenter.queryPrivilegeType: on success, the server's privilege
     * data feeds a CheckVipDialog shown at once.
     */
    public void queryPrivilegeType() {
        subscribe(ApiManager.getApiService().queryPrivilegeType(), new ResponseListener<BaseModel<List<PrivilegeData>>>() {
            @Override
            public void onSuccess(BaseModel<List<PrivilegeData>> response) {
                CheckVipDialog dialog = new CheckVipDialog(getContext(), response.getData());
                dialog.show();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
