/*
 * Gives one DAO per table for a single unit of work. The constructor clones each DaoConfig from
 * the map that DaoMaster filled. Because of the clone, the identity cache that initIdentityScope
 * sets up belongs to this session alone, and two sessions never share cached entities. Each DAO is
 * then built on its own config and registered under its entity class, so the base class can send
 * generic calls by entity type. clear empties all five caches, after which loads build objects
 * from the rows again instead of returning earlier instances.
 */
package com.ralrizo.base.dbDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ralrizo.base.dbmodel.app.AccountModel;
import com.ralrizo.base.dbmodel.app.SearchHistoryModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;
import com.ralrizo.base.dbmodel.ppm.ModelOperateRecordDb;


// Written by hand in the form that greenDAO's generator gives (the generator is a Gradle plugin).

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountModelDaoConfig;
    private final DaoConfig searchHistoryModelDaoConfig;
    private final DaoConfig userModelDaoConfig;
    private final DaoConfig historyFileModelDbDaoConfig;
    private final DaoConfig modelOperateRecordDbDaoConfig;

    private final AccountModelDao accountModelDao;
    private final SearchHistoryModelDao searchHistoryModelDao;
    private final UserModelDao userModelDao;
    private final HistoryFileModelDbDao historyFileModelDbDao;
    private final ModelOperateRecordDbDao modelOperateRecordDbDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone must happen before initIdentityScope. Setting up the shared config from
        // DaoMaster directly would give every session the same cache. get returns null for a DAO
        // class that DaoMaster did not register, and clone then throws NullPointerException.
        accountModelDaoConfig = daoConfigMap.get(AccountModelDao.class).clone();
        accountModelDaoConfig.initIdentityScope(type);

        searchHistoryModelDaoConfig = daoConfigMap.get(SearchHistoryModelDao.class).clone();
        searchHistoryModelDaoConfig.initIdentityScope(type);

        userModelDaoConfig = daoConfigMap.get(UserModelDao.class).clone();
        userModelDaoConfig.initIdentityScope(type);

        historyFileModelDbDaoConfig = daoConfigMap.get(HistoryFileModelDbDao.class).clone();
        historyFileModelDbDaoConfig.initIdentityScope(type);

        modelOperateRecordDbDaoConfig = daoConfigMap.get(ModelOperateRecordDbDao.class).clone();
        modelOperateRecordDbDaoConfig.initIdentityScope(type);

        // DAOs are built only after all five configs are scoped. Each DAO is tied to its own
        // cloned config and to this session.
        accountModelDao = new AccountModelDao(accountModelDaoConfig, this);

        searchHistoryModelDao = new SearchHistoryModelDao(searchHistoryModelDaoConfig, this);

        userModelDao = new UserModelDao(userModelDaoConfig, this);

        historyFileModelDbDao = new HistoryFileModelDbDao(historyFileModelDbDaoConfig, this);

        modelOperateRecordDbDao = new ModelOperateRecordDbDao(modelOperateRecordDbDaoConfig, this);

        // Registration is keyed by entity class. A generic insert, update or load given an
        // AccountModel object therefore reaches accountModelDao, and the same holds for the other
        // four pairs.
        registerDao(AccountModel.class, accountModelDao);
        registerDao(SearchHistoryModel.class, searchHistoryModelDao);
        registerDao(UserModel.class, userModelDao);
        registerDao(HistoryFileModelDb.class, historyFileModelDbDao);
        registerDao(ModelOperateRecordDb.class, modelOperateRecordDbDao);
    }
    
    /**
     * Only the in-memory caches are emptied; no rows change. Objects that callers already hold
     * stay usable, but a later load builds a new instance instead of returning them.
     */
    public void clear() {
        accountModelDaoConfig.clearIdentityScope();
        searchHistoryModelDaoConfig.clearIdentityScope();
        userModelDaoConfig.clearIdentityScope();
        historyFileModelDbDaoConfig.clearIdentityScope();
        modelOperateRecordDbDaoConfig.clearIdentityScope();
    }

    /**
     * These getters return the same DAO instance on every call for the life of the session. That
     * instance shares the session's identity cache.
     */
    public AccountModelDao getAccountModelDao() {
        return accountModelDao;
    }

    public SearchHistoryModelDao getSearchHistoryModelDao() {
        return searchHistoryModelDao;
    }

    public UserModelDao getUserModelDao() {
        return userModelDao;
    }

    public HistoryFileModelDbDao getHistoryFileModelDbDao() {
        return historyFileModelDbDao;
    }

    public ModelOperateRecordDbDao getModelOperateRecordDbDao() {
        return modelOperateRecordDbDao;
    }

}
