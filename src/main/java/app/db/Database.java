/*
 * Wraps one SQLiteDatabase. The constructor creates the SystemIdInfo table, and query runs a
 * RoomQuery with its nullable arguments bound. compileStatement supplies SharedStatement with
 * statements, and the transaction calls pass straight through.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.Looper;

import app.sqlite.SqlStatement;

/**
 * The SystemIdInfo store over Android's SQLiteDatabase. Building one creates the table if it is
 * missing.
 */
public final class Database {
    public static final String CREATE_SYSTEM_ID_INFO = "CREATE TABLE IF NOT EXISTS `SystemIdInfo` "
            + "(`work_spec_id` TEXT NOT NULL PRIMARY KEY, `system_id` INTEGER NOT NULL)";

    public final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
        // IF NOT EXISTS makes this a no-op when the table exists, so building another Database
        // over the same file leaves the table and its rows as they are.
        db.execSQL(CREATE_SYSTEM_ID_INFO);
    }

    // Disk work on the main thread would stall the UI, so it is refused outright.
    public void assertNotMainThread() {
        // A thread without a looper has myLooper null, which never equals the main looper, so such
        // threads pass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot access the database on the main thread");
        }
    }

    /**
     * Binds the query's values through a cursor factory: rawQuery's String[] arguments cannot
     * carry SQL NULL.
     */
    public Cursor query(RoomQuery query) {
        // selectionArgs is null, so all binding happens in the factory; newCursor reads
        // query.args, so the query must not be released before this call returns.
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String table,
                    SQLiteQuery program) {
                // SQLite parameters count from 1, so args[0] binds to index 1.
                for (int i = 0; i < query.args.length; i++) {
                    if (query.args[i] == null) {
                        program.bindNull(i + 1);
                    } else {
                        program.bindString(i + 1, query.args[i]);
                    }
                }
                return new SQLiteCursor(driver, table, program);
            }
        }, query.sql, null, null);
    }

    public SqlStatement compileStatement(String sql) {
        // Each call compiles a new statement; SharedStatement keeps one of these to reuse.
        return new SqlStatement(db.compileStatement(sql));
    }

    /**
     * Pair with setTransactionSuccessful once the work succeeds and endTransaction in a finally;
     * ending without the success mark rolls the work back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
