/*
 * Pairs a long id with an array of strings, with no behaviour of its own.
 */
package app.cardgame;

public final class StringRecord {
    public long id;
    public String[] values;
}
