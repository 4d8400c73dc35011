/*
 * Stand-in for the backend SDK's server (not served anywhere): the documents and the accounts are
 * kept in this device's SQLite, one table per collection, each document also kept whole as JSON.
 */
package com.zenmeza.baas.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class HubStore {

    static final String USERS = "_hub_user";
    private static SQLiteOpenHelper helper;
    private static long lastCreation;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HubStore() {
    }

    /** Opens the store in the application's databases; called once at the application's start. */
    public static synchronized void init(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "hub.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + USERS + " (name TEXT PRIMARY KEY, phone TEXT UNIQUE, password TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("HubStore.init was not called");
        }
        return helper.getWritableDatabase();
    }

    static <T> void post(final HubHandler<T> handler, final HubResult<T> result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(result);
            }
        });
    }

    private static String table(String collection) {
        return "\"" + collection.replace("\"", "") + "\"";
    }

    private static Set<String> columns(SQLiteDatabase db, String collection) {
        Set<String> set = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table(collection) + ")", null);
        try {
            while (c.moveToNext()) {
                set.add(c.getString(1));
            }
        } finally {
            c.close();
        }
        return set;
    }

    static synchronized JSONObject save(String collection, JSONObject doc, boolean checkVersion) throws HubException {
        SQLiteDatabase db = db();
        Set<String> cols = columns(db, collection);
        if (cols.isEmpty()) {
            db.execSQL("CREATE TABLE " + table(collection)
                    + " (id TEXT PRIMARY KEY, _creation_date INTEGER, _version INTEGER, _json TEXT)");
            cols = columns(db, collection);
        }
        try {
            String id = doc.optString("id", null);
            int version = 0;
            if (id != null) {
                JSONObject stored = fetch(collection, id);
                if (stored != null) {
                    version = stored.optInt("_version");
                    if (checkVersion && doc.has("_version") && doc.optInt("_version") != version) {
                        throw new HubException("version conflict");
                    }
                    doc.put("_creation_date", stored.getLong("_creation_date"));
                }
            } else {
                id = UUID.randomUUID().toString().replace("-", "");
                doc.put("id", id);
            }
            if (!doc.has("_creation_date")) {
                lastCreation = Math.max(System.currentTimeMillis(), lastCreation + 1);
                doc.put("_creation_date", lastCreation);
            }
            doc.put("_version", version + 1);
            ContentValues values = new ContentValues();
            for (Iterator<String> it = doc.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!cols.contains(key)) {
                    db.execSQL("ALTER TABLE " + table(collection) + " ADD COLUMN " + table(key));
                    cols.add(key);
                }
                Object value = doc.get(key);
                if (value instanceof Number) {
                    values.put(key, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    values.put(key, (Boolean) value ? 1 : 0);
                } else {
                    values.put(key, value == JSONObject.NULL ? null : value.toString());
                }
            }
            values.put("_json", doc.toString());
            db.insertWithOnConflict(table(collection), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return doc;
        } catch (JSONException e) {
            throw new HubException(e.getMessage());
        }
    }

    static synchronized JSONObject fetch(String collection, String id) throws HubException {
        List<JSONObject> list = query(collection, "id = ?", new String[]{id}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    static synchronized List<JSONObject> query(String collection, String where, String[] params, String orderBy)
            throws HubException {
        SQLiteDatabase db = db();
        List<JSONObject> list = new ArrayList<>();
        if (columns(db, collection).isEmpty()) {
            return list;
        }
        String sql = "SELECT _json FROM " + table(collection)
                + (where == null || where.trim().isEmpty() ? "" : " WHERE " + where)
                + (orderBy == null || orderBy.trim().isEmpty() ? "" : " ORDER BY " + orderBy);
        Cursor c = null;
        try {
            c = db.rawQuery(sql, params);
            while (c.moveToNext()) {
                list.add(new JSONObject(c.getString(0)));
            }
        } catch (RuntimeException | JSONException e) {
            throw new HubException(e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    static synchronized void delete(String collection, String id) {
        if (!columns(db(), collection).isEmpty()) {
            db().delete(table(collection), "id = ?", new String[]{id});
        }
    }
}
