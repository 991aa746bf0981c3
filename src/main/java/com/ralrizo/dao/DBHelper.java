/*
 * Opens the app's SQLite database file through one lazily created helper built from the
 * application object. When the file is first created, onCreate builds the user table, taking its
 * column names from UserDao.
 */
package com.ralrizo.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrizo.application.MyApplication;

/**
 * SQLite数据库管理类
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * 数据库名
     */
    private static final String DATABASE_NAME    = "shgt_owner.db";

    /**
     * 数据库版本号
     */
    private static final int    DATABASE_VERSION = 1;

    /**
     * 数据库静态实例
     */
    private static DBHelper instance;
    /**
     * 创建表命令
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    /**
     * 上下文
     */
    private Context context;

    private DBHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when the database file is new, and onUpgrade when
        // this version number rises above the stored one.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    /**
     * 获得工厂单例实例
     *
     * @return 完成初始化的实例
     */
    public synchronized static DBHelper getInstance() {
        // The method is static synchronized, so concurrent first calls still build only one
        // helper.
        if (instance == null) {

            instance = new DBHelper(MyApplication.getInstance());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserTable(db);
        createObjectTable(db);

    }

    /**
     * 建立基本数据库表
     *
     * @param db 写入版本信息的数据库
     */
    private void createUserTable(SQLiteDatabase db) {
        // Yields CREATE TABLE IF NOT EXISTS shgt_user(User_id VARCHAR PRIMARY KEY ,User_permission
        // VARCHAR ,User_name VARCHAR); the primary key rejects a second row with the same id.
        String createuser = CREATE_TABLE + UserDao.USER_TABLE + "("
                + UserDao.USER_ID_COLUMN + " VARCHAR PRIMARY KEY ,"
                + UserDao.USER_PERMISSION + " VARCHAR ,"
                + UserDao.USER_NAME_COLUMN + " VARCHAR)";
        db.execSQL(createuser);
    }
    private void createObjectTable(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
