package com.ralrizo.base.baseproject.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.LanguageUtils;
import com.ralrizo.base.baseproject.BaseApplication;

/**
 * App settings and login state, kept in one SharedPreferences file of the application context.
 */
public class SharedPrefUtils {

    /** The backend every request and shared link is built on; a server on this machine by default. */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static final String PREF_NAME = "base_shared_pref";

    private static SharedPreferences getSp() {
        return BaseApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    private static void put(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static String getBaseUrl() {
        return getSp().getString("baseUrl", DEFAULT_BASE_URL);
    }

    /**
     * Logged in only while the login flag is set and a token is kept: requests carry that token,
     * so a flag without one (or a cleared token on logout) counts as logged out.
     */
    public static boolean getHasLogin() {
        return getSp().getBoolean("hasLogin", false) && !TextUtils.isEmpty(getToken());
    }

    public static void putLogin(boolean hasLogin) {
        put("hasLogin", hasLogin);
    }

    /** "token_type access_token", sent with every request. */
    public static String getToken() {
        return getSp().getString("token", "");
    }

    public static void putToken(String token) {
        put("token", token);
    }

    public static String getAccessToken() {
        return getSp().getString("accessToken", "");
    }

    public static void putAccessToken(String accessToken) {
        put("accessToken", accessToken);
    }

    public static void putRefreshToken(String refreshToken) {
        put("refreshToken", refreshToken);
    }

    public static boolean getHasAgree() {
        return getSp().getBoolean("hasAgree", false);
    }

    public static void putHasAgree(boolean hasAgree) {
        put("hasAgree", hasAgree);
    }

    /** The server's RSA public key (Base64), used to encode passwords. */
    public static String getKeyStr() {
        return getSp().getString("keyStr", "");
    }

    public static void putKeyStr(String keyStr) {
        put("keyStr", keyStr);
    }

    /** The secret the server returned with the last reset-password code. */
    public static String getForgetSmsKeyStr() {
        return getSp().getString("forgetSmsKeyStr", "");
    }

    public static void putForgetSmsKeyStr(String keyStr) {
        put("forgetSmsKeyStr", keyStr);
    }

    public static String getTenantIdStr() {
        return getSp().getString("tenantId", "");
    }

    public static void putTenantIdStr(String tenantId) {
        put("tenantId", tenantId);
    }

    /** The app's language code ("zh", "en", ...), as LanguageUtils applies it. */
    public static String getLanguage() {
        return LanguageUtils.getAppContextLanguage().getLanguage();
    }

    public static boolean getShowPassword() {
        return getSp().getBoolean("showPassword", false);
    }

    public static void putShowPassword(boolean showPassword) {
        put("showPassword", showPassword);
    }

    /** Whether the nickname prompt may still be shown; true until the user answers it. */
    public static boolean getShowNicknameDialog() {
        return getSp().getBoolean("showNicknameDialog", true);
    }

    public static void pubShowNicknameDialog(boolean show) {
        put("showNicknameDialog", show);
    }

    /** "oss" or "minio", as the server last answered. */
    public static String getUploadType() {
        return getSp().getString("uploadType", "");
    }

    public static void putUploadType(String uploadType) {
        put("uploadType", uploadType);
    }
}
