/*
 * Persists plain objects into one SQLite database by reflection. Table supplies each class's table
 * name, its column-to-field map and its id field, and table() runs CREATE TABLE IF NOT EXISTS the
 * first time this instance touches a class. Writes flatten fields into ContentValues through
 * values(). Reads in query() build each entity with its no-argument constructor and fill fields by
 * column name through read(), while Selector and WhereBuilder supply the WHERE text, its bound
 * arguments and the ORDER BY. Every public instance method is synchronized, so the checked set is
 * only touched under this instance's lock.
 */
package com.landaRen.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landaRen.support.db.sqlite.Selector;
import com.landaRen.support.db.sqlite.WhereBuilder;
import com.landaRen.support.db.table.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stores annotated entities in one SQLite database; tables are created on first use. */
public class DbUtils {

    /**
     * create() calls this before it stores the new version and passes the already open DbUtils, so
     * migration SQL can run through execNonQuery. It is not called for a brand-new database, which
     * reports version 0.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final Set<Class<?>> checked = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * A fresh database file reports version 0. Asking for version 3 on a new file just stores 3,
     * while a file that stored 2 first gets onUpgrade(utils, 2, 3). Any inequality triggers this,
     * including a lower requested version.
     */
    public static DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        DbUtils utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int old = utils.db.getVersion();
        if (old != version) {
            if (old != 0 && listener != null) listener.onUpgrade(utils, old, version);
            utils.db.setVersion(version);
        }
        return utils;
    }

    public synchronized boolean tableIsExist(Class<?> clazz) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{Table.get(this, clazz).getTableName()})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private Table table(Class<?> clazz) {
        Table t = Table.get(this, clazz);
        // add returns false once the class is in the set, so the CREATE statement runs only on the
        // first call per class on this instance.
        if (checked.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.getTableName()).append(" (");
            for (Map.Entry<String, Field> e : t.columns.entrySet()) {
                if (sql.charAt(sql.length() - 1) != '(') sql.append(", ");
                sql.append(e.getKey()).append(' ').append(Table.sqlType(e.getValue().getType()));
                // int or long ids become AUTOINCREMENT keys. Any other id type is a plain primary
                // key that the caller must fill.
                if (e.getValue() == t.id) sql.append(t.isAutoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            db.execSQL(sql.append(')').toString());
        }
        return t;
    }

    private static Object idOf(Table t, Object entity) throws IllegalAccessException {
        return t.id == null ? null : t.id.get(entity);
    }

    /**
     * An id counts as set when it is non-null, except that an auto id of 0 means not yet assigned,
     * which is the default of an int or long field. For example, a long id 0 gives false, 7 gives
     * true, and a String id "abc" gives true.
     */
    private static boolean hasId(Table t, Object id) {
        return id != null && !(t.isAutoId() && ((Number) id).longValue() == 0);
    }

    /**
     * Null stays NULL, booleans become 1 or 0, float and double become REAL, other numbers become
     * long, and anything else is stored as its toString(). With withId false the id column is left
     * out, so SQLite can assign it on insert and update() does not rewrite it.
     */
    private ContentValues values(Table t, Object entity, boolean withId) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            if (e.getValue() == t.id && !withId) continue;
            Object v = e.getValue().get(entity);
            if (v == null) cv.putNull(e.getKey());
            else if (v instanceof Boolean) cv.put(e.getKey(), (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) cv.put(e.getKey(), ((Number) v).doubleValue());
            else if (v instanceof Number) cv.put(e.getKey(), ((Number) v).longValue());
            else cv.put(e.getKey(), v.toString());
        }
        return cv;
    }

    /** Inserts the entity and writes the new row id back into its id field. */
    public synchronized boolean saveBindingId(Object entity) throws Exception {
        Table t = table(entity.getClass());
        long rowId = db.insertOrThrow(t.getTableName(), null, values(t, entity, hasId(t, idOf(t, entity))));
        // Copies the row id back into the entity. An int id field needs the cast, because
        // Field.set will not narrow a long into an int.
        if (t.isAutoId()) {
            if (t.id.getType() == int.class || t.id.getType() == Integer.class) t.id.set(entity, (int) rowId);
            else t.id.set(entity, rowId);
        }
        return rowId != -1;
    }

    /** Inserts an entity without an id, otherwise writes the row with its id (replacing it). */
    public synchronized void saveOrUpdate(Object entity) throws Exception {
        Table t = table(entity.getClass());
        // An unset id goes through saveBindingId so the generated id lands in the entity. A set id
        // uses CONFLICT_REPLACE, which inserts a new row or replaces the existing row with that
        // key.
        if (!hasId(t, idOf(t, entity))) saveBindingId(entity);
        else db.insertWithOnConflict(t.getTableName(), null, values(t, entity, true), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void update(Object entity) throws Exception {
        Table t = table(entity.getClass());
        db.update(t.getTableName(), values(t, entity, false), t.idColumn + "=?", new String[]{String.valueOf(idOf(t, entity))});
    }

    public synchronized void delete(Object entity) throws Exception {
        Table t = table(entity.getClass());
        deleteById(entity.getClass(), idOf(t, entity));
    }

    public synchronized void deleteById(Class<?> clazz, Object id) {
        Table t = table(clazz);
        db.delete(t.getTableName(), t.idColumn + "=?", new String[]{String.valueOf(id)});
    }

    public synchronized void delete(Class<?> clazz, WhereBuilder where) {
        Table t = table(clazz);
        // A null or empty WhereBuilder passes a null where clause, which deletes every row of the
        // table.
        db.delete(t.getTableName(), where == null || where.isEmpty() ? null : where.toString(), where == null ? null : where.getArgs());
    }

    public synchronized <T> List<T> findAll(Class<T> clazz) throws Exception {
        return findAll(Selector.from(clazz));
    }

    public synchronized <T> T findFirst(Selector<T> selector) throws Exception {
        List<T> list = query(selector, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Selector<T> selector) throws Exception {
        return query(selector, "");
    }

    public synchronized long count(Selector<?> selector) {
        Table t = table(selector.getEntityType());
        WhereBuilder w = selector.getWhere();
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + t.getTableName() + where(w), w == null ? null : w.getArgs())) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private static String where(WhereBuilder w) {
        return w == null || w.isEmpty() ? "" : " WHERE " + w;
    }

    private <T> List<T> query(Selector<T> selector, String limit) throws Exception {
        Class<T> clazz = selector.getEntityType();
        Table t = table(clazz);
        WhereBuilder w = selector.getWhere();
        String order = selector.getOrderBy();
        String sql = "SELECT * FROM " + t.getTableName() + where(w) + (order == null ? "" : " ORDER BY " + order) + limit;
        List<T> result = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, w == null ? null : w.getArgs())) {
            while (c.moveToNext()) {
                // Each row needs a no-argument constructor, made accessible so private ones work
                // too. A class without one makes getDeclaredConstructor throw.
                java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                T entity = ctor.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = t.columns.get(c.getColumnName(i));
                    if (f != null) f.set(entity, read(c, i, f.getType()));
                }
                result.add(entity);
            }
        }
        return result;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        boolean primitive = type.isPrimitive();
        // A primitive field falls through to the getters below even when the value is NULL,
        // because Field.set rejects null for a primitive.
        if (c.isNull(i) && !primitive) return null;
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == short.class || type == Short.class) return c.getShort(i);
        // values() stores booleans as 1 or 0, but text is accepted too: "true" in any case or "1"
        // reads as true, and any other text as false. A numeric value is true when it is non-zero.
        if (type == boolean.class || type == Boolean.class) return c.getType(i) == Cursor.FIELD_TYPE_STRING ? "true".equalsIgnoreCase(c.getString(i)) || "1".equals(c.getString(i)) : c.getLong(i) != 0;
        if (type == float.class || type == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    public synchronized Cursor execQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    public synchronized void execNonQuery(String sql) {
        db.execSQL(sql);
    }
}
