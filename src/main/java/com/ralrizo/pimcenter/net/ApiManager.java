/*
 * Builds the ApiService proxy from ApiClient's shared Retrofit on the first call, then returns
 * that same cached instance.
 */
package com.ralrizo.pimcenter.net;

import com.ralrizo.base.baseproject.net.ApiClient;

public class ApiManager {
    private static ApiService mApiService;

    public static ApiService getApiService() {
        if (mApiService == null) {
            mApiService = ApiClient.getInstance().getRetrofit().create(ApiService.class);
        }
        return mApiService;
    }
}
