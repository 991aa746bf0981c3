/*
 * Mutable record of one checklist entry: string keys for its menu, project and checklist, its
 * name, a string update marker, and completion and deletion flags. Every getter and setter is
 * synchronized on the instance, so one object can be shared between threads. A sequence of several
 * calls is still not atomic as a whole.
 */
package com.ralrizo.dao;

/**
 * 任务清单
 */
public class CheckList {
    private String  pk_menu;
    private String  pk_project;
    private String  pk_checklist;
    private String  checklist_name;
    /**
     * Kept as a String, unlike the two flags below, so it starts null rather than false.
     */
    private String isUpdate;
    /**
     * Both boolean flags start false on a new instance; their accessors use the isX/setX form
     * rather than get/set.
     */
    private boolean isComplete;
    private boolean isDelete;

    public synchronized boolean isComplete() {
        return isComplete;
    }

    public synchronized void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public synchronized String getIsUpdate() {
        return isUpdate;
    }

    public synchronized void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public synchronized boolean isDelete() {
        return isDelete;
    }

    public synchronized void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public synchronized String getPk_menu() {
        return pk_menu;
    }

    public synchronized void setPk_menu(String pk_menu) {
        this.pk_menu = pk_menu;
    }

    public synchronized String getPk_project() {
        return pk_project;
    }

    public synchronized void setPk_project(String pk_project) {
        this.pk_project = pk_project;
    }

    public synchronized String getPk_checklist() {
        return pk_checklist;
    }

    public synchronized void setPk_checklist(String pk_checklist) {
        this.pk_checklist = pk_checklist;
    }

    public synchronized String getChecklist_name() {
        return checklist_name;
    }

    public synchronized void setChecklist_name(String checklist_name) {
        this.checklist_name = checklist_name;
    }

}
