/*
 * Response wrapper holding data, a string code, a message and a success flag. getCode turns the
 * string code into an HTTP-like number, and isSuccess needs both the flag and a code of 200.
 */
package com.ralrizo.base.baseproject.net.model;

import android.text.TextUtils;

/**
 * 基础请求结果
 */
public class BaseModel<T> implements IModel<T> {
    private T data;
    private String code;
    private String msg;
    private boolean success;

    public BaseModel(boolean success, T d, String code, String msg) {
        this.success = success;
        this.data = d;
        this.code = code;
        this.msg = msg;
    }

    /**
     * Is the current request success
     *
     * @return true：success
     */
    @Override
    public boolean isSuccess() {
        return success && getCode() == 200;
    }

    @Override
    public int getCode() {
        // Only "S0001" (401) and "S0007" (403) are recognized; any other code, including null,
        // maps to 200. So success=true with code "S0007" still makes isSuccess false.
        if (TextUtils.equals("S0001", code)) {
            return 401;
        }else if(TextUtils.equals("S0007", code)){
            return 403;
        }
        return 200;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }
}
