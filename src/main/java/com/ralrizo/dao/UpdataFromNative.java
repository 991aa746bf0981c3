/*
 * Mutable record of one object's update as held locally: object key, vr id, updating user and
 * time, plus ins and box strings. Its fields are a subset of UpdataFromPcObject.ProjectObject. All
 * are strings that start null, each read and written through instance-synchronized accessors.
 */
package com.ralrizo.dao;

/**
 * 因为单个物体的更新要和本地进行兼容所以在这里更新
 */
public class UpdataFromNative {
    private String pk_object;
    private String vr_id;
    private String update_user;
    private String update_time;
    private String ins;
    /**
     * box is the one field here that ModifyData lacks; ModifyData carries flag and checkList
     * instead.
     */
    private String box;

    public synchronized String getBox() {
        return box;
    }

    public synchronized void setBox(String box) {
        this.box = box;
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

    public synchronized String getPk_object() {
        return pk_object;
    }

    public synchronized void setPk_object(String pk_object) {
        this.pk_object = pk_object;
    }

    public synchronized String getVr_id() {
        return vr_id;
    }

    public synchronized void setVr_id(String vr_id) {
        this.vr_id = vr_id;
    }

    public synchronized String getIns() {
        return ins;
    }

    public synchronized void setIns(String ins) {
        this.ins = ins;
    }
}
