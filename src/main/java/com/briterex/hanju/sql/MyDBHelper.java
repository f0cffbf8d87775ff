/*
 * Derives a SQLite schema from annotated classes and maps rows to and from them by reflection.
 * onCreate creates one table per class in tables. onUpgrade rebuilds each table and carries over
 * the data in the columns that the old and new versions share. The static helpers getColumnFields,
 * toValues and query are used by the model classes for reads and writes. These helpers, createSql
 * and onUpgrade all walk the fields in the same getColumnFields order, so a column's name and type
 * come only from its field's annotations. restoreFavMovie moves favourites from the older single
 * database into user 0's database.
 */
package com.briterex.hanju.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briterex.hanju.entity.FavMovie;
import com.briterex.hanju.sql.model.FavMovieModel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库基类: builds one table per class in tables from its @Table, @Column and @Id annotations,
 * and maps rows to and from those classes.
 */
public class MyDBHelper extends SQLiteOpenHelper {

    private final Class<?>[] tables;

    /**
     * No table is created here; SQLiteOpenHelper calls onCreate or onUpgrade only when the
     * database is first opened.
     */
    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] tables) {
        super(context, name, factory, version);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> c : tables) {
            db.execSQL(createSql(c));
        }
    }

    /**
     * 数据库升级: each table is rebuilt from its class, and the rows of the old table are copied
     * over in the columns both have, so stored favourites, history and messages survive.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> c : tables) {
            String table = getTableName(c);
            Set<String> oldColumns = getTableColumns(db, table);
            if (oldColumns.isEmpty()) {
                db.execSQL(createSql(c));
                continue;
            }
            String backup = table + "_old";
            // Clears any leftover backup with the same name first, because the rename below would
            // otherwise fail on the existing name.
            db.execSQL("DROP TABLE IF EXISTS " + backup);
            db.execSQL("ALTER TABLE " + table + " RENAME TO " + backup);
            db.execSQL(createSql(c));
            // Builds the comma list of columns present in both versions. For example, old columns
            // {id, name, pic} and class columns id, name, time give "id,name", and the new time
            // column is left NULL in the copied rows.
            StringBuilder common = new StringBuilder();
            for (Field f : getColumnFields(c)) {
                String name = f.getAnnotation(Column.class).name();
                if (oldColumns.contains(name)) {
                    if (common.length() > 0)
                        common.append(',');
                    common.append(name);
                }
            }
            if (common.length() > 0) {
                // OR IGNORE skips copied rows that break the new table's constraints instead of
                // aborting the upgrade; if no column is shared, the old rows are dropped with the
                // backup.
                db.execSQL("INSERT OR IGNORE INTO " + table + " (" + common + ") SELECT " + common + " FROM " + backup);
            }
            db.execSQL("DROP TABLE " + backup);
        }
    }

    /**
     * 恢复收藏: favourites kept in the old single database "tiantianhanju.db" (from before the
     * per-user files) are moved into the logged-out user's database (user id 0), which holds the
     * favourites of a logged-out user, and the old file is deleted. Does nothing when there is no
     * old file. Runs on a background thread (FavActivity).
     */
    public static void restoreFavMovie(Context context) {
        String oldName = DBHelper.DBNAME + ".db";
        File oldFile = context.getDatabasePath(oldName);
        if (!oldFile.exists()) {
            return;
        }
        List<FavMovie> favMovies = new ArrayList<FavMovie>();
        DBHelper oldHelper = new DBHelper(context);
        try {
            SQLiteDatabase db = oldHelper.getReadableDatabase();
            favMovies = query(db, FavMovie.class, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            oldHelper.close();
        }
        FavMovieModel model = new FavMovieModel(context, 0);
        for (FavMovie favMovie : favMovies) {
            // A favourite already in user 0's database is skipped, keeping its stored time instead
            // of having it replaced by the copied one.
            if (!model.isExit(favMovie.getMovieId())) {
                model.insert(favMovie);
            }
        }
        // The old file is deleted only after every favourite has been copied, so later calls
        // return early at the existence check.
        context.deleteDatabase(oldName);
    }

    /**
     * The name in the class's @Table.
     */
    public static String getTableName(Class<?> c) {
        Table table = c.getAnnotation(Table.class);
        if (table == null) {
            // Every class passed to the schema helpers must be annotated; an unannotated class
            // fails here instead of producing an unnamed table.
            throw new IllegalArgumentException(c.getName() + " has no @Table");
        }
        return table.name();
    }

    /**
     * The @Column fields of c and of its superclasses, superclass fields first.
     */
    public static List<Field> getColumnFields(Class<?> c) {
        List<Class<?>> chain = new ArrayList<Class<?>>();
        // Inserting each class at index 0 orders the hierarchy from the root down; for B extends A
        // the list is [A, B], so A's columns come first.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            chain.add(0, k);
        }
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> k : chain) {
            for (Field f : k.getDeclaredFields()) {
                // Static fields are skipped even when annotated. Within one class, fields come in
                // the order getDeclaredFields returns them.
                if (f.getAnnotation(Column.class) != null && !Modifier.isStatic(f.getModifiers())) {
                    // Lets private fields be read by toValues and written by query.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static String createSql(Class<?> c) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(getTableName(c)).append(" (");
        boolean first = true;
        for (Field f : getColumnFields(c)) {
            if (!first)
                sql.append(", ");
            first = false;
            sql.append(f.getAnnotation(Column.class).name()).append(' ').append(sqlType(f.getType()));
            Id id = f.getAnnotation(Id.class);
            if (id != null) {
                sql.append(" PRIMARY KEY");
                if (id.autoincrement())
                    sql.append(" AUTOINCREMENT");
            }
        }
        return sql.append(')').toString();
    }

    /**
     * Booleans map to INTEGER to match toValues, which stores them as 1 or 0; any other type
     * throws and stops the table from being created.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class)
            return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class)
            return "REAL";
        if (t == String.class)
            return "TEXT";
        throw new IllegalArgumentException("unsupported column type " + t.getName());
    }

    private static Set<String> getTableColumns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int index = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(index));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /**
     * The object's column values. An autoincrement id that is still 0 is left out, so the
     * database numbers the row.
     */
    public static ContentValues toValues(Object o) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : getColumnFields(o.getClass())) {
                String name = f.getAnnotation(Column.class).name();
                Object v = f.get(o);
                Id id = f.getAnnotation(Id.class);
                // A nonzero autoincrement id is kept, so an insert with CONFLICT_REPLACE
                // overwrites the row with that id.
                if (id != null && id.autoincrement() && v instanceof Number && ((Number) v).longValue() == 0)
                    continue;
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    values.put(name, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    // Any other non-null value is stored as its toString text.
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Rows of c's table matching selection (with its ? filled from args), as objects of c built
     * with its no-argument constructor. A null selection reads every row.
     */
    public static <T> List<T> query(SQLiteDatabase db, Class<T> c, String selection, String[] args, String orderBy) {
        List<T> list = new ArrayList<T>();
        List<Field> fields = getColumnFields(c);
        Cursor cursor = db.query(getTableName(c), null, selection, args, null, null, orderBy);
        try {
            // Each mapped class needs a no-argument constructor, which may be private because it
            // is made accessible here.
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T o = constructor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                    // A column that is absent from the result or NULL leaves the field at its
                    // constructor value, e.g. 0 for an int added by an upgrade.
                    if (index < 0 || cursor.isNull(index))
                        continue;
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) {
                        f.set(o, cursor.getInt(index));
                    } else if (t == long.class || t == Long.class) {
                        f.set(o, cursor.getLong(index));
                    } else if (t == short.class || t == Short.class) {
                        f.set(o, cursor.getShort(index));
                    } else if (t == byte.class || t == Byte.class) {
                        // Read as an int and narrowed, since Cursor has no byte getter.
                        f.set(o, (byte) cursor.getInt(index));
                    } else if (t == boolean.class || t == Boolean.class) {
                        // Any nonzero stored value reads as true, the reverse of toValues writing
                        // 1 or 0.
                        f.set(o, cursor.getInt(index) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(o, cursor.getFloat(index));
                    } else if (t == double.class || t == Double.class) {
                        f.set(o, cursor.getDouble(index));
                    } else {
                        f.set(o, cursor.getString(index));
                    }
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
