/*
 * Sends the account changes that follow a security check: codes for a new phone or email, binding
 * the phone or email, renaming the account and closing it. Each public method builds a JSON body
 * with body(), which always includes the secret, and passes the call to one of two shared
 * listeners. sendCode shows a success toast and then reports onSendCodeSuccess, while change shows
 * the same toast and then reports onChangeSuccess. Closing the account also clears the stored
 * login state and user rows and opens the SMS login screen. Every handleError here returns false.
 */
package com.ralrizo.pimcenter.main.mvp;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.pimcenter.OApplication;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.ui.activity.LoginSmsActivity;
import com.ralrizo.pimcenter.net.ApiManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Presenter for the changes made after a security verification (ChangeUserInfoActivity,
 * LogOutActivity): each request carries the secret that verifyAuthCode returned.
 */
public class ChangeUserInfoPresenter extends BasePresenter<IChangeUserInfoView> {

    /** 发送验证码到新手机号 */
    public void sendBindSms(String phone, String secret) {
        // At this step there is no code yet, so the body leaves it out: body("phone", "p", "s",
        // null) gives {"phone":"p","secret":"s"}.
        sendCode(ApiManager.getApiService().sendBindSms(body("phone", phone, secret, null)));
    }

    /** 发送验证码到新邮箱 */
    public void sendEmailCode(String email, String secret) {
        sendCode(ApiManager.getApiService().sendBindEmail(body("email", email, secret, null)));
    }

    public void bindPhone(String phone, String code, String secret) {
        // This is the second step after sendBindSms: the same phone plus the code that arrived
        // there.
        change(ApiManager.getApiService().bindPhone(body("phone", phone, secret, code)));
    }

    public void bindEmail(String email, String code, String secret) {
        change(ApiManager.getApiService().bindEmail(body("email", email, secret, code)));
    }

    public void updateAccount(String account, String secret) {
        // Renaming takes no verification code; only the secret goes with the new name.
        change(ApiManager.getApiService().updateAccount(body("account", account, secret, null)));
    }

    /**
     * 注销账号：成功后清除登录信息并回到登录页。
     */
    public void logoutAccount(String secret) {
        // With name null, the body carries only the secret: {"secret":"s"}.
        subscribe(ApiManager.getApiService().logoutAccount(body(null, null, secret, null)),
                new ResponseListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        // Local state is cleared in this order before leaving: analytics sign-off,
                        // login flag, token (so the interceptor stops adding the auth header),
                        // tenant id, then every stored UserModel row.
                        MobclickAgent.onProfileSignOff();
                        SharedPrefUtils.putLogin(false);
                        SharedPrefUtils.putToken("");
                        SharedPrefUtils.putTenantIdStr("");
                        OApplication.getDaoSession().getUserModelDao().deleteAll();
                        // The view hears of success before the SMS login screen is started with an
                        // empty argument.
                        getView().onChangeSuccess();
                        LoginSmsActivity.start(getContext(), "");
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * Shared by both send-code calls, so they report success the same way.
     */
    private void sendCode(Observable<BaseModel> request) {
        subscribe(request, new ResponseListener<BaseModel>() {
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
     * Shared by the bind and rename calls; only the request differs between them.
     */
    private void change(Observable<BaseModel> request) {
        subscribe(request, new ResponseListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.showLong(getContext().getString(R.string.operate_success));
                getView().onChangeSuccess();
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /** The JSON body {name: value, secret, code}; null entries are left out. */
    private static RequestBody body(String name, String value, String secret, String code) {
        // HashMap keeps no key order, which JSON readers do not need because they look up by key.
        Map<String, Object> params = new HashMap<>();
        // With a null name (logoutAccount), no field key is added at all.
        if (name != null) {
            params.put(name, value);
        }
        params.put("secret", secret);
        // The code is added only for the bind calls, which pass one.
        if (code != null) {
            params.put("code", code);
        }
        return RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(params));
    }
}
