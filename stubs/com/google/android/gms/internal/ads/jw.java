// Stands in for the ads SDK's internal preconditions helper.
package com.google.android.gms.internal.ads;

public final class jw {
    // A state check: false means the caller is in a state where the call is not allowed.
    public static void f0(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
