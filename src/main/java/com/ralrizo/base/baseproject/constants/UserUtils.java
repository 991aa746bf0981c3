package com.ralrizo.base.baseproject.constants;

import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.dbDao.UserModelDao;
import com.ralrizo.base.dbmodel.app.UserModel;

import java.util.List;

/**
 * The logged-in user: kept in memory and in the UserModel table (one row), so it survives a
 * restart. Logout clears the table.
 */
public class UserUtils {

    private UserModel mCurrentUser;

    private UserUtils() {
    }

    public static UserUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The user of the last login, or null when nobody is logged in.
     */
    public UserModel getCurrentUser() {
        List<UserModel> users = BaseApplication.getDaoSession().getUserModelDao().loadAll();
        // The table is the truth: a logout elsewhere deletes its row.
        if (users.isEmpty()) {
            mCurrentUser = null;
        } else if (mCurrentUser == null) {
            mCurrentUser = users.get(0);
        }
        return mCurrentUser;
    }

    public void setCurrentUser(UserModel user) {
        UserModelDao dao = BaseApplication.getDaoSession().getUserModelDao();
        dao.deleteAll();
        dao.insertOrReplace(user);
        mCurrentUser = user;
    }

    private static class InstanceHolder {
        private static final UserUtils INSTANCE = new UserUtils();
    }
}
