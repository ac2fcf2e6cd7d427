/*
 * Looks up a Cursor column by name, falling back to the backtick-quoted name.
 */
package app.util;

import android.database.Cursor;

public final class CursorUtils {
    /**
     * The column's index, or -1. Some SQLite versions keep the backticks of an aliased column in
     * its name, so the quoted name is tried too.
     */
    public static int getColumnIndex(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        // For the name id, the second lookup is for `id`; -1 means neither lookup matched.
        return index >= 0 ? index : cursor.getColumnIndex("`" + name + "`");
    }
}
