/*
 * Passes each bind and execute call straight to the wrapped SQLiteStatement, which is also exposed
 * as a public field.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement; indexes are 1-based as in SQLite.
 */
public final class SqlStatement {
    public final SQLiteStatement statement;

    public SqlStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    /**
     * Returns the new row's id, or -1 if the insert failed, as SQLiteStatement does.
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
