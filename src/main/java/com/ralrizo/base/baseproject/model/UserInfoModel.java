/*
 * Plain profile holder with no logic of its own, Serializable so a whole instance can travel in an
 * Intent or Bundle. Several fields can only be read here (id, email, hasPass) and one can only be
 * written (sexName). Those keep whatever value the object was filled with.
 */
package com.ralrizo.base.baseproject.model;

import java.io.Serializable;

/**
 * The user's profile as the server sends it (getMyUserInfo) and takes it back whole
 * (updateUserInfo). sex: 1 male, 0 female; dept holds the company.
 */
public class UserInfoModel implements Serializable {

    /**
     * No setter, so the id stays as filled in, or null on a new object.
     */
    private String id;
    private String account;
    private String avatar;
    private String name;
    private String phone;
    private String email;
    /**
     * A number, not text; sexName carries the matching label and has only a setter here.
     */
    private int sex;
    private String sexName;
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String birthday;
    private String dept;
    private String position;
    /**
     * Only readable here, and false on a new object.
     */
    private boolean hasPass;

    public String getId() {
        return id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isHasPass() {
        return hasPass;
    }
}
