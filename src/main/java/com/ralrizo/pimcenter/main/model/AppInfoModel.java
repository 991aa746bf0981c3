package com.ralrizo.pimcenter.main.model;

/**
 * The newest published version of the app; versionCode is an integer string, fileSize the APK's
 * bytes.
 */
public class AppInfoModel {
    private String versionCode;
    private String versionName;
    private String versionDescription;
    private long fileSize;
    private String updateTime;
    private boolean isForceUpdate;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isIsForceUpdate() {
        return isForceUpdate;
    }
}
