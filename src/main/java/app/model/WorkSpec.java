/*
 * Holds one work spec's settings as plain public fields that callers read and write directly. The
 * no-argument constructor leaves every field at Java's zero or null. The two-argument one sets the
 * id and worker class and fills the rest with non-zero defaults, using the shared WorkData.EMPTY
 * and Constraints.NONE instead of new objects.
 */
package app.model;

import app.work.Constraints;
import app.work.WorkData;

/**
 * One unit of work as MultiTaskHelper.build() copies it. Fields are public because build()
 * copies them one by one.
 */
public final class WorkSpec {
    public String id;
    public String workerClassName;
    public String inputMergerClassName;
    public int state;
    public WorkData input;
    public WorkData output;
    public long initialDelay;
    public long intervalDuration;
    public long flexDuration;
    public Constraints constraints;
    public int runAttemptCount;
    public int backoffPolicy;
    public long backoffDelayDuration;
    public long periodStartTime;
    public long minimumRetentionDuration;
    public long scheduleRequestedAt;
    public boolean expedited;
    public int outOfQuotaPolicy;

    // Left blank: build() sets every field itself.
    public WorkSpec() {
    }

    // The same defaults that build() gives a fresh copy before overwriting it.
    public WorkSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
        this.state = 1;
        this.input = WorkData.EMPTY;
        this.output = WorkData.EMPTY;
        // constraints points at the shared NONE object, so writing to its fields through this spec
        // changes it for every spec built this way.
        this.constraints = Constraints.NONE;
        this.backoffPolicy = 1;
        this.backoffDelayDuration = 30000L;
        this.scheduleRequestedAt = -1L;
        this.outOfQuotaPolicy = 1;
    }
}
