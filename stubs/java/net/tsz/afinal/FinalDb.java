// Stand-in for afinal's FinalDb (net.tsz.afinal), not the real library: no registry serves it
// here. A small ORM over android SQLite: one table per bean class, one column per field, an
// int/long field "id" as the autoincrement key. Where clauses are the callers' own SQL.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    private static final Map<String, FinalDb> DBS = new HashMap<>();
    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<Class<?>> tables = new HashSet<>();

    private FinalDb(Context context, String dbName, boolean debug) {
        this.debug = debug;
        db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
        FinalDb finalDb = DBS.get(dbName);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context, dbName, isDebug);
            DBS.put(dbName, finalDb);
        }
        return finalDb;
    }

    /**
     * Unlike afinal's save, which leaves the bean's id unset (its saveBindId does that), this
     * writes the new row id back into the id field.
     */
    public void save(Object entity) {
        checkTable(entity.getClass());
        long id = db.insert(table(entity.getClass()), null, values(entity));
        Field idField = idField(entity.getClass());
        if (id != -1 && idField != null) {
            try {
                if (idField.getType() == long.class || idField.getType() == Long.class) {
                    idField.set(entity, id);
                } else {
                    idField.set(entity, (int) id);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void update(Object entity) {
        checkTable(entity.getClass());
        Field idField = idField(entity.getClass());
        try {
            db.update(table(entity.getClass()), values(entity), "id = ?",
                    new String[]{String.valueOf(idField.get(entity))});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return findAllByWhere(clazz, strWhere, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        checkTable(clazz);
        String sql = "SELECT * FROM " + table(clazz)
                + (strWhere == null || strWhere.isEmpty() ? "" : " WHERE " + strWhere)
                + (orderBy == null || orderBy.isEmpty() ? "" : " ORDER BY " + orderBy);
        if (debug) {
            Log.d("FinalDb", sql);
        }
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field f : fields(clazz)) {
                    int col = cursor.getColumnIndex(f.getName());
                    if (col < 0 || cursor.isNull(col)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) {
                        f.set(entity, cursor.getInt(col));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, cursor.getLong(col));
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, cursor.getDouble(col));
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, cursor.getFloat(col));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, cursor.getInt(col) != 0);
                    } else {
                        f.set(entity, cursor.getString(col));
                    }
                }
                list.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTable(clazz);
        String sql = "DELETE FROM " + table(clazz)
                + (strWhere == null || strWhere.isEmpty() ? "" : " WHERE " + strWhere);
        if (debug) {
            Log.d("FinalDb", sql);
        }
        db.execSQL(sql);
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    /** The stored fields: instance fields of String, number or boolean type, up the class chain. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        return null;
    }

    private void checkTable(Class<?> clazz) {
        if (tables.contains(clazz)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(clazz)) {
            if (f.getName().equals("id")) {
                continue;
            }
            Class<?> t = f.getType();
            String type = t == String.class ? "TEXT"
                    : (t == double.class || t == float.class || t == Double.class || t == Float.class) ? "REAL" : "INTEGER";
            sql.append(", ").append(f.getName()).append(' ').append(type);
        }
        db.execSQL(sql.append(')').toString());
        tables.add(clazz);
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                if (f.getName().equals("id")) {
                    continue;
                }
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }
}
