/*
 * Describes a query of one entity's table, and DbUtils reads its type, where clause, order and
 * limit to build the SQLite query.
 */
package com.elvano.android.framework.db.sqlite;

/** A query of one entity's table: Selector.from(X.class).where(...).orderBy(...).limit(n). */
public class Selector {

    private final Class<?> entityType;
    /**
     * Stays null until where is called, and null means no WHERE clause.
     */
    private WhereBuilder whereBuilder;
    private String orderBy;
    /**
     * Zero or less means no limit.
     */
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        // Replaces any condition set before, so where must come first and or after it.
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        // Needs where to have been called first, or whereBuilder is still null.
        whereBuilder.or(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        // Each call appends a sort key: orderBy("a", false).orderBy("b", true) gives "a", "b" DESC
        // with both names in double quotes.
        orderBy = (orderBy == null ? "" : orderBy + ", ") + '"' + columnName + '"' + (desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /** The LIMIT value, null for none. */
    public String getLimit() {
        return limit > 0 ? String.valueOf(limit) : null;
    }
}
