package com.ralrizo.base.baseproject.net.model;

public interface IModel<T> {

    /**
     * Is the current request success
     *
     * @return true：success
     */
    boolean isSuccess();



    /**
     * HTTP-style code: NetErrorProvider treats 401 and 403 specially and everything else as a
     * business error.
     */
    int getCode();

    String getMsg();

    /**
     * get data
     *
     * @return
     */
    T getData();
}
