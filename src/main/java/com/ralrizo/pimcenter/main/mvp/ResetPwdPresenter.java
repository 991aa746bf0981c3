/*
 * Checks the user's current password: both the old and the new password are RSA-encoded and sent
 * as oldPsd and psd, and on success the returned data string is saved with putForgetSmsKeyStr.
 * That saved value is what SafetyVerifyPresenter's reset-code requests read back as their secret
 * field, so this check has to succeed before those sends carry a value from it.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.pimcenter.net.ApiManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdPresenter extends BasePresenter<ResetPwdView> {

    /**
     * 验证原密码
     * @param oldPwd
     * @param newPwd
     */
    public void verifyPwd(String oldPwd, String newPwd) {
        JSONObject jsonObject = new JSONObject();
        String newOldPwd = DmsUtils.rsaEncode(oldPwd);
        String newNewPwd = DmsUtils.rsaEncode(newPwd);
        try {
            jsonObject.put("oldPsd", newOldPwd);
            jsonObject.put("psd", newNewPwd);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        //创建RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        subscribe(ApiManager.getApiService().verifyPwd(body),
                new ResponseListener<BaseModel<String>>() {
                    @Override
                    public void onSuccess(BaseModel<String> response) {
                        // Saved before the view is told, so a screen opened from
                        // onVerifyPwdSuccess can already read it.
                        SharedPrefUtils.putForgetSmsKeyStr(response.getData());
                        getView().onVerifyPwdSuccess();
                    }


                    @Override
                    public boolean handleError(NetError error) {
                        // Failures make no view call.
                        return false;
                    }
                });
    }

}
