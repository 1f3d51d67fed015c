/*
 * Checks SQLite's own catalog for a table with the given name.
 */
package q1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqlUtils {

    public static boolean tableExists(SQLiteDatabase db, String table) {
        // The name is bound as a parameter, and try-with-resources closes the cursor.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.getCount() > 0;
        }
    }
}
