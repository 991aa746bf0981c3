/*
 * Maps HistoryFileModelDb objects to the HISTORY_FILE_MODEL_DB table, keyed by an auto-incremented
 * Long id. Properties gives each column's index, Java type and name. That index fixes two
 * positions: the insert parameter is index plus one, and the cursor column is offset plus index.
 * The table definition, Properties, both bindValues methods and both readEntity methods must
 * therefore keep the same column order. After an insert, updateKeyAfterInsert writes the new row
 * id into the entity, so getKey and hasKey see it from then on.
 */
package com.ralrizo.base.dbDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralrizo.base.dbmodel.ppm.HistoryFileModelDb;

// Written by hand in the form that greenDAO's generator gives (the generator is a Gradle plugin).
/** 
 * DAO for table "HISTORY_FILE_MODEL_DB".
*/
public class HistoryFileModelDbDao extends AbstractDao<HistoryFileModelDb, Long> {

    public static final String TABLENAME = "HISTORY_FILE_MODEL_DB";

    /**
     * Properties of entity HistoryFileModelDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 with the primary-key flag set. The column is _id, which the table declares
         * INTEGER PRIMARY KEY, so it is SQLite's row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        /**
         * FileSize and later CreateTime are TEXT, so queries and ordering on them compare strings.
         * For example, "9" sorts after "10".
         */
        public final static Property FileSize = new Property(3, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Source = new Property(5, String.class, "source", false, "SOURCE");
    }


    /**
     * Builds the DAO without a session. DaoSession always uses the two-argument form below.
     */
    public HistoryFileModelDbDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryFileModelDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists. With
        // false, it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, so ids only rise. If
        // rows 1 to 3 are inserted and row 3 is deleted, the next insert gets 4.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_FILE_MODEL_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"FILE_SIZE\" TEXT," + // 3: fileSize
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"SOURCE\" TEXT );"); // 5: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_FILE_MODEL_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryFileModelDb entity) {
        // The statement is reused for many entities, so clearing comes first. Null fields are
        // skipped below. Without the clear, a skipped field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(4, fileSize);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(6, source);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryFileModelDb entity) {
        // Binds the same values in the same order for the platform SQLiteStatement type. Any
        // change to one bindValues must also be made to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(4, fileSize);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(6, source);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. For example, it is 3 when a
        // query puts three other columns first, and the key is then read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HistoryFileModelDb readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that a NULL value becomes null in the
        // entity. getLong and getString alone give no way to tell a NULL from a value.
        HistoryFileModelDb entity = new HistoryFileModelDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileSize
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // source
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryFileModelDb entity, int offset) {
        // Fills an existing object in place, using the same column order as the constructor form
        // above. Both readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileSize(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryFileModelDb entity, long rowId) {
        // rowId equals _id because _id is the row id. Inserting into an empty table therefore sets
        // id to 1 on the passed object.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryFileModelDb entity) {
        // A null entity gives a null key instead of throwing. hasKey below has no such check and
        // throws on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryFileModelDb entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update calls on these entities, with rows matched
        // by the bound id.
        return true;
    }
    
}
