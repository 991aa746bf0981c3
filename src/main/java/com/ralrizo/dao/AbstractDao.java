/*
 * Base for DAO classes: subclasses get read and write SQLite handles from the shared DBHelper
 * singleton. It also offers static helpers that build a parameterized where clause and double
 * apostrophes in SQL text.
 */
package com.ralrizo.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Dao的父类
 * <p/>
 */
public abstract class AbstractDao {
    /**
     * 所有列总数
     */
    public static final String ALL_COUNT_COLUMN = "count(*)";

    /**
     * TODO注解
     */
    public @interface TODO {
        String priority();
    }

    /**
     * 根据列名返回where条件sql，多列之间以and连接
     *
     * @param columns 列名数组
     * @return sql变量参数形式
     */
    public static String GetWhereSql(String... columns) {
        // Counts columns so that "and " goes before every column after the first: ("a","b") gives
        // "a=? and b=? ", one column gives "a=? ", and no columns give an empty string.
        int j = 0;
        StringBuilder sb = new StringBuilder();

        for (String column : columns) {
            j++;

            if (j > 1) {
                sb.append("and ");
            }

            sb.append(column);
            sb.append("=? ");
        }

        return sb.toString();
    }

    /**
     * SqlLite数据库管理实例
     */
    private DBHelper    dbHelper = DBHelper.getInstance();
    private static final String TAG      = "AbstractDao";

    protected SQLiteDatabase getReadDb() {
        return dbHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWriteDb() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * sql转换，处理sql语句中的特殊字符
     *
     * @param orgSql 源sql语句
     * @return 处理后的sql语句
     */
    public static String sqlEscape(String orgSql) {

        // Doubles every apostrophe so the text fits inside a single-quoted SQL literal, e.g. it's
        // becomes it''s; a null orgSql throws NullPointerException.
        return orgSql.replace("'", "''");
    }
}
