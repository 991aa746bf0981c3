// Stand-in for OkGo 3.x (com.lzy.net:okgo): counts the bytes of a request body as OkHttp writes them and
// hands a fresh Progress of this body to the request's UploadInterceptor.
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final Request<?, ?> request;

    public interface UploadInterceptor {
        void uploadProgress(Progress progress);
    }

    ProgressRequestBody(RequestBody delegate, Request<?, ?> request) {
        this.delegate = delegate;
        this.request = request;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        final Progress counted = new Progress();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                Progress.changeProgress(counted, byteCount, total, p -> {
                    // The interceptor is read from the request at each report, and with none
                    // nothing is told, where OkGo calls the request's callback; OkGo also passes
                    // its own Progress, not a copy.
                    UploadInterceptor interceptor = request.uploadInterceptor;
                    if (interceptor == null) return;
                    Progress copy = new Progress();
                    copy.from(p);
                    interceptor.uploadProgress(copy);
                });
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }
}
