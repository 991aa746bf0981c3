package com.ralrizo.pimcenter.net;

import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.main.model.AppInfoModel;
import com.ralrizo.pimcenter.main.model.CheckInfoModel;
import com.ralrizo.pimcenter.main.model.OnLineClientModel;
import com.ralrizo.pimcenter.main.model.PictureCodeModel;
import com.ralrizo.pimcenter.main.model.PublicKeyModel;
import com.ralrizo.pimcenter.main.model.PuzzleCaptchaModel;
import com.ralrizo.pimcenter.main.model.TenantInfoModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit service for the account backend: sign-in, the user's profile and security, and the app
 * updates. Paths are relative to the base URL, as in the cloud ApiService. The token and public
 * key answers are not wrapped in BaseModel (UserModel, PublicKeyModel, PictureCodeModel).
 */
public interface ApiService {

    //登录-----------------start---------------------

    /**
     * The login form (scope, type, grantType "password", username, tenantId and the RSA-encoded
     * md5 of the password) goes in the query string.
     */
    @POST("api/blade-auth/oauth/token")
    Observable<UserModel> loginAuthCloud(@QueryMap Map<String, String> params);

    /**
     * grantType "sms": the key of the code that was sent and the code go in headers. An unknown
     * phone number is registered.
     */
    @POST("api/blade-auth/oauth/token")
    Observable<UserModel> loginBySms(@Header("Sms-Key") String secretKey,
                                     @Header("Sms-Code") String smsCode,
                                     @QueryMap Map<String, String> params);

    @GET("api/blade-system/tenant/info")
    Observable<BaseModel<TenantInfoModel>> getTenantInfo(@Query("tenantName") String tenantName);

    @GET("api/blade-auth/oauth/public-key")
    Observable<PublicKeyModel> getPublicKey();

    @GET("api/blade-auth/oauth/captcha")
    Observable<PictureCodeModel> getPictureCode();

    @GET("api/blade-auth/oauth/puzzle-captcha")
    Observable<BaseModel<PuzzleCaptchaModel>> puzzleCaptcha();

    /**
     * JSON {key, blockX}; the data tells whether the piece was dropped in its place.
     */
    @POST("api/blade-auth/oauth/puzzle-captcha/verify")
    Observable<BaseModel<Boolean>> verifyPuzzleCaptcha(@Body Map<String, Object> params);

    /**
     * JSON {key, blockX, phone}; the data is the key of the code sent, or "needPuzzleCaptcha"
     * while no puzzle has been solved for it.
     */
    @POST("api/blade-auth/sms/send")
    Observable<BaseModel<String>> sendSmsByPuzzleCaptcha(@Body Map<String, Object> params);

    @GET("api/blade-auth/oauth/logout")
    Observable<BaseModel> logOut();
    //登录-----------------end---------------------

    //注册与找回密码-----------------start---------------------
    @POST("api/blade-user/register/send-code")
    Observable<BaseModel> sendRegisterSms(@Body RequestBody body);

    @POST("api/blade-user/register")
    Observable<BaseModel<UserModel>> registerAccount(@Body RequestBody body);

    /**
     * JSON {target, targetType 0 phone or 1 e-mail, imageKey, imageCode, tenantId}; the data is
     * the secret that forgetResetPwd sends back.
     */
    @POST("api/blade-user/forget/send-code")
    Observable<BaseModel<String>> forgetSendCode(@Body RequestBody body);

    @POST("api/blade-user/forget/reset-password")
    Observable<BaseModel> forgetResetPwd(@Body RequestBody body);
    //注册与找回密码-----------------end---------------------

    //用户信息-----------------start---------------------
    @GET("api/blade-user/info")
    Observable<BaseModel<UserInfoModel>> getMyUserInfo();

    /**
     * Multipart with the image in "avatar"; the data is the image's URL.
     */
    @POST("api/blade-user/avatar/upload")
    Observable<BaseModel<String>> imgSingleUpload(@Body MultipartBody body);

    @POST("api/blade-user/update-info")
    Observable<BaseModel> updateUserInfo(@Body RequestBody body);

    /**
     * JSON {account}, with the secret of the security check when the change comes from there.
     */
    @POST("api/blade-user/update-account")
    Observable<BaseModel> updateAccount(@Body RequestBody body);

