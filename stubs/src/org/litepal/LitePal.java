/*
 * Stand-in for the LitePal ORM (org.litepal.LitePal), holding the calls the app makes, over Android's
 * SQLite. assets/litepal.xml gives the database name, its version and the mapped classes. Each mapped
 * class is a table named after the class, with an "id" key and one column per field.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** conditions[0] is the WHERE clause, the rest are its ? arguments. */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new Query().find(modelClass);
    }

    /** Inserts the model as a new row (used by LitePalSupport.save); returns the row id, -1 on failure. */
    public static long insert(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                }
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Every call adds a new row and the new id is not written back to the model, so saving one
        // object twice stores it twice; LitePal's own save updates the row of an already saved
        // model.
        return database().insert(model.getClass().getSimpleName(), null, values);
    }

    public static class Query {

        private final String[] mConditions;

        Query(String... conditions) {
            mConditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String selection = mConditions.length > 0 ? mConditions[0] : null;
            String[] args = mConditions.length > 1 ? Arrays.copyOfRange(mConditions, 1, mConditions.length) : null;
            List<T> result = new ArrayList<>();
            try (Cursor cursor = database().query(modelClass.getSimpleName(), null, selection, args, null, null, "id")) {
                List<Field> fields = columns(modelClass);
                while (cursor.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    for (Field field : fields) {
                        int i = cursor.getColumnIndexOrThrow(field.getName());
                        if (!cursor.isNull(i)) {
                            field.set(model, read(cursor, i, field.getType()));
                        }
                    }
                    result.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(i);
        if (type == long.class || type == Long.class) return cursor.getLong(i);
        if (type == short.class || type == Short.class) return cursor.getShort(i);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(i);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(i) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(i);
        if (type == double.class || type == Double.class) return cursor.getDouble(i);
        return cursor.getString(i);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "real";
        if (type.isPrimitive() && type != char.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class) return "integer";
        // Any other type, java.util.Date among them, gives null, so columns() leaves such fields
        // out and they are neither stored nor read back, whereas LitePal stores Date fields.
        return null;
    }

    /** The stored fields of a model class: its own and its superclasses', of a type SQLite holds. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Opens the database named in litepal.xml, creating each mapped table that is missing. */
    private static synchronized SQLiteDatabase database() {
        if (sDatabase != null) {
            return sDatabase;
        }
        String name = null;
        int version = 1;
        final List<String> mappings = new ArrayList<>();
        try (InputStream in = sContext.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    name = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    mappings.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml", e);
        }
        if (!name.endsWith(".db")) {
            name += ".db";
        }
        sDatabase = new SQLiteOpenHelper(sContext, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                for (String className : mappings) {
                    try {
                        Class<?> modelClass = Class.forName(className);
                        StringBuilder sql = new StringBuilder("create table if not exists ")
                                .append(modelClass.getSimpleName()).append(" (id integer primary key autoincrement");
                        for (Field field : columns(modelClass)) {
                            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                        }
                        db.execSQL(sql.append(')').toString());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }.getWritableDatabase();
        return sDatabase;
    }
}
