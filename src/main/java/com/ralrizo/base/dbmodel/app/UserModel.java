/*
 * Holds the logged-in user exactly as the login endpoint returns it: field names match the JSON
 * keys, and the same object is stored as a greenDAO row keyed by user_id. It answers the IModel
 * success check itself because the response has no envelope. Success means an access token came
 * back, and msg carries the server's text on failure without being stored.
 */
package com.ralrizo.base.dbmodel.app;

import android.text.TextUtils;

import com.ralrizo.base.baseproject.net.model.IModel;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 当前登录用户：登录接口直接返回的令牌信息（字段名即 JSON 名），同时存表
 */
@Entity
public class UserModel implements IModel<UserModel> {
    /**
     * user_id is the primary key, so the table holds at most one row per user id.
     */
    @Id
    private String user_id;
    private String account;
    private String avatar;
    private String access_token;
    private String refresh_token;
    private String token_type;
    /**
     * 短信登录时新注册的账号
     */
    private boolean new_register;

    /**
     * 登录失败时服务端的提示
     */
    @Transient
    private String msg;

    /**
     * greenDAO uses this constructor when loading; msg is not a column, so a loaded user has a
     * null msg.
     */
    public UserModel(String user_id, String account, String avatar, String access_token,
                     String refresh_token, String token_type, boolean new_register) {
        this.user_id = user_id;
        this.account = account;
        this.avatar = avatar;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.token_type = token_type;
        this.new_register = new_register;
    }

    public UserModel() {
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccess_token() {
        return this.access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return this.refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getToken_type() {
        return this.token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public boolean isNew_register() {
        return this.new_register;
    }

    public void setNew_register(boolean new_register) {
        this.new_register = new_register;
    }

    /**
     * 登录接口不包在 BaseModel 里：拿到令牌即成功
     */
    @Override
    public boolean isSuccess() {
        // A null or empty token counts as failure: a body with only msg and no access_token gives
        // false, and getMsg() supplies the reason.
        return !TextUtils.isEmpty(access_token);
    }

    @Override
    public int getCode() {
        // A fixed 200, because success is decided by isSuccess alone and not by a status code.
        return 200;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public UserModel getData() {
        // The body is itself the payload, so the model returns itself as the data.
        return this;
    }
}
