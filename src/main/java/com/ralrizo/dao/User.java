/*
 * Mutable user record with id, name and permission strings, matching the three columns UserDao
 * reads and writes. The fields keep capitalized names, and every accessor is synchronized on the
 * instance.
 */
package com.ralrizo.dao;

/**
 * 实体文件User的Get和Set
 * <p/>
 */
public class User  {

    private String User_id;

    private String  User_name;
    private String  User_permission;

    public synchronized String getUser_permission() {
        return User_permission;
    }

    public synchronized void setUser_permission(String user_permission) {
        User_permission = user_permission;
    }

    public synchronized String getUser_id() {
        return User_id;
    }

    public synchronized void setUser_id(String user_id) {
        User_id = user_id;
    }

    public synchronized String getUser_name() {
        return User_name;
    }

    public synchronized void setUser_name(String user_name) {
        User_name = user_name;
    }

}
