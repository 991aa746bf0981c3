package com.ralrizo.base.baseproject.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the account and file screens: names, times, passwords and the encodings the
 * server expects.
 */
public class DmsUtils {

    /** The AES-128 key shared with the app update service (placeholder, like its app id). */
    private static final String AES_KEY = "YOUR_AES_KEY_128";

    /** Characters a file or folder name may not contain. */
    private static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";

    private static final String RANDOM_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * The password encrypted with the server's RSA public key (SharedPrefUtils.getKeyStr(), Base64
     * X.509), as Base64. Without a usable key it gives "" and the server refuses the request.
     */
    public static String rsaEncode(String password) {
        try {
            byte[] keyBytes = Base64.decode(SharedPrefUtils.getKeyStr(), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The text AES-encrypted (ECB, PKCS5 padding) with the update service's key, as Base64.
     */
    public static String aes2base64(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A name is valid when it is not blank and has none of \ / : * ? " < > |. */
    public static boolean isFileNameValid(String name) {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return false;
        }
        for (char c : name.toCharArray()) {
            if (INVALID_FILE_NAME_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** The name without its suffix: "plan.v2.pdf" gives "plan.v2". */
    public static String getFileName(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The suffix with its dot (".pdf"), or "" for a name without one, such as a folder. */
    public static String getFileNameSuffix(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot) : "";
    }

    /** Drops the seconds of a time at the end of the text: "... 2024-05-01 10:20:30" ends "10:20". */
    public static String getTimeNoSecond(String time) {
        return time == null ? null : time.replaceFirst("(\\d{1,2}:\\d{2}):\\d{2}$", "$1");
    }

    /** An account name may have 1 to 20 characters. */
    public static boolean checkAccountLen(String account) {
        return account != null && account.length() >= 1 && account.length() <= 20;
    }

    /**
     * True (after telling the user) when the password breaks the rule: 8 to 16 characters with
     * both letters and digits.
     */
    public static boolean judgePwd(String password) {
        if (password.matches("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{8,16}$")) {
            return false;
        }
        ToastUtils.showShort(R.string.password_rule);
        return true;
    }

    /** A 4-character code for a shared link, without look-alike characters. */
    public static String generateRandomString() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /** e.g. "Xiaomi MI 9 Android 11". */
    public static String getDeviceInfo() {
        return DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel() + " Android " + DeviceUtils.getSDKVersionName();
    }

    /**
     * The query parameters of the link in the text (after its "?"), e.g. from a pasted share link.
     */
    public static Map<String, String> parseURLParams(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.indexOf('?') < 0) {
            return params;
        }
        for (String pair : text.substring(text.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** Switches the app between Chinese and English. */
    public static void changeLanguage() {
        boolean chinese = TextUtils.equals(LanguageUtils.getAppContextLanguage().getLanguage(), Locale.CHINESE.getLanguage());
        LanguageUtils.applyLanguage(chinese ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
    }
}
