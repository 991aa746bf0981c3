/*
 * Mutable record of a file tied to a project menu: keys for the link, the file and the project,
 * plus the menu and file names. It has the same string fields as CognateObject minus node_id and
 * status. Every accessor is synchronized on the instance.
 */
package com.ralrizo.dao;

/**
 * 相关文件实体类
 */
public class RelevantFile {

    private String pk_cognate;
    private String pk_file;
    private String pk_project;
    private String menu_name;
    private String file_name;

    public synchronized String getFile_name() {
        return file_name;
    }

    public synchronized void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public synchronized String getPk_cognate() {
        return pk_cognate;
    }

    public synchronized void setPk_cognate(String pk_cognate) {
        this.pk_cognate = pk_cognate;
    }

    public synchronized String getPk_file() {
        return pk_file;
    }

    public synchronized void setPk_file(String pk_file) {
        this.pk_file = pk_file;
    }

    public synchronized String getPk_project() {
        return pk_project;
    }

    public synchronized void setPk_project(String pk_project) {
        this.pk_project = pk_project;
    }

    public synchronized String getMenu_name() {
        return menu_name;
    }

    public synchronized void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

}
