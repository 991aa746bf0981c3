package com.ralrizo.base.baseproject.net;

import com.ralrizo.base.baseproject.net.error.NetError;

/**
 * A callback pair for one request result: the data on success, or a NetError on failure.
 */
public interface ResponseListener<T> {

    /**
     * request response success
     *
     * @param data
     */
    void onSuccess(T data);

    /**
     * request response error
     *
     * @param error
     *
     * @return
     */
    boolean handleError(NetError error);
}
