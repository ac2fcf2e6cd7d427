/*
 * Subclasses supply the SQL through createQuery, and callers pair each acquire with release on the
 * statement they received.
 */
package app.db;

import app.sqlite.SqlStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A statement compiled once and reused. While one caller holds it, other callers get a freshly
 * compiled one so that their bindings do not mix.
 */
public abstract class SharedStatement {
    public final Database database;
    public final AtomicBoolean inUse = new AtomicBoolean(false);
    public SqlStatement shared;

    protected SharedStatement(Database database) {
        this.database = database;
    }

    protected abstract String createQuery();

    public SqlStatement acquire() {
        // Only the caller whose compareAndSet turns inUse from false to true gets shared; a
        // concurrent caller gets a newly compiled statement.
        if (!inUse.compareAndSet(false, true)) {
            return database.compileStatement(createQuery());
        }
        // Compiled on the first winning acquire, then reused.
        if (shared == null) {
            shared = database.compileStatement(createQuery());
        }
        return shared;
    }

    public void release(SqlStatement statement) {
        // Only returning shared clears inUse, and releasing a separately compiled statement
        // changes nothing. If shared is never released, every later caller compiles its own
        // statement.
        if (statement == shared) {
            inUse.set(false);
        }
    }
}
