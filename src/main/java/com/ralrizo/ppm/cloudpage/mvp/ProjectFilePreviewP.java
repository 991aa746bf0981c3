/*
 * Opens project files for preview and downloads originals. previewFile sends model-preview formats
 * to downloadPreview, first asking the user for a format when needed. Other files go to the online
 * viewer once their parse status fields allow it. downloadPreview needs storage permission. If the
 * converted file is already cached, it opens it in EZActivity. Otherwise it asks the server for a
 * URL, downloads to the cache path and calls itself again so the second pass finds the file and
 * opens it. downloadProjectFile saves the original into the documents directory unless a file with
 * that name already exists.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.ui.widget.select.CustomSelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectListener;
import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;
import com.ralrizo.base.baseproject.ui.widget.select.SingleSelectDialog;
import com.ralrizo.base.baseproject.utils.DirUtils;
import com.ralrizo.base.baseproject.utils.PIMCenterFileUtils;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;
import com.ralrizo.ppm.cloudpage.event.RecentRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.ProjectFileOrDirModel;
import com.ralrizo.ppm.net.ApiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ProjectFilePreviewP extends BasePresenter<ProjectFilePreviewV> {


    public void previewFile(ProjectFileOrDirModel fileModel, Context context, boolean isAddRecent) {
        if (fileModel.isModelPreviewFormat()) {
            // When isWlkModel is "3" the user picks the format: list position 0 maps to "wlkx" and
            // position 1 to "wlk". No other position starts a download.
            if(TextUtils.equals("3",fileModel.getIsWlkModel())){
                List<CustomSelectModel> list = new ArrayList<>();
                list.add(new CustomSelectModel(getContext().getString(R.string.preview_wlkx_format), false));
                list.add(new CustomSelectModel(getContext().getString(R.string.preview_wlk_format), false));
                SingleSelectDialog<CustomSelectModel> dialog = new SingleSelectDialog<>(getContext(), list, new ISelectListener() {
                    @Override
                    public void onItemClick(int position, ISelectModel item) {
                        if(position==0){
                            downloadPreview(fileModel, "wlkx", isAddRecent);
                        }else if(position==1){
                            downloadPreview(fileModel, "wlk", isAddRecent);
                        }
                    }
                });
                dialog.show();
            }else{
                // Drops the first character of the suffix, so ".wlk" gives "wlk". Any other
                // result, such as "rvm" from ".rvm", falls back to "wlkx". The suffix must be at
                // least one character long, or substring throws.
                String fileSuffix = fileModel.getFileSuffix().substring(1,fileModel.getFileSuffix().length());
                downloadPreview(fileModel,TextUtils.equals("wlkx",fileSuffix)||TextUtils.equals("wlk",fileSuffix)?fileSuffix:"wlkx", isAddRecent);
            }
        } else {
            // isModel values "2", "1" and "-1" each show their own toast and stop. An empty value
            // or any other value goes on to the preview check below.
            if (!TextUtils.isEmpty(fileModel.getIsModel())) {
                if (fileModel.getIsModel().equals("2")) {
                    getView().showToast(R.string.file_parsing);
                    return;
                } else if (fileModel.getIsModel().equals("1")) {
                    getView().showToast(R.string.file_not_parsed);
                    return;
                } else if (fileModel.getIsModel().equals("-1")) {
                    getView().showToast(R.string.file_parse_fail);
                    return;
                }
            }
            // Only preview values 0 and 2 go on to the viewer; any other value, for example 1,
            // shows the parsing toast and stops.
            if (fileModel.getPreview() != 0 && fileModel.getPreview() != 2) {
                getView().showToast(R.string.file_parsing);
                return;
            }
            // Posts the recent-list refresh before the online viewer is opened.
            RxBus.getDefault().post(new RecentRefreshEvent(0));
            PIMCenterFileUtils.onLineViewFile(context, "file", fileModel.getFileName(), fileModel.getFileId(), fileModel.getFileSuffix());
        }
    }

    public void downloadPreview(ProjectFileOrDirModel item, String format, boolean isAddRecent) {
        requestStoragePermission(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The large-file check runs only after permission is granted, so a denied
                // permission shows the permission toast instead.
                if (item.isBigNwd()) {
                    getView().showToast(R.string.nwd_preview_limit);
                    return;
                }
                if (isAddRecent) {
                    // The history request runs alongside the download and is not waited for. The
                    // recursive call after a download passes through here again, so with
                    // isAddRecent set, a first-time download records history twice.
                    subscribe(ApiManager.getApiService().addAccessHistory(item.getId(), "file", format), new ResponseListener<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel response) {
                            RxBus.getDefault().post(new RecentRefreshEvent(0));
                        }

                        @Override
                        public boolean handleError(NetError error) {
                            return false;
                        }
                    }, false);
                }
                String convertFileName = item.getConvertFileName(format);
                // The cache path is the external app files directory plus the converted file name
                // for the chosen format, so each format has its own cached file.
                File previewFile = new File(PathUtils.getExternalAppFilesPath() + File.separator + convertFileName);
                if (previewFile.exists()) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(previewFile.getAbsolutePath());
                    EZActivity.start(paths, false);
                    return;
                }

                subscribe(ApiManager.getApiService().queryModelUrl(item.getId(), format), new ResponseListener<BaseModel<String>>() {
                    @Override
                    public void onSuccess(BaseModel<String> response) {
                        // The response data is used as the URL for a plain GET request.
                        Call<ResponseBody> call = ApiManager.getApiService().getRequest(response.getData());
                        downLoadFile(call, previewFile, new ResponseListener<File>() {
                            @Override
                            public void onSuccess(File response) {
                                // Re-enters downloadPreview, which re-requests permission and now
                                // finds previewFile on disk, so it opens the viewer instead of
                                // downloading again.
                                downloadPreview(item, format, isAddRecent);
                            }

                            @Override
                            public boolean handleError(NetError error) {
                                return false;
                            }
                        }, true);
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
            }

            @Override
            public void onDenied() {
                getView().showToast(R.string.need_write_file_permission);
            }
        });

    }

    /**
     * Uses the original file name in the documents directory as its cache key. If that file
     * already exists, it shows the "downloaded" toast and sends no request.
     */
    public void downloadProjectFile(ProjectFileOrDirModel projectFileOrDirModel) {
        File file = new File(DirUtils.getDocDir().getAbsolutePath(),projectFileOrDirModel.getFileName());
        if (file.exists()) {
            getView().showToast(projectFileOrDirModel.getFileName() + StringUtils.getString(R.string.downloaded));
            return;
        }
        Call<ResponseBody> call = ApiManager.getApiService().downloadProjectFile(projectFileOrDirModel.getFileId());
        // The target path is built the same way as the existence check above.
        downLoadFile(call, new File(DirUtils.getDocDir().getAbsolutePath(),projectFileOrDirModel.getFileName()),
                new ResponseListener<File>() {
                    @Override
                    public void onSuccess(File response) {
                        getView().showToast(projectFileOrDirModel.getFileName() + StringUtils.getString(R.string.downloaded));
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                }, true);
    }

}
