/*
 * Loads and edits the signed-in user's profile and uploads a new avatar through ApiManager, with
 * JSON or multipart bodies. Results go back to IEditUserInfoView through onGetMyUserInfo or a
 * toast. Every successful change is also broadcast as UserInfoEvent on RxBus so other screens can
 * refresh. The avatar upload also writes the local image path into the current UserModel row
 * through the greenDAO session from OApplication.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.OApplication;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.UserInfoEvent;
import com.ralrizo.pimcenter.net.ApiManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditUserInfoPresenter extends BasePresenter<IEditUserInfoView> {

    public void getMyUserInfo(){
        subscribe(ApiManager.getApiService().getMyUserInfo(), new ResponseListener<BaseModel<UserInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<UserInfoModel> model) {
                // Passes the server's data as is, which may be null.
                getView().onGetMyUserInfo(model.getData());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void uploadHeadLogo(UserInfoModel infoModel, File headImgFile){
        // The whole file goes into one form part named "avatar" that carries the file's own name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), headImgFile);
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("avatar",headImgFile.getName(),fileBody)
                .build();
        subscribe(ApiManager.getApiService().imgSingleUpload(body), new ResponseListener<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> model) {
                ToastUtils.showShort(getContext().getString(R.string.operate_success));
                //修改了头像，更新数据库记录
                if(model!=null){
                    // Needs a current user, because setAvatar is called on it without a null
                    // check.
                    UserModel userModel = UserUtils.getInstance().getCurrentUser();
                    String backString = "file://"+headImgFile.getAbsolutePath();
                    userModel.setAvatar(backString);
                    OApplication.getDaoSession().getUserModelDao().update(userModel);
                    RxBus.getDefault().post(new UserInfoEvent());
                }
            }
            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void editUserInfo(UserInfoModel infoModel){
        // The whole model is sent as the JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(infoModel));
        subscribe(ApiManager.getApiService().updateUserInfo(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                getView().showToast(getContext().getString(R.string.modified));
                // The view is refreshed with the model that was sent, not with data read back from
                // the server.
                getView().onGetMyUserInfo(infoModel);
                RxBus.getDefault().post(new UserInfoEvent());
            }
            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void updateAccount(String account){
        Map<String, Object> params = new HashMap<>();
        // The body is a single-field JSON object holding the new account.
        params.put("account",account);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(params));
        subscribe(ApiManager.getApiService().updateAccount(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // The event is posted before the server's message is shown as a toast.
                RxBus.getDefault().post(new UserInfoEvent());
                getView().showToast(model.getMsg());
            }
            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
