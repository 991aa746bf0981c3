/*
 * Maps UserModel objects to USER_MODEL, keyed by the caller-supplied text user_id instead of a row
 * id. Six text fields are bound when non-null, and new_register is always bound as 1 or 0. Reading
 * restores nulls for NULL text columns and turns any nonzero new_register into true. Because the
 * key is already on the entity, updateKeyAfterInsert writes nothing back. Column order must match
 * across createTable, Properties, binding and reading.
 */
package com.ralrizo.base.dbDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralrizo.base.dbmodel.app.UserModel;

// Written by hand in the form that greenDAO's generator gives (the generator is a Gradle plugin).
/** 
 * DAO for table "USER_MODEL".
*/
public class UserModelDao extends AbstractDao<UserModel, String> {

    public static final String TABLENAME = "USER_MODEL";

    /**
     * Properties of entity UserModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a String chosen by the caller, so user_id must be set before an insert.
         * Nothing is generated for it.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Access_token = new Property(3, String.class, "access_token", false, "ACCESS_TOKEN");
        public final static Property Refresh_token = new Property(4, String.class, "refresh_token", false, "REFRESH_TOKEN");
        public final static Property Token_type = new Property(5, String.class, "token_type", false, "TOKEN_TYPE");
        /**
         * The boolean is stored in an INTEGER column as 1 for true and 0 for false.
         */
        public final static Property New_register = new Property(6, boolean.class, "new_register", false, "NEW_REGISTER");
    }


    public UserModelDao(DaoConfig config) {
        super(config);
    }
    
    public UserModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is TEXT PRIMARY KEY NOT NULL. An insert with a null user_id fails the NOT NULL
        // constraint. A plain insert that repeats an existing user_id fails the uniqueness of the
        // key, while an insert-or-replace overwrites that row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MODEL\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: user_id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"ACCESS_TOKEN\" TEXT," + // 3: access_token
                "\"REFRESH_TOKEN\" TEXT," + // 4: refresh_token
                "\"TOKEN_TYPE\" TEXT," + // 5: token_type
                "\"NEW_REGISTER\" INTEGER NOT NULL );"); // 6: new_register
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserModel entity) {
        // Clearing first makes each null text field below go in as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            // A null user_id leaves parameter 1 NULL, which the NOT NULL key rejects on insert.
            stmt.bindString(1, user_id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(4, access_token);
        }

        String refresh_token = entity.getRefresh_token();
        if (refresh_token != null) {
            stmt.bindString(5, refresh_token);
        }

        String token_type = entity.getToken_type();
        if (token_type != null) {
            stmt.bindString(6, token_type);
        }
        // Always bound, because the column is NOT NULL. true becomes 1 and false becomes 0.
        stmt.bindLong(7, entity.isNew_register() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserModel entity) {
        // Same bindings for the platform SQLiteStatement type. Change this together with the
        // DatabaseStatement form.
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(4, access_token);
        }

        String refresh_token = entity.getRefresh_token();
        if (refresh_token != null) {
            stmt.bindString(5, refresh_token);
        }

        String token_type = entity.getToken_type();
        if (token_type != null) {
            stmt.bindString(6, token_type);
        }
        stmt.bindLong(7, entity.isNew_register() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, so it is read with getString. A NULL key column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserModel readEntity(Cursor cursor, int offset) {
        // The six text columns become null when NULL. new_register is read as a short and compared
        // with 0, so a stored 1 gives true and 0 gives false.
        UserModel entity = new UserModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // access_token
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // refresh_token
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token_type
            cursor.getShort(offset + 6) != 0 // new_register
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserModel entity, int offset) {
        // Overwrites all seven fields of an existing object, in the same column order as the
        // constructor form.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccess_token(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRefresh_token(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero value counts as true, for example a stored 2 also reads as true.
        entity.setNew_register(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final String updateKeyAfterInsert(UserModel entity, long rowId) {
        // rowId is ignored. USER_ID is not the row id, and the entity already carries its own key.
        return entity.getUser_id();
    }
    
    @Override
    public String getKey(UserModel entity) {
        if(entity != null) {
            // A null entity yields null instead of throwing.
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserModel entity) {
        // A null user_id counts as no key. A null entity throws NullPointerException here.
        return entity.getUser_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
