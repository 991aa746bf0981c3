/*
 * Sends the two registration requests: first a verification code, authorized by an image captcha
 * key and answer, then the account itself with that code. Each method puts its arguments and the
 * stored tenant id into a JSONObject, sends it as an application/json body through subscribe, and
 * reports back through RegisterView. A successful code send is announced on RxBus as
 * GetCodeSuccessEvent instead of through the view, and the password is RSA-encoded before it
 * enters the body.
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
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.main.event.GetCodeSuccessEvent;
import com.ralrizo.pimcenter.net.ApiManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    private String type = "account";
    private String scope = "all";

    /**
     * 注册-发送验证码
     *
     * @param phone
     * @param email
     * @param account
     * @param imageKey
     * @param code
     */
    public void sendRegisterSms(String phone, String email, String account, String imageKey, String code, boolean isAgree) {
        // Android's JSONObject.put removes the key when the value is null, so a missing phone,
        // email or account is left out of the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("account", account);
            jsonObject.put("imageKey", imageKey);
            jsonObject.put("imageCode", code);
            jsonObject.put("tenantId", SharedPrefUtils.getTenantIdStr());
            jsonObject.put("agree", isAgree);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and reaches the caller instead
            // of a partial body being sent.
            throw new RuntimeException(e);
        }
        //创建RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        subscribe(ApiManager.getApiService().sendRegisterSms(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        // The server's message is toasted before the branch, so the user sees it
                        // whether the code was sent or refused.
                        ToastUtils.showLong(response.getMsg());
                        if (response.isSuccess()) {
                            RxBus.getDefault().post(new GetCodeSuccessEvent());
                        } else {
                            // A reply the server marks unsuccessful ends in the same
                            // onSendCodeFailed as a transport error, so the view handles both
                            // alike.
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


    /**
     * 注册
     *
     * @param account
     * @param phone
     * @param email
     * @param code
     * @param password
     */
    public void registerAccount(String account, String phone, String email, String code, String password, boolean isAgree) {
        JSONObject jsonObject = new JSONObject();
        // Encoded before the try, so only the encoded text, not the plain password, is put into
        // the JSON.
        String newPwd = DmsUtils.rsaEncode(password);
        try {
            jsonObject.put("account", account);
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("code", code);
            jsonObject.put("password", newPwd);
            jsonObject.put("tenantId", SharedPrefUtils.getTenantIdStr());
            jsonObject.put("agree", isAgree);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        subscribe(ApiManager.getApiService().registerAccount(body),
                new ResponseListener<BaseModel<UserModel>>() {
                    @Override
                    public void onSuccess(BaseModel<UserModel> response) {
                        // A reply not marked successful makes no view call at all; only transport
                        // errors reach onRegisterFailed below.
                        if (response.isSuccess()) {
                            getView().onRegisterSuccess();
                        }
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        getView().onRegisterFailed();
                        return false;
                    }
                });
    }

}
