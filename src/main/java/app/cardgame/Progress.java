/*
 * Slots sit in a concurrent sorted map keyed by Integer, so they can be added and read from
 * different threads; current returns null when slot index holds nothing.
 */
package app.cardgame;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The layouts a joining phone received, by slot: index is the last applied, count the next free
 * slot; mode 1 holds the queue while a layout plays out.
 */
public final class Progress {
    public final ConcurrentSkipListMap layouts = new ConcurrentSkipListMap();
    public int index;
    public int count;
    public int mode;

    public final SeatLayout current() {
        return (SeatLayout) layouts.get(index);
    }
}
