package com.ralrizo.base.baseproject.net;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 配置 Retrofit
 */
public interface NetProvider {

    /**
     * 配置 base URL
     */
    String configBaseUrl();

    /**
     * 配置是否开启多 base URL 模式
     */
    boolean configMultiUrlEnable();

    /**
     * 配置连接超时时间（单位：秒）
     */
    long configConnectTimeoutSeconds();

    /**
     * 配置读取超时时间（单位：秒）
     */
    long configReadTimeoutSeconds();

    /**
     * 配置写入超时时间（单位：秒）
     */
    long configWriteTimeoutSeconds();

    /**
     * 配置是否开启上传下载进度监听
     */
    boolean configProgressEnable();

    /**
     * 配置拦截器
     */
    Interceptor[] configInterceptors();

    /**
     * 配置是否开启调试模式
     */
    HttpLoggingInterceptor.Logger configLogEnable();

    /**
     * 配置 https 配置
     */
    void configHttps(OkHttpClient.Builder builder);

    /**
     * 配置 cookie
     */
    CookieJar configCookie();

}
