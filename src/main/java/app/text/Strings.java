/*
 * Builds one string from any number of parts; with no parts, the result has length zero.
 */
package app.text;

public final class Strings {
    // Joins the parts in order; a null part reads "null", as in string concatenation.
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
