/*
 * Mutable record of one object update: who made it and when, the object's key and vr id, its ins
 * value, a flag and a checklist string. All seven fields are strings that start null. Each field
 * is reached through instance-synchronized accessors.
 */
package com.ralrizo.dao;

/**
 * 环更新实体类
 */
public class ModifyData {

    private String update_user;
    private String update_time;
    private String vr_id;
    private String ins;
    private String flag;
    /**
     * Holds a single String, not a collection of CheckList objects.
     */
    private String checkList;
    private String pk_object;

    public synchronized String getFlag() {
        return flag;
    }

    public synchronized void setFlag(String flag) {
        this.flag = flag;
    }

    public synchronized String getUpdate_time() {
        return update_time;
    }

    public synchronized void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public synchronized String getUpdate_user() {
        return update_user;
    }

    public synchronized void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    public synchronized String getIns() {
        return ins;
    }

    public synchronized void setIns(String ins) {
        this.ins = ins;
    }

    public synchronized String getVr_id() {
        return vr_id;
    }

    public synchronized void setVr_id(String vr_id) {
        this.vr_id = vr_id;
    }

    public synchronized String getPk_object() {
        return pk_object;
    }

    public synchronized void setPk_object(String pk_object) {
        this.pk_object = pk_object;
    }

    public synchronized String getCheckList() {
        return checkList;
    }

    public synchronized void setCheckList(String checkList) {
        this.checkList = checkList;
    }
}
