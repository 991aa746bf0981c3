/*
 * A greenDAO DAO that maps AccountModel to the table ACCOUNT_MODEL, whose account string is the
 * primary key. AbstractDao fills insert and update statements through bindValues, builds entities
 * from cursor rows through readEntity and readKey, and decides identity through getKey and hasKey.
 * Every one of these methods, together with Properties and createTable, uses the same column
 * order: account, password, sort.
 */
package com.ralrizo.base.dbDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralrizo.base.dbmodel.app.AccountModel;

// Written by hand in the form that greenDAO's generator gives (the generator is a Gradle plugin).
/** 
 * DAO for table "ACCOUNT_MODEL".
*/
public class AccountModelDao extends AbstractDao<AccountModel, String> {

    public static final String TABLENAME = "ACCOUNT_MODEL";

    /**
     * Properties of entity AccountModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks account as the primary key; the ordinals 0, 1 and 2 match the
         * cursor offsets used below.
         */
        public final static Property Account = new Property(0, String.class, "account", true, "ACCOUNT");
        public final static Property Password = new Property(1, String.class, "password", false, "PASSWORD");
        /**
         * sort is a primitive long, which is why its column is NOT NULL and why it is read without
         * a null check.
         */
        public final static Property Sort = new Property(2, long.class, "sort", false, "SORT");
    }


    public AccountModelDao(DaoConfig config) {
        super(config);
    }
    
    public AccountModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes the create a no-op on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_MODEL\" (" + //
                "\"ACCOUNT\" TEXT PRIMARY KEY NOT NULL," + // 0: account
                "\"PASSWORD\" TEXT," + // 1: password
                "\"SORT\" INTEGER NOT NULL );"); // 2: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing true avoids an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountModel entity) {
        // Clearing first makes a null field bind as NULL, instead of keeping the value bound for
        // the previous entity on a reused statement.
        stmt.clearBindings();

        String account = entity.getAccount();
        if (account != null) {
            // Parameter indexes start at 1: 1 is account, 2 is password, 3 is sort. A null account
            // stays NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, account);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(2, password);
        }
        stmt.bindLong(3, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountModel entity) {
        stmt.clearBindings();

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(2, password);
        }
        stmt.bindLong(3, entity.getSort());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the account column at the given offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AccountModel readEntity(Cursor cursor, int offset) {
        // Reading from the offset lets the same code work when these three columns follow other
        // columns in a joined cursor.
        AccountModel entity = new AccountModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // account
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // password
            cursor.getLong(offset + 2) // sort
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AccountModel entity, int offset) {
        // Fills an existing entity in place from the same columns, which refreshes it with the
        // row's values.
        entity.setAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPassword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSort(cursor.getLong(offset + 2));
     }
    
    /**
     * The key is the account string, so the SQLite rowId returned by the insert is not used.
     */
    @Override
    protected final String updateKeyAfterInsert(AccountModel entity, long rowId) {
        return entity.getAccount();
    }
    
    @Override
    public String getKey(AccountModel entity) {
        // A null entity gives a null key, whereas hasKey reads the entity without this check.
        if(entity != null) {
            return entity.getAccount();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountModel entity) {
        // False when the account is null, meaning the entity has no key yet.
        return entity.getAccount() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
