/*
 * Starts server-side conversion of a file, choosing one of two endpoints by the file's suffix.
 * Suffixes ending in "rvm" or "vue" go to modelConvertVueRvm as a multipart form with an empty
 * attId and the file id. Any other suffix goes to modelConvert with the models and format
 * arguments. Both success paths show the server message and then call onParseSuccess.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.net.ApiManager;

import okhttp3.MultipartBody;

public class ParseFilePresenter extends BasePresenter<ParseFileView>{

    public void parseFile(ProjectFileOrDirModel file, String models, String format) {
        // endsWith is case-sensitive, so a suffix such as ".RVM" takes the else branch. In this
        // branch models and format are not sent. getFileSuffix must not be null.
        if (file.getFileSuffix().endsWith("rvm")||file.getFileSuffix().endsWith("vue")) {
            MultipartBody body = new MultipartBody.Builder()
                    .addFormDataPart("attId", "")
                    .addFormDataPart("fileInfoId", file.getId())
                    .build();
            subscribe(ApiManager.getApiService().modelConvertVueRvm(body), new ResponseListener<BaseModel>() {
                @Override
                public void onSuccess(BaseModel response) {
                    getView().showToast(response.getMsg());
                    getView().onParseSuccess();
                }

                @Override
                public boolean handleError(NetError error) {
                    return false;
                }
            });
        } else {
            subscribe(ApiManager.getApiService().modelConvert(file.getId(), models, format), new ResponseListener<BaseModel>() {
                @Override
                public void onSuccess(BaseModel response) {
                    getView().showToast(response.getMsg());
                    getView().onParseSuccess();
                }

                @Override
                public boolean handleError(NetError error) {
                    return false;
                }
            });
        }
    }
}
