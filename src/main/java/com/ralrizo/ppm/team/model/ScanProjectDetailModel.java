package com.ralrizo.ppm.team.model;

/**
 * The join link (and QR code) of a project: createUser is the one who made it.
 */
public class ScanProjectDetailModel {
    private String id;
    private String fkProjectId;
    private String createUser;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getFkProjectId() {
        return fkProjectId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateTime() {
        return createTime;
    }
}
