// Stand-in for OkGo 3.x (com.lzy.net:okgo): the task records (Progress rows) of one table in the SQLite
// database "okgo.db", which DownloadManager and UploadManager share.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

abstract class ProgressTable {
    private static SQLiteOpenHelper helper;
    private final String table;

    ProgressTable(String table) {
        this.table = table;
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(OkGo.getInstance().getContext(), "okgo.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Only the two task tables are made, whereas OkGo's own okgo.db also holds
                    // cache and cookie tables.
                    for (String name : new String[]{"download", "upload"}) {
                        db.execSQL("CREATE TABLE " + name + " (tag TEXT PRIMARY KEY, url TEXT, fileName TEXT,"
                                + " filePath TEXT, fraction REAL, totalSize INTEGER, currentSize INTEGER, status INTEGER,"
                                + " priority INTEGER, date INTEGER, request BLOB, extra1 BLOB, extra2 BLOB, extra3 BLOB)");
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Inserts the task or overwrites the row of its tag. */
    public void replace(Progress progress) {
        ContentValues values = Progress.buildUpdateContentValues(progress);
        values.put("tag", progress.tag);
        values.put("url", progress.url);
        values.put("date", progress.date);
        values.put("request", toBytes(progress.request));
        values.put("extra1", toBytes(progress.extra1));
        values.put("extra2", toBytes(progress.extra2));
        values.put("extra3", toBytes(progress.extra3));
        db().replace(table, null, values);
    }

    public void update(ContentValues values, String tag) {
        db().update(table, values, "tag=?", new String[]{tag});
    }

    public Progress get(String tag) {
        List<Progress> list = query(null, "tag=?", new String[]{tag}, null, null, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public void delete(String tag) {
        db().delete(table, "tag=?", new String[]{tag});
    }

    public void clear() {
        db().delete(table, null, null);
    }

    public List<Progress> getAll() {
        return query(null, null, null, null, null, "date ASC", null);
    }

    public List<Progress> getFinished() {
        return query(null, "status=?", new String[]{String.valueOf(Progress.FINISH)}, null, null, "date ASC", null);
    }

    List<Progress> getUnfinished() {
        return query(null, "status<>?", new String[]{String.valueOf(Progress.FINISH)}, null, null, "date ASC", null);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<Progress> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                String having, String orderBy, String limit) {
        List<Progress> list = new ArrayList<>();
        try (Cursor c = db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)) {
            while (c.moveToNext()) {
                Progress p = new Progress();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    switch (c.getColumnName(i)) {
                        case "tag": p.tag = c.getString(i); break;
                        case "url": p.url = c.getString(i); break;
                        case "fileName": p.fileName = c.getString(i); break;
                        case "filePath": p.filePath = c.getString(i); break;
                        case "fraction": p.fraction = c.getFloat(i); break;
                        case "totalSize": p.totalSize = c.getLong(i); break;
                        case "currentSize": p.currentSize = c.getLong(i); break;
                        case "status": p.status = c.getInt(i); break;
                        case "priority": p.priority = c.getInt(i); break;
                        case "date": p.date = c.getLong(i); break;
                        case "request": p.request = (Request) fromBytes(c.getBlob(i)); break;
                        case "extra1": p.extra1 = fromBytes(c.getBlob(i)); break;
                        case "extra2": p.extra2 = fromBytes(c.getBlob(i)); break;
                        case "extra3": p.extra3 = fromBytes(c.getBlob(i)); break;
                        default: break;
                    }
                }
                list.add(p);
            }
        }
        return list;
    }

    private static byte[] toBytes(Object object) {
        if (object == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static Serializable fromBytes(byte[] bytes) {
        if (bytes == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
