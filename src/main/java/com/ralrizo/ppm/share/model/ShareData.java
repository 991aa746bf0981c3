/*
 * One page of share entries plus the server's total count; getList returns records.
 */
package com.ralrizo.ppm.share.model;

import java.util.List;

/**
 * Description: 我的分享中数据类
 */
public class ShareData {
    public List<ShareModel> getList() {
        return records;
    }

    private List<ShareModel> records;


    public int getTotal() {
        return total;
    }

    private int total;
}
