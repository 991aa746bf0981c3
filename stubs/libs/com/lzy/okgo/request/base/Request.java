// Stand-in for OkGo 3.x (com.lzy.net:okgo): one HTTP request built on OkHttp. It is Serializable (kept in
// Progress.request); the converter, call and interceptor are not.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.RequestBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> implements Serializable {
    private final String method;
    private final String url;
    private transient Converter<T> converter;
    private transient okhttp3.Call rawCall;
    transient ProgressRequestBody.UploadInterceptor uploadInterceptor;

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getBaseUrl() {
        return url;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** Told of the bytes sent; it may be set after getRawCall(). */
    public R uploadInterceptor(ProgressRequestBody.UploadInterceptor interceptor) {
        uploadInterceptor = interceptor;
        return (R) this;
    }

    protected RequestBody getRequestBody() {
        return null;
    }

    /** The OkHttp call of this request, made once. */
    public synchronized okhttp3.Call getRawCall() {
        if (rawCall == null) {
            RequestBody body = getRequestBody();
            okhttp3.Request request = new okhttp3.Request.Builder().url(url)
                    .method(method, body == null ? null : new ProgressRequestBody(body, this)).build();
            rawCall = OkGo.getInstance().getOkHttpClient().newCall(request);
        }
        return rawCall;
    }

    /** The call runs the request and converts its body; a failure or an HTTP error comes back as the Response's exception. */
    public Call<T> adapt() {
        return () -> {
            try (okhttp3.Response response = getRawCall().execute()) {
                T body = converter.convertResponse(response);
                if (response.isSuccessful()) return Response.success(body);
                return Response.error(body, new IOException("HTTP " + response.code() + " " + response.message()));
            } catch (Throwable e) {
                return Response.error(null, e);
            }
        };
    }
}
