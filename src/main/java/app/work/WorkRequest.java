/*
 * Bundles a request's UUID, its WorkSpec and its tag set as plain public fields.
 */
package app.work;

import app.model.WorkSpec;

import java.util.Set;
import java.util.UUID;

/**
 * What MultiTaskHelper.build() hands out: the request's id, its spec and its tags.
 */
public final class WorkRequest {
    public UUID id;
    public WorkSpec workSpec;
    public Set<String> tags;
}
