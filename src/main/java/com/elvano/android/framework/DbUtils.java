/*
 * Every public operation goes through table(), which builds the class's TableInfo once and caches
 * it for all databases. table() then runs CREATE TABLE IF NOT EXISTS the first time this instance
 * sees that table name. TableInfo uses one ColumnInfo per field to turn an entity into
 * ContentValues for writes and a cursor row back into a new entity for reads. Instances come from
 * create, which keeps one per absolute file path and brings the file's version up to the one asked
 * for. RuntimeExceptions from SQLite or reflection reach callers wrapped in DbException.
 */
package com.elvano.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite storage of plain objects. An entity's table is named by @Table (else its class name),
 * its key is the @Id field (else "id" or "_id"; an int or long key is auto-increment), and every
 * other non-static, non-transient field of a simple type is a column named by @Column (else the
 * field name). Values are read and written through the field's getter and setter where it has
 * them. A table is created when first used. One instance serves each database file.
 */
public class DbUtils {

    /**
     * Called only for a file that already had a non-zero version different from the one asked for.
     * That includes a lower version, e.g. stored 3 and asked 2.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /**
     * Holds the directory of the database file.
     */
    public static class DaoConfig {
        private final String dbDir;

        DaoConfig(String dbDir) {
            this.dbDir = dbDir;
        }

        public String getDbDir() {
            return dbDir;
        }
    }

