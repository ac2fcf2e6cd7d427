/*
 * Supplies SharedStatement with the delete SQL, which it compiles once and lends out; the single
 * placeholder takes the work spec id at index 1.
 */
package app.model;

import app.db.Database;
import app.db.SharedStatement;

/**
 * Deletes the SystemIdInfo row of one work spec id.
 */
public final class SystemIdDeleteStatement extends SharedStatement {
    public SystemIdDeleteStatement(Database database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM SystemIdInfo WHERE work_spec_id=?";
    }
}
