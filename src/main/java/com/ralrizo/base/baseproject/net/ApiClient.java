/*
 * Builds one lazily created Retrofit and OkHttpClient pair from settings held in a single static
 * Config. Callers fill the Config through its chained setters before the first getRetrofit or
 * getHttpClient call. Each object is built once, on first request, and then cached, so later
 * Config changes are not seen. getRetrofit calls getHttpClient, so both share the same client. The
 * client gets timeouts (zero means use the default), optional body logging, extra interceptors, an
 * authenticator, a cookie jar, URL-switching and progress hooks, and finally a listener that may
 * alter the builder before build.
 */
package com.ralrizo.base.baseproject.net;

import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Authenticator;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    /**
     * Default timeouts in seconds, used when the matching Config value is left at 0: 100 seconds
     * to connect, and 600 (ten minutes) each to write and read.
     */
    private static final int CONNECT_TIMEOUT = 100;
    private static final int WRITE_TIMEOUT = 10 * 60;
    private static final int READ_TIMEOUT = 10 * 60;
    /**
     * Shared by every caller through getConfig; ApiClient reads it only while building the client
     * and Retrofit.
     */
    private static final Config CONFIG = new Config();

    private Retrofit mRetrofit;
    private OkHttpClient mHttpClient;

    public static Config getConfig() {
        return CONFIG;
    }

    private ApiClient() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when InstanceHolder is first touched, which is the
     * first getInstance call.
     */
    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Retrofit getRetrofit() {
        if (mRetrofit == null) {
            String baseUrl = CONFIG.baseUrl;
            // A base URL that is not a valid http or https URL fails here, before anything is
            // built, so mRetrofit stays null and a later call tries again.
            if (HttpUrl.parse(baseUrl) == null) {
                throw new IllegalStateException("must set baseUrl first");
            }
            // Responses are parsed by LenientGsonConverterFactory, and service methods can return
            // RxJava2 types such as Observable, which the transformers in this package then wrap.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getHttpClient())
                    .addConverterFactory(LenientGsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    public OkHttpClient getHttpClient() {
        if (mHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            Config config = CONFIG;
            // Example: setConnectTimeout(30) gives 30 seconds; leaving it unset, so it stays 0,
            // gives 100 seconds.
            builder.connectTimeout(config.connectTimeout != 0 ? config.connectTimeout : CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(config.writeTimeout != 0 ? config.writeTimeout : WRITE_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(config.readTimeout != 0 ? config.readTimeout : READ_TIMEOUT, TimeUnit.SECONDS);
            // Logging is added before the Config interceptors at BODY level, so it sees each
            // request before those interceptors change it and prints full bodies.
            if (config.logger != null) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor(config.logger);
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            if (config.interceptors != null) {
                for (Interceptor interceptor : config.interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            if (CONFIG.authenticator != null) builder.authenticator(CONFIG.authenticator);
            if (CONFIG.cookieJar != null) builder.cookieJar(CONFIG.cookieJar);
            // Both libraries register their hooks on the builder, so they must run before build;
            // afterwards the client cannot be changed.
            if (CONFIG.multiUrlEnable) {
                RetrofitUrlManager.getInstance().with(builder);
            }
            if (CONFIG.progressEnable) {
                ProgressManager.getInstance().with(builder);
            }
            // Runs last, so the listener can override anything set above, for example HTTPS
            // settings.
            if (CONFIG.buildListener != null) {
                CONFIG.buildListener.onBuild(builder);
            }
            // Cached from here on; Config edits made after this point have no effect on the
            // client.
            mHttpClient = builder.build();
        }
        return mHttpClient;
    }

    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();

    }

    public static class Config {

        private String baseUrl;
        private int connectTimeout;
        private int writeTimeout;
        private int readTimeout;
        private HttpLoggingInterceptor.Logger logger;
        private Interceptor[] interceptors;
        private Authenticator authenticator;
        private boolean multiUrlEnable;
        private boolean progressEnable;
        private CookieJar cookieJar;
        private IClientBuildListener buildListener;

        /**
         * Set the baseUrl of client.
         *
         * @param baseUrl             baseUrl
         *
         * @return ApiClient.Config
         */
        public Config setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Set the connectTimeout of client.
         *
         * @param connectTimeout             connectTimeout
         *
         * @return ApiClient.Config
         */
        public Config setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * Set the readTimeout of client.
         *
         * @param readTimeout             readTimeout
         *
         * @return ApiClient.Config
         */
        public Config setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * Set the writeTimeout of client.
         *
         * @param writeTimeout             writeTimeout
         *
         * @return ApiClient.Config
         */
        public Config setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Config setLogger(HttpLoggingInterceptor.Logger logger) {
            this.logger = logger;
            return this;
        }

        public Config setInterceptors(Interceptor... interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Config setAuthenticator(Authenticator authenticator) {
            this.authenticator = authenticator;
            return this;
        }

        public Config setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public Config setMultiUrlEnable(boolean multiUrlEnable) {
            this.multiUrlEnable = multiUrlEnable;
            return this;
        }

        public Config setProgressEnable(boolean progressEnable) {
            this.progressEnable = progressEnable;
            return this;
        }

        public Config setBuildListener(IClientBuildListener buildListener) {
            this.buildListener = buildListener;
            return this;
        }
    }

    public interface IClientBuildListener {
        void onBuild(OkHttpClient.Builder builder);
    }
}