    /**
     * Keyed by absolute file path and read and written only inside the synchronized create.
     */
    private static final Map<String, DbUtils> DAO_MAP = new HashMap<String, DbUtils>();
    /**
     * Shared by every instance because a class maps to the same table layout in any file. It is
     * guarded by locking the map itself.
     */
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private final DaoConfig daoConfig;
    /**
     * Per instance, because each database file needs its own CREATE for each table.
     */
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database, DaoConfig daoConfig) {
        this.database = database;
        this.daoConfig = daoConfig;
    }

    /**
     * Version 1 with no upgrade listener.
     */
    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        return create(context.getDatabasePath(dbName), dbVersion, listener);
    }

    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
            DbUpgradeListener listener) {
        return create(new File(dbDir, dbName), dbVersion, listener);
    }

    /**
     * Static synchronized, so callers opening the same path at once share one instance. A later
     * call for an open path reuses it but still runs the version check with its own version and
     * listener.
     */
    private static synchronized DbUtils create(File file, int dbVersion, DbUpgradeListener listener) {
        DbUtils dao = DAO_MAP.get(file.getAbsolutePath());
        if (dao == null) {
            file.getParentFile().mkdirs();
            dao = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null), new DaoConfig(file.getParent()));
            DAO_MAP.put(file.getAbsolutePath(), dao);
        }
        // SQLite's user_version is 0 in a new file. For example, stored 0 and asked 1 sets 1
        // without the listener, while stored 1 and asked 2 calls onUpgrade(dao, 1, 2) and then
        // sets 2.
        int oldVersion = dao.database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dao, oldVersion, dbVersion);
            }
            // Set after the listener so the listener still sees the file at its old version.
            dao.database.setVersion(dbVersion);
        }
        return dao;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /** Inserts an entity whose auto-increment key is unset (and sets the key), else replaces the row of its key. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            ContentValues values = table.values(entity);
            Object id = table.id.get(entity);
            // A null or zero key counts as unset. The cast holds because autoIncrement is only
            // true for int or long keys.
            if (table.autoIncrement && (id == null || ((Number) id).longValue() == 0)) {
                // Leaving the key out lets SQLite assign the next row id.
                values.remove(table.id.name);
                long rowId = database.insertOrThrow(table.name, null, values);
                Class<?> idType = table.id.field.getType();
                // Both branches are cast to Object so the ternary does not promote an int to long.
                // A Long given to an int field or setter makes reflection throw. Example: an
                // entity with id 0 is inserted as row 7 and its id becomes the Integer 7 or the
                // Long 7.
                table.id.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } else {
                // REPLACE removes any row with the same key and inserts this one, so a key with no
                // row becomes a new row.
                database.replaceOrThrow(table.name, null, values);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            // Writes every column, the key included, to the row whose key matches. If no row
            // matches, nothing changes and no error is raised.
            database.update(table.name, table.values(entity), table.idWhere(), table.idArgs(entity));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            // The key goes as a string argument, e.g. 7 becomes "7"; the column's INTEGER affinity
            // makes it compare as the number 7.
            database.delete(table.name, table.idWhere(), table.idArgs(entity));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            // A null builder means a null WHERE clause, which deletes every row of the table.
            database.delete(table(entityType).name, whereBuilder == null ? null : whereBuilder.toString(),
                    whereBuilder == null ? null : whereBuilder.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        // One transaction for the whole list. A DbException from any delete leaves endTransaction
        // without the success mark, so all deletes of the call are rolled back.
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    /**
     * Without a where clause this counts every row.
     */
    public long count(Selector selector) throws DbException {
        try {
            WhereBuilder where = selector.getWhereBuilder();
            return DatabaseUtils.queryNumEntries(database, table(selector.getEntityType()).name,
                    where == null ? null : where.toString(), where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // Always queries with LIMIT 1, whatever limit the selector holds, and returns null when no
        // row matches.
        List<T> list = query(selector, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        // Uses the selector's limit, which is null, meaning no limit, when it is zero or less.
        return query(selector, selector.getLimit());
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, String limit) throws DbException {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            TableInfo table = table(selector.getEntityType());
            WhereBuilder where = selector.getWhereBuilder();
            // A null column list selects every column, so TableInfo.entity can find each of its
            // columns by name.
            cursor = database.query(table.name, null, where == null ? null : where.toString(),
                    where == null ? null : where.getArgs(), null, null, selector.getOrderBy(), limit);
            while (cursor.moveToNext()) {
                list.add((T) table.entity(cursor));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            // Closed in finally so a failure while mapping a row still releases the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private TableInfo table(Class<?> entityType) {
        TableInfo table;
        // The class lock and the created-tables lock are taken one after the other, never nested.
        synchronized (TABLES) {
            table = TABLES.get(entityType);
            if (table == null) {
                table = new TableInfo(entityType);
                TABLES.put(entityType, table);
            }
        }
        synchronized (createdTables) {
            // Set.add is true only for a name not seen before, so CREATE runs once per table per
            // instance. IF NOT EXISTS leaves a table already in the file as it is, so columns for
            // fields added later are not created.
            if (createdTables.add(table.name)) {
                database.execSQL(table.createSql());
            }
        }
        return table;
    }

    /**
     * Binds one field to its column and reads or writes it through the field's accessors if they
     * exist.
     */
    private static final class ColumnInfo {
        final String name;
        final Field field;
        final Method getter;
        final Method setter;

        ColumnInfo(Field field, String name) {
            this.field = field;
            this.name = name;
            field.setAccessible(true);
            // For a field "score" it looks up getScore, then isScore, and setScore taking the
            // field's type. getDeclaredMethod only finds accessors declared in the same class as
            // the field.
            String cap = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
            Method g = method(field.getDeclaringClass(), "get" + cap);
            this.getter = g != null ? g : method(field.getDeclaringClass(), "is" + cap);
            this.setter = method(field.getDeclaringClass(), "set" + cap, field.getType());
        }

        /**
         * Returns null when there is no such method, so get and set fall back to the field itself.
         */
        private static Method method(Class<?> type, String name, Class<?>... params) {
            try {
                return type.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        Object get(Object entity) {
            try {
                // A getter's exceptions and access errors come out as IllegalStateException, which
                // the public methods wrap in DbException.
                return getter != null ? getter.invoke(entity) : field.get(entity);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object entity, Object value) {
            try {
                if (setter != null) {
                    setter.invoke(entity, value);
                } else {
                    field.set(entity, value);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Only int and long keys, boxed or not, become auto-increment.
         */
        boolean isInteger() {
            Class<?> t = field.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        /**
         * Boolean, byte, short, int, long and Date fields all map to INTEGER, matching the numbers
         * that put writes for them.
         */
        String sqlType() {
            Class<?> t = field.getType();
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return t == String.class ? "TEXT" : "INTEGER";
        }

        /**
         * Encodes values to match sqlType and WhereBuilder.argument: true becomes 1, a Date its
         * epoch milliseconds, and a float is widened to double, so 0.1f is stored as
         * 0.10000000149011612.
         */
        void put(ContentValues values, Object value) {
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }

        /**
         * SQL NULL comes back as null, and entity() then leaves the field at its constructor
         * value.
         */
        Object read(Cursor cursor, int i) {
            Class<?> t = field.getType();
            if (cursor.isNull(i)) {
                return null;
            }
            if (t == String.class) {
                return cursor.getString(i);
            } else if (t == int.class || t == Integer.class) {
                return cursor.getInt(i);
            } else if (t == long.class || t == Long.class) {
                return cursor.getLong(i);
            } else if (t == short.class || t == Short.class) {
                return cursor.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                return (byte) cursor.getInt(i);
            } else if (t == boolean.class || t == Boolean.class) {
                // Only 1 reads as true, so a stored 2 reads as false.
                return cursor.getInt(i) == 1;
            } else if (t == float.class || t == Float.class) {
                return cursor.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                return cursor.getDouble(i);
            } else if (t == Date.class) {
                return new Date(cursor.getLong(i));
            }
            // Only byte[] fields reach this point, because isSupported admits no other type.
            return cursor.getBlob(i);
        }

        /**
         * Primitives other than char, plus String, Date, byte[], Boolean and the java.lang Number
         * wrappers. Fields of any other type are skipped without error.
         */
        static boolean isSupported(Class<?> t) {
            return t.isPrimitive() && t != char.class || t == String.class || t == Date.class
                    || t == byte[].class || t == Boolean.class || Number.class.isAssignableFrom(t) && t.getName().startsWith("java.lang.");
        }
    }

    /**
     * The table layout of one entity class, built once and then cached in TABLES.
     */
    private static final class TableInfo {
        final Class<?> type;
        final String name;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo id;
        final boolean autoIncrement;

        TableInfo(Class<?> type) {
            this.type = type;
            Table t = type.getAnnotation(Table.class);
            // For example, class com.x.Foo without @Table maps to table com_x_Foo.
            this.name = t != null ? t.name() : type.getName().replace('.', '_');
            ColumnInfo named = null;
            // Walks the class and then each superclass, so inherited fields are columns too,
            // listed after the subclass's own.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !ColumnInfo.isSupported(f.getType())) {
                        continue;
                    }
                    Column col = f.getAnnotation(Column.class);
                    ColumnInfo info = new ColumnInfo(f, col != null ? col.column() : f.getName());
                    columns.add(info);
                    // An @Id field wins over a field named "id" or "_id" wherever it appears.
                    // Among named fields, the last one visited is kept, so a superclass's field
                    // wins over the subclass's.
                    if (f.isAnnotationPresent(Id.class)) {
                        id = info;
                    } else if (f.getName().equals("id") || f.getName().equals("_id")) {
                        named = info;
                    }
                }
            }
            if (id == null) {
                id = named;
            }
            if (id == null) {
                // Thrown while table() builds the layout, so callers receive it wrapped in
                // DbException.
                throw new IllegalArgumentException("no id in " + type.getName());
            }
            this.autoIncrement = id.isInteger();
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
            for (ColumnInfo c : columns) {
                sql.append('"').append(c.name).append("\" ").append(c.sqlType());
                if (c == id) {
                    sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sql.append(", ");
            }
            // Drops the trailing ", "; the list always holds at least the key column.
            sql.setLength(sql.length() - 2);
            return sql.append(')').toString();
        }

        ContentValues values(Object entity) {
            ContentValues values = new ContentValues();
            for (ColumnInfo c : columns) {
                // Includes the key column; saveOrUpdate removes it before an insert.
                c.put(values, c.get(entity));
            }
            return values;
        }

        String idWhere() {
            return '"' + id.name + "\" = ?";
        }

        String[] idArgs(Object entity) {
            return new String[] {String.valueOf(id.get(entity))};
        }

        Object entity(Cursor cursor) {
            try {
                // Needs a no-argument constructor of any visibility; without one,
                // NoSuchMethodException surfaces as IllegalStateException.
                Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                for (ColumnInfo c : columns) {
                    int i = cursor.getColumnIndex(c.name);
                    // getColumnIndex gives -1 for a column the row lacks, and such fields keep
                    // their constructor value, like NULL ones.
                    Object value = i < 0 ? null : c.read(cursor, i);
                    if (value != null) {
                        c.set(entity, value);
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
