/*
 * Pairs a checklist key with an int completion value that starts at 0, unlike the boolean in
 * CheckList; both accessors pairs are synchronized on the instance.
 */
package com.ralrizo.dao;

/**
 * 二次更新实体类
 */
public class CheckListData {

    private String pk_checklist;

    private int isComplete;

    public synchronized String getPk_checklist() {
        return pk_checklist;
    }

    public synchronized void setPk_checklist(String pk_checklist) {
        this.pk_checklist = pk_checklist;
    }

    public synchronized int getIsComplete() {
        return isComplete;
    }

    public synchronized void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

}
