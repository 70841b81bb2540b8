/*
 * Collects one query's entity class, conditions and sort keys, which DbUtils reads back through
 * the getters to build SQL. Conditions live in a WhereBuilder whose values are bound as
 * parameters, and sort keys are joined into the ORDER BY list in call order.
 */
package com.landaRen.support.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A query on one entity class: where/or conditions (bound values) and ordering. */
public class Selector<T> {
    private final Class<T> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<>();

    private Selector(Class<T> entityType) {
        this.entityType = entityType;
    }

    public static <T> Selector<T> from(Class<T> entityType) {
        return new Selector<>(entityType);
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    /**
     * Replaces any earlier condition rather than adding to it, so call where first and chain or
     * calls after it.
     */
    public Selector<T> where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector<T> or(String column, String op, Object value) {
        if (where == null) return where(column, op, value);
        where.or(column, op, value);
        return this;
    }

    public Selector<T> orderBy(String column, boolean desc) {
        orderBy.add(column + (desc ? " DESC" : " ASC"));
        return this;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public String getOrderBy() {
        return orderBy.isEmpty() ? null : String.join(", ", orderBy);
    }
}
