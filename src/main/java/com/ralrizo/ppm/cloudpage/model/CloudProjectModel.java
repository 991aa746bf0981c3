package com.ralrizo.ppm.cloudpage.model;

import com.blankj.utilcode.util.ConvertUtils;
import com.ralrizo.ppm.common.ui.adapter.IPathItem;

import java.io.Serializable;

/**
 * One cloud project. isDefault 1 and 2 mark the system projects, status 0 an archived one, and
 * userRoleStatus the current user's role (creator, admin, user). As a path node it stands for the
 * project's root folder, whose id is set by setDirId.
 */
public class CloudProjectModel implements IPathItem, Serializable {
    private String id;
    private String projectName;
    private String memo;
    private String avatar;
    private String createUser;
    private String createUserName;
    private int isDefault;
    private int status;
    private String serialNumber;
    private long usedSpace;
    private String userRoleStatus;
    private String dirId;

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getMemo() {
        return memo;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getStatus() {
        return status;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The space the project's files take, in a fitting unit.
     */
    public String getUsedSpaceUnit() {
        return ConvertUtils.byte2FitMemorySize(usedSpace, 2);
    }

    public String getUserRoleStatus() {
        return userRoleStatus;
    }

    public void setUserRoleStatus(String userRoleStatus) {
        this.userRoleStatus = userRoleStatus;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    @Override
    public String getPathId() {
        return dirId;
    }

    @Override
    public String getPathName() {
        return projectName;
    }
}
