/*
 * Resets a forgotten password in two steps. forgetSendCode sends the target, its type, the image
 * captcha key and answer, and the tenant id. On success it stores the returned data in
 * SharedPrefUtils and posts GetCodeSuccessEvent on RxBus. forgetResetPwd later sends that stored
 * value as "secret", together with the RSA-encoded new password and the received code, so a
 * successful send must come first.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.main.event.GetCodeSuccessEvent;
import com.ralrizo.pimcenter.net.ApiManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdPresenter extends BasePresenter<ForgetPwdView> {

    public void forgetSendCode(String target, String targetType, String code, String codeKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target", target);
            jsonObject.put("targetType", targetType);
            jsonObject.put("imageKey", codeKey);
            jsonObject.put("imageCode", code);
            jsonObject.put("tenantId", SharedPrefUtils.getTenantIdStr());
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so the request is never sent with a
            // partial body.
            throw new RuntimeException(e);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        subscribe(ApiManager.getApiService().forgetSendCode(body), new ResponseListener<BaseModel<String>>() {
            @Override
            public void onSuccess(BaseModel<String> model) {
                // A reply that arrives but is not marked successful is handled the same way as a
                // network failure.
                if(model.isSuccess()) {
                    ToastUtils.showLong(model.getMsg());
                    // Saves the returned data for forgetResetPwd to send later.
                    SharedPrefUtils.putForgetSmsKeyStr(model.getData());
                    RxBus.getDefault().post(new GetCodeSuccessEvent());
                } else {
                    getView().onSendCodeFailed();
                }
            }

            @Override
            public boolean handleError(NetError error) {
                getView().onSendCodeFailed();
                return false;
            }
        });
    }

    public void forgetResetPwd(String target, String targetType, String pwd, String code){
        JSONObject jsonObject = new JSONObject();
        // The plain password is encoded before it enters the JSON body.
        String encodedPassword = DmsUtils.rsaEncode(pwd);
        try {
            jsonObject.put("target", target);
            jsonObject.put("targetType", targetType);
            // Reads whatever forgetSendCode stored last, so an earlier successful send is needed.
            jsonObject.put("secret", SharedPrefUtils.getForgetSmsKeyStr());
            jsonObject.put("psd", encodedPassword);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        subscribe(ApiManager.getApiService().forgetResetPwd(body), new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                ToastUtils.showLong(model.getMsg());
                getView().onResetPwdSuccess();
            }
            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }
}
