/*
 * Supports picking a project folder and uploading a local file into it, reporting to an ExportedV.
 * The view lists projects, resolves a project's root folder id and browses its subfolders, turns
 * an incoming Intent into a file path, then calls checkFileUploadState with that path and the
 * target folder. That method does all its network work as blocking calls inside one Observable: it
 * rejects a duplicate name, settles the upload type, hashes the file and asks the server whether
 * identical content already exists. Content the server already has is recorded on the server at
 * once; otherwise the prepared model is handed to FileTransferUtils to upload.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.error.NetErrorProvider;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.net.transformer.SchedulerTransformer;
import com.ralrizo.ezwalker.utils.EzWalkerFileUtil;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.model.CloudProjectModel;
import com.ralrizo.ppm.cloudpage.model.ProjectMoveDirModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.model.FileUploadInfoModel;
import com.ralrizo.ppm.transfer.model.ParamUploadListSaveModel;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class ExportedP extends BasePresenter<ExportedV> {

    public void queryProject() {
        subscribe(ApiManager.getApiService().queryProject(""), new ResponseListener<BaseModel<List<CloudProjectModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<CloudProjectModel>> response) {
                // Projects whose isDefault is 2 are dropped. For example, a response with flags 0,
                // 2 and 1 gives the view a list of two, in server order.
                List<CloudProjectModel> old = response.getData();
                List<CloudProjectModel> projectList = new ArrayList<>();
                for (CloudProjectModel cloudProjectModel : old) {
                    // 不显示默认项目
                    if (cloudProjectModel.getIsDefault() != 2) {
                        projectList.add(cloudProjectModel);
                    }
                }
                getView().onGetProjectSuccess(projectList);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * The project id is sent as a form field. The returned Long is passed on as a decimal string,
     * ready to be used as a dirId in queryDirList.
     */
    public void queryAppFileRootDirId(String id) {
        MultipartBody param = new MultipartBody.Builder()
                .addFormDataPart("projectId", id)
                .build();
        subscribe(ApiManager.getApiService().queryAppFileRootDirId(param), new ResponseListener<BaseModel<Long>>() {
            @Override
            public void onSuccess(BaseModel<Long> response) {
                getView().onGetProjectDirId(response.getData().toString());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void queryDirList(String projectId, String dirId) {
        MultipartBody param = new MultipartBody.Builder()
                .addFormDataPart("projectId", projectId)
                .addFormDataPart("dirId", dirId)
                .build();
        // Shares the directory endpoint with MovePresent.queryMoveDir but returns only the
        // listing, without a path list.
        subscribe(ApiManager.getApiService().queryMoveDir(param), new ResponseListener<BaseModel<List<ProjectMoveDirModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ProjectMoveDirModel>> response) {
                getView().onGetDirSuccess(response.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * 获取文件路径
     */
    public void getFilePathFormIntent(Intent intent, Context context) {
        // The Uri is resolved inside an Observable whose threads are chosen by
        // SchedulerTransformer. An Intent without data emits an empty path instead of failing.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String path = "";
                Uri uri = intent.getData();
                if (uri != null) {
                    path = EzWalkerFileUtil.getFilePathFromURI(context, uri);
                }
                e.onNext(path);
            }
        }).compose(new SchedulerTransformer<>()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is registered with the presenter, and the loading text stays
                // until onNext or onError hides it.
                addDisposable(d);
                getView().showLoading(getContext().getString(R.string.getting_file_path));
            }

            @Override
            public void onNext(String s) {
                getView().hideLoading();
                getView().onGetFilePath(s);
            }

            @Override
            public void onError(Throwable e) {
                // On failure loading is hidden but onGetFilePath is not called, so the view gets
                // no path.
                getView().hideLoading();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void checkFileUploadState(String filePath, String projectId, String dirId, String dirName) {
        // Every exception thrown in this emitter ends in onError, which hides loading and shows it
        // as a NetError. That includes the missing-file NullPointerException and the NetErrors
        // built from server replies.
        Observable.create(new ObservableOnSubscribe<FileTransferInfoModel>() {
            @Override
            public void subscribe(ObservableEmitter<FileTransferInfoModel> e) throws Exception {
                // A null File is turned into an exception that carries the file-not-exist text,
                // which onError then shows.
                File file = FileUtils.getFileByPath(filePath);
                if (file == null) {
                    throw new NullPointerException(StringUtils.getString(R.string.file_not_exist));
                }
                FileTransferInfoModel fileInfoModel = new FileTransferInfoModel();
                fileInfoModel.setFileName(file.getName());
                fileInfoModel.setFilePath(filePath);
                fileInfoModel.setFileSizeLong(FileUtils.getLength(file));
                fileInfoModel.setFileSizeStr(FileUtils.getSize(file));
                fileInfoModel.setProjectId(projectId);
                fileInfoModel.setDirId(dirId);
                fileInfoModel.setDirName(dirName);

                // execute() runs synchronously on the emitter's thread. If the server reports the
                // name as taken, its message is replaced with the local same-name text and thrown
                // as a NetError, so no hashing or upload starts.
                retrofit2.Response<BaseModel> sameFileResponse = ApiManager.getApiService()
                        .checkFileExistByName(projectId, fileInfoModel.getFileName(), dirId, fileInfoModel.getFileName()).execute();
                BaseModel sameFileResponseBody = sameFileResponse.body();
                if (!sameFileResponseBody.isSuccess()) {
                    sameFileResponseBody.setMsg(getContext().getString(R.string.same_file_name));
                    throw NetErrorProvider.provide(sameFileResponseBody);
                }

                // 获取上传方式
                String uploadType = SharedPrefUtils.getUploadType();
                // The upload type is cached. The first call with nothing stored fetches it from
                // the server and saves it, and later calls reuse it without a request.
                if (TextUtils.isEmpty(uploadType)) {
                    BaseModel<String> uploadTypeResponse = ApiManager.getApiService().getUploadType().execute().body();
                    uploadType = uploadTypeResponse.getData();
                    SharedPrefUtils.putUploadType(uploadType);
                }

                //获取MD5
                fileInfoModel.setMd5(FileUtils.getFileMD5ToString(fileInfoModel.getFilePath()));
                FileUploadInfoModel responseData;
                // Only the exact value "oss" selects the OSS MD5 check; any other type, including
                // an unexpected one, uses the general check.
                if (TextUtils.equals("oss", uploadType)) {
                    retrofit2.Response<BaseModel<FileUploadInfoModel>> checkExistFileResponse = ApiManager.getApiService().checkOssFileExistByMd5(fileInfoModel.getMd5()).execute();
                    responseData = checkExistFileResponse.body().getData();
                } else {
                    retrofit2.Response<BaseModel<FileUploadInfoModel>> checkExistFileResponse = ApiManager.getApiService().checkFileExistByMd5(fileInfoModel.getMd5()).execute();
                    responseData = checkExistFileResponse.body().getData();
                }
                // A null reply leaves fileId, uploadId and objectKey unset, so the observer starts
                // a full upload.
                if (responseData != null) {
                    if (responseData.isSecond()) {
                        // 秒传
                        String data = responseData.getId();

                        // The server already has this content, so the file is saved into the
                        // target folder under its existing id and the local name without sending
                        // any bytes.
                        retrofit2.Response<BaseModel<FileUploadInfoModel>> uploadSaveResponse = ApiManager.getApiService()
                                .fileChunkUploadSave(fileInfoModel.getProjectId(),
                                        fileInfoModel.getDirId(),
                                        data,
                                        fileInfoModel.getFileName()).execute();

                        // An HTTP error leaves body() null, so the error body is parsed as a
                        // BaseModel and thrown. A 2xx reply that reports failure is thrown by the
                        // next check.
                        ResponseBody errorBody = uploadSaveResponse.errorBody();
                        if (null != errorBody) {
                            BaseModel baseModel = GsonUtils.fromJson(errorBody.string(), BaseModel.class);
                            throw NetErrorProvider.provide(baseModel);
                        }

                        if (!uploadSaveResponse.body().isSuccess()) {
                            throw NetErrorProvider.provide(uploadSaveResponse.body());
                        }

                        FileUploadInfoModel uploadInfoModel = uploadSaveResponse.body().getData();
                        ParamUploadListSaveModel saveModel = FileTransferUtils.getUploadListSaveModel(uploadInfoModel);
                        List<ParamUploadListSaveModel> uploadRecordList = new ArrayList<>();
                        uploadRecordList.add(saveModel);
                        // The saved file is also added to the upload record list as a single
                        // entry; the reply to this request is not checked.
                        ApiManager.getApiService().saveUploadedRecord(uploadRecordList).execute().body();

                        // A non-empty fileId is what tells onNext that no upload is needed.
                        fileInfoModel.setFileId(data);
                    } else {
                        // When the server does not have the content, its uploadId and objectKey
                        // are kept on the model for the upload that FileTransferUtils starts.
                        fileInfoModel.setUploadId(responseData.getUploadId());
                        fileInfoModel.setObjectKey(responseData.getObjectKey());
                    }
                }
                e.onNext(fileInfoModel);
            }
        }).compose(new SchedulerTransformer<>()).subscribe(new Observer<FileTransferInfoModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                getView().showLoading();
            }

            @Override
            public void onNext(FileTransferInfoModel fileInfoModel) {
                getView().hideLoading();
                // An empty fileId means bytes must be sent, so the upload is handed to
                // FileTransferUtils and the view is told false. Otherwise the transfer has already
                // finished, so the view shows a success toast and gets true.
                if (TextUtils.isEmpty(fileInfoModel.getFileId())) {
                    FileTransferUtils.uploadFile(fileInfoModel);
                    getView().onUploadFileSuccess(false);
                } else {
                    getView().showToast(fileInfoModel.getFileName() + " " +
                            StringUtils.getString(R.string.upload) + " " +
                            StringUtils.getString(R.string.transfer_success));
                    getView().onUploadFileSuccess(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().hideLoading();
                // Turns any throwable into a NetError for display.
                getView().showError(NetErrorProvider.provide(e));
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
