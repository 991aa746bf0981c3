/*
 * Presenter for recently accessed files: paged listing, clearing, parsing URL query parameters,
 * and opening entries. Loading and clearing both post RecentNumChangeEvent so counters elsewhere
 * can update. previewProjectFile first calls checkFileInfo. Only on success does it open the file,
 * either through downloadPreview for model formats or through the online viewer. downloadPreview
 * caches the converted file and calls itself again after a download to open it.
 */
package com.ralrizo.ppm.cloudpage.mvp;

import android.text.TextUtils;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.PathUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.PIMCenterFileUtils;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.cloudpage.event.RecentNumChangeEvent;
import com.ralrizo.ppm.cloudpage.event.RecentRefreshEvent;
import com.ralrizo.ppm.cloudpage.model.RecentFileData;
import com.ralrizo.ppm.cloudpage.model.RecentFileModel;
import com.ralrizo.ppm.net.ApiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RecentFileP extends BasePresenter<RecentFileV> {


    /**
     * Unlike the other requests here, a failure is reported to the view with the same isRefresh
     * flag, so the list can end its refresh or load-more state.
     */
    public void queryRecentFile(boolean isRefresh,int pageNo,int pageSize, String keyword) {
        subscribe(ApiManager.getApiService().queryRecentFileList(pageNo, pageSize,keyword), new ResponseListener<BaseModel<RecentFileData>>() {
            @Override
            public void onSuccess(BaseModel<RecentFileData> response) {
                RecentFileData data = response.getData();
                getView().onGetDataSuccess(isRefresh, data.getTotal(),data.getRecords());
                RxBus.getDefault().post(new RecentNumChangeEvent());
            }

            @Override
            public boolean handleError(NetError error) {
                getView().onGetDataFailed(isRefresh);
                return false;
            }
        });
    }


    public void clearRecentFile(String currId) {
        subscribe(ApiManager.getApiService().clearRecentFile(currId), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // After clearing, the view gets a refresh with total 0 and a null list rather than
                // an empty one.
                getView().onGetDataSuccess(true, 0,null);
                RxBus.getDefault().post(new RecentNumChangeEvent());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Parses only the text after the first "?". Example: "h/p?x=1&a;y=2&w" gives {x=1, y=2}: "w"
     * has no "=" and is dropped, and in "a;y" only the part after the first ";" is kept as the
     * key. Pairs whose split gives other than two parts, such as "k=a=b" or "k=", are dropped. No
     * URL decoding is done. Any exception, for example from a URL ending in "?", is caught and the
     * map built so far is returned, empty in that case.
     */
    public Map<String,String> extractParameters(String url){
        Map<String,String> params = new HashMap<>();
        try {
            if(url!=null&&url.contains("?")){
                String results[] = url.split("\\?");
                String paramsResult  = results[1];
                String [] temp = paramsResult.split("&");
                for (String s : temp) {
                    String tem[] = s.split("=");
                    if(tem.length == 2){

                        String key = tem[0];
                        String value = tem[1];
                        if(key.contains(";")){
                            int index = key.indexOf(";");
                            key = key.substring(index+1,key.length());
                        }
                        params.put(key,value);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return params;
    }

    public void downloadPreview(RecentFileModel item) {

        // History is recorded on every call, including the recursive call after a download. It
        // sends the raw file suffix, not the normalized format chosen below.
        subscribe(ApiManager.getApiService().addAccessHistory(item.getAccessSourceId(), "file", item.getFileSuffix()), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                RxBus.getDefault().post(new RecentRefreshEvent(0));
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        }, false);
        // The lower-cased suffix is compared directly with "wlkx" and "wlk", and any other value
        // falls back to "wlkx".
        String format = item.getFileSuffix().toLowerCase();
        if(!TextUtils.equals("wlkx",format)&&!TextUtils.equals("wlk",format)){
            format = "wlkx";
        }
        String convertFileName = item.getConvertFileName(format);
        File previewFile = new File(PathUtils.getExternalAppFilesPath() + File.separator + convertFileName);
        if (previewFile.exists()) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(previewFile.getAbsolutePath());
            EZActivity.start(paths,false);
            return;
        }
        subscribe(ApiManager.getApiService().queryModelUrl(item.getAccessSourceId(), format), new ResponseListener<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> response) {
                Call<ResponseBody> call = ApiManager.getApiService().getRequest(response.getData());
                downLoadFile(call, previewFile, new ResponseListener<File>() {
                    @Override
                    public void onSuccess(File response) {
                        // Re-enters downloadPreview so the now-cached file is found and opened in
                        // EZActivity.
                        downloadPreview(item);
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

    public void previewProjectFile(RecentFileModel recentFileModel) {
        // Sends the creator, project id, file id and the action "preview". The file is opened only
        // after this check succeeds.
        subscribe(ApiManager.getApiService().checkFileInfo(recentFileModel.getAccessSourceCreator(), recentFileModel.getFkProjectId(), recentFileModel.getFkFileId(), "preview"), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if(recentFileModel.isModelPreviewFormat()){
                    downloadPreview(recentFileModel);
                }else{
                    PIMCenterFileUtils.onLineViewFile(getContext(), "file", recentFileModel.getAccessSourceName(), recentFileModel.getFkFileId(),recentFileModel.getFileSuffix());
                }

            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

}
