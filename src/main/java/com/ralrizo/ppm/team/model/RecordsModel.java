/*
 * One row of a team member list, filled from the server and also built by the app through its
 * setters. As an ISelectModel it carries its own check mark for multi-select lists and shows
 * memberName as its label. tstatus decides which phone applies: uphone for a registered member,
 * tphone for an invited number.
 */
package com.ralrizo.ppm.team.model;

import com.ralrizo.base.baseproject.ui.widget.select.ISelectModel;

import java.io.Serializable;

/**
 * A member of my team (or a team I joined): fkMemberId is the member's user id, tstatus 1 a
 * registered member (uphone his phone), else an invited phone number (tphone) with no account
 * yet. hasAdd marks a member already in the project being filled.
 */
public class RecordsModel implements ISelectModel, Serializable {
    private String id;
    private String fkMemberId;
    private String account;
    private String avatar;
    private String memberName;
    private String email;
    private int sex;
    private int tstatus;
    private String tphone;
    private String uphone;
    private String createTime;
    /**
     * Has a getter only, so its value comes from the server data; nothing here sets it.
     */
    private boolean hasAdd;
    /**
     * Check mark kept by the multi-select screens through setSelect and isSelect.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The member's user id; MyTeamRemoveActivity compares it with the current user's id to keep
     * the user off the removal list.
     */
    public String getFkMemberId() {
        return fkMemberId;
    }

    public void setFkMemberId(String fkMemberId) {
        this.fkMemberId = fkMemberId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTstatus() {
        return tstatus;
    }

    public void setTstatus(int tstatus) {
        this.tstatus = tstatus;
    }

    public String getTphone() {
        return tphone;
    }

    public void setTphone(String tphone) {
        this.tphone = tphone;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isHasAdd() {
        return hasAdd;
    }

    @Override
    public String getDisplayName() {
        return memberName;
    }

    /**
     * The Boolean is unboxed, so a null argument throws NullPointerException.
     */
    @Override
    public void setSelect(Boolean select) {
        this.select = select;
    }

    @Override
    public boolean isSelect() {
        return select;
    }
}
