/*
 * Keeps the running Application in a static field and opens the greenDAO database once in
 * onCreate. The static getters return null until onCreate has run. After that, every caller shares
 * the same context and the same single DaoSession.
 */
package com.ralrizo.base.baseproject;

import android.app.Application;
import android.content.Context;

import com.ralrizo.base.dbDao.DaoMaster;
import com.ralrizo.base.dbDao.DaoSession;

/**
 * 基础 Application：保存实例并打开 greenDAO 数据库
 */
public class BaseApplication extends Application {
    private static final String DB_NAME = "ralrizo.db";

    private static BaseApplication sApplication;
    private static DaoSession sDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        initGreenDao();
    }

    private void initGreenDao() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        // getWritableDb opens the file on the main thread, creating or upgrading it if needed. The
        // one session made from it is what getDaoSession hands out.
        sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }
}
