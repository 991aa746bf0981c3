package com.ralrizo.ppm.cloudpage.model;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

import java.io.Serializable;

/**
 * A member of a project: id is the user's id, projectUserId the membership record's id, and
 * roleStatus the role in the project (creator, admin, user).
 */
public class ProjectTeamModel implements ISelectModel, Serializable {
    private String id;
    private String projectUserId;
    private String account;
    private String avatar;
    private String nickName;
    private String phone;
    private String roleStatus;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getProjectUserId() {
        return projectUserId;
    }

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRoleStatus() {
        return roleStatus;
    }

    @Override
    public String getDisplayName() {
        return nickName;
    }

    @Override
    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public boolean isSelect() {
        return select;
    }
}
