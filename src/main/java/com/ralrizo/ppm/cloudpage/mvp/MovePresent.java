/*
 * Lists folders for a move target and performs the move, reporting to an IMoveView. queryMoveDir
 * hands the caller's path list back unchanged with the fetched folders, so the view receives both
 * in one callback. moveFileOrDir sends the move and, on success, toasts the server message before
 * calling onMoveSuccess.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;
import com.ralrizo.ppm.net.ApiManager;

import java.util.List;

import okhttp3.MultipartBody;

public class MovePresent extends BasePresenter<IMoveView> {

    public void queryMoveDir(List<ProjectMoveDirModel> mDirPathList, String projectId, String dirId) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("projectId", projectId)
                .addFormDataPart("dirId", dirId)
                .build();
        subscribe(ApiManager.getApiService().queryMoveDir(requestBody), new ResponseListener<BaseModel<List<ProjectMoveDirModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ProjectMoveDirModel>> response) {
                getView().onGetMoveDataSuccess(mDirPathList,response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * All four values go as multipart text fields, so the caller must already have joined the
     * folder and file id lists into strings. beforeDir is sent alongside the target dirId.
     */
    public void moveFileOrDir(String dirId, String dirIds, String fileIds, String beforeDir) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("dirId", dirId)
                .addFormDataPart("dirIds", dirIds)
                .addFormDataPart("fileids", fileIds)
                .addFormDataPart("beforeDir", beforeDir)
                .build();
        subscribe(ApiManager.getApiService().moveFileOrDir(requestBody), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.showLong(response.getMsg());
                getView().onMoveSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                // A failed move only toasts the error message; the view is not called.
                ToastUtils.showShort(error.getMessage());
                return false;
            }
        });
    }
}
