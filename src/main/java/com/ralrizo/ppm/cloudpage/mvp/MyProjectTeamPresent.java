/*
 * Presenter for a project's member list: paged loading, fetching member ids, removal and nickname
 * editing. The dialog methods only collect user input, and their confirm callbacks call
 * removeProjectMembers and updateMemberName, which send the requests. A successful removal updates
 * the view, shows the server message and posts a TeamMemberRefreshEvent on RxBus so other
 * subscribers can reload. A successful rename only calls the view's updateView.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.GsonUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.base.baseproject.ui.widget.InputDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.MyProjectTeamData;
import com.ralrizo.ppm.cloudpage.model.ProjectTeamModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.team.event.TeamMemberRefreshEvent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 创建用户team列表
 */

public class MyProjectTeamPresent extends BasePresenter<IMyProjectTeamView> {
    /**
     * isRefresh is passed through to the view with the total and the list, so the view can choose
     * between replacing and appending rows. The two trailing arguments are always empty strings.
     */
    public void myProjectMembers(boolean isRefresh, int page, int pagesize, String projectId, String keyword) {
        subscribe(ApiManager.getApiService().myProjectMembers(projectId, keyword, page, pagesize, "", ""),
                new ResponseListener<BaseModel<MyProjectTeamData>>() {
            @Override
            public void onSuccess(BaseModel<MyProjectTeamData> response) {
                getView().onGetDataSuccess(isRefresh, response.getData().getTotal(), response.getData().getList());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Only shows a confirmation dialog. The removal request is sent from onConfirm, so cancelling
     * the dialog sends nothing. index is not used in this body.
     */
    public void sureToRemove(String projectId, String memberId, int index) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitleStr(getContext().getString(R.string.member_remove));
        dialog.setContentStr(getContext().getString(R.string.sure_to_remove));
        dialog.setConfirmTvColor(true);
        dialog.setConfirmStr(getContext().getString(R.string.remove));
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                removeProjectMembers(projectId, memberId);
            }
        });
        dialog.show();
    }

    /**
     * Hands the returned id array to the view as received.
     */
    public void myProjectMembersIds(String projectId){
        subscribe(ApiManager.getApiService().myProjectMembersId(projectId), new ResponseListener<BaseModel<String[]>>() {
            @Override
            public void onSuccess(BaseModel<String[]> response) {
                getView().getMyProjectMembersIdSuccess(response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Sends a JSON body rather than a form. With memberId "u1" and projectId "p1" it holds the
     * keys fkUserIds="u1" and projectId="p1". The memberId string goes in as it is, not wrapped in
     * an array.
     */
    public void removeProjectMembers(String projectId, String memberId){
        Map<String, String> params = new HashMap<>();
        params.put("fkUserIds", memberId);
        params.put("projectId", projectId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(params));
        subscribe(ApiManager.getApiService().removeProjectMembers(requestBody), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // On success the view is updated first, then the server message is shown, and only
                // then is the refresh event posted for other screens.
                getView().removeMembersSuccess();
                getView().showToast(response.getMsg());
                RxBus.getDefault().post(new TeamMemberRefreshEvent());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * The form id is the model's project-user id, not a user id. The model's current roleStatus is
     * sent back alongside the new nickname.
     */
    public void updateMemberName(ProjectTeamModel model, String nickName) {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("id", model.getProjectUserId())
                .addFormDataPart("nickName", nickName)
                .addFormDataPart("roleStatus", model.getRoleStatus())
                .build();

        subscribe(ApiManager.getApiService().updateProjectMemberName(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                getView().updateView();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Prefills the input with the current nickname. Whatever text is confirmed goes to
     * updateMemberName as it is, with no trimming or empty check here.
     */
    public void editNickName(ProjectTeamModel model) {
        InputDialog dialog = new InputDialog(getContext());
        dialog.setTitleStr(getContext().getString(R.string.edit));
        dialog.setContentStr(model.getNickName());
        dialog.setInputType(5);
        dialog.setHintStr(getContext().getString(R.string.input_hint_team_nickname));
        dialog.setConfirmListener(new InputDialog.IConfirmListener() {
            @Override
            public void onConfirm(String content) {
                updateMemberName(model, content);
            }
        });
        dialog.show();
    }
}
