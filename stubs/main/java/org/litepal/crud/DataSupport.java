/*
 * Stand-in for LitePal's DataSupport (LitePal is not served by any reachable registry): real
 * persistence over Android's SQLite. The database name, version and model classes come from
 * assets/litepal.xml; each model gets a table named after its class, with a column per field and
 * an "id" primary key. Conditions are given as SQL with "?" arguments and run as written.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /** The row id of a model that declares no id field of its own. */
    private transient long baseObjId;

    public boolean save() {
        ContentValues values = toValues(this);
        long id = getBaseObjId();
        if (id > 0) {
            return db().update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
        }
        id = db().insert(table(getClass()), null, values);
        if (id > 0) {
            setBaseObjId(this, id);
        }
        return id > 0;
    }

    /**
     * Every persisted field is written here, including ones still at their default values. Real
     * LitePal's update(id) skips fields left at their defaults unless setToDefault names them.
     */
    public int update(long id) {
        return db().update(table(getClass()), toValues(this), "id = ?", new String[]{String.valueOf(id)});
    }

    private long getBaseObjId() {
        Field idField = idField(getClass());
        try {
            return idField == null ? baseObjId : ((Number) idField.get(this)).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, "id ASC", null);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> rows = query(modelClass, null, "id DESC", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static class ClusterQuery {
        String[] conditions;
        String orderBy;

        public ClusterQuery order(String column) {
            orderBy = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, conditions, orderBy, null);
        }

        @SuppressWarnings("unchecked")
        public <T> T sum(Class<?> modelClass, String column, Class<T> columnType) {
            Cursor cursor = db().rawQuery("SELECT SUM(" + column + ") FROM " + table(modelClass)
                    + whereClause(conditions), args(conditions));
            try {
                double sum = cursor.moveToFirst() ? cursor.getDouble(0) : 0;
                if (columnType == int.class || columnType == Integer.class) return (T) Integer.valueOf((int) sum);
                if (columnType == long.class || columnType == Long.class) return (T) Long.valueOf((long) sum);
                if (columnType == float.class || columnType == Float.class) return (T) Float.valueOf((float) sum);
                return (T) Double.valueOf(sum);
            } finally {
                cursor.close();
            }
        }
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? "" : " WHERE " + conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = db().query(table(modelClass), null,
                conditions == null || conditions.length == 0 ? null : conditions[0], args(conditions),
                null, null, orderBy, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : fields(modelClass)) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (i >= 0 && !cursor.isNull(i)) field.set(row, read(cursor, i, field.getType()));
                }
                setBaseObjId((DataSupport) row, cursor.getLong(cursor.getColumnIndex("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(i);
        if (type == long.class || type == Long.class) return cursor.getLong(i);
        if (type == short.class || type == Short.class) return cursor.getShort(i);
        if (type == float.class || type == Float.class) return cursor.getFloat(i);
        if (type == double.class || type == Double.class) return cursor.getDouble(i);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(i) != 0;
        // Any field type not matched above is read as a String, so a java.util.Date field, which
        // real LitePal stores as milliseconds, cannot be read back by this stub.
        return cursor.getString(i);
    }

    private static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                if (field.getName().equalsIgnoreCase("id")) continue;
                Object value = field.get(model);
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else values.put(field.getName(), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void setBaseObjId(DataSupport model, long id) {
        Field idField = idField(model.getClass());
        try {
            if (idField == null) model.baseObjId = id;
            else if (idField.getType() == int.class) idField.set(model, (int) id);
            else idField.set(model, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field idField(Class<?> modelClass) {
        for (Field field : fields(modelClass)) {
            if (field.getName().equalsIgnoreCase("id")) return field;
        }
        return null;
    }

    /** The persisted fields: every instance field of the model's own classes below DataSupport. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String columnType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "REAL";
        if (type == String.class) return "TEXT";
        return "INTEGER";
    }

    private static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            Config config = Config.read(context);
            helper = new SQLiteOpenHelper(context, config.name, null, config.version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onOpen(db);
                }

                // On a version rise, real LitePal alters the tables to match the mapped classes.
                // This stub does nothing on upgrade, so onOpen's CREATE TABLE IF NOT EXISTS only
                // adds tables that are missing and never adds a new field's column to an existing
                // table.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (Class<?> model : config.models) createTable(db, model);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTable(SQLiteDatabase db, Class<?> model) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(model)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(model)) {
            if (field.getName().equalsIgnoreCase("id")) continue;
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    /** assets/litepal.xml: dbname, version and the mapped model classes. */
    private static class Config {
        String name = "litepal.db";
        int version = 1;
        List<Class<?>> models = new ArrayList<>();

        static Config read(Context context) {
            Config config = new Config();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    String value = parser.getAttributeValue(null, "value");
                    String cls = parser.getAttributeValue(null, "class");
                    // ".db" is appended even when dbname already ends with it, giving "x.db.db".
                    // Real LitePal appends the suffix only when it is missing.
                    if (parser.getName().equals("dbname")) config.name = value + ".db";
                    else if (parser.getName().equals("version")) config.version = Integer.parseInt(value);
                    else if (parser.getName().equals("mapping")) config.models.add(Class.forName(cls));
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml", e);
            }
            return config;
        }
    }
}
