/*
 * Exception carrying a category (errorType, one of the constants below), an optional code and one
 * of three sources of text, depending on the constructor. getMessage prefers the "msg" field of an
 * HTTP error body, then the detail message, then a localized fallback string.
 */
package com.ralrizo.base.baseproject.net.error;

import com.blankj.utilcode.util.StringUtils;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.R;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 请求结果统一异常类
 */
public class NetError extends Exception {

    public static final int CONNECT_ERROR = 0;
    public static final int PARSE_ERROR = 1;
    public static final int BUSINESS_ERROR = 2;
    public static final int UN_LOGIN_ERROR = 3;
    public static final int AUTH_ERROR = 4;
    public static final int SERVER_ERROR = 5;
    public static final int OTHER_ERROR = 6;

    private Throwable exception;
    private String detailMessage;
    private HttpException httpException;
    private int errorType;
    private int errorCode;

    public NetError(Throwable throwable, int errorType) {
        this.exception = throwable;
        this.errorType = errorType;
    }

    public NetError(HttpException httpException, int errorType) {
        this.httpException = httpException;
        this.errorType = errorType;
    }

    public NetError(String detailMessage, int errorType, int errorCode) {
        this.detailMessage = detailMessage;
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        // Only the HttpException constructor fills this, and NetErrorProvider uses it only for
        // statuses other than 401, 403 and 5xx. If reading the body or finding "msg" throws, the
        // exception is swallowed and the lookup falls through.
        if (httpException != null) {
            try {
                String message;
                message = httpException.response().errorBody().string();
                message = new JSONObject(message).getString("msg");
                return message;
            } catch (Exception ignored) {

            }
        }
        if (!StringUtils.isEmpty(detailMessage)) {
            return detailMessage;
        }
        // Reached for errors built from a Throwable, and for HTTP errors whose body had no
        // readable msg.
        return BaseApplication.getContext().getString(R.string.net_error_other);
    }

    /**
     * get error type
     *
     * @return errorType
     */
    public int getErrorType() {
        return errorType;
    }

    /**
     * get error code
     *
     * @return errorCode
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
