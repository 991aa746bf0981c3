package com.ralrizo.pimcenter.main.model;

/**
 * The tenant that the app's accounts belong to.
 */
public class TenantInfoModel {
    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }
}
