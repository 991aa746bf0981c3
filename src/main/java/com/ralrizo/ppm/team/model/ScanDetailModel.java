package com.ralrizo.ppm.team.model;

/**
 * The join link (and QR code) of the user's team: fkUserId is the team owner.
 */
public class ScanDetailModel {
    private String id;
    private String fkUserId;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getFkUserId() {
        return fkUserId;
    }

    public String getCreateTime() {
        return createTime;
    }
}
