/*
 * Presenter that fetches a shared folder's entry by sending dirId and linkId as multipart form
 * fields, then hands the returned ShareModel to its IShareFileListV. When the returned entry has
 * an empty id, the server message is also shown as a toast, but the entry is still passed to the
 * view.
 */
package com.ralrizo.ppm.share.mvp;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.share.model.ShareModel;

import okhttp3.MultipartBody;

/**
 * Description: 文件夹分享的文件列表
 */
public class IShareFileListP extends BasePresenter<IShareFileListV> {
    public void getShareFile(String dirId, String linkId) {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("dirId", dirId)
                .addFormDataPart("linkId", linkId)
                .build();
        subscribe(ApiManager.getApiService().getShareFile(body), new ResponseListener<BaseModel<ShareModel>>() {
            @Override
            public void onSuccess(BaseModel<ShareModel> shareModelBaseModel) {
                if (StringUtils.isEmpty(shareModelBaseModel.getData().getId())) {
                    ToastUtils.showShort(shareModelBaseModel.getMsg());
                }
                getView().getFileOrDirSuccess(shareModelBaseModel.getData());
            }

            // The view gets no callback on errors.
            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }

}