    @POST("api/blade-user/bind-invite-code")
    Observable<BaseModel> bindInviteCode(@Query("inviteCode") String inviteCode);
    //用户信息-----------------end---------------------

    //账号安全-----------------start---------------------

    /**
     * JSON {oldPsd, psd}; the data is the secret that the password codes are sent for.
     */
    @POST("api/blade-user/password/verify")
    Observable<BaseModel<String>> verifyPwd(@Body RequestBody body);

    @POST("api/blade-user/password/send-sms")
    Observable<BaseModel> resetPwdSendSms(@Body MultipartBody body);

    @POST("api/blade-user/password/send-email")
    Observable<BaseModel> sendEmailSms(@Body MultipartBody body);

    @POST("api/blade-user/password/update")
    Observable<BaseModel> modifyPsd(@Body RequestBody body);

    /**
     * JSON {authType, authWay phone or email}: sends a code for the action authType names.
     */
    @POST("api/blade-user/auth/send-code")
    Observable<BaseModel> sendAuthSms(@Body RequestBody body);

    /**
     * JSON {authType, code, authWay}; the data is the secret that the action then sends.
     */
    @POST("api/blade-user/auth/verify-code")
    Observable<BaseModel> verifyAuthCode(@Body RequestBody body);

    /**
     * JSON {phone or email, secret}: the secret is the one verifyAuthCode gave for the change.
     * The code goes to the new phone or e-mail.
     */
    @POST("api/blade-user/bind/send-sms")
    Observable<BaseModel> sendBindSms(@Body RequestBody body);

    @POST("api/blade-user/bind/send-email")
    Observable<BaseModel> sendBindEmail(@Body RequestBody body);

    /**
     * JSON {phone or email, code, secret}.
     */
    @POST("api/blade-user/bind/phone")
    Observable<BaseModel> bindPhone(@Body RequestBody body);

    @POST("api/blade-user/bind/email")
    Observable<BaseModel> bindEmail(@Body RequestBody body);

    /**
     * JSON {secret}: deletes the account whose removal verifyAuthCode confirmed.
     */
    @POST("api/blade-user/logout-account")
    Observable<BaseModel> logoutAccount(@Body RequestBody body);

    @GET("api/blade-user/online/list")
    Observable<BaseModel<List<OnLineClientModel>>> getOnlineClient();

    @POST("api/blade-user/online/send-code")
    Observable<BaseModel> sendOnLineSmsClient(@Body RequestBody body);

    @POST("api/blade-user/online/offline")
    Observable<BaseModel> setOtherClientOffline(@Body RequestBody body);
    //账号安全-----------------end---------------------

    /**
     * The feedback (a JSON string) goes in the query string, the screenshots in the multipart
     * body.
     */
    @POST("api/blade-desk/feedback/save")
    Observable<BaseModel> insertFeedbackNew(@Query("feedbackType") String feedbackType,
                                            @Body MultipartBody body);

    //分享提取码-----------------start---------------------
    /**
     * Who shared the link and how long it stays valid, for the screen that asks for its code.
     */
    @GET("api/cloud/receive/send/link/getLinkCodeInfo")
    Observable<BaseModel<CheckInfoModel>> getLinkCodeInfo(@Query("linkId") String linkId);

    /**
     * Multipart {linkId, extractedCode}; success opens the link to this user.
     */
    @POST("api/cloud/receive/send/link/checkExtractedCodeApp")
    Observable<BaseModel> checkExtractedCodeApp(@Body MultipartBody body);
    //分享提取码-----------------end---------------------

    //版本更新-----------------start---------------------
    // appCheckInfo and trackLogInfo are the AES-encoded JSON of DmsUtils.aes2base64.
    @GET("api/app/versionInfo/getNewAppInfo")
    Observable<BaseModel<List<AppInfoModel>>> getAppInfo(@Query("appCheckInfo") String appCheckInfo);

    @GET("api/app/downloadInfo/appDownload")
    Call<ResponseBody> downloadAppFile(@Query("appCheckInfo") String appCheckInfo);

    @POST("api/app/user/insertTrackLog")
    Observable<BaseModel<String>> insertTrackLog(@Query("trackLogInfo") String trackLogInfo);
    //版本更新-----------------end---------------------
}
