/*
 * Asks a server whether a newer app build exists, downloads and installs it, and sends usage log
 * entries. Each request builds a parameter map that starts with app id, key and a millisecond
 * timestamp, turns it into JSON with Gson and encodes it through DmsUtils.aes2base64 into the
 * single argument of an ApiManager call. The base presenter's subscribe or downLoadFile runs that
 * call and hands the result to a ResponseListener. The view only hears about a found update or
 * gets a toast, while download progress and completion go out as RxBus events. getDownloadCall
 * builds the request for both downloadAndInstallApp and getDownloadUrl.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.DirUtils;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.CloseDownDialogEvent;
import com.ralrizo.pimcenter.main.event.DownloadProgressEvent;
import com.ralrizo.pimcenter.main.model.AppInfoModel;
import com.ralrizo.pimcenter.net.ApiManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CheckUpdatePresenter<V extends CheckUpdateView> extends BasePresenter<V> {

    /**
     * Silent variant: with showLoading false, finding no newer version shows nothing.
     */
    public void checkUpdate(){
        checkUpdate(false);
    }

    /**
     * showLoading is passed on to subscribe and also decides whether the latest-version toast
     * appears.
     */
    public void checkUpdate(boolean showLoading){
        Map<String, String> params = new HashMap<>();
        params.put("appId","YOUR_APP_ID");
        params.put("secretKey","YOUR_SECRET_KEY");
        params.put("timeStamp",System.currentTimeMillis()+"");
        subscribe(ApiManager.getApiService().getAppInfo(DmsUtils.aes2base64(GsonUtils.toJson(params))), new ResponseListener<BaseModel<List<AppInfoModel>>>() {
            @Override
            public void onSuccess(BaseModel<List<AppInfoModel>> model) {
                // A null or empty list ends the check with no callback and no toast, even when
                // showLoading is true.
                if(!ObjectUtils.isEmpty(model.getData())) {
                    // Only the first entry of the list is compared.
                    AppInfoModel infoModel = model.getData().get(0);
                    // versionCode must be a decimal integer string, since Integer.valueOf throws
                    // NumberFormatException otherwise.
                    int newVersionNum = Integer.valueOf(infoModel.getVersionCode());
                    // Strictly greater: server 13 against installed 12 reports an update, while 12
                    // against 12 does not.
                    if (newVersionNum > AppUtils.getAppVersionCode()) {
                        //有新版本
                        getView().onHaveUpdate(infoModel);
                    } else {
                        //没有新版本
                        if (showLoading) {
                            getView().showToast(getContext().getString(R.string.last_version));
                        }
                    }
                }
            }

            // Network errors reach neither the view nor a toast here; the check just ends.
            @Override
            public boolean handleError(NetError error) {
                return true;
            }
        },showLoading);
    }

    /**
     * If DirUtils.getApkDir returns null, nothing is downloaded and no event is posted.
     */
    public void downloadAndInstallApp(AppInfoModel infoModel) {
        File dir = DirUtils.getApkDir();
        if(dir != null) {
            Call<ResponseBody> downLoadCall = getDownloadCall(infoModel);
            // The URL is read from the same Call that downLoadFile will run, so the progress
            // listener is keyed to that request.
            String url = downLoadCall.request().url().toString();
            if(url.contains("#url_ignore")) {
                //去掉#url_ignore及其后面的部分
                String[] strs = url.split("#url_ignore");
                // split keeps the part before the marker; when nothing follows the marker, the
                // trailing empty piece is dropped and strs[0] is still that prefix.
                url = new String(strs[0]);
            }
            // The listener is registered before the download starts, so progress from the first
            // bytes can be matched to it.
            ProgressManager.getInstance().addResponseListener(url, new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    // Posts the raw count of bytes received so far, not a percentage, so
                    // subscribers need the total size to show a ratio.
                    RxBus.getDefault().post(new DownloadProgressEvent(progressInfo.getCurrentbytes()));
                }

                @Override
                public void onError(long id, Exception e) {
                    // Progress errors are only printed, so the download dialog is not closed by
                    // this path.
                    e.printStackTrace();
                }
            });
            // The name joins app name, version name and version code, so app name "App", version
            // "1.2.0" and code 120 give "App1.2.0.120.apk".
            File saveFile = new File(dir,getContext().getResources().getString(R.string.app_name) + infoModel.getVersionName() +
                    "." + infoModel.getVersionCode()+".apk");
            ResponseListener<File> listener = new ResponseListener<File>() {

                @Override
                public void onSuccess(File model) {
                    // Installs from the saved file first, then posts the event that closes the
                    // update dialog.
                    AppUtils.installApp(model);
                    //关闭升级提示框
                    RxBus.getDefault().post(new CloseDownDialogEvent());
                }

                @Override
                public boolean handleError(NetError error) {
                    return false;
                }
            };
            downLoadFile(downLoadCall,saveFile,listener,false);
        }
    }

    /**
     * Builds a request only to read its URL; that call is never executed here.
     */
    public String getDownloadUrl(AppInfoModel infoModel){
        return getDownloadCall(infoModel).request().url().toString();
    }

    /**
     * Unlike the update check, the map holds Object values and versionCode is the target build
     * from infoModel, not the installed one.
     */
    public Call<ResponseBody> getDownloadCall(AppInfoModel infoModel){
        Map<String, Object> params = new HashMap<>();
        params.put("appId","YOUR_APP_ID");
        params.put("secretKey","YOUR_SECRET_KEY");
        params.put("timeStamp",System.currentTimeMillis()+"");
        params.put("versionCode",infoModel.getVersionCode());
        //添加用户名
        if(SharedPrefUtils.getHasLogin()) {
            UserModel userModel = UserUtils.getInstance().getCurrentUser();
            if(userModel!=null){
                params.put("userName", userModel.getAccount());
            }
        }
        params.put("projectName","DMS-Cloud");
        params.put("phoneType","android");
        return ApiManager.getApiService().downloadAppFile(DmsUtils.aes2base64(GsonUtils.toJson(params)));
    }

    /**
     * 记录日志
     * @param moudleName 模块名称
     * @param operation 操作
     * @param operationDetail 操作详情
     */
    public void insertTrackLog(String moudleName, String operation,String operationDetail){
        // Failures are shown as a toast with the error message, and success leads to no further
        // action.
        Map<String, String> params = new HashMap<>();
        params.put("appId","YOUR_APP_ID");
        params.put("secretKey","YOUR_SECRET_KEY");
        params.put("timeStamp",System.currentTimeMillis()+"");
        // The installed app's version code, sent as a string.
        params.put("versionCode",AppUtils.getAppInfo().getVersionCode()+"");
        // userName is added only when a current user exists.
        UserModel userModel = UserUtils.getInstance().getCurrentUser();
        if(userModel!=null){
            //用户名传固定值ddd
            params.put("userName","ddd");
        }
        params.put("moudleName",moudleName);
        // The operation name gets a fixed prefix before sending.
        params.put("operation","MDC/HO"+operation);
        // The detail text gets a fixed first line and a newline in front of it.
        params.put("operationDetail","user jdoe:\n"+operationDetail);
        subscribe(ApiManager.getApiService().insertTrackLog(DmsUtils.aes2base64(GsonUtils.toJson(params))), new ResponseListener<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> model) {
                model.isSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                ToastUtils.showShort(error.getMessage());
                return false;
            }
        });
    }

}
