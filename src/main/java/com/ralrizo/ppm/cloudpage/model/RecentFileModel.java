package com.ralrizo.ppm.cloudpage.model;

import android.text.TextUtils;

/**
 * One entry of the access history: a project file ("file") or a share link ("link", with its
 * linkPath). accessTime is "yyyy-MM-dd HH:mm:ss".
 */
public class RecentFileModel {
    private String accessSourceId;
    private String accessSourceName;
    private String accessSourceCreator;
    private String accessSourceCreatorName;
    private String accessSourceLocation;
    private String accessTime;
    private String fileSuffix;
    private String fkFileId;
    private String fkProjectId;
    private String isModel;
    private String linkPath;

    public String getAccessSourceId() {
        return accessSourceId;
    }

    public String getAccessSourceName() {
        return accessSourceName;
    }

    public String getAccessSourceCreator() {
        return accessSourceCreator;
    }

    public String getAccessSourceCreatorName() {
        return accessSourceCreatorName;
    }

    public String getAccessSourceLocation() {
        return accessSourceLocation;
    }

    public String getAccessTime() {
        return accessTime;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getFkFileId() {
        return fkFileId;
    }

    public String getFkProjectId() {
        return fkProjectId;
    }

    public String getLinkPath() {
        return linkPath;
    }

    /**
     * The file name with its suffix replaced by the given one (no dot), as
     * ProjectFileOrDirModel.getConvertFileName does.
     */
    public String getConvertFileName(String suffix) {
        if (TextUtils.isEmpty(accessSourceName) || !accessSourceName.contains(".")) {
            return accessSourceName;
        }
        return accessSourceName.substring(0, accessSourceName.lastIndexOf(".")) + "." + suffix;
    }

    /**
     * Lightweight models (wlk, wlkx) and parsed models (isModel "3") open in the viewer.
     */
    public boolean isModelPreviewFormat() {
        String name = accessSourceName.toLowerCase();
        return name.endsWith("wlkx") || name.endsWith("wlk") || TextUtils.equals("3", isModel);
    }
}
