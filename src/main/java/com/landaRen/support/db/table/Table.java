/*
 * Builds, once per entity class, the reflection map that DbUtils turns into SQL: the table name,
 * an ordered column-name-to-field map, and the id field with its column. Results live in a static
 * concurrent cache keyed by class and are shared process-wide.
 */
package com.landaRen.support.db.table;

import com.landaRen.support.db.DbUtils;
import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/** Maps an entity class to its table: name from @Table, one column per plain non-static field. */
public class Table {
    private static final Map<Class<?>, Table> CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    private final String tableName;
    public final Map<String, Field> columns = new LinkedHashMap<>();
    public Field id;
    public String idColumn;

    private Table(Class<?> clazz) {
        com.landaRen.support.db.annotation.Table t = clazz.getAnnotation(com.landaRen.support.db.annotation.Table.class);
        tableName = t != null && !t.name().isEmpty() ? t.name() : clazz.getName().replace('.', '_');
        // Walks from the class up through its superclasses, so subclass fields come first. A later
        // field whose column name is already taken is skipped.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Static, final and transient fields get no column, and neither do fields whose
                // type sqlType does not know, such as List.
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) continue;
                Column col = f.getAnnotation(Column.class);
                String name = col != null && !col.column().isEmpty() ? col.column() : f.getName();
                if (columns.containsKey(name)) continue;
                f.setAccessible(true);
                columns.put(name, f);
                // An @Id field takes over unless an earlier field already carries @Id. Without any
                // @Id, the first field whose column is named id becomes the id. For example, with
                // a field id followed by an @Id field key, key becomes the id.
                if (f.isAnnotationPresent(Id.class) ? id == null || !id.isAnnotationPresent(Id.class) : id == null && "id".equals(name)) {
                    id = f;
                    idColumn = name;
                }
            }
        }
    }

    public static Table get(DbUtils db, Class<?> clazz) {
        Table t = CACHE.get(clazz);
        if (t == null) {
            t = new Table(clazz);
            CACHE.put(clazz, t);
        }
        return t;
    }

    public String getTableName() {
        return tableName;
    }

    public static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return null;
    }

    /**
     * Only int or long ids, boxed or not, count as auto ids. DbUtils then lets SQLite assign them
     * and treats 0 as unassigned.
     */
    public boolean isAutoId() {
        Class<?> t = id == null ? null : id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }
}
