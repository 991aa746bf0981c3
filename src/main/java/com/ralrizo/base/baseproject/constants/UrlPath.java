package com.ralrizo.base.baseproject.constants;

import android.text.TextUtils;

/**
 * Web pages and images served by the backend that SharedPrefUtils.getBaseUrl() points at.
 * The page constants take getWebParam() (which starts the query) where the callers append it.
 */
public class UrlPath {

    public static final String HELP_URL = SharedPrefUtils.getBaseUrl() + "web/help";

    public static final String HELP_DETAIL_URL = SharedPrefUtils.getBaseUrl() + "web/help/detail";

    public static final String MY_FEEDBACK_URL = SharedPrefUtils.getBaseUrl() + "web/feedback";

    public static final String MEMBER_PRIVILEGE_URL = SharedPrefUtils.getBaseUrl() + "web/member/privilege";

    public static final String MEMBER_SERVICE_AGREEMENT = SharedPrefUtils.getBaseUrl() + "web/member/agreement";

    /**
     * The query every web page gets: the app language, so the page matches the app.
     */
    public static String getWebParam() {
        return "?language=" + SharedPrefUtils.getLanguage();
    }

    /**
     * A full url (with a scheme such as http:// or file://) is used as it is; anything else is a
     * path on the backend.
     */
    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return SharedPrefUtils.getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Avatars are served like any other image.
     */
    public static String getImageUserUrl(String url) {
        return getImageUrl(url);
    }
}
