package com.ralrizo.base.baseproject.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.EncryptUtils;
import com.ralrizo.StandInBackend;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.model.UserInfoModel;
import com.ralrizo.base.baseproject.net.error.NetError;
import com.ralrizo.base.baseproject.net.model.BaseModel;
import com.ralrizo.base.baseproject.net.model.IModel;
import com.ralrizo.base.baseproject.net.transformer.ApiTransformer;
import com.ralrizo.base.baseproject.utils.DmsUtils;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.pimcenter.main.model.PictureCodeModel;
import com.ralrizo.pimcenter.main.model.PublicKeyModel;
import com.ralrizo.pimcenter.net.ApiManager;
import com.ralrizo.pimcenter.net.ApiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.GET;
import retrofit2.http.Url;
import standin.BackendServer;
import standin.State;

/**
 * How the app judges answers (ApiTransformer, ApiObserver, NetError) against the backend stand-in,
 * through ApiClient with its LenientGsonConverterFactory and the login token interceptor.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    /** Any path of the stand-in, read as a BaseModel. */
    interface Probe {
        @GET
        Observable<BaseModel<Object>> get(@Url String url);
    }

    private BackendServer backend;
    private ApiService account;

    @Before
    public void setUp() {
        backend = StandInBackend.get();
        account = ApiManager.getApiService();
    }

    @Test
    public void tokenRequiredThenSentAfterLogin() {
        // Before any login the request carries no token, and the answer is classed as
        // UN_LOGIN_ERROR.
        NetError unLogin = error(account.getMyUserInfo());
        assertEquals(NetError.UN_LOGIN_ERROR, unLogin.getErrorType());

        smsLogin("13900000001");
        BaseModel<UserInfoModel> info = model(account.getMyUserInfo());
        assertEquals("13900000001", info.getData().getPhone());
    }

    @Test
    public void refusedAnswersAreBusinessErrorsWithTheServersMessage() {
        PictureCodeModel picture = model(account.getPictureCode());
        NetError wrongCode = error(account.forgetSendCode(json("{target:'13900000009',targetType:'0',imageKey:'"
                + picture.getKey() + "',imageCode:'x'}")));
        assertEquals(NetError.BUSINESS_ERROR, wrongCode.getErrorType());
        assertEquals("图片验证码错误", wrongCode.getMessage());

        PublicKeyModel key = model(account.getPublicKey());
        // The public key is stored before rsaEncode is called. The password goes out as the
        // lowercase MD5 hex of the plain text, RSA-encoded, and the unknown user name is refused
        // as a business error.
        SharedPrefUtils.putKeyStr(key.getPublicKey());
        Map<String, String> login = new HashMap<>();
        login.put("grantType", "password");
        login.put("username", "nobody");
        login.put("password", DmsUtils.rsaEncode(EncryptUtils.encryptMD5ToString("secret").toLowerCase()));
        NetError refused = error(account.loginAuthCloud(login));
        assertEquals(NetError.BUSINESS_ERROR, refused.getErrorType());
        assertEquals("用户名或密码错误", refused.getMessage());
    }

    @Test
    public void anotherUsersDeviceIsForbidden() {
        smsLogin("13900000002");
        // Picks the first session belonging to the first user. Its id is the device that the
        // second user then tries to put offline.
        String othersDevice = backend.state.sessions.values().stream()
                .filter(s -> backend.state.users.get(s.userId).phone.equals("13900000002"))
                .findFirst().get().id;
        // Logging in again replaces the stored token, so the next request is sent as 13900000003
        // and targets a device that is not its own.
        smsLogin("13900000003");
        NetError forbidden = error(account.setOtherClientOffline(json("{id:'" + othersDevice + "',code:'1',authWay:'phone'}")));
        assertEquals(NetError.AUTH_ERROR, forbidden.getErrorType());
    }

    @Test
    public void httpErrors() {
        // The probe is built from the app's own Retrofit, so it shares the app's converter factory
        // and interceptors.
        Probe probe = ApiClient.getInstance().getRetrofit().create(Probe.class);
        NetError notFound = error(probe.get("api/no/such/path"));
        assertEquals(NetError.OTHER_ERROR, notFound.getErrorType());
        assertEquals("No such endpoint: GET /api/no/such/path", notFound.getMessage());

        Map<String, Object> noBlockX = new HashMap<>();
        // blockingFirst skips ApiTransformer, so the key is read straight from the answer. Leaving
        // blockX out then makes the verify call fail as SERVER_ERROR.
        noBlockX.put("key", account.puzzleCaptcha().blockingFirst().getData().getKey());
        assertEquals(NetError.SERVER_ERROR, error(account.verifyPuzzleCaptcha(noBlockX)).getErrorType());
    }

    @Test
    public void lenientBodyIsReadMalformedOneIsParseError() {
        smsLogin("13900000004");
        Probe probe = ApiClient.getInstance().getRetrofit().create(Probe.class);
        // The uploaded body is not strict JSON, since keys and the value ok are unquoted, yet the
        // lenient converter still reads data as 'read'.
        BaseModel<Object> lenient = model(probe.get(upload("{success:true,code:'200',msg:ok,data:'read'}")));
        assertEquals("read", lenient.getData());

        NetError malformed = error(probe.get(upload("<html>not json</html>")));
        assertEquals(NetError.PARSE_ERROR, malformed.getErrorType());
    }

    /** Logs in by SMS as LoginPresenter does (the slider solved, the code read from the stand-in). */
    private void smsLogin(String phone) {
        String key = account.puzzleCaptcha().blockingFirst().getData().getKey();
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("blockX", Integer.parseInt(backend.state.captchas.get(key).answer));
        assertTrue(account.verifyPuzzleCaptcha(params).blockingFirst().getData());
        // The same map, now holding key, blockX and phone, asks for the SMS, after the verify step
        // has passed.
        params.put("phone", phone);
        String smsKey = account.sendSmsByPuzzleCaptcha(params).blockingFirst().getData();
        State.Code code = backend.state.codes.get(smsKey);

        Map<String, String> login = new HashMap<>();
        login.put("grantType", "sms");
        login.put("username", phone);
        UserModel user = model(account.loginBySms(smsKey, code.code, login));
        // The token is stored as the token type, a space and the access token, for example "bearer
        // abc".
        SharedPrefUtils.putToken(user.getToken_type() + " " + user.getAccess_token());
    }

    /** Stores the text as the user's avatar and gives its URL. */
    private String upload(String content) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("avatar", "a.txt", RequestBody.create(MediaType.parse("text/plain"), content))
                .build();
        BaseModel<String> url = model(account.imgSingleUpload(body));
        return url.getData();
    }

    private static RequestBody json(String lenientJson) {
        // Gson reads the lenient text and writes it back as strict JSON, so {id:'7'} goes out as
        // {"id":"7"}.
        return RequestBody.create(MediaType.parse("application/json"),
                com.google.gson.JsonParser.parseString(lenientJson).toString());
    }

    /** The request through ApiTransformer and ApiObserver, as BasePresenter.subscribe runs it. */
    private static <T extends IModel> Object run(Observable<T> request) {
        Object[] out = new Object[1];
        // Whichever callback fires writes into the one-slot array, because the anonymous observer
        // cannot assign a local variable.
        request.compose(new ApiTransformer<T>()).subscribe(new ApiObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(T t) {
                out[0] = t;
            }

            @Override
            public void onFailed(NetError e) {
                out[0] = e;
            }
        });
        // The slot is read as soon as subscribe returns. It holds a result only when the request
        // and its callback finished inside subscribe; otherwise it is null.
        return out[0];
    }

    @SuppressWarnings("unchecked")
    private static <M> M model(Observable<? extends IModel> request) {
        Object out = run(request);
        // A failure becomes a test failure carrying the server's message. A success is cast to
        // whatever type the caller assigns it to.
        if (out instanceof NetError) {
            throw new AssertionError("failed: " + ((NetError) out).getMessage());
        }
        return (M) out;
    }

    private static NetError error(Observable<? extends IModel> request) {
        // If the request succeeded, this cast throws ClassCastException and fails the test.
        return (NetError) run(request);
    }
}
