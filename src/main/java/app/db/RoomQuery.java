/*
 * acquire reuses a pooled instance when there is one and always gives it a fresh args array.
 * release clears it and returns it to the pool, so a query must not be touched after release.
 */
package app.db;

import java.util.ArrayDeque;

/**
 * A query's SQL and its bound values (1-based, as SQLite numbers them; null is SQL NULL).
 * Released queries are pooled so repeated look-ups do not allocate.
 */
public final class RoomQuery {
    public static final int POOL_LIMIT = 15;
    public static final ArrayDeque<RoomQuery> POOL = new ArrayDeque<>();

    public String sql;
    public String[] args;

    public RoomQuery() {
    }

    public static RoomQuery acquire(int argCount, String sql) {
        RoomQuery query;
        synchronized (POOL) {
            // poll takes from the front and push adds to the front, so the most recently released
            // query is reused first.
            query = POOL.poll();
        }
        if (query == null) {
            query = new RoomQuery();
        }
        query.sql = sql;
        // A new array every time, so no value bound for an earlier query survives.
        query.args = new String[argCount];
        return query;
    }

    public void bindNull(int index) {
        // Index 1 is args[0]; an index of 0, or one above argCount, throws
        // ArrayIndexOutOfBoundsException.
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void release() {
        sql = null;
        args = null;
        synchronized (POOL) {
            // Once 15 are pooled, a released query is simply dropped.
            if (POOL.size() < POOL_LIMIT) {
                POOL.push(this);
            }
        }
    }
}
