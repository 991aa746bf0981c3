/*
 * Runs the security-verification steps: sending a code by SMS, email or to the user's online
 * clients, checking an entered code, changing the password and forcing another device offline. The
 * two reset-code sends post a multipart form whose only field, secret, is the value
 * ResetPwdPresenter saved after verifyPwd; every other method posts a JSON body. Successes call
 * back into SafetyVerifyView, all but verifyAuthCode first toast operate_success, and the reset
 * sends also post GetCodeSuccessEvent on RxBus. No handleError here calls the view, so a failed
 * request leaves the screen without any callback.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.event.GetCodeSuccessEvent;
import com.ralrizo.pimcenter.net.ApiManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyVerifyPresenter extends BasePresenter<SafetyVerifyView> {

    public void resetPwdSendSms() {
        // The secret is read at call time, so the form carries whatever putForgetSmsKeyStr stored
        // last, such as the data returned to ResetPwdPresenter.verifyPwd.
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("secret", SharedPrefUtils.getForgetSmsKeyStr())
                .build();

        subscribe(ApiManager.getApiService().resetPwdSendSms(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.showLong(getContext().getString(R.string.operate_success));
                        getView().onSendCodeSuccess();
                        // After the toast, the view is notified first and then any RxBus
                        // subscriber to GetCodeSuccessEvent.
                        RxBus.getDefault().post(new GetCodeSuccessEvent());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * Same secret form as resetPwdSendSms; only the endpoint, sendEmailSms, differs, and success
     * handling is identical.
     */
    public void resetPwdSendEmailSms() {
        MultipartBody body = new MultipartBody.Builder()
                .addFormDataPart("secret", SharedPrefUtils.getForgetSmsKeyStr())
                .build();

        subscribe(ApiManager.getApiService().sendEmailSms(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.showLong(getContext().getString(R.string.operate_success));
                        getView().onSendCodeSuccess();
                        RxBus.getDefault().post(new GetCodeSuccessEvent());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * Both passwords are RSA-encoded the same way as in ResetPwdPresenter.verifyPwd, while code
     * and authway go into the body unchanged.
     */
    public void modifyPsd(String oldPwd, String newPwd, String code, String authway) {
        JSONObject jsonObject = new JSONObject();
        String newOldPwd = DmsUtils.rsaEncode(oldPwd);
        String newNewPwd = DmsUtils.rsaEncode(newPwd);
        try {
            jsonObject.put("oldPsd", newOldPwd);
            jsonObject.put("psd", newNewPwd);
            jsonObject.put("code", code);
            jsonObject.put("authWay", authway);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        //创建RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        subscribe(ApiManager.getApiService().modifyPsd(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.showLong(getContext().getString(R.string.operate_success));
                        // onSuccess is shared with setOtherClientOffline, so the view cannot tell
                        // from the callback which of the two finished.
                        getView().onSuccess();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        // A failed password change gives the view no callback.
                        return false;
                    }
                });
    }

    /**
     * 发送验证码到各个终端
     */
    public void sendOnLineSmsClient(String code, String id) {
        // The first argument becomes authType and the second authWay despite their names, and
        // unlike sendAuthSms the type is not normalized, so email_change is sent as is.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authType", code);
            jsonObject.put("authWay", id);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        subscribe(ApiManager.getApiService().sendOnLineSmsClient(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.showLong(getContext().getString(R.string.operate_success));
                        // No GetCodeSuccessEvent is posted here, unlike the two reset sends, so
                        // only the view learns of it.
                        getView().onSendCodeSuccess();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * 踢出下线
     */
    public void setOtherClientOffline(String id, String code, String authway) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            // Sent alongside id, the current device id comes from the default SPUtils store under
            // current_device_id, which this code only reads, so it must have been saved there
            // earlier.
            jsonObject.put("currentId", SPUtils.getInstance().getString("current_device_id"));
            jsonObject.put("code", code);
            jsonObject.put("authWay", authway);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        subscribe(ApiManager.getApiService().setOtherClientOffline(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.showLong(getContext().getString(R.string.operate_success));
                        getView().onSuccess();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }


    /**
     * @param code 验证码类型，email_change / phone_change 会转换为 email / phone 后传入
     * @param way  验证方式
     */
    public void sendAuthSms(String code, String way) {
        JSONObject jsonObject = new JSONObject();
        // The two checks run in order and ignore case: Email_Change becomes email, PHONE_CHANGE
        // becomes phone, and any other type such as phone passes through unchanged; a null code
        // throws here.
        if (code.equalsIgnoreCase("email_change")) {
            code = "email";
        }
        if (code.equalsIgnoreCase("phone_change")) {
            code = "phone";
        }
        try {
            jsonObject.put("authType", code);
            jsonObject.put("authWay", way);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        //创建RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // Success shows the toast and calls onSendCodeSuccess but posts no GetCodeSuccessEvent.
        subscribe(ApiManager.getApiService().sendAuthSms(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.showLong(getContext().getString(R.string.operate_success));
                        getView().onSendCodeSuccess();
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * @param authType 操作的码类型，email_change / phone_change 会转换为 email / phone 后传入
     * @param code     验证码
     * @param way      验证方式
     */
    public void verifyAuthCode(String authType, String code, String way) {
        JSONObject jsonObject = new JSONObject();
        // Same mapping as sendAuthSms, so a code requested for email_change is also verified with
        // authType email.
        if (authType.equalsIgnoreCase("email_change")) {
            authType = "email";
        }
        if (authType.equalsIgnoreCase("phone_change")) {
            authType = "phone";
        }
        try {
            jsonObject.put("authType", authType);
            jsonObject.put("code", code);
            jsonObject.put("authWay", way);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        subscribe(ApiManager.getApiService().verifyAuthCode(body),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // No toast here; the raw BaseModel's data is rendered with toString, so
                        // any parsed type reaches the view as text, and null data throws a
                        // NullPointerException.
                        getView().onSendAuthSmsSuccess(baseModel.getData().toString());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }
}
