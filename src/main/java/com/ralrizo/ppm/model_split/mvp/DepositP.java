/*
 * Presenter for saving a file into an upload space chosen by the user. queryUploadSpace loads the
 * spaces below a chosen entry and hands the list to the view. depositFile runs two requests in
 * order, copying the file and then saving the copy into the target space, and tells the view only
 * after both succeed.
 */
package com.ralrizo.ppm.model_split.mvp;

import android.text.TextUtils;

import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.cloudpage.model.CopyFileResultModel;
import com.ralrizo.ppm.cloudpage.model.UploadSpaceModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.transfer.model.FileUploadInfoModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public class DepositP extends BasePresenter<DepositV> {

    public void queryUploadSpace(UploadSpaceModel model) {
        // A "dir" entry is queried under its project id, any other type under its own id, e.g.
        // type "dir" with projectId P and id D sends parentId P and id D, while type "file" sends
        // D for both.
        String parentId = TextUtils.equals("dir", model.getType()) ? model.getProjectId() : model.getId();
        String id = model.getId();
        Observable<BaseModel<List<UploadSpaceModel>>> observable = ApiManager.getApiService().queryUploadSpace(parentId, id);
        subscribe(observable, new ResponseListener<BaseModel<List<UploadSpaceModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<UploadSpaceModel>> model) {
                getView().onGetUploadSpace(model.getData());
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }

    public void depositFile(String fileId, UploadSpaceModel spaceModel) {
        Observable<BaseModel<CopyFileResultModel>> observable = ApiManager.getApiService().copyFile(fileId);
        // flatMap starts the save request only after the copy request emits, so the save needs the
        // copy's result; if the copy fails, the save is never sent.
        Observable<BaseModel<FileUploadInfoModel>> observable1 = observable.flatMap(new Function<BaseModel<CopyFileResultModel>, ObservableSource<? extends BaseModel<FileUploadInfoModel>>>() {
            @Override
            public ObservableSource<? extends BaseModel<FileUploadInfoModel>> apply(BaseModel<CopyFileResultModel> model) throws Exception {
                CopyFileResultModel data = model.getData();
                // The destination comes from the chosen space (project id and space id), while the
                // file id and name come from the copy just made, not from the original fileId.
                return ApiManager.getApiService().fileUploadSaveObservable(spaceModel.getProjectId(), spaceModel.getId(), data.getId(), data.getFileName());
            }
        });

        subscribe(observable1, new ResponseListener<BaseModel<FileUploadInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<FileUploadInfoModel> model) {
                getView().onDepositSuccess();
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }
}
