/*
 * Drives the login screen. It stores the tenant id and a key string in shared preferences, runs a
 * password or SMS-code login against the cloud auth API, and walks the slider-captcha flow that
 * ends in sending an SMS code. Both login paths build the same
 * scope/type/grantType/username/tenantId map and finish in onLoginSuccess, which stores the tokens
 * and the current user before notifying the view. The captcha flow is a chain: puzzleCaptcha shows
 * a puzzle, verifyPuzzleCaptcha checks the drag offset, and on success sendSmsByPuzzleCaptcha
 * requests the code. When the server asks for another puzzle, the chain loops back to a fresh one.
 */
package com.ralrizo.pimcenter.main.mvp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.mvp.BasePresenter;
import com.ralrizo.base.baseproject.net.ResponseListener;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.base.dbmodel.app.AccountModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.OApplication;
import com.ralrizo.pimcenter.R;
import com.ralrizo.pimcenter.main.model.PublicKeyModel;
import com.ralrizo.pimcenter.main.model.PuzzleCaptchaModel;
import com.ralrizo.pimcenter.main.model.TenantInfoModel;
import com.ralrizo.pimcenter.net.ApiManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.db.UploadManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter<ILoginView> {
    /**
     * Fixed values sent as the type and scope parameters of both login requests.
     */
    private String type = "account";
    private String scope = "all";


    public void loginNormal(final String username, final String password, String grantType) {
        // The password is hashed to an MD5 hex string, lowercased, and passed through
        // DmsUtils.rsaEncode, and only that result goes into the request; the raw password is
        // still used for the local account record on success.
        String encodedPassword = DmsUtils.rsaEncode(EncryptUtils.encryptMD5ToString(password).toLowerCase());
        Map<String, String> params = new HashMap<>();
        params.put("scope", scope);
        params.put("type", type);
        params.put("grantType", grantType);
        params.put("username", username);
        // The tenant id is read back from shared preferences, where saveTenantInfo writes it; if
        // that request has not completed yet, whatever getTenantIdStr currently returns is sent.
        params.put("tenantId",SharedPrefUtils.getTenantIdStr());
        params.put("password",encodedPassword);
        subscribe(ApiManager.getApiService().loginAuthCloud(params), new ResponseListener<UserModel>() {
            @Override
            public void onSuccess(UserModel result) {
                // On success the username, the raw password and the current time in milliseconds
                // are saved locally; insertOrReplace overwrites an existing row with the same key
                // rather than failing.
                AccountModel accountModel = new AccountModel(username,password, TimeUtils.getNowMills());
                BaseApplication.getDaoSession().getAccountModelDao().insertOrReplace(accountModel);
                onLoginSuccess(result);
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void loginSms(String username,  String grantType,String secretKey, String smsCode) {

        // An empty username or SMS code stops here with a toast, so no request is made.
        if (TextUtils.isEmpty(username)) {
            getView().showToast(R.string.input_phoneNumbers);
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            getView().showToast(R.string.input_phone_code);
            return;
        }
        if (!TextUtils.isEmpty(smsCode)) {
            // The entered code is written to SPUtils under "sms-code" before the request is sent,
            // so it is stored even if the login then fails.
            SPUtils.getInstance().put("sms-code", smsCode);
        }
        Map<String, String> params = new HashMap<>();
        params.put("scope", scope);
        params.put("type", type);
        params.put("grantType", grantType);
        params.put("username", username);
        params.put("tenantId",SharedPrefUtils.getTenantIdStr());
        // The secretKey and code go as separate arguments and the rest as the shared parameter
        // map; unlike loginNormal, no account row is saved on success.
        subscribe(ApiManager.getApiService().loginBySms(secretKey,smsCode, params),
                new ResponseListener<UserModel>() {
                    @Override
                    public void onSuccess(UserModel result) {
                        onLoginSuccess(result);
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    private void onLoginSuccess(UserModel result) {
        MobclickAgent.onProfileSignIn(result.getAccount());//保存登录账号
        // 切换用户时重置上传和下载记录
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("user_id")) &&
                !TextUtils.equals(SPUtils.getInstance().getString("user_id"), result.getUser_id())) {
            // The reset runs only when a previous user id is stored and differs from the new one.
            // A first login with no stored id, or the same user logging in again, keeps the
            // existing upload and download records.
            OkGo.getInstance().init(OApplication.getApplication());
            UploadManager.getInstance().clear();
            DownloadManager.getInstance().clear();
        }
        UserUtils.getInstance().setCurrentUser(result);
        // The header value joins token type and access token with a space, e.g. type "Bearer" and
        // token "abc" give "Bearer abc"; the raw access and refresh tokens are also stored
        // separately.
        SharedPrefUtils.putToken(result.getToken_type() + " " + result.getAccess_token());
        SharedPrefUtils.putRefreshToken(result.getRefresh_token());
        SharedPrefUtils.putAccessToken(result.getAccess_token());
        SharedPrefUtils.putLogin(true);
        // The view is told only after the user, the tokens and the login flag are all stored.
        getView().onLoginSuccess(result);
    }

    /**
     * Type 0 accepts only an exact mobile number, and type 1 accepts a mobile number or an email.
     * Any other type skips both checks and returns true. On a failed check, a toast explains the
     * problem and false is returned.
     */
    public boolean checkAccount(CharSequence val, int type) {
        switch (type) {
            case 0:
                if (StringUtils.isEmpty(val)) {
                    getView().showToast(R.string.input_phoneNumbers);
                    return false;
                }
                // 验证电话合法性
                if (!RegexUtils.isMobileExact(val)) {
                    getView().showToast(R.string.input_phoneNumbers_error);
                    return false;
                }
                break;
            case 1:
                if (StringUtils.isEmpty(val)) {
                    getView().showToast(R.string.input_phone_or_email);
                    return false;
                }
                //验证手机或邮箱合法性
                if (!RegexUtils.isMobileExact(val) && !RegexUtils.isEmail(val)) {
                    getView().showToast(R.string.input_phone_or_email_error);
                    return false;
                }

                break;
        }
        return true;
    }

    /**
     * Looks up the tenant by the fixed name passed below and stores its tenant id, which both
     * login methods later read from SharedPrefUtils.
     */
    public void saveTenantInfo() {
        //获取tenantId
        subscribe(ApiManager.getApiService().getTenantInfo("DmsCloud"), new ResponseListener<BaseModel<TenantInfoModel>>() {
            @Override
            public void onSuccess(BaseModel<TenantInfoModel> result) {
                // An empty tenant id in the response leaves the previously stored value untouched.
                if (!StringUtils.isEmpty(result.getData().getTenantId())) {
                    SharedPrefUtils.putTenantIdStr(result.getData().getTenantId());
                }
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void getPublicKey(){
        subscribe(ApiManager.getApiService().getPublicKey(), new ResponseListener<PublicKeyModel>() {
            @Override
            public void onSuccess(PublicKeyModel result) {
                // Stores the returned key string in shared preferences; nothing else is done with
                // it here.
                SharedPrefUtils.putKeyStr(result.getPublicKey());
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    public void puzzleCaptcha() {
        // The map step runs before the listener, so both Base64 images are decoded into Bitmaps on
        // the model before the view receives it; an exception thrown there turns into a stream
        // error instead of reaching onSuccess.
        subscribe(ApiManager.getApiService().puzzleCaptcha()
                .map(new Function<BaseModel<PuzzleCaptchaModel>, BaseModel<PuzzleCaptchaModel>>() {
                    @Override
                    public BaseModel<PuzzleCaptchaModel> apply(BaseModel<PuzzleCaptchaModel> response) throws Exception {

                        PuzzleCaptchaModel result = response.getData();
                        result.setImgBitmap(base64ToBitmap(result.getImage()));
                        result.setBlockBitmap(base64ToBitmap(result.getBlockImage()));
                        return response;
                    }
                })
                , new ResponseListener<BaseModel<PuzzleCaptchaModel>>() {
                    @Override
                    public void onSuccess(BaseModel<PuzzleCaptchaModel> result) {
                        getView().onGetCaptchaInfoSuccess(result.getData());
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        return false;
                    }
                });
    }

    /**
     * Decodes the second comma-separated segment, so the input must have a prefix and a comma
     * before the Base64 data, as a data URI does. A string without a comma throws
     * ArrayIndexOutOfBoundsException, and BitmapFactory returns null when the bytes are not an
     * image.
     */
    private Bitmap base64ToBitmap(String baseStr) {
        String[] strings = baseStr.split(",");
        byte[] bytes = Base64.decode(strings[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Checks the horizontal drag offset for the puzzle identified by key. A true result goes
     * straight on to sending the SMS with the same key and offset, and false tells the view that
     * verification failed.
     */
    public void verifyPuzzleCaptcha(String key, int blockX,String account) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("blockX", blockX);
        subscribe(ApiManager.getApiService().verifyPuzzleCaptcha(params), new ResponseListener<BaseModel<Boolean>>() {
            @Override
            public void onSuccess(BaseModel<Boolean> result) {
                if (result.getData()) {//success
                    sendSmsByPuzzleCaptcha(key, blockX,account);
                } else {
                    getView().onVerifyCaptchaFailed();
                }
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }
        });
    }

    /**
     * Asks the server to send an SMS code to account, reusing the puzzle key and offset that were
     * just verified.
     */
    public void sendSmsByPuzzleCaptcha(String key, Integer blockX, String account) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("blockX", blockX);
        params.put("phone", account);
        subscribe(ApiManager.getApiService().sendSmsByPuzzleCaptcha(params),
                new ResponseListener<BaseModel<String>>() {
                    @Override
                    public void onSuccess(BaseModel<String> result) {
                        String smsKey = result.getData();
                        // The literal "needPuzzleCaptcha" triggers a fresh puzzle, which the view
                        // receives through onGetCaptchaInfoSuccess; any other string is treated as
                        // the SMS key and handed to the view.
                        if (TextUtils.equals("needPuzzleCaptcha", smsKey)) {//拖动之后还要拖动
                            puzzleCaptcha();
                        } else {
                            getView().onSendVerifyCodeSuccess(smsKey);
                            getView().showToast(R.string.verify_success);
                        }
                    }

                    @Override
                    public boolean handleError(NetError error) {
                        // Failures are reported to the view through onSendVerifyCodeFailed before
                        // the listener returns false.
                        getView().onSendVerifyCodeFailed();
                        return false;
                    }
                });
    }
}
