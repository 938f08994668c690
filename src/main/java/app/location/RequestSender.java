package app.location;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Small SQLite store of service file records (sname, version, path).
 * Conditions are column/value maps encoded as JSON by buildCondition; values are always bound as
 * arguments, never put into the SQL text.
 */
class RequestSender {

    private static final String TABLE = "service";
    private static final List<String> COLUMNS = Arrays.asList("sname", "version", "path");

    private final SQLiteOpenHelper helper;

    RequestSender(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (sname TEXT, version TEXT, path TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Encodes column/value pairs that must all match; null values are left out. */
    static String buildCondition(HashMap<String, String> conditions) {
        return new JSONObject(conditions).toString();
    }

    /** Rows matching condition, as records of type. */
    List<ServiceRecord> query(String condition, Class<ServiceRecord> type) throws JSONException {
        List<String> args = new ArrayList<String>();
        String where = toWhere(condition, args);
        List<ServiceRecord> records = new ArrayList<ServiceRecord>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] {"version", "path"},
                where, args.toArray(new String[0]), null, null, null);
        try {
            while (cursor.moveToNext()) {
                records.add(new ServiceRecord(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Deletes the rows matching condition and returns how many were removed. */
    int delete(String condition) throws JSONException {
        List<String> args = new ArrayList<String>();
        String where = toWhere(condition, args);
        return helper.getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
    }

    /** Turns an encoded condition into "col=? AND ..." and fills args; null when it has no pairs. */
    private static String toWhere(String condition, List<String> args) throws JSONException {
        JSONObject pairs = new JSONObject(condition);
        StringBuilder where = new StringBuilder();
        Iterator<String> keys = pairs.keys();
        while (keys.hasNext()) {
            String column = keys.next();
            // Column names go into the SQL text, so only the table's own columns are accepted.
            if (!COLUMNS.contains(column)) {
                throw new IllegalArgumentException("unknown column: " + column);
            }
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(column).append("=?");
            args.add(pairs.getString(column));
        }
        return where.length() > 0 ? where.toString() : null;
    }
}
