/*
 * Maps ModelOperateRecordDb objects to MODEL_OPERATE_RECORD_DB, a three-column table of an
 * auto-incremented Long id plus item and createTime text. Writes go through bindValues, which puts
 * field N in parameter N+1. Reads go through readEntity, which takes field N from column offset+N.
 * After an insert, updateKeyAfterInsert stores the new row id on the entity. The column order in
 * createTable, Properties, binding and reading must match, or values land in the wrong fields.
 */
package com.ralrizo.base.dbDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralrizo.base.dbmodel.ppm.ModelOperateRecordDb;

// Written by hand in the form that greenDAO's generator gives (the generator is a Gradle plugin).
/** 
 * DAO for table "MODEL_OPERATE_RECORD_DB".
*/
public class ModelOperateRecordDbDao extends AbstractDao<ModelOperateRecordDb, Long> {

    public static final String TABLENAME = "MODEL_OPERATE_RECORD_DB";

    /**
     * Properties of entity ModelOperateRecordDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column _id is INTEGER PRIMARY KEY, so the key is SQLite's row id and is assigned on
         * insert when null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Item = new Property(1, String.class, "item", false, "ITEM");
        /**
         * createTime is a String in a TEXT column, so ordering by it compares characters, not time
         * values.
         */
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
    }


    public ModelOperateRecordDbDao(DaoConfig config) {
        super(config);
    }
    
    public ModelOperateRecordDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps ids rising. An id freed by a delete is never handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"MODEL_OPERATE_RECORD_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"ITEM\" TEXT," + // 1: item
                "\"CREATE_TIME\" TEXT );"); // 2: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODEL_OPERATE_RECORD_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelOperateRecordDb entity) {
        // Clearing every binding first makes any field skipped below for being null go in as NULL,
        // not as the value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite choose the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(2, item);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelOperateRecordDb entity) {
        // Same binding for the platform SQLiteStatement type. Keep this method in step with the
        // one above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(2, item);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds the key. For example, with offset 2, the id is read from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ModelOperateRecordDb readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order: id, item, createTime. Each is null when its column is
        // NULL.
        ModelOperateRecordDb entity = new ModelOperateRecordDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // item
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ModelOperateRecordDb entity, int offset) {
        // Overwrites all three fields of an existing object, in the same order as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItem(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ModelOperateRecordDb entity, long rowId) {
        // The row id becomes the entity's id. For example, the first insert into an empty table
        // sets id 1, and both returns and stores it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ModelOperateRecordDb entity) {
        // Returns null for a null entity. hasKey below throws instead.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ModelOperateRecordDb entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
