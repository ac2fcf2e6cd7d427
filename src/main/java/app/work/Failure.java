/*
 * Wraps a Throwable as a result value whose text form puts the throwable's message inside a
 * FAILURE label.
 */
package app.work;

import app.common.CardUtils;
import app.text.Strings;

public final class Failure extends CardUtils {
    public final Throwable throwable;

    public Failure(Throwable th) {
        this.throwable = th;
    }

    @Override
    public final String toString() {
        return Strings.concat("FAILURE (", this.throwable.getMessage(), ")");
    }
}
