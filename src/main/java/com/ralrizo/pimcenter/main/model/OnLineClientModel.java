/*
 * A JSON model of one active login session on the user's account: a flag that marks the session
 * making the request, and a nested LoginInfo with the session id, browser, operating system and
 * createTime. It has only getters, so the values come from deserialisation.
 */
package com.ralrizo.pimcenter.main.model;

/**
 * One place where the user is logged in; current marks the one asking.
 */
public class OnLineClientModel {
    private boolean current;
    private LoginInfo loginInfo;

    public boolean isCurrent() {
        return current;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * The class is static nested, so Gson can create it without an outer OnLineClientModel
     * instance.
     */
    public static class LoginInfo {
        private String id;
        private String browser;
        private String operateSystem;
        private String createTime;

        public String getId() {
            return id;
        }

        public String getBrowser() {
            return browser;
        }

        public String getOperateSystem() {
            return operateSystem;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
