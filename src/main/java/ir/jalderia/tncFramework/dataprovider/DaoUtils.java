package ir.jalderia.tncFramework.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/** Bind/read helpers shared by the DAOs of this package (greenDAO column conventions). */
final class DaoUtils {

    private DaoUtils() {
    }

    /** binds value to the 1-based index; null leaves the column NULL (bindings are cleared first) */
    static void bind(SQLiteStatement stmt, int index, Object value) {
        if (value == null)
            return;
        if (value instanceof String)
            stmt.bindString(index, (String) value);
        else if (value instanceof Boolean)
            stmt.bindLong(index, (Boolean) value ? 1L : 0L);
        else if (value instanceof Date)
            stmt.bindLong(index, ((Date) value).getTime());
        else if (value instanceof Double || value instanceof Float)
            stmt.bindDouble(index, ((Number) value).doubleValue());
        else
            stmt.bindLong(index, ((Number) value).longValue());
    }

    static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static Integer getInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static Double getDouble(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    static Boolean getBoolean(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getShort(index) != 0;
    }

    static Date getDate(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
