/*
 * Builds a WHERE clause from column conditions joined by OR, with each value kept apart as a
 * string argument for SQLite to bind.
 */
package com.elvano.android.framework.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A WHERE clause with "?" for each value; the values go apart as arguments. */
public class WhereBuilder {

    /**
     * The clause text, with one "?" per value in args.
     */
    private final StringBuilder sql = new StringBuilder();
    /**
     * Values in the order their "?" marks appear.
     */
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        // The first condition gets no conjunction.
        if (conj != null && sql.length() > 0) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        // A null value adds no argument: "=" becomes IS NULL and any other operator IS NOT NULL.
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            // b("age", ">", 18).or("name", "=", null) gives "age" > ? OR "name" IS NULL, with the
            // names in double quotes and args ["18"].
            sql.append(' ').append(op).append(" ?");
            args.add(argument(value));
        }
        return this;
    }

    /** A value as SQLite compares it: booleans as 1/0, dates as milliseconds. */
    static String argument(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
