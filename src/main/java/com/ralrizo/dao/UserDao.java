/*
 * Stores and loads User rows in the shgt_user table that DBHelper creates. saveUser first calls
 * isExists to count rows with the id, then either hands off to updateUser or inserts. getUserById
 * queries all three columns and maps the first row through getUser. Every public method returns
 * false or null for a null user or for an id that StringUtil.isNull rejects. Each query closes its
 * cursor in a finally block.
 */
package com.ralrizo.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrizo.util.StringUtil;

/**
 * 用户存入数据库
 */
public class UserDao extends AbstractDao {
    /**
     * 用户表
     */
    public static final String USER_TABLE = "shgt_user";
    /**
     * 用户表id列
     */
    public static final String USER_ID_COLUMN = "User_id";
    /**
     * 用户表名称列
     */
    public static final String USER_NAME_COLUMN = "User_name";
    /**
     * 用户表权限列
     */
    public static final String USER_PERMISSION = "User_permission";
    /**
     * 所有列
     */
    public static final String[] ALL_COLUMN = new String[] { USER_ID_COLUMN,
            USER_NAME_COLUMN,USER_PERMISSION};

    /**
     * 保存实体，已存在时更新
     *
     * @param u 实体
     * @return 执行结果
     */
    public boolean saveUser(User u) {
        if (u != null && !StringUtil.isNull(u.getUser_id())) {
            // An id that already exists goes to updateUser, so saving the same user twice
            // overwrites its name and permission instead of failing on the primary key.
            if (isExists(u.getUser_id())) {
                return updateUser(u);
            } else {
                // insert returns the new row id, or -1 on error, so only a positive result counts
                // as saved.
                if (getReadDb().insert(USER_TABLE, null, getContentValues(u)) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 通过id查找用户实体
     *
     * @param userId 用户id
     * @return 用户实体
     */
    public User getUserById(String userId) {
        Cursor c = null;

        if (StringUtil.isNull(userId)) {
            return null;
        }

        try {
            // The where clause is "User_id=? " and userId binds to the placeholder, so quotes in
            // the id need no escaping.
            c = getReadDb().query(USER_TABLE, ALL_COLUMN,
                    GetWhereSql(USER_ID_COLUMN),
                    new String[] { userId }, null, null, null);

            // getUser reads the cursor before the finally block closes it; only the first matching
            // row is mapped, and no match gives null.
            return getUser(c);
        }  finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 使用实体更新用户
     *
     * @param u 用户实体
     * @return 执行结果
     */
    public boolean updateUser(User u) {
        if (u != null && !StringUtil.isNull(u.getUser_id())) {
            // update returns the number of rows changed, so no row with this id gives false.
            if (getWriteDb().update(USER_TABLE, getContentValues(u),
                    GetWhereSql(USER_ID_COLUMN),
                    new String[] { u.getUser_id() }) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断某用户是否存在
     *
     * @param userId 用户id
     * @return 判断结果
     */
    public boolean isExists(String userId) {
        if (StringUtil.isNull(userId))
            return false;
        Cursor c = null;
        try {
            // Selects count(*) rather than real columns, so the cursor holds one row with the
            // number of matches; an id stored once gives 1, which returns true.
            c = getReadDb().query(USER_TABLE, new String[] { ALL_COUNT_COLUMN },
                    GetWhereSql(USER_ID_COLUMN),
                    new String[] { userId }, null, null, null);

            if(c!=null&&c.moveToFirst()){
                if(c.getInt(0)>0){
                    return true;
                }else{
                   return false;
                }
            }else{
                return false;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * 获得数据库存储实体
     *
     * @param u 用户实体
     * @return 数据库存储实体
     */
    private ContentValues getContentValues(User u) {
        // Returns null for an invalid user. saveUser and updateUser check the same condition
        // first, so that null never reaches insert or update.
        if (u != null && !StringUtil.isNull(u.getUser_id())) {
            ContentValues dcv = new ContentValues();

            dcv.put(USER_ID_COLUMN, u.getUser_id());
            dcv.put(USER_NAME_COLUMN, u.getUser_name());
            dcv.put(USER_PERMISSION,u.getUser_permission());
            return dcv;
        } else {
            return null;
        }
    }

    /**
     * 根据数据库游标获得用户实体
     *
     * @param c 数据库游标
     * @return 用户实体
     */
    private User getUser(Cursor c) {
        // moveToFirst is false on an empty result, which gives null. Each column is found by name,
        // so the order in ALL_COLUMN does not matter here.
        if (c != null && c.moveToFirst()) {
            User timeSetting = new User();

            timeSetting.setUser_id(c.getString(c
                    .getColumnIndex(USER_ID_COLUMN)));
            timeSetting.setUser_name(c.getString(c
                    .getColumnIndex(USER_NAME_COLUMN)));
            timeSetting.setUser_permission(c.getString(c
                    .getColumnIndex(USER_PERMISSION)));
            return timeSetting;
        } else {
            return null;
        }
    }
}
