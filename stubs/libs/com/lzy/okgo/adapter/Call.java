// Stand-in for OkGo 3.x (com.lzy.net:okgo): what Request.adapt() returns, run synchronously by the callers.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    Response<T> execute() throws Exception;
}
