/*
 * Presenter for the account page, where each public method makes one request and passes the result
 * to IMineView. User info, logout and invite-code binding use the pimcenter ApiManager, while the
 * space and privilege queries use the ppm one. Logging out first asks for confirmation in a dialog
 * and only then calls the server.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.net.ApiManager;
import com.ralrizo.ppm.pay.model.MemberPrivilegeModel;
import com.ralrizo.ppm.pay.model.RecordListResp;
import com.ralrizo.ppm.pay.model.UserSpaceModel;

import java.util.ArrayList;

public class MinePresenter extends BasePresenter<IMineView> {

    public void getMyUserInfo() {
        subscribe(ApiManager.getApiService().getMyUserInfo(), new ResponseListener<BaseModel<UserInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<UserInfoModel> result) {
               getView().onGetMyUserInfo(result.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
    public void getUserSpaceInfo(){
        subscribe(com.ralrizo.ppm.net.ApiManager.getApiService().queryUserSpaceInfo(), new ResponseListener<BaseModel<UserSpaceModel>>() {
            @Override
            public void onSuccess(BaseModel<UserSpaceModel> result) {
                getView().onGetUserSpaceInfo(result.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });

    }
    public void getMemberPrivilege(){
        subscribe(com.ralrizo.ppm.net.ApiManager.getApiService().queryMemberPrivilege(), new ResponseListener<BaseModel<RecordListResp<MemberPrivilegeModel>>>() {
            @Override
            public void onSuccess(BaseModel<RecordListResp<MemberPrivilegeModel>> result) {
                // The returned page's records are copied into a fresh ArrayList before being
                // handed to the view.
                ArrayList<MemberPrivilegeModel> memberList=new ArrayList<>();
                memberList.addAll(result.getData().getRecords());
                getView().onGetMemberPrivilege(memberList);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Nothing is sent until the user confirms; the dialog takes its title and message from string
     * resources.
     */
    public void logOut() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitleStr(getContext().getResources().getString(R.string.tips));
        confirmDialog.setContentStr(getContext().getResources().getString(R.string.is_logout));
        confirmDialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                // The view's onLoginOut runs whether the server call succeeds or fails, so the
                // local logout does not depend on the network; the error path returns true.
                subscribe(ApiManager.getApiService().logOut(), new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        getView().onLoginOut();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        getView().onLoginOut();
                        return true;
                    }
                });
            }
        });
        confirmDialog.show();
    }
    public void bindInviteCode(String inviteCode){
        subscribe(ApiManager.getApiService().bindInviteCode(inviteCode), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // The toast shows the msg field exactly as the server returned it.
                getView().showToast(result.getMsg());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
