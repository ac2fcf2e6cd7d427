/*
 * Converts a Vector of boxed card ids to a primitive array.
 */
package app.util;

import java.util.Vector;

public final class CardUtils {
    /**
     * The Integer card ids of a hand as an int[].
     */
    public static int[] toIntArray(Vector values) {
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            // An element that is not an Integer throws ClassCastException.
            out[i] = ((Integer) values.get(i)).intValue();
        }
        return out;
    }
}
