/*
 * Pairs an ins string with a vr id; both start null and are accessed through instance-synchronized
 * getters and setters.
 */
package com.ralrizo.dao;

/**
 * 物体对应颜色的实体类
 */
public class ModifyObjectColor {
    private String ins;

    private String vrId;

    public synchronized String getVrId() {
        return vrId;
    }

    public synchronized void setVrId(String vrId) {
        this.vrId = vrId;
    }

    public synchronized String getIns() {
        return ins;
    }

    public synchronized void setIns(String ins) {
        this.ins = ins;
    }
}
