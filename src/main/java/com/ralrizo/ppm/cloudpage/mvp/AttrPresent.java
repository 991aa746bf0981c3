/*
 * Requests the attribute files of a project directory and links a model to an attribute file,
 * reporting results to an AttrView. Linking takes two requests in order: updateAttrId sends the
 * model/attribute pair, and only when it succeeds does modelConvertVueRvm ask for the conversion,
 * whose success makes the view refresh. confirmCancelAttrConnect asks the user first and then runs
 * the same chain with an empty attribute id.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.ConfirmDialog;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.AttrFileModel;
import com.ralrizo.ppm.net.ApiManager;

import java.util.List;

import okhttp3.MultipartBody;

public class AttrPresent extends BasePresenter<AttrView> {

    /**
     * Posts projectId, dirId and type as multipart form fields. The caller's path list is not read
     * or changed here; it is handed back with the fetched files in one view callback.
     */
    public void queryAttrFile(List<AttrFileModel> mDirPathList, String projectId, String dirId, String type) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("projectId", projectId)
                .addFormDataPart("dirId", dirId)
                .addFormDataPart("type", type)
                .build();
        subscribe(ApiManager.getApiService().queryAttrFile(requestBody), new ResponseListener<BaseModel<List<AttrFileModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AttrFileModel>> response) {
                getView().onGetAttrFileDataSuccess(mDirPathList,response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void updateAttrId(String modelId, String attId) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("modelId", modelId)
                .addFormDataPart("attId", attId)
                .build();
        // On success the server's message is toasted and the conversion request follows with the
        // arguments swapped into its order, so modelId is sent as fileInfoId. On failure only the
        // error message is toasted and no conversion is requested.
        subscribe(ApiManager.getApiService().updateAttrId(requestBody), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.showLong(response.getMsg());
                modelConvertVueRvm(attId, modelId);
            }

            @Override
            public boolean handleError(NetError error) {
                ToastUtils.showShort(error.getMessage());
                return false;
            }
        });
    }

    public void modelConvertVueRvm(String attId, String fileInfoId) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("attId", attId)
                .addFormDataPart("fileInfoId", fileInfoId)
                .build();
        subscribe(ApiManager.getApiService().modelConvertVueRvm(requestBody), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // 更新model Id 成功刷新列表数据
                getView().onUpdateAttrSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void confirmCancelAttrConnect(String fileId) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitleStr(getContext().getResources().getString(R.string.project_delete_attr_file));
        dialog.setConfirmTvColor(true);
        dialog.setConfirmStr(R.string.confirm);
        dialog.setConfirmListener(new ConfirmDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                // An empty attribute id unlinks the file. The same empty id is also passed on to
                // the conversion request once the update succeeds.
                updateAttrId(fileId, "");
            }
        });
        dialog.show();
    }
}
