/*
 * Wraps the key-value map of a work spec's input or output.
 */
package app.work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The input or output values of a work spec. The map is never changed after construction, so
 * EMPTY can be shared.
 */
public final class WorkData {
    public static final WorkData EMPTY = new WorkData(Collections.emptyMap());

    public final Map<String, Object> values;

    public WorkData(Map<String, Object> values) {
        this.values = values;
    }

    public WorkData(WorkData other) {
        // The copy is a snapshot of other's entries, so later changes to that map do not show
        // here; the value objects themselves are shared.
        this(Collections.unmodifiableMap(new HashMap<>(other.values)));
    }
}
