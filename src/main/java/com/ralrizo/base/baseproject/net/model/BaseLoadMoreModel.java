package com.ralrizo.base.baseproject.net.model;

/**
 * load more data model
 *
 * @param <T>
 */
public class BaseLoadMoreModel<T> extends BaseModel<T> {

    /**
     * 分页总数
     */
    private int total;

    /**
     * total is not set here, so it stays 0 unless filled another way.
     */
    public BaseLoadMoreModel(boolean success, T d, String code, String msg) {
     super(success,d,code,msg);
    }

    /**
     * get total count
     *
     * @return
     */
    public int getTotal() {
        return total;
    }
}
