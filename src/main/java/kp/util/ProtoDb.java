package kp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The app's local store of synced protobuf messages, on SQLite.
 *
 * <p>Each message type has its own table, named after the message's full proto name with dots
 * turned into underscores ("order.Order" is table order_Order). A row holds the serialized message
 * in column _data and, as columns of their own, every singular scalar field of the message (numbers,
 * booleans as 0/1, enums by number, strings), so queries can filter and sort on them by field
 * name. The primary key is the field named after the message ("stock_order_id" for StockOrder), else
 * a field "id", else the lowest-numbered scalar field (model_type for SyncIndex, order_id for
 * OrderDetail); saving a message replaces the row with the same key. Tables written with
 * {@link #saveWithKeys} are named by the caller and keyed by the caller's key values (column _key)
 * instead. A table whose columns no longer match the message is rebuilt from the stored bytes.
 *
 * <p>{@link #open} must run first. Every SQL value goes in as a bound parameter. Failures,
 * a store not open among them, arrive as {@link SQLException}.
 */
public final class ProtoDb {

    private static final String DATA = "_data";
    private static final String KEY = "_key";
    private static final String KEY_SEPARATOR = "\u001f";
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private static SQLiteDatabase db;
    private static final Map<String, Table> tables = new HashMap<>();

    private ProtoDb() {
    }

    /**
     * Opens (creating it if needed) the database file name in the app's database folder; a null
     * name opens a private in-memory database. Closes the one open before.
     */
    public static synchronized void open(Context context, String name) {
        close();
        db = name == null ? SQLiteDatabase.create(null)
                : context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
        tables.clear();
    }

    /** Every message matching the query, in the query's order (ties by primary key). */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Message> List<T> query(Descriptor descriptor, QueryBuilder query) throws SQLException {
        return (List<T>) select(table(descriptor, null), query, null, -1);
    }

    /** The first message matching the query, or null. */
    public static synchronized Message queryFirst(Descriptor descriptor, QueryBuilder query) throws SQLException {
        List<Message> rows = select(table(descriptor, null), query, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The message whose primary key is key (a number, boolean, string or enum), or null. */
    public static synchronized Message findByKey(Descriptor descriptor, Object key) throws SQLException {
        Table table = table(descriptor, null);
        return first(table, "SELECT " + quote(DATA) + " FROM " + quote(table.name)
                + " WHERE " + quote(table.keyColumn) + " = ? LIMIT 1", sqlValue(key));
    }

    /** Inserts the message, or replaces the row with the same primary key. */
    public static synchronized void save(Message message) throws SQLException {
        Table table = table(message.getDescriptorForType(), null);
        try {
            insert(table, message, null);
        } catch (android.database.SQLException | IllegalStateException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** Saves every message, all or none, as {@link #save} does one. */
    public static synchronized void saveAll(Descriptor descriptor, List<? extends Message> messages) throws SQLException {
        final Table table = table(descriptor, null);
        inTransaction(() -> {
            for (Message message : messages) {
                insert(checked(table, message), message, null);
            }
        });
    }

    /** Deletes the rows with the primary keys of the given messages, all or none. */
    public static synchronized void deleteAll(Descriptor descriptor, List<? extends Message> messages) throws SQLException {
        final Table table = table(descriptor, null);
        inTransaction(() -> {
            SQLiteStatement statement = database().compileStatement("DELETE FROM " + quote(table.name)
                    + " WHERE " + quote(table.keyColumn) + " = ?");
            try {
                for (Message message : messages) {
                    checked(table, message);
                    bind(statement, 1, sqlValue(message.getField(table.keyField)));
                    statement.executeUpdateDelete();
                }
            } finally {
                statement.close();
            }
        });
    }

    /** Saves the message in the caller's table tableName under the keys, replacing what was there. */
    public static synchronized void saveWithKeys(Message message, String tableName, Object... keys) throws SQLException {
        Table table = table(message.getDescriptorForType(), tableName);
        try {
            insert(table, message, joinKeys(keys));
        } catch (android.database.SQLException | IllegalStateException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** The message saved by {@link #saveWithKeys} in tableName under the keys if it matches the query, else null. */
    public static synchronized Message queryOne(Descriptor descriptor, QueryBuilder query, String tableName, Object... keys) throws SQLException {
        List<Message> rows = select(table(descriptor, tableName), query, joinKeys(keys), 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ---------------------------------------------------------------------------------------------

    private static final class Table {
        final String name;
        final Descriptor descriptor;
        final Message prototype;
        /** Null for a table keyed by the caller's keys. */
        final FieldDescriptor keyField;
        final String keyColumn;
        final Map<String, FieldDescriptor> columns = new LinkedHashMap<>();

        Table(String name, Descriptor descriptor, Message prototype, boolean keyed) throws SQLException {
            this.name = name;
            this.descriptor = descriptor;
            this.prototype = prototype;
            for (FieldDescriptor field : descriptor.getFields()) {
                if (isColumn(field)) {
                    columns.put(field.getName(), field);
                }
            }
            keyField = keyed ? null : primaryKey(descriptor);
            keyColumn = keyed ? KEY : keyField.getName();
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(name)).append(" (");
            if (keyField == null) {
                sql.append(quote(KEY)).append(" TEXT PRIMARY KEY, ");
            }
            for (FieldDescriptor field : columns.values()) {
                sql.append(quote(field.getName())).append(' ').append(sqlType(field));
                if (field == keyField) {
                    sql.append(" PRIMARY KEY");
                }
                sql.append(", ");
            }
            return sql.append(quote(DATA)).append(" BLOB NOT NULL)").toString();
        }

        /** "name type pk" of each column, in the form PRAGMA table_info reports them. */
        List<String> schema() {
            List<String> schema = new ArrayList<>();
            if (keyField == null) {
                schema.add(KEY + " TEXT 1");
            }
            for (FieldDescriptor field : columns.values()) {
                schema.add(field.getName() + " " + sqlType(field) + (field == keyField ? " 1" : " 0"));
            }
            schema.add(DATA + " BLOB 0");
            return schema;
        }
    }

    private interface Work {
        void run() throws SQLException;
    }

    private static synchronized SQLiteDatabase database() {
        if (db == null) {
            throw new IllegalStateException("ProtoDb is not open");
        }
        return db;
    }

    private static boolean isColumn(FieldDescriptor field) {
        return !field.isRepeated()
                && field.getJavaType() != FieldDescriptor.JavaType.MESSAGE
                && field.getJavaType() != FieldDescriptor.JavaType.BYTE_STRING;
    }

    private static String sqlType(FieldDescriptor field) {
        switch (field.getJavaType()) {
            case FLOAT:
            case DOUBLE:
                return "REAL";
            case STRING:
                return "TEXT";
            default:
                return "INTEGER";
        }
    }

    private static FieldDescriptor primaryKey(Descriptor descriptor) throws SQLException {
        String snake = descriptor.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase() + "_id";
        for (String name : new String[] {snake, "id"}) {
            FieldDescriptor field = descriptor.findFieldByName(name);
            if (field != null && isColumn(field)) {
                return field;
            }
        }
        FieldDescriptor lowest = null;
        for (FieldDescriptor field : descriptor.getFields()) {
            if (isColumn(field) && (lowest == null || field.getNumber() < lowest.getNumber())) {
                lowest = field;
            }
        }
        if (lowest == null) {
            throw new SQLException("no key field in " + descriptor.getFullName());
        }
        return lowest;
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static String joinKeys(Object... keys) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                joined.append(KEY_SEPARATOR);
            }
            joined.append(keys[i]);
        }
        return joined.toString();
    }

    /** The generated class of the descriptor (all kp files use java_multiple_files). */
    private static Message prototype(Descriptor descriptor) throws SQLException {
        String name = descriptor.getName();
        for (Descriptor outer = descriptor.getContainingType(); outer != null; outer = outer.getContainingType()) {
            name = outer.getName() + "$" + name;
        }
        if (!descriptor.getFile().getOptions().getJavaMultipleFiles()) {
            name = descriptor.getFile().getOptions().getJavaOuterClassname() + "$" + name;
        }
        String pkg = descriptor.getFile().getOptions().hasJavaPackage()
                ? descriptor.getFile().getOptions().getJavaPackage() : descriptor.getFile().getPackage();
        try {
            Class<?> type = Class.forName(pkg.isEmpty() ? name : pkg + "." + name, true, ProtoDb.class.getClassLoader());
            Message prototype = (Message) type.getMethod("getDefaultInstance").invoke(null);
            if (prototype.getDescriptorForType() != descriptor) {
                throw new SQLException("class " + type.getName() + " is not " + descriptor.getFullName());
            }
            return prototype;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new SQLException("no message class for " + descriptor.getFullName(), e);
        }
    }

    /** The table of a message type (or a caller-named keyed table), created or rebuilt to fit the message. */
    private static synchronized Table table(Descriptor descriptor, String keyedName) throws SQLException {
        String name = keyedName != null ? keyedName : descriptor.getFullName().replace('.', '_');
        if (!NAME.matcher(name).matches()) {
            throw new SQLException("bad table name " + name);
        }
        Table table = tables.get(name);
        if (table != null) {
            if (table.descriptor != descriptor || (table.keyField == null) != (keyedName != null)) {
                throw new SQLException("table " + name + " holds " + table.descriptor.getFullName());
            }
            return table;
        }
        table = new Table(name, descriptor, prototype(descriptor), keyedName != null);
        try {
            SQLiteDatabase database = database();
            List<String> schema = new ArrayList<>();
            Cursor cursor = database.rawQuery("PRAGMA table_info(" + quote(name) + ")", null);
            try {
                while (cursor.moveToNext()) {
                    schema.add(cursor.getString(1) + " " + cursor.getString(2) + " " + (cursor.getInt(5) > 0 ? 1 : 0));
                }
            } finally {
                cursor.close();
            }
            if (schema.isEmpty()) {
                database.execSQL(table.createSql());
            } else if (!schema.equals(table.schema())) {
                rebuild(database, table, schema);
            }
        } catch (android.database.SQLException | IllegalStateException e) {
            throw new SQLException(e.getMessage(), e);
        }
        tables.put(name, table);
        return table;
    }

    /** Recreates a table whose columns changed from its stored messages; rows that no longer parse are dropped. */
    private static void rebuild(SQLiteDatabase database, Table table, List<String> oldSchema) {
        boolean keyed = oldSchema.contains(KEY + " TEXT 1");
        boolean hasData = oldSchema.contains(DATA + " BLOB 0");
        List<Message> messages = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        if (hasData) {
            Cursor cursor = database.rawQuery("SELECT " + quote(DATA) + (keyed ? ", " + quote(KEY) : "")
                    + " FROM " + quote(table.name), null);
            try {
                while (cursor.moveToNext()) {
                    try {
                        messages.add(table.prototype.getParserForType().parseFrom(cursor.getBlob(0)));
                        keys.add(keyed ? cursor.getString(1) : null);
                    } catch (com.google.protobuf.InvalidProtocolBufferException ignored) {
                        // A row that is no longer a valid message has nothing to carry over.
                    }
                }
            } finally {
                cursor.close();
            }
        }
        database.beginTransaction();
        try {
            database.execSQL("DROP TABLE " + quote(table.name));
            database.execSQL(table.createSql());
            for (int i = 0; i < messages.size(); i++) {
                if (table.keyField != null || keys.get(i) != null) {
                    insert(database, table, messages.get(i), table.keyField == null ? keys.get(i) : null);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static Table checked(Table table, Message message) throws SQLException {
        if (message.getDescriptorForType() != table.descriptor) {
            throw new SQLException(message.getDescriptorForType().getFullName() + " is not " + table.descriptor.getFullName());
        }
        return table;
    }

    private static void insert(Table table, Message message, String key) {
        insert(database(), table, message, key);
    }

    private static void insert(SQLiteDatabase database, Table table, Message message, String key) {
        ContentValues values = new ContentValues();
        if (key != null) {
            values.put(KEY, key);
        }
        for (Map.Entry<String, FieldDescriptor> column : table.columns.entrySet()) {
            Object value = sqlValueOrNull(message.getField(column.getValue()));
            if (value instanceof Long) {
                values.put(column.getKey(), (Long) value);
            } else if (value instanceof Double) {
                values.put(column.getKey(), (Double) value);
            } else {
                values.put(column.getKey(), (String) value);
            }
        }
        values.put(DATA, message.toByteArray());
        if (database.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            throw new android.database.SQLException("insert into " + table.name + " failed");
        }
    }

    private static void inTransaction(Work work) throws SQLException {
        try {
            SQLiteDatabase database = database();
            database.beginTransaction();
            try {
                work.run();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (android.database.SQLException | IllegalStateException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private static List<Message> select(Table table, QueryBuilder query, String key, int maxRows) throws SQLException {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ").append(quote(DATA)).append(" FROM ").append(quote(table.name));
        String glue = " WHERE ";
        if (key != null) {
            sql.append(glue).append(quote(KEY)).append(" = ?");
            args.add(key);
            glue = " AND ";
        }
        for (QueryBuilder.Condition condition : query.conditions) {
            sql.append(glue).append(quote(column(table, condition.column))).append(' ')
                    .append(condition.operator).append(" ?");
            args.add(sqlValue(condition.value));
            glue = " AND ";
        }
        sql.append(" ORDER BY ");
        for (QueryBuilder.Order order : query.orders) {
            sql.append(quote(column(table, order.column)))
                    .append(order.direction == QueryBuilder.SortDirection.DESC ? " DESC, " : " ASC, ");
        }
        sql.append(quote(table.keyColumn));
        long limit = query.limit;
        if (maxRows >= 0 && (limit < 0 || limit > maxRows)) {
            limit = maxRows;
        }
        sql.append(" LIMIT ? OFFSET ?");
        args.add(limit);
        args.add((long) Math.max(query.offset, 0));
        return rows(table, sql.toString(), args.toArray());
    }

    private static String column(Table table, String column) throws SQLException {
        if (!table.columns.containsKey(column)) {
            throw new SQLException("no column " + column + " in " + table.descriptor.getFullName());
        }
        return column;
    }

    private static Message first(Table table, String sql, Object... args) throws SQLException {
        List<Message> rows = rows(table, sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<Message> rows(Table table, String sql, final Object[] args) throws SQLException {
        List<Message> rows = new ArrayList<>();
        try {
            Cursor cursor = database().rawQueryWithFactory((database, driver, editTable, query) -> {
                for (int i = 0; i < args.length; i++) {
                    bind(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }, sql, null, null);
            try {
                while (cursor.moveToNext()) {
                    rows.add(table.prototype.getParserForType().parseFrom(cursor.getBlob(0)));
                }
            } finally {
                cursor.close();
            }
        } catch (android.database.SQLException | IllegalStateException
                | com.google.protobuf.InvalidProtocolBufferException e) {
            throw new SQLException(e.getMessage(), e);
        }
        return rows;
    }

    private static void bind(SQLiteProgram program, int index, Object value) {
        if (value instanceof Long) {
            program.bindLong(index, (Long) value);
        } else if (value instanceof Double) {
            program.bindDouble(index, (Double) value);
        } else {
            program.bindString(index, (String) value);
        }
    }

    /** A query or key value as Long, Double or String. */
    private static Object sqlValue(Object value) throws SQLException {
        Object converted = sqlValueOrNull(value);
        if (converted == null) {
            throw new SQLException("unsupported value " + value);
        }
        return converted;
    }

    private static Object sqlValueOrNull(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            return value;
        } else if (value instanceof EnumValueDescriptor) {
            return (long) ((EnumValueDescriptor) value).getNumber();
        } else if (value instanceof ProtocolMessageEnum) {
            return (long) ((ProtocolMessageEnum) value).getNumber();
        }
        return null;
    }
}
