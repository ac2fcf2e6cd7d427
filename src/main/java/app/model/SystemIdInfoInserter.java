/*
 * Stores the link between a work spec id and its system id in the SystemIdInfo table. Each insert
 * borrows the compiled statement that createQuery describes, binds the two placeholders in order
 * and runs it. The OR REPLACE clause turns a conflicting insert into a replacement rather than an
 * error.
 */
package app.model;

import app.db.Database;
import app.db.SharedStatement;
import app.sqlite.SqlStatement;

/**
 * Writes a SystemIdInfo row, replacing any row with the same work spec id.
 */
public final class SystemIdInfoInserter extends SharedStatement {
    public SystemIdInfoInserter(Database database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`system_id`) VALUES (?,?)";
    }

    public void insert(SystemIdInfo info) {
        // The statement is borrowed here and handed back in finally, so a failed bind or insert
        // still releases it.
        SqlStatement statement = acquire();
        try {
            // A null id is bound as NULL so the NOT NULL column rejects it.
            if (info.workSpecId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, info.workSpecId);
            }
            statement.bindLong(2, info.systemId);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
