/*
 * Presenter for the export-record screen. It loads all export records and splits them by parse
 * status before passing them to the view. It deletes one record or all of them and then asks the
 * view to refresh, which brings the flow back to queryList. It also starts a download of a
 * record's stored file after checking the local folder, the storage permission and any running
 * task for the same URL.
 */
package com.ralrizo.ppm.model_split.mvp;

import android.text.TextUtils;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.model_split.model.ExportRecordModel;
import com.ralrizo.ppm.net.ApiManager;
import com.ralrizo.ppm.transfer.download.MyDownload;
import com.ralrizo.ppm.transfer.event.SwitchPageEvent;
import com.ralrizo.ppm.transfer.model.FileTransferInfoModel;
import com.ralrizo.ppm.transfer.utils.FileTransferUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExportRecordP extends BasePresenter<ExportRecordV> {

    public void queryList(boolean showIndicator) {
        Observable<BaseModel<List<ExportRecordModel>>> observable = ApiManager.getApiService().queryAllExportRecord();
        subscribe(observable, new ResponseListener<BaseModel<List<ExportRecordModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<ExportRecordModel>> model) {
                List<ExportRecordModel> data = model.getData();
                List<ExportRecordModel> failList = new ArrayList<>();
                List<ExportRecordModel> successList = new ArrayList<>();
                // A null or empty result still reaches the view, as two empty lists.
                if (!ObjectUtils.isEmpty(data)) {
                    //data中的数据按照解析状态分为两类 成功和其他
                    for (ExportRecordModel exportRecordModel : data) {
                        // Only the exact status "success" counts as a success; any other value,
                        // null included, ends up in failList.
                        if (TextUtils.equals("success", exportRecordModel.getParseStatus())) {
                            successList.add(exportRecordModel);
                        } else {
                            failList.add(exportRecordModel);
                        }
                    }
                }
                getView().onGetRecordList(failList, successList);
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        }, showIndicator);
    }

    public void deleteAll() {
        Observable<BaseModel> observable = ApiManager.getApiService().deleteAllExportRecord();
        subscribe(observable, new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // The view is only told to refresh; the list is reloaded by whatever that refresh
                // calls, not here.
                getView().refreshRecordList();
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }

    public void deleteById(ExportRecordModel item) {
        Observable<BaseModel> observable = ApiManager.getApiService().deleteExportRecordById(item.getId());
        subscribe(observable, new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                getView().refreshRecordList();
            }

            @Override
            public boolean handleError(NetError e) {
                return false;
            }
        });
    }

    public void downloadModelFile(final ExportRecordModel item) {
        // Matches only on file name inside the download folder, so any existing file with that
        // name counts as already downloaded and nothing is requested.
        if (new File(MyDownload.getInstance().getFolder() + File.separator + item.getFileName()).exists()) {
            getView().showToast(R.string.downloaded);
            return;
        }

        requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                //构建下载任务
                FileTransferInfoModel model = new FileTransferInfoModel();
                model.setFileId(item.getFkStore());
                // The request object is built only to read its URL for the download task; the call
                // itself is not run here.
                String url = ApiManager.getApiService().downloadProjectFile(item.getFkStore()).request().url().toString();
                model.setDownloadUrl(url);
                model.setFileName(item.getFileName());
                model.setFileSizeStr(item.getFileSize());
                // The URL is the task key, so tapping the same record again while it downloads
                // shows a toast instead of adding a second task.
                if (MyDownload.getInstance().hasTask(url)) {
                    getView().showToast(R.string.downloading);
                } else {
                    FileTransferUtils.downloadFile(model);
                }

                //跳转到下载
                RxBus.getDefault().post(new SwitchPageEvent(1));
            }

            @Override
            public void onDenied() {
                getView().showToast(R.string.need_write_file_permission);
            }
        });
    }
}
