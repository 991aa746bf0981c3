// Stand-in for me.jessyan:progressmanager, which no registry serves; an OkHttp interceptor.
package me.jessyan.progressmanager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports how far the response bodies of registered URLs have been read: a client built with
 * with(builder) tells the listeners of a response's URL (its fragment left out) as the body is read.
 */
public final class ProgressManager {

    private static final ProgressManager INSTANCE = new ProgressManager();
    /** Least time between two reports of one body, in ms; the end is always reported. */
    private static final long REFRESH_TIME = 150;

    /**
     * A plain map holds the listeners for good here; the library keeps them in a WeakHashMap.
     */
    private final Map<String, List<ProgressListener>> mResponseListeners = new HashMap<>();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        // Only response bodies are wrapped here; the library also wraps request bodies for its
        // addRequestListener.
        return builder.addInterceptor(chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);
            List<ProgressListener> listeners;
            synchronized (mResponseListeners) {
                listeners = mResponseListeners.get(request.url().newBuilder().fragment(null).build().toString());
                listeners = listeners == null ? null : new ArrayList<>(listeners);
            }
            if (listeners == null || response.body() == null) {
                return response;
            }
            return response.newBuilder().body(new ProgressResponseBody(response.body(), listeners)).build();
        });
    }

    public void addResponseListener(String url, ProgressListener listener) {
        synchronized (mResponseListeners) {
            List<ProgressListener> listeners = mResponseListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mResponseListeners.put(url, listeners);
            }
            listeners.add(listener);
        }
    }

    private static final class ProgressResponseBody extends ResponseBody {
        private final ResponseBody mDelegate;
        private final List<ProgressListener> mListeners;
        private final ProgressInfo mInfo = new ProgressInfo(System.currentTimeMillis());
        private BufferedSource mSource;

        ProgressResponseBody(ResponseBody delegate, List<ProgressListener> listeners) {
            mDelegate = delegate;
            mListeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() {
            return mDelegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mDelegate.source()) {
                    private long mLastReport = -REFRESH_TIME;
                    private boolean mDone;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            // Listeners are called on the thread that reads the body, where the
                            // library posts its reports to the main thread.
                            for (ProgressListener listener : mListeners) {
                                listener.onError(mInfo.getId(), e);
                            }
                            throw e;
                        }
                        long now = System.currentTimeMillis();
                        if (read != -1) {
                            // Only the byte count is kept; the library's ProgressInfo also carries
                            // the content length, the speed and a finish flag.
                            mInfo.addBytes(read);
                        }
                        if (read == -1 ? !mDone : now - mLastReport >= REFRESH_TIME) {
                            mDone = read == -1;
                            mLastReport = now;
                            for (ProgressListener listener : mListeners) {
                                listener.onProgress(mInfo);
                            }
                        }
                        return read;
                    }
                });
            }
            return mSource;
        }
    }
}
