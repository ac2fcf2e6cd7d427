/*
 * Holds the trigger URIs in insertion order and ignores a URI that is already present.
 */
package app.work;

import android.net.Uri;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Content URIs whose changes trigger the work. build() only asks whether there are any.
 */
public final class ContentUriTriggers {
    public final Set<Uri> triggers = new LinkedHashSet<>();
}
