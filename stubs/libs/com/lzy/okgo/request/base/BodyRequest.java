// Stand-in for OkGo 3.x (com.lzy.net:okgo): a request that sends a body (POST, PUT).
package com.lzy.okgo.request.base;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private transient RequestBody requestBody;

    protected BodyRequest(String method, String url) {
        super(method, url);
    }

    public R upRequestBody(RequestBody body) {
        requestBody = body;
        return (R) this;
    }

    public R upBytes(byte[] bytes, MediaType mediaType) {
        requestBody = RequestBody.create(mediaType, bytes);
        return (R) this;
    }

    // With no body set this gives null; OkGo builds one from params.
    @Override
    protected RequestBody getRequestBody() {
        return requestBody;
    }
}
