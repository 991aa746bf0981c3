/*
 * Runs the app's greenDAO queries on the session that BaseApplication creates and checks what they
 * return. For accounts and users, insertOrReplace with an existing key replaces the row, so
 * logging in as "a" again or updating a user leaves one row. Search history and history files
 * instead delete any matching row before inserting, so a repeated keyword or path gets a new
 * position. The user test also parses a login response with Gson, and clears the session cache
 * before reading so that the last reads come from the database.
 */
package com.ralrizo.base.dbDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.dbmodel.app.AccountModel;
import com.ralrizo.base.dbmodel.app.SearchHistoryModel;
import com.ralrizo.base.dbmodel.app.UserModel;
import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The greenDAO queries as the app's screens make them, on the database that BaseApplication opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DaoQueriesTest {

    /** LoginActivity: the last account logged in comes first; logging in again does not duplicate it. */
    @Test
    public void accountsNewestFirstOnePerAccount() {
        AccountModelDao dao = BaseApplication.getDaoSession().getAccountModelDao();
        dao.insertOrReplace(new AccountModel("a", "old", 1));
        dao.insertOrReplace(new AccountModel("b", "pb", 2));
        dao.insertOrReplace(new AccountModel("a", "new", 3));

        // The inserts use sort values 1, 2 and 3, and the second insert for "a" replaces its first
        // row, so descending order gives a (3, "new") then b (2) with two rows in all.
        List<AccountModel> list = dao.queryBuilder().orderDesc(AccountModelDao.Properties.Sort).build().list();
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).getAccount());
        assertEquals("new", list.get(0).getPassword());
    }

    /** BaseSearchActivity: history of one type, newest 10, re-search moves a word up, clear by type. */
    @Test
    public void searchHistoryByType() {
        SearchHistoryModelDao dao = BaseApplication.getDaoSession().getSearchHistoryModelDao();
        // Twelve rows of type 6 with ids 1 to 12 and keywords k1 to k12, plus one row of type 7
        // with id 100.
        for (long i = 1; i <= 12; i++) {
            dao.insertOrReplace(new SearchHistoryModel(i, "k" + i, 6));
        }
        dao.insertOrReplace(new SearchHistoryModel(100L, "other", 7));
        // Searching k1 again deletes its old row (id 1) and inserts it with id 50, which is higher
        // than every other type-6 id, so it sorts first.
        dao.queryBuilder().where(SearchHistoryModelDao.Properties.Keywords.eq("k1"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insertOrReplace(new SearchHistoryModel(50L, "k1", 6));

        // Descending id with limit 10 gives ids 50, 12, 11 down to 4; the type filter, not the
        // limit, keeps out the row with id 100.
        List<SearchHistoryModel> list = dao.queryBuilder().where(SearchHistoryModelDao.Properties.Type.eq(6))
                .orderDesc(SearchHistoryModelDao.Properties.Id).limit(10).list();
        assertEquals(10, list.size());
        assertEquals("k1", list.get(0).getKeywords());
        assertEquals("k12", list.get(1).getKeywords());

        // Deleting by type leaves only the type-7 row, hence a count of 1.
        dao.queryBuilder().where(SearchHistoryModelDao.Properties.Type.eq(6))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        assertEquals(1, dao.count());
    }

    /** VulkanPresenter keeps one row per path; HistoryFileListP and SearchHistoryActivity read them. */
    @Test
    public void historyFileOnePerPathNewestFirst() {
        HistoryFileModelDbDao dao = BaseApplication.getDaoSession().getHistoryFileModelDbDao();
        saveHistory(dao, "/m/a.wlk", "2024-01-01 10:00");
        saveHistory(dao, "/m/b.wlkx", "2024-01-02 10:00");
        saveHistory(dao, "/m/a.wlk", "2024-01-03 10:00");

        // CreateTime is a string, and "yyyy-MM-dd HH:mm" strings sort as text in time order, so
        // the second save of a.wlk (01-03) comes before b.wlkx (01-02).
        List<HistoryFileModelDb> all = dao.queryBuilder().orderDesc(HistoryFileModelDbDao.Properties.CreateTime).build().list();
        assertEquals(2, all.size());
        assertEquals("/m/a.wlk", all.get(0).getFilePath());

        // "%b.w%" matches the file name b.wlkx and not a.wlk.
        List<HistoryFileModelDb> found = dao.queryBuilder().where(HistoryFileModelDbDao.Properties.FileName.like("%b.w%"))
                .orderDesc(HistoryFileModelDbDao.Properties.CreateTime).build().list();
        assertEquals(1, found.size());

        // Deleting the entity returned by the query removes a.wlk's row by its key and leaves
        // b.wlkx.
        dao.delete(all.get(0));
        assertEquals(1, dao.loadAll().size());
    }

    /**
     * Any row with the same FilePath is deleted before the insert, so each path keeps one row. The
     * file name is the text after the last slash: "/m/a.wlk" gives "a.wlk", and a path with no
     * slash gives the whole path because lastIndexOf returns -1.
     */
    private void saveHistory(HistoryFileModelDbDao dao, String path, String time) {
        HistoryFileModelDb modelDb = new HistoryFileModelDb();
        modelDb.setCreateTime(time);
        modelDb.setFileName(path.substring(path.lastIndexOf('/') + 1));
        modelDb.setFilePath(path);
        dao.queryBuilder().where(HistoryFileModelDbDao.Properties.FilePath.eq(path))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insertOrReplace(modelDb);
    }

    /** The login response (read by Gson) is the stored user; MineFragment updates it in place. */
    @Test
    public void loginResponseStoredAndUpdated() {
        UserModel user = new Gson().fromJson("{\"access_token\":\"t\",\"token_type\":\"bearer\","
                + "\"user_id\":\"42\",\"account\":\"pim_1\",\"new_register\":true}", UserModel.class);
        // The token response counts as success and a body holding only msg does not;
        // UserModel.isSuccess decides which fields matter.
        assertTrue(user.isSuccess());
        assertFalse(new Gson().fromJson("{\"msg\":\"no\"}", UserModel.class).isSuccess());

        UserModelDao dao = BaseApplication.getDaoSession().getUserModelDao();
        dao.insertOrReplace(user);
        user.setAvatar("file://a.png");
        dao.update(user);
        // Clearing the session drops its cached entities, so loadAll builds new objects from the
        // stored rows instead of returning the user held in memory.
        BaseApplication.getDaoSession().clear();

        List<UserModel> stored = dao.loadAll();
        assertEquals(1, stored.size());
        assertEquals("42", stored.get(0).getUser_id());
        assertEquals("file://a.png", stored.get(0).getAvatar());
        assertTrue(stored.get(0).isNew_register());
    }
}
