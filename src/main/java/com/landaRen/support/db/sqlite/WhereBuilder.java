/*
 * Builds the WHERE text and its list of bound string arguments side by side, and each ? in the
 * text pairs with the next argument in order. DbUtils places toString() after WHERE and passes
 * getArgs() as the selection arguments.
 */
package com.landaRen.support.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A where clause whose values are bound as parameters; expr() appends raw SQL as given. */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    public WhereBuilder expr(String expr) {
        sql.append(expr);
        return this;
    }

    private WhereBuilder append(String join, String column, String op, Object value) {
        // Joiners are skipped while the text is empty, so and or or on a new builder simply starts
        // the clause.
        if (join != null && sql.length() > 0) sql.append(' ').append(join).append(' ');
        sql.append(column);
        // A null value cannot be bound, so "=" becomes IS NULL and every other operator becomes IS
        // NOT NULL, with no argument added.
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            // Values bind as strings, and booleans become "1" or "0" to match how DbUtils stores
            // them. For example, true binds as "1".
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public boolean isEmpty() {
        return sql.length() == 0;
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
