/*
 * Presenter that loads project members as share targets and shares a file or directory through two
 * chained requests. generateLink posts the share details; its success callback builds a link path
 * from the returned record id and passes it to addLink. addLink registers that link, shows the
 * server message and tells the view sharing is done. Each request goes through the base
 * presenter's subscribe with a ResponseListener whose handleError returns false.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.team.model.RecordsModel;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * 创建用户share to team列表
 */

public class MyProjectShareTeamPresent extends BasePresenter<IProjectShareTeamView> {
    /**
     * Fetches the member list and hands the response data straight to the view, with no filtering
     * or empty check here.
     */
    public void membersForShare(){
        subscribe(ApiManager.getApiService().membersForProject(), new ResponseListener<BaseModel<List<RecordsModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<RecordsModel>> response) {
                getView().onGetDataSuccess(response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Sends userName as "sharedby" and an empty "downState". userId is not part of this form; it
     * is carried through to addLink, which sends it as that request's "sharedby".
     */
    public void generateLink(String projectId, String fileId, String dirId, int term, int isUser, String fileName, String userId, String userName) {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("projectId", projectId)
                .addFormDataPart("fileIds", fileId)
                .addFormDataPart("dirIds", dirId)
                .addFormDataPart("term", String.valueOf(term))
                .addFormDataPart("isUser", String.valueOf(isUser))
                .addFormDataPart("fileName", fileName)
                .addFormDataPart("sharedby", userName)
                .addFormDataPart("downState", "")
                .build();
        subscribe(ApiManager.getApiService().generateLink(body), new ResponseListener<BaseModel<ProjectFileOrDirModel>>() {
            @Override
            public void onSuccess(BaseModel<ProjectFileOrDirModel> response) {
                // For example, projectId "p1" and a returned id "f9" give
                // "/#/file/linkSharing?dirId=p1&projectId=p1&id=f9", since projectId fills both
                // the dirId and projectId parameters.
                String linkName = "/#/file/linkSharing?dirId=" + projectId + "&projectId=" + projectId + "&id=" + response.getData().getId();
                addLink(response.getData().getId(),linkName,userId);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Registers the link built in generateLink, using the record id returned by that request, with
     * an empty extracted code.
     */
    public void addLink(String id, String linkName,String userId){
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("id", id)
                .addFormDataPart("linkName", linkName)
                .addFormDataPart("sharedby", userId)
                .addFormDataPart("extractedCode", "")
                .build();

        subscribe(ApiManager.getApiService().addLink(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // The toast text comes from the server message, and it is shown before the view's
                // shareSuccess callback.
                ToastUtils.showShort(response.getMsg());
                getView().shareSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
