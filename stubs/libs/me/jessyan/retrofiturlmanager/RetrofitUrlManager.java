// Stand-in for me.jessyan:retrofit-url-manager, which no registry serves; an OkHttp interceptor.
package me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Lets requests leave the client's base URL. A URL marked with "#url_ignore" is kept as it is: the
 * marker and what follows it are taken off before the request goes out. The app sets no other base
 * URL, so every other request goes out unchanged.
 */
public final class RetrofitUrlManager {

    private static final String IDENTIFICATION_IGNORE = "#url_ignore";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            Request request = chain.request();
            String url = request.url().toString();
            int marker = url.indexOf(IDENTIFICATION_IGNORE);
            return chain.proceed(marker < 0 ? request : request.newBuilder().url(url.substring(0, marker)).build());
        });
    }
}
