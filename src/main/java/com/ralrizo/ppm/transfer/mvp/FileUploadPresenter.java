/*
 * Runs the network calls behind the upload records list and passes each successful result to
 * FileUploadView. Every method hands an ApiService call and a ResponseListener to subscribe from
 * BasePresenter. On success the listener calls one view callback, and each handleError returns
 * false without doing anything itself.
 */
package com.ralrizo.ppm.transfer.mvp;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.transfer.model.UploadListModel;

import java.util.List;

/**<pre>
 *     desc   : 文件上传管理
 * </pre>
 */
public class FileUploadPresenter extends BasePresenter<FileUploadView> {

    /**
     * 获取所有上传的记录
     */
    public void getAllUploadedList() {
        // The "upload" argument selects upload records, and the same string is sent when clearing
        // them.
        subscribe(ApiManager.getApiService().queryAllUploadedRecord("upload"), new ResponseListener<BaseModel<List<UploadListModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<UploadListModel>> response) {
                // Only the data list inside the BaseModel wrapper reaches the view.
                getView().onGetAllUploadRecord(response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 删除上传记录
     */
    public void removeUploadedRecord(String recordId, int position) {
        subscribe(ApiManager.getApiService().removeUploadedRecord(recordId), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // position is never sent to the server; it is only passed back unchanged to the
                // view once the removal succeeds.
                getView().onRemoveUploadedRecord(position);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 清空已上传任务
     */
    public void clearUploadedRecord() {
        subscribe(ApiManager.getApiService().clearUploadedRecord("upload"), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // The view is told only after the server call succeeds.
                getView().onClearUploadedRecord();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }


}
