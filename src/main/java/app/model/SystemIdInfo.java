/*
 * Immutable pair matching the table's two NOT NULL columns; work_spec_id is the primary key, so
 * there is one system id per work spec.
 */
package app.model;

/**
 * One row of the SystemIdInfo table: the system's job id for a work spec.
 */
public final class SystemIdInfo {
    public final String workSpecId;
    public final int systemId;

    public SystemIdInfo(String workSpecId, int systemId) {
        this.workSpecId = workSpecId;
        this.systemId = systemId;
    }
}
