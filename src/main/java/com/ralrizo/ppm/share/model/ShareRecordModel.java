package com.ralrizo.ppm.share.model;

/**
 * Who browsed ("read") or downloaded ("down") a share, and when.
 */
public class ShareRecordModel {
    private String userName;
    private String avatar;
    private String recordType;
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getCreateTime() {
        return createTime;
    }
}
